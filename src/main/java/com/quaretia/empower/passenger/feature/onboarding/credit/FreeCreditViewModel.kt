/*
 * Backs the free credit screen: it loads the passenger profile and whether a payment token exists,
 * and turns that state into the list of ways to earn credit. The two loads run independently and
 * both end in checkDoneLoading, so the order they finish in does not matter. loadFreeCredits reads
 * whatever state has arrived when it is called.
 */
package com.quaretia.empower.passenger.feature.onboarding.credit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.PassengerProfile
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.applySchedulers

import io.reactivex.rxkotlin.subscribeBy

/**
 * The ViewModel for the Free Credit Screen
 */
class FreeCreditViewModel(private val passengerRepository: PassengerRepository) : PassengerViewModel() {

    /**
     * Posted true on creation and false only from checkDoneLoading; a profile error sets error but
     * leaves this flag unchanged.
     */
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()

    private var passengerProfile: PassengerProfile? = null
    /**
     * Null means the payment lookup has not finished; true or false records whether it succeeded.
     */
    private var hasPaymentToken: Boolean? = null

    init {
        loading.postValue(true)

        // Each profile the stream emits replaces the stored one and re-runs the loading check.
        safeSubscribe(passengerRepository.getProfile()
                .applySchedulers()
                .subscribeBy(
                        onError = {
                            log(it)
                            error.postValue(true)
                        },
                        onNext = {
                            passengerProfile = it
                            checkDoneLoading()
                        }
                ))

        // load profile
        passengerRepository.getProfile(true)

        // load payment token
        safeSubscribe(
                passengerRepository.getPaymentInfo()
                        .subscribe(
                                {
                                    // Any successful result counts as having a token; its value is
                                    // not inspected.
                                    hasPaymentToken = true
                                    checkDoneLoading()
                                },
                                {
                                    // A failed lookup is treated as no token, so loading can still
                                    // complete.
                                    hasPaymentToken = false
                                    checkDoneLoading()
                                }
                        )
        )

    }

    /**
     * If the profile and payment token have been fetched already, we're done loading
     */
    private fun checkDoneLoading() {
        // Both values must be non-null, so whichever load finishes second posts false.
        if (passengerProfile != null && hasPaymentToken != null) {
            loading.postValue(false)
        }
    }

    fun loadCurrentCredits(): LiveData<String> {
        return passengerRepository.creditString
    }

    /**
     * Returns the list of methods that a user could get free credit from
     */
    fun loadFreeCredits(): List<FreeCreditItem> {
        // Types are collected first and mapped at the end, so the list keeps the order
        // VerifyEmail, PromoCode, AddPayment, ReferFriend, ReferDriver.
        val items = mutableListOf<FreeCreditItem.Type>()
        if (!passengerRepository.isLowRiskMultiAccount()) {
            // only allow these options if not a low risk account
            if (passengerProfile?.emailIsVerified == false && passengerProfile?.creditsForEmail ?: 0 > 0) {
                items.add(FreeCreditItem.Type.VerifyEmail)
            }
            if (passengerProfile?.shouldShowPromoOnboarding == true && passengerRepository.canSubmitPromoCode()) {
                items.add(FreeCreditItem.Type.PromoCode)
            }
            // Needs the payment lookup to have failed; a null hasPaymentToken, still loading, does
            // not equal false.
            if (hasPaymentToken == false && passengerProfile?.creditsForPayment ?: 0 > 0) {
                items.add(FreeCreditItem.Type.AddPayment)
            }
        }
        // The referral options skip the low-risk check and depend only on their credit counts.
        if (passengerProfile?.creditsForReferral ?: 0 > 0) {
            items.add(FreeCreditItem.Type.ReferFriend)
        }
        if (passengerProfile?.creditsForDriverReferral ?: 0 > 0) {
            items.add(FreeCreditItem.Type.ReferDriver)
        }
        return items.map { createFreeCreditItemForType(it) }
    }

    /**
     * Transforms an item to a FreeCreditItem
     */
    private fun createFreeCreditItemForType(type: FreeCreditItem.Type): FreeCreditItem {
        // With a null profile every condition in loadFreeCredits is false, so the list is empty
        // and this line is never reached.
        val profile = passengerProfile!!
        return when (type) {
            FreeCreditItem.Type.AddPayment -> FreeCreditItem(
                    type = type,
                    titleString = R.string.free_credit_payment_,
                    credits = profile.creditsForPayment,
                    icon = R.drawable.ic_refer_credit_card
            )
            FreeCreditItem.Type.VerifyEmail -> FreeCreditItem(
                    type = type,
                    titleString = R.string.free_credit_email_,
                    credits = profile.creditsForEmail,
                    icon = R.drawable.ic_refer_email
            )
            FreeCreditItem.Type.ReferFriend -> FreeCreditItem(
                    type = type,
                    titleString = R.string.free_credit_friend_,
                    credits = profile.creditsForReferral,
                    icon = R.drawable.ic_refer_friend
            )
            // The promo entry carries no credit amount, so credits is fixed at 0.
            FreeCreditItem.Type.PromoCode -> FreeCreditItem(
                    type = type,
                    titleString = R.string.free_credit_promo,
                    credits = 0,
                    icon = R.drawable.ic_promoicon
            )
            FreeCreditItem.Type.ReferDriver -> FreeCreditItem(
                    type = type,
                    titleString = R.string.free_credit_driver_,
                    credits = profile.creditsForDriverReferral,
                    icon = R.drawable.ic_car_icon
            )
        }
    }

    fun canVerifyEmail(): Boolean {
        return passengerRepository.canVerifyEmail()
    }
}
