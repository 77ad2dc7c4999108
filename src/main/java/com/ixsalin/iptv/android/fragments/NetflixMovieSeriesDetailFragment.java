/*
 * Shows the detail page for one movie or series and lets the user play it, cast it, open its
 * trailer, browse its seasons and mark it as a favourite. onCreateView binds the views and calls
 * loadData, which either asks ContentLoader for server details or, without credentials, fills the
 * page from the list item alone; the loader reports back through onContentLoaded, onSeriesLoaded
 * or onError, and all three paths end in setInfo. For a series, seasons are deduplicated, trimmed
 * to those with episodes, sorted, shown in a grid and grouped into episode lists on a
 * DetailViewModel shared with the host activity. toggleFavourite writes the database off the UI
 * thread, then updates the buttons, posts EventBus events and may POST a cloud sync whose body
 * reads scratch fields that resetState clears afterwards. A cast session listener, created only
 * off TV, is added in onResume and removed in onPause.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaInfo;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CategoryListActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.NetflixMovieSeriesDetailActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.HomeContentGroup;
import com.ixsalin.iptv.android.models.MediaInfoModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.models.mode_code.ModelServerinfo;
import com.ixsalin.iptv.android.models.mode_code.Movie;
import com.ixsalin.iptv.android.models.mode_code.Show;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.views.LiveHorizontalGridView;
import com.watch.it.purple.R;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import lib.net.request.BackgroundTask;
import io.nn.lpop.CastStandIn.CastContextManager;
import io.nn.lpop.CastStandIn.CastDeviceSession;
import io.nn.lpop.CastStandIn.CastMediaClient;
import io.nn.lpop.CastStandIn.CastQueueItem;
import io.nn.lpop.CastStandIn.CastSessionListener;
import io.nn.lpop.ChannelReportHelper;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import lib.net.request.HttpRequest;
import io.nn.lpop.ContentCallback;
import io.nn.lpop.ContentLoader;
import io.nn.lpop.ContentType;
import io.nn.lpop.CustomDialogs;
import androidx.lifecycle.Observer;
import io.nn.lpop.DetailViewModel;
import io.nn.lpop.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import io.nn.lpop.FavouriteChangedEvent;
import io.nn.lpop.FavouriteUpdateEvent;
import com.bumptech.glide.request.RequestOptions;
import io.nn.lpop.CastStandIn.MediaLoadRequest;
import androidx.annotation.NonNull;
import androidx.annotation.NonNull;
import org.jetbrains.annotations.NotNull;
import androidx.annotation.Nullable;
import io.nn.lpop.PluginConstants;
import io.nn.lpop.PluginStrings;
import io.nn.lpop.PluginUtils;
import io.nn.lpop.PreviewHelper;
import lib.net.callback.HttpCallback;
import io.nn.lpop.AnalyticsHelper;
import io.nn.lpop.SeasonsAdapter;
import io.nn.lpop.AnalyticsHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the click listener for every action button and as the ContentCallback that ContentLoader
 * reports movie or series details to.
 */
public class NetflixMovieSeriesDetailFragment extends Fragment implements View.OnClickListener, ContentCallback {

    /**
     * Bundle key for the parcelable movie or series item; onCreate reads it back into baseModel.
     */
    public static final String ARG_BASE_MODEL = "baseModel";
    /**
     * Bundle key for the second string argument, which onCreate copies into extraParam.
     */
    public static final String ARG_PARAM2 = "param2";
    /**
     * Tag for the Log calls here; loadData also uses it as the prefix of its debug tag.
     */
    public final String LOG_TAG = "MovieSeriesFrag123_";

    /**
     * Copied from the host activity in onCreate; loading, playback, the favourite sync body and
     * the popup menu all read it.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * streamId holds the movie's stream id or the series id, set in loadData; posterUrl and
     * youtubeId are set by setInfo, and the trailer click reads youtubeId.
     */
    public String streamId, posterUrl = "", youtubeId = "";
    public String containerExtension;
    /**
     * Set in onSeriesLoaded; the seasons and episodes clicks hand it to the application singleton
     * instead of putting it in the intent.
     */
    public SeriesInfoModel seriesInfo;
    /**
     * Read from the item in loadData and used by setInfo to choose which favourite button to show;
     * toggleFavourite changes the buttons directly and does not write this field.
     */
    public boolean isFavourite;
    /**
     * Built by playOnCast and reused by invokeLoadRemoteMedia when a cast session starts or
     * resumes; stays null until a cast has been attempted.
     */
    public MediaInfo mediaInfo;
    /**
     * Set by setInfo to the item name, or "N/A" when the name is empty, and sent as the cast media
     * title.
     */
    public String title = "";
    /**
     * Written by playOnCast's background step and read in its onPostExecute to build the cast
     * media.
     */
    public String streamUrl = "";
    public LinearLayout directedByLayout, releaseDateLayout, genreLayout, durationLayout, castLayout, plotLayout, seriesButtonsLayout;
    public TextView nameText, directedByText, releaseDateText, genreText, durationText, castText, plotText, removeFavouriteText, trailerButton, episodesButton, playWithCastButton, seasonsButton, playButton, addFavouriteText, errorText, descriptionText;
    public View playButtonLayout, trailerLayout, addFavouriteButton, removeFavouriteButton;
    public ImageView posterImage, previewTitleImage, backdropImage, favouriteIcon;
    public BaseModel baseModel;
    public PopupWindow popupWindow;
    public MediaRouteButton mediaRouteButton;

    public ProgressBar progressBar;
    public ConstraintLayout mainLayout, controlDescLayout;
    public NetflixMovieSeriesDetailActivity activity;
    public CastContextManager castContext;
    public CastDeviceSession castSession;
    /**
     * Static, so every instance shares it; set once an item is queued on a cast device and cleared
     * on disconnect. While true, the play button only shows a toast.
     */
    public static boolean isCasting = false;
    /**
     * Static; setInfo shows the play-with-cast button for movies only when this is true and the
     * device is not a TV.
     */
    public static boolean isCastConnected = false;
    /**
     * Created by showLoadingSetup, which runs only off TV, so on TV this stays null and the
     * onResume and onPause registrations are skipped.
     */
    public CastSessionListener<CastDeviceSession> castSessionListener;
    public TextView durationLabel, castLabel, plotLabel, directorLabel, rdateLabel, genreLabel;
    public String extraParam;
    /**
     * Read once when the fragment is constructed; the cloud favourite sync reads its flag, URL and
     * about name.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * Scratch values for the cloud favourite request: toggleFavourite writes them in its
     * background step, getRequestBody reads them, and resetState clears them.
     */
    public String streamType = "", favoriteStreamId = "";
    public String favoriteSeriesId = "";
    public String connectionId = "";
    public RatingBar ratingBar;


    /**
     * Callback for the cloud favourite POST sent by loadRecentFavourites; success and error both
     * clear the scratch state, so the next toggle starts from empty values.
     */
    public HttpCallback responseCallback = new HttpCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            Log.e(LOG_TAG, "onSuccess: called");
            // Clears the ids, type and flags that the request body was built from.
            resetState();

        }

        @Override
        public void onResponse(String response) {

        }

        @Override
        public void onStream(@NotNull InputStream inputStream) {

        }

        @Override
        public void onError(String error, int errorCode) {
            Log.e(LOG_TAG, "onError: called");
            // Clears the scratch state on failure as well, so a failed sync leaves no ids behind
            // for the next request.
            resetState();

        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public RequestBody getRequestBody() {
            // Builds a multipart form from the connection, the about name and the scratch fields.
            // reqtype uses isAddingFavourite for movies and isFavouriteAction for series: adding a
            // movie gives !true, so "add"; removing a series gives !false, so "del". A stream id
            // of 123 is sent as "favorite_123", and series_id gets the same prefix only when
            // favoriteSeriesId is non-empty.
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", "favorite")
                    .addFormDataPart("fav", "true")
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", streamType)
                    .addFormDataPart("connectionId", connectionId)
                    .addFormDataPart("stream_id", "favorite_" + favoriteStreamId)
                    .addFormDataPart("series_id", favoriteSeriesId.equals("") ? "" : "favorite_" + favoriteSeriesId)
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", (isMovie ? (!isAddingFavourite) : !isFavouriteAction) ? "del" : "add")
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // Returns null, so no custom headers are supplied for the sync request.
            return null;
        }
    };

    /**
     * The endpoint chosen by loadData and passed to ContentLoader; in code mode it comes from
     * FetchDataActivity.getInfoUrl, otherwise it is the domain plus "/player_api.php".
     */
    public String apiUrl = "";
    /**
     * Created by the first setupSeasons call; later calls reuse it through updateItems instead of
     * replacing the grid's adapter.
     */
    public SeasonsAdapter seasonsAdapter;
    public Drawable placeholderDrawable = null;
    public String placeholderText;
    public LiveHorizontalGridView seasonsGrid;
    public Guideline separatorGuideline;
    /**
     * -1 means no season has been picked; the view model's season index observer sets it, and
     * handleDpadUp moves focus into the seasons grid when it is 0.
     */
    public int focusedItemIndex = -1;
    /**
     * Scoped to the host activity in setupViewModel, so other fragments of that activity see the
     * same season index and content groups.
     */
    public DetailViewModel detailViewModel;
    /**
     * Static; holds the last poster URL that setInfo started loading.
     */
    public static String lastPosterUrl = "";
    public boolean isLoadPending = false;
    public static boolean castReady = false;


    /**
     * Set by showPopupMenu to the activity's connection and captured by the popup's home, parental
     * and settings actions.
     */
    public ConnectionInfoModel popupConnectionInfo = null;

    public NetflixMovieSeriesDetailFragment() {

    }

    /**
     * Puts the item and the extra string into the arguments bundle, so onCreate can read them back
     * when the fragment is created or recreated.
     */
    public static NetflixMovieSeriesDetailFragment newInstance(BaseModel baseModel, String param2) {
        NetflixMovieSeriesDetailFragment fragment = new NetflixMovieSeriesDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BASE_MODEL, baseModel);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be the detail activity type cast here, or this throws ClassCastException;
        // connectionInfo is taken from it before any loading starts.
        activity = (NetflixMovieSeriesDetailActivity) getActivity();
        connectionInfo = activity.connectionInfo;
        if (getArguments() != null) {
            // With no arguments bundle, baseModel stays null and loadData does nothing.
            baseModel = (BaseModel) getArguments().getParcelable(ARG_BASE_MODEL);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_series_detail_netflix, container, false);

        // Views must be bound before loadData, because bindLocalInfo calls setInfo synchronously
        // and writes straight into them.
        bindViews(view);
        loadData();

        return view;
    }

    @Override
    public void onResume() {
        // Both are null on TV or when cast setup threw, so this check turns the registration into
        // a no-op there.
        if (castContext != null && castSessionListener != null)
            castContext.getSessionManager().addSessionManagerListener(castSessionListener, CastDeviceSession.class);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Mirrors onResume, so session callbacks do not reach this fragment while it is paused.
        if (castContext != null && castSessionListener != null)
            castContext.getSessionManager().removeSessionManagerListener(castSessionListener, CastDeviceSession.class);
        super.onPause();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here because getViewLifecycleOwner is only available once the view exists; loadData
        // has already started from onCreateView by this point.
        setupViewModel();

        AnalyticsHelper.getInstance().logScreenView("FRAGMENT ", "NetflixMovieSeriesDetail");

    }

    @Override
    public void onClick(View view) {
        // Each layout and its text view share a case, so a click on either runs the same action.
        switch (view.getId()) {
            case R.id.llPlay:
            case R.id.tv_btn_play: {
                // A running cast blocks local playback; the user gets a toast instead of a player.
                if (isCasting) {
                    Toast.makeText(activity, "Please stop cast to play here", Toast.LENGTH_SHORT).show();
                } else {
                    String player = "";
                    // The player preference follows the item type; any type other than movie or
                    // series falls back to the movie player.
                    if (baseModel instanceof VodModel) {
                        player = MyApplication.getInstance().getPrefManager().getMoviePlayer();
                    } else if (baseModel instanceof SeriesModel) {
                        player = MyApplication.getInstance().getPrefManager().getSeriesPlayer();

                    } else {
                        player = MyApplication.getInstance().getPrefManager().getMoviePlayer();

                    }

                    // Passes no result callback and false for the last flag, unlike the
                    // play-with-cast case, which supplies both.
                    PluginUtils.play(activity, connectionInfo, baseModel, player,
                            null, false);

                }
                break;
            }

            case R.id.llTrailer:
            case R.id.tv_btn_trailer: {
                // A null youtubeId, an empty one, or the literal text "null" in any case counts as
                // having no trailer and shows the trailer error toast.
                if (youtubeId != null && !youtubeId.equalsIgnoreCase("") && !youtubeId.equalsIgnoreCase("null")) {

                    String youtubePackage = null;
                    // Takes the first package in PluginConstants.YOUTUBE_PACKAGES that is
                    // installed; later entries are checked only when earlier ones are missing.
                    for (String pkg : PluginConstants.YOUTUBE_PACKAGES) {
                        if (UtilMethods.isPackageInstalled(requireContext(), pkg)) {
                            youtubePackage = pkg;
                            break;
                        }
                    }

                    if (youtubePackage != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage(youtubePackage);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setData(Uri.parse("https://www.youtube.com/watch?v=" + youtubeId));
                        // The package may be installed and still have no activity for the intent,
                        // so the ActivityNotFoundException path shows the same install toast.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(activity, "Please install youtube from Store",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Please install youtube from Store",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, "" +
                                    activity.getResources().getString(R.string.str_trailer_error),
                            Toast.LENGTH_SHORT).show();
                }

                break;
            }

            case R.id.tv_btn_episodes: {
                // The series info is too large to pass as an extra here, so it is handed over
                // through the application singleton while the poster URL goes in the intent.
                Intent intent = new Intent(activity, MovieSeriesActivity.class);
                intent.putExtra("media_type", "episodes");
                intent.putExtra("connectionInfoModel", connectionInfo);
                MyApplication.getInstance().setSeriesInfoModel(seriesInfo);
                intent.putExtra("poster_image", posterUrl);
                startActivity(intent);
                break;
            }

            case R.id.tv_btn_playwithcast: {

                // Always uses the movie player preference, since the cast button is shown only for
                // movies.
                String player = MyApplication.getInstance().getPrefManager().getMoviePlayer();

                PluginUtils.play(activity, connectionInfo, baseModel, player,
                        new PluginUtils.PlayCallback() {
                            @Override
                            public void onResult(Object... result) {
                                // Only a PlayerModel in the first result position is cast; any
                                // other result is ignored and no toast is shown.
                                if (result != null) {
                                    // Check if the result is an instance of PlayerModel
                                    if (result[0] instanceof PlayerModel) {
                                        // Cast to PlayerModel
                                        PlayerModel playerModel = (PlayerModel) result[0];
                                        String mediaUrl = playerModel.getMedia_url();
                                        playOnCast(mediaUrl);
                                        Toast.makeText(activity, "Currently playing with Cast",
                                                Toast.LENGTH_SHORT).show();


                                    }
                                }
                            }
                        },
                        castSession != null && castSession.isConnected());
                break;
            }

            case R.id.tv_btn_seasons: {
                // Opens the seasons list after storing seriesInfo on the application singleton,
                // where the receiving screen reads it.
                Intent intent = new Intent(activity, CategoryListActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "seasons");
                MyApplication.getInstance().setSeriesInfoModel(seriesInfo);

                activity.startActivity(intent);
                break;
            }
            case R.id.cl_btn_add_favourite:
            case R.id.tv_btn_add_favourite: {


                // Any status other than "add", compared ignoring case, is treated as a removal by
                // toggleFavourite.
                toggleFavourite("add", baseModel);

                break;

            }
            case R.id.cl_btn_remove_favourite:
            case R.id.tv_btn_remove_favourite: {

                toggleFavourite("remove", baseModel);
                break;
            }

        }
    }

    /**
     * Runs the database write and the scratch-field updates in doInBackground, then updates the
     * buttons, posts EventBus events and may start the cloud sync in onPostExecute. Items that are
     * neither VodModel nor SeriesModel leave the database and scratch fields untouched, but
     * onPostExecute still swaps the buttons and posts the events.
     */
    @SuppressLint("StaticFieldLeak")
    public final void toggleFavourite(final String status, final BaseModel baseModel) {
        BackgroundTask<Void, Void> favouriteTask = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {

                if (baseModel instanceof VodModel) {
                    // Marks this as a movie so getRequestBody reads isAddingFavourite when
                    // choosing reqtype.
                    isMovie = true;
                    VodModel model = (VodModel) baseModel;
                    favoriteStreamId = model.getStream_id();
                    streamType = "movie";
                    // The connection id is sent as text in the sync form.
                    connectionId = String.valueOf(model.getConnection_id());

                    if (status.equalsIgnoreCase("add")) {
                        isAddingFavourite = true;
                        // Writes the favourite flag for this connection and stream, then mirrors
                        // it on the model so other screens holding the same object see it.
                        AppDatabase.getInstance(activity).setFavouriteMovie(model.getConnection_id(), model.getStream_id(), true);
                        model.setFavourite(true);

                    } else {
                        isAddingFavourite = false;

                        UtilMethods.logDebug("favo1234_eee", "elseee");

                        AppDatabase.getInstance(activity).setFavouriteMovie(model.getConnection_id(), model.getStream_id(), false);
                        model.setFavourite(false);

                    }


                } else if (baseModel instanceof SeriesModel) {
                    // Marks this as a series so getRequestBody reads isFavouriteAction instead of
                    // isAddingFavourite.
                    isMovie = false;
                    SeriesModel model = (SeriesModel) baseModel;
                    streamType = "series";
                    // Feeds the series_id form field, which gets the "favorite_" prefix only when
                    // this is non-empty.
                    favoriteSeriesId = model.getSeries_id();
                    connectionId = String.valueOf(model.getConnection_id());

                    if (status.equalsIgnoreCase("add")) {
                        isFavouriteAction = true;
                        // Writes the series favourite flag for this connection and series id, then
                        // mirrors it on the model.
                        AppDatabase.getInstance(activity).setFavouriteSeries(model.getConnection_id(), model.getSeries_id(), true);
                        model.setFavourite(true);
                    } else {
                        isFavouriteAction = false;
                        favoriteSeriesId = model.getSeries_id();
                        AppDatabase.getInstance(activity).setFavouriteSeries(model.getConnection_id(), model.getSeries_id(), false);
                        model.setFavourite(false);
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);

                // Shows the star and the remove button after an add, and the reverse after a
                // remove; focus moves to the button that replaces the one just hidden.
                if (status.equalsIgnoreCase("add")) {
                    favouriteIcon.setVisibility(View.VISIBLE);
                    addFavouriteButton.setVisibility(View.GONE);
                    removeFavouriteButton.setVisibility(View.VISIBLE);
                    removeFavouriteButton.requestFocus();
                    // Carries the new state, the activity's favourite source and the item, so
                    // listeners can update the matching entry.
                    EventBus.getDefault().post(new FavouriteUpdateEvent(true, activity.favouriteSource, baseModel));

                } else {
                    favouriteIcon.setVisibility(View.GONE);
                    addFavouriteButton.setVisibility(View.VISIBLE);
                    removeFavouriteButton.setVisibility(View.GONE);
                    addFavouriteButton.requestFocus();
                    EventBus.getDefault().post(new FavouriteUpdateEvent(false, activity.favouriteSource, baseModel));

                }

                // Posted after the specific update event for both add and remove.
                EventBus.getDefault().post(new FavouriteChangedEvent());

                // Cloud sync runs only when remote config turns it on with the exact text "true", a
                // connection exists, and streamType is non-empty. It runs here, after doInBackground
                // has written streamType and the ids the request body reads.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true") &&
                        connectionInfo != null && !streamType.equals("")) {

                    // Only runs when doInBackground has set streamType, which happens just for
                    // movie or series items.
                    loadRecentFavourites();

                } else {
                    Log.e(LOG_TAG, "favouriteTask: error");
                }

            }
        };
        // The logs below run as soon as execute returns, not after doInBackground has finished.
        favouriteTask.execute();


        Log.e(LOG_TAG, "favouriteTask: remoteConfigModel" + remoteConfig);
        Log.e(LOG_TAG, "favouriteTask: connectionInfoModel" + connectionInfo);
        Log.e(LOG_TAG, "favouriteTask: stream_type" + streamType);


    }


    /**
     * Finds every view, routes each action button to onClick, sets the detail labels to selected
     * and, off TV, creates the cast listener and reads the current cast session.
     */
    public final void bindViews(View view) {
        nameText = view.findViewById(R.id.tv_name);
        posterImage = view.findViewById(R.id.iv_poster);
        previewTitleImage = view.findViewById(R.id.preview_title);
        favouriteIcon = view.findViewById(R.id.iv_favourite);
        directedByLayout = view.findViewById(R.id.ll_directedBy);
        directedByText = view.findViewById(R.id.tv_directedBy);
        releaseDateLayout = view.findViewById(R.id.ll_releaseDate);
        releaseDateText = view.findViewById(R.id.tv_releaseDate);
        genreLayout = view.findViewById(R.id.ll_genre);
        genreText = view.findViewById(R.id.tv_genre);
        durationLayout = view.findViewById(R.id.ll_duration);
        durationText = view.findViewById(R.id.tv_duration);
        castLayout = view.findViewById(R.id.ll_cast);
        castText = view.findViewById(R.id.tv_cast);
        plotLayout = view.findViewById(R.id.ll_plot);
        plotText = view.findViewById(R.id.tv_plot);
        playButton = view.findViewById(R.id.tv_btn_play);
        playButtonLayout = view.findViewById(R.id.llPlay);
        playWithCastButton = view.findViewById(R.id.tv_btn_playwithcast);

        trailerButton = view.findViewById(R.id.tv_btn_trailer);
        seriesButtonsLayout = view.findViewById(R.id.ll_series_btn);
        trailerLayout = view.findViewById(R.id.llTrailer);
        seasonsButton = view.findViewById(R.id.tv_btn_seasons);
        episodesButton = view.findViewById(R.id.tv_btn_episodes);
        addFavouriteText = view.findViewById(R.id.tv_btn_add_favourite);
        addFavouriteButton = view.findViewById(R.id.cl_btn_add_favourite);
        removeFavouriteButton = view.findViewById(R.id.cl_btn_remove_favourite);
        removeFavouriteText = view.findViewById(R.id.tv_btn_remove_favourite);

        errorText = view.findViewById(R.id.tv_error);
        descriptionText = view.findViewById(R.id.tv_description);
        mainLayout = view.findViewById(R.id.ll_main);
        controlDescLayout = view.findViewById(R.id.clControlDes);
        progressBar = view.findViewById(R.id.pb);

        ratingBar=view.findViewById(R.id.rb);
        backdropImage = view.findViewById(R.id.image_backdrop);
        seasonsGrid = view.findViewById(R.id.hgSeason);

        separatorGuideline = view.findViewById(R.id.glSeparator1);


        // The listener does nothing on focus change.
        seasonsGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        // All action buttons share this fragment's onClick, which tells them apart by view id.
        playButton.setOnClickListener(this);
        playButtonLayout.setOnClickListener(this);
        playWithCastButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);
        trailerLayout.setOnClickListener(this);
        seasonsButton.setOnClickListener(this);
        episodesButton.setOnClickListener(this);
        addFavouriteButton.setOnClickListener(this);
        addFavouriteText.setOnClickListener(this);
        removeFavouriteText.setOnClickListener(this);
        removeFavouriteButton.setOnClickListener(this);




        directorLabel = view.findViewById(R.id.txt_lable_director);
        rdateLabel = view.findViewById(R.id.txt_lable_rdate);
        genreLabel = view.findViewById(R.id.txt_lable_genre);
        durationLabel = view.findViewById(R.id.txt_lable_duration);
        castLabel = view.findViewById(R.id.txt_lable_cast);
        plotLabel = view.findViewById(R.id.txt_lable_plot);


        // The selected state is what lets a marquee-ellipsized TextView scroll without having
        // focus.
        plotLabel.setSelected(true);
        castLabel.setSelected(true);
        durationLabel.setSelected(true);
        genreLabel.setSelected(true);
        rdateLabel.setSelected(true);
        directorLabel.setSelected(true);


        // Cast is set up only off TV; any exception is printed and swallowed, which can leave
        // castContext and castSession null, a case onResume and onPause already check.
        if (!PluginUtils.isTv(activity)) {
            try {
                showLoadingSetup();

                // Initialize Cast SDK only if not TV
                castContext = CastContextManager.getInstance(activity);
                // Picks up a session that was already running before this screen opened.
                castSession = castContext.getSessionManager().getCurrentSession();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Moves focus upward and returns whether a move happened. From a favourite button focus goes
     * to the trailer; with focusedItemIndex 0 and focus outside the grid the control description
     * hides and the grid takes focus; from the grid focus goes to whichever favourite button is
     * visible. All other cases return false.
     */
    public final boolean handleDpadUp() {

        Log.e(LOG_TAG, "onKeyUp itemCounter: " + focusedItemIndex + " season has focus :" + seasonsGrid.hasFocus());

        if (addFavouriteButton.hasFocus() || removeFavouriteButton.hasFocus()) {
            // Resets the season index so the next up press does not jump back into the grid.
            focusedItemIndex = -1;

            return trailerLayout.requestFocus();

        } else if (focusedItemIndex == 0 && !seasonsGrid.hasFocus()) {

            hideControlDescription();
            return seasonsGrid.requestFocus();
        } else if (seasonsGrid.hasFocus()) {


            // Leaving the grid clears the index, so a later up press from elsewhere is not read as
            // coming from season 0.
            focusedItemIndex = -1;
            if (addFavouriteButton.getVisibility() == View.VISIBLE) {
                return addFavouriteButton.requestFocus();
            } else if (removeFavouriteButton.getVisibility() == View.VISIBLE) {
                return removeFavouriteButton.requestFocus();

            }

        }
        return false;

    }

    /**
     * Movie results arrive here; any response that is not a MediaInfoModel only clears the loading
     * state and shows the empty main layout.
     */
    @Override
    public void onContentLoaded(@NonNull Object response) {
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        if (response instanceof MediaInfoModel) {
            MediaInfoModel mediaInfoModel = (MediaInfoModel) response;
            setInfo("movie", mediaInfoModel);
            // Loads a title image for the name into previewTitleImage, with nameText also passed
            // in.
            new PreviewHelper().loadTitle(mediaInfoModel.getName(), activity, previewTitleImage, nameText, mediaInfoModel.getName());

            // Skipped inside loadTmdbInfo when the info has no tmdb id.
            loadTmdbInfo(mediaInfoModel);
        }
    }

    /**
     * Sorts and filters the seasons, shows them in the grid, creates the adapter once and builds
     * the episode groups. A null or empty list hides the grid and builds no groups.
     */
    public final void setupSeasons(final List<BaseModel> baseSeasonList, SeriesInfoModel series_info_model) {


        if (baseSeasonList != null && baseSeasonList.size() > 0) {
            Log.e(LOG_TAG, "setRecycler: baseSeasonList is not empty:" + baseSeasonList.size());

            // filterSeasonsWithEpisodes deduplicates through a HashSet, which loses order, and
            // re-sorts at its end only when the series info is non-null.
            sortSeasons(baseSeasonList);
            filterSeasonsWithEpisodes(baseSeasonList, series_info_model);

            seasonsGrid.setVisibility(View.VISIBLE);

            if (seasonsAdapter != null) {
                // Reusing the adapter keeps the grid's click listener and layout manager from the
                // first call.
                seasonsAdapter.updateItems(baseSeasonList);

            } else {
                // Create the adapter
                seasonsAdapter = new SeasonsAdapter(activity, baseSeasonList, false,
                        new SeasonsAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(SeasonsAdapter.SeasonViewHolder viewHolder,
                                                    int position, View view) {

                                // The description shows at once, while the season index reaches
                                // the view model 600 ms later; the index observer then copies it
                                // into focusedItemIndex.
                                showControlDescription();
                                new Handler().postDelayed(() -> {
                                    selectPosition(position);

                                }, 600);

                            }


                            private void selectPosition(int position) {
                                detailViewModel.setSelectedSeason(position);
                            }

                            @Override
                            public void onBind(SeasonsAdapter.SeasonViewHolder viewHolder, int position) {
                            }

                        }, series_info_model);

                // On TV the horizontal grid stops looping at its ends; on other devices a
                // two-column GridLayoutManager replaces the default layout.
                if (PluginUtils.isTv(activity)) {
                    seasonsGrid.setLoop(false);

                } else {
                    seasonsGrid.setLayoutManager(new GridLayoutManager(activity, 2));


                }

                seasonsGrid.setAdapter(seasonsAdapter);

                // Starts with the first season selected, which after sorting is the first by the
                // adapter's name comparator.
                seasonsGrid.setSelectedPosition(0);
            }

            // The listener only calls the superclass method.
            seasonsGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected
                        (RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);


                }
            });

            // Groups are built from series_info_model's own season list, not from the filtered
            // list shown in the grid.
            buildSeasonGroups(series_info_model);

        } else {
            Log.e(LOG_TAG, "setRecycler: baseSeasonList is   empty:");
            // No seasons means no grid; the episode groups in the view model are left as they
            // were.
            seasonsGrid.setVisibility(View.GONE);
        }
    }


    /**
     * Handles only key-down events, and only D-pad up and down; the result tells the caller
     * whether focus moved, and every other key returns false.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        Log.e(LOG_TAG, "onKeyDown: called..........keyCode->" + keyCode);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    return handleDpadUp();

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return moveFocusDown();


            }
        }
        return false;
    }

    /**
     * Called by the loader when a request starts: the spinner shows and both the main content and
     * the error text hide.
     */
    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);

        mainLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    /**
     * From a favourite button, focus drops into the seasons grid and the index resets; from inside
     * the grid the control description shows and the key is not consumed.
     */
    public final boolean moveFocusDown() {
        if (addFavouriteButton.hasFocus() || removeFavouriteButton.hasFocus()) {
            focusedItemIndex = -1;
            return seasonsGrid.requestFocus();

        } else if (seasonsGrid.hasFocus()) {
            showControlDescription();
            return false;
        }
        return false;

    }


    /**
     * Sorts in place with the adapter's NameComparator; exceptions from the comparator are printed
     * and the sort is abandoned.
     */
    public final void sortSeasons(List<BaseModel> channel_list) {
        if (channel_list != null && !channel_list.isEmpty()) {
            try {
                Collections.sort(channel_list, new SeasonsAdapter.NameComparator());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Decides how details are fetched. In code mode the stored login JSON is parsed and the movie
     * or show entry must have a username, a password and a matching type to call the server;
     * otherwise the connection's own username and password must both be non-empty. When these
     * checks fail, bindLocalInfo fills the page from the list item. Nothing happens when baseModel
     * or connectionInfo is null.
     */
    public final void loadData() {

        if (baseModel != null && connectionInfo != null) {

            beforeLoad();

            // Used as the endpoint only outside code mode; code mode takes its endpoint from
            // FetchDataActivity.getInfoUrl.
            String url = connectionInfo.getDomain_url() + "/player_api.php";

            if (baseModel instanceof VodModel) {
                streamId = ((VodModel) baseModel).getStream_id();
                containerExtension = ((VodModel) baseModel).getContainer_extension();
                // Captured before any result arrives, so setInfo shows the favourite state the
                // item had when the page opened.
                isFavourite = ((VodModel) baseModel).isFavourite();

                UtilMethods.logDebug(LOG_TAG + "url", String.valueOf(url + "_" + streamId));


                if (FetchDataActivity.isCodeMode(connectionInfo)) {

                    Log.e(LOG_TAG, "bindData: ________1");
                    // Parses the stored code login data with Gson; the movie section holds the
                    // credentials checked below.
                    ModelServerinfo locallLinModel = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    Movie movie = locallLinModel.getServerInfo().getMovie();

                    if (!(TextUtils.isEmpty(movie.getUsername())) && !TextUtils.isEmpty(movie.getPassowrd()) && movie.getType().equalsIgnoreCase("Xtream")) {
                        Log.e(LOG_TAG, "bindData: ________2");

                        // true asks FetchDataActivity.getInfoUrl for the movie endpoint; the
                        // series branch passes false.
                        apiUrl = FetchDataActivity.getInfoUrl(true, connectionInfo);
                        new ContentLoader().load(activity, connectionInfo, this, progressBar, streamId, seriesInfo, baseModel, apiUrl);


                    } else {
                        Log.e(LOG_TAG, "bindData: ________3");

                        bindLocalInfo(baseModel);
                    }

                } else {

                    if (!TextUtils.isEmpty(connectionInfo.getUsername()) && !TextUtils.isEmpty(connectionInfo.getPassword())) {

                        apiUrl = url;
                        // Results come back through onContentLoaded or onError.
                        new ContentLoader().load(activity, connectionInfo, this, progressBar, streamId, seriesInfo, baseModel, apiUrl);

                    } else {

                        bindLocalInfo(baseModel);

                    }
                }


            } else if (baseModel instanceof SeriesModel) {
                // For a series, streamId holds the series id rather than a stream id.
                streamId = ((SeriesModel) baseModel).getSeries_id();
                isFavourite = ((SeriesModel) baseModel).isFavourite();
                UtilMethods.logDebug(LOG_TAG + "url", String.valueOf(url + "_" + streamId));


                if (FetchDataActivity.isCodeMode(connectionInfo)) {

                    ModelServerinfo locallLinModel = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    Show show = locallLinModel.getServerInfo().getShow();

                    if (!(TextUtils.isEmpty(show.getUsername())) && !TextUtils.isEmpty(show.getPassowrd()) && show.getType().equalsIgnoreCase("Xtream")) {

                        apiUrl = FetchDataActivity.getInfoUrl(false, connectionInfo);
                        // Series results come back through onSeriesLoaded, which also receives the
                        // season and episode info.
                        new ContentLoader().loadSeries(activity, connectionInfo, this, progressBar, streamId, seriesInfo, baseModel, apiUrl);


                    } else {
                        bindLocalInfo(baseModel);

                    }

                } else {
                    if (!TextUtils.isEmpty(connectionInfo.getUsername()) && !TextUtils.isEmpty(connectionInfo.getPassword())) {

                        apiUrl = url;
                        new ContentLoader().loadSeries(activity, connectionInfo, this, progressBar, streamId, seriesInfo, baseModel, apiUrl);



                    } else {
                        bindLocalInfo(baseModel);

                    }

                }

            }

        }
    }

    /**
     * Prepares the URL off the UI thread, then queues it on the connected cast device. Every ".ts"
     * in the URL becomes ".m3u8", so a path ending "1.ts" ends in "1.m3u8", and the result goes
     * through LiveClassicFragment.resolveUrl; if resolving throws, the rewritten URL is kept.
     */
    @SuppressLint("StaticFieldLeak")
    public void playOnCast(String url) {
        Log.e(LOG_TAG, "playoncast: called url is:");
        Log.e(LOG_TAG, "playoncast: 1");
        BackgroundTask<Void, Void> task = new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                streamUrl = url.replace(".ts", ".m3u8");
                Log.e(LOG_TAG, "playoncast: 2 beforeurl");

                try {
                    streamUrl = LiveClassicFragment.resolveUrl(new URL(streamUrl)).toString();
                    Log.e(LOG_TAG, "playoncast onCreate: after url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);


                Log.e(LOG_TAG, "playoncast: 3");

                // Builds the cast media from the current title, the prepared URL and the poster,
                // which is used for both image arguments.
                mediaInfo = UtilMethods.createMediaInfo(title, "", "", 333, streamUrl
                        , "videos/mp4", posterUrl, posterUrl, null);

                if (mediaInfo != null) {
                    if (castSession != null && castSession.isConnected()) {
                        Log.e(LOG_TAG, "playoncast: 4");
                        if (castSession != null) {
                            if (!castSession.isConnected()) {
                                castSession.restart();
                            }
                        }

                        // The single item is inserted at index 0 with autoplay and a 20-second
                        // preload.
                        final int startPosition = 0;
                        CastQueueItem[] items = new CastQueueItem[1];
                        final CastQueueItem mediaQueueItem = new CastQueueItem.Builder(mediaInfo)
                                .setAutoplay(true)
                                .setPreloadTime(20).build();
                        items[0] = mediaQueueItem;


                        // The session is read again from the cast context rather than from the
                        // field, since the field may hold an older session.
                        CastDeviceSession mCastSession = CastContextManager.getInstance(activity).getSessionManager().getCurrentSession();

                        // Without a connected session the queue is not touched and the button text
                        // stays as it was.
                        if (mCastSession == null || !mCastSession.isConnected()) {
                            Log.e(LOG_TAG, "playoncast: 5");
                            isCastConnected = false;
                            Log.w(LOG_TAG, "showQueuePopup(): not connected to a cast device");
                            return;
                        }


                        // Inserts the item into the remote queue; only after this are the casting
                        // flags set and the button relabelled.
                        mCastSession.getRemoteMediaClient().queueInsertItems(items, startPosition, 0, null);
                        isCasting = true;
                        isCastConnected = true;
                        playWithCastButton.setText("Playing on cast");


                    } else {
                        // With no connected session stored in the field, the cast button is hidden
                        // rather than left tappable.
                        isCastConnected = false;

                        playWithCastButton.setVisibility(View.GONE);
                        Log.e(LOG_TAG, "playoncast: 6");
                    }

                }

            }
        };

        task.execute();

    }

    /**
     * Fallback when the server cannot be asked: only the name and poster come from the list item,
     * so setInfo shows "N/A" for director, date, genre, cast, plot and duration. Movies use
     * stream_icon and series use cover as the poster.
     */
    public final void bindLocalInfo(BaseModel baseModel) {

        MediaInfoModel mediaInfoModel = new MediaInfoModel();
        if (baseModel instanceof VodModel) {
            VodModel model = (VodModel) baseModel;
            mediaInfoModel.setName(model.getName());
            mediaInfoModel.setPoster_image(model.getStream_icon());
            setInfo("movie", mediaInfoModel);

        } else if (baseModel instanceof SeriesModel) {
            SeriesModel model = (SeriesModel) baseModel;
            mediaInfoModel.setName(model.getName());
            mediaInfoModel.setPoster_image(model.getCover());
            setInfo("series", mediaInfoModel);
        }


    }

    /**
     * Fills every detail view from the info and sets button visibility and focus by media type.
     * Text fields that are null, empty or contain "null" show "N/A", except the description, which
     * goes blank. It does nothing beyond hiding the spinner when the info or the activity is null.
     */
    public final void setInfo(String media_type, MediaInfoModel mediaInfoModel) {
        progressBar.setVisibility(View.GONE);
        if (mediaInfoModel != null && activity != null) {

            String directedBy = mediaInfoModel.getDirector();
            String releaseDate = mediaInfoModel.getRelease_date();
            String genre = mediaInfoModel.getGenre();
            String cast = mediaInfoModel.getCasts();
            String plot = mediaInfoModel.getPlot();
            String description = mediaInfoModel.getPlot();
            posterUrl = mediaInfoModel.getPoster_image();
            String backdropUrl = mediaInfoModel.getBack_image();
            String rating = String.valueOf(mediaInfoModel.getRating());
            String name = mediaInfoModel.getName();
            // Stored in the field so the trailer click can read it later.
            youtubeId = mediaInfoModel.getYoutube_id();


            String duration = mediaInfoModel.getDuration();


            // The trailer row shows for any non-null id, including an empty one; the click handler
            // then shows the trailer error toast.
            if (youtubeId != null) {
                trailerLayout.setVisibility(View.VISIBLE);
            } else {
                trailerLayout.setVisibility(View.GONE);
            }

            // Movies always show the play button and hide the series buttons; the cast button
            // additionally needs a connected cast session and a non-TV device.
            if (media_type.equals("movie")) {
                seriesButtonsLayout.setVisibility(View.GONE);
                playButtonLayout.setVisibility(View.VISIBLE);

                if (isCastConnected && !PluginUtils.isTv(activity)) {
                    playWithCastButton.setVisibility(View.VISIBLE);
                } else {
                    playWithCastButton.setVisibility(View.GONE);
                }


                plotLayout.setVisibility(View.GONE);
                durationLayout.setVisibility(View.VISIBLE);
                descriptionText.setVisibility(View.VISIBLE);
                // Initial focus goes to play so a D-pad user can start playback at once.
                playButtonLayout.requestFocus();

            } else if (media_type.equals("series")) {

                // When the connection supports series playback, the play button shows as for
                // movies; otherwise focus falls to the trailer, then to whichever favourite button
                // setInfo will show.
                if (FetchDataActivity.isSeriesAvailable(connectionInfo)) {
                    playButtonLayout.setVisibility(View.VISIBLE);
                    seriesButtonsLayout.setVisibility(View.GONE);
                    playButtonLayout.requestFocus();
                } else {
                    seriesButtonsLayout.setVisibility(View.GONE);
                    playButtonLayout.setVisibility(View.GONE);
                    if (trailerLayout.getVisibility() == View.VISIBLE) {
                        trailerLayout.requestFocus();

                    } else if (isFavourite) {
                        removeFavouriteButton.requestFocus();

                    } else {
                        addFavouriteButton.requestFocus();
                    }
                }


                plotLayout.setVisibility(View.GONE);
                durationLayout.setVisibility(View.GONE);
                descriptionText.setVisibility(View.VISIBLE);
            }


            Log.e(LOG_TAG, "setInfo:directedBy--> " + directedBy);
            // A substring check, so both "null" and any text containing "null" count as missing.
            if (directedBy == null || directedBy.length() <= 0 || directedBy.contains("null")) {
                directedByText.setText("N/A");

            } else {
                directedByText.setText(directedBy);
            }

            Log.e(LOG_TAG, "setInfo:releaseDate--> " + releaseDate);
            if (releaseDate == null || releaseDate.length() <= 0 || releaseDate.contains("null")) {
                releaseDateText.setText("N/A");

            } else {
                releaseDateText.setText(releaseDate);
            }

            Log.e(LOG_TAG, "setInfo:genre--> " + genre);
            if (genre == null || genre.length() <= 0 || genre.contains("null")) {
                genreText.setText("N/A");

            } else {
                genreText.setText(genre);
            }
            Log.e(LOG_TAG, "setInfo:cast--> " + directedBy);
            if (cast == null || cast.length() <= 0 || cast.contains("null")) {
                castText.setText("N/A");

            } else {
                castText.setText(cast);
            }

            if (plot == null || plot.length() <= 0 || plot.contains("null")) {
                plotText.setText("N/A");

            } else {
                plotText.setText(plot);
            }

            // An empty description hides nothing; the view stays visible with blank text.
            if (description == null || description.length() <= 0 || description.contains("null")) {
                descriptionText.setText("");

            } else {
                descriptionText.setText(description);
            }

            // The duration is read as seconds and turned into milliseconds before formatting:
            // "5400" becomes 5400000 and goes to UtilMethods.formatDuration. Text that is not a
            // whole number, such as "01:30:00", fails to parse and is shown unchanged.
            if (duration != null && !duration.equalsIgnoreCase("N/A") && !duration.contains("null")) {
                try {
                    duration = Long.parseLong(duration) * 1000 + "";
                    duration = UtilMethods.formatDuration(Long.parseLong(duration), true);
                } catch (Exception e) {

                }
            }

            if (duration == null || duration.length() <= 0 || duration.contains("null")) {
                durationText.setText("N/A");

            } else {
                durationText.setText(duration);
            }
            // The rating is halved to fit the bar: a rating of 7.4 gives 3.7 stars. Text that is
            // not a number throws and hides the bar.
            if (!rating.equalsIgnoreCase("")) {
                ratingBar.setVisibility(View.VISIBLE);
                try {

                    float ratingStar = Float.valueOf(rating)/2;
                    ratingBar.setRating(ratingStar);
                } catch (Exception e) {
                    ratingBar.setVisibility(View.GONE);
                }
            }else{
                ratingBar.setVisibility(View.GONE);
            }



            UtilMethods.logDebug("name123_", String.valueOf(name));


            // This title is what playOnCast sends to the cast device.
            if (name != null && name.length() > 0) {
                title = name;

            } else {
                title = "N/A";

            }


            RequestOptions options = new RequestOptions();
            // The placeholder shows while the poster loads.
            options.placeholder(R.drawable.cover_vod);


            // Glide.with rejects a destroyed activity, so both image loads are skipped once it is
            // gone.
            if (!activity.isDestroyed()) {
                Glide.with(activity)
                        .load(posterUrl)
                        .apply(options)
                        .into(posterImage);

                // Updated only when a poster load was started.
                lastPosterUrl = posterUrl;
            }
            if (!activity.isDestroyed())
                Glide.with(activity)
                        .load(backdropUrl)
                        .into(backdropImage);

            // Uses the state captured in loadData; toggling afterwards changes these views
            // directly in toggleFavourite.
            if (isFavourite) {
                favouriteIcon.setVisibility(View.VISIBLE);
                addFavouriteButton.setVisibility(View.GONE);
                removeFavouriteButton.setVisibility(View.VISIBLE);
            } else {
                favouriteIcon.setVisibility(View.GONE);
                addFavouriteButton.setVisibility(View.VISIBLE);
                removeFavouriteButton.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Set by toggleFavourite and read by getRequestBody to choose which add flag decides reqtype.
     */
    public boolean isMovie = false;

    /**
     * Add flag for movies; getRequestBody sends "add" when this is true and isMovie is true.
     */
    public boolean isAddingFavourite = false;
    /**
     * Add flag for series; getRequestBody reads it when isMovie is false.
     */
    public boolean isFavouriteAction = false;

    /**
     * POSTs the favourite change to the configured cloud URL; responseCallback supplies the form
     * body and resets the scratch state when the request ends.
     */
    public final void loadRecentFavourites() {
        String url = remoteConfig.getCloud_recent_fav_url();
        HttpRequest cloudSyncTask = new HttpRequest(activity, HttpRequest.POST, url, null, responseCallback);
        cloudSyncTask.execute();
    }

    /**
     * Deduplicates the seasons, then drops every season with no episodes in the series info. With
     * seasons 1, 2 and 3 and episodes only in 1 and 3, season 2 is removed. When the episode list
     * is null nothing is dropped, and the result is written back into channel_list and sorted.
     */
    public final void filterSeasonsWithEpisodes(List<BaseModel> channel_list, BaseModel series_info_model) {


        if (channel_list != null && !channel_list.isEmpty()) {
            // Deduplication relies on BaseModel's equals and hashCode, and the HashSet gives an
            // arbitrary order.
            Set<BaseModel> channelSet = new HashSet<>(channel_list);
            channel_list.clear();
            channel_list.addAll(channelSet);
        }


        if (channel_list != null && !channel_list.isEmpty() && series_info_model != null) {
            List<BaseModel> tempList = new ArrayList<>(channel_list);


            for (int i = 0; i < channel_list.size(); i++) {
                BaseModel channelModel = channel_list.get(i);

                if (channelModel instanceof SeriesInfoModel.Seasons) {
                    SeriesInfoModel.Seasons seasons = (SeriesInfoModel.Seasons) channelModel;
                    // setupSeasons passes a SeriesInfoModel here; any other BaseModel would make
                    // this cast throw.
                    SeriesInfoModel seriesInfoModel = (SeriesInfoModel) series_info_model;

                    ArrayList<SeriesInfoModel.Episodes> episodeList = seriesInfoModel.getEpisodesList();
                    int count_for_correct_number = 0;
                    if (episodeList != null) {

                        Log.e(LOG_TAG, "setcorrectnumber: episodeList:" + episodeList.size());
                        for (int j = 0; j < episodeList.size(); j++) {
                            // Uses equals, so a match needs both values of the same type as well
                            // as the same value.
                            if (episodeList.get(j).getSeason().equals(seasons.getSeason_number())) {

                                Log.e(LOG_TAG, "setcorrectnumber: aaaaaaaaaaa:" + j);
                                count_for_correct_number = count_for_correct_number + 1;
                            }
                        }
                        Log.e(LOG_TAG, "setcorrectnumber: dsdsdsd:" + count_for_correct_number + " pos:" + i);
                        if (count_for_correct_number == 0) {
                            // Removing from the copy keeps the loop's indices into channel_list
                            // valid.
                            tempList.remove(channelModel);

                        }


                    } else {
                        Log.e(LOG_TAG, "setcorrectnumber: episodeList: is null or empty");

                    }
                }



            }

            // Writes the kept seasons back into the caller's list, so setupSeasons sees the change
            // without a return value.
            channel_list.clear();
            channel_list.addAll(tempList);
            sortSeasons(channel_list);

        }
    }

    /**
     * Gets the shared DetailViewModel through NewInstanceFactory, scoped to the activity, and
     * observes it with the view's lifecycle so updates stop once the view is destroyed.
     */
    public final void setupViewModel() {
        ViewModelProvider.Factory viewModelStoreOwner = new ViewModelProvider.NewInstanceFactory();
        detailViewModel = new ViewModelProvider(requireActivity(), viewModelStoreOwner).get(DetailViewModel.class);
        detailViewModel.getPendingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    // a pending load changes nothing here
                }

            }
        });
        detailViewModel.getSeasonIndex().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The season index chosen in the grid becomes the index handleDpadUp checks.
                focusedItemIndex = integer;

            }
        });

    }

    /**
     * Makes one EPISODE group per season, named "Season " plus the season number and holding the
     * episodes whose season equals that number. With seasons 1 and 2 holding 10 and 8 episodes,
     * the view model receives "Season 1" with 10 items and "Season 2" with 8. No groups are made
     * when the episode list is null, and the view model is left untouched when no group was made.
     */
    public final void buildSeasonGroups(SeriesInfoModel series_info_model) {
        ArrayList<HomeContentGroup> listGroup = new ArrayList<>();
        int aaaaaaaaa = 0;
        // The info is not null-checked here; showSeasons only reaches this path with non-null
        // info.
        ArrayList<SeriesInfoModel.Episodes> episodeList = series_info_model.getEpisodesList();
        ArrayList<SeriesInfoModel.Seasons> seasonList = series_info_model.getSeasonList();

        List<SeriesInfoModel.Seasons> tempSeasonList = new ArrayList<>();

        // A null season list gives an empty loop and so no groups.
        if (seasonList != null)
            tempSeasonList.addAll(seasonList);
        for (int i = 0; i < tempSeasonList.size(); i++) {
            SeriesInfoModel.Seasons seasonModel = tempSeasonList.get(i);
            Log.e(LOG_TAG, "doInBackground:1 seasonModel.getSeason_number()-> " + seasonModel.getSeason_number());


            if (episodeList != null) {
                ArrayList<SeriesInfoModel.Episodes> episodeModelsList = new ArrayList<>();

                for (int j = 0; j < episodeList.size(); j++) {
                    SeriesInfoModel.Episodes episodeModel = episodeList.get(j);

                    Log.e(LOG_TAG, "doInBackground: episodeModel getSeason:" + episodeModel.getSeason()
                            + " episode id:" + episodeModel.getId() + "    Season_number()" + seasonModel.getSeason_number());


                    if (episodeModel.getSeason().equals(seasonModel.getSeason_number())) {
                        episodeModelsList.add(episodeModel);
                    }
                }
                Log.e(LOG_TAG, "doInBackground:2 seasonModel.getSeason_number()-> " + seasonModel.getSeason_number() + " Episode cnt:" + episodeModelsList.size());

                HomeContentGroup homeContentEpisodeGroup = new HomeContentGroup(ContentType.EPISODE, "Season " + seasonModel.getSeason_number(), episodeModelsList, 0);

                Log.e(LOG_TAG, "doInBackground:2 after seasonModel.getSeason_number()-> " + seasonModel.getSeason_number() + " Episode cnt:" +
                        homeContentEpisodeGroup.getPayLoad().size());


                listGroup.add(homeContentEpisodeGroup);
                Log.e(LOG_TAG, "inside loop onPostExecute episode:p=> " + aaaaaaaaa + " aaaaaaaaa->" + i);

                for (HomeContentGroup listGroups : listGroup) {
                    Log.e(LOG_TAG, "inside loop onPostExecute episode: " + listGroups.getName() + " Size:" + listGroups.getPayLoad().size());
                }
            }
            aaaaaaaaa = aaaaaaaaa + 1;


        }

        if (!listGroup.isEmpty()) {
            for (HomeContentGroup listGroups : listGroup) {
                Log.e(LOG_TAG, "onPostExecute episode: " + listGroups.getName() + " Size:" + listGroups.getPayLoad().size());
            }
            // Shares the groups with other views of the activity under the "category" label.
            detailViewModel.setContentGroups(listGroup, "category");

        }

    }


    /**
     * Copies the seasons into a BaseModel list so setupSeasons can dedupe, trim and sort it
     * without changing the series info's own list. A null season list gives an empty list, which
     * hides the grid; null info does nothing.
     */
    public final void showSeasons(SeriesInfoModel seriesInfoModel) {
        List<BaseModel> tempList = new ArrayList<>();
        if (seriesInfoModel != null) {

            List<SeriesInfoModel.Seasons> seasonsList = seriesInfoModel.getSeasonList();
            if (seasonsList != null) {
                for (int i = 0; i < seasonsList.size(); i++)
                    tempList.add(seasonsList.get(i));

            }

            setupSeasons(tempList, seriesInfoModel);


        }

    }

    /**
     * Reloads the last prepared cast media on the current session at the given position. It
     * returns early when there is no session or media client, and only logs when playOnCast has
     * not built mediaInfo yet.
     */
    public final void invokeLoadRemoteMedia(int position, boolean autoPlay) {
        Log.e(LOG_TAG, "loadRemoteMedia: called 1");

        if (castSession == null) {
            return;
        }

        Log.e(LOG_TAG, "loadRemoteMedia: called 2");

        final CastMediaClient client = castSession.getRemoteMediaClient();
        if (client == null) {
            return;
        }

        if (mediaInfo == null) {
            Log.e(LOG_TAG, "loadRemoteMedia: mediaInfo is null");
        } else {
            Log.e(LOG_TAG, "loadRemoteMedia: called 3");

            client.registerCallbacks(
                    new CastMediaClient.Callbacks() {
                        @Override
                        public void onStatusUpdated() {
                            Log.e(LOG_TAG, "loadRemoteMedia: called 4");
                            // The callback unregisters itself on the first status update, so each
                            // load leaves no listener behind.
                            client.unregisterCallbacks(this);
                        }
                    });
            Log.e(LOG_TAG, "loadRemoteMedia: called 5");

            client.load(
                    new MediaLoadRequest.MediaLoadRequestBuilder()
                            .setMediaInfo(mediaInfo)
                            .setAutoplay(autoPlay)
                            .setPlayPosition(position)
                            .build());
        }
    }

    /**
     * Both objects must have the expected types; otherwise only the loading state clears.
     * seriesInfo is stored before the seasons are shown so the seasons and episodes buttons have
     * data.
     */
    @Override
    public void onSeriesLoaded(@NonNull Object mediaInfoModel, @NonNull Object seriesInfoModel) {

        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        if (mediaInfoModel instanceof MediaInfoModel && seriesInfoModel instanceof SeriesInfoModel) {
            seriesInfo = (SeriesInfoModel) seriesInfoModel;
            // This local shadows the mediaInfo field, which holds cast media and is left unchanged
            // here.
            MediaInfoModel mediaInfo = (MediaInfoModel) mediaInfoModel;
            setInfo("series", mediaInfo);

            showSeasons((SeriesInfoModel) seriesInfoModel);

            String t = mediaInfo.getName();

            new PreviewHelper().loadTitle(t, activity, previewTitleImage, nameText, mediaInfo.getName());
        }

    }

    @Override
    public void onStart() {

        super.onStart();
    }

    /**
     * Returns the favourite scratch fields to their defaults after a sync ends.
     */
    public final void resetState() {
        isMovie = false;
        isAddingFavourite = false;
        isFavouriteAction = false;
        favoriteSeriesId = "";
        favoriteStreamId = "";
        connectionId = "";
        streamType = "";
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Returns early when the info has no tmdb id; otherwise PreviewHelper.fetchTmdb gets the info
     * with the title image and name views.
     */
    public final void loadTmdbInfo(MediaInfoModel mediaInfoModel) {
        if (mediaInfoModel.getTmdb_id() == null) return;
        new PreviewHelper().fetchTmdb(mediaInfoModel, activity, previewTitleImage, nameText, "");

    }

    /**
     * Shows the error text and hides the main layout; the spinner is left as the loader set it.
     */
    @Override
    public void onError(@NotNull String s, int i, boolean b) {
        errorText.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

    }

    @Override
    public void onStreamResponse(@NotNull InputStream inputStream) {

    }

    @Override
    public void onStringResponse(@NotNull String s) {

    }


    public final void hideControlDescription() {
        // Hidden when D-pad up moves focus into the seasons grid.
        new PreviewHelper().hide(controlDescLayout);

    }

    public final void showControlDescription() {
        // Shown when a season is clicked or when D-pad down is pressed inside the seasons grid.
        new PreviewHelper().show(controlDescLayout);

    }

    // Runs before the details are requested; there is nothing to prepare.
    public final void beforeLoad() {
    }

    /**
     * Replaces any open popup with a fresh menu anchored below the given view. Every row dismisses
     * the popup before acting; the request row shows only when remote config says "true", the
     * report row follows LiveClassicFragment.isReportEnabled, and the settings row is hidden when
     * the preference hides settings.
     */
    public final void showPopupMenu(View view) {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup_header, null);

        LinearLayout linearHome = popupView.findViewById(R.id.linear_home);
        LinearLayout linearSorting = popupView.findViewById(R.id.linear_sorting);
        LinearLayout linearSettings = popupView.findViewById(R.id.linear_settings);
        LinearLayout linearRequest = popupView.findViewById(R.id.linear_movies_series_request);
        LinearLayout linearClose = popupView.findViewById(R.id.linear_close);
        LinearLayout linearParental = popupView.findViewById(R.id.linear_parentalsetting);
        LinearLayout AutoBoot = popupView.findViewById(R.id.linear_showhidearchive);
        TextView requestType = popupView.findViewById(R.id.txt_requestType);
        // The label reads "Request Movies" for a movie and "Request Series" for anything else.
        String text = String.format("Request %s", baseModel instanceof VodModel ? "Movies" : "Series");
        requestType.setText(text);

        popupWindow = new PopupWindow(popupView, (int) activity.getResources().getDimension(R.dimen.popup_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT, true);

        popupConnectionInfo = null;
        // This local shadows the remoteConfig field with a fresh read from the application.
        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

        if (remoteConfig.getMovie_show_request() != null && remoteConfig.getMovie_show_request().equalsIgnoreCase("true")) {
            linearRequest.setVisibility(View.VISIBLE);
        }

        linearRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                Log.e(LOG_TAG, "onClick: openpopupwithrequest:" + (baseModel instanceof VodModel));

            }
        });
        linearSorting.setVisibility(View.GONE);

        // The popup actions read the activity's current connection rather than the fragment's
        // copy.
        popupConnectionInfo = activity.connectionInfo;

        LinearLayout linear_report_app = popupView.findViewById(R.id.linear_report_app);
        if (LiveClassicFragment.isReportEnabled(remoteConfig)) {
            linear_report_app.setVisibility(View.VISIBLE);
        } else {
            linear_report_app.setVisibility(View.GONE);
        }

        linear_report_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                ChannelReportHelper channelReportHelper = new ChannelReportHelper();
                channelReportHelper.report(activity, popupConnectionInfo, "openpopupwithrequest movies series detail");
            }
        });

        // Copied into a local so the listeners below capture a fixed value.
        ConnectionInfoModel popupConnection = popupConnectionInfo;
        linearHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Opens the dashboard only when a connection exists.
                if (popupConnection != null) {
                    Intent i = new Intent(activity, DashBoardActivity.class);
                    i.putExtra("connectionInfoModel", popupConnection);
                    activity.startActivity(i);
                }
            }

        });


        linearParental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", PluginStrings.SETTINGS_REQ_NAME);
                intent.putExtra("req_tag", 3);
                intent.putExtra("connectionInfoModel", popupConnection);
                activity.startActivity(intent);

            }


        });

        AutoBoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // Flips the auto-boot preference each time the row is tapped.
                if (MyApplication.getInstance().getPrefManager().isAutoBoot()) {
                    MyApplication.getInstance().getPrefManager().setAutoBoot(false);

                } else {
                    MyApplication.getInstance().getPrefManager().setAutoBoot(true);

                }
            }

        });

        if (MyApplication.getInstance().getPrefManager().isSettingsHidden()) {
            linearSettings.setVisibility(View.GONE);
        } else {
            linearSettings.setVisibility(View.VISIBLE);
        }

        linearSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Settings open directly when allowed; otherwise a passcode dialog guards them
                // when one exists, and without either the user gets a no-permission toast.
                if (UtilMethods.isSettingsAllowed(remoteConfig)) {
                    Intent i = new Intent(activity, SettingsFragmentActivity.class);
                    i.putExtra("connectionInfoModel", popupConnection);
                    activity.startActivity(i);
                } else if (UtilMethods.hasPasscode(remoteConfig)) {

                    CustomDialogs.showPasscodeDialog(activity, new DialogHelper.PasscodeListener() {
                        @Override
                        public void onSuccess(Dialog dialog) {
                            Intent i = new Intent(activity, SettingsFragmentActivity.class);
                            i.putExtra("connectionInfoModel", popupConnection);
                            activity.startActivity(i);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    });
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }


            }

        });

        linearClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }


            }

        });

        // The popup is shown only when it exists and there is an anchor view.
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    /**
     * Builds the session listener: start and resume count as connected, while end, resume failure
     * and start failure count as disconnected. The ending, resuming, starting and suspended
     * callbacks change nothing.
     */
    public final void showLoadingSetup() {
        castSessionListener = new CastSessionListener<CastDeviceSession>() {

            public final void onCastDisconnected() {
                isCastConnected = false;
                Log.e(LOG_TAG, "onApplicationDisconnected: called");
                isCasting = false;
                // Hides the cast button so play-with-cast cannot be tapped without a session.
                if (playWithCastButton != null && playWithCastButton.getVisibility() == View.VISIBLE || playWithCastButton.getVisibility() == View.INVISIBLE) {
                    playWithCastButton.setVisibility(View.GONE);
                }


            }

            public final void onCastConnected(CastDeviceSession castSession) {
                isCastConnected = true;

                // Stores the new session in the field that the play-with-cast click and
                // invokeLoadRemoteMedia read.
                NetflixMovieSeriesDetailFragment.this.castSession = castSession;
                Log.e(LOG_TAG, "onApplicationConnected: called");

                // Replays the last prepared media from position 0 with autoplay; nothing loads
                // when no cast has been prepared yet.
                invokeLoadRemoteMedia(0, true);
                // Only movies on non-TV devices get the play-with-cast button.
                if (baseModel != null && (baseModel instanceof VodModel) && !PluginUtils.isTv(activity)) {
                    playWithCastButton.setVisibility(View.VISIBLE);

                } else {
                    playWithCastButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onSessionEnded(CastDeviceSession castSession, int i) {
                onCastDisconnected();
            }

            @Override
            public void onSessionResumeFailed(CastDeviceSession castSession, int i) {
                onCastDisconnected();
            }

            @Override
            public void onSessionStartFailed(CastDeviceSession castSession, int i) {
                onCastDisconnected();
            }


            @Override
            public void onSessionStarted(CastDeviceSession castSession, String str) {
                onCastConnected(castSession);
            }


            @Override
            public void onSessionEnding(CastDeviceSession castSession) {
            }


            @Override
            public void onSessionResumed(CastDeviceSession castSession, boolean z) {
                onCastConnected(castSession);
            }


            @Override
            public void onSessionResuming(CastDeviceSession castSession, String str) {
            }


            @Override
            public void onSessionStarting(CastDeviceSession castSession) {
            }

            @Override
            public void onSessionSuspended(CastDeviceSession castSession, int i) {
            }
        };
    }



}
