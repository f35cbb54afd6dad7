// The Koin module that runs and tests load over the app's modules to hand in the stand-ins for Google's services
// (Places, fused location); the ride service's stand-in is StubServer, at the address the build gives the app.
package com.quaretia.empower.stubs

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.libraries.places.api.net.PlacesClient
import org.koin.dsl.module

val stubModule = module {
    single<PlacesClient> { StubPlacesClient() }
    single<FusedLocationProviderClient> { StubFusedLocationProviderClient() }
}
