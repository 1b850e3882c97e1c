/*
 * Converts java.util.Date values to and from JSON strings for Gson. Reading tries epoch
 * milliseconds first, then medium-style Traditional Chinese and US date-time text, then the UTC
 * ISO pattern. Writing turns every non-null date into the UTC ISO pattern. FACTORY gives out a new
 * adapter only for Date, and each adapter locks on itself while it uses its shared formatters.
 */
package co.solvaza.library.managers

import app.connect.logException
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ImprovedDateTypeAdapter : TypeAdapter<Date>() {

    private val usDateTimeFormat: DateFormat = DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM,
        DateFormat.MEDIUM,
        Locale.US
    )
    private val chineseDateTimeFormat: DateFormat = DateFormat.getDateTimeInstance(
        DateFormat.MEDIUM,
        DateFormat.MEDIUM,
        Locale.TRADITIONAL_CHINESE
    )

    /**
     * This is the only pattern that write produces, and read tries it last.
     */
    private val utcIsoFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            this.timeZone = TimeZone.getTimeZone("UTC")
        }

    companion object {
        val FACTORY: TypeAdapterFactory = object : TypeAdapterFactory {
            override fun <T> create(gson: Gson, typeToken: TypeToken<T>): TypeAdapter<T>? {
                val rawType = typeToken.rawType
                // Only the exact Date raw type matches. Returning null for any other type lets
                // Gson go on to the next factory.
                return if (rawType == Date::class.java) {
                    ImprovedDateTypeAdapter() as TypeAdapter<T>
                } else {
                    null
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun read(jsonReader: JsonReader): Date? {
        // A JSON null is consumed and becomes a null Date. Without this check, nextString would
        // fail on the null token.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            return null
        }

        val date = jsonReader.nextString()
        // DateFormat objects hold mutable parse state, so reads and writes on one adapter instance
        // are serialized.
        synchronized(this) {
            return try {
                // Dots are removed before the number is parsed, so "12.34" becomes 1234
                // milliseconds. Any text that is not numeric throws and moves on to the date
                // formats.
                Date(date.replace(".", "").toLong())
            } catch (e: Exception) {

                try {
                    chineseDateTimeFormat.parse(date)
                } catch (e: ParseException) {

                    try {
                        usDateTimeFormat.parse(date)
                    } catch (e: ParseException) {

                        try {
                            utcIsoFormat.parse(date)
                        } catch (e: ParseException) {
                            // When every format fails, the exception is logged and null is
                            // returned instead of being thrown.
                            logException(e)
                            return null
                        }
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: Date?) {
        synchronized(this) {
            if (value == null) {
                out.nullValue()
            } else {
                out.value(utcIsoFormat.format(value))
            }
        }
    }
}
