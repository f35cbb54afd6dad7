/*
 * Builds the Koin dependency graph that PassengerApplication starts. coreModule holds the shared
 * plumbing: named SharedPreferences files, a Gson that reads the server's dates, one OkHttp client
 * that signs requests and refreshes tokens, and Retrofit services on the API, auth and Directions
 * hosts. The feature modules add the view models of each area on top of that plumbing. Services
 * are singletons, while view models are made per ViewModelStore owner, some with values the screen
 * passes at injection. A get() is matched by the type wanted at its position, so constructor order
 * and these argument lists must change together.
 */
package com.quaretia.empower.passenger

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.maps.model.Fare as DirectionsFare
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.logging.AppLogger
import com.quaretia.empower.passenger.core.network.PassengerService
import com.quaretia.empower.passenger.core.network.RideService
import com.quaretia.empower.passenger.core.network.ServerDateAdapter
import com.quaretia.empower.passenger.core.network.TokenAuthenticator
import com.quaretia.empower.passenger.core.notification.FirebaseTokenManager
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.AuthRepository
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.core.util.Geocoder
import com.quaretia.empower.passenger.core.util.SoundPoolPlayer
import com.quaretia.empower.passenger.feature.emailtool.EmailToolViewModel
import com.quaretia.empower.passenger.feature.favoritedrivers.FavoriteDriversViewModel
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesViewModel
import com.quaretia.empower.passenger.feature.gender.GenderFilterViewModel
import com.quaretia.empower.passenger.feature.help.HelpViewModel
import com.quaretia.empower.passenger.feature.history.RideDetailsViewModel
import com.quaretia.empower.passenger.feature.history.RideHistoryViewModel
import com.quaretia.empower.passenger.feature.lostitem.LostItemViewModel
import com.quaretia.empower.passenger.feature.home.HomeViewModel
import com.quaretia.empower.passenger.feature.home.drawer.DrawerCoordinator
import com.quaretia.empower.passenger.feature.home.drawer.DrawerViewModel
import com.quaretia.empower.passenger.feature.map.DirectionsRepository
import com.quaretia.empower.passenger.feature.map.DirectionsService
import com.quaretia.empower.passenger.feature.map.MapCoordinator
import com.quaretia.empower.passenger.feature.map.MapViewModel
import com.quaretia.empower.passenger.feature.ride.idle.IdleViewModel
import com.quaretia.empower.passenger.feature.ride.itinerary.ItineraryViewModel
import com.quaretia.empower.passenger.feature.ride.itinerary.ItineraryWidgetViewModel
import com.quaretia.empower.passenger.feature.ride.itinerary.MultiStopItineraryViewModel
import com.quaretia.empower.passenger.feature.ride.itinerary.pin.SetPinViewModel
import com.quaretia.empower.passenger.feature.launch.LauncherViewModel
import com.quaretia.empower.passenger.feature.login.LoginViewModel
import com.quaretia.empower.passenger.feature.onboarding.aup.AupViewModel
import com.quaretia.empower.passenger.feature.onboarding.credit.FreeCreditViewModel
import com.quaretia.empower.passenger.feature.onboarding.email.EmailViewModel
import com.quaretia.empower.passenger.feature.onboarding.emailverification.EmailVerificationViewModel
import com.quaretia.empower.passenger.feature.onboarding.payment.PaymentViewModel
import com.quaretia.empower.passenger.feature.onboarding.payment.ViewPaymentViewModel
import com.quaretia.empower.passenger.feature.onboarding.paymentv2.PaymentV2ViewModel
import com.quaretia.empower.passenger.feature.onboarding.promocode.PromoCodeViewModel
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferViewModel
import com.quaretia.empower.passenger.feature.onboarding.zip.ZipViewModel
import com.quaretia.empower.passenger.feature.profile.ProfileViewModel
import com.quaretia.empower.passenger.feature.contact.TwilioRepository
import com.quaretia.empower.passenger.feature.ride.cancel.CancelViewModel
import com.quaretia.empower.passenger.feature.ride.driverstatus.DriverStatusViewModel
import com.quaretia.empower.passenger.feature.ride.end.RideEndViewModel
import com.quaretia.empower.passenger.feature.ride.estimate.FareEstimateViewModel
import com.quaretia.empower.passenger.feature.ride.estimate.VerifyHoldViewModel
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsViewModel
import com.quaretia.empower.passenger.feature.ride.looking.LookingViewModel
import com.quaretia.empower.passenger.feature.ride.ontrip.OnTripViewModel
import com.quaretia.empower.shared.auth.AuthService
import com.quaretia.empower.shared.network.ReferralService
import com.stripe.android.Stripe
import com.google.maps.internal.DistanceAdapter
import com.google.maps.internal.DurationAdapter
import com.google.maps.internal.FareAdapter
import com.google.maps.internal.ZonedDateTimeAdapter
import com.google.maps.model.Distance
import com.google.maps.model.Duration
import java.time.ZonedDateTime
import java.util.Date
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/** SharedPreferences besides the app's own (which is unqualified): sign-in, kept across sign-outs, push, location. */
val AUTH_PREFERENCES = named("auth")
/**
 * Each qualifier pairs with a single in coreModule that opens the file of the same name. A get()
 * with no qualifier resolves to the "passenger" file instead.
 */
val FINGERPRINT_PREFERENCES = named("fingerprint")
val PUSH_PREFERENCES = named("push")
val LOCATION_PREFERENCES = named("location")

/**
 * It ends in a slash because Retrofit rejects a base URL without a trailing slash.
 */
private const val DIRECTIONS_BASE_URL = "https://maps.googleapis.com/"

/**
 * MODE_PRIVATE keeps the file to this app. The platform returns one shared instance per name, so
 * these singletons do not open the same file twice.
 */
private fun Context.preferences(name: String): SharedPreferences = getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * Retrofit asks converter factories in the order they were added, so a String body or result goes
 * to the scalars converter and never reaches Gson. Calls can return RxJava 2 types through the
 * call adapter.
 */
private fun retrofit(baseUrl: String, client: OkHttpClient, gson: Gson): Retrofit = Retrofit.Builder()
    .baseUrl(baseUrl)
    .client(client)
    // Plain-string bodies and replies (JSON the caller builds or reads itself) before Gson.
    .addConverterFactory(ScalarsConverterFactory.create())
    .addConverterFactory(GsonConverterFactory.create(gson))
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .build()

/**
 * Google's Directions API at baseUrl (runs and tests hand in the stand-in server's). Its JSON is read with
 * google-maps-services' own adapters: Gson can't reach into the JDK's types (ZonedDateTime, Currency) on Java 17.
 */
fun directionsService(baseUrl: String = DIRECTIONS_BASE_URL): DirectionsService {
    // This Gson is separate from the app-wide one and has no ServerDateAdapter. Its naming policy
    // maps a field such as durationInTraffic to the JSON key duration_in_traffic.
    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeAdapter())
        .registerTypeAdapter(DirectionsFare::class.java, FareAdapter())
        .registerTypeAdapter(Distance::class.java, DistanceAdapter())
        .registerTypeAdapter(Duration::class.java, DurationAdapter())
        .create()
    // A plain OkHttpClient with no TokenAuthenticator, so the passenger's bearer token is not sent
    // to the Directions host.
    return retrofit(baseUrl, OkHttpClient(), gson).create(DirectionsService::class.java)
}

/**
 * The services every screen shares.
 */
val coreModule = module {
    // Lets components ask for the concrete application class. The cast throws at the first get()
    // if the running Application is another class.
    single { androidApplication() as PassengerApplication }
    // The unqualified SharedPreferences, which is what a get() of SharedPreferences without a
    // qualifier receives.
    single { androidContext().preferences("passenger") }
    single(AUTH_PREFERENCES) { androidContext().preferences("auth") }
    single(FINGERPRINT_PREFERENCES) { androidContext().preferences("fingerprint") }
    single(PUSH_PREFERENCES) { androidContext().preferences("push") }
    single(LOCATION_PREFERENCES) { androidContext().preferences("location") }

    // The Gson behind the API and auth Retrofits. Every Date field is read and written through
    // ServerDateAdapter.
    single<Gson> { GsonBuilder().registerTypeAdapter(Date::class.java, ServerDateAdapter()).create() }
    single { FirebaseRemoteConfig.getInstance() }
    // The first get() resolves AuthPreferences. AuthRepository is handed in as a lambda, so it is
    // resolved only when a refresh needs it, not when the authenticator is built.
    single { TokenAuthenticator(get(), { get<AuthRepository>() }) }
    // One object serves as the interceptor, which signs every request, and as the authenticator,
    // which handles 401 replies. This is also the client any unqualified get<OkHttpClient>()
    // receives.
    single {
        val authenticator = get<TokenAuthenticator>()
        OkHttpClient.Builder().addInterceptor(authenticator).authenticator(authenticator).build()
    }
    // Named so the services below can share this one Retrofit, and so one client and one set of
    // tokens.
    single(named("api")) { retrofit(BuildConfig.API_BASE_URL, get(), get()) }
    single { get<Retrofit>(named("api")).create(PassengerService::class.java) }
    single { get<Retrofit>(named("api")).create(RideService::class.java) }
    single { get<Retrofit>(named("api")).create(ReferralService::class.java) }
    // Auth gets a bare OkHttpClient, so requests to the token endpoint are neither signed nor
    // passed to TokenAuthenticator on a 401.
    single { retrofit(BuildConfig.AUTH_BASE_URL, OkHttpClient(), get()).create(AuthService::class.java) }
    // Directions on its default host, with its own Gson and client.
    single { directionsService() }

    // This is the same "auth" file that TokenAuthenticator reads through this AuthPreferences.
    single { AuthPreferences(get(AUTH_PREFERENCES)) }
    single { AuthRepository(get()) }
    single<FusedLocationProviderClient> { LocationServices.getFusedLocationProviderClient(androidContext()) }
    // LocationProvider keeps its state in the location file, not in the unqualified one.
    single { LocationProvider(get(), androidContext(), get(LOCATION_PREFERENCES)) }
    // The ten get() calls are resolved by type in constructor order, and the tenth argument is the
    // context. Only the fourth argument needs a qualifier, and it takes the fingerprint file.
    single {
        PassengerRepository(
            get(), get(), get(), get(FINGERPRINT_PREFERENCES), get(), get(), get(), get(), get(),
            androidContext(), get(),
        )
    }
    single { AppLogger(get()) }
    // FirebaseTokenManager keeps its state in the push file.
    single { FirebaseTokenManager(get(PUSH_PREFERENCES)) }
    single<PlacesClient> { Places.createClient(androidContext()) }
    // The Stripe client uses the same publishable key that PaymentConfiguration was initialized
    // with at start-up.
    single { Stripe(androidContext(), BuildConfig.STRIPE_PUBLISHABLE_KEY) }
    single { Geocoder(androidContext()) }
    single { SoundPoolPlayer() }
}

/** The view models of each area's screens. */
val launchModule = module {
    // Each viewModel block makes a new instance per owner, and its get() arguments come from
    // coreModule.
    viewModel { LauncherViewModel(get(), get()) }
}

val onboardingModule = module {
    viewModel { LoginViewModel(get(), get()) }
    // A parameterised view model: the screen must pass the value with parametersOf when it injects
    // it.
    viewModel { (isOnboarding: Boolean) -> AupViewModel(isOnboarding, get()) }
    viewModel { FreeCreditViewModel(get()) }
    viewModel { EmailViewModel(get()) }
    viewModel { ProfileViewModel(get(), get()) }
    viewModel { EmailVerificationViewModel(get()) }
    viewModel { PaymentViewModel(get(), get(), get()) }
    viewModel { ViewPaymentViewModel(get()) }
    // The three parameters are matched by position, so callers pass all three in this order, with
    // null for a missing error.
    viewModel { (errorCode: String?, errorMessage: String?, isOnboarding: Boolean) ->
        PaymentV2ViewModel(errorCode, errorMessage, isOnboarding, get(), get())
    }
    viewModel { PromoCodeViewModel(get()) }
    viewModel { ReferViewModel(get(), get()) }
    viewModel { ZipViewModel(get()) }
}

val homeModule = module {
    // MapCoordinator and DrawerCoordinator are singletons, so every view model given one shares
    // the same instance, even though the view models themselves are separate.
    single { MapCoordinator() }
    // Wraps the DirectionsService from coreModule.
    single { DirectionsRepository(get()) }
    viewModel { MapViewModel(get(), get(), get(), get()) }
    viewModel { SetPinViewModel(get(), get()) }
    single { DrawerCoordinator() }
    viewModel { HomeViewModel(get(), get(), get(), get(), get()) }
    viewModel { DrawerViewModel(get()) }
    viewModel { IdleViewModel(get(), get(), get(), androidContext(), get()) }
    viewModel { ItineraryViewModel(get(), get(), get(), get(), get(), get()) }
    viewModel { ItineraryWidgetViewModel(get()) }
    viewModel { MultiStopItineraryViewModel(get(), get(), get(), get(), get(), get()) }
}

val rideModule = module {
    // Its own plain OkHttpClient and a base URL under the API host, so these requests skip the API
    // Retrofit and are not signed by TokenAuthenticator.
    single { TwilioRepository(OkHttpClient(), BuildConfig.API_BASE_URL + "twilio/") }
    viewModel { FareEstimateViewModel(get()) }
    viewModel { VerifyHoldViewModel(get()) }
    viewModel { FareDetailsViewModel(get()) }
    viewModel { LookingViewModel(get()) }
    viewModel { DriverStatusViewModel(get()) }
    viewModel { OnTripViewModel(get(), get(), get()) }
    viewModel { CancelViewModel(get()) }
    viewModel { RideEndViewModel(get(), get()) }
}

val accountModule = module {
    viewModel { RideHistoryViewModel(get(), androidContext()) }
    // rideId has no default, so the screen must pass it with parametersOf.
    viewModel { (rideId: String) -> RideDetailsViewModel(rideId, get(), get()) }
    viewModel { (rideId: String) -> LostItemViewModel(rideId, get(), get()) }
    viewModel { FavoriteDriversViewModel(get()) }
    viewModel { FavoritesViewModel(get(), get(), get(), get()) }
    viewModel { GenderFilterViewModel(get(), androidContext()) }
    viewModel { HelpViewModel(get()) }
    // getOrNull takes a passed value of the expected type, or null when none was passed. This view
    // model can therefore be injected with or without that value.
    viewModel { params -> EmailToolViewModel(params.getOrNull(), get(), get()) }
}

/**
 * The list given to startKoin. A module left out of it leaves its definitions unresolvable, and
 * get() then throws at runtime.
 */
val passengerModules = listOf(coreModule, launchModule, onboardingModule, homeModule, rideModule, accountModule)
