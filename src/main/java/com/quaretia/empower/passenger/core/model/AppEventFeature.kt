/*
 * Lists the features an AppEvent can name; each constant's name becomes the feature property.
 */
package com.quaretia.empower.passenger.core.model

enum class AppEventFeature {
    PoliticalEmailTool,
}
