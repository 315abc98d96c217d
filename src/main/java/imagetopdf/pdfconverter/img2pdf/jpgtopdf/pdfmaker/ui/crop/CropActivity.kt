/*
 * Data moves from the intent extra into images, and show starts loading one picture at a time into
 * cropImageView through BitmapLoadingWorkerTask; onBitmapLoaded takes the decoded bitmap and its
 * rotation and puts back that picture's saved corners and turn. Before each move and on save,
 * keepCurrent copies the view's corners and turn onto the current LocalMedia and records it in
 * cropPointMap. The loading flag orders these calls so one picture's corners are never stored on
 * another. The result arrives through imagesLiveData, which sets the activity result and finishes.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.crop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.cropper.BitmapLoadingWorkerTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityCropBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import java.io.File

/**
 * Four-point crop of the pictures in the "IMAGES" extra (the grid's trailing add tile, a null, is left out): one
 * picture at a time, its corners dragged and the picture turned. Done hands the visited pictures with their corners
 * and turn to CropViewModel, which straightens each into a new file (cutPath); the whole list then goes back under
 * "IMAGES". Back leaves the pictures as they were.
 */
class CropActivity : NewBaseActivity<ActivityCropBinding>(), View.OnClickListener {

    /**
     * Activity-scoped, so the crop running in it outlives a configuration change.
     */
    private lateinit var viewModel: CropViewModel
    private val images = ArrayList<LocalMedia>()
    /**
     * Keyed by list index; the values are the same LocalMedia objects held in images, so both
     * arguments of cropImages agree.
     */
    private val cropPointMap = HashMap<Int, LocalMedia>()
    /**
     * Set by show before the bitmap arrives, so it already names the next picture while the old
     * one is still displayed.
     */
    private var position = DEFAULT_POSITION_INDEX
    /**
     * True from show until onBitmapLoaded; while set, keepCurrent would copy the old picture's
     * corners onto the new index, so navigation and save are ignored.
     */
    private var loading = false

    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityCropBinding =
        ActivityCropBinding.inflate(layoutInflater)

    override fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[CropViewModel::class.java]
        // API 33 and later use the typed overload; older versions only have the untyped one.
        val extra = if (Build.VERSION.SDK_INT >= 33) intent.getParcelableArrayListExtra("IMAGES", LocalMedia::class.java)
        else intent.getParcelableArrayListExtra<LocalMedia>("IMAGES")
        // A missing extra leaves images empty, which finishes the screen below.
        extra?.filterNotNullTo(images)
        binding.backIv.setOnClickListener(this)
        binding.saveTv.setOnClickListener(this)
        binding.rotateTv.setOnClickListener(this)
        binding.ivNext.setOnClickListener(this)
        binding.ivPrev.setOnClickListener(this)
        // Registered before any picture is shown, so a finished crop always ends the screen with
        // its list.
        viewModel.imagesLiveData.observe(this) { cropped ->
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra("IMAGES", cropped))
            finish()
        }
        // Finishing without setResult returns RESULT_CANCELED.
        if (images.isEmpty()) finish() else show(DEFAULT_POSITION_INDEX)
    }

    private fun show(index: Int) {
        position = index
        // One-based counter: index 0 of 3 pictures reads "1/3".
        binding.tvCount.text = "${index + 1}/${images.size}"
        val media = images[index]
        // If all three paths are null nothing loads and loading stays false, so the buttons still
        // respond.
        val path = media.realPath ?: media.path ?: media.originalPath ?: return
        val uri = if (Uri.parse(path).scheme == null) Uri.fromFile(File(path)) else Uri.parse(path)
        loading = true
        BitmapLoadingWorkerTask(this, uri, CropBitmapLoadListener(this, 0)).execute()
    }

    /** The loaded picture turned upright; the picture's saved corners and turn, if any, are put back. */
    fun onBitmapLoaded(bitmap: Bitmap?, degreesRotated: Int) {
        // Cleared even on a failed load so the buttons work again.
        loading = false
        if (bitmap == null) return
        val matrix = Matrix()
        matrix.postRotate(degreesRotated.toFloat())
        // Rotating a 4000x3000 bitmap by 90 degrees gives a 3000x4000 one.
        val upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        binding.cropImageView.setAutoScanEnable(false)
        binding.cropImageView.setImageToCrop(upright)
        val media = images[position]
        // Non-null only after an earlier keepCurrent on this picture or when the incoming item
        // already carried corners; otherwise the view keeps its default corners.
        if (media.cropPoints != null) {
            // The turn is restored before the corners, with the same pair of calls the rotate
            // button uses.
            binding.cropImageView.setmRotation(media.rotationAngle)
            binding.cropImageView.setmRotation(true)
            binding.cropImageView.setCropPoints(media.cropPoints)
        }
    }

    private fun keepCurrent() {
        if (loading || binding.cropImageView.bitmap == null) return
        val media = images[position]
        media.cropPoints = binding.cropImageView.cropPoints
        media.rotationAngle = binding.cropImageView.getmRotation()
        cropPointMap[position] = media
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            binding.backIv.id -> finish()
            binding.rotateTv.id -> {
                // Adds 90 degrees per tap with no wrap here, so four taps give 360.
                binding.cropImageView.setmRotation(binding.cropImageView.getmRotation() + 90f)
                binding.cropImageView.setmRotation(true)
            }
            // With 3 pictures and position 2, Next does nothing.
            binding.ivNext.id -> if (!loading && position + 1 < images.size) {
                keepCurrent()
                show(position + 1)
            }
            binding.ivPrev.id -> if (!loading && position > 0) {
                keepCurrent()
                show(position - 1)
            }
            // keepCurrent first so the picture on screen counts; the button stays disabled until
            // imagesLiveData finishes the screen, so a second tap cannot start another crop.
            binding.saveTv.id -> if (!loading) {
                keepCurrent()
                binding.saveTv.isEnabled = false
                viewModel.cropImages(images, cropPointMap)
            }
        }
    }

    companion object {
        const val DEFAULT_POSITION_INDEX = 0
    }
}
