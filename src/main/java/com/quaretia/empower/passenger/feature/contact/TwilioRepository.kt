package com.quaretia.empower.passenger.feature.contact

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Client-side masked numbers: asks the Twilio proxy service at [baseUrl] for a number that reaches
 * the driver's phone without showing it, and answers with that number.
 */
class TwilioRepository(private val okHttpClient: OkHttpClient, private val baseUrl: String) {

    fun getMaskedPhoneNumber(driverPhone: String): Single<String> =
        Single.fromCallable {
            val url = "${baseUrl}masked-number".toHttpUrl().newBuilder()
                .addQueryParameter("phone", driverPhone)
                .build()
            okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val number = response.body?.string()?.trim()
                if (!response.isSuccessful || number.isNullOrEmpty()) {
                    throw IOException("No masked number (HTTP ${response.code})")
                }
                number
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
