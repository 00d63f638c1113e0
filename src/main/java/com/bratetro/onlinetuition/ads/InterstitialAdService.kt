/*
 * Shows one shared interstitial ad, throttled so that only some calls display it. The
 * parameterless showAd uses one global counter cycling up to maxCount, while showAd(activityName)
 * keeps a separate counter per name, cycling up to that name's counterMax entry or maxCount.
 * getInstance must run first: it builds the service and calls setupInterstitial, which loads an ad
 * and reloads it after every close. Until setup runs, both showAd calls return at once, and
 * counters only advance on calls that find a loaded ad.
 */
package com.bratetro.onlinetuition.ads

import android.content.Context
import com.bratetro.onlinetuition.Constant
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class InterstitialAdService {

    private lateinit var interstitialAd: InterstitialAd

    private var interstitialCount = 0
    private val maxCount = Constant.INTERSTITIAL_MAX_COUNT
    /**
     * Keyed by activity name; an entry is added on that name's first call that finds a loaded ad.
     */
    private var counters = mutableMapOf<String, Int>()

    private var counterMax = mapOf<String, Int>(
        "SubjectContentTypeActivity" to 2,
        "NoteActivity" to 5,
        "YoutubePlayerActivity" to 5,
        "SubjectContentActivity" to 2
    )

    fun setupInterstitial(context: Context) {

        interstitialAd = InterstitialAd(context)
        interstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        interstitialAd.loadAd(AdRequest.Builder().build())

        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                // Preloads the next ad so a later showAd finds isLoaded true.
                interstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
    }

    fun showAd() {
        if (!this::interstitialAd.isInitialized) return

        if (interstitialAd.isLoaded) {
            // The ad shows only when the counter is at zero, so if maxCount were 3 it would show
            // on the 1st, 4th and 7th loaded calls.
            if (interstitialCount == 0) {
                interstitialAd.show()
            }

            interstitialCount += 1
            if (interstitialCount == maxCount) {
                interstitialCount = 0
            }
        }
    }

    fun showAd(activityName: String) {
        if (!this::interstitialAd.isInitialized) return

        if (interstitialAd.isLoaded) {

            // Each activity shows an ad on its first call, then once per its own cycle length
            if (!counters.containsKey(activityName)) counters[activityName] = 0

            var count: Int = counters[activityName] ?: 0

            if (count == 0) {
                interstitialAd.show()
            }

            count++

            val activityMaxCount = counterMax[activityName] ?: maxCount

            // For "NoteActivity" (cycle 5) the ad shows on its 1st, 6th and 11th loaded calls;
            // names missing from counterMax cycle on maxCount.
            if (count == activityMaxCount) {
                count = 0
            }

            counters[activityName] = count

        }
    }

    companion object {
        private var instance: InterstitialAdService? = null

        fun getInstance(context: Context): InterstitialAdService {

            // Later calls reuse the first service, so the context passed to them is ignored.
            if (instance != null) {
                return instance!!
            }
            val service = InterstitialAdService()
            service.setupInterstitial(context)
            instance = service
            return service
        }
    }
}
