/*
 * Shows a splash layout for two seconds, then opens MainActivity and finishes itself, so pressing
 * back does not return to the splash.
 */
package com.bratetro.onlinetuition.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.bratetro.onlinetuition.MainActivity
import com.bratetro.onlinetuition.R

class SplashActivity : AppCompatActivity() {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        scheduleSplashScreen()
    }

    private fun scheduleSplashScreen() {
        // In milliseconds: postDelayed runs the block on this thread's message queue after 2000
        // ms.
        val splashScreenDuration = 2000
        handler.postDelayed({
            routeToPage()
            // Called after startActivity so the splash leaves the back stack once MainActivity is
            // on screen.
            finish()
        }, splashScreenDuration.toLong())
    }

    // Leaving the splash before the delay ends cancels the pending opening of MainActivity.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun routeToPage() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
    }
}
