package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The merge and split work of the tools' view model, read back with OpenPDF. */
@RunWith(RobolectricTestRunner::class)
class ToolsSplitMergeViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test fun mergeKeepsTheGivenOrderAndTheResult() {
        File(FileUtils.getPdfDirectory()).mkdirs()
        val two = ToolsPdfs.write(File(app.filesDir, "two.pdf"), 2, 1)
        val three = ToolsPdfs.write(File(app.filesDir, "three.pdf"), 3, 3, "pw")
        val vm = SplitAndMergeViewModel(app)
        vm.mergeFile("joined", arrayListOf(MergeModel(three.path, "pw", "PdfPasswordException", 1), MergeModel(two.path, "", null, 0)))
        ToolsPdfs.idleUntil { vm.mergeResultPathObservable.value != null }
        val out = File(vm.mergeResultPathObservable.value!!)
        assertEquals(File(FileUtils.getPdfDirectory(), "joined.pdf").path, out.path)
        assertTrue(out.exists())
        assertEquals(listOf(3, 4, 5, 1, 2), ToolsPdfs.pageIds(out))
    }

    @Test fun splitWritesOnePageFilesOnlyWithThePassword() {
        val locked = ToolsPdfs.write(File(app.filesDir, "four.pdf"), 4, 1, "pw")
        val vm = SplitAndMergeViewModel(app)
        vm.splitFile("wrong", locked.path)
        ToolsPdfs.idleUntil { vm.splitResultObservable.value != null }
        assertTrue(vm.splitResultObservable.value!!.isEmpty())
        vm.splitResultObservable.value = null
        vm.splitFile("pw", locked.path)
        ToolsPdfs.idleUntil { vm.splitResultObservable.value != null }
        val pages = vm.splitResultObservable.value!!
        assertEquals(listOf(1, 2, 3, 4), pages.map { ToolsPdfs.pageIds(File(it.filePath)).single() })
        assertTrue(pages.all { File(it.filePath).parentFile == File(app.cacheDir, "TempSplit") })
    }
}
