/*
 * Builds a bottom sheet that lists every activity able to receive an ACTION_SEND of type
 * application/pdf, shown as icons in a three-column grid. onCreateView queries the package manager
 * and turns each match into a ShareModel of label, icon and package name. It hands the list to
 * ShareAdapter, which binds each entry to a cell and attaches a ShareClickListener to the cell's
 * icon. The query and the list are rebuilt each time the view is created.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.bottomsheet

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.luck.picture.lib.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.ShareModel

class ShareBottomSheet : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * Filled only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var shareList: ArrayList<ShareModel>
    lateinit var recyclerView: RecyclerView
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(STYLE_NORMAL, 2132082999)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View {
        val inflate = layoutInflater.inflate(2131558510, viewGroup, false)
        // A fresh list on each view creation keeps entries from an earlier view out of the grid.
        shareList = ArrayList()
        recyclerView = inflate.findViewById(R.id.recycler_view)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, "Hello dear")
        intent.type = "application/pdf"
        // Apps that can receive a shared PDF
        val arrayList = if (activity != null) activity?.packageManager?.queryIntentActivities(
            intent,
            PackageManager.GET_SIGNATURES) else null
        if (arrayList != null) {
            for (it in arrayList) {
                activity?.let { host ->
                    shareList.add(
                        ShareModel(
                            it.loadLabel(host.packageManager).toString(),
                            it.loadIcon(host.packageManager),
                            it.activityInfo.packageName))
                }
            }
        }
        val hostActivity = activity
        if (hostActivity != null) {
            // Three columns, so seven matching apps fill two full rows and one cell of a third.
            recyclerView.layoutManager = GridLayoutManager(hostActivity, 3)
            recyclerView.adapter = ShareAdapter(hostActivity, shareList)
        }
        return inflate
    }

    override fun onClick(view: View?) {
    }

    class ShareAdapter(val activity: FragmentActivity, list: ArrayList<ShareModel>) :
        RecyclerView.Adapter<ShareAdapter.ViewHolder>() {
        val list: ArrayList<ShareModel> = list
        val inflater: LayoutInflater = LayoutInflater.from(activity)

        override fun getItemCount(): Int {
            return this.list.size
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val shareline = this.list[i]
            // Glide loads the icon taken from loadIcon into the cell and ties the request to that
            // view.
            Glide.with(viewHolder.iconView).load(shareline.icon)
                .into(viewHolder.iconView)
            viewHolder.labelView.text = shareline.label
            // Only the icon takes clicks, and its listener receives both the entry and this
            // adapter.
            viewHolder.iconView.setOnClickListener(ShareClickListener(shareline, this))
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(this.inflater.inflate(2131558708,
                viewGroup,
                false))
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val iconView: AppCompatImageView = view.findViewById(R.id.icon)
            val labelView: AppCompatTextView = view.findViewById(R.id.label)
        }
    }
}
