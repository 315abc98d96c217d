/*
 * Holds the file name PreferenceAdapter passes to getSharedPreferences.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

public class PreferenceKeys {
    public static final String APP_PREFERENCES = "ApplicationPreferences";
}
