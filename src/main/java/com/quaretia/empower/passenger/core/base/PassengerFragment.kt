package com.quaretia.empower.passenger.core.base

import androidx.annotation.LayoutRes
import com.quaretia.empower.driver.core.base.BaseFragment
import io.reactivex.disposables.Disposable

/**
 * The base of every passenger fragment, with the layout to inflate (0 for none).
 */
open class PassengerFragment(@LayoutRes layoutId: Int = 0) : BaseFragment(layoutId) {

    /** Whether the host screen was opened as a step of onboarding. */
    fun isOnboarding(): Boolean = activity?.intent?.getBooleanExtra("isOnboarding", false) ?: false

    @JvmName("safeSubscribeThis")
    fun Disposable.safeSubscribe() = safeSubscribe(this)
}
