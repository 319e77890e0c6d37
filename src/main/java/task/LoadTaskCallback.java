package task;

/**
 * The steps of a {@link LoadTaskRunner} load. All but {@link #doInBackground} run on the UI
 * thread: {@link #onLoadFinished} once before the background work (the previous results are
 * done with), {@link #onProgressUpdate} for each reported item, then {@link #onItemLoaded} with
 * the result, or {@link #onCancelled} when the load was cancelled.
 */
public abstract class LoadTaskCallback {

    public abstract Object doInBackground(int id, Object... params);

    public void onLoadFinished(int id) {
    }

    public void onProgressUpdate(int id, Object... values) {
    }

    public void onItemLoaded(int id, Object result) {
    }

    public void onCancelled(int id) {
    }
}
