/*
 * Base for cache keys whose equality, hash and text form depend only on the cacheKey string, never
 * on payload.
 */
package app.cache.key

public abstract class CacheKey {
    public abstract val cacheKey: String

    public abstract val payload: Any?

    final override fun equals(other: Any?): Boolean {
        return this === other || other is CacheKey && cacheKey == other.cacheKey
    }

    final override fun hashCode(): Int = cacheKey.hashCode()

    final override fun toString(): String = "${CacheKey::class.simpleName}(cacheKey=$cacheKey)"
}
