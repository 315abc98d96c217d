/*
 * Shows a bottom sheet with four sort rows (clName, clLastModified, clSizeAsc, clSizeDesc) and
 * talks to the rest of the app only through the default EventBus. While started, it receives the
 * sticky EVENT_FROM_HOME_TO_SORT_BOTTOM event, asks Utils.getSelectionMode for the current mode
 * and highlights that row. A tap posts the chosen mode as a sticky EVENT_FROM_SORT_BOTTOM event
 * and closes the sheet. The rows map to modes 0, 1, 2 and 3 in that order, for both highlighting
 * and sending.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.FragmentSortFilesBottomBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MessageEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.BaseBottomSheet
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SortBottonSheet : BaseBottomSheet<FragmentSortFilesBottomBinding>(), View.OnClickListener {
    override fun inflateBinding(layoutInflater: LayoutInflater): FragmentSortFilesBottomBinding {
        return FragmentSortFilesBottomBinding.inflate(layoutInflater)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(STYLE_NORMAL, 2132082999)
    }

    override fun onStart() {
        super.onStart()
        // Because the subscriber is sticky, a matching event posted before the sheet opened is
        // delivered at once on registration, after onViewCreated has already set up the rows.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    @Subscribe(sticky = true)
    fun onMessageReceived(messageEvent: MessageEvent<*>) {
        when (messageEvent.key) {
            "EVENT_FROM_HOME_TO_SORT_BOTTOM" -> {
                // Removing the sticky event consumes it, so a later registration does not
                // highlight again from a stale value.
                EventBus.getDefault().removeStickyEvent(messageEvent)
                activity?.let {
                    val mode = Utils.getSelectionMode(
                        it,
                        messageEvent.data as String
                    )
                    // Any mode outside 0 to 3 leaves every row unhighlighted.
                    when (mode) {
                        0 -> highlightOption(0)
                        1 -> highlightOption(1)
                        2 -> highlightOption(2)
                        3 -> highlightOption(3)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val dialog = dialog
        if (dialog != null) {
            dialog.setOnShowListener(ExpandOnShowListener(3))
        }
        getBinding().clName.setOnClickListener(this)
        getBinding().clLastModified.setOnClickListener(this)
        getBinding().clSizeAsc.setOnClickListener(this)
        getBinding().clSizeDesc.setOnClickListener(this)
    }

    /**
     * Marks one row by swapping its background, showing its icon and recolouring its label. It
     * never resets the other rows, so repeated calls with different modes leave several rows
     * marked.
     */
    fun highlightOption(mode: Int) {
        when (mode) {
            0 -> {
                getBinding().clName.background = ContextCompat.getDrawable(requireContext(), 2131231563)
                getBinding().ivName.visibility = View.VISIBLE
                getBinding().tvName.setTextColor(ContextCompat.getColor(requireContext(), 2131100630))
            }
            1 -> {
                getBinding().clLastModified.background = ContextCompat.getDrawable(requireContext(), 2131231563)
                getBinding().ivLastModified.visibility = View.VISIBLE
                getBinding().tvLastModified.setTextColor(ContextCompat.getColor(requireContext(), 2131100630))
            }
            2 -> {
                getBinding().clSizeAsc.background = ContextCompat.getDrawable(requireContext(), 2131231563)
                getBinding().ivSizeAsc.visibility = View.VISIBLE
                getBinding().tvSizeAsc.setTextColor(ContextCompat.getColor(requireContext(), 2131100630))
            }
            3 -> {
                getBinding().clSizeDesc.background = ContextCompat.getDrawable(requireContext(), 2131231563)
                getBinding().ivSizeDesc.visibility = View.VISIBLE
                getBinding().tvSizeDesc.setTextColor(ContextCompat.getColor(requireContext(), 2131100630))
            }
        }
    }

    override fun onClick(view: View?) {
        // Each row sends its own sort mode
        when (view?.id) {
            // The ids are read from the binding at click time; a null view or an unmatched id does
            // nothing.
            getBinding().clLastModified.id -> {
                sendSortEvent(1)
            }
            getBinding().clName.id -> {
                sendSortEvent(0)
            }
            getBinding().clSizeAsc.id -> {
                sendSortEvent(2)
            }
            getBinding().clSizeDesc.id -> {
                sendSortEvent(3)
            }
        }
    }

    fun sendSortEvent(selectionMode: Int) {
        // A sticky post keeps the mode available to a subscriber that registers after this sheet
        // is gone; dismiss follows, so one tap both reports the choice and closes the sheet.
        EventBus.getDefault().postSticky(MessageEvent("EVENT_FROM_SORT_BOTTOM", selectionMode))
        dismiss()
    }
}
