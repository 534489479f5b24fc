/*
 * The three uploads share one path. newParams starts a form with type, deviceId and ditch, the
 * caller adds its own fields, and post sends the form through the ConnectionManager kept in
 * InstanceFactory, returning the HTTP code or 0. Only logic changes local state, through
 * ActionHandler.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.util.Device;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;
import com.xy.activity.core.util.VariableInfoUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the stored user actions, the hardware info and the network info of this device to
 * RequestURLProvider.UPLOAD_ACTION_DATA as form fields; "type" tells the three apart.
 */
public class SendActionDataLogic extends AbstractServiceLogic {

	/**
	 * Created eagerly; getInstace is the only way to reach it.
	 */
	private static SendActionDataLogic instance = new SendActionDataLogic();

	private SendActionDataLogic() {
	}

	public static SendActionDataLogic getInstace() {
		return instance;
	}

	/**
	 * Posts all stored actions as a JSON array in "actions". On HTTP 200 they are deleted and
	 * today is marked as sent. Returns the HTTP code, or 0 when nothing was posted.
	 */
	@Override
	public Object logic(Context context, List<?> params) {
		ActionHandler actionHandler = ActionHandler.getInstance();
		// Snapshot of the stored actions; the last one's id bounds the later delete.
		List<Action> actions = actionHandler.queryAll();
		if (actions.isEmpty()) {
			// An empty store still goes through setSended, and the method returns without sending
			// a request.
			actionHandler.setSended(context);
			return 0;
		}
		JSONArray array = new JSONArray();
		try {
			for (Action a : actions) {
				JSONObject o = new JSONObject();
				o.put("actionId", a.getActionId());
				o.put("productId", a.getProductId());
				o.put("product", a.getProduct());
				o.put("plateId", a.getPlateId());
				o.put("plate", a.getPlate());
				o.put("articleId", a.getArticleId());
				o.put("article", a.getArticle());
				o.put("regionId", a.getRegionId());
				o.put("region", a.getRegion());
				o.put("shareId", a.getShareId());
				o.put("time", a.getTime());
				o.put("volumeId", a.getVolumeId());
				o.put("volume", a.getVolume());
				o.put("index", a.getIndex());
				o.put("pushId", a.getPushId());
				o.put("push", a.getPush());
				o.put("retentiontime", a.getRetentiontime());
				o.put("operationTimes", a.getOperationTimes());
				o.put("specialTopicName", a.getSpecialTopicName());
				o.put("newsFlashId", a.getNewsFlashId());
				o.put("notificationState", a.getNotificationState());
				o.put("advertisementId", a.getAdvertisementId());
				o.put("newsFlash", a.getNewsFlash());
				o.put("position", a.getPosition());
				array.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// One bad value drops the whole upload, and the actions stay stored for a later call.
			return 0;
		}
		Map<String, String> map = newParams("action");
		map.put("actions", array.toString());
		int code = post(map);
		// Only a 200 clears the actions; any other code, or 0, leaves them in place.
		if (code == HttpURLConnection.HTTP_OK) {
			// The bound is the id of the last action in the list read at the start.
			actionHandler.deleteUpTo(actions.get(actions.size() - 1).getId());
			actionHandler.setSended(context);
		}
		return code;
	}

	/**
	 * Posts what Device read of the phone.
	 */
	public int sendHardwareInfo(Context context) {
		Map<String, String> map = newParams("hardware");
		map.put("manufacturer", Device.manufacturer);
		map.put("model", Device.model);
		map.put("release", Device.release);
		map.put("sdk", Device.sdk);
		map.put("versionName", Device.versionName);
		map.put("operator", Device.networkOperatorName);
		// Sent as width*height, for example 480*800.
		map.put("resolution", Resolution.getInstance().getScreenWidth() + "*"
				+ Resolution.getInstance().getScreenHeight());
		return post(map);
	}

	/**
	 * Posts the public ip and city that VariableInfoUtil looks up.
	 */
	public int sendVariableInfo(Context context) {
		Map<String, String> map = newParams("variable");
		// Any lookup failure skips the post and returns 0, so the three fields are never sent in
		// part.
		try {
			map.put("ip", VariableInfoUtil.getCIP());
			map.put("cityId", VariableInfoUtil.getCID());
			map.put("cityName", VariableInfoUtil.getCNAME());
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return post(map);
	}

	/**
	 * Fields shared by all three uploads; type is action, hardware or variable.
	 */
	private Map<String, String> newParams(String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		map.put("deviceId", Device.deviceId);
		map.put("ditch", Global.ditch);
		return map;
	}

	/**
	 * Returns the HTTP code, or 0 when the request failed.
	 */
	private int post(Map<String, String> map) {
		// Reuses the manager registered in InstanceFactory, and registers the
		// DefaultConnectionManager singleton there on first use.
		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(
				DefaultConnectionManager.class);
		if (cm == null) {
			cm = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}
		try {
			// The target is the linked network base plus UPLOAD_ACTION_DATA, and postParams
			// form-encodes the map.
			int code = cm.getConnectionHandler().postParams(
					AppNet.getLinkedNet() + RequestURLProvider.UPLOAD_ACTION_DATA, map);
			Logger.debug("upload " + map.get("type") + " data, code : " + code);
			return code;
		} catch (ConnectionException e) {
			e.printStackTrace();
			// A connection failure becomes 0, the same value logic returns when nothing was
			// posted.
			return 0;
		}
	}
}
