/*
 * Static helpers of four unrelated kinds. Two wrap the result of x_2.l in an AndroidContentType
 * and copy an AndroidContentType's hints into an array. One creates instances reflectively through
 * a public no-argument constructor. One finds a key in an ArrayCollection by binary search over
 * its hashes array. The last three unwrap a resolved TypeRef into a PlainType.
 */
package app.util

import androidx.lifecycle.t0_2
import androidx.lifecycle.x0_2
import androidx.work.x_2
import autofill.AndroidContentType
import autofill.AutofillType
import collections.ArrayCollection
import errors.UnmatchedBranchException
import java.lang.reflect.Modifier
import java.util.ConcurrentModificationException
import search.HashSearch
import types.BoundedType
import types.PlainType
import types.TypeRef

object WorkerHelpers {
    @JvmStatic
    fun toTag(s: String): AndroidContentType {
        return AndroidContentType(x_2.l(s))
    }

    @JvmStatic
    fun newInstanceOf(c: Class<*>): x0_2 {
        val ctor = try {
            // With no arguments this finds only a no-argument constructor, but it also finds
            // non-public ones, which the check below rejects.
            c.getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException(t0_2.b(c, "Cannot create an instance of "), e)
        }
        if (!Modifier.isPublic(ctor.modifiers)) {
            throw RuntimeException(t0_2.b(c, "Cannot create an instance of "))
        }
        try {
            // An exception thrown by the constructor body arrives as InvocationTargetException,
            // which these handlers do not wrap; a class that is not an x0_2 fails the cast.
            return ctor.newInstance() as x0_2
        } catch (e: InstantiationException) {
            throw RuntimeException(t0_2.b(c, "Cannot create an instance of "), e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException(t0_2.b(c, "Cannot create an instance of "), e)
        }
    }

    @JvmStatic
    fun toStringArray(contentType: AutofillType): Array<String> {
        return (contentType as AndroidContentType).hints.toTypedArray()
    }

    @JvmStatic
    fun findIndex(collection: ArrayCollection, key: Any?, hash: Int): Int {
        val size = collection.size
        if (size == 0) return -1

        val index = try {
            // An index error here means the size and the hashes array disagree, so it is reported
            // as concurrent modification.
            HashSearch.binarySearch(size, hash, collection.hashes)
        } catch (iobe: IndexOutOfBoundsException) {
            throw ConcurrentModificationException()
        }
        if (index < 0) return index
        // Several keys can share one hash, so the search hit is only a starting point.
        if (key == collection.elements[index]) return index

        // Scan forward, then backward, over entries sharing the same hash
        var end = index + 1
        while (end < size && collection.hashes[end] == hash) {
            if (key == collection.elements[end]) return end
            end++
        }

        for (j in index - 1 downTo 0) {
            if (collection.hashes[j] != hash) break
            if (key == collection.elements[j]) return j
        }

        // Not found: complement of the position after the equal-hash run
        return end.inv()
    }

    @JvmStatic
    fun isCompleted(source: TypeRef): Boolean {
        // Only a BoundedType counts as completed; a PlainType gives false.
        return source.resolve() is BoundedType
    }
    @JvmStatic
    fun getUpstream(source: TypeRef): PlainType {
        // A PlainType has no separate bounds, so it is returned as its own upstream; any other
        // resolved type throws.
        return when (val resolved = source.resolve()) {
            is BoundedType -> resolved.upstream
            is PlainType -> resolved
            else -> throw UnmatchedBranchException()
        }
    }
    @JvmStatic
    fun getDownstream(source: TypeRef): PlainType {
        // This mirrors getUpstream but uses the downstream bound.
        return when (val resolved = source.resolve()) {
            is BoundedType -> resolved.downstream
            is PlainType -> resolved
            else -> throw UnmatchedBranchException()
        }
    }
}
