// Stand-in for the PinEditTextField library (com.poovam:pinedittextfield), which is not served: a plain PIN text field that reports the full PIN.
package com.poovam.pinedittextfield

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A digits-only field of [numberOfFields] characters; the listener hears the PIN once every field is filled. */
class PinField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    /** The listener of a completed PIN. */
    interface OnTextCompleteListener {
        fun onTextComplete(enteredText: String)
    }

    var numberOfFields: Int = 6
        set(value) {
            field = value
            filters = arrayOf(InputFilter.LengthFilter(value))
        }

    private var onTextCompleteListener: OnTextCompleteListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(numberOfFields))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: return
                if (text.length == numberOfFields) onTextCompleteListener?.onTextComplete(text)
            }
        })
    }

    fun setOnTextCompleteListener(listener: OnTextCompleteListener?) {
        onTextCompleteListener = listener
    }
}
