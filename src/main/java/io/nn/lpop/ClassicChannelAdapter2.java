/*
 * Shows live TV channels as rows in a RecyclerView and handles the actions a user can take on one
 * row. Each item is either a plain LiveChannelModel or a LiveChannelWithEpgModel that wraps one.
 * Binding unwraps the item, sets the text, icons and selection state, and adds click, long-press
 * and focus listeners. A long press reads the external players from the database in a
 * BackgroundTask, then builds a popup of options. The chosen option's text decides which handler
 * runs: favourites, archive, recording, cast, catch-up playback, default channel, recents or
 * channel reporting. Most handlers do their database work in doInBackground and update the views
 * in onPostExecute. The cloud sync calls store the target channel in shared fields, and the HTTP
 * callbacks read those fields when they build the form body.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import androidx.documentfile.provider.DocumentFile;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixsalin.iptv.android.models.EPGModelDescription;
import lib.net.callback.HttpCallback;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ClassicChannelAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag shared by the instance methods and the static recording helpers below.
     */
    public static final String TAG = "ClassicChannelAdapter";
    public Context context;
    /**
     * The constructor stores the caller's list itself, so items.set calls in this adapter also
     * change the caller's list. Entries are plain LiveChannelModel objects or
     * LiveChannelWithEpgModel wrappers, and LiveTVActivity.isLiveChannelWithEpg tells them apart.
     */
    public List<BaseModel> items;
    public LayoutInflater inflater;

    /**
     * The row view last marked as selected. The click handler clears its selected state before
     * selecting the clicked row, and binding sets it when a row matches the playing channel.
     */
    public View selectedView;
    public ChannelActionListener listener;
    /**
     * Read in one place only: showCurrentProgramme fills and shows the EPG progress bar only when
     * this is true.
     */
    public boolean fromClassic;
    /**
     * Rows are highlighted by comparing getNum() with this model, after unwrapping it if it is a
     * LiveChannelWithEpgModel.
     */
    public BaseModel currentPlayingChannel;
    /**
     * Static, so one popup reference is shared by every adapter instance; showLongPressPopup
     * dismisses any popup still held here before it creates a new one.
     */
    public static PopupWindow popupWindow;
    /**
     * A snapshot of the saved recording set, taken once in the constructor; binding checks it by
     * substring against each channel name.
     */
    public List<String> currentRecordings;
    public ConnectionInfoModel connectionInfo;
    /**
     * Updated only when a row gains focus, so it keeps the last focused position after focus
     * leaves the list.
     */
    public int focusedPosition;

    public int getFocusedPosition() {
        return focusedPosition;
    }

    public final void releaseResources() {
    }

    /**
     * Acts only on focus gain: it records the position and posts a ChannelFocusEvent on the
     * default EventBus. A focus loss changes nothing.
     */
    private void onItemFocusChanged(int position, LiveChannelModel channel, View view, boolean hasFocus) {
        if (hasFocus) {
            focusedPosition = position;
            EventBus.getDefault().post(new ChannelFocusEvent(position, channel));
        }
    }

    /**
     * Callbacks to the hosting screen; every call site in this adapter checks listener for null
     * first.
     */
    public interface ChannelActionListener {
        void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel baseModel, int position);

        /**
         * isPlayerPackageName is false when text is one of the internal, built-in or default
         * player names, and true for an external player package name.
         */
        void onPopupOptionSelected(RecyclerView.ViewHolder holder, LiveChannelModel baseModel, int position, String text, boolean isPlayerPackageName);

        void onFavouriteAdded(int position);

        void onFavouriteRemoved(int position);

        void onRecentRemoved(int position);
    }


    /**
     * Leaves context, items and inflater unset; getItemCount and binding dereference them, so only
     * the other constructor yields a usable adapter.
     */
    public ClassicChannelAdapter2() {
    }

    /**
     * Takes the host's list, the channel playing now (which may be null), the mode flag, the
     * callback and the connection whose type decides the reporting option.
     */
    public ClassicChannelAdapter2(Context context, List<BaseModel> items, BaseModel currentPlayingChannel, boolean fromClassic, ChannelActionListener listener, ConnectionInfoModel connectionInfoModel) {
        Log.e(TAG, "ClassicChannelAdapter: called:" + context.getClass());
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.fromClassic = fromClassic;
        this.currentPlayingChannel = currentPlayingChannel;
        inflater = LayoutInflater.from(context);
        // Copied into a new ArrayList, so recordings saved later are not seen until a new adapter
        // is built.
        currentRecordings = new ArrayList<>(MyApplication.getInstance().getPrefManager().getRecordingSet());
        UtilMethods.logDebug("currentRecording123_", Arrays.toString(new List[]{currentRecordings}));
        this.connectionInfo = connectionInfoModel;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the classic layout exists here, so every mode inflates it.
        View view = inflater.inflate(R.layout.cardview_channel_classic, parent, false);

        // The holder marks itself non-recyclable in its constructor, so each bound row keeps its
        // own holder.
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // pos is taken from the holder rather than from the parameter; the click, long-press and
        // focus listeners capture it.
        final int pos = holder.getAdapterPosition();
        if (holder instanceof ChannelViewHolder) {
            final ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
            LiveChannelModel liveTVModel;

            LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            if (items != null && !items.isEmpty()) {
                if (items.size() >= pos) {
                    // A wrapped item is unwrapped so the rest of the binding works on one model
                    // type, while the wrapper is kept for the EPG display below.
                    if (LiveTVActivity.isLiveChannelWithEpg(items.get(pos))) {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) items.get(pos);
                        liveTVModel = liveChannelWithEpgModel.getLiveTVModel();
                    } else {
                        liveTVModel = (LiveChannelModel) items.get(pos);
                    }


                    channelViewHolder.channelNameText.setText(liveTVModel.getName());

                    // The number goes through String.valueOf because TextView.setText(int) would
                    // treat an int as a string resource id.
                    channelViewHolder.getChannelNumberText().setText(String.valueOf(liveTVModel.getNum()));

                    // Refresh recording icon visibility after a short delay
                    final LiveChannelModel finalLiveTVModel = liveTVModel;
                    // The icon is set 300 ms later by a background database query
                    // (refreshRecordingIcon); the lambda captures this holder, which cannot be
                    // recycled.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        refreshRecordingIcon(finalLiveTVModel, channelViewHolder);
                    }, 300);

                    UtilMethods.logDebug("stream_icon123", String.valueOf(liveTVModel.getStream_icon()));
                    // A logo is loaded only when stream_icon is non-null and contains "http";
                    // otherwise the logo view is left as the layout inflates it. The placeholder
                    // and the error image are the same drawable.
                    if (liveTVModel.getStream_icon() != null && liveTVModel.getStream_icon().contains("http")) {
                        UtilMethods.logDebug("stream_icon123", String.valueOf(liveTVModel.getStream_icon()));
                        BaseRequestOptions<RequestOptions> drawableImageOptions = new RequestOptions();
                        drawableImageOptions.placeholder(R.drawable.ic_smart_tv_svg);
                        drawableImageOptions.error(R.drawable.ic_smart_tv_svg);
                        Log.e(TAG, "onBindViewHolder: mContext instance:" + context.getClass());
                        Glide.with(context)
                                .load(liveTVModel.getStream_icon())
                                .apply(drawableImageOptions)
                                .into(channelViewHolder.getChannelLogo());
                    }


                    //set the catchup
                    if (currentRecordings.size() > 0) {
                        // The catch-up icon is shown when any saved recording string contains the
                        // channel name as a substring; for example the name "News" matches an
                        // entry "News HD". If the list is non-empty and nothing matches, the
                        // icon's visibility is not changed.
                        for (int i = 0; i < currentRecordings.size(); i++) {
                            if (currentRecordings.get(i).contains(liveTVModel.getName())) {
                                channelViewHolder.getCatchUpIcon().setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    } else {
                        channelViewHolder.getCatchUpIcon().setVisibility(View.GONE);
                    }

                    // The favourite, archive and lock icons each mirror one boolean flag on the
                    // channel model.
                    if (liveTVModel.isFavourite()) {
                        channelViewHolder.getFavouriteIcon().setVisibility(View.VISIBLE);
                    } else {
                        channelViewHolder.getFavouriteIcon().setVisibility(View.GONE);
                    }

                    if (liveTVModel.isChannelarchive()) {
                        channelViewHolder.getArchiveIcon().setVisibility(View.VISIBLE);
                    } else {
                        channelViewHolder.getArchiveIcon().setVisibility(View.GONE);
                    }

                    if (liveTVModel.isParental_control()) {
                        channelViewHolder.getLockIcon().setVisibility(View.VISIBLE);
                    } else {
                        channelViewHolder.getLockIcon().setVisibility(View.GONE);
                    }

                    // Only wrapped items can show a programme; plain channels hide both EPG views.
                    if (liveChannelWithEpgModel != null) {
                        showCurrentProgramme(liveChannelWithEpgModel, channelViewHolder);
                    } else {
                        channelViewHolder.getEpgDetailLayout().setVisibility(View.GONE);
                        channelViewHolder.getProgrammeText().setVisibility(View.GONE);
                    }


                    // The playing channel is matched by channel number, not by identity. If it has
                    // num 7, the row whose channel has num 7 is selected and becomes selectedView,
                    // and every other row is unselected.
                    if (currentPlayingChannel != null) {
                        LiveChannelModel currentModel;
                        if (LiveTVActivity.isLiveChannelWithEpg(currentPlayingChannel)) {
                            currentModel = ((LiveChannelWithEpgModel) currentPlayingChannel).getLiveTVModel();
                        } else {
                            currentModel = (LiveChannelModel) currentPlayingChannel;
                        }

                        if (currentModel.getNum() == liveTVModel.getNum()) {
                            channelViewHolder.itemView.setSelected(true);
                            selectedView = channelViewHolder.itemView;
                        } else {
                            channelViewHolder.itemView.setSelected(false);
                        }
                    } else {
                        channelViewHolder.itemView.setSelected(false);
                    }

                    //add click listener to the item
                    final LiveChannelModel finalLiveTVModel1 = liveTVModel;
                    final LiveChannelWithEpgModel finalLiveChannelWithEpgModel = liveChannelWithEpgModel;
                    channelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If in fullscreen mode, exit it
                            if (context instanceof LiveTVActivity && ((LiveTVActivity) context).isFullScreen()) {
                                ((LiveTVActivity) context).exitFullScreen();
                                return;
                            }
                            
                            // Clearing the previous row first means the old row loses its selected
                            // look before the new one gains it.
                            if (selectedView != null)
                                selectedView.setSelected(false);

                            selectedView = channelViewHolder.itemView;

                            // Replaced only when a playing channel was already set, and the
                            // wrapper is stored when there is one, so later binds compare against
                            // the same shape of model.
                            if (currentPlayingChannel != null)
                                currentPlayingChannel = finalLiveChannelWithEpgModel != null ? finalLiveChannelWithEpgModel : finalLiveTVModel1;

                            selectedView.setSelected(true);

                            if (listener != null) {
                                // The listener gets the unwrapped model and the position captured
                                // when the row was bound.
                                listener.onItemClick(holder, finalLiveTVModel1, pos);
                            }

                        }
                    });


                    final LiveChannelModel finalLiveTVModel2 = liveTVModel;
                    // onLongPress returns true, which consumes the long click so the click
                    // listener does not also fire.
                    channelViewHolder.itemView.setOnLongClickListener(view -> onLongPress(channelViewHolder, finalLiveTVModel2, pos, view));

                    // Set up focus change listener
                    final LiveChannelModel finalLiveTVModel3 = liveTVModel;
                    // Focus changes go through onItemFocusChanged, which acts only on focus gain.
                    channelViewHolder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
                        onItemFocusChanged(pos, finalLiveTVModel3, view, hasFocus);
                    });

                }

            }
        }
    }

    //show the long press options popup
    public final void showLongPressPopup(View view,
                                    List<ExternalPlayerModel> externalPlayerModelList,
                                    ChannelViewHolder channelViewHolder,
                                    BaseModel baseModel,
                                    LiveChannelModel liveTVModel,
                                    int pos) {

        //dismiss the long press window if it is already showing
        if (popupWindow != null)
            popupWindow.dismiss();

        // Builds a fresh popup for one long-pressed row. The options depend on remote config, the
        // host activity, the channel flags and the stored players, and the clicked option's text
        // picks the action.
        PopupWindow tempPopup;
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because the popup window, not a view group, hosts this layout.
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // create the popup window
        tempPopup = new PopupWindow(
                popupView,
                (int) (context.getResources().getDimension(R.dimen.popup_dialog_width)),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        );
        // Stored in the static field at once, so the option handler's popupWindow.dismiss()
        // targets this popup.
        popupWindow = tempPopup;
        // List order is display order. The click handler compares the chosen text with the same
        // localized strings, so the option text is the dispatch key.
        ArrayList<String> popupOptions = new ArrayList<>();
        // The recording option needs the remote config recording value to equal "true", ignoring
        // case.
        if (remoteConfig != null && remoteConfig.getRecording() != null && remoteConfig.getRecording().equalsIgnoreCase("true"))
            popupOptions.add(context.getString(R.string.dialog_start_recording));

        // The archive and favourite options offer the opposite of the current state; for example a
        // channel with isFavourite() true gets "remove from favourite".
        if (liveTVModel != null) {
            if (!liveTVModel.isChannelarchive())
                popupOptions.add(context.getString(R.string.str_addarchive));
            else
                popupOptions.add(context.getString(R.string.str_removearchive));

            if (!liveTVModel.isFavourite())
                popupOptions.add(context.getString(R.string.str_add_to_favourite));
            else
                popupOptions.add(context.getString(R.string.str_remove_from_favourite));
        }

        // Cloud time shift and cloud catch-up are offered only when the host is LiveTVActivity,
        // because their handlers cast to it.
        if (remoteConfig != null && remoteConfig.isCloudTimeShift())
            if (context instanceof LiveTVActivity)
                popupOptions.add(context.getString(R.string.str_cloud_time_shift));

        if (remoteConfig != null && remoteConfig.isCloudcatchup()) {
            if (context instanceof LiveTVActivity)
                popupOptions.add(context.getString(R.string.str_cloud_catchup));
        }

        // The default channel option needs default_play enabled and a theme layout of "L4", "L5"
        // or "L6".
        if (remoteConfig != null)
            if (remoteConfig.isDefault_play()) {
                if (remoteConfig.getTheme_default_layout().equals("L4") || remoteConfig.getTheme_default_layout().equals("L5") || remoteConfig.getTheme_default_layout().equals("L6")) {
                    popupOptions.add(context.getString(R.string.str_default_channel));
                }
            }

        // Remove-from-recent appears only on the universal search history screen when its
        // mediaType is "universal_history".
        if (context instanceof UniversalSearchHistoryLiveActivity)
            if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history"))
                popupOptions.add(context.getString(R.string.longpressed_popup_remove_from_recent));

        // The cast option appears whenever PluginConstants.CAST_PACKAGE is non-null.
        if (PluginConstants.CAST_PACKAGE != null)
            popupOptions.add(context.getString(R.string.longpressed_popup_play_with_cast));

        // Each stored external player is added by its package name, except the current default
        // player. Package names contain dots, which is what the handler's contains(".") test
        // matches.
        if (externalPlayerModelList != null) {
            String currentDefaultPlayer = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();
            for (int i = 0; i < externalPlayerModelList.size(); i++) {
                ExternalPlayerModel externalPlayerModel = externalPlayerModelList.get(i);
                if (!currentDefaultPlayer.equals(externalPlayerModel.getPlayer_package_name()))
                    popupOptions.add(externalPlayerModel.getPlayer_package_name());
            }

        }

        // Only add channel reporting for portal and onestream connections
        if (UtilMethods.isReportingEnabled(remoteConfig) &&
                (connectionInfo.getType().equalsIgnoreCase("portal") || connectionInfo.getType().equalsIgnoreCase("onestream"))) {
            popupOptions.add(context.getString(R.string.channel_reporting));
        }

        // Close is always the last option. No branch matches it, so only the final dismiss runs.
        popupOptions.add(context.getString(R.string.popup_close));

        // set the adapter for the recycler view
        recyclerView.setAdapter(new PopupListAdapter(context, popupOptions, new PopupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.ViewHolder holder, int position) {
                // A stream_id containing "http" is used as the link directly. Otherwise the link
                // is built from the host activity's connection. Hosts other than the two
                // activities checked leave both link and connectionInfoModelLong null, so
                // recording and cast do nothing there.
                String clickText = popupOptions.get(position);
                String link = null;
                ConnectionInfoModel connectionInfoModelLong = null;
                if (liveTVModel.getStream_id().contains("http"))
                    link = liveTVModel.getStream_id();
                else {
                    if (context instanceof LiveTVActivity)
                        connectionInfoModelLong = ((LiveTVActivity) context).connectionInfo;
                    else if (context instanceof UniversalSearchHistoryLiveActivity)
                        connectionInfoModelLong = ((UniversalSearchHistoryLiveActivity) context).connectionInfo;
                    if (connectionInfoModelLong != null) {
                        link = PluginUtils.buildStreamUrl(context, connectionInfoModelLong, "live",
                                liveTVModel.getStream_id(), "m3u8", liveTVModel.getLinkTS(), liveTVModel.getLinkM3u8());
                    }
                }
                if (clickText.equals(context.getString(R.string.longpressed_popup_play))) {

                } else if (clickText.equals(context.getString(R.string.dialog_start_recording))) {
                    // Recording needs both a link and a connection; the static startRecording then
                    // checks for the plugin and the storage path.
                    if (link != null) {
                        if (connectionInfoModelLong != null) {
                            startRecording(liveTVModel, liveTVModel.getName(), link, connectionInfoModelLong, context);
                        }
                    }
                } else if (clickText.equals(context.getString(R.string.str_remove_from_favourite))) {
                    updateFavourite("remove", liveTVModel, channelViewHolder, pos);

                } else if (clickText.equals(context.getString(R.string.str_add_to_favourite))) {
                    updateFavourite("add", liveTVModel, channelViewHolder, pos);

                } else if (clickText.equals(PluginStrings.PLAYER_INTERNAL) || clickText.contains(".") || clickText.equals(PluginStrings.PLAYER_BUILTIN) || clickText.equals(PluginStrings.PLAYER_DEFAULT)) {
                    Log.e(TAG, "onClick: clickText:" + clickText);
                    if (listener != null) {
                        // Only the three built-in player names give false; any other text that
                        // reached this branch, such as "x.y.player", counts as an external
                        // package.
                        boolean isExternalPlayer = clickText.equals(PluginStrings.PLAYER_INTERNAL) ? false : clickText.equals(PluginStrings.PLAYER_BUILTIN) ? false :  clickText.equals(PluginStrings.PLAYER_DEFAULT) ? false : true;
                        listener.onPopupOptionSelected(channelViewHolder, liveTVModel, pos, clickText, isExternalPlayer);
                    }
                } else if (clickText.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                    if (link != null) {
                        if (connectionInfoModelLong != null) {
                            PluginUtils.castChannel(context, connectionInfoModelLong, liveTVModel);
                        }
                    }

                } else if (clickText.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                    // Deletes the recent entry in the background, then asks the listener to drop
                    // the row.
                    removeEntryFromRecent(liveTVModel, pos);
                } else if (clickText.equals(context.getString(R.string.str_cloud_time_shift))) {
                    // When the link came straight from stream_id, connectionInfoModelLong is still
                    // null, and alertUserToInstallMXPlugin skips every playback call.
                    if (context instanceof LiveTVActivity)
                        alertUserToInstallMXPlugin(connectionInfoModelLong, baseModel);

                } else if (clickText.equals(context.getString(R.string.str_cloud_catchup))) {
                    if (context instanceof LiveTVActivity) {
                        // The static pending flag is set before tab index 1 is selected.
                        LiveTVActivity.cloudCatchupPending = true;
                        ((LiveTVActivity) context).selectTab(1);
                    }
                } else if (clickText.equals(context.getString(R.string.str_default_channel))) {
                    // This option stores the channel as the default play channel in the database
                    // and sends it to the server.
                    removeChannelFromRecent(liveTVModel);
                } else if (clickText.equals(context.getString(R.string.str_addarchive))) {
                    // Archive changes pass the original list entry as well, so the handler can
                    // write it back and rebind the row.
                    updateArchive("add", liveTVModel, channelViewHolder, pos, baseModel);
                } else if (clickText.equals(context.getString(R.string.str_removearchive))) {
                    updateArchive("remove", liveTVModel, channelViewHolder, pos, baseModel);
                } else if (clickText.equals(context.getString(R.string.channel_reporting))) {
                    popupWindow.dismiss();
                    // The cast to Activity requires the host context to be an Activity. The error
                    // toast uses the application context.
                    if (connectionInfoModelLong != null && !((Activity) context).isDestroyed()) {
                        ChannelReportHelper channelReportHelper = new ChannelReportHelper();
                        channelReportHelper.showReport(liveTVModel, connectionInfoModelLong, context);
                    } else {
                        Toast.makeText(MyApplication.getContext(), "" + MyApplication.getContext().getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }

                // Every option ends here, including close and options whose handler did nothing.
                popupWindow.dismiss();
            }
        }));


        popupWindow = tempPopup;
        // The popup is anchored below the long-pressed row with no offset; with a null view it is
        // created but never shown.
        if (popupWindow != null && view != null) {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }


    @Override
    public int getItemCount() {
        // Requires a non-null items list; the no-argument constructor leaves it null.
        return items.size();

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never hands a holder made for one
        // position to another; onCreateViewHolder ignores viewType.
        return position;
    }

    /**
     * Holds the row's views, looked up once by id. Binding and the background tasks reach them
     * through the getters.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelNumberText, channelNameText, programmeText;
        public final RelativeLayout epgDetailLayout;
        public final ProgressBar epgProgressBar;
        public final ImageView channelLogo, catchUpIcon, recordingIcon, favouriteIcon, lockIcon, archiveIcon;


        public ChannelViewHolder(View itemView) {
            super(itemView);

            channelNameText = itemView.findViewById(R.id.text_channel_name);
            programmeText = itemView.findViewById(R.id.text_current_epg_programme);
            epgProgressBar = itemView.findViewById(R.id.progressBar_epg);
            channelNumberText = itemView.findViewById(R.id.text_num);
            epgDetailLayout = itemView.findViewById(R.id.relative_epg_detail);
            channelLogo = itemView.findViewById(R.id.channel_logo);
            catchUpIcon = itemView.findViewById(R.id.img_catch_up);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            recordingIcon = itemView.findViewById(R.id.img_recording);
            archiveIcon = itemView.findViewById(R.id.img_archive);

            // Keeps the holder out of the recycling pool, so the delayed recording-icon and EPG
            // updates that captured it write into the row they were started for.
            setIsRecyclable(false);
        }

        public TextView getChannelNumberText() {
            return channelNumberText;
        }

        public ImageView getFavouriteIcon() {
            return favouriteIcon;
        }

        public ImageView getLockIcon() {
            return lockIcon;
        }

        public ImageView getArchiveIcon() {
            return archiveIcon;
        }

        public ImageView getChannelLogo() {
            return channelLogo;
        }

        public ImageView getCatchUpIcon() {
            return catchUpIcon;
        }

        public TextView getProgrammeText() {
            return programmeText;
        }

        public RelativeLayout getEpgDetailLayout() {
            return epgDetailLayout;
        }

        public ImageView getRecordingIcon() {
            return recordingIcon;
        }

        public ProgressBar getEpgProgressBar() {
            return epgProgressBar;
        }
    }

    private boolean onLongPress(ChannelViewHolder channelViewHolder, LiveChannelModel liveTVModel, int pos, View view) {

        // Passes both the unwrapped channel and the original list entry, which may be a wrapper,
        // because archive and catch-up need the original.
        showLongPressMenu(view, channelViewHolder, liveTVModel, items.get(pos), pos);

        return true;
    }

    @SuppressLint("StaticFieldLeak")
    public final void showLongPressMenu(View view, ChannelViewHolder channelViewHolder, LiveChannelModel liveTVModel, BaseModel baseModel, int pos) {
        // The player list is read in doInBackground and kept in a field of the task. The popup is
        // built in onPostExecute, after that read has finished.
        new BackgroundTask<Void, Void>() {
            List<ExternalPlayerModel> externalPlayerModelList;


            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                showLongPressPopup(view, externalPlayerModelList, channelViewHolder, baseModel, liveTVModel, pos);


            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(context);
                externalPlayerModelList = db.getExternalPlayers();

                return null;
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public final void updateArchive(String action, LiveChannelModel liveTVModel, ChannelViewHolder channelViewHolder, int pos, BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {
            LiveChannelWithEpgModel liveChannelWithEpgModel = null;

            @Override
            public Void doInBackground(Void... voids) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + liveTVModel);
                    // The database row is keyed by connection id and stream id; the name is passed
                    // with the flag.
                    AppDatabase.getInstance(context).setArchiveStatus(liveTVModel.getConnection_id(), liveTVModel.getStream_id(), true, liveTVModel.getName());
                    liveTVModel.setChannelarchive(true);

                } else {
                    AppDatabase.getInstance(context).setArchiveStatus(liveTVModel.getConnection_id(), liveTVModel.getStream_id(), false, liveTVModel.getName());
                    liveTVModel.setChannelarchive(false);

                }

                // The wrapper only carries the result to onPostExecute. For a plain item its inner
                // model is baseModel itself, so setting the flag there changes the list entry. A
                // null baseModel leaves the wrapper null, and the UI is not updated.
                if (baseModel != null) {
                    if (!LiveTVActivity.isLiveChannelWithEpg(baseModel)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);
                        ArrayList<EPGModelDescription> epglist = AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1);

                        liveChannelWithEpgModel.setEpgDes_list(epglist);
                    } else {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) baseModel;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (liveChannelWithEpgModel != null) {
                    if (action.equalsIgnoreCase("add")) {
                        channelViewHolder.getArchiveIcon().setVisibility(View.VISIBLE);
                        liveChannelWithEpgModel.getLiveTVModel().setChannelarchive(true);
                        // Writes the original entry back at pos, then notifyItemChanged rebinds
                        // the row, which rereads the archive flag.
                        items.set(pos, baseModel);
                        notifyItemChanged(pos);
                    } else {
                        liveChannelWithEpgModel.getLiveTVModel().setChannelarchive(false);
                        items.set(pos, baseModel);
                        channelViewHolder.getArchiveIcon().setVisibility(View.GONE);
                        notifyItemChanged(pos);
                    }
                }
            }
        }.execute();


    }

    /**
     * Dismisses the popup held in the static field, whichever adapter instance created it.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void refreshRecordingIcon(LiveChannelModel liveTVModel, ChannelViewHolder channelViewHolder) {
        new BackgroundTask<Void, Void>() {
            boolean isRecording = false;

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(context);
                isRecording = db.isRecording(liveTVModel.getConnection_id(), liveTVModel.getName());

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (isRecording) {
                    channelViewHolder.getRecordingIcon().setVisibility(View.VISIBLE);
                } else
                    channelViewHolder.getRecordingIcon().setVisibility(View.GONE);
            }
        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    public final void showCurrentProgramme(LiveChannelWithEpgModel liveChannelWithEpgModel, ChannelViewHolder channelViewHolder) {
        new BackgroundTask<Void, Void>() {
            EPGModelDescription epgModel;

            @Override
            public Void doInBackground(Void... voids) {
                if (liveChannelWithEpgModel.getEpgDes_list() != null) {
                    for (int i = 0; i < liveChannelWithEpgModel.getEpgDes_list().size(); i++) {
                        EPGModelDescription tempEpg = liveChannelWithEpgModel.getEpgDes_list().get(i);
                        // Picks the first entry in list order whose end time, in epoch
                        // milliseconds, is still in the future. At 10:30, with programmes ending
                        // at 10:00, 11:00 and 12:00, it picks the one ending at 11:00.
                        if (tempEpg.getEnd_time() > System.currentTimeMillis()) {
                            epgModel = tempEpg;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (epgModel != null) {
                    channelViewHolder.getProgrammeText().setText(epgModel.getProgramme_title());
                    // Show programme text in fullscreen mode, hide it in normal mode
                    if (context instanceof LiveTVActivity && 
                        ((LiveTVActivity) context).selectedPage instanceof LiveFullScreenFragment) {
                        channelViewHolder.getProgrammeText().setVisibility(View.VISIBLE);
                    } else {
                        channelViewHolder.getProgrammeText().setVisibility(View.GONE);
                    }

                    // Progress is elapsed time over the programme's length. Start 10:00, end 11:00
                    // and now 10:15 give max 3,600,000 and progress 900,000, a quarter full. The
                    // int casts hold up to Integer.MAX_VALUE milliseconds, about 24.8 days. When
                    // this flag is false, the detail layout's visibility is not changed.
                    if (fromClassic) {
                        long startTime = epgModel.getStart_time();
                        long endTime = epgModel.getEnd_time();

                        long duration = (endTime - startTime);
                        long current = System.currentTimeMillis();
                        long playingDuration = current - startTime;

                        channelViewHolder.getEpgProgressBar().setMax((int) duration);
                        channelViewHolder.getEpgProgressBar().setProgress((int) playingDuration);
                        channelViewHolder.getEpgDetailLayout().setVisibility(View.VISIBLE);
                    }

                } else {
                    // With no current programme, both EPG views are hidden.
                    channelViewHolder.getEpgDetailLayout().setVisibility(View.GONE);
                    channelViewHolder.getProgrammeText().setVisibility(View.GONE);
                }
            }
        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    public final void removeChannelFromRecent(LiveChannelModel liveChannelModel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(context);
                db.setDefaultPlay(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id());

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

            }
        }.execute();
        // The server call starts right after the database task is queued; it does not wait for the
        // write to finish.
        sendDefaultPlayToServer(liveChannelModel);

    }

    @SuppressLint("StaticFieldLeak")
    public final void removeEntryFromRecent(LiveChannelModel liveTVModel, int pos) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(context);
                db.removeRecent(liveTVModel.getConnection_id(), liveTVModel.getStream_id(), "live");

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onRecentRemoved(pos);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
            }
        }.execute();


    }

    /**
     * Replaces the entry and rebinds that one row; position must be inside the list.
     */
    public void updateItem(BaseModel baseModel, int position) {
        items.set(position, baseModel);
        notifyItemChanged(position);
    }


    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(String action, LiveChannelModel liveTVModel, ChannelViewHolder channelViewHolder, int pos) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + liveTVModel);
                    AppDatabase.getInstance(context).setFavouriteStatus(liveTVModel.getConnection_id(), liveTVModel.getStream_id(), true, liveTVModel.getName());
                    liveTVModel.setFavourite(true);

                } else {
                    AppDatabase.getInstance(context).setFavouriteStatus(liveTVModel.getConnection_id(), liveTVModel.getStream_id(), false, liveTVModel.getName());
                    liveTVModel.setFavourite(false);

                }
                // The unwrapped model is stored at pos, so a wrapped item there is replaced by its
                // plain inner channel.
                items.set(pos, liveTVModel);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (action.equalsIgnoreCase("add")) {
                    channelViewHolder.getFavouriteIcon().setVisibility(View.VISIBLE);
                } else {
                    channelViewHolder.getFavouriteIcon().setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onFavouriteAdded(pos);
                }

                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteRemoved(pos);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

                //notify that the favourites changed
                EventBus.getDefault().post(new FavouriteChangedEvent());
            }
        }.execute();

        // The cloud sync starts at once, alongside the database task, and only when
        // cloud_recent_fav equals "true" exactly, with case counted.
        if (remoteConfig != null && remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true"))
            syncFavouriteToCloud(action.equalsIgnoreCase("add"), liveTVModel);

    }

    /**
     * The channel the next cloud request is about. syncFavouriteToCloud and
     * sendDefaultPlayToServer set it before sending, and both callbacks read it when they build
     * their body, so the latest call wins.
     */
    public LiveChannelModel currentChannel;
    /**
     * Read once, when the adapter is created; later changes to the remote config are not seen
     * here.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    public final int favouriteRequestCode = 1, defaultPlayRequestCode = 2;
    /**
     * Chooses reqtype "add" or "del" in the favourite request body; both callbacks reset it to
     * false on success or error.
     */
    public boolean addingFavourite = false;

    /**
     * Callback for the favourite sync POST. Its multipart form sends the connection's name, URL
     * and credentials, type "favorite", and a stream_id prefixed with "favorite_".
     */
    public HttpCallback favouriteCallback = new HttpCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            addingFavourite = false;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequestBody() {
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
                    .addFormDataPart("stream_type", currentChannel.getStream_type())
                    .addFormDataPart("connectionId", String.valueOf(currentChannel.getConnection_id()))
                    .addFormDataPart("stream_id", "favorite_" + currentChannel.getStream_id())
                    .addFormDataPart("series_id", "")
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", addingFavourite ? "add" : "del")
                    .build();
        }

        @Override
        public void onError(String msg, int responseCode) {
            Log.e(TAG, "onError: called");
            addingFavourite = false;
        }

        @Override
        public void onStream(@NonNull InputStream inputStream) {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String message) {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    public final void syncFavouriteToCloud(boolean fav, LiveChannelModel liveChannelModel) {
        // The shared fields are set before the request is created, because favouriteCallback reads
        // them when it builds the body.
        currentChannel = liveChannelModel;
        addingFavourite = fav;
        String auth_url = remoteConfig.getCloud_recent_fav_url();

        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            Log.e(TAG, "sendtoserver:checkAccountStatus");

            // A POST to the configured URL with no body argument; the body comes from
            // favouriteCallback.getRequestBody.
            HttpRequest cloudSyncTask = new HttpRequest(context, HttpRequest.POST, auth_url, null, favouriteCallback);
            cloudSyncTask.execute();
        }
    }


    public final void alertUserToInstallMXPlugin(ConnectionInfoModel connectionInfoModel, BaseModel baseModel) {
        // If the plugin package is missing, a full-screen notice is shown once. Either button
        // marks it as shown: the btn_cancel button plays catch-up with the current player, and the
        // btn_ok button opens plugin settings. Once it has been shown, catch-up plays at once. If
        // the plugin is installed, catch-up plays in it.
        if (!UtilMethods.isPackageInstalled(context, PluginConstants.MX_PLUGIN_PACKAGE)) {
            Log.e(TAG, "AlertUserToInstallMXplugin: if");
            Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);
            TextView dialogTextInstruction = dialog.findViewById(R.id.text_instruction);
            TextView dialogBtnShowLater = dialog.findViewById(R.id.btn_ok);
            TextView dialogBtnInstall = dialog.findViewById(R.id.btn_cancel);
            dialogTextInstruction.setText(context.getResources().getString(R.string.external_plugin_warning));

            dialogBtnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setAlertShown(true);
                    dialog.dismiss();
                    if (connectionInfoModel != null)
                        playCatchupMedia(connectionInfoModel, baseModel);
                }
            });
            dialogBtnShowLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().getPrefManager().setAlertShown(true);
                    dialog.dismiss();
                    openPluginSettings(connectionInfoModel);
                }
            });

            Window window = dialog.getWindow();
            // The dialog window is set to fill the screen before show is called.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            boolean alertShown = MyApplication.getInstance().getPrefManager().isAlertShown();
            if (!alertShown)
                dialog.show();
            else {
                if (connectionInfoModel != null)
                    playCatchupMedia(connectionInfoModel, baseModel);
            }

        } else {
            Log.e(TAG, "AlertUserToInstallMXplugin: else");
            if (connectionInfoModel != null)
                playCatchupMediaWithPlayer(connectionInfoModel, baseModel, PluginConstants.MX_PLUGIN_PACKAGE);
        }

    }

    /**
     * Callback for the default-play POST. It has the same form fields as the favourite sync, but
     * type is "defaultplay", fav is "false", the stream_id prefix is "defaultplay_" and reqtype is
     * always "add".
     */
    public HttpCallback defaultPlayCallback = new HttpCallback() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            addingFavourite = false;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public RequestBody getRequestBody() {
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("fbname", remoteConfig.getAbout_name())
                    .addFormDataPart("friendlyname", connectionInfo.getFriendly_name())
                    .addFormDataPart("url", connectionInfo.getDomain_url())
                    .addFormDataPart("user", connectionInfo.getUsername())
                    .addFormDataPart("pass", connectionInfo.getPassword())
                    .addFormDataPart("type", "defaultplay")
                    .addFormDataPart("fav", "false")
                    .addFormDataPart("history", "false")
                    .addFormDataPart("stream_type", currentChannel.getStream_type())
                    .addFormDataPart("connectionId", String.valueOf(currentChannel.getConnection_id()))
                    .addFormDataPart("stream_id", "defaultplay_" + currentChannel.getStream_id())
                    .addFormDataPart("series_id", "")
                    .addFormDataPart("operation", "")
                    .addFormDataPart("id", "")
                    .addFormDataPart("reqtype", "add")
                    .build();
        }

        @Override
        public void onError(String msg, int responseCode) {
            Log.e(TAG, "onError: called");
            addingFavourite = false;
        }

        @Override
        public void onStream(@NonNull InputStream inputStream) {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onResponse(String message) {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    public final void sendDefaultPlayToServer(LiveChannelModel liveChannelModel) {
        // The target channel is stored first, since defaultPlayCallback reads currentChannel when
        // it builds the body.
        currentChannel = liveChannelModel;
        String auth_url = remoteConfig.getCloud_recent_fav_url();

        if (auth_url != null && !auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
            Log.e(TAG, "sendtoserver:auth_url " + auth_url);
            Log.e(TAG, "sendtoserver:setasdefaultsendtoserverasync");

            HttpRequest cloudSyncTask = new HttpRequest(context, HttpRequest.POST, auth_url, null, defaultPlayCallback);
            cloudSyncTask.execute();
        }
    }

    public static void startRecording(LiveChannelModel currentSelectedChannel,
                                      String channel_name,
                                      String link,
                                      ConnectionInfoModel connectionInfoModelLong, Context mContext) {
        // With the recording plugin installed, the share chooser is launched before the recording
        // dialog. Without it, the settings screen opens with request tag 12 and the connection.
        if (UtilMethods.isPackageInstalled(mContext, PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
            // Recording Plugin is installed
            //code to start recording
            showShareChooser(mContext);

            if (link != null) {

                // A saved path containing "emulated", such as "/storage/emulated/0/Rec", goes
                // straight to the dialog. Any other path is first tested by writing through the
                // saved tree URI, and if that fails it is reset to the default record folder under
                // external storage.
                if (!MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated")) {

                    boolean storageWritebleornot = isExternalStorageWritable(mContext);
                    if (!storageWritebleornot) {
                        //not writable
                        MyApplication.getInstance().getPrefManager().setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getString(R.string.defaultrecordpath));
                        CustomDialogs.showStartRecordingDialog(mContext, currentSelectedChannel, channel_name, link, connectionInfoModelLong);
                    } else {
                        CustomDialogs.showStartRecordingDialog(mContext, currentSelectedChannel, channel_name, link, connectionInfoModelLong);
                    }
                } else {
                    CustomDialogs.showStartRecordingDialog(mContext, currentSelectedChannel, channel_name, link, connectionInfoModelLong);
                }


            } else {

                // A null link only shows a toast; no dialog opens.
                Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            //Recording Plugin is not installed
            Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
            intent.putExtra("req_name", PluginStrings.REQUEST_NAME);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModelLong);
            intent.putExtra("reqfor", "Recording Plugin");
            mContext.startActivity(intent);
        }
    }

    /**
     * Same flow as startRecording, for a LiveChannelModel247, and it ends in the matching 247
     * dialog.
     */
    public static void startRecording247(LiveChannelModel247 currentSelectedChannel,
                                         String channel_name,
                                         String link,
                                         ConnectionInfoModel connectionInfoModelLong, Context mContext) {
        if (UtilMethods.isPackageInstalled(mContext, PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
            // Recording Plugin is installed
            //code to start recording
            showShareChooser(mContext);

            if (link != null) {

                // Same path rule as in startRecording: a path without "emulated" is tested and, if
                // not writable, reset before the dialog.
                if (!MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated")) {

                    boolean storageWritebleornot = isExternalStorageWritable(mContext);
                    if (!storageWritebleornot) {
                        //not writable
                        MyApplication.getInstance().getPrefManager().setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getString(R.string.defaultrecordpath));
                        CustomDialogs.showStartRecordingDialog247(mContext, currentSelectedChannel, channel_name, link, connectionInfoModelLong);
                    } else {
                        CustomDialogs.showStartRecordingDialog247(mContext, currentSelectedChannel, channel_name, link, connectionInfoModelLong);
                    }
                } else {
                    CustomDialogs.showStartRecordingDialog247(mContext, currentSelectedChannel, channel_name, link, connectionInfoModelLong);
                }


            } else {

                Toast.makeText(mContext, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            //Recording Plugin is not installed
            Intent intent = new Intent(mContext, SettingsFragmentActivity.class);
            intent.putExtra("req_name", PluginStrings.REQUEST_NAME);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModelLong);
            intent.putExtra("reqfor", "Recording Plugin");
            mContext.startActivity(intent);
        }
    }

    /**
     * Lists the activities that accept ACTION_SEND with any type, and builds an explicit intent
     * for each one whose package name contains the recording plugin package. Each intent carries
     * the OTG flag, this app's package name and the recording path.
     */
    public static void showShareChooser(Context context) {

        List<Intent> targetShareIntents = new ArrayList<Intent>();
        Intent shareIntent = null;
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfos = null;
        Intent chooserIntent;

        shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("*/*");

        resInfos = pm.queryIntentActivities(shareIntent, 0);
        for (int i = 0; i < resInfos.size(); i++) {
            ResolveInfo resInfo = resInfos.get(i);
            String packageName = resInfo.activityInfo.packageName;
            Log.e("Package Name", packageName);
            // A substring test, so any package whose name contains the plugin package also
            // matches.
            if (packageName.contains(PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
                Intent intent = new Intent();
                ComponentName comp = new ComponentName(packageName, resInfo.activityInfo.name);
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.putExtra("ispathotgselected", DashBoardActivity.isOtgPathSelected());
                intent.putExtra("pkgname", context.getPackageName());
                intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());


                intent.setPackage(packageName);
                targetShareIntents.add(intent);
            }
            if (targetShareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                // The first matching intent becomes the chooser's main target; the others are
                // passed as EXTRA_INITIAL_INTENTS.
                chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[targetShareIntents.size()]));
                context.startActivity(chooserIntent);
            }
        }
    }

    /**
     * Tests the saved tree URI by creating a file named "aaa" with type video/MP2T, then finding
     * and deleting it. The result is true only when the create succeeded and the cleanup did not
     * throw. A null URI, null document, failed create or any exception gives false.
     */
    public static boolean isExternalStorageWritable(Context context) {
        String external_url = MyApplication.getInstance().getPrefManager().getExternalUri();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:" + external_url);
        if (external_url != null) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");
            DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(external_url));
            UtilMethods.logDebug("app1234_document", document + "");
            UtilMethods.logDebug("app1234_external_url", external_url);

            if (document != null) {
                try {
                    DocumentFile apkFile = document.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", apkFile + "");

                    if (apkFile != null) {

                        Log.e(TAG, "onRequestPermissionsResult: file created");

                        // remove the test file again
                        try {
                            Log.e(TAG, "delete: 2");

                            DocumentFile file = document.findFile("aaa");
                            Log.e(TAG, "delete: 3");

                            if (file != null && file.exists()) {

                                file.delete();
                            }
                            return true;
                        } catch (Exception e) {
                            Log.e(TAG, "delete: 4 catch:" + e.getMessage());

                            return false;
                        }
                    } else {
                        Log.e(TAG, "onRequestPermissionsResult: file not created");
                        Log.e(TAG, "backgroundTask: apkfile is null");

                        return false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onRequestPermissionsResult: catch:" + e.getMessage());
                    UtilMethods.logDebug("app1234_ee1111", e + "");
                }
                return false;

            }
            return false;

        }

        return false;
    }

    @SuppressLint("StaticFieldLeak")
    public void playCatchupMedia(ConnectionInfoModel connectionInfoModel, BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {
            XstreamUserInfoModel xstreamUserInfoModel;
            LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            String url = null;

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Playback needs both the user info, whose timezone formats the start time, and
                // the channel wrapper; otherwise it only logs.
                if (liveChannelWithEpgModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel liveTVModel = liveChannelWithEpgModel.getLiveTVModel();

                    if (liveChannelWithEpgModel.getEpgDes_list() != null && liveChannelWithEpgModel.getEpgDes_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        int count = 0;
                        for (int i = 0; i < liveChannelWithEpgModel.getEpgDes_list().size(); i++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");

                            EPGModelDescription epgModel = liveChannelWithEpgModel.getEpgDes_list().get(i);

                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");

                                // count lets only the first programme that has not ended be
                                // played; later matches just log.
                                if (count == 0) {
                                    count++;
                                    long start_milli;
                                    long stop_milli;
                                    start_milli = epgModel.getStart_time();
                                    stop_milli = epgModel.getEnd_time();

                                    // A start or end time of -1 is treated as missing, and that
                                    // programme is skipped.
                                    if (start_milli != -1 && stop_milli != -1) {
                                        long duration_milliSeconds = stop_milli - start_milli;
                                        // Integer division truncates: 10:00 to 10:45 is 2,700,000
                                        // ms, or 45 minutes, and 90,500 ms gives 1.
                                        long durationInMinutes = duration_milliSeconds / (60 * 1000L);
                                        String startTime = UtilMethods.formatEpgTime(start_milli, xstreamUserInfoModel.getTimezone());
                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(durationInMinutes));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));
                                        String selectedPlayerName = MyApplication.getInstance().getPrefManager().getPlayerType();


                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + selectedPlayerName);

                                            // The query carries the username, password, stream id,
                                            // the start formatted in the user's timezone, and the
                                            // duration in minutes.
                                            url = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername() + "&password=" + connectionInfoModel.getPassword() + "&stream=" + liveTVModel.getStream_id() + "&start=" + startTime + "&duration=" + durationInMinutes;
                                            // The three built-in player names open
                                            // VideoPlayerActivity; any other saved player type is
                                            // used as an external package name.
                                            if (selectedPlayerName.equals(PluginStrings.PLAYER_INTERNAL) || selectedPlayerName.equals(PluginStrings.PLAYER_BUILTIN) || selectedPlayerName.equals(PluginStrings.PLAYER_DEFAULT)) {
                                                PlayerModel playerModel = new PlayerModel();
                                                playerModel.setMedia_name(liveTVModel.getName());
                                                playerModel.setMedia_url(url);
                                                playerModel.setWhat(selectedPlayerName);
                                                playerModel.setUser_agent(liveTVModel.getUser_agent());
                                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                                intent.putExtra("player_model", playerModel);
                                                intent.putExtra("whatfrom", "catchup");
                                                Bundle extras = new Bundle();
                                                // The connection travels as Gson JSON inside a
                                                // Bundle under "connectionInfoModel1", next to the
                                                // PlayerModel and the stream id.
                                                String channelmodels = new Gson().toJson(connectionInfoModel);
                                                extras.putString("connectionInfoModel1", channelmodels);
                                                intent.putExtra("bundledata", extras);
                                                intent.putExtra("Stream_ids", liveTVModel.getStream_id());
                                                context.startActivity(intent);
                                            } else {
                                                Log.e(TAG, "onPostExecute: playCatchupMedia else 7");

                                                openExternalPlayer(url, selectedPlayerName);
                                            }
                                        } else {
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 6");
                                        }
                                    } else {
                                        Log.e(TAG, "onPostExecute: playCatchupMedia else 5");
                                    }
                                } else {
                                    Log.e(TAG, "onPostExecute: playCatchupMedia else 4");

                                }
                            } else {
                                Log.e(TAG, "onPostExecute: playCatchupMedia else 3");

                            }
                        }
                    } else {
                        Log.e(TAG, "onPostExecute: playCatchupMedia else 2");

                        //error epg is null/ empty
                    }

                } else {
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");

                    //error xstream info or programme is required to load epg
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(context);
                //Load user info

                if (UtilMethods.isSubUserProfile(remoteConfig)) {
                    // Sub-user profiles read the user info stored under the parent profile id;
                    // other profiles use the connection's own uid.
                    xstreamUserInfoModel = db.getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = db.getXstreamUserInfo(connectionInfoModel.getUid());
                }

                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", xstreamUserInfoModel + "");

                if (baseModel != null) {
                    // A plain channel is wrapped, and its EPG list is loaded by its EPG channel
                    // id; an item that is already wrapped is used as it is.
                    if (!LiveTVActivity.isLiveChannelWithEpg(baseModel)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);

                        ArrayList<EPGModelDescription> epglist = AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1);
                        liveChannelWithEpgModel.setEpgDes_list(epglist);

                    } else {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) baseModel;
                    }
                }


                return null;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    public void playCatchupMediaWithPlayer(ConnectionInfoModel connectionInfoModel, BaseModel baseModel, String playerPackage) {
        new BackgroundTask<Void, Void>() {
            XstreamUserInfoModel xstreamUserInfoModel;
            LiveChannelWithEpgModel liveChannelWithEpgModel = null;
            String url = null;

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase db = AppDatabase.getInstance(context);
                //Load user info

                if (UtilMethods.isSubUserProfile(remoteConfig)) {
                    // User info is chosen as in playCatchupMedia: the parent profile id for
                    // sub-users, otherwise the connection's uid.
                    xstreamUserInfoModel = db.getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = db.getXstreamUserInfo(connectionInfoModel.getUid());
                }

                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", xstreamUserInfoModel + "");

                if (baseModel != null) {
                    if (!LiveTVActivity.isLiveChannelWithEpg(baseModel)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                        liveChannelWithEpgModel.setLiveTVModel(liveTVModel);

                        ArrayList<EPGModelDescription> epglist = AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1);
                        liveChannelWithEpgModel.setEpgDes_list(epglist);

                    } else {
                        liveChannelWithEpgModel = (LiveChannelWithEpgModel) baseModel;
                    }
                }


                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (liveChannelWithEpgModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel liveTVModel = liveChannelWithEpgModel.getLiveTVModel();

                    if (liveChannelWithEpgModel.getEpgDes_list() != null && liveChannelWithEpgModel.getEpgDes_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        int count = 0;
                        for (int i = 0; i < liveChannelWithEpgModel.getEpgDes_list().size(); i++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");

                            EPGModelDescription epgModel = liveChannelWithEpgModel.getEpgDes_list().get(i);

                            if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");

                                // As in playCatchupMedia, only the first programme that has not
                                // ended is played.
                                if (count == 0) {
                                    count++;
                                    long start_milli;
                                    long stop_milli;
                                    start_milli = epgModel.getStart_time();
                                    stop_milli = epgModel.getEnd_time();

                                    if (start_milli != -1 && stop_milli != -1) {
                                        long duration_milliSeconds = stop_milli - start_milli;
                                        long durationInMinutes = duration_milliSeconds / (60 * 1000L);
                                        String startTime = UtilMethods.formatEpgTime(start_milli, xstreamUserInfoModel.getTimezone());
                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(durationInMinutes));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));
                                        String selectedPlayerName = MyApplication.getInstance().getPrefManager().getPlayerType();


                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + selectedPlayerName);

                                            url = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername() + "&password=" + connectionInfoModel.getPassword() + "&stream=" + liveTVModel.getStream_id() + "&start=" + startTime + "&duration=" + durationInMinutes;
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 7");

                                            // The player type check is skipped, so even a built-in
                                            // player name would be passed as a package here.
                                            openExternalPlayer(url, playerPackage);
                                        } else {
                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 6");
                                        }
                                    } else {
                                        Log.e(TAG, "onPostExecute: playCatchupMedia else 5");
                                    }
                                } else {
                                    Log.e(TAG, "onPostExecute: playCatchupMedia else 4");

                                }
                            } else {
                                Log.e(TAG, "onPostExecute: playCatchupMedia else 3");

                            }
                        }
                    } else {
                        Log.e(TAG, "onPostExecute: playCatchupMedia else 2");

                        //error epg is null/ empty
                    }

                } else {
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");

                    //error xstream info or programme is required to load epg
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();

    }

    public final void openExternalPlayer(String url, String player_package) {
        // A null URL is ignored; otherwise the URL and package go to
        // PluginUtils.launchExternalPlayer.
        if (url != null)
            PluginUtils.launchExternalPlayer(context, player_package, url);
    }

    public final void openPluginSettings(ConnectionInfoModel connectionInfoModel) {
        // Opens the same settings screen and request tag as the recording fallback in
        // startRecording, with a different reqfor label.
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", PluginStrings.REQUEST_NAME);
        intent.putExtra("req_tag", 12);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(intent);
    }
}
