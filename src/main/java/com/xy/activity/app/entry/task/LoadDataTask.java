/*
 * An AsyncTask over strings whose background step only returns null.
 */
package com.xy.activity.app.entry.task;

import android.os.AsyncTask;

public class LoadDataTask extends AsyncTask<String, Integer, Void> {

	@Override
	protected Void doInBackground(String... params) {

		return null;
	}
}
