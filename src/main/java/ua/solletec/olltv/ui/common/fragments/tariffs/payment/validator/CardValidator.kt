/*
 * Separate yes-or-no checks of a card's number, expiry date and security code.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment.validator

interface CardValidator {
    fun isValidNumber(number: String): Boolean
    fun isValidDate(date: String): Boolean
    fun isValidCvcCvv(cvcCvv: String): Boolean
}
