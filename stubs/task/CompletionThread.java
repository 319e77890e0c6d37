/*
 * Stand-in for the Boku carrier-billing SDK's completion step, which can't be had: it closes the panel as completed, on the
 * panel's thread, unless cancelled first.
 */
package task;

import com.garsafen.mobile.android.ui.ViewCondition;
import com.garsafen.mobile.android.ui.ViewHandler;

public class CompletionThread extends Thread {
    private final ViewHandler viewHandler;
    private volatile boolean cancelled;

    public CompletionThread(ViewHandler viewHandler) {
        this.viewHandler = viewHandler;
    }

    public void cancel() {
        cancelled = true;
        interrupt();
    }

    @Override
    public void run() {
        if (!cancelled) {
            viewHandler.finishOnPanelThread(ViewCondition.COMPLETED);
        }
    }
}
