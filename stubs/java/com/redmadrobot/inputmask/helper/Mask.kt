// Stand-in for input-mask-android's Mask (com.redmadrobot:inputmask, not served). Format: inside
// [] are slots, 0 a digit, 9 an optional digit, A a letter, a an optional letter, _ a letter or
// digit, - an optional one; inside {} fixed characters that count as extracted value; anything
// else is a fixed character that the mask inserts.
package com.redmadrobot.inputmask.helper

import com.redmadrobot.inputmask.model.CaretString

class Mask(format: String) {

    data class Result(
        val formattedText: CaretString,
        val extractedValue: String,
        val affinity: Int,
        val complete: Boolean
    )

    private class Token(val char: Char, val slot: Boolean, val extracted: Boolean)

    private val tokens = ArrayList<Token>()

    init {
        var mode = ' '
        for (c in format) {
            when {
                mode == ' ' && (c == '[' || c == '{') -> mode = c
                (mode == '[' && c == ']') || (mode == '{' && c == '}') -> mode = ' '
                mode == '[' -> tokens.add(Token(c, true, true))
                else -> tokens.add(Token(c, false, mode == '{'))
            }
        }
    }

    fun apply(text: CaretString, autocomplete: Boolean): Result {
        val input = text.string
        val out = StringBuilder()
        val extracted = StringBuilder()
        var i = 0
        var t = 0
        var caret = -1
        var affinity = 0
        while (i < input.length && t < tokens.size) {
            if (i >= text.caretPosition && caret < 0) caret = out.length
            val token = tokens[t]
            val c = input[i]
            if (!token.slot) {
                out.append(token.char)
                if (token.extracted) extracted.append(token.char)
                if (c == token.char) i++ else affinity--
                t++
            } else if (accepts(token.char, c)) {
                out.append(c)
                extracted.append(c)
                affinity++
                i++
                t++
            } else if (isOptional(token.char)) {
                t++
            } else {
                affinity--
                i++
            }
        }
        if (autocomplete && i >= input.length) {
            while (t < tokens.size && !tokens[t].slot) {
                out.append(tokens[t].char)
                if (tokens[t].extracted) extracted.append(tokens[t].char)
                t++
            }
        }
        if (caret < 0) caret = out.length
        val complete = tokens.subList(t, tokens.size).none { it.slot && !isOptional(it.char) }
        return Result(CaretString(out.toString(), caret), extracted.toString(), affinity, complete)
    }

    private fun accepts(slot: Char, c: Char) = when (slot) {
        '0', '9' -> c.isDigit()
        'A', 'a' -> c.isLetter()
        else -> c.isLetterOrDigit()
    }

    private fun isOptional(slot: Char) = slot == '9' || slot == 'a' || slot == '-'
}
