/*
 * Lets the user edit one picture: the picture is loaded to screen width into an image view, and a
 * StickerView on top of it holds text, date and image stickers. Child screens are started with
 * request codes 12 (drawing), 13 (date text) and 14 (cropped image), and onActivityResult folds
 * each result back into the picture or the sticker layer; a gallery pick under code 188 leads into
 * the code 14 crop screen. The `edited` flag and the sticker count together decide whether back,
 * home and save see unsaved changes. Saving makes the window untouchable and hands the work to a
 * background thread.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Layout
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import com.telriro.premiumhelper.util.ActivityUtilsKt
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityImageEditBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Constant
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

/**
 * A single click listener serves all seven controls registered in onCreate, dispatching on the
 * view id.
 */
class ImageEditActivity : NewBaseActivity<ActivityImageEditBinding>(), View.OnClickListener {

    /**
     * The picture under edit, read from the "LOCAL_ITEM" extra; when its cutPath is set, loadImage
     * shows that path instead of realPath.
     */
    var selectedMedia: LocalMedia? = null
    /**
     * Stays -1 when the starting intent has no "SELECTED_POSITION" extra.
     */
    var selectedPosition = -1
    /**
     * Assigned in onCreate before any click listener is registered, so the handlers that use it
     * never see it uninitialised.
     */
    private lateinit var dialogUtils: DialogUtils

    /**
     * Set only after a drawing result; stickers count as changes on their own through
     * stickerCount.
     */
    var edited = false

    override fun inflateBinding(inflater: LayoutInflater): ActivityImageEditBinding {
        return ActivityImageEditBinding.inflate(inflater)
    }

    override fun initViews() {

    }


    /**
     * The super call runs after the branches, so every request code, matched or not, also reaches
     * the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            12 -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        val bundle = data.extras
                        if (bundle != null) {
                            // The drawing screen hands back the path of the drawn picture, which
                            // becomes the picture shown and edited further.
                            selectedMedia?.cutPath = bundle.getString(Constant.BITMAP_DRAW_RESULT_NAME)
                            loadImage()
                            edited = true
                        }
                    }
                }
            }

            13 -> {
                if (resultCode == RESULT_OK && data != null) {

                    // Both values are nullable strings; the colour must be in a form
                    // Color.parseColor accepts, such as "#FF0000".
                    val color = data.extras?.getString("text_color")
                    val dateText = data.extras?.getString("date_text")

                    val drawable = TextSticker(this)
                    drawable.setText(dateText)
                    drawable.setTextColor(Color.parseColor(color))
                    drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                    drawable.resizeText()

                    // Adding the sticker raises stickerCount above zero, so back, home and save
                    // now treat the picture as changed even though `edited` stays false.
                    binding?.stickersImgEdit?.addSticker(drawable)
                }
            }

            // The crop screen returns a file path; the bitmap loads asynchronously and the sticker
            // is added only once it is ready, skipping the memory cache so every load reads from
            // the disk cache or the file.
            14 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val b = data.extras
                    if (b != null) {
                        val castSign = b.getString("add_image_path")
                        if (castSign != null) {
                            Glide.with(this)
                                .asBitmap()
                                .load(castSign)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(object : CustomTarget<Bitmap?>() {

                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap?>?
                                    ) {
                                        // Passing resources gives the drawable the display
                                        // density, so the sticker is sized for the screen.
                                        val drawable = BitmapDrawable(resources, resource)
                                        binding?.stickersImgEdit?.addSticker(DrawableSticker(drawable))
                                    }
                                })

                        }
                    }
                }
            }

            // Only the first picked item is used, and an empty list does nothing; the crop screen
            // is started with code 14, so a pick ends as an image sticker in the branch above.
            188 -> {
                if (resultCode == RESULT_OK) {
                    val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    if (selectList.isNotEmpty()) {
                        val medium = selectList[0]

                        val intent1 = Intent(this, SignatureCropActivity::class.java)
                        intent1.putExtra("IMAGE", medium)
                        startActivityForResult(intent1, 14)
                    }
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Behaves like the home button: unsaved changes trigger the confirmation dialog, otherwise the
     * screen returns RESULT_OK at once.
     */
    override fun onBackPressed() {
        // Back is ignored while saving has made the window untouchable
        if (window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0) {
            if (edited || binding!!.stickersImgEdit.stickerCount > 0) {
                showExitDialog()
            } else {
                val intent = Intent()
                // The result carries the current purchase state and always sets
                // "is_extract_reward" to false on this path.
                intent.putExtra("is_purchased", PhUtils.isPurchased())
                intent.putExtra("is_extract_reward", false)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }


    /**
     * A null view is ignored.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.img_drawhome_edit -> {
                    if (edited || binding!!.stickersImgEdit.stickerCount > 0) {
                        showExitDialog()
                    } else {
                        val intent = Intent()
                        intent.putExtra("is_purchased", PhUtils.isPurchased())
                        intent.putExtra("is_extract_reward", false)
                        setResult(RESULT_OK, intent)
                        finish()
                    }

                }

                // With no drawing and no stickers, save returns exactly like home and starts no
                // background thread.
                R.id.btn_save_edit -> {
                    if (edited || binding!!.stickersImgEdit.stickerCount > 0) {
                        startSaving()
                    } else {
                        val intent = Intent()
                        intent.putExtra("is_purchased", PhUtils.isPurchased())
                        intent.putExtra("is_extract_reward", false)
                        setResult(RESULT_OK, intent)
                        finish()
                    }

                }

                // The date screen answers with request code 13, carrying "date_text" and
                // "text_color".
                R.id.laytext -> {
                    val intent = Intent(this@ImageEditActivity, CalendarActivity::class.java)
                    startActivityForResult(intent, 13)
                }

                R.id.laySign -> {
                    dialogUtils.showSignatureDialog(
                        this,
                        ImageEditDialogListener(this),
                    )
                }

                // Passing selectedMedia with any cutPath it already has lets a second drawing
                // start from the result of the first.
                R.id.laypainter -> {
                    val intent = Intent(this@ImageEditActivity, DrawActivity::class.java)
                    intent.putExtra("LOCAL_ITEM", selectedMedia)
                    startActivityForResult(intent, 12)
                }

                // Reads the "language" preference, defaulting to "en", and opens the picker for a
                // single image.
                R.id.layout_background -> {
                    val pref = PreferenceManager.getDefaultSharedPreferences(this)
                    pref.getString("language", "en")?.let { language ->
                        Utils.openGalleryPicker(
                            activity = this,
                            selectedImages = null,
                            language = language,
                            selectionType = 1,
                            selectionCounts = 1
                        )
                    }
                }

                R.id.texteditor -> {
                    dialogUtils.showAddTextDialog(
                        this,
                        ImageEditOnClickListener(this),
                    )
                }
            }
        }
    }

    /**
     * Order matters: dialogUtils and the listeners are set before any click can arrive, and
     * selectedMedia is read from the intent before loadImage uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        PreferenceAdapter.getInstance(this)

        val db = AppDatabase.getInstance(applicationContext)

        dialogUtils = DialogUtils(this)

        val handler = Handler(Looper.getMainLooper())

        binding!!.stickersImgEdit.setBackgroundColor(Color.WHITE)
        binding!!.stickersImgEdit.invalidate()
        binding!!.stickersImgEdit.setConstrained(true)

        binding?.laypainter?.setOnClickListener(this)
        binding?.laySign?.setOnClickListener(this)
        binding?.texteditor?.setOnClickListener(this)
        binding?.laytext?.setOnClickListener(this)
        binding?.layoutBackground?.setOnClickListener(this)
        binding?.btnSaveEdit?.setOnClickListener(this)
        binding?.imgDrawhomeEdit?.setOnClickListener(this)

        // Of all the callbacks, only the double tap does any work.
        binding?.stickersImgEdit?.setOnStickerOperationListener(

            object : StickerView.OnStickerOperationListener {
                override fun onStickerAdded(sticker: Sticker) {}
                override fun onStickerClicked(sticker: Sticker) {}
                override fun onStickerDeleted(sticker: Sticker) {}
                override fun onStickerDragFinished(sticker: Sticker) {}
                override fun onStickerTouchedDown(sticker: Sticker) {
                }

                override fun onStickerZoomFinished(sticker: Sticker) {}
                override fun onStickerFlipped(sticker: Sticker) {}

                override fun onStickerDoubleTapped(sticker: Sticker) {
                    val matrix = sticker.matrix
                    sticker.h(matrix)
                    sticker.i()
                    sticker.h(matrix)
                    sticker.g()

                    sticker.getMatrixAngle(matrix)

                    // Reads the translation from a copy of the sticker's matrix
                    val newMatrix = Matrix()
                    newMatrix.set(matrix)
                    // MTRANS_X and MTRANS_Y are indices 2 and 5 of the 3×3 value array; a sticker
                    // moved 40 px right and 15 px down gives 40f and 15f here.
                    val transX1: Float = sticker.getMatrixValue(newMatrix, Matrix.MTRANS_X)
                    val transY1: Float = sticker.getMatrixValue(newMatrix, Matrix.MTRANS_Y)
                    sticker.l(transX1)
                    sticker.m(transY1)
                }
            }
        )

        // On API 33 and up the typed getParcelable overload is used; older releases use the
        // untyped form.
        intent?.let { data ->
            selectedMedia = if (Build.VERSION.SDK_INT >= 33) {
                data.extras?.getParcelable("LOCAL_ITEM", LocalMedia::class.java)
            } else data.extras?.getParcelable("LOCAL_ITEM")

            // Falls back to -1 both when there are no extras and when the key is absent.
            selectedPosition = data.extras?.getInt("SELECTED_POSITION", -1) ?: -1
        }

        // With no "LOCAL_ITEM" extra, selectedMedia stays null and loadImage shows nothing.
        loadImage()

        ActivityUtilsKt.b(this, null, 3)
    }

    /**
     * Confirming calls finish() without setResult, so the caller receives RESULT_CANCELED and the
     * edits are dropped; the dialog is cancelable, so back or an outside tap only dismisses it.
     */
    fun showExitDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_exit_sticker_layout)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dismiss = dialog.findViewById<Button>(R.id.btn_no_dialog)
        val exit = dialog.findViewById<Button>(R.id.btn_yes_dialog)
        dismiss.setOnClickListener {
            dialog.dismiss()
        }
        exit.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
        // The size is applied after show(), giving a full-width dialog whose height wraps its
        // content.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Prefers cutPath over realPath: once a drawing result has set cutPath, that file is shown in
     * place of the original.
     */
    fun loadImage() {
        val e = selectedMedia
        if (e != null) {
            binding!!.progressbar.visibility = View.VISIBLE
            // override() with a single value requests that size for both width and height; on a
            // 1080 px wide display the request is 1080 by 1080.
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            Glide.with(this)
                .asBitmap()
                .load(if (e.cutPath == null) e.realPath else e.cutPath)
                .skipMemoryCache(true)
                .override(dm.widthPixels)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        p0: Bitmap,
                        p1: Transition<in Bitmap>?
                    ) {
                        binding!!.progressbar.visibility = View.GONE
                        binding?.pdfimageEdit?.setImageBitmap(p0)
                    }

                    override fun onLoadCleared(p0: Drawable?) {
                    }
                })
        }

    }


    /**
     * While FLAG_NOT_TOUCHABLE is set, taps pass through the window and onBackPressed does
     * nothing; the save work runs in SaveImageRunnable on a new thread, off the main thread.
     */
    fun startSaving() {
        binding!!.bitmapProgressbar.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val thread: Thread = Thread(SaveImageRunnable(this))
        thread.start()
    }

    companion object {
        const val defaultPosition = 0
    }
}
