/*
 * Declares the passenger account HTTP API as a Retrofit interface, one request per method, with
 * almost every endpoint passed in through @Url so callers build the full path themselves. Two call
 * styles coexist. Rx methods return Single<Response<T>>, where an error status still emits a
 * Response that the subscriber must check with isSuccessful. Suspend methods return the converted
 * body directly and throw when the status is not 2xx. Response<Void> methods carry no body, so
 * only the status code tells the caller anything.
 */
package com.quaretia.empower.passenger.core.network

import com.quaretia.empower.passenger.core.model.AppRatingAllowedResponse
import com.quaretia.empower.passenger.core.model.EmailResponse
import com.quaretia.empower.passenger.core.model.EmailVerificationStartRequest
import com.quaretia.empower.passenger.core.model.EmailVerificationStartResponse
import com.quaretia.empower.passenger.core.model.EmailVerificationVerifiedResponse
import com.quaretia.empower.passenger.core.model.EmailVerificationVerifyRequest
import com.quaretia.empower.passenger.core.model.FavoriteDriver
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.core.model.HoldConsent
import com.quaretia.empower.passenger.core.model.HoldValidation
import com.quaretia.empower.passenger.core.model.HoldValidationReply
import com.quaretia.empower.passenger.core.model.InboxMessage
import com.quaretia.empower.passenger.core.model.LostItemReportOptions
import com.quaretia.empower.passenger.core.model.LostItemReportPayload
import com.quaretia.empower.passenger.core.model.LostItemReportResponse
import com.quaretia.empower.passenger.core.model.Passenger
import com.quaretia.empower.passenger.core.model.PassengerProfile
import com.quaretia.empower.passenger.core.model.PaymentIncorrectlyIdentified
import com.quaretia.empower.passenger.core.model.PaymentInfo
import com.quaretia.empower.passenger.core.model.PaymentResponse
import com.quaretia.empower.passenger.core.model.ReferralPromoCodeResponse
import com.quaretia.empower.passenger.core.model.RidePreferences
import com.quaretia.empower.passenger.core.model.SessionKey
import com.quaretia.empower.passenger.core.model.StripeSetupIntent
import com.quaretia.empower.passenger.core.model.UpdatePassengerProfileRequest
import com.quaretia.empower.passenger.core.model.ZipResponse
import com.quaretia.empower.shared.model.EmailContent
import com.quaretia.empower.shared.model.MaskedPhoneNumbers
import com.quaretia.empower.shared.model.RedeemPromoCodeResponse
import com.quaretia.empower.shared.model.RideHistory
import com.quaretia.empower.shared.model.RideHistoryDriverInfo

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface PassengerService {
    @PUT
    fun updateProfile(@Url url: String, @Body profile: UpdatePassengerProfileRequest): Single<Response<Void>>

    /**
     * As a suspend function with no return type, it completes on any 2xx status, throws on an
     * error status and never reads a body.
     */
    @PUT
    suspend fun setAUPAcceptance(@Url url: String)

    @POST
    fun emailVerificationStart(@Url url: String, @Body request: EmailVerificationStartRequest): Single<Response<EmailVerificationStartResponse>>

    @POST
    fun holdVerificationConsent(@Url url: String, @Body consentBody: HoldConsent): Single<Response<Void>>

    @POST
    fun holdVerificationValidate(@Url url: String, @Body validateBody: HoldValidation): Single<Response<HoldValidationReply>>

    @POST
    fun emailVerificationVerify(@Url url: String, @Body request: EmailVerificationVerifyRequest): Single<Response<EmailVerificationVerifiedResponse>>

    @GET("{passenger-id}")
    fun getPassenger(@Path("passenger-id") passengerId: String): Single<Response<Passenger>>

    @GET
    fun getProfile(@Url url: String): Single<Response<PassengerProfile>>

    /**
     * Kotlin applies the default at the call site, so version=1 is always sent unless a caller
     * passes another value.
     */
    @GET
    fun getReferralPromo(@Url url: String, @Query("version") version: String = "1"): Single<Response<ReferralPromoCodeResponse>>

    @GET
    fun getPaymentToken(@Url url: String): Single<Response<String>>

    /**
     * This returns the same StripeSetupIntent type that putPaymentSetupComplete sends back as its
     * request body.
     */
    @GET
    suspend fun getPaymentSetupIntent(@Url url: String): StripeSetupIntent

    /**
     * The String result is the response body as produced by the configured converter; an error
     * status throws instead.
     */
    @PUT
    suspend fun putPaymentSetupComplete(@Url url: String, @Body setupIntent: StripeSetupIntent): String

    @GET
    fun getPlaces(@Url url: String): Single<Response<List<FavoritePlace>>>

    /**
     * The whole list is sent as a single body rather than one call per place.
     */
    @PUT
    fun setPlaces(@Url url: String, @Body params: List<FavoritePlace>): Single<Response<Void>>

    @GET
    fun getZip(@Url url: String): Single<Response<ZipResponse>>

    /**
     * A raw String body goes through the configured converter, so how the text is encoded on the
     * wire depends on that converter setup; setEmail and redeemPromoCode work the same way.
     */
    @PUT
    fun setZip(@Url url: String, @Body params: String): Single<Response<Void>>

    @GET
    fun getEmail(@Url url: String): Single<Response<EmailResponse>>

    @PUT
    fun setEmail(@Url url: String, @Body params: String): Single<Response<Void>>

    @PUT
    fun setPaymentInfo(@Url url: String, @Body paymentInfo: PaymentInfo): Single<Response<PaymentResponse>>

    @PUT
    fun putIncorrectlyIdentifiedPrepaidCard(
        @Url url: String,
        @Body paymentIncorrectlyIdentified: PaymentIncorrectlyIdentified
    ): Single<Response<Void>>

    @POST
    fun setSessionId(@Url url: String, @Body sessionKey: SessionKey): Single<Response<Void>>

    @GET
    fun getPreferences(@Url url: String): Single<Response<RidePreferences>>

    @PUT
    fun setPreferences(@Url url: String, @Body preferences: RidePreferences): Single<Response<Void>>

    /**
     * The Boolean is sent as its toString, so the URL carries preferSameGender=true or
     * preferSameGender=false.
     */
    @PUT
    fun setSameGender(@Url url: String, @Query("preferSameGender") preferSameGender: Boolean): Single<Response<Void>>

    @GET
    suspend fun getRideHistoryDriverInfo(@Url url: String): RideHistoryDriverInfo

    @GET
    fun getMaskedNumber(@Url url: String): Single<Response<MaskedPhoneNumbers>>

    /**
     * This is the suspend counterpart of getProfile: it has the same result type, but it throws on
     * an error status instead of handing back a Response.
     */
    @GET
    suspend fun getProfile2(@Url url: String): PassengerProfile

    @PUT
    suspend fun addFavoriteDriver(@Url url: String)

    /**
     * This is the suspend counterpart of deleteFavoriteDriver; it completes only on a 2xx status.
     */
    @DELETE
    suspend fun deleteFavoriteDriver2(@Url url: String)

    @GET
    fun getFavoriteDriver(@Url url: String): Single<Response<List<FavoriteDriver>>>

    @DELETE
    fun deleteFavoriteDriver(@Url url: String): Single<Response<Void>>

    /**
     * eventName is URL-encoded and appended as a query parameter to whatever query the given url
     * already has.
     */
    @GET
    fun getEmailTemplateForEvent(
        @Url url: String,
        @Query("eventName") eventName: String
    ): Single<Response<EmailContent>>

    @GET
    fun getAppRatingAllowed(@Url url: String): Single<Response<AppRatingAllowedResponse>>

    @PUT
    fun appRatingRequested(@Url url: String): Single<Response<Void>>

    @POST
    fun redeemPromoCode(
        @Url url: String,
        @Body params: String
    ): Single<Response<RedeemPromoCodeResponse>>

    @GET
    fun getInbox(@Url url: String): Single<Response<List<InboxMessage>>>

    @DELETE
    fun deletePassenger(@Url url: String): Single<Response<Void>>

    @DELETE
    fun deleteMessage(@Url url: String): Single<Response<Void>>

    @POST
    suspend fun unblockDriver(@Url url: String)

    /**
     * Unlike getReferralPromo, this defaults to version=2. A caller that omits the argument always
     * asks for that version and receives the converted list directly.
     */
    @GET
    suspend fun getRides(@Url url: String, @Query("version") version: String = "2"): List<RideHistory>

    /**
     * The payload is converted as the request body, and the response is returned as the converted
     * LostItemReportResponse; an error status throws.
     */
    @POST
    suspend fun submitLostItemReport(
        @Url url: String,
        @Body lostItem: LostItemReportPayload
    ): LostItemReportResponse

    @GET
    suspend fun getLostItemReportOptions(@Url url: String): LostItemReportOptions
}
