/*
 * Shows movies, series and episodes as poster cards in a RecyclerView, with a tap menu, a
 * long-press menu, TV focus scaling and favourite syncing. Binding fills each card from whichever
 * model the item is and loads its poster with Glide. A tap goes to OnItemActionListener; a long
 * press first reads external players from AppDatabase in a background task, then builds a
 * PopupWindow whose choices are dispatched by matching the chosen label text. Choosing a favourite
 * entry writes the database and the model in the background, then updates the icon, posts a
 * FavouriteChangedEvent and may send a cloud request. That request reads adapter fields the
 * background step filled in, and its callback clears them again through resetState.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class VodSeriesListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "VodSeriesListAdapter";
    /**
     * Neither constant is read in this class; onCreateViewHolder ignores the view type.
     */
    public final int viewTypeVod = 1;
    public final int viewTypeSeries = 2;
    public LayoutInflater inflater;
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    public Context context;
    public List<BaseModel> items;
    public OnItemActionListener listener;
    /**
     * These flags are shared between updateFavourite and the cloud request body. isVod picks which
     * favourite flag decides whether the request is an add or a delete.
     */
    public boolean isVod = false, isVodFavourite = false, isSeriesFavourite = false;
    /**
     * These are filled by the latest favourite change and read by getRequestBody. An empty
     * streamType means no cloud request is sent.
     */
    public String streamType = "", streamId = "", seriesId = "", connectionId = "";
    /**
     * Only one long-press popup is held at a time; an open one is dismissed before a new one is
     * made.
     */
    public PopupWindow popupWindow;
    public ConnectionInfoModel connectionInfo;
    /**
     * A focused card is drawn 16% larger than normal.
     */
    public static final float FOCUS_SCALE = 1.16f;
    public static final float NORMAL_SCALE = 1.0f;
    /**
     * This is the one card currently scaled up. It is shared by every holder, so focusing a new
     * card can shrink the old one.
     */
    public View focusedView;
    public View placeholderView;

    /**
     * The list is stored by reference, so later changes by the caller show up on the next bind or
     * count.
     */
    public VodSeriesListAdapter3(Context mContext, List<BaseModel> mList, OnItemActionListener listener, ConnectionInfoModel connectionInfoModel) {
        this.context = mContext;
        this.items = mList;
        this.listener = listener;
        this.inflater = LayoutInflater.from(mContext);
        this.connectionInfo = connectionInfoModel;
    }

    @Override
    public int getItemCount() {
        // This logs on every call, and RecyclerView asks for the count often.
        Log.e(TAG, "getItemCount: " + items.size());
        return items.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every item, whatever its viewType, gets the same card layout and holder type.
            View view = inflater.inflate(R.layout.cardview_vod_item, parent, false);
            // The 50 dp here is the horizontal margin setCardSize subtracts from the screen width
            // before splitting it into columns.
            setCardSize(view, MovieSeriesListFragment.SPAN_COUNT, 50);
            return new VodItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item and position read here are captured by the listeners below. This pairs with
        // setIsRecyclable(false) in the holder, which keeps each holder tied to one binding.
        BaseModel item = items.get(position);
        if (holder instanceof VodItemViewHolder) {
            Log.e(TAG, "onBindViewHolder: called VodItemViewHolder");
            final VodItemViewHolder vodHolder = (VodItemViewHolder) holder;
            String name = "";
            String description = "";
            String image = "";
            boolean isFavourite = false;
            boolean parentalControl = false;
            // Only VodModel and SeriesModel set the favourite and lock flags. Episodes and any other
            // item always show both icons hidden. Other items also fall through with empty text and
            // an empty image path, so the placeholder is shown.
            if (item instanceof VodModel) {
                VodModel vodModel = (VodModel) item;
                name = vodModel.getName();
                description = vodModel.getCategory_name();
                image = vodModel.getStream_icon();
                isFavourite = vodModel.isFavourite();
                parentalControl = vodModel.isParental_control();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesModel) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel ");
                SeriesModel seriesModel = (SeriesModel) item;
                name = seriesModel.getName();
                description = seriesModel.getCategory_name();
                image = seriesModel.getStream_icon();
                isFavourite = seriesModel.isFavourite();
                parentalControl = seriesModel.isParental_control();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (item instanceof SeriesInfoModel.Episodes) {
                Log.e(TAG, "onBindViewHolder: called SeriesModel Episodes");
                SeriesInfoModel.Episodes episodesModel = (SeriesInfoModel.Episodes) item;
                name = episodesModel.getTitle();
                description = "Season " + episodesModel.getSeason();
                image = episodesModel.getMovie_image();
                vodHolder.mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                Log.e(TAG, "onBindViewHolder: called else ");
            }
            vodHolder.nameText.setText(name);
            vodHolder.descriptionText.setText(description);
            // The placeholder and the error image are the same cover, so an empty path and a
            // failed load look alike.
            ImageOptions<ImageRequestOptions> imageOptions = new ImageRequestOptions();
            imageOptions.setPlaceholder(R.drawable.cover_vod);
            imageOptions.setError(R.drawable.cover_vod);

            if (isFavourite) {
                vodHolder.favouriteImage.setVisibility(View.VISIBLE);
            } else {
                vodHolder.favouriteImage.setVisibility(View.GONE);
            }

            if (parentalControl) {
                vodHolder.lockImage.setVisibility(View.VISIBLE);
            } else {
                vodHolder.lockImage.setVisibility(View.GONE);
            }
            // Glide shows the placeholder while loading and the cover if the path fails to load.
            Glide.with(context).load(image).apply(imageOptions).into(vodHolder.mediaImage);
            // The tap is logged and then forwarded with the holder, item and position from this
            // binding; with no listener it is only logged.
            vodHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilMethods.logEvent("click123_","click123");
                    if (listener != null) {
                        listener.onItemClick(holder, item, position);
                    }
                }
            });
            vodHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire. The menu appears only after the external player list has been read.
                    loadExternalPlayers(view, vodHolder, item, position);
                    return true;
                }
            });
            // Scale the focused card up and reset the previously focused one
            vodHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The old card is reset first, even on focus loss. When focus moves from card
                    // A to card B, A's loss resets A and B's gain scales B, whichever callback
                    // comes first.
                    if (focusedView != null) {
                        ViewScaler.scaleX(focusedView, NORMAL_SCALE);
                        ViewScaler.scaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus) {
                        focusedView = vodHolder.itemView;
                        ViewScaler.scaleX(focusedView, FOCUS_SCALE);
                        ViewScaler.scaleY(focusedView, FOCUS_SCALE);
                        focusedView.setSelected(true);
                    }
                }
            });
        }
    }

    /**
     * Builds the menu labels for the item type, then dispatches a choice by comparing the chosen
     * label with the same string resources. For example, a movie that is not a favourite, with the
     * cast plugin present and external players "a.x" (preferred) and "b.y", gives Play, Movie
     * info, Add to favourite, Play with cast, b.y, Close.
     */
    public final void showLongPressMenu(View longPressedView, final List<ExternalPlayerModel> mExternalList, final VodItemViewHolder holder, final BaseModel item, final int itemPosition) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerView = customView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        int width = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);
        // The last argument makes the popup focusable, so on TV it takes key focus from the grid
        // while open.
        popupWindow = new PopupWindow(customView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ArrayList<String> menuItems = new ArrayList<>();
        boolean isVOD = item instanceof VodModel;
        if (isVOD) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) item).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (PluginConstants.CAST_PLUGIN != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            // "Remove from recent" is offered only on the universal screen when it is showing
            // history.
            if (context instanceof UniversalSearchHistoryLiveActivity) {
                if (((UniversalSearchHistoryLiveActivity)context).mediaType.equals("universal_history")) {
                    menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                }
            }
        } else {
            if (item instanceof SeriesModel) {
                menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
                if (((SeriesModel) item).isFavourite()) {
                    menuItems.add(context.getString(R.string.str_remove_from_favourite));
                } else {
                    menuItems.add(context.getString(R.string.str_add_to_favourite));
                }
                if (context instanceof UniversalSearchHistoryLiveActivity) {
                    if (((UniversalSearchHistoryLiveActivity)context).mediaType.equals("universal_history")) {
                        menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
                    }
                }
            } else if (item instanceof SeriesInfoModel.Episodes) {
                menuItems.add(context.getString(R.string.longpressed_popup_play));
                if (PluginConstants.CAST_PLUGIN != null) {
                    menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
                }
            }
        }

        // External players are listed only for movies and episodes, and only if the database read
        // returned a list. The user's preferred package is left out because Play already uses it.
        if ((isVOD || item instanceof SeriesInfoModel.Episodes) && mExternalList != null) {
            String playerPackage = "";
            if (isVOD) {
                playerPackage = MyApplication.getInstance().getPrefManager().getMoviePlayerPackage();
            } else if (item instanceof SeriesInfoModel.Episodes) {
                playerPackage = MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage();
            }

            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel externalPlayerModel = mExternalList.get(i);
                if (!playerPackage.equals(externalPlayerModel.getPlayer_package_name()))
                    menuItems.add(externalPlayerModel.getPlayer_package_name());
            }
        }
        // Close is always last. It matches no branch below, so picking it only dismisses the
        // popup.
        menuItems.add(context.getString(R.string.popup_close));
        recyclerView.setAdapter(new PopupMenuAdapter(context, menuItems, new PopupMenuAdapter.OnPopupItemClickListener() {
            @Override
            public void onItemClick(PopupMenuAdapter.PopupMenuViewHolder holder_menu, int position) {
                // Labels and positions come from the same list, so the label found here is the one
                // that was shown.
                String title = menuItems.get(position);

                // The preferred package is read again at click time, so a preference changed while
                // the menu was open is used. For series items it is empty.
                final String playerPackage = item instanceof VodModel
                        ? MyApplication.getInstance().getPrefManager().getMoviePlayerPackage()
                        : item instanceof SeriesInfoModel.Episodes
                        ? MyApplication.getInstance().getPrefManager().getSeriesPlayerPackage() : "";
                if (title.equals(context.getString(R.string.longpressed_popup_play))) {
                    // Play acts only in these two activity types; in any other context the menu
                    // just closes.
                    if (context instanceof MovieSeriesActivity) {
                        PluginUtils.playStream(context, ((MovieSeriesActivity) context).connectionInfo, item, playerPackage, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        // The parental lock is checked only on the universal screen. Episodes are
                        // never locked here because only VodModel and SeriesModel have the flag.
                        boolean isParentalControl = false;
                        if (item instanceof VodModel)
                            isParentalControl = ((VodModel) item).isParental_control();
                        else if (item instanceof SeriesModel)
                            isParentalControl = ((SeriesModel) item).isParental_control();
                        if (isParentalControl) {
                            CustomDialogs.showParentalControlDialog(context, new DialogHelper.DialogListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    PluginUtils.playStream(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, playerPackage, null, false);
                                }

                                @Override
                                public void onCancel(Dialog dialog) {

                                }
                            });
                        } else {
                            PluginUtils.playStream(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, playerPackage, null, false);
                        }
                    }
                } else if (title.equals(context.getString(R.string.dialog_start_recording))) {
                    // recording is not handled from this menu
                } else if (title.equals(context.getString(R.string.ongpressed_popup_movie_info)) || title.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    if (context instanceof MovieSeriesActivity) {
                        MovieSeriesListFragment movieSeriesListFragment = new MovieSeriesListFragment();
                        movieSeriesListFragment.showSeriesDetails(context, ((MovieSeriesActivity) context).connectionInfo, items, itemPosition, playerPackage);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        MovieSeriesListFragment movieSeriesListFragment = new MovieSeriesListFragment();
                        movieSeriesListFragment.showSeriesDetails(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, items, itemPosition, playerPackage);
                    }

                } else if (title.equals(context.getString(R.string.str_remove_from_favourite))) {
                    // Remove is checked before add. Both labels come from the item's current
                    // favourite state when the menu was built.
                    updateFavourite("remove", item, holder, itemPosition);
                } else if (title.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", item, holder, itemPosition);
                } else if (title.equals(PluginStrings.CANCEL_TEXT) || title.contains(".")) {
                    // external player entries are package names
                    if (context instanceof MovieSeriesActivity) {
                        PluginUtils.playStream(context, ((MovieSeriesActivity) context).connectionInfo, item, title, null, false);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PluginUtils.playStream(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item, title, null, false);
                    }
                } else if (title.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    // Cast goes through the plugin with the activity's connection info; no player
                    // package is used.
                    if (context instanceof MovieSeriesActivity) {
                        PluginUtils.castStream(context, ((MovieSeriesActivity) context).connectionInfo, item);
                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PluginUtils.castStream(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, item);
                    }
                } else if (title.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                   removeFromRecent(item, itemPosition);
                }
                // The popup is dismissed after every choice, including ones that start background
                // work.
                popupWindow.dismiss();
            }
        }));
        if (popupWindow != null && longPressedView != null) {
            // Puts the popup's corner near the middle of the pressed card. For a 200×300 card it
            // is shifted 100 px right and 150 px up from the card's bottom-left corner.
            popupWindow.showAsDropDown(longPressedView, longPressedView.getWidth() / 2, -longPressedView.getHeight() / 2);
        }
    }

    /**
     * Clears what one favourite change left behind, so the next request starts from empty values.
     * The cloud callback calls it on both success and error.
     */
    public final void resetState() {
        isVod = false;
        isVodFavourite = false;
        isSeriesFavourite = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String action, final BaseModel item, final VodItemViewHolder holder, final int position) {
        Log.e(TAG, "favouriteTask: action" + action);
        new BackgroundTask2<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (item instanceof VodModel) {
                    isVod = true;
                    VodModel vodModel = (VodModel) item;
                    streamId = vodModel.getStream_id();
                    streamType = "movie";
                    // The connection id is kept as a string because it is sent as a request
                    // parameter.
                    connectionId = String.valueOf(vodModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        isVodFavourite = true;
                        AppDatabase.getInstance(context).updateFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), true);
                        vodModel.setFavourite(true);
                    } else {
                        isVodFavourite = false;
                        UtilMethods.logEvent("favo1234_eee","elseee");
                        AppDatabase.getInstance(context).updateFavourite(vodModel.getConnection_id(), vodModel.getStream_id(), false);
                        vodModel.setFavourite(false);
                    }
                } else if (item instanceof SeriesModel) {
                    isVod = false;
                    SeriesModel seriesModel = (SeriesModel) item;
                    streamType = "series";
                    seriesId = seriesModel.getSeries_id();
                    connectionId = String.valueOf(seriesModel.getConnection_id());
                    if (action.equalsIgnoreCase("add")) {
                        isSeriesFavourite = true;
                        AppDatabase.getInstance(context).updateSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), true);
                        seriesModel.setFavourite(true);
                    } else {
                        isSeriesFavourite = false;
                        AppDatabase.getInstance(context).updateSeriesFavourite(seriesModel.getConnection_id(), seriesModel.getSeries_id(), false);
                        seriesModel.setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The icon follows the requested action, not a value read back from the database.
                if (action.equalsIgnoreCase("add")) {
                    holder.favouriteImage.setVisibility(View.VISIBLE);
                } else {
                    holder.favouriteImage.setVisibility(View.GONE);
                }
                // The event lets other screens holding favourite lists refresh.
                EventBus.getDefault().post(new FavouriteChangedEvent());
                // The listener hears only about removals, so for example a favourites screen can
                // drop the row at that position.
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // Runs once doInBackground has set the fields the cloud request reads.
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals(""))
                    sendCloudFavourite();
                else
                    Log.e(TAG, "favouriteTask: error");
            }
        }.execute();
    }

    /**
     * This callback is shared by every cloud favourite request. getRequestBody reads the adapter
     * fields when it is called, so it reflects whatever the latest updateFavourite left there.
     */
    public RequestCallback cloudCallback = new RequestCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            // Fields are cleared after each reply so old ids cannot leak into a later request.
            resetState();
        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(TAG, "onError: called");
            resetState();
        }

        @Override
        public void onResponse(@Nullable InputStream inputStream) {

        }

        @Override
        public void onComplete(String response) {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public ApiRequestBody getRequestBody() {
            // reqtype is "del" when the relevant flag is false. Removing a movie gives isVod true
            // and isVodFavourite false, so "del"; adding a series gives isVod false and
            // isSeriesFavourite true, so "add". stream_id always has the favorite_ prefix, while
            // series_id has it only when seriesId is non-empty. For a series this code does not
            // set streamId.
            return new ApiRequest.ApiRequestBuilder().setUrl(ApiRequest.API_URL)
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
                    .addParam("reqtype", ((isVod ? !isVodFavourite : !isSeriesFavourite) ? "del" : "add"))
                    .build();
        }
    };

    public final void sendCloudFavourite() {
        String favUrl = remoteConfig.getCloud_recent_fav_url();
        // The request URL comes from remote config, and cloudCallback supplies its body and
        // handles its reply.
        new CloudSyncTask(context, 11111, favUrl, null, cloudCallback).execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final BaseModel item, final int position) {
        new BackgroundTask2<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                String streamId = "";
                String streamType = "";
                long connectionId = 0;
                if (item instanceof VodModel) {
                    VodModel vodModel = (VodModel) item;
                    connectionId = vodModel.getConnection_id();
                    streamId = vodModel.getStream_id();
                    streamType = "movie";
                }
                else if (item instanceof SeriesModel) {
                    SeriesModel seriesModel = (SeriesModel) item;
                    connectionId = seriesModel.getConnection_id();
                    streamId = seriesModel.getSeries_id();
                    streamType = "series";
                }
                AppDatabase.getInstance(context).deleteRecent(connectionId, streamId, streamType);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null) {
                    listener.onRecentRemoved(position);
                }
            }
        }.execute();
    }

    // Sizes a card to fit span_count columns with a 154:231 poster ratio
    public void setCardSize(View v, int span_count, int marginIndp) {
        int padding = UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(marginIndp);
        int width = padding / span_count;
        v.getLayoutParams().width = width;
        v.getLayoutParams().height = width * 231 / 154;
    }

    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayers(final View v, final VodItemViewHolder holder, final BaseModel item, final int position) {
        new BackgroundTask2<Void, Void>() {
            public List<ExternalPlayerModel> players;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showLongPressMenu(v, players, holder, item, position);
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase appDatabase = AppDatabase.getInstance(context);
                players = appDatabase.getExternalPlayers();
                return null;
            }
        }.execute();

    }

    /**
     * Holds the card's views. On TV devices the frame gets a foreground drawable for the focused
     * look.
     */
    public class VodItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView descriptionText;
        public final LinearLayout bottomLayout;
        public final ImageView mediaImage;
        public final FrameLayout vodFrame;
        public final ImageView favouriteImage;
        public final ImageView lockImage;

        @TargetApi(21)
        public VodItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            mediaImage = itemView.findViewById(R.id.media_image);
            vodFrame = itemView.findViewById(R.id.frame_vod);
            favouriteImage = itemView.findViewById(R.id.img_favourite);
            lockImage = itemView.findViewById(R.id.img_lock);
            if (PluginUtils.isTvDevice(context))
                vodFrame.setForeground(context.getDrawable(R.drawable.fg_vertical_media_card));
            // Turning off recycling keeps every holder bound to one item, so the listeners bound
            // earlier never point at another item's data.
            setIsRecyclable(false);
        }
    }



    /**
     * onItemClick is for taps, onRecentRemoved follows removeFromRecent, and onFavouriteRemoved
     * follows a favourite removal. Each gets the position captured when the card was bound.
     */
    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel item, int position);

        void onRecentRemoved(int position);

        void onFavouriteRemoved(int position);
    }


}
