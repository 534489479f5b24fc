/*
 * Loads plate data for one paper volume, preferring an XML file already on disk and downloading it
 * only when absent. The first try block either skips or fetches and writes the file; the second
 * reads whatever file exists at the path and parses it through ParseFactory. Failures in either
 * step are printed, and a missing or unreadable file yields an empty map.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class DefaultPlateDataServiceLogic extends AbstractServiceLogic {

	private static DefaultPlateDataServiceLogic instance = new DefaultPlateDataServiceLogic();

	private DefaultPlateDataServiceLogic() {

	}

	public static DefaultPlateDataServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> objParameters) {
		// Needs at least two parameters: index 0 is the paper id, index 1 the volume id; fewer
		// throws before any try block.
		String paperId = objParameters.get(0).toString();
		String volumelId = objParameters.get(1).toString();

		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(
				DefaultConnectionManager.class);
		if (cm == null) {
			cm = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}

		ConnectionHandler ch = cm.getConnectionHandler();
		
		// For paper 3 and volume 7 this is DOWNLOAD followed by "/3/7.xml".
		String path = new StringBuilder(String.valueOf(FileDirProvider.DOWNLOAD)).append("/")
				.append(paperId).append("/").append(volumelId).append(".xml").toString();
		try {
			// A cached file skips the download
			File volFile = new File(path);
			if (volFile.exists()) {
				// The throw lands in the RuntimeException handler below, so control reaches the
				// parse step with the existing file.
				throw new RuntimeException();
			}

			List<String> arrayParams = new ArrayList<String>();
			arrayParams.add(paperId);

			// Only the paper id fills the query; the volume id serves solely in the local file
			// name.
			InputStream is = ch.sendRequest(Helpers.combinaStr(new StringBuilder(String.valueOf(AppNet.getLinkedNet())).append(
					"/wendao/nav/loadSecondHomeAction.action" + "?productId=#&isNew=1").toString(), arrayParams
					));
			Helpers.writeFile(is, path);
			if (is != null) {
				is.close();
			}
		} catch (ConnectionException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs whether the download succeeded, failed or was skipped.
		try {
			InputStream is = new FileInputStream(new File(path));
			Map<String, Object> retMap = ParseFactory.getInstance().parseDefaultPlateIS(is);
			if (is != null) {
				is.close();
			}
			return retMap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when the file is missing or cannot be read or parsed.
		return new HashMap<String, Object>();
	}

}
