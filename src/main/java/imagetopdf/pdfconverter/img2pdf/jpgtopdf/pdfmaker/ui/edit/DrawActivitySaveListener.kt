/*
 * Handles the result of saving DrawActivity's drawing. On failure, it hides the saving progress
 * and makes the window touchable again, so the user can keep editing or press Done again. On
 * success, it returns the saved file path under Constant.BITMAP_DRAW_RESULT_NAME with RESULT_OK,
 * restores touch and finishes the activity.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Constant
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

import ja.burhanrashid52.photoeditor.PhotoEditor

internal class DrawActivitySaveListener(private val activity: DrawActivity) :
    PhotoEditor.OnSaveListener {
    override fun onFailure(exception: Exception) {
        Log.e("DrawActivitesss", "save failed", exception)
        activity.runOnUiThread {
            activity.binding.progressSaving.setVisibility(View.GONE)
            activity.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    override fun onSuccess(imagePath: String) {
        Log.d("DrawActivitesss", "imagePath $imagePath")
        activity.binding.progressSaving.setVisibility(View.GONE)
        // The result is set before finish, so the caller receives the path.
        activity.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(
                Constant.BITMAP_DRAW_RESULT_NAME, imagePath
            )
        })
        activity.runOnUiThread {
            activity.getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        PhUtils.logDoneEdit()
        activity.finish()
    }
}
