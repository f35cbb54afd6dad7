// The Koin module that runs and tests load over the app's modules to hand in the stand-ins for Google's services:
// Places and fused location, and Google's Directions API at the stand-in server (StubServer, which also serves
// the ride service at the address the build gives the app).
package com.quaretia.empower.stubs

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.quaretia.empower.passenger.BuildConfig
import com.quaretia.empower.passenger.feature.map.DirectionsService
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

val stubModule = module {
    single<PlacesClient> { StubPlacesClient() }
    single<FusedLocationProviderClient> { StubFusedLocationProviderClient() }
    single<DirectionsService> {
        Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(DirectionsService::class.java)
    }
}
