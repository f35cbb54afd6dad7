package com.quaretia.empower.shared

import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.RideLeg
import com.quaretia.empower.shared.model.StopInfo
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil

/**
 * An amount in cents as US dollars: 1234 gives "$12.34".
 */
fun Number.asCurrency(): String =
    NumberFormat.getCurrencyInstance(Locale.US).format(toDouble() / 100.0)

@JvmName("asCurrencyOf")
fun asCurrency(amount: Number): String = amount.asCurrency()

/**
 * Metres as miles with one decimal: 27887.0 gives "17.3 mi".
 */
fun Double.meterToMileShortFormat(): String =
    String.format(Locale.US, "%.1f mi", this / 1609.344)

@JvmName("meterToMileShortFormatOf")
fun meterToMileShortFormat(meters: Double): String = meters.meterToMileShortFormat()

/**
 * Pairs each stop with the arrival time of the leg that ends there. With one leg fewer than stops
 * the first stop (the pickup) has no leg; with as many legs as stops they pair by index.
 */
fun List<Place>.mergeStopsAndLegs(legs: List<RideLeg>?): List<StopInfo> {
    val offset = if (legs != null && legs.size == size) 0 else 1
    return mapIndexed { index, place -> StopInfo(place, legs?.getOrNull(index - offset)?.eta) }
}

@JvmName("mergeStopsAndLegsOf")
fun mergeStopsAndLegs(stops: List<Place>, legs: List<RideLeg>?): List<StopInfo> =
    stops.mergeStopsAndLegs(legs)

/**
 * True when this minimum version is above the current one, compared part by part ("2.10" > "2.9").
 */
fun String.isForceUpdateRequired(currentVersion: String): Boolean {
    val minimum = split(".").map { it.trim().toIntOrNull() ?: 0 }
    val current = currentVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(minimum.size, current.size)) {
        val difference = minimum.getOrElse(i) { 0 } - current.getOrElse(i) { 0 }
        if (difference != 0) return difference > 0
    }
    return false
}

fun String.isEmailValid(): Boolean =
    android.util.Patterns.EMAIL_ADDRESS.matcher(this).matches()

/** A five-digit US ZIP code. */
val String.isZipcodeValid: Boolean
    get() = matches(Regex("\\d{5}"))

fun String.capitalized(): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

/** The time of day as "h:mm a", e.g. "3:05 PM". */
fun getAmPmTime(date: Date): String = SimpleDateFormat("h:mm a", Locale.US).format(date)

/** Whole minutes from now until the date, rounded up; 0 once it has passed. */
fun Date.minutesFromNow(): Int =
    maxOf(0, ceil((time - System.currentTimeMillis()) / 60_000.0).toInt())

fun getRelativeTime(date: Date): Int = date.minutesFromNow()

/** Rounds half up to the given number of decimals. */
fun round(value: Double, decimals: Int): Double =
    BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toDouble()
