/*
 * Converts between Date and the server's timestamp strings for Gson. deserialize rewrites the text
 * into one fixed form, with three fraction digits and a colon offset, before SimpleDateFormat
 * parses it. serialize always writes UTC with milliseconds. A new formatter is made for each call
 * because SimpleDateFormat is not safe to share between threads.
 */
package com.quaretia.empower.passenger.core.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The server's ISO 8601 times, such as "2024-10-04T22:30:57.6147911+00:00": any number of
 * fraction digits (kept to milliseconds), an offset or Z, or no zone (read as UTC).
 */
class ServerDateAdapter : JsonDeserializer<Date>, JsonSerializer<Date> {
    /**
     * The groups are the date-time, the optional fraction digits, and an optional zone written as
     * Z, ±hh:mm or ±hhmm.
     */
    private val pattern = Regex("""^(\d{4}-\d{2}-\d{2}T\d{2}:\d{2}:\d{2})(?:\.(\d+))?(Z|[+-]\d{2}:?\d{2})?$""")

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        val text = json.asString
        val match = pattern.matchEntire(text) ?: throw IllegalArgumentException("Not a server date: $text")
        val (dateTime, fraction, zone) = match.destructured
        // An absent group destructures to an empty string. "6147911" gives "614", "5" gives "500",
        // and no fraction gives "000".
        val millis = fraction.padEnd(3, '0').take(3)
        // Every zone is made into ±hh:mm for the XXX pattern, so "+0530" becomes "+05:30".
        val offset = when {
            zone.isEmpty() || zone == "Z" -> "+00:00"
            zone.contains(':') -> zone
            else -> zone.substring(0, 3) + ":" + zone.substring(3)
        }
        return format().parse("$dateTime.$millis$offset")!!
    }

    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(format().format(src))

    private fun format() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
}
