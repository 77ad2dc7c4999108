/*
 * Shows the current weekday on one line and the day and month on the next, in the time zone held
 * in the app's preferences, and refreshes on each minute boundary while attached to a window.
 * Attaching creates a handler and a Runnable that formats the text and then reposts itself;
 * detaching sets a flag that makes the next run do no work and stop reposting. A ContentObserver
 * on system settings, registered by init and again on attach when absent, resets mFormat on any
 * settings change.
 */
package com.ixsalin.iptv.android.views

import android.annotation.SuppressLint
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.text.format.DateUtils
import android.util.AttributeSet
import android.widget.TextView

import com.ixsalin.iptv.android.MyApplication

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@SuppressLint("AppCompatCustomView")
class WDateAdvanced : TextView {
    /**
     * Null after detach, which lets onAttachedToWindow register a fresh observer when the view is
     * attached again.
     */
    private var observer: SettingsObserver? = null

    inner class SettingsObserver : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            resetFormat()
        }
    }

    /**
     * Checked at the start of each tick; once true, the pending tick returns without updating the
     * text or posting another, so the chain ends.
     */
    var mTickerStopped = false
    var mHandler: Handler? = null
    var mCalendar: Calendar? = null
    var mTicker: Runnable? = null
    var mFormat: String? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    override fun onAttachedToWindow() {
        this.mTickerStopped = false
        super.onAttachedToWindow()
        if (this.observer == null) {
            this.observer = SettingsObserver()
            this.context.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true, this.observer!!
            )
        }
        this.mHandler = Handler()

        /**
         * updates the text and requests a tick on the next minute boundary
         */
        this.mTicker = Runnable {
            if (!this.mTickerStopped) {
                this.mCalendar!!.timeInMillis = System.currentTimeMillis()
                if (this.mFormat == null) {
                    resetFormat()
                }

                val mcurrentDate = Calendar.getInstance()

                val df: DateFormat = SimpleDateFormat("EEE", Locale.getDefault())
                val df1: DateFormat = SimpleDateFormat("dd MMM", Locale.getDefault())

                // Both formatters use the same preferred zone ID; an ID that TimeZone does not
                // recognise yields GMT.
                df.timeZone =
                    TimeZone.getTimeZone(MyApplication.getInstance().prefManager.getTimeZone())
                df1.timeZone =
                    TimeZone.getTimeZone(MyApplication.getInstance().prefManager.getTimeZone())
                val formattedDate = String
                    .format("%s\n%s", df.format(mcurrentDate.time), df1.format(mcurrentDate.time))
                this.text = formattedDate
                this.invalidate()
                val now = SystemClock.uptimeMillis()
                // Schedules on the uptime clock at the next whole minute: with now = 125,000 ms,
                // 125,000 % 60,000 = 5,000, so the tick runs at 180,000. When now is already a
                // multiple of 60,000, it waits a full minute.
                this.mHandler!!.postAtTime(
                    this.mTicker!!,
                    now + (DateUtils.MINUTE_IN_MILLIS - (now % DateUtils.MINUTE_IN_MILLIS))
                )
            }
        }
        this.mTicker!!.run()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A tick already posted still runs after this, but it finds the flag set and does nothing.
        this.mTickerStopped = true
        this.observer?.let { this.context.contentResolver.unregisterContentObserver(it) }
        this.observer = null
    }

    fun init(context: Context) {
        if (this.mCalendar == null) {
            this.mCalendar = Calendar.getInstance()
        }

        // Registered against all system settings and their descendants until the view is
        // detached, and a change resets mFormat to DEFAULT_FORMAT.
        this.observer = SettingsObserver()
        this.context.contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true, this.observer!!
        )
    }

    fun resetFormat() {
        this.setFormat(DEFAULT_FORMAT)
    }

    // The given format is ignored; the default format is always used.
    fun setFormat(str: String) {
        this.mFormat = DEFAULT_FORMAT
    }

    companion object {
        const val DEFAULT_FORMAT = "dd-MMM-yy"
        const val TAG = "WDate"
    }
}
