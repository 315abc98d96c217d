/*
 * Shows a web page chosen by the launching intent: the "isTerms" extra selects the terms page and
 * title, and otherwise the privacy page and title load. onCreate runs after super.onCreate and
 * sets up, in order, the toolbar, JavaScript, progress-bar hiding and the page load. If the intent
 * carries no extras, no page loads and the title stays unchanged.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityPrivacyPolicyBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity

class PrivacyPolicy: NewBaseActivity<ActivityPrivacyPolicyBinding>() {
    override fun inflateBinding(inflater: LayoutInflater): ActivityPrivacyPolicyBinding {
        return ActivityPrivacyPolicyBinding.inflate(inflater)
    }

    override fun initViews() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar: Toolbar? = getBinding().toolbar
        setSupportActionBar(toolbar)
        // Shows the up arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        getBinding().webView.settings.javaScriptEnabled = true
        // Hide the progress bar once the page has fully loaded
        getBinding().webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    getBinding().progressBar.visibility = View.GONE
                }
            }
        }
        val b = intent.extras
        if (b != null) {
            // getBoolean returns false when the key is absent, so a bundle without "isTerms" gets
            // the privacy page.
            val aBoolean = b.getBoolean("isTerms")
            if (aBoolean) {
               getBinding().webView.loadUrl("https://converter.example/term_condition.html")
                title = getString(R.string.txt_terms_and_service)
            } else {
                title = getString(R.string.txt_privacy_policy)
                getBinding().webView.loadUrl("https://converter.example/privacyPolicy.html")
            }
        }


    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Goes back from this screen, yet the method still returns false for every item, this
            // one included.
            onBackPressed()
        }
        return false
    }

    override fun onDestroy() {
        // Halts any page still loading before the activity is torn down.
        getBinding().webView.stopLoading()
        super.onDestroy()
    }
}
