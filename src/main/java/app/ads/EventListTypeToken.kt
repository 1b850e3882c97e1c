/*
 * Captures the EventConfig type for Gson, so deserialization keeps its full generic type.
 */
package app.ads

import monetization.EventConfig
import com.google.gson.reflect.TypeToken

class EventListTypeToken : TypeToken<EventConfig>()
