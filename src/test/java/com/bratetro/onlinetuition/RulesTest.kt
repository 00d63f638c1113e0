/*
 * Robolectric tests that build the app's screens and models on the data chosen in setUp and check
 * what they derive from it. They cover note and content URLs, where the saved level puts its
 * subjects on the home screen, chapter numbering, the empty-list dialog, the limits of note paging
 * and how often the interstitial is shown. Each screen test builds its activity and then calls
 * idle, so the answers posted to the main thread are bound before rowTexts reads the rows.
 */
package com.bratetro.onlinetuition

import android.app.AlertDialog
import android.content.Context
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.activity.ChapterListActivity
import com.bratetro.onlinetuition.activity.ContentListActivity
import com.bratetro.onlinetuition.activity.NoteActivity
import com.bratetro.onlinetuition.ads.InterstitialAdService
import com.bratetro.onlinetuition.data.Note
import com.bratetro.onlinetuition.data.SubjectContent
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useTestData()

    @Test
    fun noteAndContentUrls() {
        // A note that lacks a code, or has only a code, gives no URL: noteUrl throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { Note(indexFile = "index.html").noteUrl }
        assertThrows(IllegalArgumentException::class.java) { Note(code = "n1").noteUrl }
        // Every argument but the URL is fixed, so the url argument alone decides which form
        // noteUrl takes.
        fun note(url: String?) = Note("n1", "Inertia", "index.html", "phy", "c01", "t1", url).noteUrl
        // An absolute URL is kept as it is.
        assertEquals("https://notes.example.com/a.html", note("https://notes.example.com/a.html"))
        // A relative URL goes after the content host.
        assertEquals("http://content.learning-portal.example/phy/n1.html", note("phy/n1.html"))
        // With no URL, the path is built from the note's own fields: phy, c01, n1 and index.html
        // under the bucket's notes folder.
        assertEquals("https://s3-ap-southeast-1.amazonaws.com/sample-bucket/notes/phy/c01/n1/index.html", note(null))
        // Content URLs follow the same rule as notes: an absolute URL is kept and a relative one
        // is put after the content host.
        assertEquals("https://quiz.example.com/q1", SubjectContent(url = "https://quiz.example.com/q1").contentUrl)
        assertEquals("http://content.learning-portal.example/exp/e1.html", SubjectContent(url = "exp/e1.html").contentUrl)
    }

    @Test
    fun homeMovesTheSavedLevelFirstAndKeepsTheOrderForAnUnknownOne() {
        // The level is saved before the activity is built, so MainActivity finds it during setup.
        // Only the rows whose text is all uppercase, such as PT3, are kept.
        fun homeWith(level: String): List<String> {
            app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.selected_level), level).commit()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
            return rowTexts(main.findViewById(R.id.subject_list_recycler_view)).filter { it == it.uppercase() }
        }
        // With stpm saved, STPM comes first. With uni, the order stays PT3, SPM, STPM.
        assertEquals("STPM", homeWith("stpm").first())
        assertEquals(listOf("PT3", "SPM", "STPM"), homeWith("uni"))
    }

    @Test
    fun chaptersAreNumberedByPlaceNotByCode() {
        val chapters = Robolectric.buildActivity(ChapterListActivity::class.java,
            ChapterListActivity.newIntent(app, "phy", "Physics", "objq", "Objective Questions")).setup().get().also { idle() }
        // Each row starts with a two-digit number counting from 01, followed by the chapter name.
        assertEquals(listOf("01 Forces", "02 Light"), rowTexts(chapters.findViewById(R.id.chapter_list_recycler_view)))
    }

    @Test
    fun emptyContentListShowsNotFoundDialogWhoseOkClosesTheScreen() {
        // Both content types are checked against chapter c02, for which the test data is expected
        // to hold nothing.
        for (type in listOf("video", "note")) {
            val list = Robolectric.buildActivity(ContentListActivity::class.java,
                ContentListActivity.newIntent(app, "phy", "c02", "Waves", type, "Title")).setup().get().also { idle() }
            assertEquals(0, list.findViewById<RecyclerView>(R.id.content_list_recycler_view).adapter!!.itemCount)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertTrue(type, dialog.isShowing)
            assertEquals(listOf("Content not found", "There is no content for this chapter yet."),
                listOf(shadowOf(dialog).title, shadowOf(dialog).message).map { it.toString() })
            // The screen stays open until OK is pressed. The dialog delivers the button click as a
            // main-thread message, so idle must run it before isFinishing is read.
            assertFalse(list.isFinishing)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(list.isFinishing)
        }
    }

    @Test
    fun noteReaderStopsAtBothEndsOfTheChapter() {
        val last = "http://content.learning-portal.example/phy/n3/index.html"
        // Turned before its notes arrive, so the kept view model loads them twice.
        val reader = Robolectric.buildActivity(NoteActivity::class.java,
            NoteActivity.newIntent(app, "phy", "c01", "n3", last, "Notes")).create().start().resume().recreate().get().also { idle() }
        val web = shadowOf(reader.findViewById<WebView>(R.id.note_view))
        // Selects a menu item and returns the URL the WebView was last told to load, so an
        // unchanged result means the reader did not move.
        fun step(id: Int) = reader.onOptionsItemSelected(RoboMenuItem(id)).let { web.lastLoadedUrl }
        // n3 is the last note, so Next stays on it and shows the End of chapter toast.
        assertEquals(last, step(R.id.action_next))
        assertEquals("End of chapter", ShadowToast.getTextOfLatestToast())
        // Previous gives n2's absolute URL and then n1's URL built from its fields. A third
        // Previous stays on n1 and shows Start of chapter.
        assertEquals("https://notes.example.com/phy/n2.html", step(R.id.action_previous))
        val first = step(R.id.action_previous)
        assertEquals("https://s3-ap-southeast-1.amazonaws.com/sample-bucket/notes/phy/c01/n1/index.html", first)
        assertEquals(first, step(R.id.action_previous))
        assertEquals("Start of chapter", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun interstitialShowsOnTheFirstCallOfEachScreensCycleOnceLoaded() {
        // The show count is kept on the InterstitialAd class rather than on an ad, so it is
        // cleared before counting.
        InterstitialAd.resetShowCount()
        val service = InterstitialAdService()
        // Before setupInterstitial, a call to showAd shows nothing.
        service.showAd("NoteActivity")
        assertEquals(0, InterstitialAd.getShowCount())
        service.setupInterstitial(app)
        // Each entry tells whether one showAd call raised the count.
        fun shows(screen: String, calls: Int) = (1..calls).map {
            val before = InterstitialAd.getShowCount()
            service.showAd(screen)
            InterstitialAd.getShowCount() > before
        }
        // Both content screens show an ad on every second call.
        assertEquals(listOf(true, false, true, false), shows("SubjectContentTypeActivity", 4))
        assertEquals(listOf(true, false, true), shows("SubjectContentActivity", 3))
        // NoteActivity, YoutubePlayerActivity and PackagesActivity show on the 1st and 6th calls,
        // once every five.
        val everyFifth = listOf(true, false, false, false, false, true)
        assertEquals(everyFifth, shows("NoteActivity", 6))
        assertEquals(everyFifth, shows("YoutubePlayerActivity", 6))
        assertEquals(everyFifth, shows("PackagesActivity", 6))
    }
}
