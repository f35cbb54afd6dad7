/*
 * Signals a missing passenger id or a non-2xx passenger or ride reply.
 */
package com.quaretia.empower.passenger.core.repository

class PassengerLoadingError : Error()
