/*
 * Drives the app's start under Robolectric: a screen is built with an intent, the main looper is
 * idled, and the intent it started is read back from the shadow application and built in turn. The
 * tests cover the first run through the language screen, a later run straight to the main screen,
 * the main screen's tabs, drawer, toolbar actions and permission prompts, and documents sent with
 * ACTION_VIEW that the launcher copies in before handing over. The "IS_LANGUAGE_SCREEN_SHOWN"
 * preference decides which screen the launcher opens, so a test sets it before launching when it
 * wants the main screen. nextStartedActivity hands out started intents one at a time, in the order
 * they were started.
 */
package imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.main

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.webkit.MimeTypeMap
import android.preference.PreferenceManager
import androidx.appcompat.app.ActionBar
import androidx.navigation.findNavController
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.wxiwei.office.wp.control.Word
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.R
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.pdfViewer.ViewerPdfs
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.LanguageScreenActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.home.homefragment.HomeFragment
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.PdfViewerActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.pdfview.WordReaderActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.privacy.PrivacyPolicy
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.search.SearchActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.splash.WelcomeScreenActivity
import imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.utils.PreferenceAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.time.Duration

/** The start job: launcher, language screen on the first run, main screen with its tabs and drawer. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    /**
     * The Word MIME type; the docx test sends it as the intent's type and also registers it for
     * the "docx" extension in MimeTypeMap, so lookups by that extension return it.
     */
    private val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
    /**
     * The shadow of this application records the activities started through it, which is how each
     * test sees where the app went next.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Runs the tasks already due on the paused main looper, so navigation and starts that the
     * screens post during setup have happened before an assertion reads them.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the manifest's launcher and returns the intent of the screen it opens. */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): Intent {
        // setup takes the launcher through create, start and resume; the idle after it lets any
        // start it posted run, and the first started intent is returned.
        Robolectric.buildActivity(WelcomeScreenActivity::class.java, intent).setup()
        idle()
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Builds the main screen directly, without the launcher, for tests that only need the main
     * screen.
     */
    private fun startMain(intent: Intent) = Robolectric.buildActivity(NavigationMainActivity::class.java, intent).setup().get()

    /**
     * No language flag is set, so the launcher is expected to open the language screen; picking
     * French and Done stores "fr" under the default preferences' "language" key, sets the flag,
     * and starts the main screen, which must then show French resources.
     */
    @Test fun firstRunAsksTheLanguageThenOpensMainWithFourTabs() {
        val next = launch()
        assertEquals(LanguageScreenActivity::class.java.name, next.component!!.className)

        val language = Robolectric.buildActivity(LanguageScreenActivity::class.java, next).setup().get()
        language.binding.radioFrench.performClick()
        shadowOf(language).clickMenuItem(R.id.menu_done)
        assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(app).getString("language", null))
        assertTrue(PreferenceAdapter.getInstance(app).getBoolean("IS_LANGUAGE_SCREEN_SHOWN"))

        // The intent the language screen started on Done, which is also reused at the end to build
        // a second main screen.
        val mainIntent = shadowOf(app).nextStartedActivity
        assertEquals(NavigationMainActivity::class.java.name, mainIntent.component!!.className)
        val main = startMain(mainIntent)
        // The first locale of the activity's own configuration; "fr" here shows the main screen
        // applied the stored language to its resources, not just that the preference was written.
        assertEquals("fr", main.resources.configuration.locales[0].language)
        val tabs = main.binding.appBar.bottomNavigation.menu
        // in French: the tabs, the toolbar's title and Home's empty state
        assertEquals(listOf("Accueil", "Fichiers", "Favoris", "Outils"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        assertEquals("Accueil", main.supportActionBar!!.title.toString())
        // The nav host is found by its container id, and its child fragment manager holds the
        // shown destination; on start that is Home.
        val home = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager.fragments.first()
        assertEquals("Aucun document pour l'instant", (home as HomeFragment).binding.tvTitle.text.toString())
        // The tab item ids equal the destination ids; the loop below relies on this when it
        // compares each selected tab with the current destination.
        assertEquals(listOf(R.id.HomeFragment, R.id.FilesFragment, R.id.StarredFragment, R.id.ToolsFragment),
            (0 until tabs.size()).map { tabs.getItem(it).itemId })
        // The Tools tab carries a dot until Tools has been opened once.
        assertNotNull(main.binding.appBar.bottomNavigation.getBadge(R.id.ToolsFragment))
        val nav = main.findNavController(R.id.nav_host_fragment_activity_main)
        // Each tab is selected and the looper idled so the navigation runs; the order ends on Home
        // and passes through Tools, whose visit must clear its badge.
        for (tab in listOf(R.id.FilesFragment, R.id.StarredFragment, R.id.ToolsFragment, R.id.HomeFragment)) {
            main.binding.appBar.bottomNavigation.selectedItemId = tab
            idle()
            assertEquals(tab, nav.currentDestination!!.id)
        }
        // A freshly built main screen no longer shows the Tools badge, so opening Tools once was
        // recorded in state that outlives the first activity.
        assertNull(startMain(mainIntent).binding.appBar.bottomNavigation.getBadge(R.id.ToolsFragment))
    }

    /**
     * The add button is expected to start an ACTION_GET_CONTENT pick for result with
     * PictureConfig.CHOOSE_REQUEST; returning one image URI as the result's data must start the
     * save screen with exactly one LocalMedia under "IMAGES".
     */
    @Test fun theAddButtonPicksImagesForTheSaveScreen() {
        val main = startMain(Intent(app, NavigationMainActivity::class.java))
        main.binding.appBar.fab.performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals(PictureConfig.CHOOSE_REQUEST, pick.requestCode)
        val image = Uri.parse("content://media/external/images/media/7")
        // receiveResult routes the result to the activity's onActivityResult for the request
        // matching this intent; the single image is given as data, with no clip data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        val save = shadowOf(app).nextStartedActivity
        assertEquals("imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.savefile.SaveFileActivity", save.component!!.className)
        assertEquals(1, save.getParcelableArrayListExtra<LocalMedia>("IMAGES")!!.size)
    }

    /**
     * With the flag set, the launcher goes straight to the main screen; a language change written
     * while that screen is running must show up after a pause and resume.
     */
    @Test fun secondRunGoesStraightToMainAndFollowsALanguageChange() {
        PreferenceAdapter.getInstance(app).putBoolean("IS_LANGUAGE_SCREEN_SHOWN", true)
        val toMain = launch()
        assertEquals(NavigationMainActivity::class.java.name, toMain.component!!.className)
        val controller = Robolectric.buildActivity(NavigationMainActivity::class.java, toMain).setup()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "de").commit()
        controller.pause().resume()
        // idleFor advances the paused looper's clock by 10 ms and runs tasks posted with a delay
        // up to then, which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        assertEquals("de", controller.get().resources.configuration.locales[0].language)
    }

    @Test fun drawerItemsOpenTheirScreens() {
        val main = startMain(Intent(app, NavigationMainActivity::class.java))
        // The toolbar's drawer button: shown at the top-level screens, it opens the drawer.
        assertTrue(main.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // The test expects the up press to be reported as handled at this top-level screen.
        assertTrue(main.onSupportNavigateUp())
        val drawer = main.binding.navigationView.menu
        // performIdentifierAction runs a drawer item's action as a tap would; the idle lets any
        // navigation it posts run before the next assertion.
        fun click(id: Int) { drawer.performIdentifierAction(id, 0); idle() }

        click(R.id.SettingsFragment3)
        assertEquals("imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.setting.SettingsActivity",
            shadowOf(app).nextStartedActivity.component!!.className)
        click(R.id.PrivacyPolicyFragment)
        val privacy = shadowOf(app).nextStartedActivity
        assertEquals("imagetopdf.pdfconverter.img2pdf.jpgtopdf.pdfmaker.ui.privacy.PrivacyPolicy", privacy.component!!.className)
        // The default passed is true, so the assertion only holds when "isTerms" is present and
        // false.
        assertEquals(false, privacy.extras!!.getBoolean("isTerms", true))
        // The privacy screen is built from the started intent to check that it loads a page whose
        // URL ends in privacyPolicy.html and titles its toolbar from the string resource.
        val page = Robolectric.buildActivity(PrivacyPolicy::class.java, privacy).setup().get()
        assertTrue(shadowOf(page.binding.webView).lastLoadedUrl.endsWith("privacyPolicy.html"))
        assertEquals(app.getString(R.string.txt_privacy_policy), page.binding.toolbar.title)
        click(R.id.ShareAppFragment)
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val send = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text is expected to contain the package name, which is all the test checks of
        // its content.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))
        // Recent is the one drawer item expected to navigate inside the nav graph instead of
        // starting an activity.
        click(R.id.RecentFragment)
        assertEquals(R.id.RecentFragment, main.findNavController(R.id.nav_host_fragment_activity_main).currentDestination!!.id)
    }

    /**
     * The search item must start SearchActivity for result with request code 10 and the HomeSearch
     * type; the open item starts ACTION_OPEN_DOCUMENT, and the URI picked there is forwarded
     * unread as the viewer's data.
     */
    @Test fun theToolbarSearchesHomeAndOpensAPickedDocumentInTheViewer() {
        val main = startMain(Intent(app, NavigationMainActivity::class.java))
        shadowOf(main).clickMenuItem(R.id.action_search_doc)
        idle()
        val search = shadowOf(main).nextStartedActivityForResult
        assertEquals(SearchActivity::class.java.name, search.intent.component!!.className)
        assertEquals(SearchActivity.SearchType.HomeSearch, search.intent.getSerializableExtra("SEARCH_TYPE"))
        assertEquals(10, search.requestCode)

        shadowOf(main).clickMenuItem(R.id.action_open_file)
        val open = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.intent.action)
        val doc = Uri.parse("content://com.example.files/docs/report.pdf")
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, Intent().setData(doc))
        idle()
        val viewer = shadowOf(app).nextStartedActivity
        // The viewer is read from the application's started list, since it is started without a
        // request code.
        assertEquals(PdfViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals(doc, viewer.data)
    }

    /**
     * The app op for all-files access is set to MODE_IGNORED for this process's uid and package,
     * so the main screen starts without that access and is expected to show its dialog at once.
     */
    @Test fun withoutAllFilesAccessTheMainScreenAsksForItOnce() {
        val appOps = app.getSystemService(AppOpsManager::class.java)
        shadowOf(appOps).setMode("android:manage_external_storage", Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        val main = startMain(Intent(app, NavigationMainActivity::class.java))
        val dialog = main.dialogUtils.managePermissionDialog!!
        assertTrue(dialog.isShowing)
        // OK must start the all-files settings screen for result with request code 5 and record
        // "ANDROID_R_PERMISSION_SHOWN".
        dialog.findViewById<View>(R.id.btnOk).performClick()
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        assertEquals(5, settings.requestCode)
        assertTrue(PreferenceAdapter.getInstance(app).getBoolean("ANDROID_R_PERMISSION_SHOWN"))
        // With the flag recorded, the next main screen is expected to build no dialog at all, so
        // the prompt appears only once.
        assertNull(startMain(Intent(app, NavigationMainActivity::class.java)).dialogUtils.managePermissionDialog)
    }

    @Test fun belowAndroid11TheMainScreenAsksForStorage() {
        val main = startMain(Intent(app, NavigationMainActivity::class.java))
        // Only SDK 35 is served here, so the older platform is set for the focus step alone.
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is changed by reflection only around the focus call and restored in finally, so
        // later tests see the real level even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            main.onWindowFocusChanged(true)
            idle()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // On the older level, gaining focus must request WRITE_EXTERNAL_STORAGE alone with request
        // code 2.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        assertEquals(2, request.requestCode)
    }

    /** Starts the launcher with [view] and waits for its copy of the document to reach the main screen's intent. */
    private fun copiedIn(view: Intent): Intent {
        Robolectric.buildActivity(WelcomeScreenActivity::class.java, view).setup()
        // Polls up to 100 times with 50 ms sleeps, about five seconds, idling each round so that a
        // start posted after the copy has finished outside the main looper gets run; the first
        // started intent is returned.
        for (i in 0 until 100) {
            idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("the main screen was not started")
    }

    @Test fun aSharedDocumentIsCopiedInBeforeTheMainScreenOpens() {
        PreferenceAdapter.getInstance(app).putBoolean("IS_LANGUAGE_SCREEN_SHOWN", true)
        // The bytes served for the shared URI; the copy must hold exactly these.
        val bytes = byteArrayOf(37, 80, 68, 70, 45, 49)
        val uri = Uri.parse("content://com.example.files/docs/shared.pdf")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
            .setClass(app, WelcomeScreenActivity::class.java)
        val toMain = copiedIn(view)
        assertEquals(NavigationMainActivity::class.java.name, toMain.component!!.className)
        // The copy's path travels as a Uri under "file_uri"; its grandparent must be
        // filesDir/PdfFile, so exactly one folder level lies between, and it keeps the source's
        // file name.
        val copy = File(toMain.getParcelableExtra<Uri>("file_uri")!!.path!!)
        assertEquals(File(app.filesDir, "PdfFile"), copy.parentFile!!.parentFile)
        assertEquals("shared.pdf", copy.name)
        assertTrue(bytes.contentEquals(copy.readBytes()))
        assertEquals(uri, toMain.getParcelableExtra<Uri>("original_uri"))
    }

    /**
     * A stream that throws on its first read makes the copy fail; the launcher must still start
     * the main screen, with no "file_uri" extra.
     */
    @Test fun aSharedDocumentThatCannotBeReadStillLeavesForTheMainScreen() {
        PreferenceAdapter.getInstance(app).putBoolean("IS_LANGUAGE_SCREEN_SHOWN", true)
        val uri = Uri.parse("content://com.example.files/docs/broken.pdf")
        shadowOf(app.contentResolver).registerInputStream(uri, object : InputStream() {
            override fun read(): Int = throw IOException("unreadable")
        })
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
            .setClass(app, WelcomeScreenActivity::class.java)
        val toMain = copiedIn(view)
        assertEquals(NavigationMainActivity::class.java.name, toMain.component!!.className)
        assertNull(toMain.getParcelableExtra<Uri>("file_uri"))
    }

    @Test fun aDocxSentToTheLauncherShowsItsTextInTheReader() {
        PreferenceAdapter.getInstance(app).putBoolean("IS_LANGUAGE_SCREEN_SHOWN", true)
        val uri = Uri.parse("content://com.example.files/docs/notes.docx")
        // A docx written to the cache is read into memory and served through the content URI, so
        // the launcher copies it in as it would any sent document.
        val docx = ViewerPdfs.writeDocx(File(app.cacheDir, "notes.docx")).readBytes()
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(docx))
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, DOCX).setClass(app, WelcomeScreenActivity::class.java)
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("docx", DOCX)
        val main = Robolectric.buildActivity(NavigationMainActivity::class.java, copiedIn(view)).setup().get()
        // Gaining focus is what makes the main screen start the reader for result with the copied
        // document.
        main.onWindowFocusChanged(true)
        idle()
        val toReader = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(WordReaderActivity::class.java.name, toReader.component!!.className)

        val reader = Robolectric.buildActivity(WordReaderActivity::class.java, toReader).setup().get()
        // The reader builds its single Word view in the background; up to 200 rounds of 50 ms
        // sleeps and idles give it time before the text is read.
        for (i in 0 until 200) {
            if (reader.binding.wordContainer.childCount == 1) break
            Thread.sleep(50)
            idle()
        }
        // Two paragraphs, each ending in a newline, is the text the written docx carries.
        assertEquals("Hello reader\nSecond line\n", (reader.binding.wordContainer.getChildAt(0) as Word).text.toString())
    }

    @Test fun anIncomingPdfReachesTheViewer() {
        PreferenceAdapter.getInstance(app).putBoolean("IS_LANGUAGE_SCREEN_SHOWN", true)
        // A file URI in the app's external files folder, which the launcher is expected to pass on
        // unchanged as "file_uri".
        val pdf = File(app.getExternalFilesDir(null), "in.pdf").apply { writeBytes(byteArrayOf(37, 80, 68, 70)) }
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")
            .setClass(app, WelcomeScreenActivity::class.java)
        val toMain = launch(view)
        assertEquals(NavigationMainActivity::class.java.name, toMain.component!!.className)
        assertEquals(Uri.fromFile(pdf), toMain.getParcelableExtra<Uri>("file_uri"))

        val controller = Robolectric.buildActivity(NavigationMainActivity::class.java, toMain).setup()
        // Gaining focus starts the viewer with the same Uri under "file_uri".
        controller.get().onWindowFocusChanged(true)
        idle()
        val viewer = shadowOf(app).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals(Uri.fromFile(pdf), viewer.getParcelableExtra<Uri>("file_uri"))

        // A second document while the main screen is open arrives through onNewIntent.
        controller.newIntent(Intent(toMain).putExtra("file_uri", Uri.parse("file:///sdcard/b.pdf")))
        // A document arriving by onNewIntent is started for result, so it is read from the
        // activity's for-result list.
        val again = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(PdfViewerActivity::class.java.name, again.intent.component!!.className)
        assertEquals(Uri.parse("file:///sdcard/b.pdf"), again.intent.getParcelableExtra<Uri>("file_uri"))
    }
}
