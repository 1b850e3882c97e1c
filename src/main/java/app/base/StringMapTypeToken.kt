/*
 * A Gson type token capturing HashMap<String, String>, so that JSON parses into a string map.
 */
package app.base

import com.google.gson.reflect.TypeToken

class StringMapTypeToken: TypeToken<HashMap<String, String>>()
