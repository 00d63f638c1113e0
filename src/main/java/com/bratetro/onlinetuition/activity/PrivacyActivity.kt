/*
 * Shows a web page in a WebView under a given action-bar title, with both values passed in as
 * extras under EXTRA_URL and EXTRA_TITLE.
 */
package com.bratetro.onlinetuition.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.bratetro.onlinetuition.R

class PrivacyActivity : AppCompatActivity() {
    lateinit var url: String

    lateinit var title: String

    companion object {
        const val EXTRA_URL = "EXTRA_URL"
        const val EXTRA_TITLE = "EXTRA_TITLE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        // A fresh launch reads the intent extras. After recreation the values come from the bundle
        // written by onSaveInstanceState, and a missing key yields an empty string.
        if (savedInstanceState == null) {
            url = intent.getStringExtra(EXTRA_URL)
            title = intent.getStringExtra(EXTRA_TITLE)
        } else {
            url = savedInstanceState.getString(EXTRA_URL, "")
            title = savedInstanceState.getString(EXTRA_TITLE, "")
        }

        supportActionBar?.title = title

        val webView = findViewById<WebView>(R.id.privacy)
        webView.loadUrl(url)
    }

    /**
     * Saved under the same keys as the extras, so both branches in onCreate read the same names.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_URL, url)
        outState.putString(EXTRA_TITLE, title)
        super.onSaveInstanceState(outState)
    }
}
