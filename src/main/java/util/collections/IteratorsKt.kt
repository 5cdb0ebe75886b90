/*
 * Walks an IndexedCollection by position from 0, rechecking size() before each step.
 */
package util.collections

fun <T> IndexedCollection<T>.iterator(): Iterator<T> =
    object : Iterator<T> {
        private var index = 0

        override fun hasNext(): Boolean = index < size()

        override fun next(): T = valueAt(index++)
    }
