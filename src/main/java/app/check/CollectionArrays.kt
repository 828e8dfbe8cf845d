/*
 * Copies a collection's elements into an Object array, either a new one or one the caller
 * supplies. It sizes the array from collection.size but trusts the iterator, so the array grows
 * when more elements arrive and is trimmed when fewer do.
 */
package app.check

/** 空 Object[] 常量——避免反复分配 */
val EMPTY: Array<Any?> = arrayOfNulls(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY

    val it = collection.iterator()
    if (!it.hasNext()) return EMPTY

    // ArrayList 风格的自适应扩容
    var result: Array<Any?> = arrayOfNulls(size)
    var i = 0

    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // Grows by about 1.5x: with i = 10, 31 ushr 1 gives 15. On overflow newSize is not
            // above i, so the fixed cap is used instead.
            val newSize = ((i * 3) + 1) ushr 1
            if (newSize <= i) {
                if (i >= 0x7ffffffd) throw OutOfMemoryError()
                result = result.copyOf(0x7ffffffd)
            } else {
                result = result.copyOf(newSize)
            }
        } else {
            if (!it.hasNext()) {
                val trimmed = result.copyOf(i)
                return trimmed
            }
        }
    }
}

fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    var result = array

    if (size == 0) {
        if (result.isNotEmpty()) result[0] = null
        return result
    }

    val it = collection.iterator()
    if (!it.hasNext()) {
        if (result.isNotEmpty()) result[0] = null
        return result
    }

    if (size > result.size) {
        // The new array keeps the caller's runtime component type.
        val componentType = result.javaClass.componentType
        val newArray = java.lang.reflect.Array.newInstance(componentType, size)
        @Suppress("UNCHECKED_CAST")
        result = newArray as Array<Any?>
    }

    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result

            val newSize = ((i * 3) + 1) ushr 1
            if (newSize <= i) {
                if (i >= 0x7ffffffd) throw OutOfMemoryError()
                result = result.copyOf(0x7ffffffd)
            } else {
                result = result.copyOf(newSize)
            }
        } else {
            if (!it.hasNext()) {
                // When the caller's array had room, a null at index i marks the end and the same
                // instance is returned.
                if (result === array) {
                    array[i] = null
                    return array
                }
                val trimmed = result.copyOf(i)
                return trimmed
            }
        }
    }
}
