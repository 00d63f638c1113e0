/*
 * Displays one piece of subject content, a web page given by URL, with its title in the action
 * bar, a banner ad and an interstitial ad. newIntent packs the subject id, chapter id, URL and
 * title as extras. onCreate restores these from the extras on first launch or from saved state
 * after recreation, then loads the banner and starts the page. A WebViewClient shows the loading
 * indicator while a page loads and swaps a failed load for a blank page.
 */
package com.bratetro.onlinetuition.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.ads.InterstitialAdService

class SubjectContentActivity : AppCompatActivity() {
    lateinit var subjectId: String
    lateinit var chapterId: String
    lateinit var url: String
    lateinit var contentTypeTitle: String

    lateinit var loadingIndicator: ProgressBar

    /**
     * These keys serve both the intent extras and the saved-state bundle, so both restore paths in
     * onCreate read the same names.
     */
    companion object {
        private const val EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID"
        private const val EXTRA_CHAPTER_ID = "EXTRA_CHAPTER_ID"
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_CONTENT_TYPE_TITLE = "EXTRA_CONTENT_TYPE_TITLE"

        fun newIntent(
            context: Context,
            subjectId: String, chapterId: String, url: String, contentTypeTitle: String
        ): Intent {
            val intent = Intent(context, SubjectContentActivity::class.java)
            intent.putExtra(EXTRA_SUBJECT_ID, subjectId)
            intent.putExtra(EXTRA_CHAPTER_ID, chapterId)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_CONTENT_TYPE_TITLE, contentTypeTitle)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subject_content)

        // After recreation the values come from onSaveInstanceState's bundle, and a missing key
        // yields an empty string.
        if (savedInstanceState == null) {
            subjectId = intent.getStringExtra(EXTRA_SUBJECT_ID)
            chapterId = intent.getStringExtra(EXTRA_CHAPTER_ID)
            url = intent.getStringExtra(EXTRA_URL)
            contentTypeTitle = intent.getStringExtra(EXTRA_CONTENT_TYPE_TITLE)
        } else {
            subjectId = savedInstanceState.getString(EXTRA_SUBJECT_ID, "")
            chapterId = savedInstanceState.getString(EXTRA_CHAPTER_ID, "")
            url = savedInstanceState.getString(EXTRA_URL, "")
            contentTypeTitle = savedInstanceState.getString(EXTRA_CONTENT_TYPE_TITLE, "")
        }

        supportActionBar?.title = contentTypeTitle

        showAd()
        displayContent()
    }

    /**
     * Requests a banner for the layout's AdView with a default AdRequest; loadAd returns without
     * waiting for the ad, so displayContent is not held up.
     */
    private fun showAd() {
        val adView = findViewById<AdView>(R.id.subject_content_adview)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_SUBJECT_ID, subjectId)
        outState.putString(EXTRA_CHAPTER_ID, chapterId)
        outState.putString(EXTRA_URL, url)
        outState.putString(EXTRA_CONTENT_TYPE_TITLE, contentTypeTitle)
        super.onSaveInstanceState(outState)
    }

    private fun displayContent() {
        // Show interstitial ad
        val interstitialAdService = InterstitialAdService.getInstance(this)
        // The interstitial is requested before the WebView is set up, and the service is given
        // this activity's simple class name.
        interstitialAdService.showAd(javaClass.simpleName)

        // Show content
        val webView = findViewById<WebView>(R.id.subject_content_view)
        // Assigned before the client is attached, because the callbacks below read it.
        loadingIndicator = findViewById(R.id.subject_content_loading_indicator)

        // JavaScript is off by default in a WebView, so content pages that rely on scripts need it
        // enabled.
        webView.settings.javaScriptEnabled = true
        // Setting a WebViewClient also keeps link navigation inside this WebView instead of
        // handing it to a browser.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadingIndicator.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadingIndicator.visibility = View.GONE
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Replaces the failed page with an empty one instead of leaving the WebView's own
                // error page on screen.
                view?.loadUrl("about:blank")
            }
        }

        // Starting the load triggers onPageStarted, which shows the indicator until onPageFinished
        // hides it.
        webView.loadUrl(url)
    }
}
