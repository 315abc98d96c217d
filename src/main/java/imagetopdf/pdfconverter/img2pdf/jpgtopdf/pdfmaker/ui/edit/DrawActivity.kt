/*
 * Lets the user draw freehand strokes over a picture passed in the intent, then saves the drawing
 * as a PNG and returns its path. onCreate uses Glide to load the picture into two
 * PhotoEditorViews: the visible editor and a second view used only for saving. Once the picture is
 * loaded, it creates the single ShapeBuilder that the color list, the size seek bar and the pen
 * and eraser buttons all change and re-apply. The pen and eraser share one seek bar and each keeps
 * its own remembered width; the color list's visibility shows which tool is active. On Done, the
 * editor's strokes are scaled to the save view's size and pushed onto its draw stack. After the
 * save view's next layout and a one-second delay, the drawing is saved to the app's files
 * directory and DrawActivitySaveListener finishes the activity or restores touch.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.entity.LocalMedia

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.TextColorPickerAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityDrawBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

import ja.burhanrashid52.photoeditor.DrawingView
import ja.burhanrashid52.photoeditor.OnPhotoEditorListener
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.SaveSettings
import ja.burhanrashid52.photoeditor.ViewType
import ja.burhanrashid52.photoeditor.shape.AbstractShape
import ja.burhanrashid52.photoeditor.shape.ShapeAndPaint
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Acts as its own listener for photo editor events, button clicks, the brush size seek bar and the
 * color list; onCreate wires up all of them.
 */
class DrawActivity :
    NewBaseActivity<ActivityDrawBinding>(),
    OnPhotoEditorListener,
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    TextColorPickerAdapter.OnColorPickerClickListener {
    /**
     * Drives the visible editor view and is built in onCreate; every use goes through a safe call.
     */
    private var photoEditor: PhotoEditor? = null
    private var colorAdapter: TextColorPickerAdapter? = null
    companion object {
        const val DEFAULT_INDEX = 0
    }
    /**
     * The picture to edit, read from the "LOCAL_ITEM" extra; its cutPath is loaded when present,
     * otherwise its realPath.
     */
    private var localMedia: LocalMedia? = null
    /**
     * The one builder whose color and size are changed in place and then passed to setShape again.
     * It stays null until the picture loads, so earlier color or size changes do not reach it.
     */
    private var shapeBuilder: ShapeBuilder? = null
    /**
     * The last seek bar value for each tool, stored when switching to the other tool. Both start
     * at 10, the same as the initial shape size set after loading.
     */
    private var brushWidth = 10
    private var eraserWidth = 10

    /**
     * Until the image has loaded, shapeBuilder is null: nothing is set.
     */
    override fun onColorSelected(colorCode: Int) {
        photoEditor?.let { ed ->
            shapeBuilder?.withShapeColor(colorCode)
            // Passing the changed builder to setShape again makes the new color apply to later
            // strokes.
            shapeBuilder?.let { ed.setShape(it) }
        }
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityDrawBinding =
        ActivityDrawBinding.inflate(layoutInflater)

    /**
     * The window then draws behind the system bars, which is why onCreate adds the status and
     * navigation bar heights as toolbar margins.
     */
    override fun initViews() {
        // edge to edge
        WindowCompat.setDecorFitsSystemWindows(this.window, false)
    }

    // back is ignored while the window is not touchable (saving in progress)
    override fun onBackPressed() {
        // The not-touchable flag is set by the Done branch before saving and cleared by
        // DrawActivitySaveListener, so back only works while no save is running.
        if ((window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
            PhUtils.logBackPress()
            finish()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.imgCloseEdit -> {
                    PhUtils.logBackPress()
                    finish()
                }
                R.id.layoutPan -> {
                    // Only the eraser hides the color list. If the list is invisible, the seek bar
                    // holds the eraser width and is stored before the brush width replaces it. For
                    // example, with the eraser at 25, eraserWidth becomes 25 and the seek bar
                    // shows brushWidth.
                    if (binding.rvColors.getVisibility() == View.INVISIBLE) eraserWidth = binding.seekBarBrushSize.getProgress();
                    photoEditor?.let { ed ->
                        shapeBuilder?.withShapeSize(brushWidth.toFloat())
                        shapeBuilder?.let { ed.setShape(it) }
                    }

                    // When the value changes, setProgress calls onProgressChanged, which updates
                    // the label and builder size again.
                    binding.seekBarBrushSize.setProgress(brushWidth);
                    binding.tvBrushSize.setText("$brushWidth")

                    binding.rvColors.setVisibility(View.VISIBLE)

                    // The active tool's icon is tinted gray500 and the other tool's icon black.
                    binding.layoutEraser.setColorFilter(
                        ContextCompat.getColor(this, R.color.colorBlack),
                        PorterDuff.Mode.SRC_IN
                    )
                    binding.layoutPan.setColorFilter(
                        ContextCompat.getColor(this, R.color.colorGray500),
                        PorterDuff.Mode.SRC_IN
                    )

                    photoEditor?.setBrushDrawingMode(true)
                }
                R.id.layoutEraser -> {
                    // This mirrors the pen branch: a visible color list means the brush was
                    // active, so its width is stored first.
                    if (binding.rvColors.getVisibility() != View.INVISIBLE) brushWidth = binding.seekBarBrushSize.getProgress();
                    photoEditor?.let { ed ->
                        shapeBuilder?.withShapeSize(eraserWidth.toFloat())
                        shapeBuilder?.let { ed.setShape(it) }
                    }

                    binding.seekBarBrushSize.setProgress(eraserWidth);
                    binding.tvBrushSize.setText("$eraserWidth")

                    binding.rvColors.setVisibility(View.INVISIBLE)

                    binding.layoutEraser.setColorFilter(
                        ContextCompat.getColor(this, R.color.colorGray500),
                        PorterDuff.Mode.SRC_IN
                    )
                    binding.layoutPan.setColorFilter(
                        ContextCompat.getColor(this, R.color.colorBlack),
                        PorterDuff.Mode.SRC_IN
                    )

                    // Later touches erase instead of drawing. The width comes from the same
                    // ShapeBuilder size.
                    photoEditor?.brushEraser()
                }
                R.id.imgUndo -> {
                    // The undo and redo results are only logged.
                    var isUnDo = photoEditor?.undo();
                    Log.d("DrawActivitesss", "isUndo $isUnDo")
                }
                R.id.imgRedo -> {
                    var isReDo = photoEditor?.redo();
                    Log.d("DrawActivitesss", "isUndo $isReDo")
                }
                R.id.imgDone -> {
                    // With no strokes, Done closes like the close button and sets no result.
                    if (!binding.photoEditorView.getDrawingView().getDrawShapes().isEmpty() ) {
                        // Blocking touch keeps the strokes from changing during the save and makes
                        // onBackPressed ignore back until the listener clears the flag.
                        binding.progressSaving.setVisibility(View.VISIBLE)
                        getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        )

                        // The save view fills the editor area: transparency on crops the capture to
                        // the picture's bounds, so no empty bands come back around it.
                        val settings: SaveSettings = SaveSettings.Builder().setTransparencyEnabled(true).build()
                        // The file name is a timestamp to the second with a .png extension, in the
                        // app's private files directory.
                        val file: File = File(
                            this.getFilesDir(), SimpleDateFormat("yyyyMMddHHmmss").format(
                                Date()
                            ) + ".png"
                        )

                        binding.photoEditorViewSave.getDrawingView().enableDrawing(true)

                        // scale the drawn shapes to the size of the save view
                        for (ps in binding.photoEditorView.getDrawingView().getDrawShapes()) {
                            if (ps != null) {
                                var _bitmapShape = ps.shape.shapePath()
                                if (_bitmapShape != null) {
                                    val matrix = Matrix()
                                    // These are the size ratios from the editor to the save view.
                                    // For example, an editor of 1080x1500 and a save view of
                                    // 2160x3000 give sx = sy = 2, so each path doubles in both
                                    // directions.
                                    val sx: Float = binding.photoEditorViewSave.getWidth().toFloat() / binding.photoEditorView.getWidth()
                                    val sy: Float = binding.photoEditorViewSave.getHeight().toFloat() / binding.photoEditorView.getHeight()
                                    matrix.postScale(sx, sy)
                                    _bitmapShape.transform(matrix)

                                    // Stroke width is rescaled only when the save view is larger
                                    // in at least one direction. When it is smaller, paths shrink
                                    // but keep their width.
                                    if (sx > 1 || sy > 1) {

                                        var w = binding.photoEditorView.getWidth();
                                        var h = binding.photoEditorView.getHeight();

                                        // pts is the stroke width as a percent of the editor
                                        // width. A 10 px stroke on a 1000 px wide editor gives pts
                                        // = 1.
                                        var pts = if (w > h) {
                                            (ps.paint.strokeWidth / binding.photoEditorView.getWidth()) * 100;
                                        } else {
                                            (ps.paint.strokeWidth / binding.photoEditorView.getWidth()) * 100;
                                        }

                                        // The new width keeps that share of the save view's width.
                                        // With a 2000 px wide save view and pts = 1, the stroke
                                        // becomes 2000 / 100 * 1 = 20 px.
                                        ps.paint.strokeWidth =
                                            (if (binding.photoEditorViewSave.getWidth().toFloat() > binding.photoEditorViewSave.getHeight()) binding.photoEditorViewSave.getWidth() else binding.photoEditorViewSave.getWidth()).toFloat() /
                                                    100 * pts
                                    }

                                }
                            }
                            // Every shape is pushed, including a null one skipped above.
                            binding.photoEditorViewSave.getDrawingView().getDrawShapes().push(ps);
                        }

                        // Saving waits for the save view's next layout pass, after the shapes
                        // above have been pushed. The listener removes itself first, so it runs
                        // only once.
                        binding.photoEditorViewSave.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                binding.photoEditorViewSave.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                                val handler = Handler(Looper.getMainLooper())
                                // After one second on the main looper, a new PhotoEditor for the
                                // save view writes the PNG, and the listener reports back.
                                handler.postDelayed({
                                    PhotoEditor.Builder(this@DrawActivity, binding.photoEditorViewSave).build()
                                        .saveAsFile(file.absolutePath, settings, DrawActivitySaveListener(this@DrawActivity))
                                }, 1000)
                            }
                        })

                        // This requests the layout pass that fires the global layout listener
                        // above.
                        binding.photoEditorViewSave.requestLayout()

                    } else {
                        PhUtils.logBackPress()
                        finish()
                    }
                }
                else -> {

                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setting up edit image
        photoEditor = PhotoEditor.Builder(this, binding.photoEditorView)
            .build()

        // setting up image to compare. use for save image
        PhotoEditor.Builder(this, binding.photoEditorViewSave).build()

        // adjust top toolbar by status bar height
        val layoutParamsTop: ConstraintLayout.LayoutParams = binding.layoutTopBar.getLayoutParams() as ConstraintLayout.LayoutParams
        // These margins move the toolbars clear of the status and navigation bars, because the
        // window draws behind them (see initViews).
        val statusBarHeight:Int =
            Utils.getStatusBarHeight(this)
        layoutParamsTop.topMargin = statusBarHeight
        binding.layoutTopBar.layoutParams = layoutParamsTop

        // adjust bottom toolbar by navigation bar height
        val layoutParamsBot: ConstraintLayout.LayoutParams = binding.layoutBottomBar.getLayoutParams() as ConstraintLayout.LayoutParams
        val navigationBarHeight:Int =
            Utils.getNavigationBarHeight(this)
        layoutParamsBot.bottomMargin = navigationBarHeight
        binding.layoutBottomBar.layoutParams = layoutParamsBot

        // Only onAddViewListener does anything with these events, and it only logs.
        photoEditor?.setOnPhotoEditorListener(this)

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvColors.setLayoutManager(layoutManager)
        // Nine swatches, starting with black; a tap on one reaches onColorSelected through the
        // adapter's listener.
        val listColorPicker = ArrayList<TextColorPickerAdapter.TextColorModel>()
        listColorPicker.add(TextColorPickerAdapter.TextColorModel(Color.parseColor("#000000")))
        listColorPicker.add(TextColorPickerAdapter.TextColorModel(ContextCompat.getColor(this, R.color.color_open_ads_button_1)))
        listColorPicker.add(TextColorPickerAdapter.TextColorModel(ContextCompat.getColor(this, R.color.colorYellow)))
        listColorPicker.add(TextColorPickerAdapter.TextColorModel(ContextCompat.getColor(this, R.color.colorBlue500)))
        listColorPicker.add(TextColorPickerAdapter.TextColorModel(ContextCompat.getColor(this, R.color.colorRed500)))
        listColorPicker.add(TextColorPickerAdapter.TextColorModel(ContextCompat.getColor(this, R.color.colorGreen500)))
        listColorPicker.add(TextColorPickerAdapter.TextColorModel(ContextCompat.getColor(this, R.color.colorPurple500)))
        listColorPicker.add(TextColorPickerAdapter.TextColorModel(ContextCompat.getColor(this, R.color.colorWhite)))
        listColorPicker.add(TextColorPickerAdapter.TextColorModel(ContextCompat.getColor(this, R.color.colorGray)))
        colorAdapter = TextColorPickerAdapter(this, listColorPicker)
        colorAdapter?.listener = this
        binding.rvColors.setAdapter(colorAdapter)

        binding.layoutPan.setOnClickListener(this);
        binding.imgUndo.setOnClickListener(this);
        binding.imgRedo.setOnClickListener(this);
        binding.layoutEraser.setOnClickListener(this);
        binding.imgCloseEdit.setOnClickListener(this);
        binding.imgDone.setOnClickListener(this);

        binding.seekBarBrushSize.setOnSeekBarChangeListener(this);

        val mIntent: Intent? = intent

        if (mIntent != null) {
            // API 33 and up use the typed getParcelable. Older versions use the untyped call.
            localMedia = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mIntent.extras?.getParcelable(
                    "LOCAL_ITEM", LocalMedia::class.java
                )
            } else {
                mIntent.extras?.getParcelable<LocalMedia>("LOCAL_ITEM")
            }
        }
        // Without the extra, nothing loads, shapeBuilder stays null, and color and size changes
        // have no effect.
        localMedia?.let { localMedia ->
            binding.progressLoading.setVisibility(View.VISIBLE);
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Glide decodes a bitmap at the screen width off the main thread. It skips the memory
            // cache and caches every stage on disk. Each of the two views gets the result.
            Glide.with(this@DrawActivity)
                .asBitmap()
                .load(localMedia.cutPath ?: localMedia.realPath)
                .skipMemoryCache(true)
                .override(
                    displayMetrics.widthPixels
                )
                .diskCacheStrategy(
                    DiskCacheStrategy.ALL
                )
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        binding.progressLoading.setVisibility(View.GONE)
                        Log.d("DrawActivitsss", "bitmap width " + resource.width);
                        Log.d("DrawActivitsss", "bitmap height " + resource.height);
                        // Both views show the same bitmap, so the saved drawing sits on the same
                        // picture the user drew on.
                        binding.photoEditorView.source.setImageBitmap(resource)
                        binding.photoEditorViewSave.source.setImageBitmap(resource)

                        photoEditor?.setBrushDrawingMode(true)

                        // The first color is pink, which is not in the color list, at size 10. The
                        // builder goes to setShape once after the color is set and again after the
                        // size is set.
                        shapeBuilder = ShapeBuilder()
                        shapeBuilder?.withShapeColor(ContextCompat.getColor(this@DrawActivity, R.color.colorPink))
                        photoEditor?.setShape(shapeBuilder!!)
                        photoEditor?.let { ed ->
                            shapeBuilder?.withShapeSize(10f)
                            ed.setShape(shapeBuilder!!)
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }

        PhUtils.loadAndShowInter(this, null)
    }

    /**
     * A progress of 0 shows "1" on the label, but the builder still gets size 0. This also runs
     * when the tool buttons call setProgress.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (progress == 0) {
            binding.tvBrushSize.setText("1")
        } else {
            binding.tvBrushSize.setText("$progress")
        }
        photoEditor?.let { ed ->
            shapeBuilder?.withShapeSize(progress.toFloat())
            shapeBuilder?.let { ed.setShape(it) }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onEditTextChangeListener(rootView: View, text: String, colorCode: Int) {
    }

    /**
     * This handler only logs the number of added views, the editor's stroke count and whether its
     * redo stack has entries.
     */
    override fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int) {
        Log.d("DrawActivitesss", "numberOfAddedViews $numberOfAddedViews")
        Log.d("DrawActivitesss", "drawingView size ${binding.photoEditorView.getDrawingView().getDrawShapes().size}")
        Log.d("DrawActivitesss", "redoSize size ${binding.photoEditorView.getDrawingView().drawingPath.second.isNotEmpty()}")
    }

    override fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int) {
    }

    override fun onStartViewChangeListener(viewType: ViewType) {
    }

    override fun onStopViewChangeListener(viewType: ViewType) {
    }

    override fun onTouchSourceImage(event: MotionEvent) {
    }
}

/** photoeditor 3.0.2 keeps a PhotoEditorView's drawing view internal; its builder hands it out. */
private fun PhotoEditorView.getDrawingView(): DrawingView = PhotoEditor.Builder(context, this).drawingView

/** The strokes drawn so far, the latest on top (photoeditor's draw stack; undo pops it). */
private fun DrawingView.getDrawShapes(): java.util.Stack<ShapeAndPaint?> = drawingPath.first

/** A stroke's path, which photoeditor 3.0.2 keeps protected. */
private fun AbstractShape.shapePath(): android.graphics.Path =
    AbstractShape::class.java.getDeclaredMethod("getPath").apply { isAccessible = true }.invoke(this) as android.graphics.Path
