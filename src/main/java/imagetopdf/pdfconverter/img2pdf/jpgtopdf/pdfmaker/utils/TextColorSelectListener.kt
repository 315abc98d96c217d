/*
 * Receives colour picks from the add-text dialog's colour row and applies each one twice: to the
 * text field, so the user sees it, and to DialogUtils.textColor, where the dialog's OK step can
 * read it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils

import androidx.appcompat.widget.AppCompatEditText

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.TextColorPickerAdapter

class TextColorSelectListener(
    private val editText: AppCompatEditText,
    private val dialogUtils: DialogUtils
) : TextColorPickerAdapter.OnColorPickerClickListener {

    override fun onColorSelected(color: Int) {
        editText.setTextColor(color)
        dialogUtils.textColor = color
    }
}
