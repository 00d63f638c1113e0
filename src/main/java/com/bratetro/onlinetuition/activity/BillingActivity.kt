/*
 * Shows one tuition package's title, Markdown description and store price, and starts an in-app
 * purchase for it. onCreate reads either a package id or a subject, chapter and topic triple from
 * the intent, then observes PackageViewModel for the package text and BillingViewModel's SKU
 * details list for the price and the SkuDetails to buy. Tapping the buy button asks signed-out
 * users to sign up, and otherwise hands the latest SkuDetails to BillingViewModel.makePurchase
 * once details have arrived. The activity implements PurchasesUpdatedListener, so purchase
 * outcomes reach onPurchasesUpdated.
 */
package com.bratetro.onlinetuition.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.google.firebase.auth.FirebaseAuth
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.databinding.ActivityBillingBinding
import com.bratetro.onlinetuition.viewmodel.BaseViewModelFactory
import com.bratetro.onlinetuition.viewmodel.BillingViewModel
import com.bratetro.onlinetuition.viewmodel.PackageViewModel
import io.noties.markwon.Markwon
import timber.log.Timber

class BillingActivity : AppCompatActivity(), PurchasesUpdatedListener {
    /**
     * Read on each use, so signing in through UserAuthActivity is seen on the next tap.
     */
    private val user get() = FirebaseAuth.getInstance().currentUser

    /**
     * Assigned in onCreate; the buy listener reads it, but clicks can only arrive after onCreate
     * returns, so it is set by then.
     */
    private lateinit var billingViewModel: BillingViewModel

    private val packageViewModel: PackageViewModel by lazy {
        ViewModelProviders.of(this).get(PackageViewModel::class.java)
    }

    /**
     * An empty string marks that no package id was passed; onCreate checks for it before loading
     * by id.
     */
    var packageId: String = ""
    private lateinit var subjectId: String
    private lateinit var chapterId: String
    private lateinit var topicId: String

    /**
     * Filled by the SKU details observer; until then a tap on the buy button does nothing for a
     * signed-in user.
     */
    private lateinit var skuDetails: SkuDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Timber.d("OnCreate")

        val binding: ActivityBillingBinding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_billing
        )

        // One of the two newIntent overloads built this intent, or none when the menu opened
        // the plain purchase screen; only the extras it carries are read.
        if (intent.hasExtra(EXTRA_SUBJECT_ID)) {
            subjectId = intent.getStringExtra(EXTRA_SUBJECT_ID)
            chapterId = intent.getStringExtra(EXTRA_CHAPTER_ID)
            topicId = intent.getStringExtra(EXTRA_TOPIC_ID)
        } else if (intent.hasExtra(EXTRA_PACKAGE_ID)) {
            packageId = intent.getStringExtra(EXTRA_PACKAGE_ID)
        }

        val markwon = Markwon.create(this)

        binding.packageDetailBuyButton.setOnClickListener {
            onPurchase()
        }

        // The activity itself is passed to the view model constructor together with the
        // application.
        billingViewModel =
            ViewModelProviders.of(this, BaseViewModelFactory { BillingViewModel(application, this) })
                .get(BillingViewModel::class.java)

        billingViewModel.inappSkuDetailsListLiveData.observe(this, Observer { t ->
            t?.let {
                // Each entry overwrites the field and the price text, so the last SKU in the list
                // wins. With two SKUs, both the price shown and the item bought come from the
                // second.
                for (skuDetails in it) {
                    this.skuDetails = skuDetails
                    binding.packageDetailPrice.text = skuDetails.price
                }
            }
        })

        // A package is loaded by subject, chapter and topic when those ids were assigned, by id
        // when one was given, and not at all otherwise.
        if (this::subjectId.isInitialized) {
            packageViewModel.getPackage(
                subjectId,
                chapterId,
                topicId
            ).observe(this@BillingActivity, Observer { cp ->
                cp.let {
                    binding.packageDetailTitle.text = cp.title
                    binding.packageDetailDescription.movementMethod = ScrollingMovementMethod()
                    // The not-null assertion throws if a loaded package has no description.
                    markwon.setMarkdown(binding.packageDetailDescription, cp.description!!)
                }
            })
        } else if (packageId != "") {
            packageViewModel.getPackage(
                packageId
            ).observe(this, Observer { cp ->
                cp.let {
                    binding.packageDetailTitle.text = cp.title
                    binding.packageDetailDescription.movementMethod = ScrollingMovementMethod()
                    markwon.setMarkdown(binding.packageDetailDescription, cp.description!!)
                }
            })
        }
    }

    private fun onPurchase() {
        when {
            // Signed-out users are asked to sign up first
            user == null -> showAlert()
            // Purchase only once the SKU details have been loaded
            this::skuDetails.isInitialized -> {
                // Only the immediate response code is logged here; the purchase outcome arrives
                // later through onPurchasesUpdated.
                val billingResult = billingViewModel.makePurchase(this, skuDetails)
                Timber.d("Billing Response code: ${billingResult.responseCode}")
            }
        }
    }

    private fun queryPurchase() {
        billingViewModel.queryPurchases()
    }

    /**
     * USER_CANCELED shows a toast, OK takes no action here, and any other code only logs the debug
     * message.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Timber.d("Purchase Updated with response: ${billingResult.responseCode}")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Toast.makeText(this, "The purchase is cancelled.", Toast.LENGTH_LONG).show()
            }
            else -> Timber.d(billingResult.debugMessage)
        }

    }

    /**
     * The sign-up button opens UserAuthActivity. Because the user is read afresh on each tap,
     * signing in there lets the next tap go on to the purchase.
     */
    private fun showAlert() {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setMessage(R.string.signup_to_subscribe)
        dialogBuilder.setTitle(R.string.sign_up)
        dialogBuilder.setPositiveButton(R.string.sign_up) { _, _ ->
            startActivity(
                Intent(this, UserAuthActivity::class.java)
            )
        }
        // Cancel only closes the dialog.
        dialogBuilder.setNegativeButton(R.string.cancel) { _, _ -> }
        val dialog = dialogBuilder.create()
        dialog.show()

    }

    /**
     * The extra keys are private, so callers must build intents through the newIntent overloads.
     */
    companion object {

        private const val EXTRA_PACKAGE_ID = "EXTRA_PACKAGE_ID"
        private const val EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID"
        private const val EXTRA_CHAPTER_ID = "EXTRA_CHAPTER_ID"
        private const val EXTRA_TOPIC_ID = "EXTRA_TOPIC_ID"

        /**
         * Carries only the package id; onCreate then loads the package by id.
         */
        fun newIntent(context: Context, packageId: String): Intent {
            val intent = Intent(context, BillingActivity::class.java)
            intent.putExtra(EXTRA_PACKAGE_ID, packageId)
            return intent
        }

        /**
         * Carries the subject, chapter and topic ids. onCreate tests for the subject extra before
         * the package one, so this form is the one used if both were present.
         */
        fun newIntent(
            context: Context,
            subjectId: String,
            chapterId: String,
            topicId: String
        ): Intent {
            val intent = Intent(context, BillingActivity::class.java)
            intent.putExtra(EXTRA_SUBJECT_ID, subjectId)
            intent.putExtra(EXTRA_CHAPTER_ID, chapterId)
            intent.putExtra(EXTRA_TOPIC_ID, topicId)
            return intent
        }
    }
}
