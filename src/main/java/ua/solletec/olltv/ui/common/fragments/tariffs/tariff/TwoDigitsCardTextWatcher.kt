package ua.solletec.olltv.ui.common.fragments.tariffs.tariff

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats the validity field as "MM/YY": a slash follows the two month digits. A complete date
 * moves focus to the CVC/CVV field; clearing the field moves it back to the card number.
 */
class TwoDigitsCardTextWatcher(
        private val target: EditText,
        private val previousFocus: EditText?,
        private val nextFocus: EditText?
) : TextWatcher {

    private var isDelete = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        isDelete = before > 0
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        val digits = s.toString().filter { it.isDigit() }.take(4)
        val text = when {
            digits.length > 2 -> digits.substring(0, 2) + "/" + digits.substring(2)
            digits.length == 2 && !isDelete -> "$digits/"
            else -> digits
        }
        if (text != s.toString()) {
            target.removeTextChangedListener(this)
            target.setText(text)
            target.setSelection(text.length)
            target.addTextChangedListener(this)
        }
        if (text.length == 5) nextFocus?.requestFocus()
        else if (text.isEmpty() && isDelete) previousFocus?.requestFocus()
    }
}
