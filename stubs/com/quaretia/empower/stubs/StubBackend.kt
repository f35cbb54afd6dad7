// The stand-in ride service's state and endpoints (see StubServer): passengers with their profile, onboarding,
// payment, places, preferences, inbox and history; a small fleet of drivers; rides from estimate to rating.
// Answers carry the fields of the app's model classes (core.model, shared.model) as Gson reads them.
package com.quaretia.empower.stubs

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

class StubPassenger(val id: String, var firstName: String, var lastName: String?, val phone: String) {
    var email: String? = null
    var emailVerified = false
    var emailCreditReceived = false
    var zip: String? = null
    var gender: String? = null
    var payment: JsonObject? = null
    var prepaidCardDisputed = false
    var agreedToAUP = false
    var deletedAt: Date? = null
    var credits = 0
    var region = "DC"
    var preferences = JsonObject().apply {
        addProperty("additionalCostPercentage", 0)
        addProperty("additionalMinutes", 0)
        addProperty("preferSameGender", false)
    }
    var places: JsonElement = com.google.gson.JsonArray()
    val favoriteDrivers = linkedSetOf<String>()
    val blockedDrivers = linkedSetOf<String>()
    val inbox = mutableListOf<Pair<String, Map<String, Any?>>>()
    val history = mutableListOf<StubRide>()
    var ride: StubRide? = null
    /** Set for a run: ride requests need the card-hold check first. */
    var requireHoldVerification = false
    /** The amount in cents held on the card once the passenger consents; a run reads it as from a statement. */
    var holdAmount: Int? = null
    var holdAttempts = 0
    var appRatingRequested = false
    /** The last email verification code sent; a run reads it as from the mailbox. */
    var emailCode: String? = null
    var emailCodeFor: String? = null
    val redeemedPromos = mutableSetOf<String>()
    val promoCode get() = "RIDE" + id.uppercase().filter { it.isLetterOrDigit() }.take(8)
}

class StubDriver(
    val id: String, val firstName: String, val gender: String, var lat: Double, var lon: Double,
    val make: String, val model: String, val color: String, val plate: String, val seats: Int, val premium: Boolean,
) {
    val xl get() = seats >= 7
    /** The driver's own phone; riders reach it through a masked number. */
    val phone get() = "+1703555" + id.filter(Char::isDigit).padStart(4, '0')
    var thumbsUp = 40
    var thumbsDown = 2
    var favoritesCount = 5
    var busy = false
}

/** A ride from its request to its end; stops are the app's Place JSON as it sent them. */
class StubRide(
    val id: String, var stops: List<JsonElement>, val largeCar: Boolean, val sameGender: Boolean,
    val favoriteDriver: Boolean, val premiumCar: Boolean,
) {
    var status = LOOKING
    var driver: StubDriver? = null
    var nextStop = 0
    var nextStopArrived = false
    var fare = 0.0
    var creditsUsed = 0
    var tip = 0.0
    var rating: String? = null
    var cancelledBy: String? = null
    var createdAt = Date()
    var pickedUpAt: Date? = null
    var endedAt: Date? = null
    var arrivedAt: Date? = null
    var lostItemReportedAt: Date? = null
    var change: MutableMap<String, Any?>? = null
    var changeStops: List<JsonElement>? = null
    var changeStartedAt = 0L

    companion object {
        const val LOOKING = "lookingForDriver"
        const val ENROUTE = "driverEnroute"
        const val ARRIVING = "driverArriving"
        const val ARRIVED = "driverArrived"
        const val PICKED_UP = "pickedUp"
        const val COMPLETED = "completed"
    }
}

object StubBackend {
    val passengers = mutableMapOf<String, StubPassenger>()
    val drivers = mutableListOf<StubDriver>()
    private val sessionKeys = mutableMapOf<String, String>()
    /** Promo codes a run adds, with the credit (cents) each awards. */
    val promoCodes = mutableMapOf<String, Int>()
    /** Set false by a run: the service is down (estimates and requests refused). */
    var systemAvailable = true
    /** The oldest app version the service still serves; a run raises it to make the app too old. */
    var minAppVersion = "1.0"

    // The stand-in's prices, in cents like every amount the service sends: a base, per mile and per minute, with a
    // minimum; premium and XL cost more.
    private const val BASE = 300.0
    private const val PER_MILE = 150.0
    private const val PER_MINUTE = 25.0
    private const val MINIMUM = 700.0
    private const val SPEED_METERS_PER_SECOND = 11.0
    private const val CREDITS_FOR_PAYMENT = 500
    private const val CREDITS_FOR_EMAIL = 500
    private const val CREDITS_FOR_REFERRAL = 1000
    private const val CREDITS_FOR_DRIVER_REFERRAL = 5000
    private const val DEFAULT_RADIUS_MILES = 10.0

    init {
        reset()
    }

    fun reset() {
        passengers.clear()
        sessionKeys.clear()
        promoCodes.clear()
        systemAvailable = true
        minAppVersion = "1.0"
        drivers.clear()
        // The fleet waits near the listed places, a few hundred metres off.
        val cars = listOf(
            Triple("Toyota", "Camry", 5), Triple("Honda", "Odyssey", 7), Triple("Tesla", "Model S", 5),
            Triple("Ford", "Fusion", 5), Triple("Chevrolet", "Suburban", 8), Triple("Lexus", "GX", 7),
        )
        val names = listOf("Maria" to "female", "James" to "male", "Aisha" to "female", "David" to "male", "Lena" to "female", "Omar" to "male")
        StubPlaces.all.forEachIndexed { index, place ->
            val (make, model, seats) = cars[index % cars.size]
            val (name, gender) = names[index % names.size]
            drivers += StubDriver(
                "driver-${index + 1}", name, gender, place.lat + 0.004, place.lon - 0.003, make, model,
                listOf("Black", "Silver", "White", "Blue")[index % 4], "RS%04d".format(1000 + index * 37), seats,
                premium = make in setOf("Tesla", "Lexus"),
            )
        }
    }

    fun seed(id: String, firstName: String, lastName: String, phone: String, onboarded: Boolean, deleted: Boolean): StubPassenger {
        val passenger = StubPassenger(id, firstName, lastName, phone)
        if (onboarded) {
            passenger.email = "${firstName.lowercase()}.${lastName.lowercase()}@mail.example"
            passenger.emailVerified = true
            passenger.emailCreditReceived = true
            passenger.zip = "20001"
            passenger.agreedToAUP = true
            passenger.payment = JsonObject().apply {
                addProperty("last4", "4242"); addProperty("id", "card_$id"); addProperty("brand", "Visa"); addProperty("cardType", "credit")
            }
        }
        if (deleted) passenger.deletedAt = Date()
        passengers[id] = passenger
        return passenger
    }

    // ---- helpers -----------------------------------------------------------------------------------------------------

    private val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    fun date(date: Date?): String? = date?.let { iso.format(it) }
    private fun later(seconds: Long) = Date(System.currentTimeMillis() + seconds * 1000)

    fun driveSeconds(meters: Double): Long = (meters / SPEED_METERS_PER_SECOND).roundToLong()

    private fun url(passenger: StubPassenger, path: String) = StubServer.baseUrl + "p/${passenger.id}/$path"
    private fun op(name: String, method: String, url: String) = mapOf("name" to name, "url" to url, "method" to method)
    private fun ok(body: Any? = null) = StubReply(200, body)
    private fun error(code: Int, message: String) = StubReply(code, mapOf("error" to message))

    /** The coordinates of a Place as the app sends it: the first object inside it with lat and lon. */
    fun coordinates(place: JsonElement?): Pair<Double, Double>? {
        if (place == null || !place.isJsonObject) return null
        val obj = place.asJsonObject
        val lon = obj.get("lon") ?: obj.get("lng") ?: obj.get("longitude")
        val lat = obj.get("lat") ?: obj.get("latitude")
        if (lat != null && lon != null && lat.isJsonPrimitive && lon.isJsonPrimitive) return lat.asDouble to lon.asDouble
        return obj.entrySet().firstNotNullOfOrNull { coordinates(it.value) }
    }

    private fun location(point: Pair<Double, Double>) = mapOf("lat" to point.first, "lon" to point.second)

    private fun meters(a: Pair<Double, Double>, b: Pair<Double, Double>) = StubPlaces.distanceMeters(a.first, a.second, b.first, b.second)

    /** A straight route through the points, a few points a stretch. */
    private fun route(points: List<Pair<Double, Double>>): List<Map<String, Double>> =
        points.zipWithNext { a, b -> (0 until 4).map { i -> a.first + (b.first - a.first) * i / 4 to a.second + (b.second - a.second) * i / 4 } }
            .flatten().plus(points.takeLast(1)).map { location(it) }

    private fun rateCard(premium: Boolean, large: Boolean): Map<String, Double> {
        val factor = (if (premium) 1.5 else 1.0) * (if (large) 1.3 else 1.0)
        return mapOf("base" to BASE * factor, "perMile" to PER_MILE * factor, "perMin" to PER_MINUTE * factor, "min" to MINIMUM * factor)
    }

    /** The fare for the stops' straight-line distance and the time to drive it. */
    private fun fare(points: List<Pair<Double, Double>>, premium: Boolean, large: Boolean): Double {
        val rate = rateCard(premium, large)
        val meters = points.zipWithNext { a, b -> meters(a, b) }.sum()
        val amount = rate.getValue("base") + rate.getValue("perMile") * meters / 1609.344 + rate.getValue("perMin") * driveSeconds(meters) / 60.0
        return max(amount, rate.getValue("min")).roundToLong().toDouble()
    }

    private fun fareJson(amount: Double, premium: Boolean, large: Boolean, credits: Int = 0) =
        mapOf("amount" to amount, "credits" to credits, "rateCard" to rateCard(premium, large))

    /** One leg per stretch between stops, each with its distance, time and arrival. */
    private fun legs(points: List<Pair<Double, Double>>, start: Date): List<Map<String, Any?>> {
        var at = start.time
        return points.zipWithNext { a, b ->
            val meters = meters(a, b)
            val seconds = driveSeconds(meters)
            at += seconds * 1000
            mapOf("distance" to meters, "duration" to seconds, "eta" to date(Date(at)))
        }
    }

    private fun nearestDriver(at: Pair<Double, Double>, passenger: StubPassenger, radiusMiles: Double, filter: (StubDriver) -> Boolean) =
        drivers.filter { !it.busy && it.id !in passenger.blockedDrivers && filter(it) }
            .map { it to meters(at, it.lat to it.lon) }
            .filter { it.second <= radiusMiles * 1609.344 }
            .minByOrNull { it.second }

    // ---- the passenger and its operations ---------------------------------------------------------------------------

    private fun status(passenger: StubPassenger): String = when (passenger.ride?.status) {
        null -> "idle"
        StubRide.PICKED_UP -> "pickedup"
        StubRide.COMPLETED -> "rideEnd"
        else -> passenger.ride!!.status
    }

    private fun operations(passenger: StubPassenger): List<Map<String, String>> {
        val u = { path: String -> url(passenger, path) }
        val ops = mutableListOf(
            op("get-passenger-passenger-id-profile", "GET", u("profile")),
            op("put-passenger-passenger-id-profile", "PUT", u("profile")),
            op("set-acceptable-use-policy", "PUT", u("acceptable-use-policy")),
            op("email", "GET", u("email")), op("email", "PUT", u("email")),
            op("zip", "GET", u("zip")), op("zip", "PUT", u("zip")),
            op("paymentToken", "GET", u("payment")), op("paymentToken", "PUT", u("payment")),
            op("put-passenger-passenger-id-payment-data", "PUT", u("payment-data")),
            op("get-paymentSetupIntent", "GET", u("payment-setup-intent")),
            op("put-paymentMethod", "PUT", u("payment-method")),
            op("get-passenger-passenger-id-places", "GET", u("places")),
            op("put-passenger-passenger-id-places", "PUT", u("places")),
            op("get-passenger-passenger-id-preferences", "GET", u("preferences")),
            op("put-passenger-passenger-id-preferences", "PUT", u("preferences")),
            op("set-session-id", "POST", u("session")),
            op("get-passenger-passenger-id-favorite-drivers", "GET", u("favorite-drivers")),
            op("get-passenger-passenger-id-ride-history", "GET", u("rides")),
            op("get-notify-lost-item-options", "GET", u("lost-item-options")),
            op("notify-lost-item", "POST", u("lost-item")),
            op("post-passenger-passenger-id-promo-redeem", "POST", u("promo-redeem")),
            op("get-passenger-passenger-id-referral-promo", "GET", u("referral-promo")),
            op("post-promos", "POST", u("promos")),
            op("get-passenger-app-rating-allowed", "GET", u("app-rating")),
            op("put-passenger-app-rating-requested", "PUT", u("app-rating")),
            op("get-email-template-by-passenger-event", "GET", u("email-template")),
            op("get-email-template-by-passenger-system-unavailable", "GET", u("email-template/system-unavailable")),
            op("delete-passenger", "DELETE", u("")),
            op("verifyHoldConsent", "POST", u("hold/consent")),
            op("verifyHoldAmounts", "POST", u("hold/amounts")),
        )
        if (!passenger.emailVerified) ops += op("post-email-verification-start", "POST", u("email-verification"))
        val ride = passenger.ride
        when (ride?.status) {
            null -> ops += listOf(
                op("put-rideEstimate", "PUT", u("estimate")), op("post-ride-route", "POST", u("route")),
                op("rideRequest", "POST", u("ride-request")), op("getLocations", "GET", u("drivers")),
            )
            StubRide.LOOKING -> ops += listOf(
                op("rideRequest", "GET", u("ride-request")), op("cancelRide", "POST", u("ride/cancel")),
                op("getLocations", "GET", u("drivers")), op("post-ride-route", "POST", u("route")),
            )
            StubRide.COMPLETED -> ops += listOf(
                op("ride", "GET", u("ride")), op("rideTransaction", "GET", u("ride/transaction")),
                op("endRide", "POST", u("ride/end")), op("tipRide", "POST", u("ride/tip")),
            )
            else -> {
                ops += listOf(
                    op("ride", "GET", u("ride")), op("cancelRide", "POST", u("ride/cancel")),
                    op("get-ride-masked-contact-numbers", "GET", u("ride/masked-numbers")),
                    op("editStopsRiderStart", "POST", u("ride/change")), op("post-ride-route", "POST", u("route")),
                )
                if (ride.change != null) ops += op("editStopsRiderDecide", "POST", u("ride/change/decision"))
            }
        }
        return ops
    }

    fun passengerJson(id: String): StubReply {
        val passenger = passengers[id] ?: return error(404, "no passenger $id")
        return ok(mapOf(
            "newMessages" to passenger.inbox.isNotEmpty(),
            "operations" to operations(passenger),
            "credits" to passenger.credits,
            "status" to status(passenger),
            "statusFlag" to (if (passenger.requireHoldVerification) "requireHoldVerification" else null),
            "inboxUrl" to url(passenger, "inbox"),
            "deleteRequestedDateTime" to date(passenger.deletedAt),
            "minAppVersion" to minAppVersion,
            "isLowRiskMultiAccount" to false,
            "region" to passenger.region,
            "currentRegion" to passenger.region,
            "systemAvailable" to systemAvailable,
            "agreedToAUP" to passenger.agreedToAUP,
        ))
    }

    fun operation(id: String, method: String, path: List<String>, request: StubRequest): StubReply {
        val p = passengers[id] ?: return error(404, "no passenger $id")
        val route = "$method /" + path.joinToString("/")
        return when {
            route == "DELETE /" -> { p.deletedAt = Date(); ok() }
            route == "GET /profile" -> ok(profile(p))
            route == "PUT /profile" -> updateProfile(p, request.json().asJsonObject)
            route == "PUT /acceptable-use-policy" -> { p.agreedToAUP = true; ok() }
            route == "GET /email" -> p.email?.let { ok(mapOf("email" to it)) } ?: error(404, "no email")
            route == "PUT /email" -> setEmail(p, request.json().asJsonObject.get("email")?.asString)
            route == "GET /zip" -> p.zip?.let { ok(mapOf("zip" to it)) } ?: error(404, "no zip")
            route == "PUT /zip" -> setZip(p, request.json().asJsonObject.get("zip")?.asString)
            route == "GET /payment" -> p.payment?.let { ok(it) } ?: error(404, "no payment method")
            route == "PUT /payment" -> setPayment(p, request.json().asJsonObject)
            route == "PUT /payment-data" -> {
                p.prepaidCardDisputed = request.json().asJsonObject.get("incorrectlyIdentifiedAsPrepaid")?.asBoolean == true
                ok()
            }
            // Unlike a SetupIntent created through Stripe, these ids, the client secret and the
            // ephemeral key are built here from the passenger id and random UUIDs, so Stripe's own
            // API does not know them.
            route == "GET /payment-setup-intent" -> ok(mapOf(
                "setupIntentId" to "seti_${p.id}", "clientSecret" to "seti_${p.id}_secret_${UUID.randomUUID()}",
                "customerId" to "cus_${p.id}", "ephemeralKey" to "ek_${UUID.randomUUID()}",
            ))
            route == "PUT /payment-method" -> {
                // The card comes from the payment processor, which has no stand-in: only a card already on file answers.
                val result = request.json().asJsonObject.get("paymentSheetResult")?.asString
                if (result == "completed" && p.payment != null) ok(p.payment) else error(409, "payment setup not completed")
            }
            route == "GET /places" -> ok(p.places)
            route == "PUT /places" -> { p.places = request.json(); ok() }
            route == "GET /preferences" -> ok(p.preferences.deepCopy().apply { p.gender?.let { addProperty("gender", it) } })
            route == "PUT /preferences" -> { p.preferences = request.json().asJsonObject; ok() }
            route == "POST /session" -> session(p, request.json().asJsonObject)
            route == "GET /favorite-drivers" -> ok(p.favoriteDrivers.mapNotNull { d -> drivers.find { it.id == d } }.map { favoriteDriver(p, it) })
            path.size == 2 && path[0] == "favorite-drivers" -> favoriteDriverChange(p, method, path[1])
            path.size == 3 && path[0] == "blocked-drivers" && method == "POST" -> { p.blockedDrivers.remove(path[1]); ok() }
            route == "GET /rides" -> ok(p.history.sortedByDescending { it.createdAt }.map { historyJson(p, it) })
            path.size == 3 && path[0] == "rides" && path[2] == "driver" && method == "GET" -> historyDriver(p, path[1])
            route == "GET /lost-item-options" -> ok(lostItemOptions())
            route == "POST /lost-item" -> lostItem(p, request.json().asJsonObject)
            route == "POST /promo-redeem" -> redeem(p, request.json().asJsonObject.get("promoCode")?.asString.orEmpty())
            route == "GET /referral-promo" -> ok(mapOf(
                "promoCode" to p.promoCode, "referralLink" to referralLink(p, null),
                "driverReferralLink" to referralLink(p, "driver"), "riderReferralLink" to referralLink(p, "rider"),
                "awardForReferringRider" to CREDITS_FOR_REFERRAL, "awardForReferringDriver" to CREDITS_FOR_DRIVER_REFERRAL,
            ))
            route == "POST /promos" -> ok(mapOf("httpLink" to referralLink(p, request.json().asJsonObject.get("kind")?.asString)))
            route == "GET /app-rating" -> ok(mapOf("ratingAllowed" to (!p.appRatingRequested && p.history.any { it.cancelledBy == null })))
            route == "PUT /app-rating" -> { p.appRatingRequested = true; ok() }
            route == "GET /email-template" -> ok(emailTemplate(p, request.query["eventName"]))
            route == "GET /email-template/system-unavailable" -> ok(emailTemplate(p, "systemUnavailable"))
            route == "POST /email-verification" -> startEmailVerification(p, request.json().asJsonObject.get("email")?.asString)
            route == "POST /email-verification/verify" -> verifyEmail(p, request.json().asJsonObject)
            route == "POST /hold/consent" -> holdConsent(p, request.json().asJsonObject.get("consented")?.asBoolean)
            route == "POST /hold/amounts" -> holdAmounts(p, request.json().asJsonObject.getAsJsonArray("amounts")?.map { it.asInt }.orEmpty())
            route == "GET /inbox" -> ok(p.inbox.map { it.second })
            path.size == 2 && path[0] == "inbox" && method == "DELETE" -> { p.inbox.removeAll { it.first == path[1] }; ok() }
            route == "GET /drivers" -> driverLocations(p, request.query)
            route == "PUT /estimate" -> estimate(p, request.json().asJsonObject)
            route == "POST /route" -> routeFor(request.json().asJsonObject)
            route == "POST /ride-request" -> requestRide(p, request.json().asJsonObject, request.query["useRiderHoldVerification"] != "false")
            route == "GET /ride-request" -> p.ride?.takeIf { it.status == StubRide.LOOKING }?.let { ok(rideJson(p, it, false)) } ?: error(404, "no ride request")
            route == "GET /ride" -> p.ride?.takeIf { it.driver != null }?.let { ok(rideJson(p, it, request.query["includeRoute"] == "true")) } ?: error(404, "no ride")
            route == "POST /ride/cancel" -> passengerCancels(p)
            route == "GET /ride/masked-numbers" -> p.ride?.driver?.let { ok(mapOf("driverMaskedNumber" to maskedNumber(p.ride!!))) } ?: error(404, "no driver")
            route == "POST /ride/change" -> startRideChange(p, request.json().asJsonObject)
            route == "POST /ride/change/decision" -> riderDecides(p, request.json().asJsonObject)
            route == "GET /ride/transaction" -> p.ride?.takeIf { it.status == StubRide.COMPLETED }?.let { transaction(it) } ?: error(404, "no completed ride")
            route == "POST /ride/end" -> endRide(p, request.json().asJsonObject, finish = true)
            route == "POST /ride/tip" -> endRide(p, request.json().asJsonObject, finish = false)
            else -> error(404, "no route $route")
        }
    }

    // ---- profile and onboarding --------------------------------------------------------------------------------------

    private fun profile(p: StubPassenger) = mapOf(
        "email" to p.email, "emailIsVerified" to p.emailVerified, "emailCreditReceived" to p.emailCreditReceived,
        "zip" to p.zip, "firstName" to p.firstName, "lastName" to p.lastName, "gender" to p.gender,
        "message" to "", "creditsForPayment" to CREDITS_FOR_PAYMENT, "creditsForEmail" to CREDITS_FOR_EMAIL,
        "creditsForReferral" to CREDITS_FOR_REFERRAL, "creditsForDriverReferral" to CREDITS_FOR_DRIVER_REFERRAL,
        "shouldShowPromoOnboarding" to (p.redeemedPromos.isEmpty()),
    )

    private fun updateProfile(p: StubPassenger, body: JsonObject): StubReply {
        val first = body.get("firstName")?.asString?.trim().orEmpty()
        val last = body.get("lastName")?.asString?.trim().orEmpty()
        if (first.isEmpty() || last.isEmpty()) return error(400, "first and last name are required")
        p.firstName = first
        p.lastName = last
        body.get("zip")?.takeIf { !it.isJsonNull }?.asString?.let { if (!setZip(p, it).isOk()) return error(400, "invalid zip") }
        body.get("gender")?.takeIf { !it.isJsonNull }?.asString?.let { p.gender = it }
        body.get("email")?.takeIf { !it.isJsonNull }?.asString?.let { email -> if (email != p.email) setEmail(p, email) }
        return ok()
    }

    private fun StubReply.isOk() = code == 200

    private fun setEmail(p: StubPassenger, email: String?): StubReply {
        if (email == null || !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return error(400, "invalid email")
        if (email != p.email) p.emailVerified = false
        p.email = email
        return ok()
    }

    private fun setZip(p: StubPassenger, zip: String?): StubReply {
        if (zip == null || !Regex("\\d{5}").matches(zip)) return error(400, "invalid zip")
        p.zip = zip
        return ok()
    }

    private fun setPayment(p: StubPassenger, card: JsonObject): StubReply {
        if (card.get("last4")?.asString?.matches(Regex("\\d{4}")) != true || card.get("id")?.asString.isNullOrEmpty())
            return StubReply(400, mapOf("error" to "invalid card"))
        if (card.get("cardType")?.takeIf { !it.isJsonNull }?.asString == "prepaid" && !p.prepaidCardDisputed)
            return StubReply(422, mapOf("error" to "Prepaid cards are not accepted."))
        p.payment = card
        return ok(mapOf("error" to null))
    }

    private fun session(p: StubPassenger, body: JsonObject): StubReply {
        val key = body.get("sessionKey")?.asString ?: return error(400, "no session key")
        val holder = sessionKeys.getOrPut(key) { p.id }
        return if (holder != p.id) error(409, "This device is already used by another account.") else ok()
    }

    private fun startEmailVerification(p: StubPassenger, email: String?): StubReply {
        if (!setEmail(p, email).isOk()) return error(400, "invalid email")
        p.emailCode = "%06d".format((0..999_999).random())
        p.emailCodeFor = email
        return ok(mapOf("verifyPostUrl" to url(p, "email-verification/verify")))
    }

    private fun verifyEmail(p: StubPassenger, body: JsonObject): StubReply {
        val verified = p.emailCode != null && body.get("code")?.asString == p.emailCode && body.get("email")?.asString == p.emailCodeFor
        if (verified) {
            p.email = p.emailCodeFor
            p.emailVerified = true
            p.emailCode = null
            if (!p.emailCreditReceived) {
                p.emailCreditReceived = true
                p.credits += CREDITS_FOR_EMAIL
            }
        }
        return ok(mapOf("verified" to verified))
    }

    private fun holdConsent(p: StubPassenger, consented: Boolean?): StubReply {
        if (consented == null) return error(400, "no answer")
        if (consented && p.holdAmount == null) {
            p.holdAmount = (1..99).random()
            p.holdAttempts = 0
        }
        return ok()
    }

    private fun holdAmounts(p: StubPassenger, amounts: List<Int>): StubReply {
        val held = p.holdAmount ?: return ok(mapOf("verified" to null, "canRetry" to false))
        if (held in amounts) {
            p.requireHoldVerification = false
            p.holdAmount = null
            return ok(mapOf("verified" to true, "canRetry" to false))
        }
        p.holdAttempts++
        return ok(mapOf("verified" to false, "canRetry" to (p.holdAttempts < 3)))
    }

    private fun redeem(p: StubPassenger, code: String): StubReply {
        val normalized = code.trim().uppercase()
        val owner = passengers.values.firstOrNull { it.promoCode == normalized }
        val award = promoCodes[normalized] ?: owner?.let { CREDITS_FOR_REFERRAL }
            ?: return ok(mapOf("status" to "invalid"))
        if (owner == p || normalized in p.redeemedPromos || (owner != null && p.redeemedPromos.any { c -> passengers.values.any { it.promoCode == c } }))
            return ok(mapOf("status" to "ineligible"))
        p.redeemedPromos += normalized
        p.credits += award
        return ok(mapOf("status" to "success", "amountAwarded" to award))
    }

    private fun referralLink(p: StubPassenger, kind: String?) =
        StubServer.baseUrl + "r/${p.promoCode}" + (kind?.let { "?kind=$it" } ?: "")

    private fun emailTemplate(p: StubPassenger, event: String?) = mapOf(
        "recipients" to listOf("council@${p.region.lowercase()}.gov.example"),
        "ccRecipients" to emptyList<String>(),
        "bccRecipients" to emptyList<String>(),
        "subject" to "Keep rideshare running in ${p.region}",
        "plainContent" to "Dear council member,\n\nI rely on rideshare to get around ${p.region}. Please keep it available.\n\n${p.firstName} ${p.lastName}",
        "htmlContent" to "<p>Dear council member,</p><p>I rely on rideshare to get around ${p.region}. Please keep it available.</p><p>${p.firstName} ${p.lastName}</p>",
        "event" to event,
        "contacts" to mapOf(
            "info" to listOf(mapOf("formattedPhone" to "(202) 555-0100", "email" to "council@${p.region.lowercase()}.gov.example")),
            "shareMsg" to "I asked the ${p.region} council to keep rideshare running. You can too!",
        ),
    )

    // ---- drivers, favourites, history ------------------------------------------------------------------------------

    private fun favoriteDriver(p: StubPassenger, d: StubDriver) = mapOf(
        "thumbsUp" to d.thumbsUp, "thumbsDown" to d.thumbsDown, "favoritesCount" to d.favoritesCount,
        "name" to d.firstName, "imgUrl" to StubServer.baseUrl + "img/drivers/${d.id}.png", "url" to url(p, "favorite-drivers/${d.id}"),
    )

    private fun favoriteDriverChange(p: StubPassenger, method: String, driverId: String): StubReply {
        val driver = drivers.find { it.id == driverId } ?: return error(404, "no driver $driverId")
        when (method) {
            "PUT" -> if (p.favoriteDrivers.add(driverId)) driver.favoritesCount++
            "DELETE" -> if (p.favoriteDrivers.remove(driverId)) driver.favoritesCount--
            else -> return error(405, method)
        }
        return ok()
    }

    private fun driverInfo(p: StubPassenger, d: StubDriver) = mapOf(
        "name" to d.firstName, "firstName" to d.firstName, "imgUrl" to StubServer.baseUrl + "img/drivers/${d.id}.png",
        "isFavorite" to (d.id in p.favoriteDrivers), "thumbsUp" to d.thumbsUp, "thumbsDown" to d.thumbsDown,
        "favoritesCount" to d.favoritesCount, "location" to location(d.lat to d.lon), "phoneNumber" to d.phone,
        "vehicleInfo" to mapOf(
            "numSeatBelts" to d.seats, "color" to d.color, "plate" to d.plate, "make" to d.make, "model" to d.model,
            "premium" to d.premium, "isXl" to d.xl,
        ),
    )

    private fun historyDriver(p: StubPassenger, rideId: String): StubReply {
        val driver = p.history.find { it.id == rideId }?.driver ?: return error(404, "no driver for ride $rideId")
        return ok(mapOf(
            "firstName" to driver.firstName, "imgUrl" to mapOf("imageUrl" to StubServer.baseUrl + "img/drivers/${driver.id}.png"),
            "isFavorite" to (driver.id in p.favoriteDrivers), "isBlocked" to (driver.id in p.blockedDrivers),
        ))
    }

    private fun historyJson(p: StubPassenger, ride: StubRide): Map<String, Any?> {
        val points = ride.stops.mapNotNull { coordinates(it) }
        val meters = points.zipWithNext { a, b -> meters(a, b) }.sum()
        val start = ride.pickedUpAt ?: ride.createdAt
        val end = ride.endedAt ?: start
        val pickedUp = ride.pickedUpAt != null
        val cancelled = ride.cancelledBy != null
        val charged = if (cancelled) 0.0 else ride.fare
        val driver = ride.driver
        return mapOf(
            "rideId" to ride.id, "stops" to ride.stops,
            "startTime" to date(start), "endTime" to date(end), "etaPickup" to date(ride.arrivedAt ?: start),
            "etaDestination" to date(end), "etaDestinationSeconds" to ((end.time - start.time) / 1000).toInt(),
            "actualDistance" to (if (pickedUp) meters else 0.0),
            "riderPaidTotal" to (charged + ride.tip - ride.creditsUsed),
            "lostItemReportedAt" to date(ride.lostItemReportedAt), "lastModified" to date(ride.lostItemReportedAt ?: end),
            "cancelledBy" to ride.cancelledBy, "isRideCancelled" to cancelled, "isRideRefunded" to false,
            "isPassengerPickedUp" to pickedUp, "isCancelledPrePickup" to (cancelled && !pickedUp),
            "fare" to fareJson(charged, ride.premiumCar, ride.largeCar, ride.creditsUsed),
            "nextStop" to null,
            "cost" to mapOf(
                "charges" to charged, "chargedPrice" to charged - ride.creditsUsed, "tip" to ride.tip, "tolls" to 0.0,
                "taxes" to 0.0, "creditUsed" to ride.creditsUsed, "originalCreditUsed" to ride.creditsUsed,
                "originalCharges" to charged, "quotedFare" to ride.fare, "promoDiscount" to 0.0,
                "cancellationFee" to (if (cancelled) 0.0 else null), "isRideCancelled" to cancelled, "isRideRefunded" to false,
            ),
            "driverInfoOperation" to driver?.let { op("get-ride-driver-info", "GET", url(p, "rides/${ride.id}/driver")) },
            "addFavoriteDriverOperation" to driver?.let { op("add-favorite-driver", "PUT", url(p, "favorite-drivers/${it.id}")) },
            "deleteFavoriteDriverOperation" to driver?.let { op("delete-favorite-driver", "DELETE", url(p, "favorite-drivers/${it.id}")) },
            "unblockDriverOperation" to driver?.let { op("unblock-driver", "POST", url(p, "blocked-drivers/${it.id}/unblock")) },
        )
    }

    private fun lostItemOptions() = mapOf(
        "itemTypeOptions" to listOf("Phone", "Wallet", "Keys", "Bag", "Other"),
        "itemLocationOptions" to listOf("Back seat", "Front seat", "Trunk", "Don't know"),
        "otherItemType" to "Other",
        "maxOtherDescriptionLength" to 200,
    )

    private fun lostItem(p: StubPassenger, body: JsonObject): StubReply {
        val options = lostItemOptions()
        val ride = p.history.find { it.id == body.get("rideId")?.asString } ?: return error(404, "no such ride")
        val type = body.get("itemType")?.asString
        val description = body.get("otherItemDescription")?.takeIf { !it.isJsonNull }?.asString
        if (type !in options.getValue("itemTypeOptions") as List<*> || body.get("itemLocation")?.asString !in options.getValue("itemLocationOptions") as List<*>)
            return error(400, "unknown item type or location")
        if ((description?.length ?: 0) > 200 || (type == "Other" && description.isNullOrBlank())) return error(400, "bad description")
        ride.lostItemReportedAt = Date()
        return ok(mapOf("driverNotification" to (ride.driver != null)))
    }

    // ---- estimate, request, ride -----------------------------------------------------------------------------------

    private fun driverLocations(p: StubPassenger, query: Map<String, String>): StubReply {
        val lat = query["lat"]?.toDoubleOrNull() ?: return error(400, "lat and lon are required")
        val lon = query["lon"]?.toDoubleOrNull() ?: return error(400, "lat and lon are required")
        val radius = query["radius"]?.toDoubleOrNull()?.takeIf { it > 0 } ?: DEFAULT_RADIUS_MILES
        val found = drivers.filter { d ->
            !d.busy && d.id !in p.blockedDrivers &&
                StubPlaces.distanceMeters(lat, lon, d.lat, d.lon) <= radius * 1609.344 &&
                (query["largeCar"] != "true" || d.xl) && (query["premiumCar"] != "true" || d.premium) &&
                (query["favoriteOf"] == null || d.id in p.favoriteDrivers) && (query["gender"] == null || d.gender == query["gender"])
        }
        return ok(found.map { mapOf("id" to it.id, "location" to location(it.lat to it.lon), "isVehiclePremium" to it.premium, "isVehicleXL" to it.xl) })
    }

    private fun matches(p: StubPassenger, large: Boolean, premium: Boolean, favorite: Boolean, sameGender: Boolean) = { d: StubDriver ->
        (!large || d.xl) && (!premium || d.premium) && (!favorite || d.id in p.favoriteDrivers) && (!sameGender || d.gender == p.gender)
    }

    private fun estimate(p: StubPassenger, body: JsonObject): StubReply {
        val stops = body.getAsJsonArray("stops")?.toList().orEmpty()
        val points = stops.mapNotNull { coordinates(it) }
        if (points.size < 2 || points.size != stops.size) return error(400, "at least two stops with locations are needed")
        val large = body.get("largeCar")?.asBoolean == true
        val premium = body.get("premiumCar")?.asBoolean == true
        val filter = matches(p, large, premium, body.get("favoriteDriver")?.asBoolean == true, body.get("sameGender")?.asBoolean == true)
        val nearest = nearestDriver(points.first(), p, DEFAULT_RADIUS_MILES, filter)
        val pickup = nearest?.let { later(driveSeconds(it.second)) }
        val legs = legs(points, pickup ?: Date())
        val amount = fare(points, premium, large)
        val credit = min(p.credits, amount.toInt())
        return ok(mapOf(
            "stops" to stops, "legs" to legs, "etaPickup" to date(pickup), "etaDestination" to legs.last()["eta"],
            "fare" to fareJson(amount, premium, large, credit), "serviceAvailable" to (nearest != null), "credit" to credit,
            "totalDueFromPassenger" to max(0.0, amount - credit), "totalToDriver" to amount,
            "route" to (if (body.get("includeRoute")?.asBoolean == true) route(points) else null),
            "systemAvailable" to systemAvailable, "hideUnsubsidizedFare" to false,
        ))
    }

    private fun routeFor(body: JsonObject): StubReply {
        val stops = body.getAsJsonArray("stops")?.toList().orEmpty()
        val points = stops.mapNotNull { coordinates(it) }
        if (points.size < 2 || points.size != stops.size) return error(400, "at least two stops with locations are needed")
        return ok(mapOf("stops" to stops, "legs" to legs(points, Date()), "route" to route(points)))
    }

    private fun requestRide(p: StubPassenger, body: JsonObject, useHoldVerification: Boolean): StubReply {
        fun refused(code: Int, errorCode: String, message: String) = StubReply(code, mapOf("errorCode" to errorCode, "errorMessage" to message))
        if (!systemAvailable) return refused(503, "other", "The service is not available right now.")
        if (p.ride != null) return refused(409, "other", "A ride is already under way.")
        if (!p.agreedToAUP) return StubReply(422, mapOf("errorCode" to "AUPError", "error" to "Accept the acceptable use policy to request a ride."))
        if (p.payment == null) return refused(402, "noPaymentMethod", "Add a payment method to request a ride.")
        if (p.requireHoldVerification && useHoldVerification) return refused(402, "holdVerificationRequired", "Verify your card to request a ride.")
        val stops = body.getAsJsonArray("stops")?.toList().orEmpty()
        if (stops.size < 2 || stops.any { coordinates(it) == null }) return refused(400, "other", "At least two stops are needed.")
        p.ride = StubRide(
            UUID.randomUUID().toString(), stops, body.get("largeCar")?.asBoolean == true, body.get("sameGender")?.asBoolean == true,
            body.get("favoriteDriver")?.asBoolean == true, body.get("premiumCar")?.asBoolean == true,
        ).apply { fare = fare(stops.mapNotNull { coordinates(it) }, premiumCar, largeCar) }
        return ok()
    }

    private fun rideJson(p: StubPassenger, ride: StubRide, includeRoute: Boolean): Map<String, Any?> {
        val points = ride.stops.mapNotNull { coordinates(it) }
        val driver = ride.driver
        // Arrival times: the pickup from the driver's position, then each stop after the previous one.
        val pickedUp = ride.status == StubRide.PICKED_UP || ride.status == StubRide.COMPLETED
        val etas = MutableList<Date?>(points.size) { null }
        var at = System.currentTimeMillis()
        var from = driver?.let { it.lat to it.lon }
        for (index in points.indices) {
            if (pickedUp && index < ride.nextStop) continue
            if (from != null) at += driveSeconds(meters(from, points[index])) * 1000
            etas[index] = if (from != null) Date(at) else null
            from = points[index]
        }
        val ahead = if (pickedUp) points.drop(ride.nextStop) else points.take(1)
        return mapOf(
            "id" to ride.id, "status" to ride.status, "stops" to ride.stops,
            "legs" to points.indices.map { index ->
                mapOf("eta" to date(etas[index]), "distance" to (if (index > 0) meters(points[index - 1], points[index]) else 0.0))
            },
            "nextStop" to (if (ride.status == StubRide.PICKED_UP) mapOf("index" to ride.nextStop, "status" to if (ride.nextStopArrived) "Arrived" else "Enroute") else null),
            "driverInfo" to driver?.let { driverInfo(p, it) },
            "fare" to fareJson(ride.fare, ride.premiumCar, ride.largeCar, ride.creditsUsed),
            "tollAmount" to 0.0,
            "noShowTimeout" to date(ride.arrivedAt?.let { Date(it.time + 5 * 60_000) }),
            "rideChange" to ride.change?.let { changeJson(it, ride) },
            "isChainedRide" to false,
            "route" to (if (includeRoute && driver != null) route(listOf(driver.lat to driver.lon) + ahead) else null),
            "largeCar" to ride.largeCar, "sameGender" to ride.sameGender, "favoriteDriver" to ride.favoriteDriver, "premiumCar" to ride.premiumCar,
        )
    }

    /**
     * Unlike Twilio's Proxy, which gives out numbers from the account's pool, this builds the
     * number from the ride id's hash modulo 10,000. One ride always gets the same number, and two
     * rides can get the same one.
     */
    private fun maskedNumber(ride: StubRide) = "+1202555" + "%04d".format(ride.id.hashCode().mod(10_000))

    /** The Twilio proxy: the masked number (plain text) of the ride under way with the driver of [phone]. */
    fun twilioMaskedNumber(phone: String?): StubReply = passengers.values.mapNotNull { it.ride }
        .firstOrNull { it.driver?.phone == phone && it.status != StubRide.COMPLETED }
        ?.let { StubReply(200, maskedNumber(it)) } ?: error(404, "no ride under way with the driver at $phone")

    private fun finish(p: StubPassenger, ride: StubRide) {
        ride.endedAt = Date()
        ride.driver?.busy = false
        p.history += ride
        p.ride = null
    }

    private fun passengerCancels(p: StubPassenger): StubReply {
        val ride = p.ride ?: return error(404, "no ride")
        if (ride.status == StubRide.COMPLETED) return error(409, "the ride is over")
        ride.cancelledBy = "Passenger"
        finish(p, ride)
        return ok()
    }

    fun driverCancels(passengerId: String): Boolean {
        val p = passengers[passengerId] ?: return false
        val ride = p.ride?.takeIf { it.driver != null && it.status != StubRide.COMPLETED } ?: return false
        val type = when (ride.status) {
            StubRide.PICKED_UP -> "driverInRideCancellation"
            StubRide.ARRIVED -> "driverPostArriveCancellation"
            else -> "driverPreArriveCancellation"
        }
        ride.cancelledBy = "Driver"
        finish(p, ride)
        val messageId = UUID.randomUUID().toString()
        p.inbox += messageId to mapOf("type" to type, "timestamp" to date(Date()), "deleteUrl" to url(p, "inbox/$messageId"))
        return true
    }

    /** Dispatch's next step for the passenger's ride; returns the passenger's status after it. */
    fun advance(passengerId: String): String {
        val p = passengers[passengerId] ?: return "unknown"
        val ride = p.ride ?: return status(p)
        val points = ride.stops.mapNotNull { coordinates(it) }
        val driver = ride.driver
        when (ride.status) {
            StubRide.LOOKING -> {
                val found = nearestDriver(points.first(), p, DEFAULT_RADIUS_MILES * 3, matches(p, ride.largeCar, ride.premiumCar, ride.favoriteDriver, ride.sameGender))
                if (found != null) {
                    ride.driver = found.first.apply { busy = true }
                    ride.status = StubRide.ENROUTE
                }
            }
            StubRide.ENROUTE -> {
                driver!!.moveTowards(points.first(), 0.85)
                ride.status = StubRide.ARRIVING
            }
            StubRide.ARRIVING -> {
                driver!!.moveTowards(points.first(), 1.0)
                ride.arrivedAt = Date()
                ride.status = StubRide.ARRIVED
            }
            StubRide.ARRIVED -> {
                ride.pickedUpAt = Date()
                ride.nextStop = 1
                ride.nextStopArrived = false
                ride.status = StubRide.PICKED_UP
            }
            StubRide.PICKED_UP -> {
                driver!!.moveTowards(points[ride.nextStop], 1.0)
                when {
                    ride.nextStop == points.lastIndex -> complete(p, ride)
                    !ride.nextStopArrived -> ride.nextStopArrived = true
                    else -> { ride.nextStop++; ride.nextStopArrived = false }
                }
            }
        }
        return status(p)
    }

    private fun StubDriver.moveTowards(target: Pair<Double, Double>, fraction: Double) {
        lat += (target.first - lat) * fraction
        lon += (target.second - lon) * fraction
    }

    private fun complete(p: StubPassenger, ride: StubRide) {
        ride.status = StubRide.COMPLETED
        ride.fare = fare(ride.stops.mapNotNull { coordinates(it) }, ride.premiumCar, ride.largeCar)
        ride.creditsUsed = min(p.credits, ride.fare.toInt())
        p.credits -= ride.creditsUsed
    }

    private fun transaction(ride: StubRide) = ok(mapOf(
        "totalFare" to fareJson(ride.fare, ride.premiumCar, ride.largeCar, ride.creditsUsed),
        "credits" to ride.creditsUsed,
    ))

    private fun endRide(p: StubPassenger, body: JsonObject, finish: Boolean): StubReply {
        val ride = p.ride?.takeIf { it.status == StubRide.COMPLETED } ?: p.history.lastOrNull()?.takeIf { !finish && it.cancelledBy == null }
            ?: return error(404, "no completed ride")
        val tip = body.get("tip")?.asDouble ?: 0.0
        if (tip < 0) return error(400, "negative tip")
        ride.tip = tip
        ride.rating = body.get("rating")?.asString
        val driver = ride.driver!!
        when (ride.rating) {
            "thumbsUp" -> driver.thumbsUp++
            "thumbsDown" -> { driver.thumbsDown++; p.blockedDrivers += driver.id }
        }
        if (body.get("isFavorite")?.asBoolean == true && p.favoriteDrivers.add(driver.id)) driver.favoritesCount++
        if (finish && p.ride == ride) finish(p, ride)
        return ok()
    }

    // ---- ride change -------------------------------------------------------------------------------------------------

    private const val CHANGE_TIMEOUT_SECONDS = 30

    private fun changeJson(change: Map<String, Any?>, ride: StubRide): Map<String, Any?> {
        val elapsed = ((System.currentTimeMillis() - ride.changeStartedAt) / 1000).toInt()
        val status = change["status"]
        val remaining = max(0, CHANGE_TIMEOUT_SECONDS - elapsed)
        val timedOut = remaining == 0 && status == "New"
        val shown = if (timedOut) "RiderTimeout" else status
        return change + mapOf(
            "status" to shown, "timeoutPeriod" to CHANGE_TIMEOUT_SECONDS, "timeoutRemaining" to remaining,
            "isInProgress" to (shown == "New" || shown == "RiderAccepted" || shown == "AcceptedNoConsent"),
        )
    }

    private fun startRideChange(p: StubPassenger, body: JsonObject): StubReply {
        val ride = p.ride?.takeIf { it.driver != null && it.status != StubRide.COMPLETED } ?: return error(404, "no ride")
        val stops = body.getAsJsonArray("stops")?.toList().orEmpty()
        val points = stops.mapNotNull { coordinates(it) }
        if (points.size < 2 || points.size != stops.size) return error(400, "at least two stops with locations are needed")
        val amount = fare(points, ride.premiumCar, ride.largeCar)
        val needsConsent = amount > ride.fare
        ride.changeStops = stops
        ride.changeStartedAt = System.currentTimeMillis()
        ride.change = mutableMapOf(
            "changeId" to UUID.randomUUID().toString(), "fareAmount" to amount,
            "status" to if (needsConsent) "New" else "AcceptedNoConsent", "needsConsent" to needsConsent,
            "stops" to stops, "legs" to legs(points, Date()),
        )
        return ok(changeJson(ride.change!!, ride))
    }

    private fun riderDecides(p: StubPassenger, body: JsonObject): StubReply {
        val ride = p.ride ?: return error(404, "no ride")
        val change = ride.change?.takeIf { it["changeId"] == body.get("changeId")?.asString } ?: return error(404, "no such change")
        val decision = body.get("decision")?.asString
        // The rider's own countdown may end a moment after this one; its timeout is still taken.
        if (change["status"] != "New" || (decision != "RiderTimeout" && changeJson(change, ride)["status"] != "New")) return error(409, "the change is no longer open")
        change["status"] = when (decision) {
            "RiderAccepted", "RiderRejected", "RiderTimeout" -> decision
            else -> return error(400, "decision must be RiderAccepted, RiderRejected or RiderTimeout")
        }
        return ok()
    }

    fun driverDecides(passengerId: String, accept: Boolean): Boolean {
        val ride = passengers[passengerId]?.ride ?: return false
        val change = ride.change?.takeIf { it["status"] == "RiderAccepted" || it["status"] == "AcceptedNoConsent" } ?: return false
        change["status"] = if (accept) "DriverAccepted" else "DriverRejected"
        if (accept) {
            ride.stops = ride.changeStops!!
            ride.fare = change["fareAmount"] as Double
        }
        return true
    }
}
