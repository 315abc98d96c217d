package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide holder for the app preferences file. The first context passed to getInstance is the
 * one that is kept.
 */
public class PreferenceAdapter {
    public static PreferenceAdapter instance;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences preferences;
    /** The same preferences, under the name the billing code reads them by. */
    public final SharedPreferences sharedPreferences;

    public PreferenceAdapter(Context context) {
        // Mode 0 is MODE_PRIVATE.
        this.preferences = context.getSharedPreferences(PreferenceKeys.APP_PREFERENCES, 0);
        this.editor = this.preferences.edit();
        this.sharedPreferences = this.preferences;
    }

    /** The same instance, under the name most callers use. */
    public static PreferenceAdapter getAdapterInstance(Context context) {
        return getInstance(context);
    }

    public static PreferenceAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceAdapter(context);
        }
        return instance;
    }

    /**
     * A missing key reads as false.
     */
    public final boolean getBoolean(String str) {
        return this.preferences.getBoolean(str, false);
    }

    /**
     * commit writes synchronously on the calling thread.
     */
    public final void putBoolean(String str, boolean z) {
        SharedPreferences.Editor editor = this.editor;
        editor.putBoolean(str, z);
        editor.commit();
    }

    /** A missing key reads as 0. */
    public final int getInt(String str) {
        return this.preferences.getInt(str, 0);
    }

    /** putBoolean under the names other callers use. */
    public final void saveBoolean(String str, boolean z) {
        putBoolean(str, z);
    }

    public final void storeBoolean(String str, boolean z) {
        putBoolean(str, z);
    }

    /** Whether the billing code has granted a purchase ("APP_PURCHASED", written only by it). */
    public final boolean isAppPurchased() {
        return getBoolean("APP_PURCHASED");
    }

    public final boolean isPurchased() {
        return isAppPurchased();
    }

    /** Records that the app has been opened (the old splash screen). */
    public final void setAppOpened(boolean z) {
        putBoolean("IS_APP_OPENED", z);
    }

    /** Records that the user has seen (or clicked) a full-screen ad; the screens call it by three names. */
    public final void markAdShown() {
        putBoolean("IS_AD_SHOWN", true);
    }

    public final void recordAdClick() {
        markAdShown();
    }

    public final void recordAdInteraction() {
        markAdShown();
    }
}
