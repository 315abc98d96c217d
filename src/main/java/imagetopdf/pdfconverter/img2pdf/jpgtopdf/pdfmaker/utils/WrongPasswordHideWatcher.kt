/*
 * Hides an error label as soon as the watched text changes, so the message disappears once the
 * user edits the field; only non-null text triggers it, and the other two callbacks do nothing.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class WrongPasswordHideWatcher(private val errorView: AppCompatTextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        s?.let {
            errorView.visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
