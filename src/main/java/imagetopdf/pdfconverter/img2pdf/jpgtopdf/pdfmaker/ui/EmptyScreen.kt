/*
 * An activity with no layout of its own: the first time its window gains focus it starts
 * NavigationMainActivity and finishes, so it does not stay on the back stack.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main.NavigationMainActivity

class EmptyScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val intent = Intent(this@EmptyScreen, NavigationMainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
}
