package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent

internal suspend fun HomeViewModel.updateItemToolsSUS(event: FilePassEvent) {
    try{
        // Replaces the first cached entry matching the event with the event's file, if it carries one.
        run compose@{
            var counter = 0
            this@updateItemToolsSUS.fileList?.forEach jk@{
                val index = counter++
                it.let {
                    // The event's password text is matched as a substring of each path.
                    if(it.filePath!!.contains(event.password!!)){
                        // With no fileModel, nothing is replaced, but the search still ends at
                        // this match.
                        event.fileModel?.let { one -> this@updateItemToolsSUS.fileList?.set(index, one) }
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
