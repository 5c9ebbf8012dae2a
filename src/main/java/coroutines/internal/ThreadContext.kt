/*
 * Saves and restores thread-local state for every ThreadContextElement in a coroutine context. One
 * fold over the context first yields a compact state: 0 when there are no such elements, the
 * element itself when there is one, or their count when there are more. updateThreadContext turns
 * that into what restoreThreadContext later needs: a marker, a ThreadState that collects each
 * element's old value, or the single element's own returned value.
 */
package coroutines.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal object ThreadContext {
    private val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

    fun threadContextElements(context: CoroutineContext): Any = context.fold(0, countAll)!!

    fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
        // Callers may pass the result of threadContextElements to skip a second fold, while null
        // makes it count here.
        val state = oldState ?: threadContextElements(context)
        return when {
            state === 0 -> NO_THREAD_ELEMENTS
            state is Int -> context.fold(ThreadState(context, state), updateState)
            else -> (state as ThreadContextElement<*>).updateThreadContext(context)
        }
    }

    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        // The marker means that update found no elements, so there is nothing to undo.
        if (oldState === NO_THREAD_ELEMENTS) return
        when (oldState) {
            is ThreadState -> oldState.restore(context)
            else -> {
                @Suppress("UNCHECKED_CAST")
                val element = context.fold(null, findOrNull) as ThreadContextElement<Any?>
                element.restoreThreadContext(context, oldState)
            }
        }
    }

    private val updateState = { _state: ThreadState, element: CoroutineContext.Element ->
        _state.apply {
            if (element is ThreadContextElement<*>) {
                append(element, element.updateThreadContext(context))
            }
        }
    }

    // Yields 0 when there are no elements, the element itself when there is exactly one, otherwise their count
    @Suppress("USELESS_CAST")
    private val countAll = { count: Any?, element: CoroutineContext.Element ->
        if (element is ThreadContextElement<*>) {
            // Trace for three elements: 0 becomes the first element, which is not an Int and so
            // counts as 1 and gives 2, then 3.
            val inCount = count as? Int ?: 1
            if (inCount == 0) element else inCount + 1
        } else count
    } as Function2<Any?, CoroutineContext.Element, Any?>

    @Suppress("USELESS_CAST")
    private val findOrNull = { first: ThreadContextElement<*>?, element: CoroutineContext.Element ->
        first ?: if (element is ThreadContextElement<*>) element else null
    } as Function2<ThreadContextElement<*>?, CoroutineContext.Element, ThreadContextElement<*>?>
}
