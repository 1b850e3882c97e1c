/*
 * Builds kotlinx.serialization serializers: one for maps with String keys and a given value
 * serializer, and one that turns a serializer into its nullable form. For example, passing
 * String.serializer() to the map builder encodes mapOf("a" to "b") as a JSON object with key a.
 */
package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object SerializerUtils {
    fun createSerializer(d: KSerializer<Any?>): KSerializer<Map<String, Any?>> = MapSerializer(String.serializer(), d)

    fun <T : Any> asNonNullable(d: KSerializer<T>): KSerializer<T?> = d.nullable
}
