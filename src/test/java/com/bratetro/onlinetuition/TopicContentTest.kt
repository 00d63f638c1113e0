/*
 * Robolectric tests of the topic content screen, its section model and the subscription lookup,
 * run on the test data with user u1 signed in before each test. topicScreen builds the screen for
 * phy and c01 and idles, so the rows are bound before row and rowTexts read them. The tests check
 * that a locked video's name is drawn light grey, and they follow clicks on video rows to the
 * billing and video player screens.
 */
package com.bratetro.onlinetuition

import android.content.DialogInterface
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.activity.BillingActivity
import com.bratetro.onlinetuition.activity.TopicContentListActivity
import com.bratetro.onlinetuition.activity.VideoPlayerActivity
import com.bratetro.onlinetuition.adapter.TopicContentSection
import com.bratetro.onlinetuition.adapter.TopicContentSection.Item
import com.bratetro.onlinetuition.data.ContentType
import com.bratetro.onlinetuition.data.SubscriptionRepository
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TopicContentTest {
    @Before
    fun setUp() {
        useTestData()
        FirebaseAuth.getInstance().signInForTest("u1")
    }

    /**
     * Each call builds a new screen, so it reads whichever user is signed in at that moment.
     */
    private fun topicScreen() = Robolectric.buildActivity(TopicContentListActivity::class.java,
        TopicContentListActivity.newIntent(RuntimeEnvironment.getApplication(), "phy", "c01", "Forces")).setup().get().also { idle() }

    @Test
    fun topicsListNotesYoutubeAndVideosAndLockedVideoLeadsToBilling() {
        val activity = topicScreen()
        val list = activity.findViewById<RecyclerView>(R.id.topic_content_list_recycler_view)
        // Nine rows in list order. Position 8 is the locked video, and positions 4 and 5 are the
        // videos played below.
        assertEquals(listOf("Newton's laws", "Inertia", "Momentum", "Newton's first law", "Inertia demo", "Free intro",
            "Friction", "Static friction", "Friction lab"), rowTexts(list))

        val locked = row(list, 8)
        // A locked row's name is drawn in Color.LTGRAY.
        assertEquals(Color.LTGRAY, locked.findViewById<TextView>(R.id.topic_content_list_name).currentTextColor)
        // One holder is bound first to the locked row 8 and then to the free row 5. This checks
        // that the grey is reset when a holder is reused, not left over from its earlier bind.
        val holder = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(8))
        list.adapter!!.bindViewHolder(holder, 8)
        list.adapter!!.bindViewHolder(holder, 5)
        assertNotEquals(Color.LTGRAY, holder.itemView.findViewById<TextView>(R.id.topic_content_list_name).currentTextColor)
        // Clicking the locked row shows a dialog. Its OK button is delivered as a message, so idle
        // runs it before the started intent is read.
        locked.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val billing = shadowOf(activity).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, billing.component!!.className)
        // The billing intent carries the subject, the chapter and topic t2.
        assertEquals(listOf("phy", "c01", "t2"), listOf("EXTRA_SUBJECT_ID", "EXTRA_CHAPTER_ID", "EXTRA_TOPIC_ID").map { billing.getStringExtra(it) })

        // v2 is not free but u1 subscribes to its topic; v3 is free
        for ((position, id) in listOf(4 to "v2", 5 to "v3")) {
            // Rows 4 and 5 start VideoPlayerActivity with the video's id.
            row(list, position).performClick()
            val player = shadowOf(activity).nextStartedActivity
            assertEquals(VideoPlayerActivity::class.java.name, player.component!!.className)
            assertEquals(id, player.getStringExtra("EXTRA_VIDEO_ID"))
        }
    }

    @Test
    fun subscriptionsFollowTheUserSignedInWhenTheScreenOpens() {
        fun subscribedVideoLocked(): Boolean {
            val list = topicScreen().findViewById<RecyclerView>(R.id.topic_content_list_recycler_view)
            // Row 4 is v2, which is open only to a user who subscribes to its topic.
            return row(list, 4).findViewById<TextView>(R.id.topic_content_list_name).currentTextColor == Color.LTGRAY
        }
        // Signed out, v2 is locked. Signed in as u1, it is open. Signed out again, it is locked,
        // so the new screen keeps no state from the earlier one.
        FirebaseAuth.getInstance().signOut()
        assertEquals(true, subscribedVideoLocked())
        FirebaseAuth.getInstance().signInForTest("u1")
        assertEquals(false, subscribedVideoLocked())
        FirebaseAuth.getInstance().signOut()
        assertEquals(true, subscribedVideoLocked())
    }

    @Test
    fun sectionKeepsTypeOrderAndReplacesOneTypesItems() {
        val section = TopicContentSection("Topic", ArrayList())
        // Items go in as video, YouTube and then notes, but come out as notes, YouTube and video.
        // The order follows the content type, not the order of the addItems calls.
        section.addItems(mutableListOf(Item(ContentType.VIDEO, "video")), ContentType.VIDEO)
        section.addItems(mutableListOf(Item(ContentType.YOUTUBE, "youtube")), ContentType.YOUTUBE)
        section.addItems(mutableListOf(Item(ContentType.NOTE, "note 1"), Item(ContentType.NOTE, "note 2")), ContentType.NOTE)
        assertEquals(listOf("note 1", "note 2", "youtube", "video"), section.items.map { it.name })

        // Adding notes again replaces the earlier notes and leaves the other types in place.
        section.addItems(mutableListOf(Item(ContentType.NOTE, "note 3")), ContentType.NOTE)
        assertEquals(listOf("note 3", "youtube", "video"), section.items.map { it.name })
    }

    @Test
    fun subscriptionMatchesSubjectChapterAndTopic() {
        val repository = SubscriptionRepository.getInstance(RuntimeEnvironment.getApplication())
        repository.loadSubscription()
        // idle runs what loadSubscription posted, before isSubscribe is asked.
        idle()
        // u1's subscription matches only when subject, chapter and topic all agree; changing any
        // one of them gives false.
        assertEquals(true, repository.isSubscribe("phy", "c01", "t1"))
        assertEquals(false, repository.isSubscribe("phy", "c01", "t2"))
        assertEquals(false, repository.isSubscribe("phy", "c02", "t1"))
        assertEquals(false, repository.isSubscribe("sci", "c01", "t1"))
    }
}
