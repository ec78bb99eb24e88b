package app.font

/**
 * Accepts a string and ignores it.
 */
class NoopStringHandler : (String) -> Unit {
    /**
     * Discards every string, for places that need a callback that does nothing.
     */
    override fun invoke(it: String) {
    }
}
