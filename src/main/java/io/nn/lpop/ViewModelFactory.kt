/*
 * Builds a BrowserViewModel from the activity's application context and its connection info. The
 * connection is taken when the activity is a DashBoardActivity; for any other activity it is null.
 */
package io.nn.lpop

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixsalin.iptv.android.activities.DashBoardActivity

/**
 * Makes the dashboard's BrowserViewModel for the profile its activity shows.
 */
class ViewModelFactory private constructor(private val activity: FragmentActivity) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // as? gives null for other activity types, so connection becomes null there instead of
        // throwing ClassCastException.
        val connection = (activity as? DashBoardActivity)?.connectionInfoModel
        // modelClass is not checked; every request gets a BrowserViewModel.
        return BrowserViewModel(activity.applicationContext, connection) as T
    }

    companion object {
        /**
         * Each call makes a new factory bound to that activity; nothing is cached.
         */
        @JvmStatic
        fun getInstance(activity: FragmentActivity): ViewModelFactory = ViewModelFactory(activity)
    }
}
