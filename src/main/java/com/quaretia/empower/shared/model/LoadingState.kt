package com.quaretia.empower.shared.model

/**
 * Where a load or a save stands. An error may carry the HTTP code and a message.
 */
sealed class LoadingState {
    object Loading : LoadingState()
    object Success : LoadingState()
    class Error(val requestCode: Int? = null, val error: String? = null) : LoadingState() {
        val code: Int? get() = requestCode
        val message: String? get() = error
    }
}
