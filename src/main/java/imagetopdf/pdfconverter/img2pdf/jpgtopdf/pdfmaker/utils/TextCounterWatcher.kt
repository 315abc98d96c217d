/*
 * Updates a counter view as the user types, showing the current length over a fixed 50, such as
 * "12/50" for twelve characters; null text leaves the counter unchanged, and the other two
 * callbacks do nothing.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.widget.AppCompatTextView

class TextCounterWatcher(private val counterView: AppCompatTextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
            val length = it.length.toString()
            counterView.text = "$length/50"
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
