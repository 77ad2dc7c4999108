/*
 * Shows the announcements from the remote config as a scrolling list, or a "no data" text when
 * there are none. onCreate sets the layout, binds views in initViews, then calls showAnnouncements
 * to choose which of the two views is visible. When there are announcements, the adapter and
 * layout are set up later in setupAnnouncementList, which is posted to the grid. That method's
 * selection listener stores the selected row in selectedPosition. onKeyDown reads that value so
 * that D-pad up on the first row moves focus to the header's back button.
 */
package com.ixsalin.iptv.android.activities

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.leanback.widget.OnChildViewHolderSelectedListener as ChildSelectListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixsalin.iptv.android.MyApplication
import com.ixsalin.iptv.android.models.AppAnnouncementModel
import com.ixsalin.iptv.android.models.ConnectionInfoModel
import com.ixsalin.iptv.android.views.LiveVerticalGridView
import com.ixsalin.iptv.android.views.PageHeaderView
import com.watch.it.purple.R

import io.nn.lpop.AnnouncementAdapter
import io.nn.lpop.BaseActivity
import io.nn.lpop.PluginUtils

class AnnouncementActivity : BaseActivity() {
    private lateinit var vgAnnouncement: LiveVerticalGridView
    private lateinit var pageHeader: PageHeaderView
    private lateinit var textNoDataFound: TextView
    /**
     * The reference is taken once, when the activity object is constructed; both the emptiness
     * check and the list setup read through it.
     */
    private var remoteConfig = MyApplication.getRemoteConfig()
    /**
     * Filled from the launching intent's "connectionInfoModel" extra in initViews; it is null when
     * that extra is absent.
     */
    var connectionInfo: ConnectionInfoModel? = null
    private var adapter: AnnouncementAdapter? = null
    /**
     * Starts at 0, so before any selection event the first row is assumed; onKeyDown compares it
     * against 1.
     */
    private var selectedPosition: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before initViews, because findViewById only searches this content
        // view.
        setContentView(R.layout.activity_announcement)

        initViews()
        showAnnouncements()
    }


    private fun initViews() {
        connectionInfo = intent.getParcelableExtra("connectionInfoModel")
        vgAnnouncement = findViewById(R.id.vgAnnouncement)
        pageHeader = findViewById(R.id.pageHeader)
        textNoDataFound = findViewById(R.id.text_no_data_found)
        pageHeader.txtTitle.text = "Announcement"
        pageHeader.txtSubtitle.text = ""
        pageHeader.header_search.visibility = View.GONE
    }

    private fun showAnnouncements() {
        // A null config, a null list and an empty list all take the else branch, which shows the
        // no-data text and hides the grid.
        if (!remoteConfig?.app_announcement.isNullOrEmpty()) {
            textNoDataFound.visibility = View.GONE
            vgAnnouncement.visibility = View.VISIBLE
            // Posting to the grid defers the adapter setup to a later main-thread message, so it
            // runs after onCreate has returned.
            vgAnnouncement.post {
                setupAnnouncementList(this)
            }
        } else {
            textNoDataFound.visibility = View.VISIBLE
            vgAnnouncement.visibility = View.GONE
        }
    }

    private fun setupAnnouncementList(activity: AnnouncementActivity) {
        val list: ArrayList<AppAnnouncementModel?>? = activity.remoteConfig.app_announcement
        activity.adapter = AnnouncementAdapter(activity@activity, list, null, activity.vgAnnouncement)
        // TV devices get a single-column grid, other devices a plain vertical list
        if (PluginUtils.isTv(activity@activity)) {
            activity.vgAnnouncement.setNumColumns(1)
            activity.vgAnnouncement.loop = false
        } else {
            activity.vgAnnouncement.setLayoutManager(
                LinearLayoutManager(
                    activity@activity,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
        }
        // The adapter is attached only after the layout choice above, so the non-TV list is laid
        // out by the LinearLayoutManager from its first pass.
        activity.vgAnnouncement.adapter = activity.adapter
        activity.vgAnnouncement.setOnChildViewHolderSelectedListener(object :
            ChildSelectListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // Only the row index is kept; subposition is ignored.
                activity.selectedPosition = position
            }
        })
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Only back and up are handled here; every other key returns false, so the default
            // handling still runs.
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    onBackPressed()
                    return true
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    currentFocus?.let {
                        // The header jump applies only while the focused view has the
                        // parent_app_list id; focus on any other view falls through to false.
                        when (currentFocus!!.id) {
                            R.id.parent_app_list -> {
                                // From the first row, move focus up to the page header
                                if (selectedPosition < 1) {
                                    // Example: at row 0 focus moves to the back button and the key
                                    // is consumed. At row 3 the code falls through to false, and
                                    // normal focus search moves up a row.
                                    pageHeader.btnBack.requestFocus()
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }
}
