/*
 * Holds process-wide singleton state: an enabled flag that starts off, an item list, a
 * copy-on-write listener set, and an options holder whose late-initialized fields throw if read
 * before being set.
 */
package app.events

import java.util.concurrent.CopyOnWriteArraySet

object EventRegistry {
    val className = EventRegistry::class.java.canonicalName
    var enabled = false
    val items = ArrayList<Any>()
    val listeners = CopyOnWriteArraySet<Any>()

    class Options {
        lateinit var name:String
        lateinit var attributes:Map<String,String>
    }


}
