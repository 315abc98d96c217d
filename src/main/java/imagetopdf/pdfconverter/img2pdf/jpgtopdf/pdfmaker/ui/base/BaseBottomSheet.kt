/*
 * Base class for bottom sheet dialogs that hold a view binding. The subclass supplies
 * inflateBinding, and the final onCreateView calls it with the fragment's own layoutInflater,
 * stores the result and returns its root.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheet<VB : ViewBinding> : BottomSheetDialogFragment() {

    /**
     * JvmName renames the generated getter so it does not clash with getBinding below.
     */
    @get:JvmName("bindingValue") lateinit var binding: VB

    /** The binding, under the name the screens and helpers call it by. */
    fun getBinding(): VB = binding

    abstract fun inflateBinding(inflater: LayoutInflater): VB

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = inflateBinding(layoutInflater)
        return binding.root
    }
}
