/*
 * Shows VOD, series and episode models as poster cards in a RecyclerView grid and handles what the
 * user does with a card. A tap goes to the listener, and focus enlarges the card. A long press
 * loads external players from the database and opens a popup for play, cast, info, favourites or
 * removal from recents. filterModels and sortList rebuild the visible list from the allModels
 * snapshot. updateFavourite writes the favourite flag to the database and the model and records
 * stream fields on the adapter. It may then post those fields to a cloud endpoint through
 * cloudCallback, whose success or error handler calls resetState to clear them.
 */
package io.nn.lpop;

import org.greenrobot.eventbus.EventBus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import com.bumptech.glide.Glide;
import lib.net.callback.HttpCallback;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.jetbrains.annotations.NotNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.NetflixMovieSeriesDetailFragment;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VodSeriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "VodSeriesListAdapter"; //Constant
    public static final float NORMAL_SCALE = 1.0f; //Constant
    public static final float FOCUS_SCALE = 1.16f; //Constant
    public LayoutInflater inflater;
    public final int viewTypeVod = 1; //Constant
    public final int viewTypeSeries = 2; //Constant
    public View contentView; //UI Elements
    /**
     * Card that currently has focus, shared by every card's focus listener. The listener shrinks
     * it back to NORMAL_SCALE before enlarging the next card, so at most one card is scaled up at
     * a time.
     */
    public View focusedView; //UI Elements
    /**
     * Only one long-press popup is kept. buildPopupMenu dismisses the previous one before
     * replacing it, and the menu's click handler dismisses it after any choice.
     */
    public PopupWindow popupWindow; //UI Elements
    public Drawable posterImage; //Media Handling
    /**
     * Read once when the adapter is created. It supplies the cloud sync URL, the on/off switch
     * checked in updateFavourite and the about name sent in the sync request.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig(); //Remote Configuration
    /**
     * These flags and the four strings below are set in updateFavourite's doInBackground and read
     * by cloudCallback.getRequestBody. resetState clears them after each cloud request ends.
     */
    public boolean isVod = false; //Flags
    public boolean vodFavouriteAdded = false; //Flags
    public boolean seriesFavouriteAdded = false; //Flags
    public String streamType = ""; //String
    public String streamId = ""; //String
    public String seriesId = ""; //String
    public String connectionId = ""; //String
    public ConnectionInfoModel connectionInfo; //Data/Connection
    public List<BaseModel> models;
    public List<BaseModel> allModels;
    public OnItemActionListener itemListener; //Interface
    public Context context; //Context/View
    /**
     * Selects the episode card layout instead of the VOD card layout for every holder created in
     * onCreateViewHolder.
     */
    public boolean isEpisode; //Flags
    public String episodePoster = ""; //String
    public TextView focusedTitle = null; //UI Elements
    /**
     * Starts at 2 (latest first), but sortList overwrites it from the movie or series sort
     * preference before each sort, and the comparator reads it.
     */
    public int sortMode = 2; //Integer

    /**
     * Keeps the caller's list object as models, so filterModels clears and refills that same
     * object. allModels is a separate copy and is not affected.
     */
    public VodSeriesListAdapter(Context context, List<BaseModel> models, OnItemActionListener itemListener, ConnectionInfoModel connectionInfoModel, Drawable posterImage, boolean isEpisode, String episodePoster) {
        this.context = context;
        this.models = models;
        // Filtering always draws from this snapshot taken at construction; updateModels replaces
        // both the live list and the snapshot.
        this.allModels = new ArrayList<>(models);
        this.itemListener = itemListener;
        this.inflater = LayoutInflater.from(context);
        this.connectionInfo = connectionInfoModel;
        this.posterImage = posterImage;
        this.isEpisode = isEpisode;
        this.episodePoster = episodePoster;
    }

    /**
     * Ids equal positions, so they identify a slot rather than a model and change whenever
     * filtering or sorting reorders the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position reports its own view type, so RecyclerView never hands a holder from one
     * position to another. onCreateViewHolder ignores the value and always builds the same kind of
     * card.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Reads the title, subtitle, poster URL and favourite and lock flags from whichever model kind
     * sits at this holder. It then loads the poster and attaches click, long-press and focus
     * listeners that capture this model and position.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // The holder's adapter position, not the position parameter, selects the model, and it is
        // the position captured by all three listeners below.
        final int finalPosition = holder.getAdapterPosition();
        final BaseModel model = models.get(finalPosition);
        VodViewHolder vodViewHolder;
        String name = "";
        String description = "";
        String poster = "";
        boolean isFavourite = false;
        boolean isParentalControl = false;

        Drawable posterDrawable = null;
        if (holder instanceof VodViewHolder) {
            vodViewHolder = (VodViewHolder) holder;

            if (model instanceof VodModel) {
                // VOD and series cards hide the bottom strip. Only episode cards show it, together
                // with the watched marker when the episode is watched.
                vodViewHolder.getBottomView().setVisibility(View.GONE);
                VodModel vodModel = (VodModel) model;
                name = vodModel.getName();
                description = vodModel.getCategory_name();
                poster = vodModel.getStream_icon();
                isFavourite = vodModel.isFavourite();
                isParentalControl = vodModel.isParental_control();
            } else if (model instanceof SeriesModel) {
                vodViewHolder.getBottomView().setVisibility(View.GONE);
                SeriesModel seriesModel = (SeriesModel) model;
                name = seriesModel.getName();
                description = seriesModel.getCategory_name();
                poster = seriesModel.getCover();
                isFavourite = seriesModel.isFavourite();
                isParentalControl = seriesModel.isParental_control();
                // Series covers are stretched to fill the image view and episode stills are
                // center-cropped. VOD cards set no scale type here and keep the layout's.
                vodViewHolder.getPosterImage().setScaleType(ImageView.ScaleType.FIT_XY);
            } else if (model instanceof SeriesInfoModel.Episodes) {
                vodViewHolder.getBottomView().setVisibility(View.VISIBLE);
                SeriesInfoModel.Episodes episodeModel = ((SeriesInfoModel.Episodes) model);
                name = episodeModel.getTitle();
                // The subtitle is built from the season number, for example season 2 gives "Season
                // 2".
                description = "Season " + episodeModel.getSeason();
                poster = episodeModel.getMovie_image();
                vodViewHolder.getPosterImage().setScaleType(ImageView.ScaleType.CENTER_CROP);
                vodViewHolder.getWatchedLayout().setVisibility(episodeModel.isWatched() ? View.VISIBLE : View.GONE);
            }

            vodViewHolder.nameText.setText(name);
            vodViewHolder.descriptionText.setText(description);

            // Episode rows leave both flags false, so their favourite and lock icons are always
            // hidden.
            if (isFavourite) {
                vodViewHolder.getFavouriteIcon().setVisibility(View.VISIBLE);
            } else {
                vodViewHolder.getFavouriteIcon().setVisibility(View.GONE);
            }
            if (isParentalControl) {
                vodViewHolder.getLockIcon().setVisibility(View.VISIBLE);
            } else {
                vodViewHolder.getLockIcon().setVisibility(View.GONE);
            }

            vodViewHolder.getPosterImage().setImageDrawable(null);
            // Poster choice tells empty apart from null. An empty URL shows the bundled cover_vod
            // drawable directly. A null URL for an episode or season uses the poster last stored
            // on NetflixMovieSeriesDetailFragment when there is one. Any other URL is loaded by
            // Glide at 1080 by 1920, with cover_vod shown on error.
            if ((model instanceof SeriesInfoModel.Episodes) || (model instanceof SeriesInfoModel.Seasons)) {
                if (poster != null && poster.isEmpty()) {
                    vodViewHolder.getPosterImage().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.cover_vod));
                } else {
                    if (poster == null) {
                        if (NetflixMovieSeriesDetailFragment.lastPosterUrl != null && !NetflixMovieSeriesDetailFragment.lastPosterUrl.isEmpty()) {
                            Glide.with(context).load(NetflixMovieSeriesDetailFragment.lastPosterUrl).override(1080, 1920).centerCrop().error(R.drawable.cover_vod).fallback(R.drawable.cover_vod).into(vodViewHolder.getPosterImage());
                        } else {
                            // Loading null makes Glide show the fallback drawable, so the card
                            // still ends up with cover_vod.
                            Glide.with(context).load((String) null).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).fallback(R.drawable.cover_vod).into(vodViewHolder.getPosterImage());
                        }

                    } else {
                        Glide.with(context).load(poster).override(1080, 1920).centerCrop().error(R.drawable.cover_vod).fallback(R.drawable.cover_vod).into(vodViewHolder.getPosterImage());
                    }
                    // Episode posters on the URL path or the null path are dimmed to 80% opacity.
                    // The empty-URL path keeps full opacity.
                    vodViewHolder.getPosterImage().setAlpha(0.8f);
                }
            } else {
                if (poster != null && poster.isEmpty()) {
                    // Kept in posterDrawable so the same drawable can be set again after the
                    // listeners are attached.
                    posterDrawable = ContextCompat.getDrawable(context, R.drawable.cover_vod);
                    vodViewHolder.getPosterImage().setImageDrawable(posterDrawable);
                } else {
                    if (poster == null) {
                        Glide.with(context).load((String) null).placeholder(R.drawable.cover_vod).error(R.drawable.cover_vod).fallback(R.drawable.cover_vod).into(vodViewHolder.getPosterImage());
                    } else {
                        Glide.with(context).load(poster).override(1080, 1920).centerCrop().error(R.drawable.cover_vod).fallback(R.drawable.cover_vod).into(vodViewHolder.getPosterImage());
                    }
                }
            }

            final VodViewHolder finalVodViewHolder = vodViewHolder;
            final Drawable finalPosterDrawable = posterDrawable;
            // A tap only forwards the model and captured position to the listener, so with no
            // listener it does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMethods.logDebug("click123_", "click123");
                    if (itemListener != null) {
                        itemListener.onItemClick(holder, model, finalPosition);
                    }
                }
            });
            ((VodViewHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showLongPressMenu(v, finalVodViewHolder, model, finalPosition);
                    return true;
                }
            });
            ((VodViewHolder) holder).itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // Every focus change first restores the previously focused card and title. Losing
                // focus therefore leaves no card enlarged, and gaining focus enlarges only this
                // card by FOCUS_SCALE, 16% larger.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (focusedTitle != null)
                        focusedTitle.setSelected(false);
                    if (focusedView != null) {
                        ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
                        ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                    if (hasFocus) {
                        focusedTitle = finalVodViewHolder.nameText;
                        focusedTitle.setSelected(true);
                        focusedView = finalVodViewHolder.itemView;

                        ViewCompat.setScaleX(focusedView, FOCUS_SCALE);
                        ViewCompat.setScaleY(focusedView, FOCUS_SCALE);

                        focusedView.setSelected(true);
                    }
                }
            });
            // For VOD and series rows that used the bundled drawable, the drawable is applied once
            // more. Episode and season rows need nothing here.
            if ((model instanceof SeriesInfoModel.Episodes) || (model instanceof SeriesInfoModel.Seasons)) {

            } else {
                if (posterDrawable != null) {
                    vodViewHolder.getPosterImage().setImageDrawable(finalPosterDrawable);
                }
            }
        }
    }

    /**
     * Each card is sized for the grid before its holder is built, using
     * MovieSeriesListFragment.SPAN_COUNT columns and 30 dp of total horizontal spacing.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(isEpisode ? R.layout.cardview_episode_item : R.layout.cardview_vod_item, parent, false);
        sizeItemView(rootView, MovieSeriesListFragment.SPAN_COUNT, 30);
        return new VodViewHolder(rootView);
    }

    /**
     * Replaces both the shown list and the filter snapshot and then redraws everything. Unlike an
     * empty-query filterModels call, it does not sort.
     */
    public void updateModels(List<BaseModel> models) {
        this.models = models;
        this.allModels = new ArrayList<>(models);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the shown list from allModels. A null or empty query sorts the snapshot in place by
     * the saved preference and shows all of it. Otherwise it keeps each model whose name, or
     * episode title, contains the query ignoring case. For example, the query "Star" keeps "Lone
     * star" because both sides are lowered before contains runs.
     */
    public void filterModels(String query) {
        models.clear();
        if (query == null || query.isEmpty()) {
            sortList(allModels);
            models.addAll(allModels);
        } else {
            query = query.toLowerCase();
            String name = null;
            for (BaseModel model : allModels) {
                if (model instanceof VodModel) {
                    name = ((VodModel) model).getName();
                } else if (model instanceof SeriesModel) {
                    name = ((SeriesModel) model).getName();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    name = ((SeriesInfoModel.Episodes) model).getTitle();
                }
                if (name != null)
                    if (name.toLowerCase().contains(query.toLowerCase())) {
                        models.add(model);
                    }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Menu entries are plain label strings, and the click handler finds the action by comparing
     * the chosen label with the same resource strings. Entries depend on the model kind. VOD gets
     * play, info and a favourite toggle, plus cast and recent removal when they apply. Series gets
     * info, a favourite toggle and optional recent removal. Episodes get play and optional cast.
     * Close is always last.
     */
    public final void buildPopupMenu(View view, List<ExternalPlayerModel> externalPlayers, final VodViewHolder holder, final BaseModel model, final int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.layout_popup, null);
        RecyclerView recyclerPopup = popupView.findViewById(R.id.recycler_popup);
        recyclerPopup.setLayoutManager(new LinearLayoutManager(context));
        final List<String> menuItems = new ArrayList<>();
        // The true flag makes the popup focusable, so it receives key and touch input while open.
        // Its width comes from the popup_dialog_width dimension.
        popupWindow = new PopupWindow(popupView, (int) context.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (model instanceof VodModel) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            menuItems.add(context.getString(R.string.ongpressed_popup_movie_info));
            if (((VodModel) model).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            // Cast is offered only while PluginConstants.castPlayer is set.
            if (PluginConstants.castPlayer != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
            // Remove-from-recent appears only when the host is the universal search activity
            // showing its "universal_history" list.
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesModel) {
            menuItems.add(context.getString(R.string.ongpressed_popup_series_info));
            if (((SeriesModel) model).isFavourite()) {
                menuItems.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                menuItems.add(context.getString(R.string.str_add_to_favourite));
            }
            if (context instanceof UniversalSearchHistoryLiveActivity && ((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                menuItems.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        } else if (model instanceof SeriesInfoModel.Episodes) {
            menuItems.add(context.getString(R.string.longpressed_popup_play));
            if (PluginConstants.castPlayer != null) {
                menuItems.add(context.getString(R.string.longpressed_popup_play_with_cast));
            }
        }

        // Add external players for VOD or Episodes, except the one already set as default
        if (model instanceof VodModel || model instanceof SeriesInfoModel.Episodes) {
            if (externalPlayers != null) {
                String defaultPlayer = "";
                if (model instanceof VodModel) {
                    defaultPlayer = MyApplication.getInstance().getPrefManager().getMoviePlayer();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    defaultPlayer = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                }

                // Example: with three stored players and a movie default equal to the second
                // player's package, only the first and third package names are added.
                for (int i = 0; i < externalPlayers.size(); i++) {
                    ExternalPlayerModel player = externalPlayers.get(i);
                    if (!defaultPlayer.equals(player.getPlayer_package_name()))
                        menuItems.add(player.getPlayer_package_name());
                }
            }
        }
        menuItems.add(context.getString(R.string.popup_close));

        // pkg is the preferred player for the model kind and is passed both to play and to the
        // info screen. Series rows leave it empty.
        final PopupListAdapter adapter = new PopupListAdapter(context, (ArrayList<String>) menuItems, new PopupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.ViewHolder viewHolder, int menuPosition) {
                final String option = menuItems.get(menuPosition);
                String pkg = "";
                if (model instanceof VodModel) {
                    pkg = MyApplication.getInstance().getPrefManager().getMoviePlayer();
                } else if (model instanceof SeriesInfoModel.Episodes) {
                    pkg = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                }

                final String packageName = pkg;
                // The parental dialog rules differ by host. In MovieSeriesActivity the dialog
                // appears only when the item is locked and the activity's passcode check says a
                // passcode is required. In the universal search activity any locked item asks for
                // it. Episodes always count as unlocked here, and cancelling the dialog plays
                // nothing.
                if (option.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (context instanceof MovieSeriesActivity) {
                        boolean isParental = model instanceof VodModel ? ((VodModel) model).isParental_control() :
                                model instanceof SeriesModel ? ((SeriesModel) model).isParental_control() : false;
                        boolean isPasscodeRequired = UtilMethods.isPasscodeRequired(((MovieSeriesActivity) context).passcode);

                        if (isParental && isPasscodeRequired) {
                            CustomDialogs.showParentalControlDialog(context,
                                    new DialogHelper.PasscodeListener() {
                                        @Override
                                        public void onSuccess(Dialog dialog) {
                                            PluginUtils.play(context, ((MovieSeriesActivity) context).connectionInfo, model, packageName, null, false);
                                        }

                                        @Override
                                        public void onCancel(Dialog dialog) {

                                        }
                                    });
                        } else {
                            PluginUtils.play(context, ((MovieSeriesActivity) context).connectionInfo, model, packageName, null, false);
                        }

                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        boolean isParental = model instanceof VodModel ? ((VodModel) model).isParental_control() :
                                model instanceof SeriesModel ? ((SeriesModel) model).isParental_control() : false;

                        if (isParental) {
                            CustomDialogs.showParentalControlDialog(context,
                                    new DialogHelper.PasscodeListener() {
                                        @Override
                                        public void onSuccess(Dialog dialog) {
                                            PluginUtils.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, packageName, null, false);
                                        }

                                        @Override
                                        public void onCancel(Dialog dialog) {

                                        }
                                    });
                        } else {
                            PluginUtils.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, packageName, null, false);
                        }
                    }
                } else if (option.equals(context.getString(R.string.dialog_start_recording))) {

                } else if (option.equals(context.getString(R.string.ongpressed_popup_movie_info)) || option.equals(context.getString(R.string.ongpressed_popup_series_info))) {
                    // Opens the detail list over the whole current models list at the long-pressed
                    // position, so any active filter carries over.
                    if (context instanceof MovieSeriesActivity)
                        new MovieSeriesListFragment().showList(context, ((MovieSeriesActivity) context).connectionInfo, models, position, pkg);
                    else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        new MovieSeriesListFragment().showList(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, models, position, pkg);
                    }
                } else if (option.equals(context.getString(R.string.str_remove_from_favourite))) {
                    updateFavourite("remove", model, holder, position);

                } else if (option.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", model, holder, position);

                } else if (option.equals(PluginStrings.PLAYER_INTERNAL) || option.contains(".")) {
                    if (context instanceof MovieSeriesActivity)
                        PluginUtils.play(context, ((MovieSeriesActivity) context).connectionInfo, model, option, null, false);
                    else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PluginUtils.play(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model, option, null, false);
                    }
                } else if (option.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (context instanceof MovieSeriesActivity) {
                        PluginUtils.castVod(context, ((MovieSeriesActivity) context).connectionInfo, model);

                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        PluginUtils.castVod(context, ((UniversalSearchHistoryLiveActivity) context).connectionInfo, model);

                    }

                } else if (option.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // Deletes the recent entry through removeFromRecent, which then tells the
                    // listener the position.
                    removeFromRecent(model, position);
                }


                // Every choice, including Close, ends by dismissing the popup.
                popupWindow.dismiss();
            }
        });
        recyclerPopup.setAdapter(adapter);

        if (popupWindow != null && view != null) {
            // Places the popup 30 px in from the card's left edge and 30 px below its top. For
            // example, a card 300 px tall gives a y offset of -270 from its bottom edge.
            popupWindow.showAsDropDown(view, 30, -view.getMeasuredHeight() + 30);
        }
    }

    /**
     * The external players are read from the database in doInBackground. The popup is built only
     * in onPostExecute, so the menu lists the players stored at the time of the press.
     */
    @SuppressLint("StaticFieldLeak")
    public final void showLongPressMenu(final View view, final VodViewHolder holder, final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void records) {
                super.onPostExecute(records);
                buildPopupMenu(view, externalPlayers, holder, model, position);

            }

            @Override
            public Void doInBackground(Void... bg) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();
                return null;
            }

        }.execute();
    }

    /**
     * Returns the fields shared by updateFavourite and cloudCallback to their defaults, so the
     * next favourite update starts with empty ids and stream type.
     */
    public final void resetState() {
        isVod = false;
        vodFavouriteAdded = false;
        seriesFavouriteAdded = false;
        seriesId = "";
        streamId = "";
        connectionId = "";
        streamType = "";
    }

    /**
     * Posts to the configured cloud URL with no body argument. The body is built by
     * cloudCallback.getRequestBody from the fields updateFavourite has just set.
     */
    public final void syncCloudRecentFav() {
        String baseURL = remoteConfig.getCloud_recent_fav_url();
        new HttpRequest(context, HttpRequest.POST, baseURL, null, cloudCallback).execute();
    }

    /**
     * Created with the adapter and reused for every sync. The start, stream and response hooks do
     * nothing, and success and error both end in resetState.
     */
    public HttpCallback cloudCallback = new HttpCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onStream(@NotNull InputStream inputStream) {

        }

        @Override
        public void onResponse(String msg) {

        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            resetState();
        }

        @Override
        public void onError(String msg, int responseCode) {
            Log.e(TAG, "onError: called");
            resetState();
        }

        @Override
        public RequestBody getRequestBody() {
            // Both ids get a "favorite_" prefix, except that an empty series id is sent empty.
            // reqtype comes from the flag of the current kind: a series removal has isVod false
            // and seriesFavouriteAdded false, so it sends "del".
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("fbname", remoteConfig.getAbout_name()).addFormDataPart("friendlyname", connectionInfo.getFriendly_name()).addFormDataPart("url", connectionInfo.getDomain_url()).addFormDataPart("user", connectionInfo.getUsername()).addFormDataPart("pass", connectionInfo.getPassword()).addFormDataPart("type", "favorite").addFormDataPart("fav", "true").addFormDataPart("history", "false").addFormDataPart("stream_type", streamType).addFormDataPart("connectionId", connectionId).addFormDataPart("stream_id", "favorite_" + streamId).addFormDataPart("series_id", seriesId.equals("") ? "" : "favorite_" + seriesId).addFormDataPart("operation", "").addFormDataPart("id", "").addFormDataPart("reqtype", isVod ? vodFavouriteAdded ? "add" : "del" : seriesFavouriteAdded ? "add" : "del").build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    /**
     * Width is the screen width minus the spacing, divided evenly by the span, and height is width
     * times 231/154, which is 1.5. Example: a 1920 px screen, spacing that converts to 60 px and a
     * span of 5 give 1860 / 5 = 372 px wide and 372 * 231 / 154 = 558 px tall. Multiplying before
     * dividing keeps the integer truncation small.
     */
    public void sizeItemView(View parentView, int spanCount, int reduceSpacingDp) {
        int screenWidth = UtilMethods.getScreenWidth(context) - UtilMethods.dpToPx(reduceSpacingDp);
        int actualWidth = screenWidth / spanCount;
        int actualHeight = actualWidth * 231 / 154;
        parentView.getLayoutParams().width = actualWidth;
        parentView.getLayoutParams().height = actualHeight;
    }

    public final void sortList(List<BaseModel> listCopy) {
        if (listCopy == null || listCopy.isEmpty()) {
            return;
        }

        // The first item's type decides which preference applies. Lists that start with anything
        // else, such as episodes, keep their order.
        BaseModel firstItem = listCopy.get(0);
        if (firstItem instanceof VodModel) {
            sortMode = MyApplication.getInstance().getPrefManager().getMovieSortType();
        } else if (firstItem instanceof SeriesModel) {
            sortMode = MyApplication.getInstance().getPrefManager().getSeriesSortType();
        } else {
            return;
        }

        try {
            Collections.sort(listCopy, new Comparator<BaseModel>() {
                @Override
                public int compare(BaseModel o1, BaseModel o2) {
                    // For two items of the same kind: 3 orders by name A to Z ignoring case, 4
                    // orders Z to A, 2 puts the newest first, and 1 orders by ascending num.
                    switch (sortMode) {
                        case 3: // Sort A-Z
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                return ((VodModel) o1).getName().compareToIgnoreCase(((VodModel) o2).getName());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return ((SeriesModel) o1).getName().compareToIgnoreCase(((SeriesModel) o2).getName());
                            }
                        case 4: // Sort Z-A
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                return ((VodModel) o2).getName().compareToIgnoreCase(((VodModel) o1).getName());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return ((SeriesModel) o2).getName().compareToIgnoreCase(((SeriesModel) o1).getName());
                            }

                        case 2: // Sort Latest
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // Dates are normalized and then parsed with the default locale's
                                // month names. A later date sorts first, and a date that fails to
                                // parse compares as equal.
                                DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date1 = formatter.parse(UtilMethods.normalizeDate(((VodModel) o1).getAdded()));
                                    Date date2 = formatter.parse(UtilMethods.normalizeDate(((VodModel) o2).getAdded()));
                                    return date2.compareTo(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    return 0;
                                }
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date1 = formatter.parse(UtilMethods.normalizeDate(((SeriesModel) o1).getLast_modified()));
                                    Date date2 = formatter.parse(UtilMethods.normalizeDate(((SeriesModel) o2).getLast_modified()));
                                    return date2.compareTo(date1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    return 0;
                                }
                            }
                        case 1: // Sort Default
                            if (o1 instanceof VodModel && o2 instanceof VodModel) {
                                // Example: nums 7 and 3 give 7 - 3 = 4, a positive result, so the
                                // item numbered 3 sorts first.
                                return (int) (((VodModel) o1).getNum() - ((VodModel) o2).getNum());
                            } else if (o1 instanceof SeriesModel && o2 instanceof SeriesModel) {
                                return (int) (((SeriesModel) o1).getNum() - ((SeriesModel) o2).getNum());
                            }
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * doInBackground writes the favourite flag to the database, updates the model and records the
     * sync fields. onPostExecute then updates the icon, tells listeners and may start the cloud
     * sync, which reads those fields.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String operation, final BaseModel model, final VodViewHolder holder, final int position) {
        Log.e(TAG, "favouriteTask: action" + operation);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... bg) {
                if (model instanceof VodModel) {
                    // Only the VOD branch sets streamId and only the series branch sets seriesId.
                    // The other id keeps whatever value it held before.
                    isVod = true;
                    streamId = ((VodModel) model).getStream_id();
                    streamType = "movie";
                    connectionId = String.valueOf(((VodModel) model).getConnection_id());

                    if (operation.equalsIgnoreCase("add")) {
                        vodFavouriteAdded = true;
                        AppDatabase.getInstance(context).setFavouriteMovie(((VodModel) model).getConnection_id(), ((VodModel) model).getStream_id(), true);
                        ((VodModel) model).setFavourite(true);
                    } else {
                        vodFavouriteAdded = false;
                        UtilMethods.logDebug("favo1234_eee", "elseee");
                        AppDatabase.getInstance(context).setFavouriteMovie(((VodModel) model).getConnection_id(), ((VodModel) model).getStream_id(), false);
                        ((VodModel) model).setFavourite(false);
                    }
                } else if (model instanceof SeriesModel) {
                    isVod = false;
                    streamType = "series";
                    seriesId = ((SeriesModel) model).getSeries_id();
                    connectionId = String.valueOf(((SeriesModel) model).getConnection_id());
                    if (operation.equalsIgnoreCase("add")) {
                        seriesFavouriteAdded = true;
                        AppDatabase.getInstance(context).setFavouriteSeries(((SeriesModel) model).getConnection_id(), ((SeriesModel) model).getSeries_id(), true);
                        ((SeriesModel) model).setFavourite(true);
                    } else {
                        seriesFavouriteAdded = false;
                        AppDatabase.getInstance(context).setFavouriteSeries(((SeriesModel) model).getConnection_id(), ((SeriesModel) model).getSeries_id(), false);
                        ((SeriesModel) model).setFavourite(false);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void records) {
                super.onPostExecute(records);
                // Any operation other than "add", compared ignoring case, is handled as a removal.
                if (operation.equalsIgnoreCase("add")) {
                    holder.getFavouriteIcon().setVisibility(View.VISIBLE);
                } else {
                    holder.getFavouriteIcon().setVisibility(View.GONE);
                }
                // Only removals reach onFavouriteRemoved, with the position captured when the menu
                // was opened.
                if (itemListener != null && !operation.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    itemListener.onFavouriteRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
                // Posted on the default EventBus after every add or remove, whether or not the
                // cloud sync runs.
                EventBus.getDefault().post(new FavouriteChangedEvent());
                // Cloud sync runs only when remote config enables it, a connection is set and a stream
                // type has been recorded (here, once doInBackground has set the fields the request reads).
                if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true") && connectionInfo != null && !streamType.equals("")) {
                    syncCloudRecentFav();
                } else {
                    Log.e(TAG, "favouriteTask: error");
                }
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final BaseModel model, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... bg) {
                long connectionId = 0L;
                String streamId = "";
                String streamType = "";
                if (model instanceof VodModel) {
                    connectionId = ((VodModel) model).getConnection_id();
                    streamId = ((VodModel) model).getStream_id();
                    streamType = "movie";

                } else if (model instanceof SeriesModel) {
                    connectionId = ((SeriesModel) model).getConnection_id();
                    streamId = ((SeriesModel) model).getSeries_id();
                    streamType = "series";
                }
                AppDatabase.getInstance(context).removeRecent(connectionId, streamId, streamType);
                return null;
            }

            @Override
            public void onPostExecute(Void records) {
                super.onPostExecute(records);
                if (itemListener != null) {
                    itemListener.onHistoryRemoved(position);
                }
            }
        }.execute();
    }

    /**
     * Callbacks to the host: a card tap, a completed favourite removal and a completed recent
     * removal, each with the adapter position.
     */
    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, BaseModel model, int position);

        void onFavouriteRemoved(int position);

        void onHistoryRemoved(int position);
    }

    /**
     * Holds the card's subviews, found once when the holder is built, and exposes getters used
     * while binding and when updating favourites.
     */
    public class VodViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView descriptionText;
        public final LinearLayout bottomLayout;
        public final ImageView posterImage;
        public final View vodFrame;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final FrameLayout watchedLayout;
        public final View bottomView;

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public VodViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_name);
            descriptionText = itemView.findViewById(R.id.text_description);
            bottomLayout = itemView.findViewById(R.id.linear_bottom);
            posterImage = itemView.findViewById(R.id.media_image);
            vodFrame = itemView.findViewById(R.id.frame_vod);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            watchedLayout = itemView.findViewById(R.id.flwatched);
            bottomView = itemView.findViewById(R.id.rl_bottomview);
            // PluginUtils.init runs for every holder created, with the adapter's context.
            PluginUtils.init(context);
            // Together with one view type per position, this keeps holders out of reuse, so each
            // bound card keeps its own views and listeners.
            setIsRecyclable(false);

        }

        public ImageView getPosterImage() {
            return posterImage;
        }

        public View getBottomView() {
            return bottomView;
        }

        public ImageView getLockIcon() {
            return lockIcon;
        }

        public FrameLayout getWatchedLayout() {
            return watchedLayout;
        }

        public ImageView getFavouriteIcon() {
            return favouriteIcon;
        }
    }

}
