/*
 * Each execute wraps the loader's four callbacks in a new AsyncTask, so one loader can be executed
 * again, while status records the progress of the last run.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A background load in the shape of android.os.AsyncTask, run on AsyncTask's serial executor:
 * loads run one after another in the order they were started.
 */
public abstract class AsyncLoader {
    public enum Status { PENDING, RUNNING, FINISHED }

    public volatile Status status = Status.PENDING;

    protected abstract void onPreExecute();

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    protected abstract void onCancelled();

    public final void execute(Void... params) {
        // Set before the task exists, so status already reads RUNNING while onPreExecute runs on
        // the calling thread.
        status = Status.RUNNING;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                AsyncLoader.this.onPreExecute();
            }

            @Override
            protected Object doInBackground(Void... voids) {
                return AsyncLoader.this.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                // FINISHED is set before the callback, so code in onPostExecute or onCancelled
                // already sees it.
                status = AsyncLoader.Status.FINISHED;
                AsyncLoader.this.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                status = AsyncLoader.Status.FINISHED;
                AsyncLoader.this.onCancelled();
            }
        }.execute(params);
    }
}
