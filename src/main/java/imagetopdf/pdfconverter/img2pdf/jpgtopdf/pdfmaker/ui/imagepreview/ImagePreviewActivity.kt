/*
 * Shows a set of images as a swipeable full-size pager with a horizontal thumbnail strip, keeping
 * both views, the toolbar title and a position counter in step. The images arrive in the launching
 * intent as either a list of EditPdfModel or a list of LocalMedia, and both lists are handed to
 * both adapters. Swiping the pager or tapping a thumbnail goes through onPageSelected, which
 * scrolls the strip, renames the title and moves the selection flag. The selection flag lives on
 * the list items themselves, and lastPosition remembers which item currently holds it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.imagepreview

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.entity.LocalMedia
import com.telriro.premiumhelper.util.ActivityUtilsKt
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImageListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImageViewPagerAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.adapter.ImagesPreviewAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityImagePreviewBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.EditPdfModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import java.io.File

class ImagePreviewActivity : NewBaseActivity<ActivityImagePreviewBinding>() {

    private var imageList: ArrayList<EditPdfModel>? = null
    private var localMediaList: ArrayList<LocalMedia>? = null
    /**
     * Index to open at, read from the intent and falling back to the first image.
     */
    private var selectedPosition = DEFAULT_POSITION
    private var pagerAdapter: ImageViewPagerAdapter? = null
    private lateinit var adapter: ImagesPreviewAdapter
    /**
     * Index of the item whose selection flag is currently set; -1 means no item has been flagged
     * yet.
     */
    private var lastPosition: Int = -1

    override fun inflateBinding(inflater: LayoutInflater): ActivityImagePreviewBinding {
        return ActivityImagePreviewBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        intent?.apply {
            imageList = getParcelableArrayListExtra("LIST")
            localMediaList = getParcelableArrayListExtra("LOCAL_LIST")
            selectedPosition = getIntExtra("SELECTED_POSITION", DEFAULT_POSITION)

            pagerAdapter = ImageViewPagerAdapter(this@ImagePreviewActivity, imageList, localMediaList)
            binding.viewPager.adapter = pagerAdapter

            val layoutManager = LinearLayoutManager(this@ImagePreviewActivity, RecyclerView.HORIZONTAL, false)
            binding.recyclerView.layoutManager = layoutManager

            adapter = ImagesPreviewAdapter(
                this@ImagePreviewActivity,
                imageList,
                localMediaList,
                object : ImageListener() {
                    // Only the pager is moved here; the pager's onPageSelected then scrolls the
                    // strip and moves the selection flag.
                    override fun onItemClick(position: Int) {
                        binding.viewPager.setCurrentItem(position, true)
                        updateTitle(position)
                    }
                }
            )

            binding.recyclerView.adapter = adapter

            // These calls set the starting title, counter and flag directly, because the page
            // listener is attached only afterwards. For example, position 2 of 5 images shows
            // "3/5".
            updateTitle(selectedPosition)
            updateSelection(selectedPosition)

            binding.viewPager.setCurrentItem(selectedPosition, true)
            binding.recyclerView.scrollToPosition(selectedPosition)

            binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    binding.recyclerView.scrollToPosition(position)
                    updateTitle(position)
                    updateSelection(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
        ActivityUtilsKt.b(this, null, 3)
    }

    override fun initViews() {}

    /**
     * Sets the flag on the new item and clears it on lastPosition, then redraws just those two
     * thumbnail rows. For example, moving from 1 to 3 clears item 1, sets item 3 and redraws rows
     * 1 and 3. On the first call lastPosition is -1, so the flag is only set and nothing is
     * redrawn.
     */
    private fun updateSelection(position: Int) {
        imageList?.let {
            it[position].isSelected = true
            binding.tvCount.text = "${position + 1}/${it.size}"
            if (lastPosition > -1) {
                it[lastPosition].isSelected = false
                adapter.notifyItemChanged(lastPosition)
                adapter.notifyItemChanged(position)
            }
            lastPosition = position
        }

        localMediaList?.let {
            it[position].setChecked(true)
            binding.tvCount.text = "${position + 1}/${it.size}"
            if (lastPosition > -1) {
                it[lastPosition].setChecked(false)
                adapter.notifyItemChanged(lastPosition)
                adapter.notifyItemChanged(position)
            }
            lastPosition = position
        }
    }

    /**
     * Uses the file name without its extension as the title, so a path ending in scan_01.jpg gives
     * "scan_01". The LocalMedia list is consulted only when imageList is null.
     */
    private fun updateTitle(position: Int) {
        imageList?.let {
            val model = it[position]
            supportActionBar?.title = File(model.uri?.path!!).nameWithoutExtension
        } ?: run {
            localMediaList?.let {
                val media: LocalMedia? = it[position]
                // A null realPath leaves the current title unchanged.
                media?.realPath?.let { res ->
                    supportActionBar?.title = File(res).nameWithoutExtension
                }
            }
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
