/*
 * Reformats an EditText's content through an input mask on every edit and then places the caret.
 * It can also move focus to another field once the text is full. onTextChanged records whether the
 * edit deleted characters and where it began, and afterTextChanged uses those values after
 * applying the mask.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString

open class MaskedTextWatcher(
        private val target: EditText,
        maskFormat: String,
        private val nextFocus: EditText?,
        private val maxLength: Int = 19
) : TextWatcher {

    private val mask = Mask(maskFormat)
    private var isDelete = false
    private var start = 0

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        isDelete = before > 0
        this.start = start
    }

    /**
     * The mask is applied with the caret at the end of the text and autocompletion enabled. The
     * watcher takes itself off before setText, because setText would otherwise call
     * afterTextChanged again on its own output. After a deletion the caret goes back to where the
     * change started; after any other edit it moves to the end. Focus moves on only when the
     * formatted length equals maxLength exactly.
     */
    override fun afterTextChanged(s: Editable?) {
        s?.let {
            val result: Mask.Result = mask.apply(
                    CaretString(
                            s.toString(),
                            s.length
                    ),
                    true
            )
            target.removeTextChangedListener(this)
            val text = result.formattedText.string
            target.setText(text)
            if (isDelete)
                target.setSelection(start)
            else
                target.setSelection(text.length)
            target.addTextChangedListener(this)
            if (text.length == maxLength)
                nextFocus?.requestFocus()
        }
    }
}
