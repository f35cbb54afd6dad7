package com.quaretia.empower.shared

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.net.Uri
import android.os.SystemClock
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.quaretia.empower.shared.model.ApiError
import com.quaretia.empower.shared.model.LastKnownLocation
import com.quaretia.empower.shared.model.LastKnownLocationHelper
import retrofit2.Response

fun toast(context: Context?, message: String) {
    context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
}

fun toast(context: Context?, @StringRes message: Int) {
    context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
}

fun Fragment.toast(message: String) = toast(context, message)

fun Fragment.toast(@StringRes message: Int) = toast(context, message)

/**
 * Observes only the values set after this call. The value already held when a recreated view
 * observes, such as an error its earlier view showed, is not delivered again.
 */
fun <T> LiveData<T>.observeNew(owner: LifecycleOwner, observer: (T) -> Unit) {
    var replay = value != null
    observe(owner) { if (replay) replay = false else observer(it) }
}

/** Opens the dialer with the number filled in. */
fun tel(context: Context, phone: String) {
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
}

fun Fragment.tel(phone: String) = tel(requireContext(), phone)

/** Offers the text to any app that shares plain text. */
fun Fragment.share(text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(send, null))
}

/** Opens the store page of the package, in the store app or else on the web. */
fun Context.openPlayStore(packageName: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (e: ActivityNotFoundException) {
        launchUrl(this, "https://play.google.com/store/apps/details?id=$packageName")
    }
}

fun Fragment.openPlayStore(packageName: String) = requireContext().openPlayStore(packageName)

fun launchUrl(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun Fragment.showKeyboard(view: View? = this.view) {
    view ?: return
    view.requestFocus()
    (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/** Tints the image with a colour resource; null removes the tint. */
fun ImageView.setTint(@ColorRes color: Int?) {
    ImageViewCompat.setImageTintList(
        this,
        color?.let { ColorStateList.valueOf(ContextCompat.getColor(context, it)) },
    )
}

fun Activity.setNavigationBarColor(@ColorRes color: Int) {
    window.navigationBarColor = ContextCompat.getColor(this, color)
}

@JvmName("setNavigationBarColorOf")
fun setNavigationBarColor(activity: Activity, @ColorRes color: Int) = activity.setNavigationBarColor(color)

/** lightIcons draws light status-bar icons, for a dark bar colour. */
fun Activity.setStatusBarColor(@ColorRes color: Int, lightIcons: Boolean) {
    window.statusBarColor = ContextCompat.getColor(this, color)
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !lightIcons
}

/** Makes the links in the dialog's message clickable. */
fun AlertDialog.setMovementMethod() {
    findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
}

/** A tap in the middle of the view, as a user's finger would give. */
fun View.performTouchEvent() {
    val time = SystemClock.uptimeMillis()
    val x = width / 2f
    val y = height / 2f
    MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0).also { dispatchTouchEvent(it) }.recycle()
    MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0).also { dispatchTouchEvent(it) }.recycle()
}

fun RecyclerView.removeAllItemDecorations() {
    while (itemDecorationCount > 0) removeItemDecorationAt(0)
}

fun android.location.Location.toLatLng() = LatLng(latitude, longitude)

/** The last fix saved by [putLocation], or null when none is younger than expirationMs. */
fun SharedPreferences.getLastKnownLocation(expirationMs: Long): LastKnownLocation? =
    LastKnownLocationHelper.get(this, expirationMs)

fun putLocation(editor: SharedPreferences.Editor, location: android.location.Location?) =
    LastKnownLocationHelper.put(editor, location)

/** The server's JSON error body, or null when there is none or it isn't JSON. */
fun Response<*>.parseApiError(): ApiError? = try {
    errorBody()?.string()?.let { Gson().fromJson(it, ApiError::class.java) }
} catch (e: Exception) {
    null
}

@JvmName("parseApiErrorOf")
fun parseApiError(response: Response<*>): ApiError? = response.parseApiError()
