/*
 * Watches navigation in the login WebView and turns a redirect to a non-web scheme into events. An
 * error redirect posts a bare signal to queryParamError, and one with a non-empty code query
 * parameter posts that code to authCode. The redirect URI is also written into the data of the
 * intent passed in.
 */
package com.quaretia.empower.passenger.feature.login

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.MutableLiveData

private const val TAG = "LoginWebViewClient"

class LoginWebViewClient(private val activityIntent: Intent) : WebViewClient() {
    val authCode = MutableLiveData<String>()
    val queryParamError = MutableLiveData<Any>()

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        resourceRequest: WebResourceRequest?
    ): Boolean {
        if (resourceRequest != null) {
            // Ordinary http and https pages load normally, and only custom-scheme redirects are
            // inspected.
            if (resourceRequest.url.toString().startsWith("http:") || resourceRequest.url.toString().startsWith("https:"))
                return false
            activityIntent.data = Uri.parse(resourceRequest.url.toString())
            // This is a case-insensitive substring match on the whole URI, so it is checked before
            // the code.
            if (activityIntent.data.toString().contains("error_description", true)
                || activityIntent.data.toString().contains("error", true)) {

                val queryParamErrorDescription =
                    activityIntent.data?.getQueryParameter("error_description")
                val queryParamError = activityIntent.data?.getQueryParameter("error")
                this.queryParamError.postValue(Any())
            } else if (!activityIntent.data?.getQueryParameter("code").isNullOrEmpty()) {
                authCode.postValue(activityIntent.data?.getQueryParameter("code")!!)
            }
        }
        // Returning false lets the WebView continue the navigation in every case.
        return false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }
}
