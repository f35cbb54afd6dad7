package com.quaretia.empower.shared.model

/**
 * A referral link made for the passenger to share.
 */
data class ReferralLink(val httpLink: String)
