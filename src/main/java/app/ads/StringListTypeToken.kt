/*
 * Captures List<String> for Gson, so a JSON string array deserializes with its element type
 * intact.
 */
package app.ads

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
