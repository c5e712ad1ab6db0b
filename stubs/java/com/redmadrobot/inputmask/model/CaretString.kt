// Stand-in for input-mask-android's CaretString (com.redmadrobot:inputmask, not served): a text
// with the position of the caret in it.
package com.redmadrobot.inputmask.model

data class CaretString(val string: String, val caretPosition: Int)
