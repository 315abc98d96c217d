/*
 * Lets the user adjust the crop of the single image passed in the "IMAGE" extra, then sends it to
 * CropViewModel. onCreate resolves a URI, shows a progress dialog and starts
 * BitmapLoadingWorkerTask. Its ImageLoadListener fills the crop view and dismisses the dialog.
 * Save copies the crop points and rotation into the media and asks the view model to crop a
 * one-item list. Results come back through imagesLiveData to SignatureListObserver. The fields are
 * public so those helper classes can reach them.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.luck.picture.lib.entity.LocalMedia
import com.telriro.premiumhelper.util.b

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.cropper.BitmapLoadingWorkerTask
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivitySignatureCropBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.crop.CropViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

import java.io.File

class SignatureCropActivity : NewBaseActivity<ViewBinding>(), View.OnClickListener {

    /**
     * Null when the intent has no "IMAGE" extra; then no image loads and save does nothing.
     */
    var selectedMedia: LocalMedia? = null
    lateinit var cropImageViewModel: CropViewModel
    lateinit var dialogUtils: DialogUtils

    override fun initViews() {
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ViewBinding {
        return ActivitySignatureCropBinding.inflate(layoutInflater)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.backIv -> onBackPressed()
            R.id.saveTv -> {
                selectedMedia?.let {
                    it.cropPoints = (binding as ActivitySignatureCropBinding).cropImageView.cropPoints
                    it.rotationAngle = (binding as ActivitySignatureCropBinding).cropImageView.getmRotation()
                    val list = arrayListOf(it)
                    // The map keys position 0 to the same media, matching the one-element list.
                    cropImageViewModel.cropImages(list, hashMapOf(DEFAULT_POSITION to it))
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cropImageViewModel = ViewModelProvider(this).get(CropViewModel::class.java)
        dialogUtils = DialogUtils(this)
        (binding as ActivitySignatureCropBinding).backIv.setOnClickListener(this)
        (binding as ActivitySignatureCropBinding).saveTv.setOnClickListener(this)

        selectedMedia = intent.extras?.getParcelable("IMAGE")

        selectedMedia?.let {
            // The first non-null of realPath and path wins. originalPath is used only when
            // isOriginal is set, and the empty string is the fallback otherwise.
            val path = if (it.realPath != null) it.realPath else if (it.path != null) it.path else if (it.isOriginal) it.originalPath else ""
            // Content URIs are used as given. Anything else is treated as a file path and wrapped
            // through the FileProvider authority. getUriForFile throws IllegalArgumentException
            // for a file outside that provider's configured paths.
            val imageUri: Uri = if (Uri.parse(path).scheme == "content") Uri.parse(path) else FileProvider.getUriForFile(
                this,
                "imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.providers",
                File(path)
            )
            dialogUtils.showProgressDialog(this)
            val imageLoadListener = ImageLoadListener(this)
            BitmapLoadingWorkerTask(this, imageUri, imageLoadListener).execute()
        }

        // Bound to this activity's lifecycle, so crop results are delivered only while it is
        // started.
        cropImageViewModel.imagesLiveData.observe(this) { SignatureListObserver(this).invoke(it) }

        b(this)
    }

    override fun onBackPressed() {
        PhUtils.onBackPressed(super.onBackPressed())
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
