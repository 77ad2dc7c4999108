/*
 * Shows a season detail's content groups (for example the episodes of each season) as leanback
 * rows, and turns focus and clicks on their cards into view-model updates, previews, playback or
 * navigation. Data flows from the activity-scoped DetailViewModel: observeViewModel feeds its
 * LiveData into loadHomeContent or buildHomeRows, and both turn each group into a ListRow through
 * makeRowWithHeader, which picks a presenter from the type of the first item. ItemSelectedListener
 * records the focused holder and item in shared fields, which refreshTask later reads to start a
 * live preview. ItemClickListener dispatches on the item's type and on menu codes.
 * onActivityCreated must assign the context, connection info, remote config and view model before
 * any observer or listener runs.
 */
package com.ixsalin.iptv.android.fragments.netflix

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ListRowView
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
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
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment
import com.ixsalin.iptv.android.fragments.l19.CategoryAddFragment
import com.ixsalin.iptv.android.fragments.l19.MenuAddRemoveFragment
import com.ixsalin.iptv.android.models.BaseModel
import com.ixsalin.iptv.android.models.ColorModel
import com.ixsalin.iptv.android.models.ConnectionInfoModel
import com.ixsalin.iptv.android.models.HomeContentGroup
import com.ixsalin.iptv.android.models.LiveChannelModel
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel
import com.ixsalin.iptv.android.models.MenuModel
import com.ixsalin.iptv.android.models.PlayerModel
import com.ixsalin.iptv.android.models.RemoteConfigModel
import com.ixsalin.iptv.android.models.SeriesInfoModel
import com.ixsalin.iptv.android.models.SeriesModel
import com.ixsalin.iptv.android.models.VodModel
import com.ixsalin.iptv.android.models.mode_code.ModelServerinfo
import com.ixsalin.iptv.android.models.mode_code.ServerInfo
import com.ixsalin.iptv.android.utils.AppConstants
import com.ixsalin.iptv.android.utils.UtilMethods
import com.watch.it.purple.R
import io.nn.lpop.FragmentAnimatorProvider
import io.nn.lpop.RowsPresenter
import io.nn.lpop.CardPresenter
import io.nn.lpop.ChannelCardView
import io.nn.lpop.ChannelPresenter
import io.nn.lpop.CustomDialogs
import io.nn.lpop.HomeRowsPresenter
import io.nn.lpop.MediaPresenter
import io.nn.lpop.MenuType
import io.nn.lpop.MediaType
import io.nn.lpop.MenuPresenter
import io.nn.lpop.PluginConstants
import io.nn.lpop.PluginStrings
import io.nn.lpop.PluginUtils
import io.nn.lpop.RowsAdapter
import io.nn.lpop.ViewModelFactory
import io.nn.lpop.DetailViewModel
import io.nn.lpop.FragmentAnimator
import java.util.ArrayList

/**
 * Implements the menu, channel, media and card presenter listener interfaces so that
 * makeRowWithHeader can hand this fragment to every presenter it builds.
 */
class NetflixEpisodeRow() : RowsSupportFragment(), MenuPresenter.Listener,
    ChannelPresenter.Listener, MediaPresenter.Listener, CardPresenter.Listener {

    /**
     * Starts with a HomeRowsPresenter, but each loadHomeContent call replaces it with a new
     * RowsAdapter. buildHomeRows and the row-replacing observers always work on whichever adapter
     * is current at that moment.
     */
    private var mRowsAdapter: RowsAdapter = RowsAdapter(HomeRowsPresenter())
    private lateinit var remoteConfigModel: RemoteConfigModel
    lateinit var connectionInfoModel: ConnectionInfoModel
    private var contentReady = false
    /**
     * showRowsAnimated restores currentPosition while this is false, and previousPosition only
     * once it is true.
     */
    private var loaded = false
    var pluginCallback: Any? = null
    private var attached = false
    lateinit var mContext: NetflixMovieSeriesDetailActivity
    lateinit var dialog: Dialog
    /**
     * Set on every focus change by ItemSelectedListener. refreshTask reads it to find the card
     * view that should play a preview.
     */
    var selectedViewHolder: Presenter.ViewHolder? = null
    /**
     * The card whose preview is running, so the next selection can stop it before anything else
     * happens.
     */
    var channelCard: ChannelCardView? = null
    /**
     * Reset and reused as the presenter of the fresh rows adapter that loadHomeContent creates.
     */
    var rowPresenter: RowsPresenter = HomeRowsPresenter()

    /**
     * The focused item, kept alongside selectedViewHolder; refreshTask inspects its type to build
     * the preview URL.
     */
    var selectedItem: Any? = null
    private lateinit var animator: FragmentAnimator
    var pendingAction: () -> Unit = { verticalGridView }
    var pendingItem: Any? = null

    var pendingLoad = false
    /**
     * Bound to the main looper, so runnables posted on it run on the UI thread where card views
     * may be touched.
     */
    var handler = Handler(Looper.getMainLooper())


    var lastSelection: Any? = null

    // Starts the preview of the selected live channel on its card
    var refreshTask: Runnable = Runnable {
        // Nothing is focused yet, so there is no card to preview.
        val holder = selectedViewHolder ?: return@Runnable
        Log.e(TAG, "onItemSelected:  in runnable check +=" + holder.view)
        // Copied into a local val because Kotlin cannot smart-cast a mutable property, and the
        // checks below need tempItem narrowed to a concrete model type.
        val tempItem = selectedItem
        if (holder.view is ChannelCardView && tempItem is LiveChannelWithEpgModel
            && tempItem.liveTVModel.stream_id != null
        ) {
            channelCard = holder.view as ChannelCardView
            // A stream_id that already starts with "http" is used as the full URL. A bare id, such
            // as 1234, is passed with type "live", extension "ts" and the item's TS/M3U8 links to
            // PluginUtils.buildStreamUrl, which uses the current connection info.
            val url = if (tempItem.liveTVModel.stream_id.startsWith("http")) {
                tempItem.liveTVModel.stream_id
            } else {
                PluginUtils.buildStreamUrl(
                    requireContext(),
                    connectionInfoModel,
                    "live",
                    tempItem.liveTVModel.stream_id,
                    "ts",
                    tempItem.liveTVModel.linkTS,
                    tempItem.liveTVModel.linkM3u8
                )
            }
            channelCard?.startPreview(Uri.parse(url))
            // Stops here so the plain LiveChannelModel branch below is not evaluated for an
            // EPG-wrapped channel.
            return@Runnable
        }
        // Same URL rule as above, for channels that come without EPG data.
        if (holder.view is ChannelCardView && tempItem is LiveChannelModel
            && tempItem.stream_id != null
        ) {
            channelCard = holder.view as ChannelCardView
            val url = if (tempItem.stream_id.startsWith("http")) {
                tempItem.stream_id
            } else {
                PluginUtils.buildStreamUrl(
                    requireContext(),
                    connectionInfoModel,
                    "live",
                    tempItem.stream_id,
                    "ts",
                    tempItem.linkTS,
                    tempItem.linkM3u8
                )
            }
            channelCard?.startPreview(Uri.parse(url))
        }
    }

    /**
     * Pair of (row index, cell index) restored by showRowsAnimated before the first load.
     * resetRows sets it back to (0, 0).
     */
    private var currentPosition = 0 to 0
    /**
     * A value of -1 in either half means no selection has been recorded. onItemSelected fills it
     * with (row index found by header, item index in that row).
     */
    private var previousPosition = -1 to -1

    /**
     * When this equals "RECENTLY VIEWED" or "Recently Viewed", updateSelection always focuses cell
     * 0 instead of the requested cell.
     */
    private var categoryName = ""
    private val visibleRowCount = 5



    /**
     * Passed unchanged to every presenter that makeRowWithHeader creates.
     */
    private var enableFocus = true


    /**
     * Also passed to every presenter created in makeRowWithHeader.
     */
    private var enableAnimation = true


    /**
     * Activity-scoped and assigned in onActivityCreated. Reading it earlier throws
     * UninitializedPropertyAccessException, and getEpisodesForSeason and isShowsSelected both
     * depend on it.
     */
    private lateinit var mBrowserViewModel: DetailViewModel
    private var homeGroups: ArrayList<HomeContentGroup> = ArrayList()
    private var allItems: ArrayList<Any> = ArrayList()
    private var sectionTitles: ArrayList<String> = ArrayList()
    private var rowItems: ArrayList<Any> = ArrayList()
    private var rowHeaders: ArrayList<String> = ArrayList()
    /**
     * The row list built most recently. buildHomeRows and loadHomeContent both replace it, and the
     * delayed update in buildHomeRows reads it only when the update runs.
     */
    private var rows: ArrayList<ListRow> = ArrayList()
    private var selectedTab: Int = 0
    private var itemsPerRow = 9
    private var rowPage: Int = 1
    /**
     * Index of the focused card within its row, counted from 1. For example, the third card gives
     * 3, and resetRows sets it back to 1.
     */
    private var focusedIndex = 1


    /**
     * Fixes the set-up order. The host activity must be the detail activity, because the cast
     * below throws otherwise. Listeners are registered before the view model exists, which works
     * because they only fire on later focus or click events.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // connectionInfoModel comes from the host activity here. openCategory's fallback dialog
        // reads this field rather than its own parameter.
        mContext = requireActivity() as NetflixMovieSeriesDetailActivity
        connectionInfoModel = mContext.connectionInfo
        remoteConfigModel = MyApplication.getRemoteConfig()
        refreshState()
        registerListeners()


        // Scopes the view model to the host activity, so other fragments of the same activity see
        // the same LiveData. A null activity raises an exception instead of continuing with no
        // view model.
        mBrowserViewModel = activity?.run {
            ViewModelProviders.of(this, ViewModelFactory.getInstance(this))
                .get(DetailViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        // Runs the pending action only once the view model exists, so the action can rely on it.
        pendingAction()

        // Observers are attached to viewLifecycleOwner, which exists by now because
        // onActivityCreated runs after the view has been created.
        observeViewModel()
        animator = FragmentAnimatorProvider.create()
        // The true flag makes the animator's lifecycle callbacks cover child fragments as well as
        // direct ones.
        activity?.supportFragmentManager?.registerFragmentLifecycleCallbacks(animator, true)
    }

    override fun onResume() {
        super.onResume()
        refreshState()
        // The menu list is refreshed on every resume except while the SHOWS tab is current.
        if (!isShowsSelected()) {
            mBrowserViewModel.refreshMenuList()
        }

    }

    /**
     * Chooses one of three ways to add a category. Code-mode logins parse codelogindata as
     * ModelServerinfo JSON and run CodeModeCategoryTask. Accounts of type "portal" run
     * PortalCategoryTask. Anything else shows CategoryAddFragment. Every exception, including a
     * null model in code mode or malformed JSON, is caught and only printed.
     */
    fun openCategory(
        mContext: Context,
        model: ConnectionInfoModel?,
        stream_type: String,
        mediaType: MediaType
    ) {
        try {
            if (FetchDataActivity.isCodeMode(model)) {
                Log.e(TAG, "openCategory: iscodemode:" + FetchDataActivity.isCodeMode(model))
                val gson = Gson()
                val modelServerinfo = gson.fromJson(
                    model!!.codelogindata,
                    ModelServerinfo::class.java
                )
                val serverInfo: ServerInfo = modelServerinfo.serverInfo
                val codeModeLoadTask =
                    CodeModeCategoryTask(
                        stream_type,
                        serverInfo,
                        mContext,
                        model,
                        this,
                        mediaType
                    )
                codeModeLoadTask.execute()
            } else {
                if (model != null && model.type == "portal") {
                    PortalCategoryTask(
                        model,
                        stream_type,
                        mContext,
                        this, mediaType
                    ).execute()

                } else {
                    // The uid comes from the host activity, and the dialog receives the fragment's
                    // connectionInfoModel field. The inner val shadows the model parameter.
                    requireActivity().let {
                        val currentuid = (it as NetflixMovieSeriesDetailActivity).connectionInfo.uid
                        val model =
                            connectionInfoModel
                        // Create an instance of the fragment
                        val fragment: DialogFragment =
                            CategoryAddFragment(currentuid, mediaType, model)

                        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.You_Dialog)
                        // Show the fragment as a dialog
                        fragment.show(
                            requireActivity().supportFragmentManager, "CategoryAddFragment"
                        )
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun isListEmpty(): Boolean {
        return !ArrayList<Any>().isEmpty()
    }

    /**
     * An account with both username and password first goes through the parental check and then
     * opens the detail activity at adapter position 0. Any other account, including a null one,
     * plays the item directly. A VodModel uses the movie player preference, a SeriesModel uses the
     * series player preference, and any other type uses the default player.
     */
    fun openMediaDetail(
        mContext: Context,
        model: ConnectionInfoModel?,
        baseModel: BaseModel
    ) {
        if (model != null && !TextUtils.isEmpty(model.username) && !TextUtils.isEmpty(model.password)) {
            UtilMethods.logDebug("pac123_", mContext.toString())
            UtilMethods.logDebug(
                "pac123_connectionInfoModel",
                model.toString()
            )
            // Only VodModel and SeriesModel carry a parental flag, so every other BaseModel skips
            // the PIN dialog.
            var isParental = false
            if (baseModel is VodModel) isParental = baseModel.isParental_control
            if (baseModel is SeriesModel) isParental = baseModel.isParental_control
            if (isParental) {
                CustomDialogs.showParentalControlDialog(
                    mContext,
                    ParentalControlDialogCallback(mContext, model, baseModel)
                )
            } else {
                val intent = Intent(mContext, NetflixMovieSeriesDetailActivity::class.java)
                intent.putExtra("connectionInfoModel", model)
                intent.putExtra("media_model", baseModel)
                intent.putExtra("adapterpos", 0)
                mContext.startActivity(intent)
            }
        } else {
            var player = PluginStrings.DEFAULT_PLAYER
            if (baseModel is VodModel) {
                player = MyApplication.getInstance().prefManager.moviePlayer
            } else if (baseModel is SeriesModel) {
                player = MyApplication.getInstance().prefManager.seriesPlayer
            }
            PluginUtils.playMedia(
                mContext,
                model,
                baseModel,
                player,
                null,
                false
            )
        }
    }

    // --- Utility Methods ---
    // Reset rows and selection state
    fun resetRows() {
        // Clears only the titles, headers and built rows. allItems, rowItems and homeGroups stay
        // as they are, and the adapter on screen is left unchanged.
        sectionTitles.clear()
        rowHeaders.clear()
        rows.clear()
        rowPage = 1
        focusedIndex = 1
        categoryName = ""
        selectedTab = 0
        currentPosition = 0 to 0
        previousPosition = -1 to -1
    }

    /**
     * Builds the playback queue for an episode from the content groups, not from the row that was
     * clicked.
     */
    private fun getEpisodesForSeason(episodes: SeriesInfoModel.Episodes): List<BaseModel> {
        val list: ArrayList<HomeContentGroup> = ArrayList()
        val episodes2 = ArrayList<BaseModel>()
        // The !! throws if contentGroups has not yet received a value. Each payload item is then
        // cast to BaseModel, so any other type throws ClassCastException.
        list.addAll(mBrowserViewModel.contentGroups.value!!)
        if (list.isNotEmpty()) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val homeContentGroup = iterator.next()
                // The detail names each group "Season " and the season number, e.g. "Season 2"
                // for season "2". The first matching group wins. No match returns an empty list.
                if (homeContentGroup.name == "Season ${episodes.season}") {
                    for (ss in homeContentGroup.payLoad) {
                        episodes2.add(ss as BaseModel)
                    }
                    return episodes2
                }
            }
        }
        return episodes2
    }

    fun setDrawableIcon(imageView: ImageView?, drawableResId: Int) {
        imageView?.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), drawableResId)
        )
    }

    /**
     * Returns the position of the first Episodes entry whose title equals the clicked item's
     * title. For example, the titles [E1, E2, E3] with E2 clicked give 1. Entries of other types
     * still count toward the index. If nothing matches, the result is 0, so playback starts at the
     * queue's head.
     */
    private fun indexOfEpisode(model: List<BaseModel>, item: SeriesInfoModel.Episodes): Int {
        for ((index, baseModel) in model.withIndex()) {
            if (baseModel is SeriesInfoModel.Episodes) {
                if (baseModel.title == item.title) {
                    return index
                }
            }
        }
        return 0
    }

    // --- Item Selection/Click Logic ---
    inner class ItemSelectedListener : OnItemViewSelectedListener {
        @SuppressLint("RestrictedApi")
        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            if (channelCard != null) {
                channelCard?.stopPreview()
            }
            mBrowserViewModel.clearPending()
            selectedViewHolder = itemViewHolder
            selectedItem = item
            Log.e(TAG, "onItemSelected: item=$item")
            item?.let {
                Log.e(TAG, "onItemSelected: it=$it")
                // Type codes sent to the view model: 0 for menu entries, 1 for either live channel
                // model, 2 for VOD, and 3 for series. Episodes and any other type send no code.
                when (it) {
                    is MenuModel -> mBrowserViewModel.selectItemType(0)
                    is LiveChannelWithEpgModel, is LiveChannelModel -> mBrowserViewModel.selectItemType(1)
                    is VodModel -> mBrowserViewModel.selectItemType(2)
                    is SeriesModel -> mBrowserViewModel.selectItemType(3)
                }
                // The vertical grid's selected row index is reported as the selected season. This
                // assumes the rows appear in season order.
                verticalGridView?.let { gridView ->
                    Log.e(
                        TAG,
                        "onItemSelected: called verticalGridView->" + gridView.selectedPosition
                    )
                    mBrowserViewModel.setSelectedSeason(gridView.selectedPosition)
                }
                // Every row built by makeRowWithHeader is a ListRow backed by an
                // ArrayObjectAdapter. A row of any other kind would throw here.
                val listRow = row as ListRow
                val rowAdapter = listRow.adapter as ArrayObjectAdapter
                // First is the 1-based index and second is the row size. For example, the fourth
                // of twelve cards gives (4, 12). An item not found gives indexOf -1, and therefore
                // 0.
                val position = Pair(rowAdapter.indexOf(it) + 1, rowAdapter.size())
                focusedIndex = (listRow.adapter as ArrayObjectAdapter).indexOf(it) + 1
                mBrowserViewModel.updateSelectedPosition(position)
                // Keep the selected card's view holder from being recycled
                (rowViewHolder.view as ListRowView).gridView
                    .findViewHolderForAdapterPosition(position.first)
                    ?.setIsRecyclable(false)
                // Only rows with a named header update previousPosition, which is what
                // showRowsAnimated later restores once the rows are loaded.
                listRow.headerItem?.name?.let {
                    val rowHeader = listRow.headerItem.name
                    val rowIndex = mRowsAdapter.indexOfHeader(rowHeader)
                    previousPosition = Pair(rowIndex, mRowsAdapter.indexOfItem(item, row))
                }
                Log.e(TAG, "onItemSelected:   check +=$it")
                mBrowserViewModel.onItemSelected(it)
            }
        }
    }

    /**
     * Dispatches on the item's type. Menu entries go by menuConstant, cards named "+" open
     * category adding for their media type, channels open full-screen live TV, VOD and series open
     * their detail, and episodes play their season as a queue.
     */
    inner class ItemClickListener : OnItemViewClickedListener {
        override
        fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            Log.e(TAG, "onItemClicked: $item")
            if (item is MenuModel) {
                // Menu codes: 1 search, 2 live, 3 EPG, 4 movies, 5 series, 101 menu editing, 7
                // VPN, 8 history, 9 favourites, 10 a helper option, 11 catch-up, 12 recordings and
                // 13 multi-screen. Any other code does nothing.
                when (item.menuConstant) {
                    1 -> {
                        val intent = Intent(mContext, UniversalSearchHistoryLiveActivity::class.java)
                        intent.putExtra("connectionInfoModel", connectionInfoModel)
                        intent.putExtra("media_type", "universal_search")
                        startActivity(intent)
                    }

                    2 -> updateContentType("live")

                    3 -> {
                        val intent = Intent(mContext, CategoryListActivity::class.java)
                        intent.putExtra("connectionInfoModel", connectionInfoModel)
                        intent.putExtra("media_type", "epg")
                        startActivity(intent)
                    }

                    4 -> updateContentType("movie")

                    5 -> updateContentType("series")

                    101 -> {
                        val fragment: DialogFragment = MenuAddRemoveFragment()
                        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.You_Dialog)
                        fragment.show(
                            requireActivity().supportFragmentManager,
                            "MenuAddRemoveFragment"
                        )
                    }

                    7 -> {
                        // The rewarded unlock dialog appears only for an unsubscribed user with
                        // in-app subscription enabled and a rewarded ad that exists and is ready.
                        // Otherwise the VPN settings open if VPN is enabled in remote config, and
                        // if not, a no-permission toast is shown.
                        if (!remoteConfigModel.isIs_subscribed && mContext.rewardedAd != null
                            && remoteConfigModel.sub_in_app_status
                            && PluginUtils.isRewardedAdReady(mContext.rewardedAd)
                        ) {
                            PluginUtils.showRewardedUnlockDialog(
                                mContext,
                                mContext.getString(R.string.str_rewarded_unlock_vpn_header),
                                mContext.getString(R.string.str_rewarded_unlock_vpn_text),
                                mContext.rewardedAd
                            )
                        } else if (remoteConfigModel.isIs_vpn_on) {
                            val intent = Intent(mContext, SettingsFragmentActivity::class.java)
                            intent.putExtra("connectionInfoModel", connectionInfoModel)
                            intent.putExtra("req_name", AppConstants.SETTINGS_VPN)
                            intent.putExtra("req_tag", 19)
                            startActivity(intent)
                        } else {
                            Toast.makeText(
                                mContext,
                                mContext.resources.getString(R.string.no_permission),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    8 -> {
                        val intent = Intent(mContext, UniversalSearchHistoryLiveActivity::class.java)
                        intent.putExtra("connectionInfoModel", connectionInfoModel)
                        intent.putExtra("media_type", "universal_history")
                        startActivity(intent)
                    }

                    9 -> {
                        val intent = Intent(mContext, UniversalSearchHistoryLiveActivity::class.java)
                        intent.putExtra("connectionInfoModel", connectionInfoModel)
                        intent.putExtra("media_type", "universal_favourite")
                        startActivity(intent)
                    }

                    10 -> UtilMethods.handleMenuOption(remoteConfigModel, mContext, connectionInfoModel)

                    11 -> {
                        if (UtilMethods.isCatchUpAllowed(remoteConfigModel)) {
                            val intent = Intent(mContext, CategoryListActivity::class.java)
                            intent.putExtra("connectionInfoModel", connectionInfoModel)
                            intent.putExtra("media_type", "catch_up")
                            startActivity(intent)
                        } else {
                            Toast.makeText(
                                mContext,
                                mContext.resources.getString(R.string.no_permission),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    12 -> {
                        // Only logs the share targets found. openRecordingPluginList then performs
                        // the actual lookup itself.
                        checkPluginActivities()
                        openRecordingPluginList()
                    }

                    13 -> {
                        val intent = Intent(mContext, MultiScreenActivity::class.java)
                        intent.putExtra("connectionInfoModel", connectionInfoModel)
                        startActivity(intent)
                    }

                    else -> {}
                }
            } else if (item is LiveChannelWithEpgModel) {
                // A card named "+" is the placeholder for adding a category, so it opens the live
                // category flow instead of playing.
                if (item.liveTVModel.name == "+") {
                    openCategory(
                        requireActivity(),
                        connectionInfoModel,
                        "live",
                        MediaType.CHANNEL
                    )
                } else {
                    val intent = Intent(requireActivity(), LiveTVActivity::class.java)
                    intent.putExtra("media_type", "live_fullscreen")
                    intent.putExtra(
                        "connectionInfoModel",
                        connectionInfoModel
                    )
                    // The channel is passed as a Parcelable extra together with its category name,
                    // so the live screen can open on the same group.
                    intent.putExtra("currentPlayingChannel", item as Parcelable)
                    intent.putExtra("currentlySelectedGroupName", item.liveTVModel.category_name)
                    requireActivity().startActivity(intent)
                }
            } else if (item is LiveChannelModel) {
                if (item.name == "+") {
                    openCategory(
                        requireActivity(),
                        connectionInfoModel,
                        "live",
                        MediaType.CHANNEL
                    )
                } else {
                    val intent = Intent(requireActivity(), LiveTVActivity::class.java)
                    intent.putExtra("media_type", "live_fullscreen")
                    intent.putExtra(
                        "connectionInfoModel",
                        connectionInfoModel
                    )
                    intent.putExtra("currentPlayingChannel", item as Parcelable)
                    intent.putExtra("currentlySelectedGroupName", item.category_name)
                    requireActivity().startActivity(intent)
                }
            } else if (item is VodModel) {
                Log.e(TAG, "onItemClicked: name  VodModel=" + item.name)
                if (item.name == "+") {
                    openCategory(
                        requireActivity(),
                        connectionInfoModel,
                        "movie",
                        MediaType.VOD
                    )
                } else {
                    openMediaDetail(
                        requireContext(),
                        connectionInfoModel,
                        item
                    )
                }
            } else if (item is SeriesModel) {
                Log.e(TAG, "onItemClicked: name  SeriesModel=" + item.name)
                if (item.name == "+") {
                    openCategory(
                        requireActivity(),
                        connectionInfoModel,
                        "series",
                        MediaType.SHOW
                    )
                } else {
                    openMediaDetail(
                        requireContext(),
                        connectionInfoModel,
                        item
                    )
                }
            } else if (item is SeriesInfoModel.Episodes) {
                val player = MyApplication.getInstance().prefManager.seriesPlayer
                // The queue is the whole season whose group name matches the episode's season. If
                // no group matches, the list is empty and the index is 0.
                val list = getEpisodesForSeason(item)
                val index = indexOfEpisode(list, item)
                PluginUtils.playQueue(
                    mContext,
                    connectionInfoModel,
                    list,
                    index,
                    player,
                    null
                )
            }
        }
    }

    /**
     * Called from onActivityCreated before the view model is assigned. Both listeners reach the
     * view model only when an event arrives.
     */
    fun registerListeners() {
        onItemViewSelectedListener = ItemSelectedListener()
        onItemViewClickedListener = ItemClickListener()
    }

    fun isRowsEmpty(): Boolean {
        return !ArrayList<ListRow>().isEmpty()
    }

    // Builds one row per content group and swaps them into the rows adapter
    private fun buildHomeRows(groups: List<HomeContentGroup>) {
        val rows = ArrayList<ListRow>()

        groups.forEach { group ->
            val listRow = makeRowForGroup(group)
            rows.add(listRow)
        }

        // An empty group list still yields one empty row headed "No Data Available", so the screen
        // never ends up with zero rows.
        this.rows = if (rows.isEmpty()) {
            ArrayList(
                listOf(
                    makeRowWithHeader(
                        listOf(),
                        "No Data Available"
                    )
                )
            )
        } else rows


        // This local handler shadows the field. The update runs 500 ms later on the main thread,
        // and the posted block reads this.rows when it runs, so a newer build made within that
        // delay is the one that gets shown.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            {
                val oldSize = mRowsAdapter.size()
                mRowsAdapter.updateRows(this.rows, oldSize)
                adapter = mRowsAdapter
            }, 500
        )
    }

    /**
     * Updates the selected position and focuses on the specified cell.
     *
     * @param index The row index of the item to select.
     * @param cell The index of the cell within the row to focus.
     */
    fun updateSelection(index: Int, cell: Int) {
        // Negative row indexes are ignored, which covers the -1 used as the "no selection" value.
        // Both branches jump to the row without smooth scrolling and only choose the cell inside
        // it.
        if (index < 0) return
        if (categoryName.isNotBlank() &&
            (categoryName == "RECENTLY VIEWED" || categoryName == "Recently Viewed")
        ) {
            val selectedPos = ListRowPresenter.SelectItemViewHolderTask(0)
            selectedPos.setSmoothScroll(false)
            setSelectedPosition(
                index,
                false, selectedPos
            )
        } else {

            val selectedPos = ListRowPresenter.SelectItemViewHolderTask(cell)
            selectedPos.setSmoothScroll(false)
            setSelectedPosition(
                index,
                false, selectedPos
            )
        }
    }

    /**
     * Each rows-related LiveData has its own handler. Full-list updates rebuild all rows,
     * firstRow, secondRow and thirdRow replace a single row in place, and the focus and selection
     * streams move the grid.
     */
    private fun observeViewModel() {
        mBrowserViewModel.homeContentRefresh.observe(viewLifecycleOwner) { list ->
            val isOnline = context?.let { UtilMethods.isInternetAvailable(it) } ?: false
            mBrowserViewModel.clearPending()
            if (isOnline) {
                loadHomeContent(list)
            } else {
                loadHomeContent(emptyList())
            }
        }
        mBrowserViewModel.homeContentRefresh.observe(viewLifecycleOwner) { channels ->
            val isOnline = context?.let { UtilMethods.isInternetAvailable(it) } ?: false
            mBrowserViewModel.clearPending()
            if (isOnline) {
                loadHomeContent(channels)
            } else {
                loadHomeContent(emptyList())
            }
        }

        // Replaces row 0 with the first group of the emitted list. An empty list throws
        // IndexOutOfBoundsException, and any further groups are ignored.
        mBrowserViewModel.firstRow.observe(viewLifecycleOwner) {
            mRowsAdapter.replace(
                0,
                makeRowWithHeader(it[0].payLoad, it[0].name)
            )
        }

        mBrowserViewModel.firstRowUpdate.observe(viewLifecycleOwner) {
            context?.let { context -> UtilMethods.isInternetAvailable(context) }
            mBrowserViewModel.clearPending()
            mRowsAdapter.replace(
                0,
                makeRowWithHeader(it[0].payLoad, it[0].name)
            )
        }


        // Works like firstRow, but targets row 1. The current rows adapter must already contain at
        // least two rows.
        mBrowserViewModel.secondRow.observe(viewLifecycleOwner) {
            mRowsAdapter.replace(
                1,
                makeRowWithHeader(it[0].payLoad, it[0].name)
            )
        }
        // Targets row 2, so the adapter needs at least three rows.
        mBrowserViewModel.thirdRow.observe(viewLifecycleOwner) {
            mRowsAdapter.replace(
                2, makeRowWithHeader(it[0].payLoad, it[0].name)
            )
        }


        mBrowserViewModel.homeContent.observe(viewLifecycleOwner) { list ->
            val isOnline = context?.let { UtilMethods.isInternetAvailable(it) } ?: false
            mBrowserViewModel.clearPending()
            if (isOnline) {
                loadHomeContent(list)
            } else {
                loadHomeContent(emptyList())
            }
        }
        // contentGroups drives both the delayed row rebuild and the episode queue built in
        // getEpisodesForSeason.
        mBrowserViewModel.contentGroups.observe(viewLifecycleOwner) {
            buildHomeRows(it)
        }
        mBrowserViewModel.focusFirstRow.observe(viewLifecycleOwner) {
            if (it) {
                val gridView = verticalGridView
                // Focuses the first card only when row 0's holder is already laid out. Otherwise
                // nothing happens.
                if (gridView != null && gridView.findViewHolderForAdapterPosition(0) != null) {
                    val rowView = findRowViewHolderByPosition(0).view as ListRowView
                    val horizontalGridView: HorizontalGridView = rowView.gridView
                    horizontalGridView.setSelectedPosition(0)
                    horizontalGridView.setSelectedPositionSmooth(0, null)
                    horizontalGridView.requestFocus()
                }
            }
        }
        // Scrolls back to the top only when the view model's current type is HOME.
        mBrowserViewModel.resetSelection.observe(viewLifecycleOwner) {
            mBrowserViewModel.clearPending()
            if (mBrowserViewModel.currentType == MenuType.HOME.type) {
                val selectedPos = ListRowPresenter.SelectItemViewHolderTask(0)
                selectedPos.setSmoothScroll(true)
                setSelectedPosition(0, false, selectedPos)
            }
        }

        // Tab changes are forwarded only while the SHOWS tab is current.
        mBrowserViewModel.selectedTab.observe(viewLifecycleOwner) {
            if (it != null && isShowsSelected()) {
                onTabChanged(it)
            }
        }
        mBrowserViewModel.rowPosition.observe(viewLifecycleOwner) {
            verticalGridView.setSelectedPosition(it)
            verticalGridView.requestFocus()
        }
    }

    // Sets the rows adapter once the enter animation ends and restores the selection
    fun showRowsAnimated() {
        val onAnimationEnd: () -> Unit = {
            adapter = mRowsAdapter
            if (!loaded) {
                // Before the first load, the stored currentPosition, by default (0, 0), is
                // restored. After loading, previousPosition, for example (2, 4), moves focus to
                // row 2, cell 4 as long as neither half is -1.
                val (index, cell) = currentPosition
                updateSelection(index, cell)
            }
            if (previousPosition.first != -1 && previousPosition.second != -1 && loaded) {
                val (index, cell) = previousPosition
                updateSelection(index, cell)
            }
        }
        animator.animate(view, onAnimationEnd, ANIMATION_DURATION_MS)
    }

    /**
     * A non-empty input drops empty groups and builds one row per remaining group. For example, A
     * with three items and B with none gives only row A. If every group is empty, one empty row
     * headed "No data found" is shown. A null or empty input gives no rows at all.
     */
    private fun loadHomeContent(list: List<HomeContentGroup>?) {
        Log.e(TAG, "loadContentHome:called ")
        rows = if (!list.isNullOrEmpty()) {
            list.filter { it.isNotEmpty() }
                .mapTo(ArrayList()) { makeRowForGroup(it) }
                .takeIf { it.isNotEmpty() }
                ?: arrayListOf(makeRowWithHeader(emptyList(), "No data found"))
        } else {
            ArrayList()
        }
        // A new rows adapter is created around the reset rowPresenter on each call, so the
        // row-replacing observers afterwards act on this adapter, not the previous one.
        val basePresenter = rowPresenter
        basePresenter.reset()
        val presenter = basePresenter as Presenter
        mRowsAdapter = RowsAdapter(presenter)
        mRowsAdapter.setRows(rows)
        mBrowserViewModel.clearPending()
        showRowsAnimated()
    }

    /**
     * Compares the view model's current tab value with MenuType.SHOWS, so a null value counts as
     * not selected.
     */
    fun isShowsSelected(): Boolean = mBrowserViewModel.currentTab.value == MenuType.SHOWS

    fun refreshState() {
    }

    fun onTabChanged(selectedTabNo: Int?) {
    }

    fun makeRowForGroup(group: HomeContentGroup): ListRow {
        return makeRowWithHeader(group.payLoad, group.name)
    }

    /**
     * The presenter depends only on the first item's type, so a row is assumed to hold a single
     * type. Episodes get a MediaPresenter that also receives this fragment as its last argument.
     * Any other type, and an empty list, gets a MediaPresenter with null in that place.
     */
    fun makeRowWithHeader(
        vodList: List<Any>,
        header: String
    ): ListRow {

        // Convert the items into an ArrayObjectAdapter
        Log.e(TAG, "makeRowWithHeader episode: ${vodList.size}  name:$header")
        val first = vodList.firstOrNull()
        val adapter: Presenter = when {
            first is MenuModel -> {
                MenuPresenter(
                    this,
                    enableFocus, verticalGridView,
                    mBrowserViewModel.currentTab.value.toString(),
                    enableAnimation
                )
            }

            first is LiveChannelWithEpgModel ||
                    first is LiveChannelModel -> {
                ChannelPresenter(
                    this,
                    enableFocus, verticalGridView,
                    mBrowserViewModel.currentTab.value.toString(),
                    enableAnimation
                )
            }

            first is SeriesInfoModel.Episodes -> {
                MediaPresenter(
                    this,
                    enableFocus, verticalGridView,
                    mBrowserViewModel.currentTab.value.toString(),
                    enableAnimation, this
                )
            }

            else -> {
                MediaPresenter(
                    this,
                    enableFocus, verticalGridView,
                    mBrowserViewModel.currentTab.value.toString(),
                    enableAnimation, null
                )
            }
        }
        val listRowAdapter = ArrayObjectAdapter(adapter)
        // The items are inserted at position 0 of a new adapter, so the row keeps the order of
        // vodList.
        listRowAdapter.addAll(0, vodList)
        val headerItem = HeaderItem(header)
        return ListRow(headerItem, listRowAdapter)
    }

    private fun checkPluginActivities() {
        val packageManager = mContext.packageManager
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "*/*"

        val resInfos = packageManager.queryIntentActivities(
            shareIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        for (resolveInfo in resInfos) {
            Log.e("ChannelPreviewFragment", "checkplugin: activities:" + resolveInfo.activityInfo.packageName)
            Log.e("ChannelPreviewFragment", "checkplugin: activityInfo:" + resolveInfo.activityInfo.name)
        }
    }

    /**
     * When the recording plugin is installed, builds one explicit ACTION_SEND intent for each
     * matching share activity, passing the app's colours and remote config as JSON. When it is not
     * installed, opens the settings screen with req_tag 12 for the plugin instead.
     */
    private fun openRecordingPluginList() {
        Log.e("ChannelPreviewFragment", "openRecordingpluginwithlist: called")
        if (PluginUtils.isAppInstalled(mContext, PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
            val targetedShareIntents: MutableList<Intent> = ArrayList()
            val packageManager = mContext.packageManager
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "*/*"
            val resInfos = packageManager.queryIntentActivities(
                shareIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
            for (resolveInfo in resInfos) {
                val packageName = resolveInfo.activityInfo.packageName
                Log.e("ChannelPreviewFragment", "Package Name:$packageName")
                // Package names are matched by prefix, so any package whose name starts with the
                // plugin's package name is offered.
                if (packageName.startsWith(PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Log.e("ChannelPreviewFragment", "openRecordingpluginwithlist: app found")
                    val intent = Intent()
                    intent.component = ComponentName(
                        packageName,
                        resolveInfo.activityInfo.name
                    )
                    intent.action = Intent.ACTION_SEND
                    intent.type = "*/*"
                    // The plugin receives these colours as JSON so that its recording list can use
                    // this app's palette.
                    val colorModel = ColorModel()
                    colorModel.unselected_btn_color =
                        mContext.resources.getColor(R.color.unselected_btn_color)
                    colorModel.unselected_categoryList =
                        mContext.resources.getColor(R.color.unselected_categoryList)
                    colorModel.selected_color = mContext.resources.getColor(R.color.selected_color)
                    colorModel.focused_selected_color =
                        mContext.resources.getColor(R.color.focused_selected_color)
                    colorModel.selected_categoryList =
                        mContext.resources.getColor(R.color.selected_categoryList)
                    colorModel.secondary_text_color =
                        mContext.resources.getColor(R.color.secondary_text_color)
                    colorModel.color_dialog_bg = mContext.resources.getColor(R.color.color_dialog_bg)
                    colorModel.tab_selected = mContext.resources.getColor(R.color.tab_selected)
                    colorModel.focused_color = mContext.resources.getColor(R.color.focused_color)
                    val gson = Gson()
                    val colorModelString = gson.toJson(colorModel)
                    val remoteConfigModelString = gson.toJson(remoteConfigModel)
                    val bundle = Bundle()
                    bundle.putString("colorModelforrecording", colorModelString)
                    bundle.putString("remoteConfigModelforrecording", remoteConfigModelString)
                    bundle.putString("reqtype", "showrecordinglist")
                    bundle.putString(
                        "currently_selected_background_image",
                        PluginConstants.SELECTED_BACKGROUND_IMAGE
                    )
                    intent.putExtra("showrecordinglist", bundle)
                    intent.putExtra("pkgname", mContext.packageName)
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected())
                    intent.putExtra(
                        "path",
                        MyApplication.getInstance().prefManager.recordingPath
                    )
                    intent.setPackage(packageName)
                    targetedShareIntents.add(intent)
                }
            }
            // With no matching activity, the method only prints a message and starts nothing.
            if (targetedShareIntents.isEmpty()) {
                println("Do not Have Intent")
            } else {
                // The first intent becomes the chooser's target, and the remaining ones are added
                // as initial intents, so every match is offered exactly once.
                val chooserIntent = Intent.createChooser(
                    targetedShareIntents.removeAt(0),
                    "Choose app to share"
                )
                chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toTypedArray<Intent>() as Array<out Parcelable>
                )
                mContext.startActivity(chooserIntent)
            }
        } else {
            val intent =
                Intent(mContext, SettingsFragmentActivity::class.java)
            intent.putExtra("req_name", PluginStrings.REQ_RECORDING_PLUGIN)
            intent.putExtra("req_tag", 12)
            intent.putExtra(
                "reqfor",
                "Recording Plugin"
            )
            intent.putExtra("connectionInfoModel", connectionInfoModel)
            mContext.startActivity(intent)
        }
    }

    fun onContentReady() {
        // contentReady only ever goes from false to true.
        if (!contentReady) {
            contentReady = true
        }
    }

    override fun onItemAction(viewHolder: Presenter.ViewHolder, item: Any) {
    }

    @SuppressLint("RestrictedApi")
    fun onRowHolderReady(row: RowPresenter.ViewHolder) {
    }

    // Opens the category list of the given media type ("live", "movie" or "series")
    @SuppressLint("StaticFieldLeak")
    private fun updateContentType(gameType: String) {
        UtilMethods.openMediaCategory(
            context,
            connectionInfoModel,
            gameType
        )
    }

    fun onCurrentItemChanged(item: Any?) {
    }

    fun onRowSelected(position: Int) {
    }

    /**
     * Builds the dialog with a vertically laid out list and hands an empty list, the recycler and
     * this fragment to MenuLoadTask. This method never calls show() on the dialog.
     */
    fun showMenuDialog(con: Context) {
        dialog = Dialog(con, R.style.ThemeDialog)
        dialog.setContentView(R.layout.dialog_menu_selection)
        val zoomableRecyclerView: RecyclerView = dialog.findViewById(R.id.recycler_sf)
        zoomableRecyclerView.layoutManager = LinearLayoutManager(con)
        val menulist: ArrayList<MenuModel> = ArrayList()
        val menuLoadTask =
            MenuLoadTask(menulist, con, zoomableRecyclerView, this)
        menuLoadTask.execute()
    }

    companion object {
        /**
         * Duration that showRowsAnimated passes to the animator. The adapter is attached only
         * after it has run.
         */
        const val ANIMATION_DURATION_MS: Long = 400
        const val TAG = "BrowseRowNewFragment"
    }
}
