/*
 * Passes an article's fields to the reading screen. doInBackground copies the context, content,
 * id, paper name and title from its arguments into fields, logs them and defers to the parent
 * task. onPostExecute then closes the progress indicator and opens ContentActivity with those four
 * strings as extras.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.component.async.AbstractAsyncTask;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;

public class ShowContentTask extends AbstractAsyncTask<Object, Integer, Object> {
	private Context context;

	private String id;
	private String content;
	private String paperName;
	private String title;

	private View contentView;
	private FrameLayout container;

	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		// Arguments 1 to 4 are converted with toString, so none of them may be null.
		content = params[1].toString();
		id = params[2].toString();
		paperName = params[3].toString();
		title = params[4].toString();

		Logger.debug("content : " + content);
		Logger.debug("id : " + id);
		Logger.debug("paperName : " + paperName);
		Logger.debug("title : " + title);

		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		Helpers.closeProgress();

		Intent intent = new Intent(context, ContentActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		intent.putExtra("paperName", paperName);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

}
