/*
 * Shows the dashboard's home screen as leanback rows of menu entries, live channels, movies and
 * series, and sends focus and clicks on those cards to the matching screens. Row data comes
 * through LiveData on a BrowserViewModel scoped to the hosting DashBoardActivity. The observers
 * turn each HomeContentGroup into a ListRow through toRow and makeRowWithHeader, which picks the
 * card presenter from the first item's type. loadContentHome rebuilds the RowsAdapter, then
 * scheduleSelectionRestore attaches it and reselects a saved or pending row and item once the
 * animation runs. ItemSelectedListener records the focused card, which previewRunnable reads to
 * start a live preview, and ItemClickedListener dispatches clicks by item type and menu constant.
 */
package com.ixsalin.iptv.android.fragments.netflix

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.ixsalin.iptv.android.MyApplication
import com.ixsalin.iptv.android.activities.CategoryListActivity
import com.ixsalin.iptv.android.activities.DashBoardActivity
import com.ixsalin.iptv.android.activities.FetchDataActivity
import com.ixsalin.iptv.android.activities.LiveTVActivity
import com.ixsalin.iptv.android.activities.MultiScreenActivity
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity
import com.ixsalin.iptv.android.fragments.l19.CategoryAddFragment
import com.ixsalin.iptv.android.fragments.l19.MenuAddRemoveFragment
import com.ixsalin.iptv.android.models.BaseModel
import com.ixsalin.iptv.android.models.ColorModel
import com.ixsalin.iptv.android.models.ConnectionInfoModel
import com.ixsalin.iptv.android.models.HomeContentGroup
import com.ixsalin.iptv.android.models.LiveChannelModel
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel
import com.ixsalin.iptv.android.models.MenuModel
import com.ixsalin.iptv.android.models.RemoteConfigModel
import com.ixsalin.iptv.android.models.SeriesModel
import com.ixsalin.iptv.android.models.VodModel
import com.ixsalin.iptv.android.models.mode_code.ModelServerinfo
import com.ixsalin.iptv.android.models.mode_code.ServerInfo
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity
import com.ixsalin.iptv.android.utils.AppConstants
import com.ixsalin.iptv.android.utils.UtilMethods
import com.watch.it.purple.R

import androidx.leanback.widget.ArrayObjectAdapter
import io.nn.lpop.BrowseHelper
import io.nn.lpop.CustomDialogs
import io.nn.lpop.MenuType
import io.nn.lpop.BrowserViewModel
import io.nn.lpop.CardPresenter
import io.nn.lpop.ChannelCardView
import io.nn.lpop.ChannelPresenter
import androidx.core.content.ContextCompat
import io.nn.lpop.FragmentAnimator
import io.nn.lpop.FragmentAnimatorProvider
import io.nn.lpop.GridItemPresenter
import androidx.leanback.widget.HeaderItem
import io.nn.lpop.HomeRowsPresenter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowView
import io.nn.lpop.MediaPresenter
import io.nn.lpop.MediaType
import io.nn.lpop.MenuPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import io.nn.lpop.PluginConstants
import io.nn.lpop.PluginStrings
import io.nn.lpop.PluginUtils
import androidx.leanback.widget.Row
import io.nn.lpop.RowsAdapter
import io.nn.lpop.RowsPresenter
import io.nn.lpop.ViewModelFactory

/**
 * Hosts the home rows and passes itself as the listener to every MenuPresenter, ChannelPresenter
 * and MediaPresenter built in makeRowWithHeader, so card callbacks come back to this fragment.
 */
class NetflixBrowseRow : RowsSupportFragment(),
    MenuPresenter.Listener,
    GridItemPresenter.Listener,
    CardPresenter.Listener,
    ChannelPresenter.Listener,
    MediaPresenter.Listener {
    companion object {
        /**
         * Log tag used by most of the fragment's debug output.
         */
        const val TAG = "BrowseRowNewFragment"
        /**
         * Duration passed to animator.animate in scheduleSelectionRestore, so the adapter is
         * attached and the selection restored inside that animation callback.
         */
        const val ANIM_DURATION = 400L
    }

    /**
     * Hook that onActivityCreated invokes once, after the view model is obtained and before the
     * observers are registered. The default body only reads verticalGridView, so callers can
     * replace it before then.
     */
    var onBrowserReady: () -> Unit = { verticalGridView }

    /**
     * Card that is currently playing a preview. Its preview is stopped at the start of every
     * selection change in ItemSelectedListener.
     */
    var channelCardView: ChannelCardView? = null
    /**
     * Set on each selection, together with tempItem. previewRunnable reads both to decide whether
     * the focused card is a channel card it can preview.
     */
    var selectedViewHolder: Presenter.ViewHolder? = null
    private var hasDataLoaded: Boolean = false
    /**
     * Assigned in onActivityCreated. Any click, plugin or detail path that touches it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: DashBoardActivity
    /**
     * Obtained with ViewModelProviders.of(activity), so it is scoped to the activity and shared
     * with anything else that asks the same activity for BrowserViewModel.
     */
    private lateinit var mBrowserViewModel: BrowserViewModel
    /**
     * Created in onActivityCreated and registered recursively as fragment lifecycle callbacks.
     * scheduleSelectionRestore also uses it to run the adapter attach.
     */
    private lateinit var animator: FragmentAnimator

    /**
     * Reset on every loadContentHome and wrapped in a new RowsAdapter. It is cast to Presenter
     * there, so any replacement must also be a Presenter.
     */
    var presenter: RowsPresenter = HomeRowsPresenter()
    /**
     * Row and item index restored when restoreOnRefresh is false. The default 0 to 0 selects the
     * first item of the first row.
     */
    private var savedSelection: Pair<Int, Int> = 0 to 0
    /**
     * Last focused row and item from onItemSelected. -1 in either slot means nothing is pending,
     * and scheduleSelectionRestore only uses it when restoreOnRefresh is true.
     */
    private var pendingSelection: Pair<Int, Int> = -1 to -1
    var isRefreshPending: Boolean = false
    private var restoreOnRefresh: Boolean = false
    /**
     * When this equals "RECENTLY VIEWED" or "Recently Viewed", selectItem always jumps to item 0
     * instead of the saved index. resetRows clears it back to blank.
     */
    private var currentRowName: String = ""
    var lastSelectedItem: Any? = null
    var tempItem: Any? = null
    /**
     * Assigned by showMenuDialog. Reading it before that call throws.
     */
    lateinit var dialog: Dialog
    /**
     * Built in loadContentHome. The row observers and applyHomeContent call replace and updateRows
     * on it, so they need loadContentHome to have run first.
     */
    private lateinit var mRowsAdapter: RowsAdapter
    /**
     * One-based column of the focused card, recomputed in onItemSelected and reset to 1 by
     * resetRows.
     */
    private var selectedColumn = 1
    private val columnCount = 5
    var pendingItem: Any? = null
    /**
     * Current row list. loadContentHome and applyHomeContent replace it, and resetRows clears it.
     */
    private var rows: ArrayList<ListRow> = arrayListOf()
    private var animateEnabled = true
    private var scaleEnabled = true

    private var rowNames = ArrayList<String>()
    private var rowTitles = ArrayList<String>()
    private var rowObjects = ArrayList<Any>()
    private var rowItems = ArrayList<Any>()
    private var tabIndex = 0

    /**
     * Main-thread handler, so anything posted through it runs on the UI thread where card views
     * and previews may be touched.
     */
    var handler: Handler = Handler(Looper.getMainLooper())

    private var homeGroups = arrayListOf<HomeContentGroup>()
    /**
     * Paging counter, reset to 1 by resetRows.
     */
    private var pageNo = 1
    private var maxRows = 9
    var browseHelper: BrowseHelper? = null

    // Starts the stream preview on the selected channel card.
    var previewRunnable: Runnable = Runnable {
        // The holder is copied to a local first, so a concurrent selection change cannot swap it
        // between the null check and its use.
        val viewHolder = selectedViewHolder
        if (viewHolder != null) {
            Log.e(TAG, "onItemSelected:  in runnable check +=" + viewHolder.view)
            // Handles EPG-wrapped channels first. On success it returns, so the plain
            // LiveChannelModel branch below is skipped.
            if (viewHolder.view is ChannelCardView && tempItem is LiveChannelWithEpgModel) {
                if ((tempItem as LiveChannelWithEpgModel).liveTVModel.getStream_id() != null) {
                    channelCardView = viewHolder.view as ChannelCardView
                    // A stream id that contains "http" is used as the full URL. Otherwise
                    // PluginUtils.buildStreamUrl assembles one from the activity's connection
                    // info, the "live" type, the id, the "ts" extension and the channel's TS and
                    // M3U8 links.
                    val streamUrl = if ((tempItem as LiveChannelWithEpgModel).liveTVModel.getStream_id().contains("http")) {
                        (tempItem as LiveChannelWithEpgModel).liveTVModel.getStream_id()
                    } else {
                        PluginUtils.buildStreamUrl(
                            requireContext(),
                            (requireActivity() as DashBoardActivity).connectionInfoModel,
                            "live",
                            (tempItem as LiveChannelWithEpgModel).liveTVModel.getStream_id(),
                            "ts",
                            (tempItem as LiveChannelWithEpgModel).liveTVModel.getLinkTS(),
                            (tempItem as LiveChannelWithEpgModel).liveTVModel.getLinkM3u8()
                        )
                    }
                    channelCardView?.startPreview(Uri.parse(streamUrl))
                    return@Runnable
                }
            }
            // Same URL rule for plain LiveChannelModel items. Any other item type or non-channel
            // card view starts no preview.
            if (viewHolder.view is ChannelCardView && tempItem is LiveChannelModel) {
                if ((tempItem as LiveChannelModel).getStream_id() != null) {
                    channelCardView = viewHolder.view as ChannelCardView
                    val streamUrl = if ((tempItem as LiveChannelModel).getStream_id().contains("http")) {
                        (tempItem as LiveChannelModel).getStream_id()
                    } else {
                        PluginUtils.buildStreamUrl(
                            requireContext(),
                            (requireActivity() as DashBoardActivity).connectionInfoModel,
                            "live",
                            (tempItem as LiveChannelModel).getStream_id(),
                            "ts",
                            (tempItem as LiveChannelModel).getLinkTS(),
                            (tempItem as LiveChannelModel).getLinkM3u8()
                        )
                    }
                    // Reached only when the stream id is non-null; the URL string is parsed into a
                    // Uri for the card's player.
                    channelCardView?.startPreview(Uri.parse(streamUrl))
                }
            }
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The activity, connection info and remote config are captured first because the click
        // handlers and the plugin and detail paths all read these fields.
        mContext = requireActivity() as DashBoardActivity
        connectionInfoModel = mContext.connectionInfoModel
        remoteConfigModel = MyApplication.getRemoteConfig()
        refreshContent()
        setupItemListeners()


        // Ties the view model to the activity. A null activity throws "Invalid Activity" here,
        // before any observer is registered.
        mBrowserViewModel = activity?.run {
            ViewModelProviders.of(this, ViewModelFactory.getInstance(this)).get(
                BrowserViewModel::class.java
            )
        } ?: throw Exception("Invalid Activity")
        // Runs before observeViewModel, so a replacement hook sees the view model ready but no
        // LiveData values delivered yet.
        onBrowserReady()
        // Observers use viewLifecycleOwner, so they detach when the fragment's view is destroyed
        // and re-register only on the next onActivityCreated.
        observeViewModel()
        animator = FragmentAnimatorProvider.create()
        // true registers the callbacks recursively, so child fragments of this activity's fragment
        // manager also reach the animator.
        activity?.supportFragmentManager?.registerFragmentLifecycleCallbacks(animator, true)

    }

    private fun observeViewModel() {
        // With no connectivity (or no context), the list is ignored and loadContentHome gets an
        // empty list, which yields zero rows and no placeholder.
        mBrowserViewModel.homeContent.observe(viewLifecycleOwner) { list ->
            val isOnline = context?.let { UtilMethods.isInternetAvailable(it) } ?: false
            mBrowserViewModel.clearPending()
            if (isOnline) {
                loadContentHome(list)
            } else {
                loadContentHome(emptyList())
            }
        }
        // Uses only the first group of the list and replaces adapter row 0. The list needs at
        // least one group and the adapter must already hold a row at that index.
        mBrowserViewModel.firstRow.observe(viewLifecycleOwner) { list ->
            mRowsAdapter.replace(0, makeRowWithHeader(list[0].getPayLoad(), list[0].getName()))
        }
        // Same as firstRow, except that the view model's pending state is cleared before row 0 is
        // replaced.
        mBrowserViewModel.firstRowUpdate.observe(viewLifecycleOwner) { list ->
            context?.let { UtilMethods.isInternetAvailable(it) }
            mBrowserViewModel.clearPending()
            mRowsAdapter.replace(0, makeRowWithHeader(list[0].getPayLoad(), list[0].getName()))
        }
        // Replaces row 1 from the first group, with the same preconditions as the row 0 observer.
        mBrowserViewModel.secondRow.observe(viewLifecycleOwner) { list ->
            mRowsAdapter.replace(1, makeRowWithHeader(list[0].getPayLoad(), list[0].getName()))
        }
        // Replaces row 2 from the first group, with the same preconditions as the row 0 observer.
        mBrowserViewModel.thirdRow.observe(viewLifecycleOwner) { list ->
            mRowsAdapter.replace(2, makeRowWithHeader(list[0].getPayLoad(), list[0].getName()))
        }
        // Refresh path that goes through the same online check and full rebuild as homeContent.
        mBrowserViewModel.homeContentRefresh.observe(viewLifecycleOwner) { list ->
            val isOnline = context?.let { UtilMethods.isInternetAvailable(it) } ?: false
            mBrowserViewModel.clearPending()
            if (isOnline) {
                loadContentHome(list)
            } else {
                loadContentHome(emptyList())
            }
        }
        // Content groups go to applyHomeContent, which updates the existing adapter after a delay
        // instead of rebuilding it.
        mBrowserViewModel.contentGroups.observe(viewLifecycleOwner) { list ->
            applyHomeContent(list)
        }
        mBrowserViewModel.focusFirstRow.observe(viewLifecycleOwner) { focus ->
            if (focus) {
                val gridView = verticalGridView
                // Acts only when row 0 already has a bound view holder. Otherwise the request is
                // dropped and focus is not moved.
                if (gridView != null && gridView.findViewHolderForAdapterPosition(0) != null) {
                    val rowGridView = (getRowViewHolder(0).view as ListRowView).gridView
                    rowGridView.setSelectedPosition(0)
                    rowGridView.setSelectedPositionSmooth(0, null)
                    rowGridView.requestFocus()
                }
            }
        }
        // Jumps back to row 0, item 0 with a smooth scroll, but only while the view model's
        // current type is the home menu type.
        mBrowserViewModel.resetSelection.observe(viewLifecycleOwner) {
            mBrowserViewModel.clearPending()
            if (mBrowserViewModel.currentType == MenuType.HOME.type) {
                val task = ListRowPresenter.SelectItemViewHolderTask(0)
                task.setSmoothScroll(true)
                setSelectedPosition(0, false, task)
            }
        }
        // Tab changes are forwarded only when the shows tab is active and the tab number is
        // non-null.
        mBrowserViewModel.selectedTab.observe(viewLifecycleOwner) { tabNo ->
            if (tabNo != null && isShowsTab) {
                selectTab(tabNo)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs again on every resume, after the onActivityCreated call.
        refreshContent()
    }

    /**
     * Filled in onActivityCreated from MyApplication.getRemoteConfig. It is read by the VPN,
     * menu-option and catch-up click handlers and serialised for the recording plugin.
     */
    private lateinit var remoteConfigModel: RemoteConfigModel

    /**
     * Assigned from the activity in onActivityCreated and put into the extras of most intents this
     * fragment starts.
     */
    lateinit var connectionInfoModel: ConnectionInfoModel

    fun isEmptyList(): Boolean = ArrayList<Any>().isNotEmpty()

    private fun loadContentHome(groups: List<HomeContentGroup>?) {
        Log.e(TAG, "loadContentHome:called ")
        // A null or empty list gives no rows at all. A non-empty list whose groups all fail
        // isNotEmpty() gives a single "No data found" row.
        rows = if (groups.isNullOrEmpty()) {
            ArrayList()
        } else {
            val filtered = ArrayList<HomeContentGroup>()
            // Groups are filtered before conversion. For example, groups A with 3 items and B with
            // 0 items yield just row A.
            groups.forEach { group ->
                if (group.isNotEmpty()) {
                    filtered.add(group)
                }
            }
            val convertedRows = filtered.map { group ->
                toRow(group)
            }
            if (convertedRows.isEmpty()) {
                arrayListOf(
                    makeRowWithHeader(emptyList(), "No data found")
                )
            } else {
                ArrayList(convertedRows)
            }
        }

        Log.e(TAG, "loadContentHome: grid -> ${rows.size}")
        // A fresh RowsAdapter is built each time and not attached here; scheduleSelectionRestore
        // attaches it inside the animation callback.
        presenter.reset()
        mRowsAdapter = RowsAdapter(presenter as Presenter)
        mRowsAdapter.setRows(rows)
        mBrowserViewModel.clearPending()
        scheduleSelectionRestore()
    }


    fun isRowsEmpty(): Boolean = ArrayList<Any>().isNotEmpty()

    private fun selectItem(rowIndex: Int, itemIndex: Int) {
        // A negative row index, such as the -1 sentinel, is ignored so no selection task is
        // posted.
        if (rowIndex < 0) return
        // A blank row name and any other name both select itemIndex. Only the recently-viewed
        // names force item 0.
        val task = if (currentRowName.isBlank()) {
            ListRowPresenter.SelectItemViewHolderTask(itemIndex)
        } else if (currentRowName == "RECENTLY VIEWED" || currentRowName == "Recently Viewed") {
            ListRowPresenter.SelectItemViewHolderTask(0)
        } else {
            ListRowPresenter.SelectItemViewHolderTask(itemIndex)
        }
        // Jumps without smooth scrolling. The false argument also makes the row change itself
        // non-animated.
        task.setSmoothScroll(false)
        setSelectedPosition(rowIndex, false, task)
    }

    private fun setupItemListeners() {
        setOnItemViewSelectedListener(ItemSelectedListener())
        setOnItemViewClickedListener(ItemClickedListener())
    }

    private fun selectTab(selectedTabNo: Int?) {
    }

    private fun applyHomeContent(groups: List<HomeContentGroup>) {
        // Builds one browse row per content group.
        val resultRows = groups.map { group -> toRow(group) }
        rows = if (resultRows.isEmpty()) {
            arrayListOf(makeRowWithHeader(emptyList(), "No Data Available"))
        } else {
            ArrayList(resultRows)
        }
        // After a 500 ms delay, updateRows receives the new rows and the adapter's current size,
        // and the adapter is reattached. mRowsAdapter must exist by the time this runs.
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            val previousSelection = mRowsAdapter.size()
            mRowsAdapter.updateRows(rows, previousSelection)
            adapter = mRowsAdapter
        }, 500)

    }

    @SuppressLint("RestrictedApi")
    fun handleRowViewHolder(
        rowViewHolder: RowPresenter.ViewHolder
    ) {
    }

    fun updateColumn(column: Int) {
    }

    private fun scheduleSelectionRestore() {
        val rootView = view
        // Attaches the adapter and restores the selection inside the animator callback rather than
        // right away.
        animator.animate(rootView, {
            adapter = mRowsAdapter
            // Chooses between the two stored selections. For example, with restoreOnRefresh true
            // and pendingSelection (2, 4), row 2 item 4 is selected and savedSelection is skipped.
            if (!restoreOnRefresh) {
                selectItem(savedSelection.first, savedSelection.second)
            }
            if (pendingSelection.first != -1
                && pendingSelection.second != -1
                && restoreOnRefresh
            ) {
                selectItem(pendingSelection.first, pendingSelection.second)
            }
        }, ANIM_DURATION)
    }

    /**
     * Logs the package and activity name of every activity that resolves an ACTION_SEND intent
     * with any MIME type. Click handling calls it just before openRecordingPlugin.
     */
    private fun checkPlugin() {
        val pm = mContext.packageManager
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "*/*"
        val allApps = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)
        for (appInfo in allApps) {
            Log.e(
                "ChannelPreviewFragment", "checkplugin: activities:" + appInfo.activityInfo.packageName
            )
            Log.e(
                "ChannelPreviewFragment", "checkplugin: activityInfo:" + appInfo.activityInfo.name
            )
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun openSearchOrCategory(type: String) {
        UtilMethods.openMediaCategory(
            context, (requireActivity() as DashBoardActivity).connectionInfoModel, type
        )
    }

    override fun onItemAction(viewHolder: Presenter.ViewHolder, item: Any) {

    }

    /**
     * Returns paging, column, tab, row name and both selections to their defaults. It does not
     * touch mRowsAdapter or clear rowObjects and rowItems, so rows already shown stay until the
     * next load.
     */
    fun resetRows() {
        rowNames.clear()
        rowTitles.clear()
        rows.clear()
        pageNo = 1
        selectedColumn = 1
        currentRowName = ""
        tabIndex = 0
        savedSelection = Pair(0, 0)
        pendingSelection = Pair(-1, -1)
    }

    /**
     * Compares the view model's current tab with MenuType.SHOWS and gates selectTab in the
     * selectedTab observer.
     */
    private val isShowsTab: Boolean
        get() = mBrowserViewModel.currentTab.value == MenuType.SHOWS

    fun openItemDetails(mContext: Context, connectionInfoModel: ConnectionInfoModel?, baseModel: BaseModel) {
        // A missing connection or a blank username or password skips the detail screen and plays
        // the media right away.
        if (connectionInfoModel == null || TextUtils.isEmpty(connectionInfoModel.getUsername()) || TextUtils.isEmpty(
                connectionInfoModel.getPassword()
            )
        ) {
            // The player name comes from the movie-player preference for VodModel, the
            // series-player preference for SeriesModel, and the default player for any other
            // model.
            var txtPinSet = PluginStrings.DEFAULT_PLAYER
            if (baseModel is VodModel) {
                txtPinSet = MyApplication.getInstance().getPrefManager().getMoviePlayer()
            } else if (baseModel is SeriesModel) {
                txtPinSet = MyApplication.getInstance().getPrefManager().getSeriesPlayer()
            }
            PluginUtils.playMedia(
                mContext,
                connectionInfoModel,
                baseModel,
                txtPinSet,
                null,
                false
            )
            return
        }
        UtilMethods.logDebug("pac123_", mContext.toString())
        UtilMethods.logDebug("pac123_connectionInfoModel", connectionInfoModel.toString())
        // Only VodModel and SeriesModel can be parental-controlled. Any other BaseModel counts as
        // unrestricted.
        val parentalControl = if (baseModel is VodModel) {
            baseModel.isParental_control()
        } else baseModel is SeriesModel && baseModel.isParental_control()
        if (parentalControl) {
            // Shows the parental control dialog with a ParentalControlDialogCallback built from
            // the same context, connection and model.
            CustomDialogs.showParentalControlDialog(mContext, ParentalControlDialogCallback(mContext, connectionInfoModel, baseModel))
        } else {
            // Opens the detail activity with the connection, the media model and an adapter
            // position fixed at 0.
            val intentj = Intent(mContext, NetflixMovieSeriesDetailActivity::class.java)
            intentj.putExtra("connectionInfoModel", connectionInfoModel)
            intentj.putExtra("media_model", baseModel)
            intentj.putExtra("adapterpos", 0)
            mContext.startActivity(intentj)
        }
    }

    /**
     * Creates the dialog with its RecyclerView and vertical layout. Filling the list is left to
     * MenuLoadTask, which receives the empty list, the context, the recycler and this fragment.
     */
    fun showMenuDialog(context: Context) {
        dialog = Dialog(context, R.style.ThemeDialog)
        dialog.setContentView(R.layout.dialog_menu_selection)
        val menuRecycler = dialog.findViewById<View>(R.id.recycler_sf) as RecyclerView
        menuRecycler.setLayoutManager(LinearLayoutManager(context))
        val menuModels = ArrayList<MenuModel>()
        val menuLoadTask = MenuLoadTask(menuModels, context, menuRecycler, this)
        menuLoadTask.execute()
    }

    fun makeRowWithHeader(items: List<Any>, headerName: String): ListRow {
        // The presenter is chosen from the first item alone, so a mixed list is drawn entirely
        // with the first item's presenter.
        val firstItem = items.firstOrNull()
        Log.e(TAG, "makeRowWithHeader: items[0]  ->" + firstItem?.javaClass.toString())
        // MenuModel gets MenuPresenter, either channel model gets ChannelPresenter, and anything
        // else gets MediaPresenter. That includes an empty list, so the placeholder "No data
        // found" row uses MediaPresenter.
        val adapter: Presenter = if (firstItem is MenuModel) {
            MenuPresenter(this, animateEnabled, verticalGridView, mBrowserViewModel.currentTab.value.toString(), scaleEnabled)
        } else if (firstItem is LiveChannelWithEpgModel || firstItem is LiveChannelModel) {
            ChannelPresenter(this, animateEnabled, verticalGridView, mBrowserViewModel.currentTab.value.toString(), scaleEnabled)
        } else {
            MediaPresenter(this, animateEnabled, verticalGridView, mBrowserViewModel.currentTab.value.toString(), scaleEnabled, null)
        }
        val listRowAdapter = ArrayObjectAdapter(adapter)
        // Items are inserted at index 0 in their given order, and the header text becomes the row
        // title.
        listRowAdapter.addAll(0, items)
        return ListRow(HeaderItem(headerName), listRowAdapter)
    }

    fun openCategory(mContext: Context, connectionInfoModel: ConnectionInfoModel?, stream_type: String, mediaType: MediaType) {
        try {
            // In code mode, the stored login data is parsed from JSON into ModelServerinfo and its
            // ServerInfo is passed to CodeModeCategoryTask. A null connection here makes the !!
            // throw, and the catch below absorbs it.
            if (FetchDataActivity.isCodeMode(connectionInfoModel)) {
                Log.e(TAG, "openCategory: iscodemode:" + FetchDataActivity.isCodeMode(connectionInfoModel))
                val obj1 = connectionInfoModel!!.getCodelogindata()
                val gson = Gson()
                val modelServerinfo = gson.fromJson(obj1, ModelServerinfo::class.java)
                val result: ServerInfo = modelServerinfo.getServerInfo()
                val codeModeCategoryTask = CodeModeCategoryTask(stream_type, result, mContext, connectionInfoModel, this, mediaType)
                codeModeCategoryTask.execute()
            } else if (connectionInfoModel != null && connectionInfoModel.getType() == "portal") {
                val portalCategoryTask = PortalCategoryTask(connectionInfoModel, stream_type, mContext, this, mediaType)
                portalCategoryTask.execute()
            } else {
                val addFragment = CategoryAddFragment(
                    (requireActivity() as DashBoardActivity).connectionInfoModel.getUid(), mediaType,
                    (requireActivity() as DashBoardActivity).connectionInfoModel
                )
                addFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.You_Dialog)
                addFragment.show(requireActivity().supportFragmentManager, "CategoryAddFragment")
            }
        } catch (E: Exception) {
            E.printStackTrace()
        }
    }

    private fun onItemUpdated(item: Any?) {
    }

    private fun refreshContent() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setImageFromResource(imageView: ImageView?, resId: Int) {
        // A null image view is skipped. Otherwise the drawable is loaded with this fragment's
        // context, which requires the fragment to be attached.
        if (imageView != null) {
            imageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), resId))
        }
    }

    private fun openRecordingPlugin() {
        Log.e("ChannelPreviewFragment", "openRecordingpluginwithlist: called")
        // If the plugin is not installed, the else branch opens the settings screen with the
        // recording plugin request, tag 12 and the connection info.
        if (PluginUtils.isAppInstalled(mContext, PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
            val shareIntentList: ArrayList<Intent> = ArrayList<Intent>()
            val pm = mContext.packageManager
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "*/*"
            // Looks up every activity that handles ACTION_SEND, then keeps only those whose
            // package name contains the plugin package constant.
            val allApps = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)
            var m = 0
            val len = allApps.size
            while (m < len) {
                val appInfo: ResolveInfo = allApps.get(m)

                val packageName = appInfo.activityInfo.packageName
                Log.e("ChannelPreviewFragment", "Package Name:$packageName")
                if (packageName.contains(PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Log.e("ChannelPreviewFragment", "openRecordingpluginwithlist: app found")
                    val shareIntent = Intent()
                    shareIntent.setComponent(ComponentName(packageName, appInfo.activityInfo.name))
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "*/*"
                    // Packs the app's theme colours into a ColorModel. It is sent as JSON,
                    // together with the remote config JSON, under "showrecordinglist".
                    val colorModel =
                        ColorModel()
                    colorModel.setUnselected_btn_color(mContext.getResources().getColor(R.color.unselected_btn_color))
                    colorModel.setUnselected_categoryList(mContext.getResources().getColor(R.color.unselected_categoryList))
                    colorModel.setSelected_color(mContext.getResources().getColor(R.color.selected_color))
                    colorModel.setFocused_selected_color(mContext.getResources().getColor(R.color.focused_selected_color))
                    colorModel.setSelected_categoryList(mContext.getResources().getColor(R.color.selected_categoryList))
                    colorModel.setSecondary_text_color(
                        mContext.getResources().getColor(R.color.secondary_text_color)
                    )
                    colorModel.setColor_dialog_bg(mContext.getResources().getColor(R.color.color_dialog_bg))
                    colorModel.setTab_selected(mContext.getResources().getColor(R.color.tab_selected))
                    colorModel.setFocused_color(mContext.getResources().getColor(R.color.focused_color))
                    //Convert model to json
                    val gson = Gson()
                    val json = gson.toJson(colorModel)
                    val model = gson.toJson(remoteConfigModel)
                    val bundle = Bundle()
                    bundle.putString("colorModelforrecording", json)
                    bundle.putString("remoteConfigModelforrecording", model)
                    bundle.putString("reqtype", "showrecordinglist")
                    bundle.putString(
                            "currently_selected_background_image",
                            PluginConstants.SELECTED_BACKGROUND_IMAGE
                    )
                    shareIntent.putExtra("showrecordinglist", bundle)
                    shareIntent.putExtra("pkgname", mContext.getPackageName())
                    shareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected())
                    shareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath())
                    // Restricts the intent to the matched package, so the explicit component and
                    // package agree.
                    shareIntent.setPackage(packageName)
                    shareIntentList.add(shareIntent)
                }
                // This check sits inside the loop, so it runs after every handler. For handlers
                // [X, plugin, Y], step 0 prints "Do not Have Intent", step 1 removes the plugin
                // intent and launches the chooser with it, and step 2 prints again.
                if (shareIntentList.isEmpty()) {
                    println("Do not Have Intent")
                } else {
                    //puts the intentList in your top level intent.
                    val chooserIntent = Intent.createChooser(
                        shareIntentList.removeAt(0),
                        "Choose app to share"
                    )
                    chooserIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        shareIntentList.toTypedArray<Parcelable>()
                    )
                    mContext.startActivity(chooserIntent)
                }
                m++
            }
        } else {
            // Sends the user to the settings screen with the recording plugin request and tag 12.
            val intent = Intent(mContext, SettingsFragmentActivity::class.java)
            intent.putExtra("req_name", PluginStrings.REQ_RECORDING_PLUGIN)
            intent.putExtra("req_tag", 12)
            intent.putExtra("reqfor", "Recording Plugin")
            intent.putExtra("connectionInfoModel", connectionInfoModel)
            mContext.startActivity(intent)
        }
    }

    /**
     * Builds a row from the group's payload and name, with the presenter chosen in
     * makeRowWithHeader.
     */
    fun toRow(group: HomeContentGroup): ListRow {
        val payload = group.getPayLoad()
        return makeRowWithHeader(payload, group.getName())
    }


    inner class ItemClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            Log.e(TAG, "onItemClicked: $item")
            // Menu cards dispatch on getMenuConstant(). Constants not listed here do nothing.
            if (item is MenuModel) {
                when (item.getMenuConstant()) {
                    // 1 opens universal search, 8 universal history and 9 universal favourites.
                    // All three use the same activity and differ only in the "media_type" extra.
                    1 -> {
                        val universal_history = Intent(mContext, UniversalSearchHistoryLiveActivity::class.java)
                        universal_history.putExtra("connectionInfoModel", connectionInfoModel)
                        universal_history.putExtra("media_type", "universal_search")
                        mContext.startActivity(universal_history)
                    }
                    2 -> {
                        openSearchOrCategory("live")
                    }
                    // 3 opens the category list in EPG mode. 2, 4 and 5 go through
                    // openSearchOrCategory with "live", "movie" and "series".
                    3 -> {
                        val intent = Intent(mContext, CategoryListActivity::class.java)
                        intent.putExtra("connectionInfoModel", connectionInfoModel)
                        intent.putExtra("media_type", "epg")
                        mContext.startActivity(intent)
                    }
                    4 -> {
                        openSearchOrCategory("movie")
                    }
                    5 -> {
                        openSearchOrCategory("series")
                    }
                    // 101 shows the menu add/remove dialog through the activity's fragment
                    // manager.
                    101 -> {
                        val fragment = MenuAddRemoveFragment()
                        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.You_Dialog)
                        fragment.show(requireActivity().supportFragmentManager, "MenuAddRemoveFragment")
                    }
                    7 -> {
                        // A non-subscribed user gets the rewarded-unlock dialog only when a
                        // rewarded ad exists, in-app subscription is enabled and the ad is ready.
                        // In every other case the VPN check below decides.
                        val isSubscribed = remoteConfigModel.isIs_subscribed()
                        if (!isSubscribed && mContext.rewardedAd != null && mContext.appConfig.getSub_in_app_status() && PluginUtils.isRewardedAdReady(mContext.rewardedAd)) {
                            PluginUtils.showRewardedUnlockDialog(
                                mContext,
                                mContext.getString(R.string.str_rewarded_unlock_vpn_header),
                                mContext.getString(R.string.str_rewarded_unlock_vpn_text),
                                mContext.rewardedAd
                            )
                        } else {
                            // Opens VPN settings with request tag 19 when the remote config allows
                            // VPN. Otherwise it shows the no-permission toast.
                            if (remoteConfigModel.isIs_vpn_on()) {
                                val intent = Intent(mContext, SettingsFragmentActivity::class.java)
                                intent.putExtra("connectionInfoModel", connectionInfoModel)
                                intent.putExtra("req_name", AppConstants.SETTINGS_VPN)
                                intent.putExtra("req_tag", 19)
                                mContext.startActivity(intent)
                            } else {
                                Toast.makeText(
                                    mContext,
                                    mContext.resources.getString(R.string.no_permission),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                    8 -> {
                        val universal_history = Intent(
                            mContext,
                            UniversalSearchHistoryLiveActivity::class.java
                        )
                        universal_history.putExtra("connectionInfoModel", connectionInfoModel)
                        universal_history.putExtra("media_type", "universal_history")
                        mContext.startActivity(universal_history)
                    }
                    9 -> {
                        val universal_history = Intent(
                            mContext,
                            UniversalSearchHistoryLiveActivity::class.java
                        )
                        universal_history.putExtra("connectionInfoModel", connectionInfoModel)
                        universal_history.putExtra("media_type", "universal_favourite")
                        mContext.startActivity(universal_history)
                    }
                    10 -> {
                        // 10 is handed off entirely to UtilMethods.handleMenuOption with the
                        // remote config and connection.
                        UtilMethods.handleMenuOption(
                            remoteConfigModel,
                            mContext, connectionInfoModel
                        )
                    }
                    11 -> {
                        // 11 opens the category list in catch-up mode only if
                        // UtilMethods.isCatchUpAllowed accepts the remote config. Otherwise it
                        // shows the no-permission toast.
                        if (UtilMethods.isCatchUpAllowed(remoteConfigModel)) {
                            val intent = Intent(mContext, CategoryListActivity::class.java)
                            intent.putExtra("connectionInfoModel", connectionInfoModel)
                            intent.putExtra("media_type", "catch_up")
                            mContext.startActivity(intent)
                        } else {
                            Toast.makeText(
                                mContext,
                                mContext.resources.getString(R.string.no_permission),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    12 -> {
                        // 12 first logs the available share targets, then opens the recording
                        // plugin or its settings page.
                        checkPlugin()
                        openRecordingPlugin()
                    }
                    13 -> {
                        // 13 opens the multi-screen activity with the current connection.
                        val multiScreen = Intent(mContext, MultiScreenActivity::class.java)
                        multiScreen.putExtra("connectionInfoModel", connectionInfoModel)
                        mContext.startActivity(multiScreen)
                    }
                }
            } else if (item is LiveChannelWithEpgModel) {
                // A channel named "+" is the add-channel card and opens category selection for
                // "live" instead of playback.
                if (item.getLiveTVModel().getName() == "+") {
                    openCategory(
                        requireActivity(),
                        (requireActivity() as DashBoardActivity).connectionInfoModel,
                        "live", MediaType.CHANNEL
                    )
                } else {
                    // Starts full-screen live playback, passing the channel as a Parcelable and
                    // its category name as the current group.
                    val intent = Intent(mContext, LiveTVActivity::class.java)
                    intent.putExtra("media_type", "live_fullscreen")
                    intent.putExtra(
                        "connectionInfoModel",
                        (requireActivity() as DashBoardActivity).connectionInfoModel
                    )
                    intent.putExtra("currentPlayingChannel", item as Parcelable)
                    intent.putExtra(
                        "currentlySelectedGroupName",
                        item.getLiveTVModel().getCategory_name()
                    )
                    mContext.startActivity(intent)
                }
            } else if (item is LiveChannelModel) {
                // Same "+" rule and full-screen playback for plain LiveChannelModel items.
                if (item.getName() == "+") {
                    openCategory(
                        requireActivity(),
                        (requireActivity() as DashBoardActivity).connectionInfoModel,
                        "live", MediaType.CHANNEL
                    )
                } else {
                    val intent = Intent(mContext, LiveTVActivity::class.java)
                    intent.putExtra("media_type", "live_fullscreen")
                    intent.putExtra(
                        "connectionInfoModel",
                        (requireActivity() as DashBoardActivity).connectionInfoModel
                    )
                    intent.putExtra("currentPlayingChannel", item as Parcelable)
                    intent.putExtra("currentlySelectedGroupName", item.getCategory_name())
                    mContext.startActivity(intent)
                }
            } else if (item is VodModel) {
                Log.e(TAG, "onItemClicked: name  VodModel=" + item.getName())
                // A movie named "+" opens category selection for "movie". Any other movie goes
                // through openItemDetails and its parental check.
                if (item.getName() == "+") {
                    openCategory(
                        requireActivity(),
                        (requireActivity() as DashBoardActivity).connectionInfoModel,
                        "movie", MediaType.VOD
                    )
                } else {
                    openItemDetails(
                        requireContext(),
                        (requireActivity() as DashBoardActivity).connectionInfoModel,
                        item as BaseModel
                    )
                }
            } else if (item is SeriesModel) {
                Log.e(TAG, "onItemClicked: name  SeriesModel=" + item.getName())
                // A series named "+" opens category selection for "series" with MediaType.SHOW.
                // Any other series goes through openItemDetails.
                if (item.getName() == "+") {
                    openCategory(
                        requireActivity(),
                        (requireActivity() as DashBoardActivity).connectionInfoModel,
                        "series", MediaType.SHOW
                    )
                } else {
                    openItemDetails(
                        requireContext(),
                        (requireActivity() as DashBoardActivity).connectionInfoModel,
                        item as BaseModel
                    )
                }
            }
        }
    }

    inner class ItemSelectedListener : OnItemViewSelectedListener {
        @SuppressLint("RestrictedApi")
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            // The previous preview is stopped and the focused holder and item are stored before
            // anything else, so previewRunnable always sees the newest selection.
            channelCardView?.stopPreview()
            mBrowserViewModel.clearPending()
            selectedViewHolder = itemViewHolder
            tempItem = item
            Log.e(TAG, "onItemSelected: item=$item")
            if (item != null) {
                Log.e(TAG, "onItemSelected: it=$item")
                // Reports the item kind to the view model: 0 for menu, 1 for either channel model,
                // 2 for movies and 3 for series. Other types are not reported.
                when (item) {
                    is MenuModel -> {
                        mBrowserViewModel.selectItemType(0)
                    }
                    is LiveChannelWithEpgModel, is LiveChannelModel -> {
                        mBrowserViewModel.selectItemType(1)
                    }
                    is VodModel -> {
                        mBrowserViewModel.selectItemType(2)
                    }
                    is SeriesModel -> {
                        mBrowserViewModel.selectItemType(3)
                    }
                }
                // Assumes the row is a ListRow backed by an ArrayObjectAdapter; any other row type
                // fails this cast.
                val arrayAdapter = (row as ListRow).adapter as ArrayObjectAdapter
                val selectedPosition = arrayAdapter.indexOf(item)
                // Position is one-based with the row size. For example, item index 2 in a 10-item
                // row gives (3, 10) and selectedColumn 3.
                val currentPosition = Pair(selectedPosition + 1, arrayAdapter.size())
                selectedColumn = (row.adapter as ArrayObjectAdapter).indexOf(item) + 1
                mBrowserViewModel.updateSelectedPosition(currentPosition)
                val scrollTarget: View = rowViewHolder.view
                val listRowView = scrollTarget as ListRowView

                // Looks up the holder at adapter position currentPosition.first, if it is bound,
                // and marks it as not recyclable.
                val viewHolder3 = listRowView.gridView
                    .findViewHolderForAdapterPosition(currentPosition.first)
                viewHolder3?.setIsRecyclable(false)
                // Rows with a header record their header index and the item's index as
                // pendingSelection, which scheduleSelectionRestore uses on refresh.
                if (row.headerItem?.name != null) {
                    val name: String = row.headerItem.name
                    pendingSelection = Pair(
                        mRowsAdapter.indexOfHeader(name),
                        mRowsAdapter.indexOfItem(item, row)
                    )
                }

                Log.e(TAG, "onItemSelected:   check +=$item")
                // Every non-null selection is forwarded to the view model after the position
                // bookkeeping.
                mBrowserViewModel.onItemSelected(item)
            }


        }

    }


}
