package app.language

import android.widget.RadioGroup
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.LanguageScreenActivity

/** The language screen's radio group: the checked button picks the language code Done stores. */
class LanguageSelectListener(private val activity: LanguageScreenActivity) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val code = when (checkedId) {
            R.id.radio_arabic -> "ar"
            R.id.radio_bengali -> "bn"
            R.id.radio_chinese -> "zh"
            R.id.radio_english -> "en"
            R.id.radio_french -> "fr"
            R.id.radio_german -> "de"
            R.id.radio_hindi -> "hi"
            R.id.radio_indonesian -> "in"
            R.id.radio_italian -> "it"
            R.id.radio_japanese -> "ja"
            R.id.radio_persian -> "fa"
            R.id.radio_portuguese -> "pt"
            R.id.radio_russian -> "ru"
            R.id.radio_spanish -> "es"
            R.id.radio_turkish -> "tr"
            else -> return
        }
        activity.selectedLanguage = code
    }
}
