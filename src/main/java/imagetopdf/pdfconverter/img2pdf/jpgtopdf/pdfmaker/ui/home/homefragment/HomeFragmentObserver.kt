package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel

class HomeFragmentObserver(private val fragment: HomeFragment, private val kind: Int) : (Any?) -> Unit{
    
    /**
     * Refreshes the fragment's file list views; [kind] selects which update is done.
     *
     * @param p1 The new value: the list of files for kind 0, otherwise a flag.
     */
    override fun invoke(p1: Any?) {
        when(kind){
            // Kind 0 needs a non-null list; null or another type throws on the cast. Other kinds
            // ignore p1.
            0 -> { (p1 as ArrayList<FileModel>).let { list ->
                fragment.listOfPdfs = list
                fragment.updateEmptyState()
                fragment.adapter.replaceFiles(fragment.listOfPdfs)
                fragment.binding.swipeRefresh.isRefreshing = false
            } }
            // Kind 1 does not refresh the empty state.
            1 -> {
                fragment.adapter.replaceFiles(fragment.listOfPdfs)
            }
            else -> {
                fragment.adapter.replaceFiles(fragment.listOfPdfs)
                fragment.updateEmptyState()
            }
        }
    }

}
