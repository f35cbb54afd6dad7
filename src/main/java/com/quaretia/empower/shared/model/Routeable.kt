package com.quaretia.empower.shared.model

/**
 * Something the map can draw a route for: the main route and an optional extra one.
 */
abstract class Routeable {
    abstract val route: List<Location>?
    abstract val additionalRoute: List<Location>?
}
