// Stand-in for the ride service's servers (its REST API, its OAuth2 sign-in token endpoint, its Twilio masked-number
// proxy) and for Google's Directions web API, none of which can be had here: the JDK's HttpServer on loopback at the port of
// BuildConfig.API_BASE_URL, keeping its state in memory (StubBackend). Dispatch, which moves a ride along and
// cancels for a driver, isn't rebuilt: runs and tests call advanceRide / driverCancels (or POST /control/...).
package com.quaretia.empower.stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.maps.internal.PolylineEncoding
import com.quaretia.empower.passenger.BuildConfig
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import com.google.maps.model.LatLng as MapsLatLng

/** One HTTP request as the routes see it: path segments after the base URL, query, body. */
class StubRequest(
    val method: String, val path: List<String>, val query: Map<String, String>, val body: String, val authorization: String?,
) {
    /** The body as JSON; a JSON string holding JSON (a String @Body through Gson) is opened too. */
    fun json(): JsonElement {
        val element = JsonParser.parseString(body.ifBlank { "null" })
        return if (element.isJsonPrimitive && element.asJsonPrimitive.isString) JsonParser.parseString(element.asString) else element
    }

    fun form(): Map<String, String> = parseQuery(body)
}

class StubReply(val code: Int, val body: Any? = null)

internal fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    val (key, value) = (it.split('=', limit = 2) + "").take(2)
    URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
}

object StubServer {
    private var server: HttpServer? = null
    private val random = SecureRandom()
    private val secret = ByteArray(32).also { random.nextBytes(it) }
    private val codes = mutableMapOf<String, String>()
    private val refreshTokens = mutableMapOf<String, String>()
    internal val gson = Gson()

    /** The API base that the app is built against, e.g. http://127.0.0.1:8089/ */
    val baseUrl: String get() = BuildConfig.API_BASE_URL
    private val basePath get() = URI(baseUrl).path.trimEnd('/')

    /** Starts listening (once); the state starts empty. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (server != null) return
        val uri = URI(baseUrl)
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName(uri.host), uri.port), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            executor = Executors.newCachedThreadPool { Thread(it, "stub-server").apply { isDaemon = true } }
            start()
        }
    }

    /** Stops listening and forgets every passenger, ride and token. */
    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        synchronized(StubBackend) {
            StubBackend.reset()
            codes.clear()
            refreshTokens.clear()
        }
    }

    // ---- the API for runs and tests --------------------------------------------------------------------------------

    /** A passenger the server knows; onboarded means card, email (verified), zip and the use policy are done. */
    @JvmStatic
    @JvmOverloads
    fun seedPassenger(
        id: String,
        firstName: String = "Alex",
        lastName: String = "Rider",
        phone: String = "+12025550123",
        onboarded: Boolean = true,
        deleted: Boolean = false,
    ): StubPassenger = synchronized(StubBackend) { StubBackend.seed(id, firstName, lastName, phone, onboarded, deleted) }

    @JvmStatic
    fun passenger(id: String): StubPassenger? = synchronized(StubBackend) { StubBackend.passengers[id] }

    /** The code the sign-in page hands back in its redirect for this passenger (single use). */
    @JvmStatic
    fun signInCode(passengerId: String): String = synchronized(StubBackend) {
        token(16).also { codes[it] = passengerId }
    }

    /** Dispatch: the passenger's ride takes its next step; returns the passenger's status after it. */
    @JvmStatic
    fun advanceRide(passengerId: String): String = synchronized(StubBackend) { StubBackend.advance(passengerId) }

    /** Dispatch: the driver cancels the passenger's ride. */
    @JvmStatic
    fun driverCancels(passengerId: String) = synchronized(StubBackend) { StubBackend.driverCancels(passengerId) }

    /** Dispatch: the driver answers the rider's pending change of stops. */
    @JvmStatic
    fun driverDecidesRideChange(passengerId: String, accept: Boolean) =
        synchronized(StubBackend) { StubBackend.driverDecides(passengerId, accept) }

    /** Moves a driver of the fleet (StubBackend.drivers). */
    @JvmStatic
    fun placeDriver(driverId: String, lat: Double, lon: Double) = synchronized(StubBackend) {
        StubBackend.drivers.first { it.id == driverId }.apply { this.lat = lat; this.lon = lon }
    }

    /** Sets the device location (StubLocation). */
    @JvmStatic
    fun setLocation(lat: Double, lon: Double) = StubLocation.set(lat, lon)

    // ---- HTTP --------------------------------------------------------------------------------------------------------

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.rawPath.removePrefix(basePath).split('/')
                .filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
            val request = StubRequest(
                exchange.requestMethod, path, parseQuery(exchange.requestURI.rawQuery),
                exchange.requestBody.readBytes().toString(Charsets.UTF_8), exchange.requestHeaders.getFirst("Authorization"),
            )
            synchronized(StubBackend) { route(request) }
        } catch (e: Exception) {
            StubReply(500, mapOf("error" to e.toString()))
        }
        val text = reply.body as? String
        val image = reply.body as? ByteArray
        val bytes = image ?: text?.toByteArray() ?: reply.body?.let { gson.toJson(it).toByteArray() } ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", when {
            image != null -> "image/png"
            text != null -> "text/plain; charset=utf-8"
            else -> "application/json; charset=utf-8"
        })
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun route(request: StubRequest): StubReply {
        val path = request.path
        return when {
            path.isEmpty() -> StubReply(404)
            path[0] == "auth" && request.method == "POST" -> tokenEndpoint(request.form())
            path[0] == "maps" && path.lastOrNull() == "json" && path.getOrNull(path.size - 2) == "directions" -> directions(request.query)
            path == listOf("twilio", "masked-number") && request.method == "GET" -> StubBackend.twilioMaskedNumber(request.query["phone"])
            path.size == 3 && path[0] == "img" && path[1] == "drivers" && request.method == "GET" -> driverPhoto(path[2].removeSuffix(".png"))
            path[0] == "control" && path.size == 3 && request.method == "POST" -> control(path[1], path[2])
            path[0] == "p" && path.size >= 2 -> signedIn(request, path[1]) { StubBackend.operation(path[1], request.method, path.drop(2), request) }
            path.size == 1 && request.method == "GET" -> signedIn(request, path[0]) { StubBackend.passengerJson(path[0]) }
            else -> StubReply(404)
        }
    }

    /** The photo at a driver's imgUrl: one placeholder for every driver, a solid circle drawn once. */
    private val placeholderPhoto: ByteArray by lazy {
        val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().apply { color = Color(0x5C6BC0); fillOval(0, 0, 96, 96); dispose() }
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun driverPhoto(driverId: String) =
        if (StubBackend.drivers.any { it.id == driverId }) StubReply(200, placeholderPhoto) else StubReply(404)

    private fun control(passengerId: String, action: String): StubReply {
        StubBackend.passengers[passengerId] ?: return StubReply(404)
        return when (action) {
            "advance" -> StubReply(200, mapOf("status" to StubBackend.advance(passengerId)))
            "driver-cancel" -> StubReply(200, mapOf("cancelled" to StubBackend.driverCancels(passengerId)))
            "driver-accepts-change" -> StubReply(200, mapOf("decided" to StubBackend.driverDecides(passengerId, true)))
            "driver-rejects-change" -> StubReply(200, mapOf("decided" to StubBackend.driverDecides(passengerId, false)))
            else -> StubReply(404)
        }
    }

    // ---- OAuth2 token endpoint ------------------------------------------------------------------------------------

    private fun tokenEndpoint(form: Map<String, String>): StubReply {
        // The form's client_id, redirect_uri and any PKCE code_verifier are never looked at here.
        // An OAuth 2.0 token endpoint checks redirect_uri against the authorization request, and
        // checks code_verifier when PKCE was used.
        val passengerId = when (form["grant_type"]) {
            "authorization_code" -> codes.remove(form["code"])
            "refresh_token" -> refreshTokens[form["refresh_token"]]
            else -> return StubReply(400, mapOf("error" to "unsupported_grant_type"))
        }
        val passenger = passengerId?.let { StubBackend.passengers[it] }
            ?: return StubReply(400, mapOf("error" to "invalid_grant", "error_description" to "unknown or used code"))
        val refresh = token(24).also { refreshTokens[it] = passenger.id }
        val accessToken = jwt(passenger)
        return StubReply(200, mapOf(
            "access_token" to accessToken, "id_token" to accessToken, "token_type" to "Bearer",
            "expires_in" to 3600, "refresh_token" to refresh, "scope" to form["scope"],
        ))
    }

    /** The ride API answers only the passenger's own unexpired access token. */
    private fun signedIn(request: StubRequest, passengerId: String, answer: () -> StubReply): StubReply {
        val claims = request.authorization?.removePrefix("Bearer ")?.let { verify(it) }
        val now = System.currentTimeMillis() / 1000
        return if (claims != null && claims.get("sub")?.asString == passengerId && (claims.get("exp")?.asLong ?: 0) > now) answer()
        else StubReply(401, mapOf("error" to "unauthorized"))
    }

    private fun verify(token: String) = token.split('.').takeIf { it.size == 3 }?.let { (header, payload, signature) ->
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        val expected = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal("$header.$payload".toByteArray()))
        if (expected != signature) null
        else JsonParser.parseString(String(Base64.getUrlDecoder().decode(payload))).asJsonObject
    }

    /** An HS256 JWT with the claims the app reads. */
    private fun jwt(passenger: StubPassenger): String {
        val now = System.currentTimeMillis() / 1000
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = encoder.encodeToString(gson.toJson(mapOf(
            "sub" to passenger.id, "signinname" to passenger.phone, "given_name" to passenger.firstName,
            "family_name" to passenger.lastName, "iat" to now, "exp" to now + 3600, "iss" to baseUrl + "auth/",
        )).toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return "$header.$payload." + encoder.encodeToString(mac.doFinal("$header.$payload".toByteArray()))
    }

    private fun token(bytes: Int): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(bytes).also { random.nextBytes(it) })

    // ---- Google's Directions web API ---------------------------------------------------------------

    private fun point(text: String?): Pair<Double, Double>? =
        text?.split(',')?.takeIf { it.size == 2 }?.let { (lat, lng) -> lat.trim().toDouble() to lng.trim().toDouble() }

    private fun latLng(point: Pair<Double, Double>) = mapOf("lat" to point.first, "lng" to point.second)

    /** A straight route through origin, waypoints and destination, one leg per stretch, in Google's JSON. */
    private fun directions(query: Map<String, String>): StubReply {
        val origin = point(query["origin"])
        val destination = point(query["destination"])
        if (origin == null || destination == null) return StubReply(200, mapOf("status" to "INVALID_REQUEST", "routes" to emptyList<Any>()))
        // Every waypoint here becomes a stop that ends a leg, with or without Google's "via:"
        // prefix. In Google's API a via: waypoint only shapes the route and adds no leg. An
        // "optimize:true" entry, which point drops here, lets Google reorder the stops; here they
        // are never reordered.
        val waypoints = query["waypoints"].orEmpty().split('|').mapNotNull { point(it.removePrefix("via:")) }
        val stops = listOf(origin) + waypoints + destination
        val legs = stops.zipWithNext { from, to ->
            val meters = StubPlaces.distanceMeters(from.first, from.second, to.first, to.second)
            val seconds = StubBackend.driveSeconds(meters)
            val polyline = mapOf("points" to PolylineEncoding.encode(listOf(MapsLatLng(from.first, from.second), MapsLatLng(to.first, to.second))))
            val distance = mapOf("value" to meters.toLong(), "text" to "%.1f mi".format(meters / 1609.344))
            // The text is whole minutes rounded up, so 61 s gives "2 mins" and 3700 s gives "62
            // mins". Google's own text writes "1 min" and switches to hours, as in "1 hour 2
            // mins".
            val duration = mapOf("value" to seconds, "text" to "${(seconds + 59) / 60} mins")
            mapOf(
                "start_location" to latLng(from), "end_location" to latLng(to), "distance" to distance, "duration" to duration,
                "start_address" to StubPlaces.nearest(from.first, from.second).formattedAddress,
                "end_address" to StubPlaces.nearest(to.first, to.second).formattedAddress,
                "steps" to listOf(mapOf(
                    "start_location" to latLng(from), "end_location" to latLng(to), "distance" to distance,
                    "duration" to duration, "polyline" to polyline, "travel_mode" to "DRIVING", "html_instructions" to "Drive to the stop",
                )),
            )
        }
        val all = stops.map { MapsLatLng(it.first, it.second) }
        val bounds = mapOf(
            "northeast" to latLng(stops.maxOf { it.first } to stops.maxOf { it.second }),
            "southwest" to latLng(stops.minOf { it.first } to stops.minOf { it.second }),
        )
        return StubReply(200, mapOf("status" to "OK", "routes" to listOf(mapOf(
            "summary" to "straight line", "legs" to legs, "bounds" to bounds,
            "overview_polyline" to mapOf("points" to PolylineEncoding.encode(all)),
        ))))
    }
}
