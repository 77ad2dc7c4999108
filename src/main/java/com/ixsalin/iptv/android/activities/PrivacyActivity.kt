package com.ixsalin.iptv.android.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.text.HtmlCompat

import com.ixsalin.iptv.android.MyApplication
import com.ixsalin.iptv.android.utils.UtilMethods
import com.watch.it.purple.R

import io.nn.lpop.BaseActivity

class PrivacyActivity : BaseActivity() {
    /**
     * Read once at construction; web_privacy_policy feeds both links and the browser intent, and
     * legal_msg feeds the legal text.
     */
    var remoteConfig = MyApplication.getRemoteConfig()
    lateinit var txtIAgreeMsg: TextView
    lateinit var btnIAgree: TextView
    lateinit var btnExit: TextView
    lateinit var checkBoxIAgree: AppCompatCheckBox
    lateinit var txtLegalMsg: TextView
    lateinit var flTxtIAgreeMsg: FrameLayout
    lateinit var flCheckBoxIAgree: FrameLayout

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        txtIAgreeMsg = findViewById(R.id.txtIAgreeMsg)
        btnIAgree = findViewById(R.id.btnIAgree)
        btnExit = findViewById(R.id.btnExit)
        checkBoxIAgree = findViewById(R.id.checkBoxIAgree)
        txtLegalMsg = findViewById(R.id.txtLegalMsg)
        flTxtIAgreeMsg = findViewById(R.id.flTxtIAgreeMsg)
        flCheckBoxIAgree = findViewById(R.id.flCheckBoxIAgree)
        // The Terms of Service and Privacy Policy anchors both take their href from
        // web_privacy_policy.
        val txtPPMsg: String =
            "I agree to the <a href=" + remoteConfig.web_privacy_policy + "><b>Terms of Service</b></a> and <a href=" + remoteConfig.web_privacy_policy + "><b>Privacy Policy</b></a>"
        txtIAgreeMsg.setText(HtmlCompat.fromHtml(txtPPMsg, HtmlCompat.FROM_HTML_MODE_LEGACY))
        txtIAgreeMsg.setLinksClickable(true)
        // The button starts in the same state as an unchecked box: disabled at 0.7 alpha.
        btnIAgree.setEnabled(false)
        btnIAgree.setAlpha(0.7f)

        // The legal text is replaced only when legal_msg is non-empty and the device reports
        // internet access; otherwise txtLegalMsg keeps the text from the layout.
        if (!TextUtils.isEmpty(remoteConfig.legal_msg) && UtilMethods.isInternetAvailable(this)) {
            var isMsg = remoteConfig.legal_msg.replace("<h3>", "<h3>", false)
            isMsg = isMsg.replace("</br>", "</br>", false)
            txtLegalMsg.setText(HtmlCompat.fromHtml(isMsg, HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
        // A click anywhere on the message opens web_privacy_policy with a VIEW intent. If no app
        // can handle the intent, startActivity throws, and the catch shows a toast instead.
        txtIAgreeMsg.setOnClickListener {
            try {
                this@PrivacyActivity.startActivity(
                    Intent("android.intent.action.VIEW", Uri.parse(remoteConfig.web_privacy_policy))
                )
            } catch (e: Exception) {
                Toast.makeText(this, "You don't have any browser to open web page", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // Example: checking the box enables the button at alpha 1.0; unchecking it goes back to
        // disabled at 0.7.
        checkBoxIAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            btnIAgree.setEnabled(isChecked)
            btnIAgree.setAlpha(if (isChecked) 1.0f else 0.7f)
        }

        btnIAgree.setOnClickListener {
            // The flag is stored before finishing, so OnBoardingActivity's isOnBoardingDone check
            // finishes at once on later launches.
            MyApplication.getInstance().prefManager.setOnBoardingDone(true)
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
        flCheckBoxIAgree.setOnClickListener {
            // performClick toggles the checkbox, which fires the checked-change listener above.
            checkBoxIAgree.performClick()
        }
        flTxtIAgreeMsg.setOnClickListener {
            txtIAgreeMsg.performClick()
        }


        btnExit.setOnClickListener {
            // This finishes without setResult, so the caller receives the default RESULT_CANCELED
            // code with no data intent.
            finish()
        }
    }
}
