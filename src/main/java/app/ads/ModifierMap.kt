/*
 * Hands modifiers to jf1 through an unchecked cast; key and value types are not checked at
 * runtime.
 */
package app.ads

import ads_mobile_sdk.jf1
import com.google.common.collect.ImmutableMap

class ModifierMap(modifiers: ImmutableMap<*, *>): jf1<Any?, Any>(modifiers as ImmutableMap<Any?, Any>)
