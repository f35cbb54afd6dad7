// The Koin module that runs and tests load over the app's modules to hand in the stand-ins for Google's services
// and the platform's geocoder: Places, fused location, geocoding, and Google's Directions API at the stand-in
// server (StubServer, which also serves the ride service at the address the build gives the app).
package com.quaretia.empower.stubs

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.libraries.places.api.net.PlacesClient
import com.quaretia.empower.passenger.BuildConfig
import com.quaretia.empower.passenger.core.util.Geocoder
import com.quaretia.empower.passenger.directionsService
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val stubModule = module {
    single<PlacesClient> { StubPlacesClient() }
    single<FusedLocationProviderClient> { StubFusedLocationProviderClient() }
    single { Geocoder(androidContext(), StubGeocoding::addressesAt) }
    single { directionsService(BuildConfig.API_BASE_URL) }
}
