package app.util

import gson.GsonProvider

/**
 * A copy through a JSON round trip, so the copy shares no mutable state with the original.
 */
inline fun <reified T> T.deepCopy(): T {
    val gson = GsonProvider.INSTANCE.createGson()
    return gson.fromJson(gson.toJson(this), T::class.java)
}
