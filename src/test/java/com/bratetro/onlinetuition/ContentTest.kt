/*
 * Walks the study-content screens under Robolectric, in order: subject, then content types, then
 * chapters, then the content list, then the reader each list opens. At each step the tests check
 * the title, the rows and the extras handed to the next screen. The helpers build each activity
 * from its own newIntent with the fixed subject phy and chapter c01, and most of them call idle()
 * before any list is read. Ads are checked only as banners that are loading and as an interstitial
 * show count.
 */
package com.bratetro.onlinetuition

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.activity.ChapterListActivity
import com.bratetro.onlinetuition.activity.ContentListActivity
import com.bratetro.onlinetuition.activity.NoteActivity
import com.bratetro.onlinetuition.activity.SubjectContentActivity
import com.bratetro.onlinetuition.activity.SubjectContentTypeActivity
import com.bratetro.onlinetuition.activity.YoutubePlayerActivity
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class ContentTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useTestData()

    /**
     * The content type is also the end of the title ("Title note"), so the title extra that
     * reaches the next screen shows which list opened it.
     */
    private fun contentList(type: String) = Robolectric.buildActivity(ContentListActivity::class.java,
        ContentListActivity.newIntent(app, "phy", "c01", "Forces", type, "Title $type")).setup().get().also { idle() }

    private fun ContentListActivity.list() = findViewById<RecyclerView>(R.id.content_list_recycler_view)

    private fun note(code: String, url: String) = Robolectric.buildActivity(NoteActivity::class.java,
        NoteActivity.newIntent(app, "phy", "c01", code, url, "Notes")).setup().get().also { idle() }

    private fun subjectContent() = Robolectric.buildActivity(SubjectContentActivity::class.java,
        SubjectContentActivity.newIntent(app, "phy", "c01", "https://quiz.example.com/q1", "Objective Questions")).setup().get()

    @Test
    fun contentTypesOfASubjectAreListedAndOpenTheirChapters() {
        val types = Robolectric.buildActivity(SubjectContentTypeActivity::class.java,
            SubjectContentTypeActivity.newIntent(app, "phy", "Physics")).setup().get().also { idle() }
        assertEquals("Physics", types.supportActionBar!!.title)
        val list = types.findViewById<RecyclerView>(R.id.content_type_list_recycler_view)
        assertEquals(listOf("Notes", "Videos", "Objective Questions", "Experiments"), rowTexts(list))
        // Row 1 is Videos, so the chapter list it opens must receive the content type id video
        // along with the subject.
        row(list, 1).performClick()
        val next = types.opened(ChapterListActivity::class.java)
        assertEquals(listOf("phy", "Physics", "video", "Videos"), listOf("EXTRA_SUBJECT_ID", "EXTRA_SUBJECT_TITLE",
            "EXTRA_CONTENT_TYPE_ID", "EXTRA_CONTENT_TYPE_TITLE").map { next.getStringExtra(it) })
    }

    @Test
    fun chaptersHoldingTheContentTypeAreNumberedAndOpenTheirContents() {
        val chapters = Robolectric.buildActivity(ChapterListActivity::class.java,
            ChapterListActivity.newIntent(app, "phy", "Physics", "video", "Videos")).setup().get().also { idle() }
        assertEquals("Videos", chapters.supportActionBar!!.title)
        val list = chapters.findViewById<RecyclerView>(R.id.chapter_list_recycler_view)
        // Each chapter row reads as a two-digit number followed by the name; clicking row 1,
        // Waves, must pass on its id c02 and its name.
        assertEquals(listOf("01 Forces", "02 Waves"), rowTexts(list))
        row(list, 1).performClick()
        val next = chapters.opened(ContentListActivity::class.java)
        assertEquals(listOf("phy", "c02", "Waves", "video", "Videos"), listOf("EXTRA_SUBJECT_ID", "EXTRA_CHAPTER_ID",
            "EXTRA_CHAPTER_NAME", "EXTRA_CONTENT_TYPE", "EXTRA_CONTENT_TYPE_TITLE").map { next.getStringExtra(it) })
    }

    @Test
    fun contentListsShowEachKindByTopicAndOpenIt() {
        val notes = contentList("note")
        assertEquals("Forces", notes.findViewById<TextView>(R.id.content_list_header).text.toString())
        assertEquals(listOf("Newton's laws", "Inertia", "Momentum", "Friction", "Static friction"), rowTexts(notes.list()))
        // Row 2 is Momentum, so the note reader must receive code n2, that note's URL and the
        // list's title.
        row(notes.list(), 2).performClick()
        val note = notes.opened(NoteActivity::class.java)
        assertEquals(listOf("n2", "https://notes.example.com/phy/n2.html", "Title note"),
            listOf("EXTRA_CODE", "EXTRA_NOTE_URL", "EXTRA_CONTENT_TYPE_TITLE").map { note.getStringExtra(it) })

        val videos = contentList("video")
        assertEquals(listOf("Newton's laws", "Newton's first law"), rowTexts(videos.list()))
        // Row 1 of the video list is Newton's first law, and clicking it starts the YouTube player
        // with id yt-inertia.
        row(videos.list(), 1).performClick()
        assertEquals("yt-inertia", videos.opened(YoutubePlayerActivity::class.java).getStringExtra("EXTRA_YOUTUBE_ID"))

        val quizzes = contentList("objq")
        assertEquals(listOf("Newton's laws", "Quiz on forces"), rowTexts(quizzes.list()))
        row(quizzes.list(), 1).performClick()
        assertEquals("https://quiz.example.com/q1", quizzes.opened(SubjectContentActivity::class.java).getStringExtra("EXTRA_URL"))

        val experiments = contentList("exp")
        assertEquals(listOf("Friction", "Pendulum"), rowTexts(experiments.list()))
        // Experiments open the same page screen as quizzes, but the checks here also expect the
        // list's title, Title exp, to be passed on.
        row(experiments.list(), 1).performClick()
        val page = experiments.opened(SubjectContentActivity::class.java)
        assertEquals(listOf("http://content.learning-portal.example/exp/e1.html", "Title exp"),
            listOf("EXTRA_URL", "EXTRA_CONTENT_TYPE_TITLE").map { page.getStringExtra(it) })
    }

    @Test
    fun noteReaderShowsTheNoteWithABannerAndNextGoesOn() {
        val first = "https://s3-ap-southeast-1.amazonaws.com/sample-bucket/notes/phy/c01/n1/index.html"
        // The first note loads from the intent's URL; action_next then has to load the URL stored
        // for the next note, n2.
        val reader = note("n1", first)
        val web = shadowOf(reader.findViewById<WebView>(R.id.note_view))
        assertEquals("Notes", reader.supportActionBar!!.title)
        assertEquals(first, web.lastLoadedUrl)
        // AdView.isLoading being true right after setup shows a banner request was made when the
        // screen started.
        assertTrue(reader.findViewById<AdView>(R.id.note_adview).isLoading)
        reader.onOptionsItemSelected(RoboMenuItem(R.id.action_next))
        assertEquals("https://notes.example.com/phy/n2.html", web.lastLoadedUrl)
    }

    @Test
    fun contentPageLoadsItsUrlWithASpinnerAndABanner() {
        val page = subjectContent()
        val webView = page.findViewById<WebView>(R.id.subject_content_view)
        val spinner = page.findViewById<ProgressBar>(R.id.subject_content_loading_indicator)
        assertEquals("Objective Questions", page.supportActionBar!!.title)
        assertEquals("https://quiz.example.com/q1", shadowOf(webView).lastLoadedUrl)
        assertTrue(page.findViewById<AdView>(R.id.subject_content_adview).isLoading)
        // The test calls the installed WebViewClient directly: a finished page hides the spinner
        // and a new page start shows it again, so the spinner follows each load.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://quiz.example.com/q1")
        assertEquals(View.GONE, spinner.visibility)
        shadowOf(webView).webViewClient.onPageStarted(webView, "https://quiz.example.com/q1", null)
        assertEquals(View.VISIBLE, spinner.visibility)
    }

    @Test
    fun screensShowAnInterstitialOncePerTheirCycle() {
        // The show count is read and reset through the class itself, so shows left by earlier
        // tests are cleared before counting.
        InterstitialAd.resetShowCount()
        repeat(4) { Robolectric.buildActivity(SubjectContentTypeActivity::class.java,
            SubjectContentTypeActivity.newIntent(app, "phy", "Physics")).setup() }
        repeat(4) { subjectContent() }
        // Eight openings across two screen kinds give four shows in all, and five note readers add
        // exactly one, so shows follow each screen's cycle rather than every opening.
        assertEquals(4, InterstitialAd.getShowCount())
        repeat(5) { note("n1", "https://notes.example.com/n1.html") }
        assertEquals(5, InterstitialAd.getShowCount())
    }
}
