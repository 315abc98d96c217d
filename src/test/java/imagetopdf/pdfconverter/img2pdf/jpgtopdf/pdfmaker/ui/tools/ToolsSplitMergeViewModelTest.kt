/*
 * Tests SplitAndMergeViewModel.splitFile on a password-locked four-page PDF and on an unlocked
 * file with an upper-case name. Each split runs asynchronously, and ToolsPdfs.idleUntil waits
 * until splitResultObservable holds a non-null list. The value is therefore set back to null
 * before each new split; otherwise the wait would end at once on the previous result.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The split work of the tools' view model, read back with OpenPDF. */
@RunWith(RobolectricTestRunner::class)
class ToolsSplitMergeViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun splitWritesOnePageFilesOnlyWithThePassword() {
        // Four pages whose ids, as pageIds reads them back, run 1 to 4, locked with "pw".
        val locked = ToolsPdfs.write(File(app.filesDir, "four.pdf"), 4, 1, "pw")
        val vm = SplitAndMergeViewModel(app)
        vm.splitFile("wrong", locked.path)
        ToolsPdfs.idleUntil { vm.splitResultObservable.value != null }
        // A wrong password yields an empty list rather than null or an exception.
        assertTrue(vm.splitResultObservable.value!!.isEmpty())
        vm.splitResultObservable.value = null
        vm.splitFile("pw", locked.path)
        ToolsPdfs.idleUntil { vm.splitResultObservable.value != null }
        val pages = vm.splitResultObservable.value!!
        // single() fails unless each output file holds exactly one page; the ids show the files
        // come in source-page order.
        assertEquals(listOf(1, 2, 3, 4), pages.map { ToolsPdfs.pageIds(File(it.filePath)).single() })
        assertTrue(pages.all { File(it.filePath).parentFile == File(app.cacheDir, "TempSplit") })

        // an upper-case extension still gives each page a file of its own
        val loud = ToolsPdfs.write(File(app.filesDir, "LOUD.PDF"), 2, 5)
        vm.splitResultObservable.value = null
        vm.splitFile("", loud.path)
        ToolsPdfs.idleUntil { vm.splitResultObservable.value != null }
        // The two pages were written with ids starting at 5, so this expects 5 and 6.
        assertEquals(listOf(5, 6), vm.splitResultObservable.value!!.map { ToolsPdfs.pageIds(File(it.filePath)).single() })
    }
}
