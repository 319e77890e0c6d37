/*
 * Runs a block and returns its value, or null if it throws an Exception, after passing the label
 * and exception to a on the runner cast to f83. The companion does the same for suspending blocks,
 * taking the runner as an argument.
 */
package app.ads

import ads_mobile_sdk.f83

interface SafeCallRunner {
    fun runSafely(label: String, block: () -> Any?): Any? {
        return try {
            block()
        } catch (exception: Exception) {
            (this as f83).a(label, exception)
            null
        }
    }

    companion object {
        suspend fun invokeSafely(runner: SafeCallRunner?, label: String, block: suspend () -> Any?): Any? {
            return try {
                block()
            } catch (exception: Exception) {
                (runner as f83).a(label, exception)
                null
            }
        }
    }
}
