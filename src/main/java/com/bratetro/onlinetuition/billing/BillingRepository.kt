/*
 * Wraps the Play Billing client as a single shared instance. getInstance creates it, and
 * startDataSourceConnections builds the client and connects. Once setup succeeds, the in-app SKU
 * details are queried and posted to LiveData. launchBillingFlow starts a purchase, and its results
 * come back through onPurchasesUpdated into processPurchase. processPurchase keeps only purchased
 * items and consumes those whose SKU is listed in ProductSku. startDataSourceConnections must run
 * before any other method, because the client is created only there.
 */
package com.bratetro.onlinetuition.billing

import android.app.Activity
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * The constructor is private, so instances come from getInstance. A non-null listener replaces
 * this class as the receiver of purchase updates.
 */
class BillingRepository private constructor(private val application: Application, private val listener: PurchasesUpdatedListener?) :
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * These SKUs are requested after setup, and processPurchase treats them as consumables.
     */
    private object ProductSku {

        const val VIDEO_COURSE = "com.bratetro.onlinetuition.video.chapter"

        val INAPP_SKUS = listOf(VIDEO_COURSE)
    }
    /**
     * This is assigned only in instantiateAndConnectToPlayBillingService. Calling
     * endDataSourceConnections, queryPurchaseAsync or launchBillingFlow before
     * startDataSourceConnections throws UninitializedPropertyAccessException.
     */
    private lateinit var playStoreBillingClient: BillingClient

    /**
     * Assigned through value in the SKU query callback, and LiveData requires that setter to run
     * on the main thread.
     */
    var subSkuDetailsListLiveData: MutableLiveData<List<SkuDetails>> = MutableLiveData()
    var inappSkuDetailsListLiveData: MutableLiveData<List<SkuDetails>> = MutableLiveData()


    companion object{

        // Volatile makes the double-checked read in getInstance see a fully published instance.
        @Volatile
        private var INSTANCE: BillingRepository? = null

        // The first caller's application and listener are kept, and the arguments of later calls
        // are ignored.
        fun getInstance(application: Application, listener: PurchasesUpdatedListener?): BillingRepository =
            INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: BillingRepository(
                        application,
                        listener
                    ).also { INSTANCE = it }
            }

    }

    fun startDataSourceConnections() {
        Timber.d("startDataSourceConnections")
        instantiateAndConnectToPlayBillingService()

    }

    fun endDataSourceConnections() {
        playStoreBillingClient.endConnection()
        Timber.d("endDataSourceConnections")
    }

    private fun instantiateAndConnectToPlayBillingService() {

        // The local copy shadows the property, so the client falls back to this class without
        // changing the stored listener.
        var listener = listener
        if (listener == null) {
            listener = this
        }

        // The billing library requires enablePendingPurchases before build.
        playStoreBillingClient = BillingClient.newBuilder(application.applicationContext)
            .enablePendingPurchases()
            .setListener(listener)
            .build()
        connectToPlayBillingService()
    }

    /**
     * Returns true when a connection attempt was started and false when the client was already
     * ready. Setup results arrive in onBillingSetupFinished.
     */
    private fun connectToPlayBillingService(): Boolean {
        Timber.d("connectToPlayBillingService")
        if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            return true
        }
        return false
    }

    /**
     * Method used to query for SKU details and post them directly to a LiveData object
     * This does not cache the data in any way
     */
    private fun querySkuDetailsAsync(@BillingClient.SkuType skuType: String, skuList: List<String>) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(skuType)
            .build()
        playStoreBillingClient.querySkuDetailsAsync(params) { billingResult, list ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Timber.d(billingResult.debugMessage)
            } else if (!(list ?: emptyList()).isNullOrEmpty()) {
                // Picks the target by skuType: SUBS results go to the subscription LiveData and
                // every other type goes to the in-app one.
                if (skuType == BillingClient.SkuType.SUBS) {
                    subSkuDetailsListLiveData.value = list
                } else {
                    inappSkuDetailsListLiveData.value = list
                }
            }
        }
    }

    /**
     * Queries the owned in-app purchases and logs them.
     */
    fun queryPurchaseAsync() {
        Timber.d("queryPurchasesAsync called")
        val purchasesResult = HashSet<Purchase>()


        // This call is synchronous despite the method name, and its result is handled as nullable.
        val result = playStoreBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        Timber.d("queryPurchasesAsync INAPP results: ${result?.purchasesList?.size}")
        result?.purchasesList?.apply {
            forEach {
                Timber.d(it.originalJson)
            }
            purchasesResult.addAll(this)
        }

    }

    private fun processPurchase(purchasesResult: Set<Purchase>): Job {
        // Each call creates a new IO scope that nothing here cancels, and the returned Job is not
        // kept by onPurchasesUpdated.
        return CoroutineScope(Job() + Dispatchers.IO).launch {
            Timber.d("processPurchases called")

            val validPurchases = HashSet<Purchase>(purchasesResult.size)

            purchasesResult.forEach { purchase ->
                when (purchase.purchaseState) {
                    // Only PURCHASED purchases pass; PENDING and any other state are dropped.
                    Purchase.PurchaseState.PURCHASED -> validPurchases.add(purchase)
                }
            }

            // For example, a purchase whose sku is the VIDEO_COURSE string goes to consumables,
            // and any other sku goes to nonConsumables.
            val (consumables, nonConsumables) = validPurchases.partition {
                ProductSku.INAPP_SKUS.contains(it.sku)
            }
            handleConsumablePurchasesAsync(consumables)
        }
    }

    // Acknowledges each of the given purchases and logs the result.
    private fun acknowledgeNonConsumablePurchasesAsync(nonConsumables: List<Purchase>) {
        nonConsumables.forEach { purchase ->
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            // The result is only logged, and a failed acknowledgement is not retried.
            playStoreBillingClient.acknowledgePurchase(params) { billingResult ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Timber.d("acknowledgeNonConsumablePurchasesAsync response is ${billingResult.debugMessage}")
                } else {
                    Timber.d("Acknowledged the purchase")
                }
            }
        }
    }

    private fun handleConsumablePurchasesAsync(consumables: List<Purchase>) {
        consumables.forEach {
            val params =
                ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
            // Consuming the token lets the same SKU be bought again. The outcome is only logged.
            playStoreBillingClient.consumeAsync(params) { billingResult, purchaseToken ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Timber.d("handleConsumablePurchasesAsync response is ${billingResult.debugMessage}")
                } else {
                    Timber.d("Consumed the purchase")
                }

            }
        }
    }

    /**
     * Launching the billing flow for the given [SkuDetails].
     */
    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails): BillingResult {
        // The returned BillingResult reports only whether the flow started. The purchase itself
        // arrives later through the client's purchases listener.
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        return playStoreBillingClient.launchBillingFlow(activity, params)
    }

    /**
     * The client calls this only when no listener was given to getInstance, because otherwise that
     * listener is registered instead.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Timber.d("onPurchasesUpdated with response: ${billingResult.responseCode}")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.apply { 
                    forEach { Timber.d(it.originalJson) }
                    processPurchase(toSet())
                }

            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Timber.d("Item arealdy owned")
                // Re-reads owned in-app purchases, which queryPurchaseAsync only logs.
                queryPurchaseAsync()
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                // ignored
            }
            else -> Timber.i(billingResult.debugMessage)
        }
    }

    // BillingClientStateListener overloads
    override fun onBillingServiceDisconnected() {
        Timber.d("onBillingServiceDisconnected")
        // Reconnects when the client is not ready, so this method and onBillingSetupFinished
        // together form the retry path.
        connectToPlayBillingService()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Timber.d("onBillingSetupFinished")
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Timber.d(billingResult.debugMessage)
        }else{
            // Only the in-app SKUs are requested, and only after a successful setup.
            querySkuDetailsAsync(BillingClient.SkuType.INAPP, ProductSku.INAPP_SKUS)
        }
    }


}
