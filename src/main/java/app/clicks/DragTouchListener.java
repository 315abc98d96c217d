/*
 * Reacts to touches in one of two ways, chosen by kind. With kind 0, owner is a
 * MergeReorderAdapter and target is its ViewHolder. A touch whose masked action is 0 hands the row
 * to the activity's ItemTouchHelper as a drag, repeating the checks and resets of a drag start
 * before calling select. It then returns false, so the touch is not consumed. Any other kind
 * passes the event to target as a GestureDetector and returns the detector's result.
 */
package app.clicks;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.MergeReorderAdapter;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.edit.DrawActivity;
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.MergeReorderActivity$initViews$3;

import ja.burhanrashid52.photoeditor.PhotoEditorImpl;

import java.util.WeakHashMap;

public final class DragTouchListener implements View.OnTouchListener {
    // Selects which touch behaviour runs
    public final int kind;
    /**
     * onTouch casts this to MergeReorderAdapter for kind 0 and to PhotoEditorImpl otherwise; a
     * mismatched object throws ClassCastException on the first touch.
     */
    public final Object owner;
    /**
     * The row's ViewHolder for kind 0, a GestureDetector for any other kind.
     */
    public final Object target;

    public DragTouchListener(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View it, MotionEvent event) {
        Object target = this.target;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                if (event.getActionMasked() == 0) {
                    MergeReorderActivity$initViews$3 listener = ((MergeReorderAdapter) owner).listener;
                    MergeReorderAdapter.ViewHolder viewHolder = (MergeReorderAdapter.ViewHolder) target;
                    ItemTouchHelper itemTouchHelper = listener.activity.itemTouchHelper;
                    // With no ItemTouchHelper on the activity, the touch is ignored and no drag
                    // starts.
                    if (itemTouchHelper != null) {
                        ItemTouchHelper.Callback callback = itemTouchHelper.mCallback;
                        RecyclerView recyclerView = itemTouchHelper.mRecyclerView;
                        int movementFlags = callback.getMovementFlags(recyclerView, viewHolder);
                        WeakHashMap<View, ViewPropertyAnimatorCompat> animatorMap = ViewCompat.sViewPropertyAnimatorMap;
                        // Dragging is enabled when any drag direction bit is set
                        boolean dragEnabled = ((ItemTouchHelper.Callback.convertToAbsoluteDirection(movementFlags, recyclerView.getLayoutDirection()) & 16711680) != 0 ? 1 : 0) != 0;
                        if (dragEnabled) {
                            // A holder whose itemView has a different parent is not dragged by
                            // this helper; only an error is logged.
                            if (viewHolder.itemView.getParent() != itemTouchHelper.mRecyclerView) {
                                Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                            } else {
                                // Any tracker left from an earlier gesture is recycled and
                                // replaced, and the stored offsets are zeroed, so the new drag
                                // measures from this touch.
                                VelocityTracker velocityTracker = itemTouchHelper.mVelocityTracker;
                                if (velocityTracker != null) {
                                    velocityTracker.recycle();
                                }
                                itemTouchHelper.mVelocityTracker = VelocityTracker.obtain();
                                itemTouchHelper.mDy = 0.0f;
                                itemTouchHelper.mDx = 0.0f;
                                // select with state 2 hands this row to the helper from here on.
                                itemTouchHelper.select(viewHolder, 2);
                            }
                        } else {
                            Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
                        }
                    }
                }
                // Returning false lets the touch reach the view's other handlers; other masked
                // actions reach this line with no effect.
                return false;
            default:
                PhotoEditorImpl photoEditorImpl = (PhotoEditorImpl) owner;
                DrawActivity drawActivity = photoEditorImpl.d;
                // The detector's answer decides whether this touch counts as consumed.
                return ((GestureDetector) target).onTouchEvent(event);
        }
    }
}
