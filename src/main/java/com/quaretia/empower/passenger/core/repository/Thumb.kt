/*
 * Rating sent on ride end or tip; NONE sends none, as null does.
 */
package com.quaretia.empower.passenger.core.repository

enum class Thumb {
    THUMBSDOWN,
    THUMBSUP,
    NONE,
}
