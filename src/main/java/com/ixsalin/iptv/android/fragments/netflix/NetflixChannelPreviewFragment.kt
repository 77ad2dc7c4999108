/*
 * Drives a preview panel that follows the item selected in a shared BrowserViewModel. On each
 * selection it clears the panel, fills titles and images for live channels, movies, series or menu
 * entries, and after a delay plays the item's stream in an ExoPlayer behind the artwork. A
 * selection goes to schedulePlaybackUpdate, then to updatePreviewUi after a 100 ms debounce, then
 * to startPlayback after a 2 s debounce. For live channels a 200 ms debounced EPG lookup also
 * runs, and the programme it finds starts a per-minute countdown. Movie and series details arrive
 * later through the MediaInfoListener callbacks, which bind text and schedule playback themselves.
 * currentItem is the state all these delayed steps share, and views come from a cache that must be
 * emptied whenever the view hierarchy goes away.
 */
package com.ixsalin.iptv.android.fragments.netflix

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.ixsalin.iptv.android.MyApplication
import com.ixsalin.iptv.android.activities.DashBoardActivity
import com.ixsalin.iptv.android.activities.FetchDataActivity
import com.ixsalin.iptv.android.activities.LiveTVActivity
import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.models.BaseModel
import com.ixsalin.iptv.android.models.ConnectionInfoModel
import com.ixsalin.iptv.android.models.EPGModelDescription
import com.ixsalin.iptv.android.models.LiveChannelModel
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel
import com.ixsalin.iptv.android.models.MediaInfoModel
import com.ixsalin.iptv.android.models.MenuModel
import com.ixsalin.iptv.android.models.RemoteConfigModel
import com.ixsalin.iptv.android.models.SeriesInfoModel
import com.ixsalin.iptv.android.models.SeriesModel
import com.ixsalin.iptv.android.models.VodModel
import com.ixsalin.iptv.android.utils.UtilMethods
import com.watch.it.purple.R
import okhttp3.RequestBody
import lib.net.request.BackgroundTask
import io.nn.lpop.BrowserViewModel
import lib.net.request.HttpRequest
import io.nn.lpop.ViewModelFactory
import io.nn.lpop.MediaInfoListener
import io.nn.lpop.MediaInfoLoader
import io.nn.lpop.PluginUtils
import io.nn.lpop.FragmentAnimator
import io.nn.lpop.FragmentAnimatorProvider
import io.nn.lpop.PreviewPlayerFactory
import lib.net.callback.HttpCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.nn.lpop.TimeFormatUtils
import io.nn.lpop.TitleLogoLoader
import java.io.InputStream
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Must be hosted by a DashBoardActivity, because onCreate casts requireActivity() to it and throws
 * ClassCastException otherwise. It implements MediaInfoListener so that MediaInfoLoader can hand
 * movie and series details back here.
 */
class NetflixChannelPreviewFragment : Fragment(),
    MediaInfoListener, PlayerControlView.VisibilityListener {

    /**
     * Posted on mainHandler by scheduleUiUpdate. Removing it and posting it again is what
     * debounces quick selection changes.
     */
    private var updatePreviewRunnable = Runnable { updatePreviewUi() }
    var playerDisposable: Disposable? = null
    /**
     * Set to the selected VodModel and reset for series and for items named "+". In this class it
     * is only read for a log line in bindMediaInfo.
     */
    var pendingItem: Any? = null
    var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Every delayed step reads this item when it finally runs, so a runnable that fires late works
     * on the latest selection, not on the one that scheduled it. The series callback may replace
     * it with the object the loader reports.
     */
    var currentItem: Any? = null
    /**
     * Holds the per-minute EPG countdown. It is disposed on each new selection and in
     * onDestroyView, so an old channel's timer stops writing into release_date.
     */
    var timerDisposable: Disposable? = null
    /**
     * epgHandler, previewHandler and mainHandler all post to the main thread, each for its own
     * runnable, so each debounce can be cancelled without touching the others.
     */
    val epgHandler = Handler(Looper.getMainLooper())
    val epgRunnable = Runnable { loadEpgForChannel() }

    var dataSourceFactory: DataSource.Factory? = null
    var player: SimpleExoPlayer? = null
    /**
     * Holds the channel captured by scheduleEpgUpdate, which loadEpgForChannel reads when its
     * debounced runnable fires.
     */
    private var selectedModel: BaseModel? = null
    var loadDisposable: Disposable? = null
    val previewHandler = Handler(Looper.getMainLooper())
    /**
     * Posted by schedulePlayback and cancelled on pause, stop and view destruction, so no player
     * is built for a fragment that has gone away.
     */
    val startPlaybackRunnable = Runnable { startPlayback() }
    private var playerView: StyledPlayerView? = null

    lateinit var remoteConfigModel: RemoteConfigModel
    var trackSelector: DefaultTrackSelector? = null
    var mediaSource: MediaSource? = null
    lateinit var connectionInfoModel: ConnectionInfoModel

    private lateinit var dashBoardActivity: DashBoardActivity
    lateinit var mContext: DashBoardActivity

    private lateinit var animator: FragmentAnimator

    lateinit var mBrowserViewModel: BrowserViewModel
    private var rootView: View? = null
    private var tmdbDisposable: Disposable? = null
    private val defaultCount = 1

    /**
     * Runs after onCreate and onViewCreated, so the view already exists when setupObservers looks
     * up preview_image. The view model comes from the activity's store and is therefore shared
     * with whatever publishes selections into it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        connectionInfoModel = getDashBoardActivity().connectionInfoModel
        Log.e(TAG, "onActivityCreated: ChannelPreviewFragment called")
        mBrowserViewModel = requireActivity().run {
            ViewModelProviders.of(this, ViewModelFactory.getInstance(this))
                .get(BrowserViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
        setupObservers()
    }

    /**
     * Order matters here. The activity reference must be set before mContext is read from it, and
     * the animator is registered for child-fragment callbacks before super.onCreate. Calling
     * setUserVisibleHint(false) at this point runs clear before any view exists, so every lookup
     * yields null and only the log line has an effect.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setDashBoardActivity(requireActivity() as DashBoardActivity)
        mContext = getDashBoardActivity()
        setUserVisibleHint(false)
        remoteConfigModel = MyApplication.getRemoteConfig()
        animator = FragmentAnimatorProvider.create()
        childFragmentManager.registerFragmentLifecycleCallbacks(animator, true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_channel_preview_netflix, container, false)
    }

    /**
     * Cancels all three pending runnables, releases the player and stops the countdown. The view
     * cache is emptied because it still holds views of the destroyed hierarchy, and getViewById
     * would otherwise hand those back after the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        epgHandler.removeCallbacks(epgRunnable)
        mainHandler.removeCallbacks(updatePreviewRunnable)
        previewHandler.removeCallbacks(startPlaybackRunnable)
        player?.release()
        timerDisposable?.dispose()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Keeps the player instance but stops its output. The pending UI and playback runnables are
     * dropped, while a pending EPG lookup is left in place.
     */
    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(updatePreviewRunnable)
        previewHandler.removeCallbacks(startPlaybackRunnable)
        player?.playWhenReady = false
    }

    /**
     * Releases the player. A new one is built only when initPlayer runs again, which happens from
     * startPlayback or when the view is created.
     */
    override fun onStop() {
        super.onStop()
        mainHandler.removeCallbacks(updatePreviewRunnable)
        previewHandler.removeCallbacks(startPlaybackRunnable)
        playerView?.onPause()
        player?.release()
    }

    /**
     * playerView must be found before initPlayer runs, because initPlayer attaches the player to
     * it and force-unwraps it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerView = view.findViewById(R.id.player_view)
        initPlayer()
        updateBannerGuideline()
    }

    /**
     * Hiding the fragment through the visibility hint wipes the images and texts. Becoming visible
     * adds nothing beyond the default behaviour.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            clear("setUserVisibleHint")
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun getAnimator(): FragmentAnimator = animator
    /**
     * Declared down here, but like every other property initializer it runs at construction,
     * before any lifecycle callback can post to it.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Both observers are tied to the view lifecycle owner, so they stop delivering once the view
     * is destroyed.
     */
    private fun setupObservers() {
        Log.e(TAG, "setupObservers: called")
        getAnimator().loadImageResource(
            getViewById<ImageView>(R.id.preview_image),
            R.drawable.dummy_img_test,
            R.drawable.dummy_img_test
        )

        mBrowserViewModel.getSelectedItem().observe(getViewLifecycleOwner()) { selectedItem ->
            Log.e(TAG, "setupObservers:selectedItem-> " + selectedItem.javaClass.toString() + " ")

            // The countdown belongs to the previous channel, so it is stopped before anything else
            // happens for the new selection.
            timerDisposable?.dispose()
            schedulePlaybackUpdate(selectedItem)
        }
        mBrowserViewModel.getStopPreview().observe(getViewLifecycleOwner()) { isLiveWithEpg ->
            handlePlayerReset(isLiveWithEpg)
        }
    }

    /**
     * Stops the stream but keeps the player instance, so a later startPlayback still releases and
     * replaces it.
     */
    private fun handlePlayerReset(isLiveWithEpg: Boolean?) {
        player?.apply {
            if (isPlaying) stop()
            playWhenReady = false
        }
        getAnimator().fadeOut(arrayOf<View?>(getViewById<FrameLayout>(R.id.player_layout)), 600)
        clear("")
    }

    /**
     * Entry point for each new selection. It stops the current stream, hides the player layer and
     * clears texts and images at once, then records the item and defers the rest by 100 ms.
     */
    fun schedulePlaybackUpdate(item: Any) {
        if (player?.isPlaying == true) {
            player?.stop()
        }
        getAnimator().fadeOut(arrayOf<View?>(getViewById<FrameLayout>(R.id.player_layout)), 600)
        clear("updatePreview")
        currentItem = item
        scheduleUiUpdate()
    }

    /**
     * Acts as a debounce. With selections arriving 50 ms apart, each new post cancels the previous
     * one, so updatePreviewUi runs once, 100 ms after the last selection.
     */
    private fun scheduleUiUpdate() {
        mainHandler.removeCallbacks(updatePreviewRunnable)
        mainHandler.postDelayed(updatePreviewRunnable, 100)
    }

    /**
     * Fills the panel according to the item's type. Live channels show their icon and name and
     * schedule both playback and an EPG lookup. Movies and series show their name and ask
     * MediaInfoLoader for details, and their playback is scheduled later from the callback. Menu
     * entries show a fixed drawable, and any other type shows a default background.
     */
    private fun updatePreviewUi() {
        val item = currentItem ?: return
        getAnimator().fadeIn(arrayOf<View?>(getViewById<ImageView>(R.id.preview_image)), 400)

        Log.e(TAG, "hello..........: ")

        when (item) {
            is LiveChannelWithEpgModel -> {
                // An entry whose name is exactly "+" gets no artwork, no playback and no EPG
                // lookup.
                if (item.liveTVModel.name != "+") {
                    val url: String = item.liveTVModel.stream_icon
                    getAnimator().setTextAnimated(
                        listOf(getViewById<AppCompatTextView>(R.id.genre)) to
                                listOf(item.liveTVModel.name)
                    )

                    Log.e(TAG, "setupObservers: called  preview_image url=${url}")
                    // The stream icon is used for both the large image and the title image, with
                    // the same fallback drawable for each.
                    getAnimator().loadImage(
                        getViewById<ImageView>(R.id.preview_image),
                        url,
                        R.drawable.ic_smart_tv_new_logo
                    )
                    getAnimator().loadImage(
                        getViewById<ImageView>(R.id.preview_title),
                        url,
                        R.drawable.ic_smart_tv_new_logo
                    )

                    // Passes currentItem rather than item. They are the same object here, but
                    // schedulePlayback overwrites currentItem with whatever it receives.
                    schedulePlayback(currentItem)
                    scheduleEpgUpdate(item)
                } else {
                    pendingItem = null
                }
            }

            is LiveChannelModel -> {
                if (item.name != "+") {
                    val url: String = item.stream_icon
                    getAnimator().setTextAnimated(
                        listOf(getViewById<AppCompatTextView>(R.id.genre)) to
                                listOf(item.name)
                    )

                    Log.e(TAG, "setupObservers: called  preview_image url=${url}")
                    getAnimator().loadImage(
                        getViewById<ImageView>(R.id.preview_image),
                        url,
                        R.drawable.ic_smart_tv_new_logo
                    )
                    getAnimator().loadImage(
                        getViewById<ImageView>(R.id.preview_title),
                        url,
                        R.drawable.ic_smart_tv_new_logo
                    )
                    schedulePlayback(currentItem)
                    scheduleEpgUpdate(item)
                } else {
                    pendingItem = null
                }
            }

            is VodModel -> {
                if (item.name != "+") {
                    pendingItem = item

                    getAnimator().setTextAnimated(
                        listOf(getViewById<AppCompatTextView>(R.id.genre)) to
                                listOf(item.name)
                    )

                    // true selects the movie info endpoint, where the series branch passes false.
                    // The result comes back through onMovieInfoLoaded or onInfoError.
                    val infoUrl = FetchDataActivity.getInfoUrl(true, connectionInfoModel)
                    MediaInfoLoader().loadMovieInfo(
                        mContext,
                        connectionInfoModel,
                        this,
                        null,
                        item.stream_id,
                        SeriesInfoModel(),
                        item,
                        infoUrl
                    )
                } else {
                    pendingItem = null
                }
            }

            is SeriesModel -> {
                pendingItem = null

                if (item.name != "+") {
                    getAnimator().setTextAnimated(
                        listOf(getViewById<AppCompatTextView>(R.id.genre)) to
                                listOf(item.name)
                    )
                    val infoUrl = FetchDataActivity.getInfoUrl(false, connectionInfoModel)
                    // The result comes back through onSeriesInfoLoaded, which also schedules
                    // playback.
                    MediaInfoLoader().loadSeriesInfo(
                        mContext,
                        connectionInfoModel,
                        this,
                        null,
                        item.series_id,
                        SeriesInfoModel(),
                        item,
                        infoUrl
                    )
                }
            }

            is MenuModel -> {
                Log.e(TAG, "setupObservers: called  MenuModel" + " item=" + " .......1")
                // Each listed constant maps to a preview drawable. Any other value, such as 6,
                // yields null, so the image that clear emptied stays empty.
                val menuIcon = when (item.menuConstant) {
                    1 -> R.drawable.l19_preview_search
                    2 -> {
                        Log.e(TAG, "setupObservers: called  MenuModel item= .......DASHBOARD_MENU_LIVETV")
                        R.drawable.l19_preview_live_tv
                    }
                    3 -> R.drawable.l19_preview_epg
                    4 -> {
                        Log.e(TAG, "setupObservers: called  MenuModel item= .......DASHBOARD_MENU_VOD")
                        R.drawable.l19_preview_vod
                    }
                    5 -> R.drawable.l19_preview_series
                    7 -> R.drawable.l19_preview_vpn
                    8 -> R.drawable.l19_preview_recent
                    9 -> R.drawable.l19_preview_fav
                    10 -> R.drawable.l19_preview_settings
                    11 -> R.drawable.l19_preview_catchup
                    12 -> R.drawable.l19_preview_recording
                    13 -> R.drawable.l19_preview_multiscreen
                    else -> null // not handled
                }

                menuIcon?.let {
                    getAnimator().loadImage(
                        getViewById<ImageView>(R.id.preview_image),
                        "",
                        it
                    )
                }
            }

            else -> getAnimator().loadImage(
                getViewById<ImageView>(R.id.preview_image),
                "",
                R.drawable.ic_default_movie_bg_new
            )
        }
    }

    /**
     * Builds a stream URL from currentItem and starts it in a fresh player. A stream id that
     * already starts with "http" is played as it is. Otherwise PluginUtils builds a URL from the
     * connection, a kind ("live", "series" or "movie"), the id and an extension. Live channels
     * always request "ts" and pass their own link fields.
     */
    private fun startPlayback() {
        val item = currentItem ?: return

        val url: String = when (item) {
            is LiveChannelWithEpgModel -> {
                when {
                    // A null stream id gives an empty URL, which ends the method before the player
                    // is touched.
                    item.liveTVModel.stream_id != null && item.liveTVModel.stream_id.startsWith("http") -> {
                        item.liveTVModel.stream_id
                    }

                    item.liveTVModel.stream_id != null -> {
                        PluginUtils.buildStreamUrl(
                            mContext,
                            connectionInfoModel,
                            "live",
                            item.liveTVModel.stream_id,
                            "ts",
                            item.liveTVModel.linkTS,
                            item.liveTVModel.linkM3u8
                        )
                    }

                    else -> ""
                }
            }

            is LiveChannelModel -> {
                when {
                    item.stream_id != null && item.stream_id.startsWith("http") -> {
                        item.stream_id
                    }

                    item.stream_id != null -> {
                        PluginUtils.buildStreamUrl(
                            mContext,
                            connectionInfoModel,
                            "live",
                            item.stream_id,
                            "ts",
                            item.linkTS,
                            item.linkM3u8
                        )
                    }

                    else -> ""
                }
            }

            is SeriesInfoModel -> {
                if (!item.episodesList.isNullOrEmpty()) {
                    // Only the first episode is previewed. Its series_id is used as it is when it
                    // starts with "http"; otherwise its id and container extension build the URL.
                    if (item.episodesList[0].series_id.startsWith("http")) {
                        item.episodesList[0].series_id
                    } else {
                        PluginUtils.buildStreamUrl(
                            mContext,
                            connectionInfoModel,
                            "series",
                            item.episodesList[0].id,
                            item.episodesList[0].container_extension,
                            "",
                            ""
                        )
                    }
                } else ""
            }

            is VodModel -> {
                // A null or empty stream id produces no playback.
                if (item.stream_id.isNullOrEmpty()) ""
                else if (item.stream_id.startsWith("http")) {
                    item.stream_id
                } else {
                    PluginUtils.buildStreamUrl(
                        mContext,
                        connectionInfoModel,
                        "movie",
                        item.stream_id,
                        item.container_extension,
                        "",
                        ""
                    )
                }
            }

            else -> ""
        }

        // With no URL the current player is left exactly as it is.
        if (url.isEmpty()) return

        // Creates a new player for every preview start. The previous instance is released
        // here first.
        player?.release()
        initPlayer()
        player!!.playWhenReady = true
        val uri = Uri.parse(url)
        // The MIME type is inferred from the URI path, so a URL ending in .m3u8 is treated as HLS.
        // For a .ts or .mp4 path no adaptive type is found and mimeType is null, which leaves
        // format detection to the player.
        val mimeType =
            Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(uri, null))
        val mediaItemBuilder = MediaItem.Builder()
            .setUri(uri).setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle("tesss").build()
            )
            .setMimeType(mimeType)
        // Passing true resets the start position, so the seek below starts from a known state.
        player!!.setMediaItem(mediaItemBuilder.build(), true)
        player!!.prepare()
        // As an example, a draw of 420000 seeks 7 minutes in. Live channels skip this seek and
        // play from the position the player picks for a live stream.
        if (item !is LiveChannelWithEpgModel && item !is LiveChannelModel) {
            // Non-live previews start at a random point between 5 and 15 minutes
            player?.seekTo((300000..900000).random().toLong())
        }
        playerView!!.hideController()
    }

    /**
     * Records the channel and restarts a 200 ms timer, so only the last channel selected within
     * that window gets an EPG lookup.
     */
    private fun scheduleEpgUpdate(item: BaseModel) {
        selectedModel = item
        epgHandler.removeCallbacks(epgRunnable)
        epgHandler.postDelayed(epgRunnable, 200) // debounce
    }

    /**
     * Reads the channel's programme list from the database off the main thread. Back on the main
     * thread it sorts the list by start time, picks the first programme whose end is still ahead,
     * and shows its title, its description and a countdown. selectedModel is read once when the
     * runnable fires, so the task stays on that channel even if the selection changes meanwhile.
     */
    private fun loadEpgForChannel() {
        val item = selectedModel ?: return

        object : BackgroundTask<Void?, Void?>() {
            var liveChannelWithEpgModel: LiveChannelWithEpgModel? = null

            override fun doInBackground(vararg p0: Void?): Void? {
                // Only the two live types are scheduled from updatePreviewUi. The else branch
                // casts to LiveChannelModel, so any other type would throw here.
                if (LiveTVActivity.isLiveChannelWithEpg(item)) {
                    liveChannelWithEpgModel = item as LiveChannelWithEpgModel
                    liveChannelWithEpgModel!!.epgDes_list = AppDatabase.getInstance(mContext)
                        .getEpgList(liveChannelWithEpgModel!!.liveTVModel.epg_channel_id, -1, -1)
                } else {
                    val liveTVModel = item as LiveChannelModel
                    Log.e(TAG, "setLiveTVInfoBar: liveTVModel$liveTVModel")
                    // This fresh wrapper only carries the programme list; its liveTVModel is not
                    // filled in.
                    liveChannelWithEpgModel = LiveChannelWithEpgModel()
                    liveChannelWithEpgModel!!.epgDes_list =
                        AppDatabase.getInstance(mContext)
                            .getEpgList(liveTVModel.epg_channel_id, -1, -1)
                }
                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)
                // The view may be gone by the time the database read ends, and in that case
                // nothing is written.
                if (this@NetflixChannelPreviewFragment.view == null) return
                Log.e(TAG, "onPostExecute: epg ffff.........1")

                if (liveChannelWithEpgModel?.epgDes_list != null && liveChannelWithEpgModel!!.epgDes_list.size > 0) {
                    Log.e(TAG, "onPostExecute: epg ffff.........2")
                    try {
                        // If the comparator throws, the exception is printed and the list keeps
                        // its previous order. The pick below then follows that order.
                        liveChannelWithEpgModel!!.epgDes_list.sortWith { e1, e2 ->
                            compareEpgDescriptions(
                                e1,
                                e2
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    var foundLive = false
                    for (i in liveChannelWithEpgModel!!.epgDes_list.indices) {
                        Log.e(TAG, "onPostExecute: epg ffff.........3")
                        val description: EPGModelDescription =
                            liveChannelWithEpgModel!!.epgDes_list.get(i)
                        // Takes the first entry that still ends in the future, which skips
                        // programmes already over. For example, with the time at 10:10 a
                        // 10:00–10:30 entry is chosen, and 1,200,000 ms (20 minutes) goes to the
                        // countdown; progress, here 600,000 ms, is only logged.
                        if (description.end_time > System.currentTimeMillis()
                        ) {
                            Log.e(TAG, "onPostExecute: epg ffff.........3.1")
                            foundLive = true
                            Log.e(TAG, "onPostExecute: epg ffff.........3.2")
                            val previousChnnelStartTime: Long = description.start_time
                            var previousChnnelEndTime: Long = description.end_time
                            val progress =
                                System.currentTimeMillis() - previousChnnelStartTime

                            previousChnnelEndTime =
                                previousChnnelEndTime - System.currentTimeMillis()

                            startEpgCountdown(previousChnnelEndTime)
                            Log.e(TAG, "live_classic_epg_progress: setProgress $progress")
                            getAnimator().setTextAnimated(
                                listOf(
                                    getViewById<AppCompatTextView>(R.id.genre),
                                    getViewById<AppCompatTextView>(R.id.plot)
                                ) to listOf(
                                    description.programme_title ?: "",
                                    description.programme_desc ?: ""
                                )
                            )

                            if (foundLive) {
                                break
                            }
                        }
                    }
                    // With no future programme the texts stay as clear left them.
                    if (!foundLive) {
                        Log.e(TAG, "onPostExecute: epg ffff.........4 not found")
                    }
                } else {
                    Log.e(TAG, "onPostExecute: epg ffff.........5 something")
                }
            }
        }.execute()
    }

    /**
     * Creates a player through PreviewPlayerFactory, bound to playerView. It attaches a
     * PlayerStateListener, which swaps the artwork for the video once playback is ready. The
     * player layer fades out first, so no old frame shows before the new stream is ready. The view
     * must exist, because preview_image and playerView are force-unwrapped.
     */
    private fun initPlayer() {
        getAnimator().fadeOut(arrayOf<View?>(getViewById<FrameLayout>(R.id.player_layout)), 600)
        player = PreviewPlayerFactory().createPlayer(
            mContext, playerView
        )
        player?.addListener(
            PlayerStateListener(
                getViewById<ImageView>(R.id.preview_image)!!,
                playerView!!,
                getAnimator(),
                getViewById<FrameLayout>(R.id.player_layout)
            )
        )

        // Passing true lets the player request and give up audio focus itself.
        player?.setAudioAttributes(AudioAttributes.DEFAULT, true)

        player?.playWhenReady = true
        playerView!!.player = player

        playerView!!.hideController()
        // On creation from onViewCreated there is no media item yet. startPlayback sets one later
        // and prepares the player again.
        player?.prepare()
    }

    override fun onVisibilityChange(visibility: Int) {}

    /**
     * Sets the banner guideline from the screen width and a height-to-width ratio held in
     * resources, multiplying before dividing in integer arithmetic. For example, a width of 1920
     * with a 9 to 16 ratio gives 1920*9/16 = 1080 px, which scaleDimension then converts before it
     * is applied. Without a context the method does nothing.
     */
    private fun updateBannerGuideline() {
        val context = context ?: return
        val bannerHeightPx =
            UtilMethods.getScreenWidth(
                context
            ) * context.resources.getInteger(
                R.integer.channel_banner_height
            ) / context.resources.getInteger(R.integer.channel_banner_width)
        ConstraintSet().apply {
            clone(getViewById<ConstraintLayout>(R.id.preview_area))
            setGuidelineBegin(
                R.id.channel_preview_banner_guideline,
                UtilMethods.scaleDimension(context, bannerHeightPx)
            )
            applyTo(getViewById<ConstraintLayout>(R.id.preview_area))
        }
    }

    /**
     * Appends "'s" only for values above 1. For example (3, "day") gives "3 day's", while 1, 0 or
     * a negative value keeps the bare label, as in "0 day".
     */
    fun pluralize(value: Int, label: String): String {
        return if (value > 1) "$value ${label}'s" else "$value $label"
    }

    /**
     * Orders entries by start_time, earliest first; starts of 1000 and 4000 give -3000. If either
     * start is -1 the pair counts as equal and keeps its relative order, since sortWith is stable.
     */
    private fun compareEpgDescriptions(
        d1: EPGModelDescription,
        d2: EPGModelDescription
    ): Int {
        return if (d1.start_time != -1L && d2.start_time != -1L) {
            (d1.start_time - d2.start_time).toInt()
        } else 0
    }

    /**
     * Used when movie info fails, so the name text stays but the artwork goes.
     */
    fun clearImage() {
        getViewById<ImageView>(R.id.preview_image)?.setImageResource(0)
    }

    /**
     * Empties all three images and all three texts. Each lookup is null-checked, so before the
     * view exists or after it is gone only the log line runs. The tag only names the caller in the
     * log.
     */
    fun clear(tag: String?) {
        getViewById<ImageView>(R.id.preview_image)?.setImageResource(0)
        getViewById<ImageView>(R.id.player_bg)?.setImageResource(0)
        getViewById<ImageView>(R.id.preview_title)?.setImageResource(0)
        getViewById<AppCompatTextView>(R.id.genre)?.setText("")
        getViewById<AppCompatTextView>(R.id.release_date)?.setText("")
        getViewById<AppCompatTextView>(R.id.plot)?.setText("")

        Log.e(TAG, "clear: called $tag")
    }

    /**
     * Called by MediaInfoLoader when movie details arrive. It binds the texts and backdrop, starts
     * a logo lookup when a tmdb id exists, and schedules playback of the current item. Results
     * that are not a MediaInfoModel are ignored.
     */
    override fun onMovieInfoLoaded(obj: Any) {
        if (obj is MediaInfoModel) {
            bindMediaInfo("movie", obj)
            fetchTmdbInfo(obj)
            schedulePlayback(currentItem)
        }
    }

    override fun onInfoError(obj: String?, i: Int, success: Boolean) {
        clearImage()
    }

    override fun onInfoStream(stream: InputStream?) {}

    override fun onInfoRequestStarted() {}

    override fun onInfoResponse(obj: String?) {}

    /**
     * Requests movie data with images and release dates from the configured TMDB base URL, and
     * shows the first English logo in preview_title. Nothing is requested when tmdb_id is null.
     */
    fun fetchTmdbInfo(item: MediaInfoModel) {
        item.tmdb_id?.let { movieId ->
            val tmdbUrl = MyApplication.getInstance().getPrefManager().getTmdbUrl()
            val url =
                "$tmdbUrl/3/movie/$movieId?api_key=YOUR_TMDB_API_KEY&append_to_response=images,release_dates"

            HttpRequest(
                mContext,
                11011, url, null,
                object : HttpCallback {
                    // onResponse fills this value and onSuccess displays it. If it is still empty
                    // when onSuccess runs, Glide clears the title image.
                    var tmdbPosterUrl = ""

                    override fun onSuccess() {
                        // Returns quietly when the view is gone.
                        val titleView = getViewById<ImageView>(R.id.preview_title) ?: return
                        if (tmdbPosterUrl.isNotEmpty()) {
                            Glide.with(mContext)
                                .load(tmdbPosterUrl)
                                .into(titleView)
                        } else {
                            Glide.with(mContext).clear(titleView)
                        }
                    }

                    @Throws(JSONException::class)
                    override fun onResponse(obj: String?) {
                        if (!obj.isNullOrEmpty()) {
                            val jsonObject = JSONObject(obj)

                            jsonObject.has("vote_average")

                            if (jsonObject.has("images")) {
                                val images = jsonObject.getJSONObject("images")
                                // Scans the logos in order, and the first one with language "en"
                                // and a file_path wins; a file_path of "/abc.png" gives
                                // "$tmdbUrl/t/p/original/abc.png". The return then leaves
                                // onResponse at once.
                                if (images.getJSONArray("logos") != null) {
                                    val jsonArray = images.getJSONArray("logos")
                                    if (jsonArray.length() > 0) {
                                        for (i in 0 until jsonArray.length()) {
                                            val childObj: JSONObject =
                                                jsonArray.getJSONObject(i)
                                            if (childObj.has("iso_639_1")) {
                                                val lang = childObj.getString("iso_639_1")
                                                UtilMethods.logDebug(
                                                    TAG,
                                                    "getTMDBInfo:  $lang"
                                                )

                                                if (lang == "en") {
                                                    if (childObj.has("file_path")) {
                                                        tmdbPosterUrl =
                                                            "$tmdbUrl/t/p/original" + childObj.getString(
                                                                "file_path"
                                                            )
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        UtilMethods.logDebug(
                                            TAG,
                                            "getTMDBInfo array length..: ${jsonArray.length()}"
                                        )
                                    }
                                }
                            }
                        }
                    }

                    override fun onStart() {}

                    override fun onStream(stream: InputStream?) {}

                    override fun getHeaders(): HashMap<String, String>? {
                        return null
                    }

                    override fun getRequestBody(): RequestBody? {
                        return null
                    }

                    override fun onError(message: String?, code: Int) {}
                }).execute()
        }
    }

    /**
     * Writes the release date, joined to the genre by " | ", into release_date and writes the plot
     * into plot. "2019" with genre "Drama" gives "2019 | Drama", and with no genre just "2019".
     * info must not be null because of the !!, and the backdrop replaces preview_image only when
     * back_image is present.
     */
    fun bindMediaInfo(type: String, info: MediaInfoModel?) {
        Log.e(TAG, "setInfo: called ")

        val image = if (info != null && mContext != null) {
            info.back_image
        } else null
        getAnimator().setTextAnimated(
            listOf(
                getViewById<AppCompatTextView>(R.id.release_date),
                getViewById<AppCompatTextView>(R.id.plot)
            ) to listOf(
                "${info!!.release_date}${if (!info.genre.isNullOrEmpty()) " | " + info.genre else ""}",
                info.plot?.takeIf { it.isNotEmpty() } ?: ""
            )
        )

        if (image != null)
            getAnimator().loadImage(getViewById<ImageView>(R.id.preview_image), image, R.drawable.vod_bg)
        if (pendingItem != null)
            Log.e(TAG, "setInfo: called ${pendingItem!!.javaClass.toString()}")
    }

    /**
     * from replaces currentItem before playback is scheduled. startPlayback therefore builds its
     * URL from that object and plays nothing unless it is one of the types handled there.
     */
    override fun onSeriesInfoLoaded(obj: Any, from: Any) {
        if (obj is MediaInfoModel) {
            currentItem = from

            bindMediaInfo("series", obj)

            schedulePlayback(currentItem)
            val title = obj.name
            val owner = mContext

            // Loads a logo for the series name into preview_title, which must exist because of the
            // !!.
            TitleLogoLoader()
                .loadLogo(
                    title,
                    owner,
                    getViewById<ImageView>(R.id.preview_title)!!,
                    null,
                    obj.name
                )
        }
    }

    /**
     * A 2000 ms debounce: each call pushes the start back again, so playback begins only once the
     * selection has stayed put for two seconds, using whatever currentItem holds at that moment.
     */
    fun schedulePlayback(item: Any?) {
        currentItem = item
        previewHandler.removeCallbacks(startPlaybackRunnable)
        previewHandler.postDelayed(startPlaybackRunnable, 2000)
    }

    /**
     * Shows the remaining time at once, then updates it every minute, counting from the start
     * value rather than reading the clock. interval first emits 0 after one minute, so with
     * 1,800,000 ms left the ticks show 1,740,000, then 1,680,000 (elapsedMinutes 1 subtracts
     * 120,000), then 1,620,000, one minute less each time.
     */
    private fun startEpgCountdown(timeUntilEndMs: Long) {
        val initialText = "~ ${TimeFormatUtils.formatDuration(timeUntilEndMs)}"
        getAnimator().setTextAnimated(
            listOf(getViewById<AppCompatTextView>(R.id.release_date)) to
                    listOf(TimeFormatUtils.formatText(initialText))
        )

        // Disposing first means only one countdown runs at a time.
        timerDisposable?.dispose()

        timerDisposable = Observable.interval(1, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { elapsedMinutes ->
                // Calculate remaining time in ms
                val progress =
                    timeUntilEndMs - (if (elapsedMinutes != 0L) (elapsedMinutes + 1) * 60_000 else 60_000L)

                val remainingTime = "~ ${TimeFormatUtils.formatDuration(progress)}"

                getAnimator().setTextAnimated(
                    listOf(getViewById<AppCompatTextView>(R.id.release_date)) to
                            listOf(TimeFormatUtils.formatText(remainingTime))
                )
            }
    }

    fun getDashBoardActivity(): DashBoardActivity {
        return dashBoardActivity
    }

    fun setDashBoardActivity(activity: DashBoardActivity) {
        dashBoardActivity = activity
    }

    var viewCache = mutableMapOf<Int, View>()

    /**
     * The first lookup searches the current view and caches a hit; a miss is not cached, so it is
     * tried again next time. The cast is unchecked, so asking for the wrong type fails with
     * ClassCastException where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getViewById(id: Int): T? {
        return (viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }) as T?
    }

    /**
     * Must run whenever the view is destroyed, as onDestroyView does.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Hides the artwork and shows the video layer once the player is ready and set to play.
     * Buffering, ended or paused states change nothing here.
     */
    class PlayerStateListener(
        var previewImage: ImageView,
        var playerView: StyledPlayerView,
        var animator: FragmentAnimator,
        var overlayView: View?
    ) : Player.Listener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
            Log.e(TAG, "onPlayerStateChanged playWhenReady: $playWhenReady")
            Log.e(TAG, "onPlayerStateChanged state: ${state == Player.STATE_READY}")

            if (state == Player.STATE_READY && playWhenReady) {
                // The image first switches to an empty drawable and then fades out over 600 ms,
                // while the overlay is made visible and fades in.
                animator.loadImage(previewImage, "", R.drawable.empty)
                overlayView?.setVisibility(View.VISIBLE)
                animator.fadeOut(
                    arrayOf<View?>(
                        previewImage
                    ),
                    600
                )
                animator.fadeIn(
                    arrayOf<View?>(
                        overlayView
                    ),
                    600
                )
            }
        }
    }

    companion object {
        /**
         * The nested PlayerStateListener also uses this tag, reaching it through the companion.
         */
        const val TAG = "NFChannelPreviewFrag"
        const val NO_SCHEDULE_MESSAGE: String = "No schedule data available."
        var previewEnabled = true
    }

}
