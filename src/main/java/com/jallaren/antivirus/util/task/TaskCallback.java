package com.jallaren.antivirus.util.task;

/**
 * The steps of a {@link ProgressTask}. {@link #doInBackground} runs on a worker thread, the others
 * on the UI thread: {@link #onPreExecute} first, {@link #onProgressUpdate} for each report, then
 * {@link #onPostExecute} with the result and finally {@link #onEnd}, which also follows a
 * cancellation.
 */
public abstract class TaskCallback {

    public abstract Object doInBackground(int taskId, Object... params);

    public void onPreExecute(int taskId) {
    }

    public void onProgressUpdate(int taskId, Object... values) {
    }

    public void onPostExecute(int taskId, Object result) {
    }

    public void onEnd(int taskId) {
    }
}
