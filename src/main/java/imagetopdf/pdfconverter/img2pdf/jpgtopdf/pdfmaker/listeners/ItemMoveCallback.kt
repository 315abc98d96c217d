/*
 * Drives drag-to-reorder for image and merge lists through ItemTouchHelper and forwards every
 * event to an ItemTouchHelperContract. When the first drag starts, it reveals the checkboxes of
 * the attached image rows, checks the dragged one through onItemChecked, and vibrates briefly.
 * Each move reports adapter positions to onItemMove, and onDragEnd follows when the dragged view
 * is cleared. Swiping is turned off.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners

import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImagesAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.MergeReorderAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity

public class ItemMoveCallback(
    private val adapter: ItemTouchHelperContract,
    activity: NewBaseActivity<*>, isDelete: Boolean
) : ItemTouchHelper.Callback() {
    private val isDelete: Boolean = isDelete
    /**
     * Once false, the checkbox pass in onSelectedChanged is skipped until something sets this back
     * to true.
     */
    var canSelect: Boolean = true
    private var lastPosition: Int = -1
    private val vibrator: Vibrator? = activity.getSystemService("vibrator") as Vibrator?
    public override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        // Runs after the superclass resets the dragged view, so the adapter acts only once the
        // drop is finished.
        this.adapter.onDragEnd()
    }

    // On the first drag, shows every item's checkbox and toggles the dragged item.
    public override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int
    ) {
        // A value of 2 is ItemTouchHelper's drag state. Idle and swipe changes skip this block.
        if (actionState == 2) {
            if (viewHolder != null && this.canSelect) {
                this.canSelect = false
                val recyclerView = viewHolder.itemView.parent as RecyclerView
                val cCount = recyclerView.childCount
                // Visits only the children currently attached to the RecyclerView, so holders off
                // screen are left as they are.
                for (i in 0 until cCount) {
                    val recyclerChild = recyclerView.getChildAt(i)
                    val recyclerHolder =
                        recyclerView.getChildViewHolder(recyclerChild)
                    if (recyclerHolder is ImagesAdapter.ViewHolder) {
                        val itemHolder = recyclerHolder
                        val cb = itemHolder.checkBox
                        cb.visibility = View.VISIBLE
                        if (recyclerHolder == viewHolder) {
                            // The adapter is told first, and then the dragged row's checkbox is
                            // flipped to match.
                            this.adapter.onItemChecked(itemHolder.position)
                            cb.isChecked = !cb.isChecked
                        }
                    }
                }
            }
            // Vibrates for 70 ms at the default amplitude (-1) at the start of every drag, even
            // when canSelect is already false.
            vibrator!!.vibrate(VibrationEffect.createOneShot(70, -1))
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    public override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Only these two holder types can be dragged, and in all four directions. The swipe flags
        // are 0, so onSwiped never fires.
        if (viewHolder is ImagesAdapter.ViewHolder || viewHolder is MergeReorderAdapter.ViewHolder) {
            return makeMovementFlags(
                ItemTouchHelper.DOWN or ItemTouchHelper.UP or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                0
            )
        }
        return 0
    }

    public override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning true tells ItemTouchHelper the move happened, so it keeps dragging from the
        // target's position.
        this.adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    public override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    /**
     * Implemented by the adapter to reorder its data, react when a drag ends, and record a checked
     * position.
     */
    public interface ItemTouchHelperContract {
        public fun onItemMove(fromPosition: Int, toPosition: Int)

        public fun onDragEnd()

        public fun onItemChecked(position: Int)
    }
}
