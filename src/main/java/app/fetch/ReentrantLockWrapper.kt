/*
 * Adapts any java.util.concurrent Lock, a new ReentrantLock by default, to ScopedLock. acquire
 * stays overridable while release is final; releasing a ReentrantLock the thread does not hold
 * throws IllegalMonitorStateException.
 */
package app.fetch

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class ReentrantLockWrapper(val lock: Lock = ReentrantLock()) : ScopedLock {
    override fun acquire() {
        lock.lock()
    }

    final override fun release() {
        lock.unlock()
    }
}
