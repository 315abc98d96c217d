/*
 * Shows four compression choices in a bottom sheet and broadcasts the one the user picks over the
 * default EventBus. On view creation it sends clicks from every row container and its radio button
 * to one handler, then marks the current choice named by the "selected_desc" argument by tinting
 * that row and checking its button. A click unchecks the other three buttons, checks the chosen
 * one, posts a MessageEvent tagged "EVENT_FROM_COMPRESS_BOTTOM" with a numeric level code, and
 * closes the sheet. Only subscribers on the default EventBus receive the choice.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.imagetopdf.pdfconverter.jpgconverter.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.PopupWindowBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseBottomSheet
import org.greenrobot.eventbus.EventBus

class CompressBottomSheet : BaseBottomSheet<PopupWindowBinding>(), View.OnClickListener {
    override fun inflateBinding(layoutInflater: LayoutInflater): PopupWindowBinding {
        return PopupWindowBinding.inflate(layoutInflater)
    }

    /**
     * The event is posted before dismiss(), so subscribers get the code even though the sheet then
     * closes.
     */
    private fun sendSelectionEvent(value: Int) {
        EventBus.getDefault().post(MessageEvent("EVENT_FROM_COMPRESS_BOTTOM", value))
        dismiss()
    }

    override fun onClick(v: View?) {
        // A row container and its radio button share a branch, so tapping either gives the same
        // result. A null view or an unknown id matches no branch, so nothing is posted and the
        // sheet stays open.
        when (v?.id) {
            R.id.clHigh, R.id.rbHigh -> {
                binding.rbExtreme.isChecked = false
                binding.rbLow.isChecked = false
                binding.rbRecommended.isChecked = false
                binding.rbHigh.isChecked = true
                // The codes do not follow screen order: Recommended sends 0, Low 1, High 2 and
                // Extreme 3. Receivers must read these exact numbers.
                sendSelectionEvent(2)
            }

            R.id.clRecommended, R.id.rbRecommended -> {
                binding.rbExtreme.isChecked = false
                binding.rbLow.isChecked = false
                binding.rbHigh.isChecked = false
                binding.rbRecommended.isChecked = true
                sendSelectionEvent(0)
            }

            R.id.clLow, R.id.rbLow -> {
                binding.rbHigh.isChecked = false
                binding.rbExtreme.isChecked = false
                binding.rbRecommended.isChecked = false
                binding.rbLow.isChecked = true
                sendSelectionEvent(1)
            }

            R.id.clExtreme, R.id.rbExtreme -> {
                binding.rbHigh.isChecked = false
                binding.rbLow.isChecked = false
                binding.rbRecommended.isChecked = false
                binding.rbExtreme.isChecked = true
                sendSelectionEvent(3)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the containers and the radio buttons are registered, so the whole row can be tapped
        // and not just the button.
        binding.clRecommended.setOnClickListener(this)
        binding.clLow.setOnClickListener(this)
        binding.clExtreme.setOnClickListener(this)
        binding.clHigh.setOnClickListener(this)
        binding.rbHigh.setOnClickListener(this)
        binding.rbExtreme.setOnClickListener(this)
        binding.rbLow.setOnClickListener(this)
        binding.rbRecommended.setOnClickListener(this)

        // When this argument is absent, selectedDesc is null. Kotlin's nullable equals returns
        // false against each non-null resource string, so no row is highlighted and no button
        // starts checked.
        val selectedDesc = arguments?.getString("selected_desc")

        // With no attached activity the highlighting is skipped, because the colour lookup needs a
        // context.
        activity?.let { activity ->
            when {
                // The comparison ignores case, so a passed label that differs from the resource
                // text only in letter case still selects this row.
                selectedDesc.equals(getString(R.string.recommend), true) -> {
                    binding.clRecommended.setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            com.imagetopdf.pdfconverter.jpgconverter.R.color.theme_bg_color
                        )
                    )
                    binding.rbRecommended.isChecked = true
                }

                selectedDesc.equals(getString(R.string.low), true) -> {
                    binding.clLow.setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            com.imagetopdf.pdfconverter.jpgconverter.R.color.theme_bg_color
                        )
                    )
                    binding.rbLow.isChecked = true
                }

                selectedDesc.equals(getString(R.string.high), true) -> {
                    binding.clHigh.setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            com.imagetopdf.pdfconverter.jpgconverter.R.color.theme_bg_color
                        )
                    )
                    binding.rbHigh.isChecked = true
                }

                selectedDesc.equals(getString(R.string.extreme), true) -> {
                    binding.clExtreme.setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            com.imagetopdf.pdfconverter.jpgconverter.R.color.theme_bg_color
                        )
                    )
                    binding.rbExtreme.isChecked = true
                }
            }
        }

        // Expand the sheet fully once it is shown
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // findViewById can return null when the dialog has no standard bottom-sheet container,
            // so the state change is skipped then.
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
