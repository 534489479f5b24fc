package com.xy.activity.component.async;

import android.os.AsyncTask;

/**
 * Base of the app's async tasks: it reports start and end to the TaskListener of
 * AsyncTaskManager and keeps the params it ran with.
 */
public abstract class AbstractAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	public interface TaskListener {
		void preExecute();

		void postExecute();
	}

	private Params[] params;

	public Params[] getParams() {
		return params;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// getTaskListener() must not return null before any task runs, or every task fails here.
		AsyncTaskManager.getInstance().getTaskListener().preExecute();
	}

	/**
	 * Only keeps the params; subclasses do their work and may end with
	 * super.doInBackground(params).
	 */
	@Override
	protected Result doInBackground(Params... params) {
		// getParams() stays null until this runs, so a subclass that does not call super never
		// sets it.
		this.params = params;
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		AsyncTaskManager.getInstance().getTaskListener().postExecute();
	}
}
