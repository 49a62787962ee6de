package com.solrovia.commonlib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A background task: onPreExecute runs on the thread that calls execute (the main thread),
 * doInBackground on a thread of its own, onPostExecute on the main thread with its result.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}).start();
		return this;
	}
}
