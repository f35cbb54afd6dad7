/*
 * Feeds the home screen's drawer: LiveData fields mirror the repository's profile and state
 * streams, show an app version label and hold the drawer menu visibility flags. The init block
 * subscribes to both streams, hands each subscription to safeSubscribe, posts the version and
 * computes the flags once. It then asks the repository for a fresh profile. Each menu flag
 * combines a remote config JSON entry with a permission check from the repository.
 */
package com.quaretia.empower.passenger.feature.home.drawer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.quaretia.empower.passenger.BuildConfig
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.core.model.PromoCodeFeature
import com.quaretia.empower.passenger.core.model.ReferralFeature
import com.quaretia.empower.passenger.core.repository.PassengerRepository

import io.reactivex.Single
import retrofit2.HttpException

import java.util.Locale

class DrawerViewModel(
  private val passengerRepository: PassengerRepository
) : PassengerViewModel() {
  val userName = MutableLiveData<String?>()
  val appVersion = MutableLiveData<String>()
  /**
   * Starts false and goes true on the first state other than UNKNOWN; nothing here sets it back.
   */
  val initialStateLoaded = MutableLiveData<Boolean>(false)
  val passengerState = MutableLiveData<PassengerState>(PassengerState.UNKNOWN)
  val showEmailToolMenu = MutableLiveData<Boolean>()
  val showPromoCodeMenu = MutableLiveData<Boolean>()
  val showReferPassengerMenu = MutableLiveData<Boolean>()
  val showReferDriverMenu = MutableLiveData<Boolean>()

  init {
    passengerRepository.profile.subscribe { profile ->
      userName.postValue(profile.firstName)
    }.also(this::safeSubscribe)
    // For example, VERSION_NAME "2.1" and VERSION_CODE 30 give "2.1 (30)".
    appVersion.postValue("${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
    passengerRepository.state.subscribe { state ->
      if (state != PassengerState.UNKNOWN && initialStateLoaded.value == false) {
        initialStateLoaded.postValue(true)
      }
      passengerState.postValue(state)
    }.also(this::safeSubscribe)

    // loadFeatureFlags assigns with setValue, so this constructor and any later call must run on
    // the main thread.
    loadFeatureFlags()

    // Fetch Profile so we are up to date
    passengerRepository.getProfile(false)
  }

  /**
   * Callers observe the repository's credit text directly; this class holds no credit field of its
   * own.
   */
  fun loadCurrentCredits(): LiveData<String> {
    return passengerRepository.creditString
  }


  /**
   * A 404, the answer when no payment info is stored, yields false; any other fetch error is
   * passed on to the subscriber. A card counts only when last4 is non-null.
   */
  fun hasEnteredPaymentInfo(): Single<Boolean> {
    return passengerRepository.getPaymentInfo()
      .map { paymentInfo -> paymentInfo.last4 != null }
      .onErrorResumeNext { e: Throwable ->
        if ((e as? HttpException)?.code() == 404) Single.just(false) else Single.error(e)
      }
  }

  /**
   * Builds each remote config key from the model's simple name with its first letter lowercased,
   * so PromoCodeFeature reads "promoCodeFeatureConfigurations_android". Gson yields null for an
   * empty string, hence the null-safe calls that follow.
   */
  fun loadFeatureFlags() {

    // PoliticalEmailToolRider configuration
    var rider = passengerRepository.firebaseRemoteConfig.getString(
      PoliticalEmailToolRider::class.simpleName?.replaceFirstChar { it.lowercase(Locale.ROOT) } + "Configurations_android"
    ).let {
      passengerRepository.gson.fromJson(it, PoliticalEmailToolRider::class.java)
    }
    // Narrows the parsed config to this passenger and region before shouldShowMenu is asked.
    rider?.forUserId(passengerRepository.getPassengerId())
    rider?.forRegion(passengerRepository.riderRegion)
    // A missing email tool config hides the menu, unlike the promo and referral defaults below.
    val showEmailMenu = rider?.shouldShowMenu() ?: false
    showEmailToolMenu.value =
      showEmailMenu && passengerRepository.isPoliticalEmailToolAvailable()

    // PromoCodeFeature configuration
    var promoCodeFeature = passengerRepository.firebaseRemoteConfig.getString(
      PromoCodeFeature::class.simpleName?.replaceFirstChar { it.lowercase(Locale.ROOT) } + "Configurations_android"
    ).let {
      passengerRepository.gson.fromJson(it, PromoCodeFeature::class.java)
    }
    promoCodeFeature?.forUserId(passengerRepository.getPassengerId())
    promoCodeFeature?.forRegion(passengerRepository.riderRegion)
    // A missing promo config leaves the menu shown, so only canSubmitPromoCode can hide it.
    val showPromoCode = promoCodeFeature?.shouldShowMenu() ?: true
    showPromoCodeMenu.value = showPromoCode && passengerRepository.canSubmitPromoCode()


    // ReferralFeature configuration
    var referralFeatureConfig = passengerRepository.firebaseRemoteConfig.getString(
      ReferralFeature::class.simpleName?.replaceFirstChar { it.lowercase(Locale.ROOT) } + "Configurations_android"
    ).let {
      passengerRepository.gson.fromJson(it, ReferralFeature::class.java)
    }
    referralFeatureConfig?.forUserId(passengerRepository.getPassengerId())
    referralFeatureConfig?.forRegion(passengerRepository.riderRegion)
    // One referral config drives two flags, and each has its own repository check.
    val showPassengerMenu = referralFeatureConfig?.shouldShowReferPassengerMenu() ?: true
    val showDriverMenu = referralFeatureConfig?.shouldShowReferDriverMenu() ?: true
    showReferPassengerMenu.value = showPassengerMenu && passengerRepository.canReferPassenger()
    showReferDriverMenu.value = showDriverMenu && passengerRepository.canReferDriver()

  }
}
