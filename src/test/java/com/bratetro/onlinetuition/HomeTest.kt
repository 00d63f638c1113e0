/*
 * Checks the home screen under Robolectric on a 411dp-wide configuration. It covers the subject
 * grid by level, picking a subject, the bottom bar and back handling, the account tab rows, the
 * options menu, About us and the web page screen. home() runs idle() after setup, so the subject
 * list has loaded before it is read. Every web page the tests check opens PrivacyActivity with a
 * URL extra and a title extra, and assertPage checks both along with the target class.
 */
package com.bratetro.onlinetuition

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.activity.AboutUsActivity
import com.bratetro.onlinetuition.activity.AccountFragment
import com.bratetro.onlinetuition.activity.BillingActivity
import com.bratetro.onlinetuition.activity.MainFragment
import com.bratetro.onlinetuition.activity.PackagesActivity
import com.bratetro.onlinetuition.activity.PrivacyActivity
import com.bratetro.onlinetuition.activity.SubjectContentTypeActivity
import com.bratetro.onlinetuition.viewmodel.SubjectListViewModel
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp")
class HomeTest {
    @Before
    fun setUp() = useTestData()

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun MainActivity.subjects() = findViewById<RecyclerView>(R.id.subject_list_recycler_view)

    private fun assertPage(intent: Intent, url: String, title: String) {
        assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
        assertEquals(url, intent.getStringExtra(PrivacyActivity.EXTRA_URL))
        assertEquals(title, intent.getStringExtra(PrivacyActivity.EXTRA_TITLE))
    }

    @Test
    fun homeShowsSubjectsByLevelInAGridFromTheScreenWidthWithABanner() {
        val main = home()
        val list = main.subjects()
        // Each level header (SPM, PT3, STPM) is followed by the rows of its subjects, in the order
        // the data gives them.
        assertEquals(listOf("SPM", "Ph Physics", "PT3", "Sc Science", "STPM", "Bi Biology"), rowTexts(list))
        assertEquals(View.VISIBLE, list.visibility)
        // A later list from the view model replaces the sections shown.
        val model = ViewModelProvider(main.supportFragmentManager.fragments.single { it is MainFragment })[SubjectListViewModel::class.java]
        // Dropping the stpm subjects removes both the STPM header and its Biology row, which shows
        // the headers are rebuilt from the levels still present.
        model.subjects.value = model.subjects.value!!.filter { it.level != "stpm" }
        assertEquals(listOf("SPM", "Ph Physics", "PT3", "Sc Science"), rowTexts(list))
        val grid = list.layoutManager as GridLayoutManager
        assertEquals(4, grid.spanCount)
        // Position 0 is a header and spans all 4 columns, while the subject at position 1 takes
        // one column, so subjects sit four to a row under their header.
        assertEquals(listOf(4, 1), listOf(grid.spanSizeLookup.getSpanSize(0), grid.spanSizeLookup.getSpanSize(1)))
        assertTrue(main.findViewById<AdView>(R.id.main_adview).isLoading)
    }

    @Test
    fun pickingASubjectSavesItsLevelAndOpensItsContentTypes() {
        val main = home()
        // Row 3 is Science under PT3, so the id sci and the title Science must be passed on and
        // level pt3 must be saved.
        row(main.subjects(), 3).performClick()
        val next = main.opened(SubjectContentTypeActivity::class.java)
        assertEquals("sci", next.getStringExtra("EXTRA_SUBJECT_ID"))
        assertEquals("Science", next.getStringExtra("EXTRA_SUBJECT_TITLE"))
        // The preferences file and the key both come from string resources, so the test reads them
        // the same way the app does.
        val prefs = main.getSharedPreferences(main.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
        assertEquals("pt3", prefs.getString(main.getString(R.string.selected_level), null))
    }

    @Test
    fun bottomBarSwitchesTabsAndBackReturnsThenCloses() {
        val main = home()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Exactly one fragment is not hidden at a time, and that fragment is the tab being shown.
        fun shown() = main.supportFragmentManager.fragments.single { !it.isHidden }
        bar.selectedItemId = R.id.action_account
        assertTrue(shown() is AccountFragment)
        // The first back press on a non-home tab returns to home and reselects its item; only a
        // back press while on home finishes the activity.
        main.onBackPressed()
        assertTrue(shown() is MainFragment)
        assertEquals(R.id.action_home, bar.selectedItemId)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun accountTabRowsOpenAboutUsAndTheWebPages() {
        val main = home()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_account
        val list = main.findViewById<RecyclerView>(R.id.account_action_list_recycler_view)
        assertEquals(listOf("About us", "Privacy policy", "Terms and conditions"), rowTexts(list))
        // The click goes to the action_item view inside each row, not to the row itself.
        fun tap(i: Int) = row(list, i).findViewById<TextView>(R.id.action_item).performClick()
        tap(0)
        main.opened(AboutUsActivity::class.java)
        tap(1)
        assertPage(shadowOf(main).nextStartedActivity, Constant.PRIVACY_URL, "Privacy policy")
        tap(2)
        assertPage(shadowOf(main).nextStartedActivity, Constant.TNC_URL, "Terms and conditions")
    }

    @Test
    fun optionsMenuOpensItsScreens() {
        val main = home()
        fun pick(id: Int): Intent {
            // Each of these ids must be reported as handled and must start exactly the activity
            // checked next.
            assertTrue(main.onOptionsItemSelected(RoboMenuItem(id)))
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(AboutUsActivity::class.java.name, pick(R.id.about_us).component!!.className)
        assertPage(pick(R.id.privacy_policy), Constant.PRIVACY_URL, "Privacy policy")
        assertPage(pick(R.id.terms_conditions), Constant.TNC_URL, "Terms and conditions")
        val billing = pick(R.id.billing)
        assertEquals(BillingActivity::class.java.name, billing.component!!.className)
        // The billing screen built from the menu's intent must show the price RM 9.90 once idle()
        // has run.
        val store = Robolectric.buildActivity(BillingActivity::class.java, billing).setup().get().also { idle() }
        assertEquals("RM 9.90", store.findViewById<TextView>(R.id.package_detail_price).text.toString())
        assertEquals(PackagesActivity::class.java.name, pick(R.id.course_package).component!!.className)
    }

    @Test
    fun aboutUsShowsTheAppLabelAndVersion() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("About us", about.supportActionBar!!.title)
        assertEquals("Online Tuition", about.findViewById<TextView>(R.id.aboutUsAppName).text.toString())
        assertEquals("Version: 2.03", about.findViewById<TextView>(R.id.aboutUsVersion).text.toString())
    }

    @Test
    fun webPageLoadsItsUrlUnderItsTitleAndKeepsBothOnRecreation() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PrivacyActivity::class.java)
            .putExtra(PrivacyActivity.EXTRA_URL, Constant.TNC_URL).putExtra(PrivacyActivity.EXTRA_TITLE, "Terms")
        val controller = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup()
        // Pass 0 checks the first creation and pass 1 checks the same controller after recreate(),
        // so the title and URL must survive recreation.
        repeat(2) {
            if (it == 1) controller.recreate()
            val page = controller.get()
            assertEquals("Terms", page.supportActionBar!!.title)
            assertEquals(Constant.TNC_URL, shadowOf(page.findViewById<WebView>(R.id.privacy)).lastLoadedUrl)
        }
    }
}
