/*
 * Subclassing TypeToken keeps the List<Any> type argument available to Gson at runtime.
 */
package app.connect

import com.google.gson.reflect.TypeToken

internal class ObjectListTypeToken : TypeToken<List<Any>>()
