/*
 * Wraps executors in lu and sets a ThreadPoolExecutor to a fixed size with a keep-alive time taken
 * from a flag.
 */
package app.ads

import ads_mobile_sdk.lu
import ads_mobile_sdk.oo0
import ads_mobile_sdk.tm
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object ThreadPoolUtils {
    fun wrapExecutorService(delegate: AbstractExecutorService): lu = lu(delegate)

    fun configureThreadPool(threadPool: ThreadPoolExecutor, poolSize: Int, flags: oo0) {
        // The flag default of 10 seconds becomes 10000 ms, and taking whole milliseconds drops any
        // fraction.
        val keepAliveTimeMillis = (flags.a("gad:thread_keep_alive_time", 10.toDuration(DurationUnit.SECONDS), tm.j) as Duration).inWholeMilliseconds
        threadPool.setKeepAliveTime(keepAliveTimeMillis, TimeUnit.MILLISECONDS)
        // Order matters: the core size may never exceed the maximum size.
        if (poolSize > threadPool.maximumPoolSize) {
            threadPool.maximumPoolSize = poolSize
            threadPool.corePoolSize = poolSize
        } else {
            threadPool.corePoolSize = poolSize
            threadPool.maximumPoolSize = poolSize
        }
    }
}
