/*
 * Lazily builds one shared instance from a creator function and reuses it afterwards, so the
 * argument matters only on the first call.
 */
package com.bratetro.onlinetuition.util

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

    /**
     * Double-checked locking: a volatile read first, then a second check under the lock, so
     * creator runs at most once.
     */
    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // Frees the creator once the instance exists.
                creator = null
                created
            }
        }
    }
}
