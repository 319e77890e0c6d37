/*
 * Handles proxy calls: equals compares identity, hashCode uses the identity hash, and toString
 * returns a fixed name. Every other method does nothing and returns null.
 */
package app.ads

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * InvocationHandler that ignores all calls for OutcomeReceiver proxies.
 */
class NoopOutcomeReceiverHandler : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        return when (method.name) {
            "equals" -> args?.get(0) === proxy
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "NoopOutcomeReceiverProxy"
            else -> null
        }
    }
}
