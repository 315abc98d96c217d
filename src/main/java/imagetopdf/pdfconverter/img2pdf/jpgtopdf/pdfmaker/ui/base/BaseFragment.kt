/*
 * Base class for fragments that hold a view binding and need write storage permission. The final
 * onCreateView inflates through the subclass's inflateBinding and stores the result, so binding is
 * readable only after the view is created. The companion keeps one selected-file list shared by
 * every fragment, plus a permission check that works without an instance.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel

abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    /**
     * JvmName renames the generated getter so it does not clash with getBinding below.
     */
    @get:JvmName("bindingValue") lateinit var binding: VB

    /** The binding, under the name the screens and helpers call it by. */
    fun getBinding(): VB = binding

    companion object {
        /**
         * One list for the whole process, shared by all fragments; nothing in this class clears
         * it.
         */
        var selectedFiles = ArrayList<FileModel>()

        /**
         * A null activity counts as not granted, so callers get false instead of a crash.
         */
        fun hasStoragePermission(activity: FragmentActivity?): Boolean {
            return activity != null &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }

    abstract fun inflateBinding(inflater: LayoutInflater): VB

    /**
     * Context.checkSelfPermission exists only from API 23, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun requestStoragePermission(fragment: Fragment?) {
        val context = activity
        // Requests the permission when the activity is null or the permission is missing, but only
        // if a fragment was given. The result comes back to that fragment with request code 1.
        if ((context == null || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) && fragment != null) {
            fragment.requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's layoutInflater rather than the inflater argument and
        // ignores container, so the root is returned unattached.
        binding = inflateBinding(layoutInflater)
        return binding.root
    }
}
