/*
 * Covers buying a course package under Robolectric. It checks the package list grouped by subject,
 * then the billing screen's sign-up prompt and its cancelled purchase, then BillingRepository's
 * reconnect, consume and owned-item paths, all driven through BillingClient's ForTest hooks. Each
 * test starts signed out, with BillingClient reset and no repository instance.
 */
package com.bratetro.onlinetuition

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.bratetro.onlinetuition.activity.BillingActivity
import com.bratetro.onlinetuition.activity.PackagesActivity
import com.bratetro.onlinetuition.activity.UserAuthActivity
import com.bratetro.onlinetuition.billing.BillingRepository
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    /**
     * This is the one in-app product whose details the repository is expected to load.
     */
    private val sku = "com.bratetro.onlinetuition.video.chapter"

    @Before
    fun setUp() {
        useTestData()
        FirebaseAuth.getInstance().signOut()
        BillingClient.resetForTest()
        // the repository keeps its first listener for good: start each test with none
        BillingRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun packagesGroupedBySubjectOpenBillingForTheTappedPackage() {
        val activity = Robolectric.buildActivity(PackagesActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.package_list_recycler_view)
        // The outer rows are subject ids (chem, phy); row 1, phy, holds a horizontal list of that
        // subject's package cards.
        assertEquals(listOf("chem", "phy"), rowTexts(list))
        val cards = row(list, 1).findViewById<RecyclerView>(R.id.package_horizontal_list_recyclerview)
        assertEquals(listOf("Forces videos", "Waves pack"), rowTexts(cards))

        // The second card, Waves pack, must open BillingActivity with package id p3.
        row(cards, 1).performClick()
        val billing = shadowOf(activity).nextStartedActivity
        assertEquals(BillingActivity::class.java.name, billing.component!!.className)
        assertEquals("p3", billing.getStringExtra("EXTRA_PACKAGE_ID"))
    }

    @Test
    fun purchaseScreenShowsPackageAndPriceAsksToSignUpThenReportsACancelledPurchase() {
        val app = RuntimeEnvironment.getApplication()
        val signedOut = Robolectric.buildActivity(BillingActivity::class.java, BillingActivity.newIntent(app, "p1")).setup().get()
        idle()
        val texts = listOf(R.id.package_detail_title, R.id.package_detail_description, R.id.package_detail_price)
            .map { signedOut.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Forces videos", "All the forces videos", "RM 9.90"), texts)

        signedOut.findViewById<TextView>(R.id.package_detail_buy_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(UserAuthActivity::class.java.name, shadowOf(signedOut).nextStartedActivity.component!!.className)

        FirebaseAuth.getInstance().signInForTest("u1")
        // Once signed in, the same button goes on to a purchase, and its result here must be
        // reported as a cancelled-purchase toast.
        signedOut.findViewById<TextView>(R.id.package_detail_buy_button).performClick()
        idle()
        assertEquals("The purchase is cancelled.", ShadowToast.getTextOfLatestToast())

        // This overload finds the package by subject, chapter and topic; phy, c01 and t2 must
        // resolve to the same Forces videos package as p1.
        val byTopic = Robolectric.buildActivity(BillingActivity::class.java, BillingActivity.newIntent(app, "phy", "c01", "t2")).setup().get()
        idle()
        assertEquals("Forces videos", byTopic.findViewById<TextView>(R.id.package_detail_title).text.toString())
    }

    @Test
    fun repositoryReconnectsConsumesPurchasesAndRequeriesOwnedItems() {
        // Because setUp cleared INSTANCE, this call builds a fresh repository with a null
        // listener.
        val repository = BillingRepository.getInstance(RuntimeEnvironment.getApplication(), null)
        repository.startDataSourceConnections()
        idle()
        // single() fails unless details for exactly one product were loaded.
        val details = repository.inappSkuDetailsListLiveData.value!!.single()
        assertEquals(sku, details.sku)
        val activity = Robolectric.buildActivity(Activity::class.java).get()

        // The connection is dropped before the flow is launched, so launchBillingFlow only
        // succeeds if the repository reconnects first.
        BillingClient.disconnectForTest()
        idle()
        BillingClient.setNextBillingFlowResultForTest(BillingResponseCode.OK,
            listOf(Purchase.createForTest(sku, "token-1", Purchase.PurchaseState.PURCHASED)))
        assertEquals(BillingResponseCode.OK, repository.launchBillingFlow(activity, details).responseCode)
        idle()
        // Consumption can finish after idle() returns, so the test polls every 10 ms for up to
        // 2000 ms before checking the consumed tokens.
        val deadline = System.currentTimeMillis() + 2000
        while (BillingClient.getConsumedTokensForTest().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(listOf("token-1"), BillingClient.getConsumedTokensForTest())

        val owned = Purchase.createForTest(sku, "token-2", Purchase.PurchaseState.PURCHASED)
        BillingClient.setOwnedPurchasesForTest(listOf(owned))
        // An ITEM_ALREADY_OWNED result must lead the repository to query owned purchases again;
        // the owned purchase's JSON showing up in the logs proves token-2 was found.
        BillingClient.setNextBillingFlowResultForTest(BillingResponseCode.ITEM_ALREADY_OWNED, null)
        val logs = timberLogs {
            repository.launchBillingFlow(activity, details)
            idle()
        }
        assertTrue(logs.toString(), owned.originalJson in logs)
    }
}
