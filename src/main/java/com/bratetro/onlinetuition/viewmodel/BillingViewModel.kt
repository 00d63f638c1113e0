package com.bratetro.onlinetuition.viewmodel

import android.app.Activity
import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.bratetro.onlinetuition.billing.BillingRepository

class BillingViewModel(application: Application,
                       listener: PurchasesUpdatedListener) : ViewModel() {
    /**
     * Singleton reference to the repo to handle the BillingFlow
     */
    private val repository = BillingRepository.getInstance(application, listener)

    /**
     * Init the repo, may as well be a singleton, so it doesn't halt on tear down
     */
    init {
        // Connections start when the ViewModel is built, before any SkuDetails are observed.
        repository.startDataSourceConnections()
    }

    /**
     * LiveData to SkuDetails List from the repo
     */
    val inappSkuDetailsListLiveData: LiveData<List<SkuDetails>> = repository.inappSkuDetailsListLiveData

    /**
     * Create BillingFlow params for request, assuming SkuDetails is provided
     */
    fun makePurchase(activity: Activity, skuDetails: SkuDetails) : BillingResult {
        return repository.launchBillingFlow(activity, skuDetails)
    }

    /**
     * Query the repository for purchase history (not subscribe state!)
     */
    fun queryPurchases() {
        repository.queryPurchaseAsync()
    }

    /**
     * Kill the repo as soon as onCleared to halt threading and close the Billing client connection
     */
    override fun onCleared() {
        super.onCleared()
        // Because the repository is shared, ending its connections here affects every other holder
        // of it.
        repository.endDataSourceConnections()
    }
}
