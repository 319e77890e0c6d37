/*
 * Contract for click signals. initialize, getSignals and both recordClick variants return
 * ListenableFuture results, recordTouch accepts raw input events, and getVersion returns a plain
 * string.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.InputEvent;
import android.view.View;

import com.google.common.util.concurrent.ListenableFuture;

public interface ClickSignalProvider {
    ListenableFuture getSignals(Context context);

    String getVersion();

    ListenableFuture initialize();

    ListenableFuture recordClick(Context context, String str, View view, Activity activity);

    ListenableFuture recordClickAsync(Context context, String str, View view, Activity activity);

    void recordTouch(InputEvent inputEvent);
}
