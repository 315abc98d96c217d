/*
 * Hosts the main screen: it wires the bottom bar and the side drawer to one NavController, then
 * routes everything that comes back to it. Incoming view or send intents and picked documents open
 * a PDF viewer, or a document reader for other known MIME types. Results from tool, search and
 * image-picker screens start follow-up screens or background SearchResultTask threads. Results it
 * does not handle go to the child fragments of the nav host. Password prompts for split, merge and
 * (un)protect end in MainViewModel calls, whose LiveData results reach the MainResultCallback
 * observers set up in onCreate. The shared Constants.isEnabled flag, which onNewIntent also sets,
 * stops focus changes from reopening a viewer for the launch intent once it is true.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController
import androidx.navigation.ui.setupActionBarWithNavController
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.customView.EasyCountDownTextview
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.database.AppDatabase
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.databinding.ActivityNavigationMainBinding
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.listeners.DialogListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FileModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.FilePassEvent
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.MergeModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.model.SearchResult
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.base.NewBaseActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.files.FilesFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.files.FilesViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeViewModel
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.starred.StarredFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.WordReaderActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.SplitActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.tools.ToolsSelectionActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Constants
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DialogUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.DirectoryUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.FileUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PDFUtils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.SingleClickListener
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.Utils
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.ph.PhUtils
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.gson.Gson
import java.io.File

class NavigationMainActivity : NewBaseActivity<ActivityNavigationMainBinding>() {

    private var adsEnabled = true

    /**
     * Language seen at creation or at the last detected change. onResume compares it with the
     * stored preference to spot a change, and refreshSelections passes it to the gallery picker;
     * while it is null, no picker opens.
     */
    private var currentLanguage: String? = null
    /**
     * Holds the manage-permission dialog that onActivityResult, dismissDialog and onDestroy close.
     */
    lateinit var dialogUtils: DialogUtils

    /**
     * Null until onCreateOptionsMenu runs. hideToolsMenuItems and onDestroy reach the toolbar
     * items through it.
     */
    var toolbarMenu: Menu? = null
    /**
     * Makes the pre-Android-11 storage request in onWindowFocusChanged happen at most once per
     * activity instance, although focus returns many times.
     */
    private var storagePermissionRequested = false
    lateinit var mainViewModel: MainViewModel
    lateinit var homeViewModel: HomeViewModel
    lateinit var fileViewModel: FilesViewModel
    lateinit var preferenceAdapter: PreferenceAdapter
    private lateinit var appBarConfiguration: AppBarConfiguration
    lateinit var mFileUtils: FileUtils
    /**
     * The drawer's menu, kept so onResume can toggle the Recent item and onDestroy can clear it.
     */
    private var navigationMenu: Menu? = null

    /**
     * Gives the base class the binding to inflate; the nav host and every view used below come
     * from it, and all setup is done in onCreate rather than initViews.
     */
    override fun inflateBinding(inflater: LayoutInflater): ActivityNavigationMainBinding =
        ActivityNavigationMainBinding.inflate(inflater)
    companion object{
        var isActive = false
    }

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme must be set before super.onCreate creates any view.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        // Looks up the nav host view, so it relies on the content view being in place after
        // super.onCreate.
        val navController: NavController = findNavController(R.id.nav_host_fragment_activity_main)
        PDFUtils()
        // ViewModelProvider(this) scopes these view models to the activity. Fragments that ask
        // with the activity as owner get these same instances.
        mainViewModel = ViewModelProvider(this)[MainViewModel::class.java]
        AppDatabase.getInstance(this)
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        fileViewModel = ViewModelProvider(this)[FilesViewModel::class.java]
        dialogUtils = DialogUtils(this)
        preferenceAdapter = PreferenceAdapter.getAdapterInstance(this)
        mFileUtils = FileUtils(this)
        currentLanguage =
            PreferenceManager.getDefaultSharedPreferences(this).getString("language", "en")

        // These destinations show no Up arrow. Any destination outside the set gets one, and Up
        // from it goes back through the back stack.
        val topLevelDestinations = setOf(
            R.id.HomeFragment,
            R.id.FilesFragment,
            R.id.StarredFragment,
            R.id.ToolsFragment,
            R.id.SettingsFragment3,
            R.id.RecentFragment,
            R.id.PrivacyPolicyFragment,
            R.id.ShareAppFragment
        )

        appBarConfiguration = AppBarConfiguration(
            topLevelDestinations, binding.secondaryDrawer
        ) {
            // Fallback for when navigateUp cannot go anywhere: returning false lets
            // onSupportNavigateUp fall through to super.onSupportNavigateUp.
            return@AppBarConfiguration false
        }

        // Clearing first keeps the inflate from appending a second copy of the items if the menu
        // already has some.
        binding.appBar.bottomNavigation.menu.clear()
        binding.appBar.bottomNavigation.inflateMenu(R.menu.bottom_nav_menu)
        // setupWithNavController installs its own selection listener. The listener below replaces
        // it, so it must be set afterwards and must navigate by itself.
        binding.appBar.bottomNavigation.setupWithNavController(navController)
        binding.navigationView.setupWithNavController(navController)
        binding.appBar.bottomNavigation.setOnItemSelectedListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.ToolsFragment -> {
                    // Records that the Tools tab was opened. The badge check below runs only in
                    // onCreate, so the dot stops appearing from the next creation of the activity
                    // on, not at once.
                    preferenceAdapter.storeBoolean("IS_TOOLS_DOT_SHOWN", true)
                }
            }
            // Navigates to the destination whose id matches the item. Returning true keeps the
            // item shown as selected whatever that call returns.
            NavigationUI.onNavDestinationSelected(menuItem, navController)
            return@setOnItemSelectedListener true
        }
        navigationMenu = binding.navigationView.menu
        // Returning true consumes the click before NavigationView's own listener runs. The drawer
        // therefore closes only where closeDrawer is called in these listeners.
        navigationMenu?.findItem(R.id.SettingsFragment3)?.setOnMenuItemClickListener {
            navController.navigate(R.id.SettingsFragment3)
            binding.secondaryDrawer.closeDrawer(GravityCompat.START)
            return@setOnMenuItemClickListener true
        }
        navigationMenu?.findItem(R.id.RecentFragment)?.setOnMenuItemClickListener {
            navController.navigate(R.id.RecentFragment)
            binding.secondaryDrawer.closeDrawer(GravityCompat.START)
            return@setOnMenuItemClickListener true
        }
        // The dot on Tools is created on every onCreate until the listener above stores
        // "IS_TOOLS_DOT_SHOWN".
        if (!preferenceAdapter.getBoolean("IS_TOOLS_DOT_SHOWN")) {
            val badge = binding.appBar.bottomNavigation.getOrCreateBadge(R.id.ToolsFragment)
            val color = ContextCompat.getColor(this, R.color.badge_background_color)
            badge.backgroundColor = color
            badge.isVisible = true
        }
        navigationMenu?.findItem(R.id.PrivacyPolicyFragment)?.setOnMenuItemClickListener {
            navController.navigate(R.id.PrivacyPolicyFragment)
            binding.secondaryDrawer.closeDrawer(GravityCompat.START)
            return@setOnMenuItemClickListener true
        }
        navigationMenu?.findItem(R.id.ShareAppFragment)?.setOnMenuItemClickListener {
            navController.navigate(R.id.ShareAppFragment)
            binding.secondaryDrawer.closeDrawer(GravityCompat.START)
            return@setOnMenuItemClickListener true
        }
        // The dialog opens only on Android 11 and later, only while the app op reads as denied,
        // and only while the "ANDROID_R_PERMISSION_SHOWN" flag is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Utils.isAppOpDenied(this)) {
                if (!preferenceAdapter.getBoolean("ANDROID_R_PERMISSION_SHOWN")) {
                    dialogUtils.showManagePermissionDialog(this, preferenceAdapter, object :
                        DialogListener() {
                        override fun onDismiss() {
                            // The nav host's child fragments are the destination screens it
                            // currently holds. After the dialog closes, Home shows its permission
                            // prompt and Files its no-permission state, and then the FAB tutorial
                            // is queued.
                            val fragmentList =
                                supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.fragments
                            fragmentList?.forEach {
                                if (it is HomeFragment) {
                                    it.showPermissionPrompt()
                                } else if (it is FilesFragment) {
                                    it.showNoPermissionState()
                                }
                            }
                            showFabTutorial()
                        }
                    })
                }
            }
        }
        // The FAB first expands the app bar so the toolbar is visible, then turns off list
        // selection and opens the image picker through refreshSelections.
        binding.appBar.fab.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick() {
                expandAppBar()
                refreshSelections()
            }
        })
        // Observes the result stream with a MainResultCallback whose second argument is 0. A new
        // callback is built for each emission, and the !! makes a null value throw. The protect
        // and unprotect streams below each keep one callback, with arguments 1 and 2, and pass the
        // value on unchanged.
        mainViewModel.result.observe(this, Observer { MainResultCallback(this, 0)(it!!) })
        mainViewModel.protectResultObservable.observe(this, Observer(MainResultCallback(this, 1)))
        mainViewModel.unprotectResultObservable.observe(this, Observer(MainResultCallback(this, 2)))
        // Must come before setupActionBarWithNavController, which attaches titles and the
        // navigation icon to the support action bar set here.
        setSupportActionBar(binding.appBar.toolbar)
        // The drawer toggle at the top-level screens: its home button reaches onSupportNavigateUp.
        setupActionBarWithNavController(navController, appBarConfiguration)

        mainViewModel.checkStarredFilesAvailable()
        // The FAB's entry animation, played once per onCreate.
        val animation =
            AnimationUtils.loadAnimation(
                applicationContext,
                R.anim.banner_ad_animation_up
            )
        binding.appBar.fab.startAnimation(animation)
    }

    /**
     * Handles a view or send intent delivered to an instance that is already running. The incoming
     * intent is used directly and not stored with setIntent, so getIntent, which
     * onWindowFocusChanged reads, still returns the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Handle an incoming document intent
        if (Intent.ACTION_VIEW == intent.action ||
            Intent.ACTION_SEND == intent.action
        ) {
            // Setting the shared flag here keeps onWindowFocusChanged from opening a viewer for
            // the launch intent afterwards.
            Constants.isEnabled = true
            // The document comes from the "file_uri" extra, not from the intent's data.
            val uri = intent.getParcelableExtra<Uri>("file_uri")

            // A known MIME type other than PDF goes to WordReaderActivity; a PDF, an unknown type
            // or a missing URI goes to PdfViewerActivity. For example, "text/plain" opens the
            // reader and a null MIME type opens the PDF viewer.
            val intentToPdfViewerActivity = if (uri != null) {
                val mimeType = FileUtils.getMimeType(this, uri)
                if (mimeType != null && mimeType != "application/pdf") {
                    Intent(this, WordReaderActivity::class.java)
                } else {
                    Intent(this, PdfViewerActivity::class.java)
                }
            } else {
                Intent(this, PdfViewerActivity::class.java)
            }

            intentToPdfViewerActivity.action = intent.action
            intentToPdfViewerActivity.putExtra("file_uri", uri)
            intentToPdfViewerActivity.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // On return, request code 16 only queues the FAB tutorial. Code 11 is used before
            // Android 11 when storage permission is missing, and its result also goes to the child
            // fragments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startActivityForResult(intentToPdfViewerActivity, 16)
            } else {
                if (!hasStoragePermission()) {
                    startActivityForResult(intentToPdfViewerActivity, 11)
                } else {
                    startActivityForResult(intentToPdfViewerActivity, 16)
                }
            }
        }
    }

    /**
     * The first time the window gains focus while the shared flag is unset, a view or send launch
     * intent opens a viewer. For other intents before Android 11, it asks once for storage
     * permission instead.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // launchWhenStarted holds the block until the lifecycle is at least STARTED, so
            // screens are started and permission is requested only while the activity is started.
            lifecycleScope.launchWhenStarted {
                if (hasFocus) {
                    if (Intent.ACTION_VIEW == intent.action ||
                        Intent.ACTION_SEND == intent.action
                    ) {
                        // Once the flag is true, later focus gains skip this branch. Because the
                        // intent is a view or send intent, they also skip the permission request
                        // below.
                        if (!Constants.isEnabled) {
                            Constants.isEnabled = true
                            val uri = intent.getParcelableExtra<Uri>("file_uri")
                            // Unlike onNewIntent, this path also forwards the "original_uri" extra
                            // to the viewer.
                            val uri2 = intent.getParcelableExtra<Uri>("original_uri")
                            val intentToPdfViewerActivity = if (uri != null) {
                                val mimeType = FileUtils.getMimeType(this@NavigationMainActivity, uri)
                                if (mimeType != null && mimeType != "application/pdf") {
                                    Intent(this@NavigationMainActivity, WordReaderActivity::class.java)
                                } else {
                                    Intent(this@NavigationMainActivity, PdfViewerActivity::class.java)
                                }
                            } else {
                                Intent(this@NavigationMainActivity, PdfViewerActivity::class.java)
                            }

                            intentToPdfViewerActivity.action = intent.action
                            intentToPdfViewerActivity.putExtra("file_uri", uri)
                            intentToPdfViewerActivity.putExtra("original_uri", uri2)
                            intentToPdfViewerActivity.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                startActivityForResult(intentToPdfViewerActivity, 16)
                            } else {
                                if (!hasStoragePermission()) {
                                    startActivityForResult(intentToPdfViewerActivity, 11)
                                } else {
                                    startActivityForResult(intentToPdfViewerActivity, 16)
                                }
                            }

                        }
                    } else {
                        // From Android 11 on, no runtime request is made here; onCreate checks
                        // access through Utils.isAppOpDenied instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            if (!hasStoragePermission() && !storagePermissionRequested) {
                                storagePermissionRequested = true
                                requestStoragePermission(this@NavigationMainActivity)
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request code 2 is handled here; any other code goes to the default implementation.
        if (requestCode == 2) {
            // When the first permission is granted but hasStoragePermission still reports no
            // access, it asks again. Otherwise the current screen reloads its list and the FAB
            // tutorial is queued. A denial or an empty result (a cancelled request) goes to every
            // child fragment instead.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!hasStoragePermission()) {
                    requestStoragePermission(this)
                } else {

                    val fragmentList =
                        supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.fragments
                    // The first child fragment of the nav host is taken as the visible screen; no
                    // other screen is reloaded here.
                    val currentFragment = fragmentList?.get(0)
                    if (currentFragment is HomeFragment) {
                        currentFragment.fetchDocs(currentFragment.sortOrder, false)
                        // Home reloads with its current sort order and also has its FilesViewModel
                        // fetch all documents.
                        currentFragment.filesViewModel.fetchAllDocs(DirectoryUtils(), 1, currentFragment.requireContext())
                    } else if (currentFragment is FilesFragment) {
                        currentFragment.loadFiles(currentFragment.sortMode, false)
                    }
                    showFabTutorial()
                }
            } else {
                val fragmentList =
                    supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.fragments
                fragmentList?.forEach {
                    it?.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults
                    )
                }
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }


    /**
     * Dispatches on the request code. Codes with no case of their own go to the nav host's child
     * fragments, and so do 5 and 11 after their own work.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            5 -> {
                // For 5 on Android 11 and later, the manage-permission dialog closes once the app
                // op is no longer denied. Either way, the fragments get the result and the
                // tutorial is queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!Utils.isAppOpDenied(this)) {
                        // Check if the dialog is not null and is currently showing
                        if (dialogUtils.managePermissionDialog?.isShowing == true) {
                            // Dismiss the dialog
                            dialogUtils.managePermissionDialog?.dismiss()
                        }
                    }
                }
                val fragmentList =
                    supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.fragments
                fragmentList?.forEach {
                    it?.onActivityResult(requestCode, resultCode, data)
                }

                showFabTutorial()
            }

            16 -> {
                showFabTutorial()
            }

            // 24 is also the code the password dialog uses for SplitActivity and
            // ToolsSelectionActivity. When "edit_file_path" is set, "is_pdf_to_jpg" opens
            // SaveFileActivity with true; otherwise "is_edit_pdf" opens it with false. If neither
            // is set, nothing opens.
            24 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val filePath = data.getStringExtra("edit_file_path")
                    Log.d("Navigationsss", "editfilepath is $filePath")
                    val purchased = data.getBooleanExtra("is_purchased", false)
                    if (purchased && !adsEnabled) {
                        adsEnabled = purchased
                        val currentFragment =
                            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.fragments?.get(0)
                        hideToolsMenuItems()
                    }
                    filePath?.let {
                        val toConvert = data.getBooleanExtra("is_pdf_to_jpg", false)
                        if (toConvert) {
                            startActivity(SaveFileActivity.createIntent(this, it, true))
                        } else {
                            val isEdit = data.getBooleanExtra("is_edit_pdf", false)
                            if (isEdit) {
                                startActivity(SaveFileActivity.createIntent(this, it, false))
                            }
                        }
                    }

                }
            }

            15 -> {
                if (resultCode == RESULT_OK && data != null) {
                    // This result is read under the key "ispurchased", while code 24 reads
                    // "is_purchased", so each caller must set the key its code expects.
                    val purchased = data.getBooleanExtra("ispurchased", false)
                    if (purchased && !adsEnabled) {
                        adsEnabled = purchased
                        hideToolsMenuItems()
                    }
                }
            }

            // 17 is what the toolbar's open-file action passes to openDocumentPicker, and 26
            // shares this handling. The URI reaches the viewer as the intent's data with
            // ACTION_VIEW, not as the "file_uri" extra used for incoming intents.
            17, 26 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val fileUri = data.data
                    fileUri?.let {
                        // The viewer starts once the lifecycle is at least STARTED.
                        lifecycleScope.launchWhenStarted {
                            val mimeType = FileUtils.getMimeType(this@NavigationMainActivity, it)
                            // "application/pdf" or an unknown type opens the PDF viewer; any other
                            // type opens the reader.
                            val intentToPdfViewerActivity = if (mimeType != null) {
                                if (mimeType == "application/pdf") {
                                    Intent(this@NavigationMainActivity, PdfViewerActivity::class.java)
                                } else {
                                    Intent(this@NavigationMainActivity, WordReaderActivity::class.java)
                                }
                            } else {
                                Intent(this@NavigationMainActivity, PdfViewerActivity::class.java)
                            }

                            intentToPdfViewerActivity.action = Intent.ACTION_VIEW
                            intentToPdfViewerActivity.setData(it)
                            intentToPdfViewerActivity.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                            startActivity(intentToPdfViewerActivity)
                        }
                    }
                }
            }

            // Result of a viewer opened with 11, used before Android 11 without storage
            // permission: it goes to the child fragments, and then the tutorial is queued.
            11 -> {
                val fragmentList =
                    supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.fragments
                fragmentList?.forEach {
                    it?.onActivityResult(requestCode, resultCode, data)
                }
                showFabTutorial()
            }

            // Result of SearchActivity, which startSearch starts with code 10.
            10 -> {
                if (resultCode == RESULT_OK && data != null) {
                    val resultList = data.extras?.get("results") as ArrayList<SearchResult>?
                    val toolsResultList = data.extras?.get("tools_result") as ArrayList<SearchResult>?
                    val bundle = data.extras
                    var filePathAfterEdit = bundle?.getString("file_path")
                    val removedFiles = arrayListOf<String>()
                    val failedFiles = arrayListOf<FilePassEvent>()
                    Log.d("ToolsEditPdfTest", "list id $resultList toolsresult $toolsResultList filepath $filePathAfterEdit")
                    // Each list is processed by its own SearchResultTask on a new thread, behind a
                    // progress dialog. The last argument is 0 for "tools_result" and 1 for
                    // "results". Both tasks receive the same failedFiles and removedFiles lists,
                    // and both run when both lists are present.
                    if (toolsResultList != null) {
                        dialogUtils.showProgressDialog(this)
                        val runnable = SearchResultTask(this, toolsResultList, failedFiles, removedFiles, 0)
                        val thread = Thread(runnable)
                        thread.start()
                    }

                    if (resultList != null) {
                        dialogUtils.showProgressDialog(this)
                        val runnable = SearchResultTask(this, resultList, failedFiles, removedFiles, 1)
                        val thread = Thread(runnable)
                        thread.start()
                    }

                    // A "file_path" extra opens the edited file in PdfViewerActivity with its
                    // extension; for example, "/x/report.pdf" gives "pdf".
                    if (filePathAfterEdit != null) {
                        val file = File(filePathAfterEdit)
                        val ext = file.extension
                        startActivity(
                            PdfViewerActivity.createIntent(
                                this,
                                filePathAfterEdit,
                                ext,
                                0,
                                false
                            )
                        )
                    }

                    // Then comes the same edit follow-up as for code 24, which can start a second
                    // screen after the viewer above.
                    val filePath = data.getStringExtra("edit_file_path")
                    filePath?.let {
                        val toConvert = data.getBooleanExtra("is_pdf_to_jpg", false)
                        if (toConvert) {
                            startActivity(SaveFileActivity.createIntent(this, it, true))
                        } else {
                            val isEdit = data.getBooleanExtra("is_edit_pdf", false)
                            if (isEdit) {
                                startActivity(SaveFileActivity.createIntent(this, it, false))
                            }
                        }
                    }
                }
            }

            // PictureSelector's image pick: a non-empty selection goes to SaveFileActivity under
            // "IMAGES", while a cancelled or empty pick does nothing.
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == RESULT_OK) {
                    val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    if (selectList.size > 0) {
                        startActivity(
                            Intent(this, SaveFileActivity::class.java).putParcelableArrayListExtra(
                                "IMAGES", selectList
                            )
                        )
                    }
                }
            }

            else -> {
                // Any other code goes to every child fragment of the nav host.
                val fragmentList =
                    supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.fragments
                fragmentList?.forEach {
                    it?.onActivityResult(
                        requestCode,
                        resultCode,
                        data
                    )
                }
            }
        }
    }


    /**
     * This runs again after each invalidateOptionsMenu call, as in onResume, so the stored toolbar
     * reference and the premium item's visibility are refreshed on every resume. The premium item
     * is visible only while PhUtils.isEligibleForOffer() returns false.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        toolbarMenu = menu
        val menuItem = menu.findItem(R.id.action_ad_timer)
        val view = menuItem?.actionView as ConstraintLayout?
        val timer = view?.findViewById<EasyCountDownTextview>(R.id.time)
        val item = menu.findItem(R.id.action_get_premium)
        item?.let {
            it.isVisible = !PhUtils.isEligibleForOffer()
        }
        return true
    }

    /**
     * Search exists only on Home, Files and Starred. On any other destination the item does
     * nothing but is still reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_get_premium -> {
                PhUtils.showPremiumOffering(
                    this@NavigationMainActivity, "from_main_toolbar"
                )

            }

            R.id.action_search_doc -> {
                val currentDestination = findNavController(R.id.nav_host_fragment_activity_main).currentDestination
                when (currentDestination?.id) {
                    R.id.HomeFragment -> startSearch(SearchActivity.SearchType.HomeSearch)
                    R.id.FilesFragment -> startSearch(SearchActivity.SearchType.FilesSearch)
                    R.id.StarredFragment -> startSearch(SearchActivity.SearchType.StarredSearch)
                }
            }

            R.id.action_open_file -> {
                openDocumentPicker(
                    17
                )
            }

            // Returning false lets AppCompat hand the home button on to onSupportNavigateUp.
            android.R.id.home -> {
                return false
            }
        }
        return true
    }


    override fun onResume() {
        super.onResume()
        // Example: the language is "en" at creation and "fr" after a visit to Settings.
        // currentLanguage becomes "fr", and NavigationActionTask with argument 0 is posted 1 ms
        // later, outside onResume. The next resume, still with "fr", posts nothing.
        if (!currentLanguage.isNullOrEmpty()) {
            val newLanguage =
                PreferenceManager.getDefaultSharedPreferences(this).getString("language", "en")
            if (!currentLanguage.equals(newLanguage) && newLanguage != null) {
                currentLanguage = newLanguage
                Handler(Looper.getMainLooper()).postDelayed(NavigationActionTask(this, 0), 1)
            }
        }
        // The drawer's Recent item uses the same eligibility check as the toolbar's premium item
        // and is rechecked on each resume.
        val item = navigationMenu?.findItem(R.id.RecentFragment)
        item?.let {
            it.isVisible = !PhUtils.isEligibleForOffer()
        }
        // Makes onCreateOptionsMenu run again so the premium item reflects the current
        // eligibility.
        invalidateOptionsMenu()
    }

    /**
     * The Home and Files view models receive the same list.
     */
    fun updatePathFilter(list: ArrayList<String>) {
        homeViewModel.addItems(list)
        fileViewModel.addItems(list)
    }

    fun expandAppBar() {
        binding.appBar.appBarLayout.setExpanded(true)
    }

    /**
     * The current fragment is captured before the runnable, so the reload and the written list
     * both use the screen shown when search was chosen.
     */
    private fun startSearch(searchType: SearchActivity.SearchType) {
        val fragmentList =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.fragments
        val currentFragment = fragmentList?.get(0)
        val runnable = Runnable {
            // Looks for an entry in MainViewModel.fileSearchTopList with this search type and no
            // file path. Only if there is none is the list reloaded first: Home with all files,
            // Files alphabetically, Starred not at all.
            val exist =
                MainViewModel.fileSearchTopList.find { it.searchType == searchType && it.filePath.isNullOrEmpty() }
            if (exist == null) {
                when (searchType) {
                    SearchActivity.SearchType.HomeSearch -> {
                        (currentFragment as? HomeFragment)?.fetchDocs(HomeFragment.SortMode.ALL_FILES, false)
                    }

                    SearchActivity.SearchType.FilesSearch -> {
                        (currentFragment as? FilesFragment)?.loadFiles(FilesFragment.SortMode.NAME_ALPHABETICALLY, false)
                    }

                    else -> {
                    }
                }
            }
            // Started with request code 10, whose result onActivityResult handles. writeSearchList
            // may add the "file_path" extra before the intent is sent.
            startActivityForResult(
                Intent(this, SearchActivity::class.java).putExtra("SEARCH_TYPE", searchType)
                    .also { writeSearchList(searchType, currentFragment, it) },
                10
            )
        }
        // The reload touches the list's views, so it runs on the UI thread (its fetch is itself async).
        runOnUiThread(runnable)

    }

    /**
     * The list the search screen looks through (its "file_path" extra): the Home list or the Starred
     * tab's rows, as JSON in a cache file. Files search reads the all-files list itself.
     */
    private fun writeSearchList(searchType: SearchActivity.SearchType, currentFragment: Fragment?, intent: Intent) {
        // Typed Any so Gson writes whichever list it finds. It returns before adding the extra
        // when Home has no value yet, when a StarredFragment is not the current fragment or its
        // list is null, and for Files search.
        val list: Any = when (searchType) {
            SearchActivity.SearchType.HomeSearch -> homeViewModel.filesObservable.value ?: return
            SearchActivity.SearchType.StarredSearch -> (currentFragment as? StarredFragment)?.listOfPdfs ?: return
            else -> return
        }
        // One fixed cache file, so each search overwrites the previous list.
        val file = File(cacheDir, "search_list.json")
        file.writeText(Gson().toJson(list))
        intent.putExtra("file_path", file.path)
    }

    /**
     * At a top-level destination, navigateUp opens the drawer. Elsewhere it pops the back stack,
     * and if that fails, the fallback set in onCreate returns false so super decides.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_activity_main)
        val configuration: AppBarConfiguration = appBarConfiguration
        return (navController.navigateUp(configuration) || super.onSupportNavigateUp())
    }

    override fun onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        if (dialogUtils.managePermissionDialog?.isShowing == true) {
            // Dismiss the dialog
            dialogUtils.managePermissionDialog?.dismiss()
        }
        // All three menus are cleared before super.onDestroy; toolbarMenu and navigationMenu may
        // be null if they were never created.
        binding.appBar.bottomNavigation.menu.clear()
        navigationMenu?.clear()
        toolbarMenu?.clear()
        super.onDestroy()
    }

    /** The native ad the exit sheet shows; none ever loads here (AdMob stand-in). */
    var nativeAd: NativeAd? = null

    /** Hands [ad] to the exit sheet's ad view. */
    fun populateNativeAdView(ad: NativeAd, adView: NativeAdView) {
        adView.setNativeAd(ad)
    }

    /** Back on the exit sheet: the sheet closes and the main screen stays. */
    fun onExitDialogBackPressed() {}

    override fun onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the default back
        // handling run.
        if (binding.secondaryDrawer.isDrawerOpen(GravityCompat.START)) {
            binding.secondaryDrawer.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Leaves selection mode in whichever of Home, Files and Starred are attached, then opens the
     * gallery picker with the current language.
     */
    fun refreshSelections() {
        val fragmentList =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.childFragmentManager?.fragments
        fragmentList?.forEach {
            if (it is HomeFragment) {
                it.adapter?.setSelectionMode(false)
            } else if (it is FilesFragment) {
                it.adapter?.setSelectionMode(false)
            } else if (it is StarredFragment) {
                it.adapter?.setSelectionMode(false)
            }
        }
        // Open the image picker in the current language
        currentLanguage?.let {
            Utils.openGalleryPicker(this, null, it, 2, 500)
        }
    }

    /** The all-files access dialog, as the Tools screen asks for it (it reloads on the result). */
    fun showManagePermissionDialog() {
        // No listener is passed, so closing this dialog does not run the fragment updates and
        // tutorial that the onCreate dialog runs.
        dialogUtils.showManagePermissionDialog(this, preferenceAdapter, null)
    }

    fun dismissDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (dialogUtils.managePermissionDialog?.isShowing == true) {
            // Dismiss the dialog
            dialogUtils.managePermissionDialog?.dismiss()
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE stops the window from receiving touches while the progress bar shows.
     * Each call needs a matching hideLoadingOverlay, such as the one InvertPasswordListener makes
     * on dismiss, or the screen stays unresponsive to touch.
     */
    fun showLoadingOverlay() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        binding.appBar.progressBar.visibility = View.VISIBLE
    }

    fun hideLoadingOverlay() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        binding.appBar.progressBar.visibility = View.GONE
    }

    fun hideToolsMenuItems() {
        // Does nothing before onCreateOptionsMenu has stored toolbarMenu. A later
        // invalidateOptionsMenu, as in onResume, re-inflates the items and reapplies only the
        // premium item's check.
        toolbarMenu?.findItem(R.id.action_get_premium)?.isVisible = false
        toolbarMenu?.findItem(R.id.action_ad_timer)?.isVisible = false
    }

    fun openDocumentPicker(requestCode: Int) {
        // The picker's type is set to the first entry, while EXTRA_MIME_TYPES widens the choice to
        // all nine. For example, a .docx or .zip file can be chosen but an image cannot.
        val supportedMimeTypes = arrayOf(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "text/plain",
            "application/pdf",
            "application/zip"
        )
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = supportedMimeTypes[0]
            putExtra(Intent.EXTRA_MIME_TYPES, supportedMimeTypes)
            // Assigning flags replaces any flags set before it with the write grant alone.
            flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        }
        PhUtils.ignoreNextAppStart()
        startActivityForResult(intent, requestCode)
    }

    /**
     * Prompts for a PDF's password and routes the answer by action: 0 splits, 1 merges and any
     * other value unprotects. onError instead protects the file, passing msg as the second
     * argument of protectFile. Split and merge results come back with request code 24.
     */
    fun showPasswordDialog(
        pdfFile: FileModel,
        filePassModel: FilePassEvent,
        isWrongPassword: Boolean,
        action: Int,
        originalPosition: Int
    ) {
        dialogUtils.showPasswordPromptDialog(
            this@NavigationMainActivity,
            pdfFile.filePath,
            isWrongPassword,
            action,
            object : DialogListener() {
                override fun onConfirm() {
                    Utils.showConfirmDialog(this@NavigationMainActivity, null)
                }

                override fun onSuccess(password: String) {
                    if (action == 0) {
                        PhUtils.showInterstitialAd(this@NavigationMainActivity)
                        startActivityForResult(
                            Intent(this@NavigationMainActivity, SplitActivity::class.java).apply {
                                putExtra("file_path", pdfFile.filePath)
                                putExtra("password", password)
                            },
                            24
                        )
                    } else if (action == 1) {
                        // The merge list holds only this file, with originalPosition.
                        // "is_from_files" is true for any position of 0 or more; for example, -1
                        // gives false.
                        val list = arrayListOf<MergeModel>().apply {
                            add(MergeModel(pdfFile.filePath, password, "PdfPasswordException", originalPosition))
                        }
                        PhUtils.showInterstitialAd(this@NavigationMainActivity)
                        startActivityForResult(
                            Intent(this@NavigationMainActivity, ToolsSelectionActivity::class.java).apply {
                                putParcelableArrayListExtra("list_from_home", list)
                                putExtra("is_merge", true)
                                putExtra("is_from_files", originalPosition >= 0)
                            },
                            24
                        )
                    } else {
                        // The overlay is posted to the main looper, so it appears after this
                        // callback returns, while the view model call below starts right away.
                        Handler(Looper.getMainLooper()).post {
                            showLoadingOverlay()
                        }
                        mainViewModel.unprotectFile(pdfFile.filePath, password, mFileUtils, filePassModel)
                    }
                }

                override fun onError(msg: String) {
                    Handler(Looper.getMainLooper()).post {
                        showLoadingOverlay()
                    }
                    mainViewModel.protectFile(pdfFile.filePath, msg, mFileUtils, filePassModel)
                }
            })
    }

    /**
     * Runs only while "IS_FAB_TUTORIAL" is false. Each call posts its own NavigationActionTask
     * (argument 2) with a one-second delay, so several calls in a row queue several tasks.
     */
    private fun showFabTutorial() {
        if (!preferenceAdapter.getBoolean("IS_FAB_TUTORIAL")) {
            Handler(Looper.getMainLooper()).postDelayed(NavigationActionTask(this, 2), 1000)
        }
    }
}
