package com.quaretia.empower.shared.network

import com.quaretia.empower.shared.model.PromoCodeSource
import com.quaretia.empower.shared.model.ReferralLink
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Makes a referral link for the passenger at the URL of the server's "post-promos" operation.
 */
interface ReferralService {
    @POST
    fun referralCode(@Url url: String, @Body source: PromoCodeSource): Single<Response<ReferralLink>>
}
