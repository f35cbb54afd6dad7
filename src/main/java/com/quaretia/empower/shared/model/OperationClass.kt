package com.quaretia.empower.shared.model

/**
 * A server-offered action: its name, the URL to call and the HTTP method (GET, POST, PUT, DELETE).
 */
data class Operation(
    val name: String,
    val url: String,
    val method: String,
)
