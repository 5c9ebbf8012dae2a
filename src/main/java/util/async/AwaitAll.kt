/*
 * Awaits every deferred and returns results in order; an empty collection returns an empty list at
 * once.
 */
package util.async

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

suspend fun <T> awaitAll(deferreds: Collection<Deferred<T>>): List<T> =
    if (deferreds.isEmpty()) emptyList() else deferreds.awaitAll()
