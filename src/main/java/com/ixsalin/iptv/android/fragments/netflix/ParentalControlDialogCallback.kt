/*
 * Reacts to the passcode dialog. onSuccess starts the detail activity with the profile and model
 * captured at construction, and onCancel does nothing. Neither method touches the dialog argument.
 */
package com.ixsalin.iptv.android.fragments.netflix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.ixsalin.iptv.android.models.BaseModel
import com.ixsalin.iptv.android.models.ConnectionInfoModel
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity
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
        val intent = Intent(context, NetflixMovieSeriesDetailActivity::class.java)
        // Intent extras are found by key string, so these three names must match the keys the
        // detail activity reads.
        intent.putExtra("connectionInfoModel", connectionInfoModel)
        intent.putExtra("media_model", model)
        // Always 0 here, whatever position the item held in its list.
        intent.putExtra("adapterpos", 0)
        context.startActivity(intent)
    }

    /**
     * On cancel no screen opens and the user stays where they were.
     */
    override fun onCancel(dialog: Dialog?) {}
}
