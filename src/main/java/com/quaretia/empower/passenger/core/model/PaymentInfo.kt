/*
 * Holds a saved card's display fields together with nullable metadata about the card-holder name
 * and CVC the user entered. Callers fill that metadata by passing the raw input to addCVCMetaData
 * and addNameMetaData, which keep only counts and character-class flags, not the text itself.
 * isPrepaid and getLabel derive their values from the card fields.
 */
package com.quaretia.empower.passenger.core.model

data class PaymentInfo(
    val last4: String,
    val id: String,
    val brand: String,
    val cardType: String?,
    var nameOnCardCharacterCount: Int? = null,
    var nameOnCardIncludesSpace: Boolean? = null,
    var nameOnCardContainsUnknownCharacters: Boolean? = null,
    var cvcCharacterCount: Int? = null,
    var cvcContainsUnknownCharacters: Boolean? = null
) {
    val isPrepaid: Boolean
        get() {
            // A null cardType counts as not prepaid, and the comparison is case-sensitive.
            val cardTypeWithDefaultEmptyString = cardType ?: ""

            return cardTypeWithDefaultEmptyString == "prepaid"
        }

    fun getLabel(): String {
        // For example, brand "Visa" and last4 "4242" give "Visa *4242".
        return "$brand *$last4"
    }

    fun addCVCMetaData(cvc: String?) {
        // A null CVC records a count of 0, whereas a null name leaves its count null.
        if (cvc == null) {
            cvcCharacterCount = 0
            cvcContainsUnknownCharacters = null
            return
        }

        // Any non-digit sets the flag, and an empty string gives false with a count of 0.
        cvcContainsUnknownCharacters = cvc.any { !it.isDigit() }
        cvcCharacterCount = cvc.length
    }

    fun addNameMetaData(name: String?) {
        if (name == null) {
            nameOnCardCharacterCount = null
            nameOnCardContainsUnknownCharacters = null
            nameOnCardIncludesSpace = null
            return
        }

        // Counts code points, so a surrogate pair counts as one character.
        nameOnCardCharacterCount = name.codePointCount(0, name.length)
        // The allowed characters are letters, space, period, hyphen and apostrophe, so
        // "O'Neil-Smith" gives false and "J2" gives true.
        val anyCharacterIsNotALetterOrPunctuation = name.any { !(it.isLetter() || " .-'".contains(it)) }
        nameOnCardContainsUnknownCharacters = anyCharacterIsNotALetterOrPunctuation
        nameOnCardIncludesSpace = name.any { it.isWhitespace() }
    }
}
