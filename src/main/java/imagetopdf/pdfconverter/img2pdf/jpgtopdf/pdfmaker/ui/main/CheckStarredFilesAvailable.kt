/*
 * Deletes starred rows whose paths no longer name an existing file, on a Default-dispatcher
 * coroutine stored in the view model's job2 so onCleared can cancel it.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

internal class CheckStarredFilesAvailable(private val viewModel: MainViewModel) {

    fun run(scope: CoroutineScope) {
        // Remove starred entries whose files no longer exist
        viewModel.job2 = scope.launch(Dispatchers.Default) {
            // Every row is loaded first, then deleted one by one from that snapshot.
            val listItems = viewModel.database.starredDao().getAll()

            for (starred in listItems) {
                if (!File(starred.path!!).exists()) {
                    viewModel.database.starredDao().delete(starred)
                }
            }
        }
    }

}
