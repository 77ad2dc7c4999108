/*
 * Shows movie, series and episode cards in a RecyclerView grid. Each card is sized from the screen
 * width and bound with a title, category, poster and favourite and lock badges, chosen by the
 * model type at that position. A click goes to the supplied listener. A long press first loads the
 * external players from the database on a background task, then opens a popup menu whose entries
 * play, cast, open info, toggle a favourite or remove a recent entry. A favourite change is
 * written to the database in the background, and the fields isVod, streamType, streamId, seriesId,
 * connectionId and the two favourite flags carry that item's details into the cloud sync request
 * body; both sync callbacks then clear them. Focus handling keeps one enlarged, selected card at a
 * time through selectedView and focusedTitle.
 */
package io.nn.lpop;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.MovieSeriesListFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.SeriesInfoModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The base adapter is built with VodModel's diff callback, yet binding reads each entry as a
 * BaseModel and branches on VodModel, SeriesModel or SeriesInfoModel.Episodes.
 */
public class VodSeriesListAdapter2 extends BaseRecyclerAdapter<VodModel, VodSeriesListAdapter2.VodItemViewHolder> {
    public static final String TAG = "VodSeriesListAdapter";
    /**
     * A focused card is drawn 16 percent larger than normal, and it goes back to NORMAL_SCALE once
     * focus changes again.
     */
    public static final float SELECTED_SCALE = 1.16f;
    public static final float NORMAL_SCALE = 1.0f;

    public Context context;
    public LayoutInflater inflater;
    /**
     * The caller's list. deleteRecentEntry removes from it and the info menu passes it to
     * showEpisodes, while onBindViewHolder reads rows through the base adapter's getItem.
     */
    public List<BaseModel> items;
    /**
     * Only one long-press popup is kept, and showLongPressMenu dismisses the previous one before
     * building a new one.
     */
    public PopupWindow popupWindow;
    public OnItemActionListener itemListener;
    public ConnectionInfoModel connectionInfo;
    /**
     * The enlarged card is shared by all holders, so focusing a new card can shrink the one
     * focused before it.
     */
    public View selectedView;
    /**
     * Read once when the adapter is created; applyFavourite checks it for null before starting a
     * sync.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getInstance().getPrefManager().getRemoteConfig();
    /**
     * The fields from here to connectionId hold the last favourite change between applyFavourite
     * and the cloud request body. resetFavouriteFlags returns them to false and empty strings once
     * the request succeeds or fails.
     */
    public boolean isVod = false;
    public ImageRequestOptions requestOptions;
    public boolean vodFavourite = false;
    public boolean seriesFavourite = false;
    public String streamType = "";
    public String streamId = "";
    public String seriesId = "";
    public String connectionId = "";
    public Animations.FadeInListener fadeInListener;
    public Drawable poster_image;
    public View headerView;
    public final int viewTypeVod = 1;
    public final int viewTypeSeries = 2;
    /**
     * Title of the focused card; it is marked selected while its card holds focus and unselected
     * when focus moves.
     */
    public TextView focusedTitle = null;

    public VodSeriesListAdapter2(Context mContext, List<BaseModel> mList, OnItemActionListener listener, ConnectionInfoModel connectionInfo, Drawable poster_image) {
        super(VodModel.DIFF_CALLBACK);
        this.context = mContext;
        this.items = mList;
        this.itemListener = listener;
        this.inflater = LayoutInflater.from(mContext);
        this.connectionInfo = connectionInfo;
        this.poster_image = poster_image;
        // The fade-in starts the view fully transparent and animates alpha from 0 to 1 over 500
        // ms.
        fadeInListener = new Animations.FadeInListener() {
            @Override
            public void onFadeIn(View view) {
                view.setAlpha(0f);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                fadeAnim.setDuration(500);
                fadeAnim.start();
            }
        };
        // Built once and reused by every bind, these options show a placeholder while an icon
        // loads, allow caching and prefer the ARGB_8888 bitmap format.
        requestOptions = new ImageRequestOptions()
                .placeholder(ImageResources.PLACEHOLDER)
                .setCacheable(true)
                .format(BitmapFormat.PREFER_ARGB_8888)
                .build();

        if (poster_image == null)
        {
            Log.e(TAG, "onBindViewHolder:poster_image is null ");
            poster_image = mContext.getResources().getDrawable(R.drawable.cover_vod);
        }else
        {
            Log.e(TAG, "onBindViewHolder:poster_image is not null ");

        }




    }

    /**
     * The stable id is the position itself, so an item's id changes whenever rows shift, for
     * example after deleteRecentEntry removes one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Each position reports its own view type, so RecyclerView only reuses a holder for the same
     * position; onCreateViewHolder ignores the type and always inflates the same card layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull2
    @Override
    public VodItemViewHolder onCreateViewHolder(@NonNull2 ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view layout params of the
        // parent's type, which setItemSize needs to be non-null; RecyclerView attaches the view
        // later.
        View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
            // The column count comes from the fragment's static spanCount, and 50 dp is subtracted
            // from the screen width before it is split between the columns.
            setItemSize(view, MovieSeriesListFragment.spanCount, 50);

        return new VodItemViewHolder(view);

    }

    /**
     * Width is (screen width minus margin in pixels) divided by span_count, and height keeps a
     * 154:231 aspect. If 50 dp is 100 px on a 1920 px screen with 6 columns, width = 1820 / 6 =
     * 303 and height = 303 * 231 / 154 = 454, both by integer division. span_count must be
     * positive, because zero throws ArithmeticException.
     */
    public void setItemSize(View view, int span_count, int marginIndp) {

        int width = (UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(marginIndp)) / span_count;
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = width * 231 / 154;


    }


    @Override
    public void onBindViewHolder(@NonNull2 VodItemViewHolder holder, int position) {

        BaseModel item = getItem(position);
        // These defaults mean a row of any other type binds empty texts, hides both badges and
        // starts no image load.
        String title = "", category_name = "", stream_icon = "";
        boolean is_favourite = false, is_locked = false;
        if (holder instanceof VodItemViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");

            if (item instanceof VodModel) {
                Log.e(TAG, "onBindViewHolder: called VodModel");
                VodModel model = (VodModel) item;
                title = model.getName();
                category_name = model.getCategory_name();
                stream_icon = model.getStream_icon();
                is_favourite = model.isFavourite();
                is_locked = model.isParental_control();
                // FIT_XY stretches the poster to fill the card whatever its own aspect ratio.
                holder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);

            } else if (item instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel model = (SeriesModel) item;
                title = model.getName();
                category_name = model.getCategory_name();
                stream_icon = model.getStream_icon();
                is_favourite = model.isFavourite();
                is_locked = model.isParental_control();
                holder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes model = (SeriesInfoModel.Episodes) item;
                title = model.getTitle();
                category_name = "Season " + model.getSeason();
                stream_icon = model.getMovie_image();
                // Episode stills are cropped to fill the card rather than stretched like posters.
                holder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.watchedFrame.setVisibility(model.isWatched() ? View.VISIBLE : View.GONE);
            }else
            {
                Log.e(TAG, "onBindViewHolder: called else ");

            }

            holder.titleText.setText(title);
            holder.descriptionText.setText(category_name);

        if (is_favourite) {
            holder.favouriteImage.setVisibility(View.VISIBLE);
        } else {
            holder.favouriteImage.setVisibility(View.GONE);
        }
        if (is_locked) {
            holder.lockImage.setVisibility(View.VISIBLE);
        } else {
            holder.lockImage.setVisibility(View.GONE);
        }
            Log.e(TAG, "onBindViewHolder: hieght---------------"+holder.itemView.getLayoutParams().height );
            Log.e(TAG, "onBindViewHolder: width---------------"+holder.itemView.getLayoutParams().width );

            // When the icon is null or empty, no load is started, so the ImageView keeps whatever
            // drawable it already holds.
            if (stream_icon != null && !stream_icon.isEmpty()) {
                Glide.with(context)
                        .load(stream_icon)
                        .apply(requestOptions)
                        .into(holder.mediaImage);
            }


            // The listener captures the item and the position as they were at bind time, and the
            // click is forwarded only when a listener was supplied.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UtilMethods.debugLog("click123_", "click123");
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, item, position);
                    }

                }
            });

            // Returning true consumes the long press, so no click fires after it. The external
            // players are read from the database before the menu is built.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    loadExternalPlayers(view, holder, item, position);
                    return true;
                }
            });

            // Every focus change, gained or lost, first returns the previous card and title to
            // normal, so a card that loses focus shrinks even if no other card gains it. Only a
            // gain then makes this card the enlarged, selected one.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (focusedTitle != null) {
                        focusedTitle.setSelected(false);
                    }
                    if (selectedView != null) {
                        ViewScaler.setScaleX(selectedView, NORMAL_SCALE);
                        ViewScaler.setScaleY(selectedView, NORMAL_SCALE);
                        selectedView.setSelected(false);
                    }
                    if (b) {
                        focusedTitle = holder.titleText;
                        focusedTitle.setSelected(true);
                        selectedView = holder.itemView;
                        ViewScaler.setScaleX(selectedView, SELECTED_SCALE);
                        ViewScaler.setScaleY(selectedView, SELECTED_SCALE);
                        selectedView.setSelected(true);
                    }
                }
            });

        }
    }
    /**
     * Starts the sync task with request code 11111 and the configured URL. The body comes from
     * favouriteCallback.getRequestBody, which reads the pending favourite fields, so this must run
     * after applyFavourite has set them.
     */
    public final void syncCloudFavourites() {
        String url = remoteConfig.getCloud_recent_fav_url();

        new CloudSyncTask(context, 11111, url, null, favouriteCallback)
                .execute();
    }
    /**
     * onStart, onMessage and onStream do nothing. onSuccess and onError both clear the pending
     * fields, so the next favourite change starts from empty values.
     */
    public RequestCallback favouriteCallback = new RequestCallback() {

        @Override
        public void onStart() {

        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onStream(@NotNull InputStream inputStream) {

        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetFavouriteFlags();
        }

        @Override
        public void onError(String error, int responseCode) {
            Log.e(TAG, "onError: called");
            resetFavouriteFlags();
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public ApiRequestBody getRequestBody() {
            // reqtype reads vodFavourite when isVod is set and seriesFavourite otherwise, sending
            // "del" when that flag is false. Removing a movie sets isVod true and vodFavourite
            // false, so !false gives "del". Ids get a "favorite_" prefix. A movie leaves seriesId
            // empty, so series_id is "". A series leaves streamId empty, so stream_id is just
            // "favorite_".
            ApiRequest request = new ApiRequest.ApiRequestBuilder()
                    .setMethod(ApiRequest.METHOD_POST)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "favorite")
                    .addParam("fav", "true")
                    .addParam("history", "false")
                    .addParam("stream_type", streamType)
                    .addParam("connectionId", connectionId)
                    .addParam("stream_id", "favorite_" + streamId)
                    .addParam("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId)
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", (isVod ? !vodFavourite : !seriesFavourite) ? "del" : "add")
                    .build();
            return request;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra headers are supplied with the sync request.
            return null;
        }
    };

    /**
     * Returns every pending favourite field to its initial value; the favourite callback calls
     * this once the request ends either way.
     */
    public final void resetFavouriteFlags() {
        isVod = false;
        vodFavourite = false;
        seriesFavourite = false;
        streamType = "";
        streamId = "";
        connectionId = "";
        seriesId = "";
    }

    /**
     * The database row is deleted on a background thread. The row leaves the list and the grid
     * redraws only in onPostExecute, after the delete has returned.
     */
    @SuppressLint("StaticFieldLeak")
    public final void deleteRecentEntry(BaseModel item, int position) {
        new BackgroundTask2<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // An item that is neither a movie nor a series reaches deleteRecent with id 0 and
                // empty stream id and type.
                long connectionId = 0L;
                String streamId = "", type = "";

                if (item instanceof VodModel) {
                    connectionId = ((VodModel) item).getConnection_id();
                    streamId = ((VodModel) item).getStream_id();
                    // The type string tells deleteRecent which kind of entry to remove, "movie"
                    // here and "series" below.
                    type = "movie";
                } else if (item instanceof SeriesModel) {
                    connectionId = ((SeriesModel) item).getConnection_id();
                    streamId = ((SeriesModel) item).getSeries_id();
                    type = "series";
                }
                AppDatabase.getDatabase(context).deleteRecent(connectionId, streamId, type);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                items.remove(position);
                VodSeriesListAdapter2.this.notifyDataSetChanged();
            }
        }.execute();
    }


    /**
     * Any action other than "add" (compared case-insensitively) clears the favourite. For a movie
     * or series the database flag and the model flag are both set in the background, along with
     * the pending sync fields. For any other item type nothing is written and streamType is left
     * as it was, so the sync check below decides from that leftover value.
     */
    @SuppressLint("StaticFieldLeak")
    public final void applyFavourite(String action, BaseModel item, VodItemViewHolder holder, int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask2<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (item instanceof VodModel) {
                    // isVod tells the request body whether to read vodFavourite or
                    // seriesFavourite.
                    isVod = true;
                    VodModel model = ((VodModel) item);

                    streamId = model.getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(model.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        vodFavourite = true;
                        AppDatabase.getDatabase(context).setFavouriteStatus(model.getConnection_id(), model.getStream_id(), true);
                        model.setFavourite(true);
                    } else {
                        vodFavourite = false;
                        UtilMethods.debugLog("favo1234_eee", "elseee");
                        AppDatabase.getDatabase(context).setFavouriteStatus(model.getConnection_id(), model.getStream_id(), false);
                        model.setFavourite(false);
                    }

                } else if (item instanceof SeriesModel) {
                    isVod = false;
                    SeriesModel model = ((SeriesModel) item);
                    streamType = "series";
                    seriesId = model.getSeries_id();
                    connectionId = String.valueOf(model.getConnection_id());

                    if (action.equalsIgnoreCase("add")) {
                        seriesFavourite = true;
                        AppDatabase.getDatabase(context).setSeriesFavouriteStatus(model.getConnection_id(), model.getSeries_id(), true);
                        model.setFavourite(true);
                    } else {
                        seriesFavourite = false;
                        AppDatabase.getDatabase(context).setSeriesFavouriteStatus(model.getConnection_id(), model.getSeries_id(), false);
                        model.setFavourite(false);

                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The badge is set from the action itself, on the main thread, after the database
                // write has finished.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteImage.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteImage.setVisibility(View.GONE);
                }
                if (itemListener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    // The listener is told which position changed so it can refresh that row.
                    itemListener.onItemChanged(position);
                }else
                {
                    Log.e(TAG, "onPostExecute: lis  null ");

                }
                // The cloud sync is started only when the remote config enables it with the exact
                // string "true", connection info is present and a stream type has been set (here,
                // once doInBackground has set it).
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals(""))
                    syncCloudFavourites();
                else
                    Log.e(TAG, "favouriteTask: error");
            }
        }.execute();
    }


    /**
     * Menu entries are plain strings, built by item type. External player package names are then
     * added, and a close entry goes last. The tap handler finds the action by comparing the tapped
     * string with the same resources, so an entry and its branch must use the same string.
     */
    public final void showLongPressMenu(View view, List<ExternalPlayerModel> mExternalList, VodItemViewHolder holder, BaseModel item, int position) {
        // Dismissing the previous popup keeps only one menu on screen when long presses repeat.
        if (popupWindow != null) popupWindow.dismiss();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerPopup = popupView.findViewById(R.id.recycler_popup);
        recyclerPopup.setLayoutManager(new LinearLayoutManager(context));

        int width = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);
        // The popup is focusable, so it receives key and D-pad input while shown.
        popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ArrayList<String> menuItems = new ArrayList<>();
        if (item instanceof VodModel) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            // The cast entry is offered only when a cast plugin is present.
            if (PluginConstants.castPlugin != null)
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));

            // Remove-from-recent appears only on the history screen, identified by its mediaType
            // "universal_history".
            if (context instanceof UniversalSearchHistoryLiveActivity &&
                    ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (item instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity &&
                    ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (item instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (PluginConstants.castPlugin != null)
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }

        // Movies and episodes list every external player except the one already saved as the
        // default for that kind. If the saved movie player is X and the list holds X and Y, only Y
        // is added, because Play already uses X.
        if ((item instanceof VodModel || item instanceof SeriesInfoModel.Episodes) && mExternalList != null) {
            String selectedPackage = "";
            if (item instanceof VodModel) {
                selectedPackage = MyApplication.getInstance().getPrefManager().getVodPlayer();
            } else if (item instanceof SeriesInfoModel.Episodes) {
                selectedPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel model = mExternalList.get(i);
                if (!selectedPackage.equals(model.getPlayer_package_name())) {
                    menuItems.add(model.getPlayer_package_name());
                }
            }
        }

        menuItems.add(context.getString(R.string.popup_close));

        // Every branch reads selectedPackage from preferences again when the tap happens, so Play
        // uses the current saved player. The close entry matches no branch unless its text meets
        // an earlier test, so tapping it only dismisses the popup.
        PopupMenuAdapter adapter = new PopupMenuAdapter(context, menuItems, (holder1, position1) -> {
            String title = menuItems.get(position1);
            String selectedPackage = "";
            if (item instanceof VodModel) {
                selectedPackage = MyApplication.getInstance().getPrefManager().getVodPlayer();
            } else if (item instanceof SeriesInfoModel.Episodes) {
                selectedPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }
            // Play needs connection info, taken from whichever of the two activities hosts the
            // adapter; under any other host nothing is played.
            if (title.equals(context.getString(R.string.longpressed_popup_play))) {
                if (context instanceof MovieSeriesActivity) {
                    PluginUtils.playMedia(context, ((MovieSeriesActivity) context).self, item, selectedPackage, null, false);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    PluginUtils.playMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, selectedPackage, null, false);
                }
            } else if (title.equals(context.getString(R.string.dialog_start_recording))) {
                // recording is not handled from this menu
            } else if (title.equals(context.getString(R.string.ongpressed_popup_movie_info)) || title.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                if (context instanceof MovieSeriesActivity) {
                    // A new fragment instance opens the info screen from the adapter's own list
                    // and the bind-time position.
                    new MovieSeriesListFragment().showEpisodes(context, ((MovieSeriesActivity) context).self, items, position, selectedPackage);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    new MovieSeriesListFragment().showEpisodes(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, position, selectedPackage);
                }
            } else if (title.equals(context.getString(R.string.str_remove_from_favourite))) {
                applyFavourite("remove", item, holder, position);

            } else if (title.equals(context.getString(R.string.str_add_to_favourite))) {
                // Adding or removing a favourite runs in the background and also updates this
                // holder's badge.
                applyFavourite("add", item, holder, position);
            } else if (title.equals(PluginStrings.cancelText) || title.contains(".")) {
                // entries containing a dot are external player package names
                if (context instanceof MovieSeriesActivity) {
                    PluginUtils.playMedia(context, ((MovieSeriesActivity) context).self, item, title, null, false);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    PluginUtils.playMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, title, null, false);
                }
            } else if (title.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                if (context instanceof MovieSeriesActivity) {
                    PluginUtils.castMedia(context, ((MovieSeriesActivity) context).self, item);
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    PluginUtils.castMedia(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item);
                }
            } else if (title.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                // The recent entry is removed at the position captured when the card was bound.
                deleteRecentEntry(item, position);
            }
            // The popup is dismissed after any choice, including ones that match no branch.
            popupWindow.dismiss();
        });

        recyclerPopup.setAdapter(adapter);
        if (popupWindow != null && view != null) {
            // showAsDropDown offsets from the anchor's bottom-left corner, so half the width right
            // and half the height up puts the popup's corner at the card's centre. A 300 by 450
            // card gives offsets of 150 and -225.
            popupWindow.showAsDropDown(view, view.getWidth() / 2, -view.getHeight() / 2);
        }
    }

    /**
     * Implemented by the host, which handles card clicks and refreshes a row after its favourite
     * changes.
     */
    public interface OnItemActionListener {

        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);

        void onItemChanged(int position);

    }

    /**
     * Looks up each card's child views once per holder. The constructor also initialises the
     * plugins with the adapter's context every time a holder is created.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView descriptionText;
        public final ImageView mediaImage;
        public final LinearLayout bottomLayout;
        public final FrameLayout vodFrame;
        public final ImageView favouriteImage;
        public final ImageView lockImage; // lock icon for parental-controlled items

        public final FrameLayout watchedFrame;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            vodFrame = itemView.findViewById(R.id.frame_vod);
            favouriteImage = itemView.findViewById(R.id.img_favourite);
            lockImage = itemView.findViewById(R.id.img_lock);
            watchedFrame = itemView.findViewById(R.id.flwatched);
            PluginUtils.initPlugins(context);
        }
    }

    /**
     * The external player query runs on a background thread. showLongPressMenu runs in
     * onPostExecute on the main thread, and it skips the player entries when the result is null.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayers(final View view, final VodItemViewHolder holder, final BaseModel item, final int position) {
        new BackgroundTask2<Void, Void>() {
            // Written in doInBackground and read in onPostExecute, which runs after the background
            // work finishes.
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showLongPressMenu(view, externalPlayers, holder, item, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase appDatabase = AppDatabase.getDatabase(context);
                externalPlayers = appDatabase.getExternalPlayers();
                return null;
            }
        }.execute();
    }

}
