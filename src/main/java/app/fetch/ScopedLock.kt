/*
 * Two-call locking contract in which callers pair each acquire with a release.
 */
package app.fetch

interface ScopedLock {
    fun acquire()

    fun release()
}
