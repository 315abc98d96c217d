/*
 * Shows an exit-confirmation bottom sheet over NavigationMainActivity and puts that activity's
 * loaded native ad into it when one exists. With an ad, the ad label and close button are shown;
 * without one, the close button is hidden and a no-ad text is shown. All three buttons share one
 * click handler: confirm and exit both finish the activity, while close only dismisses the sheet.
 * onCreate sets the rounded theme that onCreateDialog later reads. The back key tells the activity
 * before dismissing.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.DialogExitBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity

class ExitBottomSheet : BaseBottomSheet<DialogExitBinding>(),
    View.OnClickListener {
    companion object {
        const val STYLE_NORMAL = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Records whether the let block ran, because ?.let skips it when nativeAd is null; the
        // fallback below depends on it.
        var isAdOk = false
        // With no attached activity, neither the ad branch nor the fallback runs, so the views
        // keep their layout defaults.
        if (activity != null) {
            (activity as NavigationMainActivity).nativeAd?.let {
                // addView throws if the child already has a parent, so the check below detaches it
                // first.
                val nativeAds = layoutInflater.inflate(R.layout.billing_big_native, null) as NativeAdView
                if (nativeAds.parent != null)
                    (nativeAds.parent as ViewGroup).removeView(nativeAds)

                (context as NavigationMainActivity).populateNativeAdView(it, nativeAds)
                // Clearing first keeps at most one ad view in the container.
                binding.adContainer.removeAllViews()
                binding.adContainer.addView(nativeAds)

                binding.adLabel.isVisible = true
                binding.btnClose.isVisible = true
                binding.noAdLayout.isVisible = false
                isAdOk = true
            }
            // Only the close button and no-ad text change here; noAdLayout keeps its layout
            // visibility.
            if (!isAdOk) {
                binding.btnClose.isVisible = false
                binding.noAdText.isVisible = true
            }
        }

        // The sheet itself is the listener; onClick tells the buttons apart by view id.
        binding.btnConfirm.setOnClickListener(this)
        binding.btnExit.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)

        // Open the sheet fully expanded once it is shown
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): DialogExitBinding {
        return DialogExitBinding.bind(inflater.inflate(R.layout.dialog_exit, null, false))
    }

    override fun onClick(view: View?) {
        view?.apply {
            when (id) {

                // Confirm and Exit both dismiss and finish the host activity; Close only dismisses
                // the sheet.
                R.id.btn_confirm -> {
                    dismiss()
                    activity?.finish()
                }

                R.id.btn_exit -> {
                    dismiss()
                    activity?.finish()
                }

                R.id.btn_close -> {
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run in onCreate, before onCreateDialog reads theme. The companion constant
        // shadows DialogFragment.STYLE_NORMAL, which is also 0.
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                // The cast assumes the host is NavigationMainActivity; the activity is notified
                // after the default back handling.
                super.onBackPressed()
                (activity as NavigationMainActivity).onExitDialogBackPressed()
                dismiss()
            }
        }
    }
}
