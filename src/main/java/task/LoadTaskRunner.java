package task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a {@link LoadTaskCallback} on a background thread; the background work hands each item it
 * finds to {@link #reportProgress}.
 */
public class LoadTaskRunner {
    private static int nextId;

    private final int id;
    private final LoadTaskCallback callback;
    private final Worker worker = new Worker();

    /** Loads run without a dialog, so the context and title are not kept. */
    public LoadTaskRunner(Context context, String title, LoadTaskCallback callback) {
        synchronized (LoadTaskRunner.class) {
            id = nextId++;
        }
        this.callback = callback;
    }

    public void execute(Object... params) {
        worker.execute(params);
    }

    /** Called from the background work; the values reach onProgressUpdate on the UI thread. */
    public void reportProgress(Object... values) {
        worker.publish(values);
    }

    private class Worker extends AsyncTask<Object, Object, Object> {
        void publish(Object... values) {
            publishProgress(values);
        }

        @Override
        protected void onPreExecute() {
            callback.onLoadFinished(id);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return callback.doInBackground(id, params);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            callback.onProgressUpdate(id, values);
        }

        @Override
        protected void onPostExecute(Object result) {
            callback.onItemLoaded(id, result);
        }

        @Override
        protected void onCancelled() {
            callback.onCancelled(id);
        }
    }
}
