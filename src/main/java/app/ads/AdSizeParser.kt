/*
 * Builds an n1_2 from a JSON object's integer width and height and an optional is_fluid_height
 * flag, catching any error inside the method.
 */
package app.ads

import ads_mobile_sdk.n1_2

import com.google.gson.JsonObject

object AdSizeParser {

    @JvmStatic
    fun parseSize(json: JsonObject): n1_2? {

        return try {

            // If the is_fluid_height lookup or its value is null, the flag falls back to false.
            n1_2(

                json.B("width").asInt,

                json.B("height").asInt,

                json.B("is_fluid_height")
                    ?.c()
                    ?: false
            )

        } catch (e: Exception) {

            // Parse failures are recorded and yield no size.
            ErrorLog.forThrowable(e, "t", e).messages.add(e.message ?: e.javaClass.name)

            null
        }
    }
}
