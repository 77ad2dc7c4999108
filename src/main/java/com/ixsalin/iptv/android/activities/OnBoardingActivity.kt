/*
 * Runs the privacy step of onboarding in a full-screen, immersive window. On first creation it
 * checks the stored onboarding flag. If the flag is already set, the activity finishes at once;
 * otherwise it starts PrivacyActivity for a result. onActivityResult passes the returned result
 * code on through setResult and then finishes. Immersive flags are applied at creation, again when
 * the system bars reappear, and again when the window regains focus. Back presses are ignored, so
 * this screen closes only through the consent result or the early finish.
 */
package com.ixsalin.iptv.android.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.ixsalin.iptv.android.MyApplication
import com.ixsalin.iptv.android.utils.UtilMethods
import com.watch.it.purple.R

import io.nn.lpop.BaseActivity
import io.nn.lpop.StatusBarHelper

@Suppress("DEPRECATION")
class OnBoardingActivity : BaseActivity() {

    /**
     * Cached from Build.VERSION.SDK_INT in onCreate and checked in onWindowFocusChanged.
     */
    private var sdkVersion = 0
    /**
     * Set from the "startup_device_select" extra and defaults to false when the extra is absent.
     */
    private var startupDeviceSelect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val currentapiVersion = Build.VERSION.SDK_INT
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        StatusBarHelper.setTransparentStatusBar(this)
        sdkVersion = currentapiVersion
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        val decorView = window.decorView
        // Restore immersive mode once the system bars are shown again
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        setContentView(R.layout.activity_on_boarding)
        UtilMethods.hideSystemBars(this)
        readIntentExtras()
        val prefManager = MyApplication.getInstance().prefManager
        if (prefManager.isOnBoardingDone) {
            // Finishing without setResult hands any caller waiting for a result the default
            // cancelled code.
            finish()
        } else if (savedInstanceState == null) {
            startActivityForResult(Intent(this, PrivacyActivity::class.java), REQ_PRIVACY)
        }
    }

    /** The consent screen's answer is handed back to whoever started onboarding. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored and leave this activity open.
        if (requestCode == REQ_PRIVACY) {
            setResult(resultCode)
            finish()
        }
    }

    companion object {
        /**
         * The request code used when starting PrivacyActivity and matched in onActivityResult.
         */
        private const val REQ_PRIVACY = 1
    }

    @SuppressLint("NewApi")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Flags are reapplied only when focus is gained; losing focus changes nothing.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    private fun readIntentExtras() {
        val intent = intent
        startupDeviceSelect = intent.getBooleanExtra("startup_device_select", false)
        Log.e("Act", "getIntentdata: $intent")
    }

    /**
     * The empty body swallows the back press.
     */
    override fun onBackPressed() {}
}
