package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.customView;

/**
 * The countdown digits are drawn in the user's locale; Persian and Arabic-Indic digits are turned
 * back into 0-9 before the text is parsed as a number.
 */
public final class FarsiNumber {
    private FarsiNumber() {
    }

    public static String toLatinDigits(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + (c - '\u06F0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            }
            out.append(c);
        }
        return out.toString();
    }
}
