/*
 * Sets the app-wide night mode from a theme name, falling back to the stored "theme" preference
 * when the name is empty.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

public class ThemeHelper {
    public static void applyTheme(Context context, String str) {
        String string = context.getString(2132017454);
        String string2 = context.getString(2132017313);
        Log.d("ThemeHelper", "light theme is " + string);
        Log.d("ThemeHelper", "dard theme is " + string2);
        Log.d("ThemeHelper", "selected theme is " + str);
        if (str.isEmpty()) {
            str = PreferenceManager.getDefaultSharedPreferences(context).getString("theme", "Default");
        }
        // Matching ignores case: the first resource string gives MODE_NIGHT_NO (1), the second
        // MODE_NIGHT_YES (2), and anything else gives MODE_NIGHT_FOLLOW_SYSTEM (-1).
        if (str.equalsIgnoreCase(string)) {
            AppCompatDelegate.setDefaultNightMode(1);
        } else if (str.equalsIgnoreCase(string2)) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(-1);
        }
    }
}
