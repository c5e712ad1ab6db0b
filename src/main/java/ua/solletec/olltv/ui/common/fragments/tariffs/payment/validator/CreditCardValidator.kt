/*
 * Validates card fields as plain strings with regular expressions and arithmetic, and each check
 * stands on its own.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment.validator

import java.util.Calendar

/**
 * Number: 16 digits (spaces ignored) passing the Luhn check. Date: "MM/YY", month 01-12, not
 * before the current month. CVC/CVV: 3 digits.
 */
class CreditCardValidator : CardValidator {

    override fun isValidNumber(number: String): Boolean {
        val digits = number.replace(" ", "")
        if (!digits.matches(Regex("\\d{16}"))) return false
        var sum = 0
        for (i in digits.indices) {
            // Digits are walked from the right and every second one is doubled; a doubled value
            // over 9 loses 9, so 7 becomes 14 and then 5.
            var d = digits[digits.length - 1 - i] - '0'
            if (i % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    override fun isValidDate(date: String): Boolean {
        if (!date.matches(Regex("\\d{2}/\\d{2}"))) return false
        val month = date.substring(0, 2).toInt()
        // Two-digit years are read as 2000 plus YY, and a card stays valid through its whole
        // expiry month.
        val year = 2000 + date.substring(3, 5).toInt()
        if (month !in 1..12) return false
        val now = Calendar.getInstance()
        val currentYear = now.get(Calendar.YEAR)
        // Calendar months start at 0, hence the +1 to compare with the 1-12 month.
        val currentMonth = now.get(Calendar.MONTH) + 1
        return year > currentYear || (year == currentYear && month >= currentMonth)
    }

    override fun isValidCvcCvv(cvcCvv: String): Boolean = cvcCvv.matches(Regex("\\d{3}"))
}
