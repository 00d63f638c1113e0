/*
 * Shows one note's web page in a WebView and lets the user step to the previous or next note of
 * the same chapter from the action bar. Its parameters come from the intent built by newIntent on
 * first start, or from the bundle written by onSaveInstanceState after recreation. onCreate
 * observes NoteViewModel's notes for the subject and chapter; each emission refills codeKeys and
 * adds to noteList. nextNote and previousNote find the current code in codeKeys, swap in that
 * note's noteUrl and code, then call displayContent. displayContent shows an interstitial, ties
 * the progress bar to the WebView's load callbacks and loads noteUrl.
 */
package com.bratetro.onlinetuition.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.ads.InterstitialAdService
import com.bratetro.onlinetuition.data.Note
import com.bratetro.onlinetuition.viewmodel.NoteViewModel

class NoteActivity : AppCompatActivity() {
    /**
     * subjectId and chapterId select which notes the view model returns, while code and noteUrl
     * name the note on screen and change on every step.
     */
    lateinit var subjectId: String
    lateinit var chapterId: String
    lateinit var noteUrl: String
    lateinit var code: String
    /**
     * codeKeys keeps the order the notes arrive in, and that order defines next and previous;
     * noteList maps each code to its note and is never cleared, so entries from earlier emissions
     * stay.
     */
    var codeKeys: MutableList<String> = mutableListOf()
    var noteList: MutableMap<String, Note> = mutableMapOf<String, Note>()
    lateinit var contentTypeTitle: String
    lateinit var progressBar: ProgressBar

    /**
     * On first launch values come from the intent extras; after recreation they come from the
     * saved bundle, where a missing key gives an empty string.
     */
    private fun getParams(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            subjectId = intent.getStringExtra(EXTRA_SUBJECT_ID)
            chapterId = intent.getStringExtra(EXTRA_CHAPTER_ID)
            noteUrl = intent.getStringExtra(EXTRA_NOTE_URL)
            code = intent.getStringExtra(EXTRA_CODE)
            contentTypeTitle = intent.getStringExtra(EXTRA_CONTENT_TYPE_TITLE)
        } else {
            subjectId = savedInstanceState.getString(EXTRA_SUBJECT_ID, "")
            chapterId = savedInstanceState.getString(EXTRA_CHAPTER_ID, "")
            noteUrl = savedInstanceState.getString(EXTRA_NOTE_URL, "")
            code = savedInstanceState.getString(EXTRA_CODE, "")
            contentTypeTitle = savedInstanceState.getString(EXTRA_CONTENT_TYPE_TITLE, "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note)
        getParams(savedInstanceState)

        supportActionBar?.title = contentTypeTitle

        val notesViewModel: NoteViewModel by viewModels()
        // The observer can fire more than once, and each call rebuilds codeKeys from the notes it
        // is given, so no code is listed twice.
        notesViewModel.getNotes(subjectId, chapterId).observe(this, Observer { notes ->
            codeKeys.clear()
            for (note in notes) {
                codeKeys.add(note.code!!)
                noteList[note.code] = note
            }
        })
        // The banner loads once per creation, while displayContent adds an interstitial on every
        // display.
        showAd()
        displayContent()
    }

    private fun nextNote() {
        if (codeKeys.isEmpty()) {
            return
        }
        // Until the notes arrive, codeKeys is empty and the step is skipped. With codes [a, b, c]
        // and code b, indexOf gives 1, so nextIndex is 2 and c opens; at c it is 3, which shows
        // the toast. A code not in the list gives -1 + 1 = 0, which opens the first note.
        val nextIndex = codeKeys.indexOf(code) + 1
        if (nextIndex < codeKeys.size) {
            val note: Note = noteList.getValue(codeKeys[nextIndex])
            noteUrl = note.noteUrl
            code = note.code!!
            displayContent()
        } else {
            Toast.makeText(this, "End of chapter", Toast.LENGTH_SHORT).show()
        }
    }

    private fun previousNote() {
        if (codeKeys.isEmpty()) {
            return
        }
        // With [a, b, c] and code c, prevIndex is 1 and b opens; at a it is -1, which shows the
        // toast. A code not in the list gives -2 and also shows the toast.
        val prevIndex = codeKeys.indexOf(code) - 1
        if (prevIndex >= 0) {
            val note: Note = noteList.getValue(codeKeys[prevIndex])
            noteUrl = note.noteUrl
            code = note.code!!
            displayContent()
        } else {
            Toast.makeText(this, "Start of chapter", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        outState.putString(EXTRA_SUBJECT_ID, subjectId)
        outState.putString(EXTRA_CHAPTER_ID, chapterId)
        // Saving noteUrl and code makes a recreated activity reopen the note the user stepped to,
        // not the one named in the intent.
        outState.putString(EXTRA_NOTE_URL, noteUrl)
        outState.putString(EXTRA_CODE, code)
        outState.putString(EXTRA_CONTENT_TYPE_TITLE, contentTypeTitle)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_note, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_previous -> previousNote()
            R.id.action_next -> nextNote()
        }
        // Items other than previous and next fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    private fun displayContent() {
        // Each step also calls the interstitial service, tagged with this class's simple name.
        val interstitialService = InterstitialAdService.getInstance(this)
        interstitialService.showAd(javaClass.simpleName)
        val webView = findViewById<WebView>(R.id.note_view)
        progressBar = findViewById(R.id.noteview_progressbar)
        // WebChromeClient reports progress from 0 to 100, so this max lets it be shown unscaled.
        progressBar.setMax(100)

        val settings = webView.settings
        settings.javaScriptEnabled = true

        // Each call installs new clients, which replace the ones set by the previous call.
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
            ) {
                if (view != null) {
                    // A failed load is replaced by a blank page; that load starts and finishes
                    // too, so the bar shows and then hides again.
                    view.loadUrl("about:blank")
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.progress = newProgress
                super.onProgressChanged(view, newProgress)
            }
        }
        webView.loadUrl(noteUrl)
        // The bar is reset right after the load starts, so it does not keep the last page's value.
        progressBar.progress = 0
    }

    private fun showAd() {
        val mAdView = findViewById<AdView>(R.id.note_adview)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    companion object {
        private const val EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID"
        private const val EXTRA_CHAPTER_ID = "EXTRA_CHAPTER_ID"
        private const val EXTRA_NOTE_URL = "EXTRA_NOTE_URL"
        private const val EXTRA_CODE = "EXTRA_CODE"
        private const val EXTRA_CONTENT_TYPE_TITLE = "EXTRA_CONTENT_TYPE_TITLE"

        /**
         * The extras use the same keys getParams reads, so starting the activity through this
         * method supplies every value it expects.
         */
        fun newIntent(
                context: Context,
                subjectId: String,
                chapterId: String,
                code: String,
                noteUrl: String,
                contentTypeTitle: String
        ): Intent {
            val intent = Intent(context, NoteActivity::class.java)
            intent.putExtra(EXTRA_SUBJECT_ID, subjectId)
            intent.putExtra(EXTRA_CHAPTER_ID, chapterId)
            intent.putExtra(EXTRA_NOTE_URL, noteUrl)
            intent.putExtra(EXTRA_CODE, code)
            intent.putExtra(EXTRA_CONTENT_TYPE_TITLE, contentTypeTitle)
            return intent
        }
    }
}
