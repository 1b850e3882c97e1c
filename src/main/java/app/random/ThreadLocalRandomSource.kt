package app.random

import random.PlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : PlatformRandom() {
    /**
     * Returns the calling thread's instance, which should not be shared with other threads.
     */
    override fun threadLocalRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
