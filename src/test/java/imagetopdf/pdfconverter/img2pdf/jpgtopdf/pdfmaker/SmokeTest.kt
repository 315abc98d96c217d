/*
 * Checks under Robolectric that the app's resources load, by reading app_name from the test
 * application and expecting "PDF Maker".
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test fun appName() {
        val c: Context = RuntimeEnvironment.getApplication()
        assertEquals("PDF Maker", c.getString(R.string.app_name))
    }
}
