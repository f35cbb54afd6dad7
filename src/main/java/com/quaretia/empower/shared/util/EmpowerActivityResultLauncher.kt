package com.quaretia.empower.shared.util

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment

/**
 * An activity-result launcher that takes its result callback at launch time rather than at
 * registration, so one registration serves callers that want different follow-ups.
 */
class EmpowerActivityResultLauncher<I, O> internal constructor() {
    internal lateinit var launcher: ActivityResultLauncher<I>
    private var callback: ((O) -> Unit)? = null

    internal fun onResult(result: O) {
        val pending = callback
        callback = null
        pending?.invoke(result)
    }

    fun launch(input: I, callback: (O) -> Unit = {}) {
        this.callback = callback
        launcher.launch(input)
    }
}

/**
 * Registers at once, so it must run before the fragment is created (a property initializer or
 * init block).
 */
fun <I, O> Fragment.registerEmpowerActivityResultLauncher(
    contract: ActivityResultContract<I, O>,
): EmpowerActivityResultLauncher<I, O> = EmpowerActivityResultLauncher<I, O>().also { launcher ->
    launcher.launcher = registerForActivityResult(contract) { launcher.onResult(it) }
}

fun <I, O> ComponentActivity.registerEmpowerActivityResultLauncher(
    contract: ActivityResultContract<I, O>,
): EmpowerActivityResultLauncher<I, O> = EmpowerActivityResultLauncher<I, O>().also { launcher ->
    launcher.launcher = registerForActivityResult(contract) { launcher.onResult(it) }
}
