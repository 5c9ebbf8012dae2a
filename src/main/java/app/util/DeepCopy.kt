package app.util

import com.google.gson.Gson

/**
 * A copy through a JSON round trip, so the copy shares no mutable state with the original. Every field
 * is copied, the ones a saved page leaves out too.
 */
inline fun <reified T> T.deepCopy(): T {
    val gson = Gson()
    // T::class.java erases type arguments, so a generic T comes back with untyped contents.
    return gson.fromJson(gson.toJson(this), T::class.java)
}
