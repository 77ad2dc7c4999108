package com.ixsalin.iptv.android.fragments.netflix

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.fragments.l19.CategoryAddFragment
import com.ixsalin.iptv.android.models.ConnectionInfoModel
import com.ixsalin.iptv.android.models.mode_code.ServerInfo
import com.watch.it.purple.R
import io.nn.lpop.MediaType
import lib.net.request.BackgroundTask

/**
 * Counts the profile's categories of the media type, then offers them in CategoryAddFragment (or
 * says there are none). The profile's content, whatever its source, was loaded into the database
 * by FetchDataActivity.
 */
private fun pickCategory(context: Context, connection: ConnectionInfoModel, fragment: Fragment, mediaType: MediaType) {
    // Only the count crosses back to the main thread; the picker fetches its own data.
    object : BackgroundTask<Void?, Int>() {
        override fun doInBackground(vararg params: Void?): Int {
            val db = AppDatabase.getInstance(context)
            // The when covers all three MediaType values, so it needs no else.
            return when (mediaType) {
                MediaType.CHANNEL -> db.channelsByCategory(connection.uid).size
                MediaType.VOD -> db.vodsByCategory(connection.uid).size
                MediaType.SHOW -> db.seriesByCategory(connection.uid).size
            }
        }

        override fun onPostExecute(count: Int) {
            // If the fragment left while counting, nothing is shown.
            if (!fragment.isAdded) return
            // With no categories only a toast appears and the picker never opens.
            if (count == 0) {
                Toast.makeText(context, R.string.str_no_categories, Toast.LENGTH_LONG).show()
                return
            }
            val addFragment = CategoryAddFragment(connection.uid, mediaType, connection)
            addFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.You_Dialog)
            addFragment.show(fragment.requireActivity().supportFragmentManager, "CategoryAddFragment")
        }
    }.execute()
}

/** The category picker of a profile signed in with an activation code. */
class CodeModeCategoryTask(
    private val streamType: String,
    private val serverInfo: ServerInfo,
    private val context: Context,
    private val connection: ConnectionInfoModel?,
    private val fragment: Fragment,
    private val mediaType: MediaType
) {
    fun execute() {
        // Without a profile nothing happens; streamType and serverInfo are not used by this call.
        if (connection != null) pickCategory(context, connection, fragment, mediaType)
    }
}

/** The category picker of an Xtream ("portal") profile. */
class PortalCategoryTask(
    private val connection: ConnectionInfoModel,
    private val streamType: String,
    private val context: Context,
    private val fragment: Fragment,
    private val mediaType: MediaType
) {
    fun execute() {
        pickCategory(context, connection, fragment, mediaType)
    }
}
