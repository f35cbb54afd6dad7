/*
 * A message to show the user, with an optional title.
 */
package com.quaretia.empower.shared.model

data class ErrorMessage(val title: String? = null, val message: String)
