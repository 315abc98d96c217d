/*
 * Handles taps on drawer menu items, picking one of four branches by the action code fixed at
 * construction rather than by the tapped item. Every branch closes the secondary drawer, and the
 * click is always reported as handled.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import android.content.Intent
import android.view.MenuItem

import androidx.fragment.app.FragmentManager

import com.telriro.premiumhelper.PremiumHelper

import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityNavigationMainBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.setting.SettingsActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils

class DrawerMenuItemListener(
    val activity: NavigationMainActivity,
    val action: Int
) : MenuItem.OnMenuItemClickListener {

    /**
     * The item argument is never read; only action decides the branch.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        with(activity) {
            when (action) {
                0 -> { // Settings
                    (getBinding() as ActivityNavigationMainBinding).secondaryDrawer.closeDrawers()
                    // Request code 15 is the value the activity's result handler must match to
                    // know the user came back from settings.
                    startActivityForResult(Intent(this, SettingsActivity::class.java), 15)
                }
                1 -> {
                    PhUtils.showPremiumOffering(this, "from_main_drawer")
                    (getBinding() as ActivityNavigationMainBinding).secondaryDrawer.closeDrawers()
                }
                2 -> {
                    val fragmentManager: FragmentManager = supportFragmentManager
                    PremiumHelper.l(PremiumHelper.a(), fragmentManager, 14)
                    (getBinding() as ActivityNavigationMainBinding).secondaryDrawer.closeDrawers()
                }
                else -> {
                    // Any action other than 0 to 2, negatives included, ends up here.
                    PremiumHelper.a().A.a(this)
                    (getBinding() as ActivityNavigationMainBinding).secondaryDrawer.closeDrawers()
                }
            }
            // Returning true marks the click as consumed, so the menu does no default handling for
            // it.
            return true
        }
    }
}
