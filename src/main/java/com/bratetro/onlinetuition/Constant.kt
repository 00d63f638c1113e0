/*
 * Compile-time constants, inlined wherever they are used: addresses of two documents and of
 * downloadable notes, plus advertising identifiers and a count. MainActivity and AccountFragment
 * pass the two document addresses to PrivacyActivity.
 */
package com.bratetro.onlinetuition

object Constant {
    // Privacy and Term link

    const val PRIVACY_URL = "https://storage.example/app-files/html/privacy_policy.html"
    const val TNC_URL = "https://storage.example/app-files/html/terms_and_conditions.html"

    // URL for notes to download
    const val NOTE_URL = "https://storage.example/app-files/notes/"
    const val NOTE_URL_WP = "http://content.example/"

    // Advertisement related key
    const val ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX"
    const val BANNER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    const val INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY"
    const val INTERSTITIAL_MAX_COUNT = 5
}
