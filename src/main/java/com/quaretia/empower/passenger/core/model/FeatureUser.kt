/*
 * Names one user by id; feature configs match on id alone.
 */
package com.quaretia.empower.passenger.core.model

data class FeatureUser(
    val id: String,
    val name: String?,
)
