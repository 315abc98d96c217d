/*
 * Suspending HomeViewModel extension that swaps one cached FileModel in place. It returns silently
 * when the list is null, when nothing matches, or on any exception.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel

internal suspend fun HomeViewModel.updateItemSUS(fileModel: FileModel) {
    try{
        // Replaces the first cached entry whose path matches the given file.
        run compose@{
            var counter = 0
            this@updateItemSUS.fileList?.forEach jk@{
                val index = counter++
                it.let {
                    // This is a substring match, so a cached path /docs/a.pdf.bak also matches
                    // /docs/a.pdf. A null path on either side throws and ends the update.
                    if(it.filePath!!.contains(fileModel.filePath!!)){
                        this@updateItemSUS.fileList?.set(index, fileModel)
                        return@compose
                    }
                    return@jk
                }
            }
        }
    }
    catch (_: Exception){
    }
}
