package com.quaretia.empower.shared.model

/**
 * An email template from the server: recipients, subject, HTML and plain bodies, and contacts to
 * offer beside it.
 */
data class EmailContent(
    val recipients: List<String>,
    val ccRecipients: List<String>?,
    val bccRecipients: List<String>?,
    val subject: String?,
    val htmlContent: String?,
    val plainContent: String?,
    val contacts: Contacts?,
) {
    fun hasHtmlContent() = !htmlContent.isNullOrEmpty()

    fun hasRecipients() = recipients.isNotEmpty()

    data class Contacts(val info: List<Contact>?, val shareMsg: String?)

    data class Contact(val formattedPhone: String?, val email: String?)
}
