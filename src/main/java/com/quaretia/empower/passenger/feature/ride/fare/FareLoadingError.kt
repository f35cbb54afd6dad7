/*
 * Exception with no message, cause or fields; only its type tells it apart.
 */
package com.quaretia.empower.passenger.feature.ride.fare

class FareLoadingError : Exception()
