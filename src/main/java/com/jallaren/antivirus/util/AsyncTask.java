package com.jallaren.antivirus.util;

/**
 * The app's background task base: work in doInBackground on a worker thread, then the results and
 * progress on the main thread. The framework's AsyncTask does the work.
 */
@SuppressWarnings("deprecation")
public abstract class AsyncTask<Params, Progress, Result>
        extends android.os.AsyncTask<Params, Progress, Result> {
}
