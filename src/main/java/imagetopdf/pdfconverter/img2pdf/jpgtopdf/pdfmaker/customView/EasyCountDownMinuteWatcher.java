package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.customView;

import android.text.Editable;
import android.text.TextWatcher;

class EasyCountDownMinuteWatcher implements TextWatcher {
    EasyCountDownMinuteWatcher() {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // This always throws: NumberFormatException for non-integer text, and otherwise a
        // NullPointerException from throw null.
        Integer.parseInt(FarsiNumber.toLatinDigits(charSequence.toString()));
        throw null;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
