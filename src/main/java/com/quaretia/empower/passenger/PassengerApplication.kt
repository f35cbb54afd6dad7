/*
 * Sets up the process-wide services once, as the app starts. Firebase is set up only when no
 * Firebase app exists yet, then Places and Stripe get the build's keys, then the Koin graph from
 * passengerModules is started.
 */
package com.quaretia.empower.passenger

import android.app.Application
import com.google.android.libraries.places.api.Places
import com.google.firebase.FirebaseApp
import com.quaretia.empower.passenger.core.notification.NotificationService
import com.stripe.android.PaymentConfiguration
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class PassengerApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Firebase may already have a default app in this process, and initializing the default
        // app a second time throws, so it is skipped then.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this)
        }
        Places.initializeWithNewPlacesApiEnabled(this, BuildConfig.PLACES_API_KEY)
        PaymentConfiguration.init(this, BuildConfig.STRIPE_PUBLISHABLE_KEY)
        // Koin starts after Places is set up, because the PlacesClient single calls
        // Places.createClient, and that call needs Places to be initialized first.
        startKoin {
            androidContext(this@PassengerApplication)
            modules(passengerModules)
        }
        // Push messages that arrive while the app is closed need the channel too.
        NotificationService.createNotificationChannel(this)
    }
}
