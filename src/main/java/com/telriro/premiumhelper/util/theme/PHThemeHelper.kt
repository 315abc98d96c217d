/*
 * Reads a PHTheme stored as JSON in the activity's private "theme_prefs" preferences, choosing the
 * dark or light entry from the current night-mode flag. It also recolours a view tree. loadTheme
 * parses the stored text with Gson on every call and returns null when no entry exists for the
 * current mode. applyTint is static and does not read the stored theme, so callers pass the colour
 * themselves.
 */
package com.telriro.premiumhelper.util.theme

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.DrawableCompat

import com.google.gson.Gson

class PHThemeHelper(val activity: AppCompatActivity) {
    val prefs: SharedPreferences = activity.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
    val gson = Gson()

    fun loadTheme(): PHTheme? {
        // Masking uiMode keeps only the night bits, so UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED both fall through to the light entry.
        val theme = when (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> prefs.getString("dark_theme", null)?.let { gson.fromJson(it, PHTheme::class.java) }
            else -> prefs.getString("light_theme", null)?.let { gson.fromJson(it, PHTheme::class.java) }
        }
        return theme
    }

    companion object {
        fun applyTint(@ColorInt color: Int, view: View) {
            // Recurses depth-first through ViewGroups without tinting the group itself, so only
            // ImageView and AppCompatTextView leaves change colour.
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    applyTint(color, child)
                }
            } else if (view is ImageView) {
                view.setColorFilter(color)
            } else if (view is AppCompatTextView) {
                view.setTextColor(color)
                for (drawable in view.compoundDrawables) {
                    if (drawable != null) {
                        // mutate() gives this drawable its own state, so the tint does not spread
                        // to other views that share the same drawable resource.
                        DrawableCompat.setTint(drawable.mutate(), color)
                    }
                }
            }
        }
    }
}
