package ua.solletec.olltv.utils

import java.lang.ref.WeakReference

/**
 * A Weak Referenced element which exactly keeps it hash code,
 * so that having lost its reference it can be compared with other
 * equal WeakElements and be removed from Maps and Collections.
 * It can be used with Maps, that look for an element by its key.
 */

class WeakElement<E> : WeakReference<E?> {
    private val hash: Int


    /**
     * Creates a new weak reference that refers to the given object.
     */
    constructor(referent: E?) : super(referent) {
        // The hash is kept from construction so it does not change after the referent is
        // collected. A null referent hashes to 0.
        hash = referent.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is WeakElement<*>)
            return false
        val cur = get()
        @Suppress("UNCHECKED_CAST")
        val other = (other as WeakElement<E>).get()
        // Two cleared references both return null here, so any two cleared WeakElements are equal.
        if (cur === other)
            return true
        return cur != null && other != null && cur == other
    }

    override fun hashCode(): Int {
        return hash
    }

}
