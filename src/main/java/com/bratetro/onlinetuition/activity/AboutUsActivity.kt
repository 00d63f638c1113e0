/*
 * Shows the about screen: sets the action bar title, then fills two text views with the
 * application label from the package manager and a version string.
 */
package com.bratetro.onlinetuition.activity

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bratetro.onlinetuition.R

class AboutUsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        supportActionBar?.title = getString(R.string.about_us)

        val version: TextView = findViewById(R.id.aboutUsVersion)
        val appName: TextView = findViewById(R.id.aboutUsAppName)

        val appLabel = applicationInfo.loadLabel(packageManager)
        // The version is a literal here, not read from package info, so the screen shows a new
        // version only when this line is edited.
        val versionName = "2.03"
        version.text = "Version: $versionName"
        appName.text = appLabel
    }
}
