/*
 * Checks phone numbers and rewrites them into one 12-digit form that begins with 380.
 */
package ua.solletec.olltv.utils

fun isNumberValid(number: String?): Boolean {
    // Anything shorter than 9 characters is rejected.
    if (number == null || StringUtils.nullOrEmpty(number) || number.length < 9) {
        return false
    }
    var number = number
    // A leading plus is dropped before the digit check.
    if (number.startsWith("+")) {
        number = number.substring(1)
    }
    val isNumericAndEmpty = number!!.matches("^\\d+$".toRegex())
    // Accepted forms: 12 digits with 380, 11 with 80, 10 with 0, or any 9 digits.
    return isNumericAndEmpty && (number.length == 12 && number.startsWith("380") || number.length == 11 && number.startsWith("80") || number.length == 10 && number.startsWith("0") || number.length == 9)
}

fun normalizePhoneNumber(number: String): String {
    // A plus is not dropped here, so it fails the digit check and throws.
    if (StringUtils.nullOrEmpty(number) || number.length < 9 || !number.matches(("^\\d+$").toRegex())) {
        throw IllegalArgumentException()
    }
    // Example: "0501234567" gets the prefix "38", giving "380501234567".
    return if (number.startsWith("380")) {
        number
    } else if (number.startsWith("80")) {
        "3$number"
    } else if (number.startsWith("0")) {
        "38$number"
    } else {
        "380$number"
    }
}
