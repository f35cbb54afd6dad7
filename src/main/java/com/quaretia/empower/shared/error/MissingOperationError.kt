package com.quaretia.empower.shared.error

/**
 * The server did not offer the operation a call needs (or no passenger is loaded yet).
 */
class MissingOperationError : Exception("The operation is not available")
