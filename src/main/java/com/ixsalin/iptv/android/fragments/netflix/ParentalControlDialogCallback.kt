package com.ixsalin.iptv.android.fragments.netflix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.ixsalin.iptv.android.models.BaseModel
import com.ixsalin.iptv.android.models.ConnectionInfoModel
import com.ixsalin.iptv.android.utils.AppConstants
import com.watch.it.purple.R
import io.nn.lpop.DialogHelper

/**
 * After the right parental PIN, opens the locked movie or series' detail screen.
 */
class ParentalControlDialogCallback(
    private val context: Context,
    private val connectionInfoModel: ConnectionInfoModel,
    private val model: BaseModel
) : DialogHelper.PasscodeListener {

    override fun onSuccess(dialog: Dialog?) {
        val intent = Intent().setClassName(context, AppConstants.DETAIL_SCREEN)
        intent.putExtra("connectionInfoModel", connectionInfoModel)
        intent.putExtra("media_model", model)
        intent.putExtra("adapterpos", 0)
        context.startActivity(intent)
    }

    override fun onCancel(dialog: Dialog?) {}

    companion object {
        /**
         * Asks for the parental PIN with CustomDialogs' dialog. CustomDialogs joins the build with
         * the dialogs issue; until it is there the PIN can't be asked, so the locked item stays
         * closed and a toast says so.
         */
        @JvmStatic
        fun showParentalControlDialog(context: Context, listener: DialogHelper.PasscodeListener) {
            try {
                Class.forName("io.nn.lpop.CustomDialogs")
                    .getMethod("showParentalControlDialog", Context::class.java, DialogHelper.PasscodeListener::class.java)
                    .invoke(null, context, listener)
            } catch (e: ReflectiveOperationException) {
                Toast.makeText(context, R.string.str_parental_unavailable, Toast.LENGTH_LONG).show()
            }
        }
    }
}
