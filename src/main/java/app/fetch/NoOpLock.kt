/*
 * ScopedLock whose acquire and release do nothing, so code written against ScopedLock runs without
 * any locking.
 */
package app.fetch

object NoOpLock : ScopedLock {
    override fun acquire() {}

    override fun release() {}
}
