// The stand-ins' small list of known places (no Places, Geocoding or map data servers here): the stand-in Places
// client searches it, the stand-in geocoder answers with its nearest entry, and the stand-in server spreads its
// drivers around it.
package com.quaretia.empower.stubs

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

data class StubPlace(val id: String, val name: String, val address: String, val lat: Double, val lon: Double) {
    /** The address as Places formats it: the street, city, state and zip, then the country. */
    val formattedAddress get() = "$address, USA"
}

object StubPlaces {
    val all = listOf(
        StubPlace("stub-union-station", "Union Station", "50 Massachusetts Ave NE, Washington, DC 20002", 38.8973, -77.0063),
        StubPlace("stub-lincoln-memorial", "Lincoln Memorial", "2 Lincoln Memorial Cir NW, Washington, DC 20037", 38.8893, -77.0502),
        StubPlace("stub-air-space-museum", "National Air and Space Museum", "600 Independence Ave SW, Washington, DC 20560", 38.8882, -77.0199),
        StubPlace("stub-national-airport", "Reagan National Airport", "2401 Smith Blvd, Arlington, VA 22202", 38.8512, -77.0402),
        StubPlace("stub-nationals-park", "Nationals Park", "1500 S Capitol St SE, Washington, DC 20003", 38.8730, -77.0074),
        StubPlace("stub-georgetown-university", "Georgetown University", "3700 O St NW, Washington, DC 20057", 38.9076, -77.0723),
        StubPlace("stub-white-house", "The White House", "1600 Pennsylvania Ave NW, Washington, DC 20500", 38.8977, -77.0365),
        StubPlace("stub-eastern-market", "Eastern Market", "225 7th St SE, Washington, DC 20003", 38.8865, -76.9962),
        StubPlace("stub-national-zoo", "National Zoo", "3001 Connecticut Ave NW, Washington, DC 20008", 38.9296, -77.0498),
        StubPlace("stub-dupont-circle", "Dupont Circle", "1 Dupont Cir NW, Washington, DC 20036", 38.9097, -77.0434),
        StubPlace("stub-wake-forest", "Wake Forest University", "1834 Wake Forest Rd, Winston-Salem, NC 27109", 36.1335, -80.2770),
        StubPlace("stub-ws-union-station", "Winston-Salem Union Station", "300 S Martin Luther King Jr Dr, Winston-Salem, NC 27101", 36.0917, -80.2311),
    )

    fun byId(id: String) = all.firstOrNull { it.id == id }

    /** The places whose name or address holds every word of the query, ignoring case. */
    fun search(query: String): List<StubPlace> {
        val words = query.lowercase().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()
        return all.filter { place -> "${place.name} ${place.address}".lowercase().let { text -> words.all { it in text } } }
    }

    fun nearest(lat: Double, lon: Double): StubPlace = all.minBy { distanceMeters(lat, lon, it.lat, it.lon) }

    /** Great-circle distance. */
    fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        return 6_371_000.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }
}
