/*
 * Stand-in for the Boku carrier-billing SDK's background task, which can't be had: hands on to android.os.AsyncTask.
 */
package task;

import android.os.AsyncTask;

public abstract class AsyncWorker extends AsyncTask<Object, Void, Object> {
}
