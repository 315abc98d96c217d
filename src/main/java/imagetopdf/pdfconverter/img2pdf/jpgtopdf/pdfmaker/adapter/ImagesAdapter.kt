/*
 * Feeds a RecyclerView in SaveFileActivity with picked LocalMedia images, where a null entry is
 * drawn as a tile that opens the gallery picker, and it implements ItemMoveCallback's contract for
 * drag reordering and multi-select. A long press (onItemChecked) or an image tap toggles an item's
 * checked flag and keeps selectedCount in step. Entering selection mode starts a support
 * ActionMode whose menu deletes, shares, saves or selects all checked items. Starting that mode
 * drops the last entry of activity.images and hides the progress container, and destroying it
 * unchecks everything and calls addPlaceholderItem. With isExtractPages, every row uses the
 * extract layout, selection is on from the start, no action mode is started, and counts go to
 * listener.onItemsSelected.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter

import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.card.MaterialCardView
import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.ItemMoveCallback
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.UriItemClickListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.SingleClickListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import java.util.Collections
import java.util.Scanner
import com.luck.picture.lib.R as PictureR

class ImagesAdapter(
    val activity: SaveFileActivity,
    var mediaList: ArrayList<LocalMedia?>,
    @JvmField val listener: UriItemClickListener,
    val isExtractPages: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveCallback.ItemTouchHelperContract {

    /**
     * Assigned once in init from the activity and reused by onCreateViewHolder for every layout.
     */
    val inflater: LayoutInflater
    /**
     * Non-null only after setSelectionMode(true) outside extract mode; finishing it runs
     * onDestroyActionMode, which resets all selection state.
     */
    var actionMode: ActionMode? = null
    /**
     * Returned for every position when isExtractPages; onCreateViewHolder maps it to a ViewHolder
     * built from item_extract_list.
     */
    val viewTypePreview = 2
    /**
     * Returned for null entries; onCreateViewHolder sends any type other than 0 and
     * viewTypePreview to ImagePreviewViewHolder.
     */
    val viewTypeAddButton = 1
    /**
     * Raised or lowered by one on each toggle and reset to 0 whenever selection mode is switched
     * on; reaching 0 through a toggle leaves selection mode.
     */
    var selectedCount = 0
    /**
     * Starts true in extract mode, so checkboxes show on the first bind without a long press.
     */
    @JvmField var isSelectionMode: Boolean = isExtractPages
    /**
     * Set by onItemChecked and cleared by onDragEnd; while true, image taps in selection mode
     * change nothing.
     */
    var isDragging: Boolean = false

    val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Drops the last entry of activity.images and reports it at the new size, which is the
            // old last index: with 5 entries, removeAt(4) runs and notifyItemRemoved(4) follows.
            mode.menuInflater.inflate(R.menu.done_lay, menu)
            val list = activity.images
            if (list != null) {
                activity.getBinding().progressContainer.setVisibility(View.GONE)
                list.removeAt(list.size - 1)
                activity.imagesAdapter?.notifyItemRemoved(list.size)
            }
            if (!PhUtils.isAvailable()) {
                // The done item stays in the menu and can still be clicked; only its title changes
                // when PhUtils reports it is not available.
                menu.findItem(R.id.action_done)
                    .setTitle(activity.getString(R.string.ph_not_available))
            }
            return true
        }

        // Returning false tells ActionMode the menu was not changed, so nothing is redrawn.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        // The delete, done and share branches each gather the non-null checked items of mediaList
        // in list order and show the pleaseSelectItems toast when there are none.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.getItemId()) {
                R.id.action_delete -> {
                    val selectedItems = ArrayList<LocalMedia>()
                    for (item2 in mediaList) {
                        if (item2 != null && item2.isChecked) {
                            selectedItems.add(item2)
                        }
                    }
                    if (!selectedItems.isEmpty()) {
                        val activity = listener.activity
                        // Deletion is handed to the activity's dialog; mediaList is not changed
                        // here.
                        activity.deleteDialog(selectedItems)
                    } else {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.pleaseSelectItems),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return true
                }
                R.id.action_done -> {
                    val itemsToSave = java.util.ArrayList<LocalMedia>()
                    for (item3 in mediaList) {
                        if (item3 != null && item3.isChecked) {
                            itemsToSave.add(item3)
                        }
                    }
                    if (!itemsToSave.isEmpty()) {
                        val activity = listener.activity
                        val pdfPath = activity.pdfPath
                        // The two branches differ only in whether pdfPath or null goes to
                        // saveImagesToGallery; both make the window ignore touches and show the
                        // loading bar, and this class never clears that flag or hides the bar.
                        if (pdfPath != null) {
                            val addImagesViewModel = activity.addImagesViewModel
                            if (addImagesViewModel != null) {
                                addImagesViewModel.saveImagesToGallery(
                                    itemsToSave,
                                    activity.fileUtils,
                                    pdfPath
                                )
                            }
                            activity.getWindow()
                                .setFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                )
                            activity.getBinding().loadingProgressBar.setVisibility(View.VISIBLE)
                        } else {
                            val addImagesViewModel2 = activity.addImagesViewModel
                            if (addImagesViewModel2 != null) {
                                addImagesViewModel2.saveImagesToGallery(
                                    itemsToSave,
                                    activity.fileUtils,
                                    null
                                )
                            }
                            activity.getWindow()
                                .setFlags(
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                )
                            activity.getBinding().loadingProgressBar.setVisibility(View.VISIBLE)
                        }
                    } else {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.pleaseSelectItems),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Runs even when nothing was selected; finishing calls onDestroyActionMode,
                    // which clears the checks and restores the trailing entry.
                    actionMode!!.finish()
                    return true
                }
                R.id.action_share -> {
                    val itemsToShare = java.util.ArrayList<LocalMedia>()
                    for (item4 in mediaList) {
                        if (item4 != null && item4.isChecked) {
                            itemsToShare.add(item4)
                        }
                    }
                    if (!itemsToShare.isEmpty()) {
                        // Sharing is handed to the listener with the checked items.
                        listener.shareItems(itemsToShare)
                    } else {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.pleaseSelectItems),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return true
                }
                R.id.action_select_all -> {
                    var itemCount = mediaList.size
                    // updateSelectCount sets the title to the bare count, and the Scanner reads
                    // the first run of digits in it. A title of "4" with four items in mediaList
                    // unchecks all of them, while a title of "1" with three items checks all three
                    // and sets the title to "3 " plus the plural string.
                    if (actionMode!!.title != null) {
                        // The title starts with the selected count; if all items are selected, clear the selection
                        if (Scanner((actionMode?.title).toString()).useDelimiter(
                                "[^0-9]+"
                            ).nextInt() == itemCount
                        ) {
                            // itemCount starts at mediaList.size and drops once for each non-null
                            // item, so with four non-null items it ends at 0 and selection mode is
                            // closed.
                            for (media in mediaList) {
                                if (media != null) {
                                    media.setChecked(false)
                                    itemCount--
                                    selectedCount = itemCount
                                }
                            }
                            if (itemCount == 0) {
                                setSelectionMode(false)
                            } else if (itemCount > 1) {
                                actionMode?.setTitle(
                                    "$itemCount " + activity.getString(R.string.selected)
                                )
                            } else {
                                actionMode?.setTitle(
                                    "$itemCount " + activity.getString(R.string.selectedSingle)
                                )
                            }
                        } else {
                            // Every non-null item is checked, and count ends as the number of
                            // those items, which also becomes selectedCount.
                            var count = 0
                            for (media2 in mediaList) {
                                if (media2 != null) {
                                    media2.setChecked(true)
                                    count++
                                    selectedCount = count
                                }
                            }
                            if (count == 0) {
                                setSelectionMode(false)
                            } else if (count > 1) {
                                actionMode?.setTitle(
                                    "$count " + activity.getString(R.string.selected)
                                )
                            } else {
                                actionMode?.setTitle(
                                    "$count " + activity.getString(R.string.selectedSingle)
                                )
                            }
                        }
                    } else {
                        // When the mode has no title yet, select all always checks every item.
                        var count = 0
                        for (media3 in mediaList) {
                            if (media3 != null) {
                                media3.setChecked(true)
                                count++
                                selectedCount = count
                            }
                        }
                        if (count == 0) {
                            setSelectionMode(false)
                        } else if (count > 1) {
                            actionMode?.setTitle(
                                "$count " + activity.getString(R.string.selected)
                            )
                        } else {
                            actionMode?.setTitle(
                                "$count " + activity.getString(R.string.selectedSingle)
                            )
                        }
                    }
                    // Rebinds every row so each checkbox shows its item's new checked flag.
                    notifyDataSetChanged()
                    return true
                }
                else -> return true
            }
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Clears the flag on every item first, so later binds and the select-all count start
            // from nothing.
            for (media in mediaList) {
                if (media != null) {
                    media.setChecked(false)
                }
            }
            activity.callback.canSelect = true
            // Only rows attached to the list are reset here; rows bound later hide their checkbox
            // because isSelectionMode is false by then.
            val count = activity.getBinding().fileList.getChildCount()
            for (i in 0 until count) {
                val child = activity.getBinding().fileList.getChildAt(i)
                val viewHolder =
                    activity.getBinding().fileList.getChildViewHolder(child)
                if (viewHolder is ViewHolder) {
                    viewHolder.checkBox.setChecked(false)
                    viewHolder.checkBox.setVisibility(View.GONE)
                }
            }
            // Restores the bar and the trailing entry that onCreateActionMode took away.
            activity.getBinding().progressContainer.setVisibility(View.VISIBLE)
            activity.addPlaceholderItem()
            isSelectionMode = false
        }
    }

    init {
        inflater = LayoutInflater.from(activity)
        val displayMetrics = DisplayMetrics()
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
    }

    override fun onDragEnd() {
        // Rebinds every row because onBindViewHolder captures position in its click handlers and
        // number label, which go stale after onItemMove.
        Log.d("ImagesAdaptss", "on row cleared")
        isDragging = false
        notifyItemRangeChanged(0, mediaList.size)
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Extract mode shows every entry with the extract layout, so a null entry there is not
        // treated as the add tile.
        return if (isExtractPages) {
            viewTypePreview
        } else if (mediaList[position] == null) {
            viewTypeAddButton
        } else {
            0
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Adjacent swaps shift the items in between. Moving from 1 to 3 swaps (1,2) and then
        // (2,3), so the item lands at 3 and the old items 2 and 3 move up to 1 and 2.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(mediaList, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(mediaList, i, i - 1)
            }
        }
        // Only animates the move; numbers and captured positions are refreshed when onDragEnd
        // rebinds all rows.
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemChecked(position: Int) {
        // Set before any branch, so the image tap that comes right after a long press does not
        // toggle the item a second time.
        isDragging = true
        if (isSelectionMode) {
            val media = mediaList[position]
            if (media != null) {
                selectedCount = if (media.isChecked()) selectedCount - 1 else selectedCount + 1
                media.setChecked(!media.isChecked())
                updateSelectCount(selectedCount)
                if (selectedCount == 0) {
                    Log.d("ImagesAdaptss", "longPressed multi select false")
                    setSelectionMode(false)
                    return
                }
                return
            }
            return
        }
        // Outside selection mode this resets selectedCount to 0 and starts the action mode, so the
        // first toggle always leaves the count at 1.
        setSelectionMode(true)
        val media2 = mediaList[position]
        if (media2 != null) {
            selectedCount = if (media2.isChecked()) selectedCount - 1 else selectedCount + 1
            media2.setChecked(!media2.isChecked())
            Log.d("ImagesAdaptss", "longPressed multi select true $selectedCount")
            updateSelectCount(selectedCount)
        }
    }

    fun setSelectionMode(enabled: Boolean) {
        // Does nothing on an empty list. Switching off only takes effect while actionMode is
        // non-null, so in extract mode isSelectionMode stays true.
        if (mediaList.size > 0) {
            if (enabled) {
                selectedCount = 0
                if (!isExtractPages) {
                    actionMode = activity.startSupportActionMode(mActionModeCallback)
                }
                isSelectionMode = true
            } else if (actionMode != null) {
                isSelectionMode = false
                actionMode!!.finish()
            }
        }
    }

    /**
     * Both branches set the title to the bare number, which is the form the select-all branch
     * parses back.
     */
    private fun updateSelectCount(selectedCount: Int) {
        if (selectedCount > 1) {
            actionMode?.setTitle("$selectedCount")
        } else {
            actionMode?.setTitle("$selectedCount")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var realPath = ""
        if (holder is ViewHolder) {
            val media = mediaList[position]
            if (media != null) {
                // The path is picked in order: cut path, real path, path, then original path only
                // when isOriginal is set, else an empty string.
                realPath = if (media.getCutPath() != null) {
                    media.getCutPath()
                } else if (media.getRealPath() != null) {
                    media.getRealPath()
                } else if (media.getPath() != null) {
                    media.getPath()
                } else if (media.isOriginal()) {
                    media.getOriginalPath()
                } else {
                    ""
                }
                // The checkbox is shown only in selection mode and mirrors the item's checked
                // flag, because recycled views may keep an old state.
                holder.checkBox.setVisibility(View.GONE)
                if (isSelectionMode) {
                    holder.checkBox.setVisibility(View.VISIBLE)
                    holder.checkBox.setChecked(media.isChecked())
                } else {
                    holder.checkBox.setVisibility(View.GONE)
                }
                if (holder.numberText != null) {
                    // Labels are 1-based and use the bound position, so they go stale after a move
                    // until onDragEnd rebinds.
                    holder.numberText.setText(java.lang.String.valueOf(position + 1))
                }
                val imageView = holder.imageView
                imageView.layout(0, 0, 0, 0)
                val defaultTransitionOptions: DrawableTransitionOptions =
                    DrawableTransitionOptions()
                defaultTransitionOptions.crossFade()
                // Caches every decoded form on disk and skips the memory cache, and cross-fades
                // the image in.
                Glide.with(imageView).load(realPath).diskCacheStrategy(
                    DiskCacheStrategy.ALL
                ).skipMemoryCache(true).transition(defaultTransitionOptions).into(imageView)
                if (holder.removeButton != null) {
                    holder.removeButton.setOnClickListener(object : SingleClickListener() {
                        override fun onSingleClick() {
                            val activity = listener.activity
                            // Removes by the position captured at bind time from activity.images,
                            // then redraws the whole list through the activity's adapter.
                            activity.images!!.removeAt(position)
                            activity.imagesAdapter?.notifyDataSetChanged()
                        }
                    })
                }
                if (holder.container != null) {
                    // Reports the bound position to the listener.
                    holder.container.setOnClickListener { listener.onItemClick(position) }
                }
                imageView.setOnClickListener(object : SingleClickListener() {
                    override fun onSingleClick() {
                        // In selection mode a tap toggles the item only when no drag is flagged,
                        // and it redraws just that row. Outside selection mode the tap goes to
                        // listener.onItemClick.
                        if (isSelectionMode) {
                            if (!isDragging) {
                                selectedCount =
                                    if (media.isChecked()) selectedCount - 1 else selectedCount + 1
                                media.setChecked(!media.isChecked())
                                notifyItemChanged(position)
                                updateSelectCount(selectedCount)
                                if (selectedCount == 0) {
                                    setSelectionMode(false)
                                }
                                Log.d(
                                    "ImagesAdaptss",
                                    "isExtractPages $isExtractPages updateSelectCount $selectedCount"
                                )
                                if (isExtractPages) {
                                    // Extract mode has no action mode title to show, so the count
                                    // goes to the listener instead.
                                    listener.onItemsSelected(selectedCount)
                                    return
                                }
                                return
                            }
                            return
                        }
                        listener.onItemClick(position)
                    }
                })
            }
        } else if (holder is ImagePreviewViewHolder) {
            holder.cardView.setOnClickListener(object : SingleClickListener() {
                override fun onSingleClick() {
                    val activity: SaveFileActivity = listener.activity
                    val imagePathsArrayList = activity.images
                    if (imagePathsArrayList != null) {
                        // Drops the last entry of activity.images before opening the picker. The
                        // picker gets the "language" preference, "en" when unset, and receives
                        // null instead of the current list when appendImages is set.
                        imagePathsArrayList.removeAt(imagePathsArrayList.size - 1)
                        val language = PreferenceManager.getDefaultSharedPreferences(activity)
                            .getString("language", "en")
                        if (language != null) {
                            if (activity.appendImages) {
                                Utils.openGalleryPicker(
                                    activity,
                                    null,
                                    language,
                                    2,
                                    500
                                )
                            } else {
                                Utils.openGalleryPicker(
                                    activity,
                                    imagePathsArrayList,
                                    language,
                                    2,
                                    500
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Extract rows and normal image rows share the ViewHolder class with different layouts;
        // every other type, including the add tile, gets an ImagePreviewViewHolder.
        return if (viewType == viewTypePreview) {
            ViewHolder(
                inflater.inflate(
                    R.layout.item_extract_list,
                    parent, false
                )
            )
        } else if (viewType == 0) {
            ViewHolder(
                inflater.inflate(
                    R.layout.item_save_layout,
                    parent, false
                )
            )
        } else {
            val thumbnailViewHolder: ImagePreviewViewHolder = ImagePreviewViewHolder(
                inflater.inflate(
                    R.layout.item_image_preview,
                    parent, false
                )
            )
            // Must be assigned here because cardView is lateinit and onBindViewHolder reads it
            // straight away.
            thumbnailViewHolder.cardView =
                thumbnailViewHolder.itemView.findViewById<View>(R.id.previewCardView) as MaterialCardView
            thumbnailViewHolder
        }
    }

    class ImagePreviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var cardView: MaterialCardView
    }

    /**
     * imageView and checkBox must exist in every layout it inflates. removeButton, container and
     * numberText are nullable, and onBindViewHolder checks each one before use.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: AppCompatImageView = itemView.findViewById(2131362712)
        val removeButton: AppCompatImageView? = itemView.findViewById(2131362399)
        val container: ConstraintLayout? = itemView.findViewById(2131362057)
        val numberText: AppCompatTextView? = itemView.findViewById(2131363021)
        val checkBox: AppCompatCheckBox = itemView.findViewById(PictureR.id.checkbox)
    }
}
