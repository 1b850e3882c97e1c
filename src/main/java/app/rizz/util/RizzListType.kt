/*
 * A Gson type token that keeps List<Any> available at runtime despite erasure.
 */
package app.rizz.util

import com.google.gson.reflect.TypeToken

class RizzListType : TypeToken<List<Any>>()
