/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.bratetro.onlinetuition

import android.app.Application

class OnlineTuitionApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }

}
