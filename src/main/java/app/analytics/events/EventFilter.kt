package app.analytics.events

import com.facebook.appevents.AppEvent

object EventFilter {
    class EventParams {
        @JvmField
        var label: String? = null

        @JvmField
        var values: List<String>? = null
    }

    @JvmField
    var enabled: Boolean = false

    /**
     * Event names to drop, matched exactly against each event's name.
     */
    @JvmField
    val blockedEvents: MutableSet<String> =
        HashSet<String>()

    @JvmField
    val pendingEvents: MutableList<AppEvent> =
        mutableListOf<AppEvent>()

    // Drops every event whose name is blocked, only while filtering is enabled
    @JvmStatic
    fun filterBlocked(events: ArrayList<AppEvent>) {
        if (!this.enabled) {
            return
        }
        // Removing through the iterator lets the list shrink while it is walked, without a
        // ConcurrentModificationException.
        val iterator = events.iterator()
        while (iterator.hasNext()) {
            if (blockedEvents.contains(iterator.next().name)) {
                iterator.remove()
            }
        }
    }
}
