/*
 * Shared extension helpers for the passenger app. They cover fragment dialogs, remote-overridable
 * strings, feature flags, Places request building and conversion, and favorites list assembly.
 * Strings and flags read FirebaseRemoteConfig from Koin's GlobalContext under keys prefixed
 * "android_", so Koin must be running before they are called outside Compose previews. Places
 * responses flow from toFindAutocompletePredictionsRequest through toPlaceSelections, then
 * toFetchPlaceRequest and GooglePlace.toPlace. The requested fields and the name fallback in
 * toPlace have to stay in step.
 */
package com.quaretia.empower.passenger

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.location.Address
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quaretia.empower.passenger.core.logging.AppLogger
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.passenger.core.util.format
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Optional
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.latLng
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.max
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody.Companion.toResponseBody
import org.koin.core.context.GlobalContext
import retrofit2.Response
import com.google.android.libraries.places.api.model.Place as GooglePlace

/**
 * The dialog's buttons exist only once it is shown, so the positive button is recolored red inside
 * the show listener rather than right after create().
 */
fun Fragment.showCancelRideDialog(message: String? = null, callback: () -> Unit) {
    MaterialAlertDialogBuilder(requireContext()).setTitle(string(R.string.cancel_confirm))
        .also {
            // With a null message the dialog shows only the title and the two buttons.
            if (message != null) {
                it.setMessage(message)
            }
        }
        .setPositiveButton(string(R.string.cancel_ride)) { _, _ ->
            callback()
        }
        .setNegativeButton(string(R.string.back), null)
        .create().apply {
            setOnShowListener {
                getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.red))
            }
        }.show()
}

/**
 * Resolves through string(), so a Remote Config override of the resource takes precedence.
 */
fun Fragment.okAlert(@StringRes resId: Int) {
    okAlert(string(resId))
}

fun Fragment.okAlert(message: String?) {
    // Non-cancelable, so only the OK button can dismiss it.
    MaterialAlertDialogBuilder(requireContext())
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(string(R.string.ok), null)
        .show()
}
/**
 * Because the dialog is non-cancelable, the callback runs exactly when OK is tapped.
 */
fun Fragment.okAlert(title: String, message: String, callback: () -> Unit) {
    MaterialAlertDialogBuilder(requireContext())
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(string(R.string.ok)) { _, _ ->
            callback()
        }
        .show()
}

/**
 * Returns the minutes to display until this pickup time, never below 0. The scaled ETA is taken
 * unless it falls more than the max difference below the real minutes. With factor 0.75 and
 * difference 5: 20 min ahead gives max(15, 15) = 15; 40 min ahead gives max(30, 35) = 35. Past
 * times give 0.
 */
fun Date.getRelativePickupTime(
    context: Context
): Int {
    // Both tuning values come from string resources, which Remote Config can override. Unparseable
    // text falls back to 0.75 and 5.
    val pickupEtaNowFactor = context.string(R.string.pickup_eta_factor).toFloatOrNull() ?: 0.75f
    val pickupMaxDifference = context.string(R.string.pickup_max_difference).toIntOrNull() ?: 5

    // Get time relative to now and convert to minutes.
    val relativePickupMinutes = ceil(((time - System.currentTimeMillis()) / 1000f / 60f) * pickupEtaNowFactor).toInt()
    // Actual minutes until pickup
    val actualPickupMinutes = max(0F, ceil((time - System.currentTimeMillis()) / 1000f / 60f)).toInt()

    // The second term keeps the displayed value within pickupMaxDifference minutes of the true
    // remaining time.
    return max(
        max(0, relativePickupMinutes),
        max(0, actualPickupMinutes - pickupMaxDifference)
    )
}

/**
 * The !! throws if the fragment is not attached to a context.
 */
fun Fragment.string(@StringRes res: Int, vararg formatArgs: Any) =
    context!!.string(res, *formatArgs)

/**
 * Always passes isPreview false, so Remote Config is consulted.
 */
fun Context.string(@StringRes res: Int, vararg formatArgs: Any) =
    string(res, false, *formatArgs)

/**
 * The JvmName "stringOf" overloads give Java callers static access to the same lookup.
 */
@JvmName("stringOf")
fun string(context: Context, @StringRes res: Int, vararg formatArgs: Any) = context.string(res, *formatArgs)

@JvmName("stringOf")
fun string(context: Context, @StringRes res: Int, isPreview: Boolean, vararg formatArgs: Any) =
    context.string(res, isPreview, *formatArgs)

@JvmName("stringOf")
fun string(fragment: Fragment, @StringRes res: Int, vararg formatArgs: Any) = fragment.string(res, *formatArgs)

/**
 * Compose variants pass LocalInspectionMode, so previews skip Remote Config and read only
 * resources.
 */
@Composable
@JvmName("stringOfRes")
fun @receiver:StringRes Int.string(vararg formatArgs: Any) =
    LocalContext.current.string(this, LocalInspectionMode.current, *formatArgs)

@Composable
fun string(@StringRes res: Int, vararg formatArgs: Any) =
    LocalContext.current.string(res, LocalInspectionMode.current, *formatArgs)

/**
 * The remote key is "android_" plus the resource entry name, e.g. R.string.cancel_ride is looked
 * up as "android_cancel_ride". getResourceEntryName throws Resources.NotFoundException for an
 * invalid id.
 */
fun Context.string(@StringRes res: Int, isPreview: Boolean, vararg formatArgs: Any): String {
    val remoteConfig: FirebaseRemoteConfig? = if (isPreview) null else GlobalContext.get().get<FirebaseRemoteConfig>()
    val value = remoteConfig?.getString("android_" + resources.getResourceEntryName(res))
    return if (!value.isNullOrEmpty()) {
        // Remote values carry escaped newlines as the two characters backslash and n; these become
        // real line separators before the args are applied.
        value.replace("\\n", System.lineSeparator()).format(*formatArgs)
    } else {
        // A missing or empty remote value falls back to the bundled resource, formatted only when
        // args are given.
        if (formatArgs.isEmpty()) {
            resources.getString(res)
        } else {
            resources.getString(res, *formatArgs)
        }
    }
}

/**
 * Without a static default this returns Remote Config's boolean, false when unset. With a default,
 * a value that came only from the static source, or one that cannot be parsed as a boolean, yields
 * staticDefaultValue instead.
 */
fun Context.remoteBoolean(flag: String, staticDefaultValue: Boolean? = null): Boolean {
    val config = GlobalContext.get().get<FirebaseRemoteConfig>()
    if (staticDefaultValue == null) {
        return config.getBoolean("android_$flag")
    }

    val value = config.getValue("android_$flag")
    // VALUE_SOURCE_STATIC means neither a fetched value nor an in-app default exists for the key.
    if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) {
        return staticDefaultValue
    }
    return try {
        value.asBoolean()
    } catch (_: IllegalArgumentException) {
        staticDefaultValue
    }
}

fun Context.useNewPlacesApi(): Boolean {
    return remoteBoolean("use_new_places_api", true)
}
fun Context.usePlacesAutocompleteSessionTokenForDetails(): Boolean {
    // The old Places API path always uses the session token for details; the new one uses it only
    // when the flag enables it.
    return !useNewPlacesApi() || remoteBoolean("use_places_autocomplete_session_token_for_details", false)
}
fun Context.placesUseFormattedAddress(): Boolean {
    return remoteBoolean("places_use_google_formatted_address", true)
}
fun Context.placesAlwaysRequestDisplayName(): Boolean {
    return remoteBoolean("places_always_request_display_name", false)
}
fun Context.useNewPaymentUi(): Boolean {
    return remoteBoolean("use_new_payment_ui")
}
fun Context.allowPaymentInRide(): Boolean {
    return remoteBoolean("allow_payment_in_ride")
}
fun Context.supportsDarkMode(): Boolean {
    // Dev-mode builds report dark mode support regardless of the remote flag.
    return remoteBoolean("rider_supports_dark_mode", true) || BuildConfig.FLAG_DEV_MODE
}

/**
 * Without a tag the trace only goes to stderr; with one it is logged at error level, with the
 * message falling back to the exception's message and then "Unknown error". Every call also
 * records the exception in Crashlytics.
 */
fun Throwable.log(tag: String? = null, message: String? = null) {
    if (tag == null) {
        printStackTrace()
    } else {
        Log.e(tag, message ?: this.message ?: "Unknown error", this)
    }
    FirebaseCrashlytics.getInstance().recordException(this)
}

@JvmName("logOf")
fun log(throwable: Throwable, tag: String? = null, message: String? = null) = throwable.log(tag, message)

/**
 * Returns [Optional] of `this` that nullable types will be wrapped in.
 */
fun <T : Any> T?.optional(): Optional<T> {
    return Optional(this)
}

fun Fragment.setTransparentStatusBar() {
    activity?.setTransparentStatusBar()
}
fun Activity.setTransparentStatusBar() {
    // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, so content draws under
    // the status bar.
    window?.setFlags(
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    )
}

fun Address.getPlace(): Place {
    return Place(format(this), Location(latitude, longitude))
}

fun <T> create500ErrorResponse(): Response<T> {
    // Builds a synthetic HTTP 500 Retrofit response with an empty JSON body, so callers can take
    // their normal error path.
    return Response.error(500, "".toResponseBody("application/json".toMediaTypeOrNull()))
}

fun FirebaseRemoteConfig.shouldCountPassengerCarSeat(): Boolean {
    // Any non-zero value counts as true; a missing key reads as 0 and gives false.
    return getLong("shouldCountPassengerSeat") != 0L
}

private const val MIN_PLACE_QUERY_LENGTH = 2

/**
 * Returns true if the location query is long enough to start querying API for predictions.
 */
fun String.hasMinPlaceQueryLength(): Boolean {
    // For example "ab" is long enough to query, while "a" and "" are not.
    return length >= MIN_PLACE_QUERY_LENGTH
}

fun String.toFindAutocompletePredictionsRequest(sessionToken: AutocompleteSessionToken): FindAutocompletePredictionsRequest {
    // Predictions are limited to the US through both the country filter and the region code.
    return FindAutocompletePredictionsRequest.builder()
        .setSessionToken(sessionToken)
        .setCountries(listOf("us"))
        .setRegionCode("us")
        .setQuery(this)
        .build()
}

fun String.toFetchPlaceRequest(
    sessionToken: AutocompleteSessionToken,
    context: Context
): FetchPlaceRequest {
    // ID and LOCATION are always requested. With formatted addresses enabled, DISPLAY_NAME is
    // added only if the always-request flag is set; otherwise DISPLAY_NAME is the only name field.
    // This matches toPlace, which prefers formattedAddress and then displayName.
    val fields = mutableListOf<GooglePlace.Field>(
        GooglePlace.Field.ID,
        GooglePlace.Field.LOCATION,
    )
    if (context.placesUseFormattedAddress()) {
        fields.add(GooglePlace.Field.FORMATTED_ADDRESS)
        if (context.placesAlwaysRequestDisplayName()) {
            fields.add(GooglePlace.Field.DISPLAY_NAME)
        }
    } else {
        fields.add(GooglePlace.Field.DISPLAY_NAME)
    }

    return FetchPlaceRequest.builder(this, fields.toList())
        .apply {
            // The autocomplete session token is attached only when
            // usePlacesAutocompleteSessionTokenForDetails allows it.
            if (context.usePlacesAutocompleteSessionTokenForDetails()) {
                setSessionToken(sessionToken)
            }
        }
        .setRegionCode("us")
        .build()
}

fun FindAutocompletePredictionsResponse.toPlaceSelections(): List<PlaceSelection.Place> {
    return autocompletePredictions.map { prediction ->
        PlaceSelection.Place(
            placeId = prediction.placeId,
            primaryText = prediction.getPrimaryText(null).toString(),
            secondaryText = prediction.getSecondaryText(null).toString().replace(", USA", "")
        )
    }
}

fun GooglePlace.toPlace(appLogger: AppLogger, cleanName: Boolean = true): com.quaretia.empower.shared.model.Place? {
    // A missing formatted address is reported with whichever of id and displayName exist, and the
    // display name is then used as the name.
    if (formattedAddress == null) {
        appLogger.event("PlaceDetailsMissingFormattedAddress", buildMap {
            id?.let { put("placeId", it) }
            displayName?.let { put("displayName", it) }
        })
    }
    val name = formattedAddress ?: displayName
    val location = location?.run { Location.fromLatLng(this) }
    // Returns null unless both a name and a location are available. cleanName strips ", USA" the
    // same way the prediction text does.
    return if (name != null && location != null) {
        com.quaretia.empower.shared.model.Place(if (cleanName) name.replace(", USA", "") else name, location)
    } else {
        null
    }
}

fun FavoritePlace.toPlaceSelection(context: Context): PlaceSelection {
    // Add-home and add-work placeholders get a localized label and an "add address" prompt. Other
    // favorites keep their own label and show the place name.
    val label = when {
        isAddHome(context) -> context.string(R.string.home)
        isAddWork(context) -> context.string(R.string.work)
        else -> label
    }
    val placeholder = when {
        isAddHome(context) -> context.string(R.string.add_home_address)
        isAddWork(context) -> context.string(R.string.add_work_address)
        else -> this.place?.name
    }
    return PlaceSelection.Favorite(label, placeholder, place?.latLng)
}

fun PlaceSelection.Favorite.toPlace(): Place? {
    // Returns null when either the address or the coordinates are missing.
    return Place(address ?: return null, Location.fromLatLng(latLng ?: return null))
}

fun List<FavoritePlace>.toPlacesSelections(
    includeCurrentLocation: Boolean = false,
    context: Context
): List<PlaceSelection> {
    // A saved home is preferred, then an existing add-home placeholder, otherwise a new
    // placeholder is created. Work follows the same rule.
    val home = firstOrNull { it.isHome(context) }
        ?: firstOrNull { it.isAddHome(context) }
        ?: FavoritePlace.addHome(context)

    val work = firstOrNull { it.isWork(context) }
        ?: firstOrNull { it.isAddWork(context) }
        ?: FavoritePlace.addWork(context)

    val custom = FavoritePlace.addCustom(context)

    // Existing add-custom entries are excluded because a fresh one is always inserted.
    val customs = filter { it.isCustom(context) && !it.isAddCustomPlace(context) }

    // The fixed order is home, work, optional current location, the add-custom entry, then custom
    // favorites in list order.
    return mutableListOf<PlaceSelection>().apply {
        add(home.toPlaceSelection(context))
        add(work.toPlaceSelection(context))
        if (includeCurrentLocation) {
            add(PlaceSelection.Current)
        }
        add(custom.toPlaceSelection(context))

        addAll(customs.map { it.toPlaceSelection(context) })
    }
}

/**
 * The current [BehaviorSubject] value unwrapped from [Optional], or null.
 */
val <T> BehaviorSubject<Optional<T>>.valueOrNull: T?
    get() = value?.data

/**
 * Java-callable form of the valueOrNull property.
 */
@JvmName("valueOrNullOf")
fun <T> getValueOrNull(subject: BehaviorSubject<Optional<T>>): T? = subject.valueOrNull

/**
 * True if [View.getVisibility] is [View.VISIBLE].
 */
inline var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // Hiding uses GONE, which also removes the view from layout, rather than INVISIBLE.
        visibility = when (value) {
            true -> View.VISIBLE
            false -> View.GONE // TODO make setter overloads that allow hiding without gone flag?
        }
    }

/**
 * The change id of the last completed ride.
 */
fun SharedPreferences.getLastCompletedRideChangeId(): String? {
    // Returns null when no id has been stored yet.
    return getString("lastCompletedRideChangeId", null)
}

fun SharedPreferences.putLastCompletedRideChangeId(value: String?) {
    // apply() writes asynchronously; storing null removes the key, so the getter returns null
    // afterwards.
    edit().putString("lastCompletedRideChangeId", value).apply()
}

/**
 * Format [Date] with given pattern in current locale.
 */
@Composable
fun Date.format(pattern: String): String {
    val context = LocalContext.current
    // The formatter is recreated only when the pattern changes, and uses the first configured
    // locale.
    val format = remember(pattern) {
        SimpleDateFormat(pattern, context.resources.configuration.locales.get(0))
    }
    return format.format(this)
}

/**
 * Parse this [String] with server formatted [Date].
 */
@Composable
fun String.parseAsServerDate(): Date {
    val context = LocalContext.current
    // Created once for this composition position. Server timestamps are read as GMT, with no zone
    // or fraction in the text.
    val format = remember {
        val locale = context.resources.configuration.locales.get(0)
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }
    }
    // Text that does not match the pattern makes parse throw ParseException.
    return format.parse(this)!!
}

/**
 * Asks for the permissions: emits once all of them are granted, and fails when one is denied.
 */
fun RxPermissions.safeRequest(permissions: Array<String>): Observable<Boolean> =
    request(*permissions).flatMap { granted ->
        if (granted) Observable.just(true) else Observable.error(SecurityException("Permission denied"))
    }
