/*
 * Keeps a first-in, first-out queue in a circular array whose length stays a power of two, so
 * indexes wrap with a bit mask instead of a modulo.
 */
package coroutines.internal

internal open class ArrayQueue<T: Any> {
    private var elements = arrayOfNulls<Any>(16)
    private var head = 0
    private var tail = 0

    val isEmpty: Boolean
        get() = head == tail

    fun addLast(element: T) {
        elements[tail] = element
        // Infix and binds looser than arithmetic, so this is (size - 1) and (tail + 1): at 16
        // slots, tail 15 wraps to 0.
        tail = elements.size - 1 and tail + 1
        if (tail == head) grow()
    }

    fun removeFirst(): T? {
        if (head == tail) return null
        val element = elements[head]
        elements[head] = null
        head = elements.size - 1 and head + 1
        @Suppress("UNCHECKED_CAST")
        return element as T
    }

    private fun grow() {
        val oldSize = elements.size
        val newSize = oldSize shl 1
        val newElements = arrayOfNulls<Any>(newSize)
        // Unrolls the full ring: items from head to the end go first, then the wrapped items
        // before head, so queue order survives the doubling.
        elements.copyInto(newElements, startIndex = head)
        val oldElements = elements
        val length = oldElements.size - head
        oldElements.copyInto(newElements, length, 0, head)
        elements = newElements
        head = 0
        tail = oldSize
    }
}
