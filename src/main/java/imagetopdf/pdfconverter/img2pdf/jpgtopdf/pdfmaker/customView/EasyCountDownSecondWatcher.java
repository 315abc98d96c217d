package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.customView;

import android.text.Editable;
import android.text.TextWatcher;

class EasyCountDownSecondWatcher implements TextWatcher {
    EasyCountDownSecondWatcher() {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Parses the second text; text that is not an integer is ignored.
        try {
            Integer.parseInt(FarsiNumber.toLatinDigits(charSequence.toString()));
        } catch (NumberFormatException e) {
            // ignore non-integer input
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
