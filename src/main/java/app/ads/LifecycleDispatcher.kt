/*
 * Forwards each lifecycle callback to every value in b by launching one coroutine per listener on
 * a, and all eight overrides follow this pattern. Because the work is launched rather than called,
 * a callback may return before any listener runs, and a listener's failure is not thrown back to
 * the caller.
 */
package app.ads

import ads_mobile_sdk.vi0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

class LifecycleDispatcher(uiScope: CoroutineScope, listeners: Map<String, Any>): vi0(uiScope, listeners), LifecycleCallbacks {
    override fun onCreate() {
        // Map keys are ignored, and an empty map launches nothing.
        for ((_, listener) in b) {
            // The cast to LifecycleCallbacks runs inside the coroutine, so a value of another type
            // fails there with ClassCastException rather than at this call.
            a.launch(EmptyCoroutineContext) {
                (listener as LifecycleCallbacks).onCreate()
            }
        }
    }

    override fun onStart() {
        for ((_, listener) in b) {
            a.launch(EmptyCoroutineContext) {
                (listener as LifecycleCallbacks).onStart()
            }
        }
    }

    override fun onResume() {
        for ((_, listener) in b) {
            a.launch(EmptyCoroutineContext) {
                (listener as LifecycleCallbacks).onResume()
            }
        }
    }

    override fun onPause() {
        for ((_, listener) in b) {
            a.launch(EmptyCoroutineContext) {
                (listener as LifecycleCallbacks).onPause()
            }
        }
    }

    override fun onStop() {
        for ((_, listener) in b) {
            a.launch(EmptyCoroutineContext) {
                (listener as LifecycleCallbacks).onStop()
            }
        }
    }

    override fun onDestroy() {
        for ((_, listener) in b) {
            a.launch(EmptyCoroutineContext) {
                (listener as LifecycleCallbacks).onDestroy()
            }
        }
    }

    override fun onRestart() {
        for ((_, listener) in b) {
            a.launch(EmptyCoroutineContext) {
                (listener as LifecycleCallbacks).onRestart()
            }
        }
    }

    override fun onUserLeaveHint() {
        for ((_, listener) in b) {
            a.launch(EmptyCoroutineContext) {
                (listener as LifecycleCallbacks).onUserLeaveHint()
            }
        }
    }
}
