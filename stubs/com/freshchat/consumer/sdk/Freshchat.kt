// Stand-in for the Freshchat SDK (not served here): only the members the app calls. It keeps the
// config and user properties it is given, and showFAQs opens a plain dialog that lists the FAQ
// options (tags and titles) it was given; there is no chat server behind it.
package com.freshchat.consumer.sdk

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle

class Freshchat private constructor() {
    var config: FreshchatConfig? = null
        private set
    val userProperties = LinkedHashMap<String, String?>()

    fun init(config: FreshchatConfig) {
        this.config = config
    }

    fun setUserProperties(properties: Map<String, String?>) {
        userProperties.putAll(properties)
    }

    companion object {
        private val instance = Freshchat()

        @JvmStatic
        fun getInstance(context: Context): Freshchat = instance

        /** Events come in the SDK's broadcasts; the bundle names the event under "event_name". */
        @JvmStatic
        fun getEventFromBundle(bundle: Bundle): Event? =
            bundle.getString("event_name")?.let { name -> Event.EventName.values().firstOrNull { it.name == name } }
                ?.let { Event(it) }

        @JvmStatic
        fun showFAQs(context: Context, options: FaqOptions) {
            AlertDialog.Builder(context)
                .setTitle("FAQs")
                .setItems(options.describe().toTypedArray(), null)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }
}

class FaqOptions {
    enum class FilterType { ARTICLE, CATEGORY }

    var tags: List<String> = emptyList()
        private set
    var filteredViewTitle: String? = null
        private set
    var filterType: FilterType? = null
        private set
    var contactUsTags: List<String> = emptyList()
        private set
    var contactUsTitle: String? = null
        private set

    fun filterByTags(tags: List<String>, title: String, type: FilterType) = apply {
        this.tags = tags; filteredViewTitle = title; filterType = type
    }

    fun filterContactUsByTags(tags: List<String>, title: String) = apply {
        contactUsTags = tags; contactUsTitle = title
    }

    fun describe(): List<String> = listOf(
        "$filteredViewTitle (${filterType?.name?.lowercase()}): ${tags.joinToString()}",
        "$contactUsTitle: ${contactUsTags.joinToString()}",
    )
}

class Event(val eventName: EventName) {
    enum class EventName { FCEventMessageSent, FCEventFAQOpen, FCEventConversationOpen }
}
