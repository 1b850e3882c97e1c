package app.ads

import com.google.gson.reflect.TypeToken
import java.util.HashMap

/**
 * Gson type token for a map of string keys to string values.
 */
class StringMapTypeToken : TypeToken<HashMap<String, String>>()
