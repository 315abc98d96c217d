/*
 * Base class for view-binding screens. Before onCreate, attachBaseContext swaps in a context whose
 * locale uses the language code saved under "language", defaulting to "en". onCreate then calls
 * the subclass's initViews, then inflateBinding, sets the binding's root as the content view and
 * calls hideSystemUi. Separate helpers check for and request WRITE_EXTERNAL_STORAGE.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import java.util.Locale

abstract class NewBaseActivity<VB : ViewBinding> : AppCompatActivity() {
    var attachedContext: Context? = null

    /**
     * Assigned in onCreate, so reading it before inflateBinding returns throws
     * UninitializedPropertyAccessException. The JVM getter is renamed so it does not clash with
     * the explicit getBinding function below.
     */
    @get:JvmName("bindingValue") lateinit var binding: VB

    /** The binding, under the name the screens and helpers call it by. */
    fun getBinding(): VB = binding
    fun viewBinding(): VB = binding

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews runs before binding is assigned, so an override must not touch binding.
        initViews()
        binding = inflateBinding(layoutInflater)
        setContentView(binding.root)
        hideSystemUi()
    }

    /** The full-screen (immersive) screens hide the system bars here; the others keep them. */
    open fun hideSystemUi() {}

    abstract fun inflateBinding(layoutInflater: LayoutInflater): VB
    fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Requests the permission only when it is not already granted, using request code 2. The check
     * runs against this activity, but the request is made through the activity passed in.
     */
    fun requestStoragePermission(activity: Activity) {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                2
            )
        }
    }

    // Applies the language saved in the default preferences to the base context
    final override fun attachBaseContext(context: Context?) {
        // Keeps the context as received, before the locale is applied.
        attachedContext = context
        var context2: Context? = context
        if (context2 != null) {
            val languageCode = PreferenceManager.getDefaultSharedPreferences(context2).getString("language", "en")
            val locale = Locale(languageCode)
            // Locale.setDefault changes the default for the whole process, not just for this
            // activity.
            Locale.setDefault(locale)
            val resources: Resources = context2.resources
            val config: Configuration = resources.configuration
            config.setLocale(locale)
            // The activity is attached to this reconfigured context, so its resources resolve for
            // the saved language.
            context2 = context2.createConfigurationContext(config)
        }
        super.attachBaseContext(context2)
    }


}
