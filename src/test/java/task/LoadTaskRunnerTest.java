package task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoadTaskRunnerTest {

    @Test
    public void theOldResultsGoBeforeTheWorkThenItemsThenTheResult() {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        final ArrayList<String> calls = new ArrayList<String>();
        final LoadTaskRunner[] runner = new LoadTaskRunner[1];
        runner[0] = new LoadTaskRunner(RuntimeEnvironment.getApplication(), null, new LoadTaskCallback() {
            @Override
            public Object doInBackground(int id, Object... params) {
                calls.add("work");
                runner[0].reportProgress("a");
                runner[0].reportProgress("b");
                return "done";
            }

            @Override
            public void onLoadFinished(int id) {
                calls.add("reset");
            }

            @Override
            public void onProgressUpdate(int id, Object... values) {
                calls.add("item " + values[0]);
            }

            @Override
            public void onItemLoaded(int id, Object result) {
                calls.add("result " + result);
            }
        });

        runner[0].execute();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[reset, work, item a, item b, result done]", calls.toString());
    }
}
