/*
 * Binds 24/7 channel entries, either bare LiveChannelModel247 items or LiveChannel247WithEpgModel
 * wrappers, into RecyclerView rows and runs the actions each row offers. A tap moves the row
 * selection and reports it to the ChannelActionListener. A long press reads external players from
 * AppDatabase on a BackgroundTask, then opens a PopupWindow whose clicked label decides which
 * action runs. Favourite, archive, recent, default-play, recording-icon and EPG updates each do
 * their database work in a BackgroundTask and touch views in onPostExecute. Favourite and
 * default-play changes may also post a form through HttpCallback fields that read currentChannel,
 * isAddingFavourite and connectionInfo when the body is built, so those must be set before each
 * request starts. Catch-up playback builds a timeshift URL from the first unfinished programme and
 * hands it to the built-in player or an external package.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.cat247.LiveFullScreenFragment247;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModelDescription;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import com.bumptech.glide.request.RequestOptions;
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
import java.util.Set;

public class ClassicChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static String sharedTitle = "";
    public static final String TAG = "ClassicChannelAdapter";
    public static String sharedMessage = "";
    public static ProgressDialog progressDialog;
    public static String sharedValue = "";
    public final int TYPE_CLASSIC = 1;
    public final int TYPE_DEFAULT = 2;
    /**
     * May be null; each call site in this class checks it before invoking a callback, so an
     * adapter without a listener still binds and handles menus.
     */
    public ChannelActionListener actionListener;
    public boolean fromClassic;
    public LayoutInflater inflater;
    /**
     * Read once when the adapter is created and used by updateFavourite and both send methods;
     * showLongPressMenu reads a fresh copy into a local variable instead.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    public ConnectionInfoModel connectionInfo;
    /**
     * Set by sendFavouriteToServer and read later by favouriteRequest.getRequestBody to choose
     * reqtype add or del; both HTTP callbacks put it back to false when their request finishes.
     */
    public boolean isAddingFavourite = false;
    /**
     * The channel the next cloud request describes. sendFavouriteToServer and
     * sendRecentFavToServer both overwrite it, and whichever request builds its body next reads
     * the value set last.
     */
    public LiveChannelModel247 currentChannel;
    /**
     * May hold either model type. onBindViewHolder unwraps it and compares its channel number with
     * each row's to mark the playing row, and a tap replaces it only when it is already non-null.
     */
    public BaseModel currentPlayingChannel;
    public Context context;
    public List<BaseModel> channels;
    /**
     * The row view last marked selected, kept so the next tap can clear its selected state before
     * marking the new row, leaving one selected row at a time.
     */
    public View selectedView;
    /**
     * Snapshot of the preference recording set taken in the constructor; onBindViewHolder
     * substring-matches channel names against it, so recordings saved later show only in a new
     * adapter.
     */
    public List<String> recordingNames;

    /**
     * Stores the caller's list itself rather than a copy, so changes the caller makes to it appear
     * on the next bind or notify. connectionInfo is read later by the reporting check in
     * showLongPressMenu and by both HTTP request bodies.
     */
    public ClassicChannelAdapter(
            Context mContext,
            List<BaseModel> mList,
            BaseModel currentPlayingChannel,
            boolean isFromClassic,
            ChannelActionListener channelActionListener,
            ConnectionInfoModel mConnectionInfoModel) {
        this.context = mContext;
        this.channels = mList;
        this.actionListener = channelActionListener;
        this.fromClassic = isFromClassic;
        this.currentPlayingChannel = currentPlayingChannel;
        inflater = LayoutInflater.from(context);
        Set<String> recording = MyApplication.getInstance().getPrefManager().getRecordingSet();
        // The set is copied into an ArrayList so onBindViewHolder can walk it by index.
        recordingNames = new ArrayList<>(recording);
        UtilMethods.logDebug("currentRecording123_", Arrays.toString(new List[]{recordingNames}));
        this.connectionInfo = mConnectionInfoModel;
    }

    /**
     * Builds a chooser limited to activities whose package name contains
     * PluginConstants.RECORDING_PLUGIN_PACKAGE. It asks the PackageManager for every activity that
     * handles ACTION_SEND for any MIME type, then makes one explicit intent per match carrying the
     * OTG flag, this app's package name and the stored recording path. With no match it only
     * prints a message and starts nothing.
     */
    public static void openShareChooser(Context context) {

        List<Intent> targetedShareIntents = new ArrayList<Intent>();


        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("*/*");

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        for (int i = 0; i < resInfo.size(); i++) {

            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Log.e("Package Name", packageName);
            // A contains test rather than equals, so any package whose name includes the plugin
            // package string is accepted.
            if (packageName.contains(PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
                Intent targetedShareIntent = new Intent();

                // Component and package are both set, pinning the intent to that one activity
                // instead of letting the system resolve it again.
                targetedShareIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                targetedShareIntent.setAction(Intent.ACTION_SEND);
                targetedShareIntent.setType("*/*");

                // The extras tell the plugin where recordings go and which app asked: whether an
                // OTG path is chosen, this package name and the saved recording path.
                targetedShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                targetedShareIntent.putExtra("pkgname", context.getPackageName());
                targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);

            }
        }

        if (targetedShareIntents.isEmpty()) {
            System.out.println("Do not Have Intent");
        } else {
            // The first match becomes the chooser's main intent and is removed from the list so it
            // is not offered twice; the rest go in EXTRA_INITIAL_INTENTS. With three matches, one
            // is the main intent and two become extra entries.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            context.startActivity(chooserIntent);
        }
    }

    /**
     * Static, so showReportPopup, showLongPressMenu and dismissPopup on any adapter instance all
     * act on the same window; each opener dismisses the one showing before replacing it.
     */
    public static PopupWindow popupWindow;

    /**
     * Shows a drop-down list of issue labels under anchorView with a close entry appended; a null
     * mExternalList gives a list holding only the close entry. Choosing a label writes it into the
     * anchor when the anchor is a TextView, and every choice dismisses the popup.
     */
    public static void showReportPopup(View anchorView, List<String> mExternalList, Context context) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The inflater comes from the application context, and the layout is inflated with no
        // parent because the PopupWindow supplies its own container.
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        RecyclerView recyclerOptions = popupView.findViewById(R.id.recycler_popup);
        recyclerOptions.setLayoutManager(new LinearLayoutManager(context));
        // Width comes from the popup_dialog_width dimension and height wraps the list; the final
        // true makes the window focusable so its list can take key and D-pad focus.
        popupWindow = new PopupWindow(
                popupView,
                (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        ArrayList<String> options = new ArrayList<>();
        if (mExternalList != null) {
            options.addAll(mExternalList);
        }

        // The close entry is always last, so the list is never empty even with no issue labels.
        options.add(context.getString(R.string.popup_close));

        recyclerOptions.setAdapter(new PopupListAdapter(context, options, new PopupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.ViewHolder holder, int position) {
                String clickText = options.get(position);
                if (anchorView instanceof TextView) {
                    Log.e(TAG, "onClick: clickText:" + clickText);
                    // Each known label is copied into the anchor text as written, so the anchor
                    // shows the chosen issue; any other text, including the close entry, only
                    // dismisses.
                    switch (clickText) {
                        case "-- Select Issue --":
                            ((TextView) anchorView).setText("-- Select Issue --");
                            break;
                        case "Wrong program is playing":
                            ((TextView) anchorView).setText("Wrong program is playing");
                            break;
                        case "Channel is skipping":
                            ((TextView) anchorView).setText("Channel is skipping");
                            break;
                        case "Audio sync is off":
                            ((TextView) anchorView).setText("Audio sync is off");
                            break;
                        case "Channel is buffering and/or freezing":
                            ((TextView) anchorView).setText("Channel is buffering and/or freezing");
                            break;
                        case "Channel is not loading":
                            ((TextView) anchorView).setText("Channel is not loading");
                            break;
                        case "Channel takes a very long time to load":
                            ((TextView) anchorView).setText("Channel takes a very long time to load");
                            break;
                        default:
                            popupWindow.dismiss();
                            break;
                    }
                }
                // Runs after the switch for every choice, so the popup closes whether or not a
                // label was written to the anchor.
                popupWindow.dismiss();
            }
        }));

        // Shown below the anchor with no offset; without an anchor the window is built but never
        // shown.
        if (popupWindow != null && anchorView != null) {
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    // Probes write access to the chosen external folder by creating and deleting a test file.
    public static boolean checkExternalStorageWritable(Context context) {

        // Starts false, so a missing preference, a failed tree lookup, a null created file or an
        // exception all return false.
        boolean isWritable = false;

        String externalUrl = MyApplication.getInstance().getPrefManager().getExternalUri();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:" + externalUrl);
        if (externalUrl != null) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");
            // fromTreeUri turns the stored tree URI string into a directory handle for the Storage
            // Access Framework; a null handle skips the probe.
            DocumentFile pickedDir = DocumentFile.fromTreeUri(context, Uri.parse(externalUrl));
            UtilMethods.logDebug("app1234_document", String.valueOf(pickedDir));
            UtilMethods.logDebug("app1234_external_url", externalUrl);
            if (pickedDir != null) {
                try {
                    // Creating a probe file named aaa is the actual write test; success means the
                    // folder grant still allows writes.
                    DocumentFile createdFile = pickedDir.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", String.valueOf(createdFile));
                    if (createdFile != null) {
                        Log.e(TAG, "onRequestPermissionsResult: file created");
                        try {
                            Log.e(TAG, "delete: 2");
                            // The probe is found again by display name and deleted if present.
                            // isWritable becomes true even when findFile returns null, because
                            // creation already succeeded; only an exception in this block keeps it
                            // false.
                            DocumentFile dk = pickedDir.findFile("aaa");
                            Log.e(TAG, "delete: 3");
                            if (dk != null && dk.exists()) dk.delete();
                            isWritable = true;
                        } catch (Exception e) {
                            Log.e(TAG, "delete: 4 catch:" + e.getMessage());
                        }
                    } else {
                        isWritable = false;
                        Log.e(TAG, "onRequestPermissionsResult: file not created");
                        Log.e(TAG, "backgroundTask: apkfile is null");
                    }

                } catch (Exception e) {
                    isWritable = false;
                    Log.e(TAG, "onRequestPermissionsResult: catch:" + e.getMessage());
                    UtilMethods.logDebug("app1234_ee1111", String.valueOf(e));
                }

            }

        }
        return isWritable;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the classic card is inflated, and only when fromClassic is true. attachToRoot is
        // false because RecyclerView adds the view itself, while parent still supplies the layout
        // params.
        View v = null;
        if (fromClassic) {
            v = inflater.inflate(R.layout.cardview_channel_classic, parent, false);
        }
        return new ChannelViewHolder(v);

    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item keeps its id only while it stays at the
        // same position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Returning the position makes every row its own view type, so RecyclerView reuses a
        // pooled holder only for the same position; onCreateViewHolder ignores viewType and builds
        // the same holder for all.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder2, final int position) {
        // Only ChannelViewHolder rows are bound; onCreateViewHolder creates no other holder type.
        if (holder2 instanceof ChannelViewHolder) {


            ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder2;
            final LiveChannelModel247 liveChannelModel;
            final LiveChannel247WithEpgModel epgModel;
            // An entry is either a wrapper carrying EPG data or a bare channel. Both paths leave
            // liveChannelModel set, and epgModel stays null for a bare channel, which later
            // decides whether EPG views are loaded or hidden.
            if (LiveTVActivity247.isEpgModel(channels.get(position))) {
                epgModel = (LiveChannel247WithEpgModel) channels.get(position);
                liveChannelModel = epgModel.getLiveTVModel();
            } else {
                epgModel = null;
                liveChannelModel = (LiveChannelModel247) channels.get(position);
            }
            channelViewHolder.channelName.setText(liveChannelModel.getName());
            channelViewHolder.getChannelNum().setText(String.valueOf(liveChannelModel.getNum()));

            // Runs asynchronously; the recording icon changes when the database lookup finishes,
            // after this bind has returned.
            updateRecordingIcon(liveChannelModel, channelViewHolder);


            UtilMethods.logDebug("stream_icon123", String.valueOf(liveChannelModel.getStream_icon()));
            // Only icon strings containing http go to Glide, with the TV drawable shown both while
            // loading and when loading fails.
            if (liveChannelModel.getStream_icon() != null && liveChannelModel.getStream_icon().contains("http")) {
                UtilMethods.logDebug("stream_icon123", String.valueOf(liveChannelModel.getStream_icon()));

                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_smart_tv_svg);
                options.error(R.drawable.ic_smart_tv_svg);
                Glide.with(context)
                        .load(liveChannelModel.getStream_icon())
                        .apply(options)
                        .into(channelViewHolder.getChannelLogo());
            }

            // Matches the channel name as a substring of each saved recording name: an entry
            // "Sports One rec" contains "Sports One", so that row shows the catch-up icon. The
            // loop stops at the first hit; an empty list hides the icon.
            if (recordingNames.size() > 0) {
                for (int i = 0; i < recordingNames.size(); i++) {
                    if (recordingNames.get(i).contains(liveChannelModel.getName())) {
                        channelViewHolder.getCatchupIcon().setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                channelViewHolder.getCatchupIcon().setVisibility(View.GONE);
            }

            // Favourite, archive and parental-lock icons mirror the model's flags directly, shown
            // for true and gone for false.
            if (liveChannelModel.isFavourite()) {
                channelViewHolder.getFavouriteIcon().setVisibility(View.VISIBLE);
            } else {
                channelViewHolder.getFavouriteIcon().setVisibility(View.GONE);
            }
            if (liveChannelModel.isChannelarchive()) {
                channelViewHolder.getArchiveIcon().setVisibility(View.VISIBLE);
            } else {
                channelViewHolder.getArchiveIcon().setVisibility(View.GONE);
            }
            if (liveChannelModel.isParental_control()) {
                channelViewHolder.getLockIcon().setVisibility(View.VISIBLE);
            } else {
                channelViewHolder.getLockIcon().setVisibility(View.GONE);
            }
            // Wrapped channels load their current programme asynchronously through updateEpgInfo;
            // bare channels hide both EPG views at once.
            if (epgModel != null) {
                updateEpgInfo(epgModel, channelViewHolder);
            } else {
                channelViewHolder.getEpgDetail().setVisibility(View.GONE);
                channelViewHolder.getEpgTitle().setVisibility(View.GONE);
            }

            // The playing channel may also be a wrapper, so it is unwrapped before its num is
            // compared with this row's. Equal numbers mark the row selected and remember it in
            // selectedView.
            if (currentPlayingChannel != null && (LiveTVActivity247.isEpgModel(currentPlayingChannel) ?
                    ((LiveChannel247WithEpgModel) currentPlayingChannel).getLiveTVModel() :
                    (LiveChannelModel247) currentPlayingChannel).getNum() == liveChannelModel.getNum()) {
                holder2.itemView.setSelected(true);
                selectedView = holder2.itemView;
            } else {
                // Clearing the state here keeps a recycled view from still showing selected for a
                // row that is not playing.
                holder2.itemView.setSelected(false);
            }

            // Moves the selection to this row, clearing the previous view first so one row shows
            // selected. The playing channel is replaced with this row's own model type, wrapper or
            // bare, but only when one was already set. position is the value captured when the row
            // was bound.
            channelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = channelViewHolder.itemView;
                    if (currentPlayingChannel != null) {

                        currentPlayingChannel = (epgModel == null) ? liveChannelModel : epgModel;
                    }


                    selectedView.setSelected(true);
                    if (actionListener != null) {
                        actionListener.onItemClicked(holder2, liveChannelModel, position);
                    }

                }
            });
            // Returning true consumes the long press so no click follows. The menu opens only
            // after the external players have been read from the database.
            channelViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    fetchExternalPlayersAndShowPopup(v, channelViewHolder, liveChannelModel, channels.get(position), position);
                    return true;
                }
            });
        }
    }

    /**
     * Builds the long-press option list for one channel and runs the chosen action. Options are
     * added in a fixed order, each gated by remote config, the host activity or the channel's
     * flags, and the close entry is always last. The click handler matches the clicked label
     * against resource strings and player constants, so a label must equal its source text to
     * reach its branch.
     */
    public final void showLongPressMenu(View v, final List<ExternalPlayerModel> mExternalList, final ChannelViewHolder holder,
                                        final BaseModel baseModel, final LiveChannelModel247 liveChannelModel, final int position) {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);
        // A fresh remote config is read here rather than the field captured when the adapter was
        // built.
        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
        RecyclerView recyclerOptions = popupView.findViewById(R.id.recycler_popup);
        recyclerOptions.setLayoutManager(new LinearLayoutManager(context));
        popupWindow = new PopupWindow(
                popupView,
                (int) context.getResources().getDimension(R.dimen.popup_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        ArrayList<String> options = new ArrayList<>();
        if (remoteConfig != null) {
            // Recording is offered only when the config value is the string true, compared without
            // case.
            if (remoteConfig.getRecording() != null && remoteConfig.getRecording().equalsIgnoreCase("true")) {
                options.add(context.getString(R.string.dialog_start_recording));
            }
        }

        if (liveChannelModel != null) {
            // Archive and favourite entries are toggles: the label offered is the opposite of the
            // channel's current flag, so an archived channel shows the remove entry.
            if (!liveChannelModel.isChannelarchive()) {
                options.add(context.getString(R.string.str_addarchive));
            } else {
                options.add(context.getString(R.string.str_removearchive));
            }
            if (liveChannelModel.isFavourite()) {
                options.add(context.getString(R.string.str_remove_from_favourite));
            } else {
                options.add(context.getString(R.string.str_add_to_favourite));
            }
        }

        // Cloud time shift and cloud catch-up are offered only inside LiveTVActivity247, because
        // their actions call into that activity.
        if (remoteConfig != null && remoteConfig.isCloudTimeShift()) {
            if (context instanceof LiveTVActivity247) {
                options.add(context.getString(R.string.str_cloud_time_shift));
            }
        }

        if (remoteConfig != null && remoteConfig.isCloudcatchup()) {
            if (context instanceof LiveTVActivity247) {
                options.add(context.getString(R.string.str_cloud_catchup));
            }
        }

        if (remoteConfig != null && remoteConfig.isDefault_play()) {
            // The default-channel entry appears only for layouts L4, L5 and L6 while default play
            // is enabled in the config.
            if (remoteConfig.getTheme_default_layout().equals("L4") ||
                    remoteConfig.getTheme_default_layout().equals("L5") ||
                    remoteConfig.getTheme_default_layout().equals("L6")) {
                options.add(context.getString(R.string.str_default_channel));
            }
        }
        if (context instanceof UniversalSearchHistoryLiveActivity) {
            // Remove-from-recent is offered only when the history activity runs in its
            // universal_history media type.
            if (((UniversalSearchHistoryLiveActivity) context).mediaType.equals("universal_history")) {
                options.add(context.getString(R.string.longpressed_popup_remove_from_recent));
            }
        }
        if (PluginConstants.CAST_PACKAGE != null) {
            options.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }
        // Each external player is listed by its package name, except the one stored as the default
        // player package; the click handler recognises these labels by the dot a package name
        // contains.
        if (mExternalList != null) {
            String externalPlayerName = MyApplication.getInstance().getPrefManager().getDefaultPlayerPackage();
            for (int i = 0; i < mExternalList.size(); i++) {
                ExternalPlayerModel externalPlayerModel = mExternalList.get(i);
                if (!externalPlayerName.equals(externalPlayerModel.getPlayer_package_name())) {
                    options.add(externalPlayerModel.getPlayer_package_name());
                }
            }
        }

        // Channel reporting is offered only for portal and onestream connections. It needs
        // connectionInfo to be non-null.
        if (UtilMethods.isReportingEnabled(remoteConfig)) {
            if (connectionInfo.getType().equalsIgnoreCase("portal") ||
                    connectionInfo.getType().equalsIgnoreCase("onestream")) {
                options.add(context.getString(R.string.channel_reporting));
            }
        }

        options.add(context.getString(R.string.popup_close));

        recyclerOptions.setAdapter(new PopupListAdapter(context, options, new PopupListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PopupListAdapter.ViewHolder holder2, int optionPosition) {

                String clickText = options.get(optionPosition);

                String streamUrl = null;
                // A stream id already containing http is played as is; otherwise the URL is built
                // from the host activity's connection as an m3u8 link of type 247.
                // connectionInfoModel2 stays null in the full-URL case and when the host is
                // neither LiveTVActivity247 nor UniversalSearchHistoryLiveActivity.
                boolean isFullUrl = liveChannelModel.getStream_id().contains("http");
                ConnectionInfoModel connectionInfoModel2 = null;
                if (isFullUrl) {
                    streamUrl = liveChannelModel.getStream_id();
                } else {

                    if (context instanceof LiveTVActivity247) {
                        connectionInfoModel2 = ((LiveTVActivity247) context).connectionInfo;

                    } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                        connectionInfoModel2 = ((UniversalSearchHistoryLiveActivity) context).connectionInfo;
                    }
                    if (connectionInfoModel2 != null) {
                        streamUrl = PluginUtils.buildStreamUrl(context, connectionInfoModel2, "247",
                                liveChannelModel.getStream_id(),
                                "m3u8",
                                liveChannelModel.getLinkTS(),
                                liveChannelModel.getLinkM3u8());
                    }
                }

                // Labels other than the play label go through the chain below; a label that
                // matches no branch, such as close, only reaches the dismiss at the end.
                if (!clickText.equals(context.getString(R.string.longpressed_popup_play))) {
                    if (clickText.equals(context.getString(R.string.dialog_start_recording))) {
                        // Recording needs both a URL and a host connection, so nothing starts when
                        // either is null.
                        if (streamUrl != null) {
                            if (connectionInfoModel2 != null) {
                                startRecording(liveChannelModel, liveChannelModel.getName(), streamUrl, connectionInfoModel2);
                            }
                        }
                    } else if (clickText.equals(context.getString(R.string.str_remove_from_favourite))) {
                        updateFavourite("remove", liveChannelModel, holder, position);
                    } else if (clickText.equals(context.getString(R.string.str_add_to_favourite))) {
                        updateFavourite("add", liveChannelModel, holder, position);
                    } else if (clickText.equals(PluginStrings.PLAYER_INTERNAL)
                            || clickText.contains(".")
                            || clickText.equals(PluginStrings.PLAYER_DEFAULT)
                    ) {
                        // Reached by the player constant labels and by any label containing a dot,
                        // which is how external package names are caught. Built-in, internal and
                        // default labels report fromExternal false; package names report true, and
                        // the host decides how to play.
                        Log.e(TAG, "onClick: clickText:" + clickText);
                        if (actionListener != null) {
                            if (clickText.equals(PluginStrings.PLAYER_INTERNAL)
                                    || clickText.equals(PluginStrings.PLAYER_DEFAULT)
                                    || clickText.equals(PluginStrings.PLAYER_BUILTIN)
                            ) {
                                actionListener.onPopupOptionSelected(holder, liveChannelModel, position, clickText, false);
                            } else {
                                actionListener.onPopupOptionSelected(holder, liveChannelModel, position, clickText, true);
                            }
                        }


                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                        // Casting uses only the connection and channel, but it still runs only
                        // when a URL was resolved as well.
                        if (streamUrl != null) {
                            if (connectionInfoModel2 != null) {
                                PluginUtils.castChannel(context, connectionInfoModel2, liveChannelModel);
                            }
                        }
                    } else if (clickText.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                        removeFromRecent(liveChannelModel, position);
                    } else if (clickText.equals(context.getString(R.string.str_cloud_time_shift))) {
                        if (context instanceof LiveTVActivity247) {
                            // connectionInfoModel2 is null here when the stream id is a full URL,
                            // so the host activity's connection is used instead.
                            alertUserToInstallMXPlugin(connectionInfoModel2 != null ? connectionInfoModel2
                                    : ((LiveTVActivity247) context).connectionInfo, baseModel);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_cloud_catchup))) {
                        if (context instanceof LiveTVActivity247) {
                            // The activity's static flag is set before openCloudCatchup is called
                            // with argument 1.
                            LiveTVActivity247.cloudCatchupRequested = true;
                            ((LiveTVActivity247) context).openCloudCatchup(1);
                        }
                    } else if (clickText.equals(context.getString(R.string.str_default_channel))) {
                        setAsDefaultPlay(liveChannelModel);
                    } else if (clickText.equals(context.getString(R.string.str_addarchive))) {
                        updateArchive("add", liveChannelModel, holder, position, baseModel);
                    } else if (clickText.equals(context.getString(R.string.str_removearchive))) {
                        updateArchive("remove", liveChannelModel, holder, position, baseModel);
                    } else if (clickText.equals(context.getString(R.string.channel_reporting))) {
                        // The popup is closed before the report dialog opens. connectionInfoModel2
                        // is passed as resolved above, so it is null for full-URL streams and for
                        // other host activities.
                        popupWindow.dismiss();
                        ChannelReportHelper helper = new ChannelReportHelper();
                        helper.showReport(liveChannelModel, connectionInfoModel2, context);
                    }
                }

                 // Every choice ends here, so the popup always closes after any click.
                 popupWindow.dismiss();

            }
        }));

        // Shown below the pressed row with no offset; without a view the window is built but never
        // shown.
        if (popupWindow != null && v != null) {
            popupWindow.showAsDropDown(v, 0, 0);
        }

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Sets or clears the archive flag for one channel: add2 equal to add, ignoring case, sets it
     * and any other value clears it. The database write and model update run on the background
     * thread; the icon and list entry change in onPostExecute, and notifyItemChanged(pos) then
     * rebinds the row.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateArchive(final String add2, final LiveChannelModel247 liveChannelModel, final ChannelViewHolder holder, final int pos, final BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {
            public LiveChannel247WithEpgModel epgModel = null;

            @Override
            public Void doInBackground(Void... params) {
                if (add2.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + liveChannelModel);

                    // The database row is addressed by connection id and stream id, and the
                    // channel name is passed along with the new flag.
                    AppDatabase.getInstance(context).setArchiveStatus(liveChannelModel.getConnection_id(),
                            liveChannelModel.getStream_id(),
                            true,
                            liveChannelModel.getName()
                    );
                    liveChannelModel.setChannelarchive(true);
                } else {
                    AppDatabase.getInstance(context).setArchiveStatus(liveChannelModel.getConnection_id(),
                            liveChannelModel.getStream_id(),
                            false,
                            liveChannelModel.getName()
                    );
                    liveChannelModel.setChannelarchive(false);
                }

                // A wrapper is needed so onPostExecute can set the flag on the model it holds. For
                // a bare channel a new wrapper is made and its EPG list loaded from the database;
                // a null baseModel leaves epgModel null and skips all UI work.
                if (baseModel != null) {
                    if (LiveTVActivity247.isEpgModel(baseModel)) {
                        epgModel = (LiveChannel247WithEpgModel) baseModel;
                    } else {
                        LiveChannelModel247 liveTVModel = (LiveChannelModel247) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannel247WithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpgDes_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));

                    }

                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (epgModel != null) {

                    if (add2.equalsIgnoreCase("add")) {
                        holder.getArchiveIcon().setVisibility(View.VISIBLE);
                        epgModel.getLiveTVModel().setChannelarchive(true);
                        // baseModel is written back at pos, and notifyItemChanged below rebinds
                        // that row from the stored entry.
                        channels.set(pos, baseModel);
                    } else {
                        epgModel.getLiveTVModel().setChannelarchive(false);
                        channels.set(pos, baseModel);
                        holder.getArchiveIcon().setVisibility(View.GONE);
                    }

                    notifyItemChanged(pos);
                }
            }
        }.execute();

    }

    public final void release() {

    }

    /**
     * Sets or clears the favourite flag the same way: add2 equal to add in any case sets it. After
     * the database write the icon is updated, a FavouriteChangedEvent is posted on the default
     * EventBus, and the listener is told which position changed. The cloud sync below starts right
     * after execute() returns, so it does not wait for the database write.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(final String add2, final LiveChannelModel247 liveChannelModel, final ChannelViewHolder holder, final int pos) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                if (add2.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + liveChannelModel);

                    AppDatabase.getInstance(context).setFavouriteStatus(liveChannelModel.getConnection_id(),
                            liveChannelModel.getStream_id(),
                            true,
                            liveChannelModel.getName()
                    );
                    liveChannelModel.setFavourite(true);
                } else {
                    AppDatabase.getInstance(context).setFavouriteStatus(liveChannelModel.getConnection_id(),
                            liveChannelModel.getStream_id(),
                            false,
                            liveChannelModel.getName()
                    );
                    liveChannelModel.setFavourite(false);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (add2.equalsIgnoreCase("add")) {
                    holder.getFavouriteIcon().setVisibility(View.VISIBLE);
                } else {
                    holder.getFavouriteIcon().setVisibility(View.GONE);
                }
                // Posted on the default bus so any subscriber elsewhere in the app can react to
                // the favourite change.
                EventBus.getDefault().post(new FavouriteChangedEvent());

                if (actionListener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    actionListener.onItemSelected(pos);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
            }
        }.execute();
        // Cloud sync happens only when the config flag equals true exactly, case-sensitive here
        // unlike the recording check.
        if (remoteConfig != null) {
            if (remoteConfig.getCloud_recent_fav().equals("true")) {
                if (add2.equalsIgnoreCase("add")) {
                    sendFavouriteToServer(true, liveChannelModel);
                } else {
                    sendFavouriteToServer(false, liveChannelModel);
                }
            }

        }
    }

    /**
     * Stores the channel and direction in fields before starting the POST, because
     * favouriteRequest builds its form from them. Nothing is sent when the URL is null or empty or
     * connectionInfo is null.
     */
    public final void sendFavouriteToServer(boolean isAdd, LiveChannelModel247 liveChannelModel) {
        currentChannel = liveChannelModel;
        isAddingFavourite = isAdd;
        String auth_url = remoteConfig.getCloud_recent_fav_url();
        if (auth_url != null) {
            if (!auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
                Log.e(TAG, "sendtoserver:auth_url " + auth_url);
                // getRequestBody is also called here just to log it, which needs currentChannel
                // and connectionInfo already set.
                Log.e(TAG, "sendtoserver:checkAccountStatus " + favouriteRequest.getRequestBody());
                new HttpRequest(context, HttpRequest.POST, auth_url, null, favouriteRequest).execute();
            }
        }
    }

    /**
     * Reached only from the long-press menu, which offers it only in universal history mode.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(final LiveChannelModel247 liveChannelModel, final int position) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // Leaving recents deletes the channel's history entry of type "24_7". The listener
                // then rebinds the affected position.
                AppDatabase.getInstance(context).removeRecent(liveChannelModel.getConnection_id(),
                        liveChannelModel.getStream_id(),
                        "24_7"
                );
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (actionListener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    actionListener.onItemSelected(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }
            }
        }.execute();

    }

    /**
     * With the recording plugin installed, opens the share chooser for it and then the
     * start-recording dialog; without it, opens settings with request tag 12 so the plugin can be
     * set up. A null stream URL shows a toast instead of the dialog.
     */
    public final void startRecording(final LiveChannelModel247 liveChannelModel, final String title, final String streamUrl, ConnectionInfoModel connectionInfoModel) {

        if (UtilMethods.isPackageInstalled(context, PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
            openShareChooser(context);

            if (streamUrl != null) {
                // A recording path without emulated in it is treated as external storage and
                // probed for writes. If the probe fails, the path is reset to the default folder
                // under external storage before the dialog opens; all three dialog calls pass the
                // same arguments.
                if (!MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated")) {
                    if (!checkExternalStorageWritable(context)) {
                        MyApplication.getInstance().getPrefManager().
                                setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                                        context.getString(R.string.defaultrecordpath));
                        CustomDialogs.showStartRecordingDialog247(context, liveChannelModel, title, streamUrl, connectionInfoModel);
                    } else {
                        CustomDialogs.showStartRecordingDialog247(context, liveChannelModel, title, streamUrl, connectionInfoModel);
                    }
                } else {
                    CustomDialogs.showStartRecordingDialog247(context, liveChannelModel, title, streamUrl, connectionInfoModel);
                }
            } else {
                Toast.makeText(context, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent SettingsActivity = new Intent(context, SettingsFragmentActivity.class);
            SettingsActivity.putExtra("req_name", PluginStrings.REQUEST_NAME);
            SettingsActivity.putExtra("req_tag", 12);
            SettingsActivity.putExtra("connectionInfoModel", connectionInfoModel);
            SettingsActivity.putExtra("reqfor", "Recording Plugin");
            context.startActivity(SettingsActivity);
        }

    }

    /**
     * Plays the current programme from its start through the timeshift endpoint in the given
     * external package. The background step loads the account info and an EPG wrapper;
     * onPostExecute needs both to be non-null and the EPG list to have entries.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupMedia(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel, final String package_name) {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel xstreamUserInfoModel;
            public LiveChannel247WithEpgModel epgModel = null;
            public String url = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            public Void doInBackground(Void... params) {

                // Sub-user profiles read the account info stored under the parent profile id;
                // other profiles use the connection's own uid.
                if (UtilMethods.isSubUserProfile(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));
                // A bare channel is wrapped and given its EPG list from the database, so both
                // model types reach the same programme search.
                if (baseModel != null) {
                    if (LiveTVActivity247.isEpgModel(baseModel)) {
                        epgModel = (LiveChannel247WithEpgModel) baseModel;
                    } else {
                        LiveChannelModel247 liveTVModel = (LiveChannelModel247) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannel247WithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpgDes_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));

                    }

                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (epgModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel247 liveTVModel = epgModel.getLiveTVModel();
                    if (epgModel.getEpgDes_list() != null && epgModel.getEpgDes_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        boolean isFirst = false;
                        for (int j = 0; j < epgModel.getEpgDes_list().size(); j++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModelDescription epgModel1 = (EPGModelDescription) epgModel.getEpgDes_list().get(j);
                            // The first programme whose end is later than now is the one played;
                            // isFirst stops any later unfinished programme from being used, so
                            // those iterations only log.
                            if (epgModel1.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                if (!isFirst) {
                                    isFirst = true;
                                    long start_milli = epgModel1.getStart_time();
                                    long end_milli = epgModel1.getEnd_time();
                                    // Playback is skipped when either the start or end time is -1.
                                    if (start_milli != -1 && end_milli != -1) {
                                        // Duration is in whole minutes, truncated: a start at
                                        // 20:00 and end at 20:45 differ by 2,700,000 ms, giving
                                        // 45, and 2,759,999 ms still gives 45.
                                        long duration = (end_milli - start_milli) / 60000;
                                        // The start is formatted in the time zone stored with the
                                        // account info, so the server receives it in the account's
                                        // local time.
                                        String start = UtilMethods.formatEpgTime(start_milli, xstreamUserInfoModel.getTimezone());
                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel1.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(start));

                                        String playerType = MyApplication.getInstance().getPrefManager().getPlayerType();

                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + playerType);

                                            // The timeshift URL carries the connection's username
                                            // and password as query parameters along with stream
                                            // id, start and duration.
                                            url = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php" + "?username=" + connectionInfoModel.getUsername()
                                                    + "&password=" + connectionInfoModel.getPassword()
                                                    + "&stream=" + liveTVModel.getStream_id()
                                                    + "&start=" + start
                                                    + "&duration=" + duration;

                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                            playOnExternalPlayer(url, package_name);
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
                    }
                } else {
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");
                }

            }

        }.execute();
    }

    /**
     * Same programme choice and URL as playCatchupMedia, but the player comes from preferences:
     * the internal, default and built-in types open VideoPlayerActivity, and any other value is
     * passed to playOnExternalPlayer as a package name.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupInApp(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel) {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel xstreamUserInfoModel;
            public LiveChannel247WithEpgModel epgModel = null;
            public String url = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            public Void doInBackground(Void... params) {

                if (UtilMethods.isSubUserProfile(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));
                if (baseModel != null) {
                    if (LiveTVActivity247.isEpgModel(baseModel)) {
                        epgModel = (LiveChannel247WithEpgModel) baseModel;
                    } else {
                        LiveChannelModel247 liveTVModel = (LiveChannelModel247) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannel247WithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpgDes_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));

                    }

                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (epgModel != null && xstreamUserInfoModel != null) {
                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");
                    LiveChannelModel247 liveTVModel = epgModel.getLiveTVModel();
                    if (epgModel.getEpgDes_list() != null && epgModel.getEpgDes_list().size() > 0) {
                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");
                        boolean isFirst = false;
                        for (int j = 0; j < epgModel.getEpgDes_list().size(); j++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModelDescription epgModel1 = (EPGModelDescription) epgModel.getEpgDes_list().get(j);
                            if (epgModel1.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                if (!isFirst) {
                                    isFirst = true;
                                    long start_milli = epgModel1.getStart_time();
                                    long end_milli = epgModel1.getEnd_time();
                                    if (start_milli != -1 && end_milli != -1) {
                                        long duration = (end_milli - start_milli) / 60000;
                                        String start = UtilMethods.formatEpgTime(start_milli, xstreamUserInfoModel.getTimezone());
                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel1.getProgramme_title()));
                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(start));

                                        String playerType = MyApplication.getInstance().getPrefManager().getPlayerType();

                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + playerType);

                                            url = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php" + "?username=" + connectionInfoModel.getUsername()
                                                    + "&password=" + connectionInfoModel.getPassword()
                                                    + "&stream=" + liveTVModel.getStream_id()
                                                    + "&start=" + start
                                                    + "&duration=" + duration;

                                            if (playerType.equals(PluginStrings.PLAYER_INTERNAL)
                                                    || playerType.equals(PluginStrings.PLAYER_DEFAULT) ||
                                                    playerType.equals(PluginStrings.PLAYER_BUILTIN)) {

                                                UtilMethods.logDebug("catchplay12_url", String.valueOf(url));
                                                // The PlayerModel carries the channel name, the
                                                // timeshift URL, the player type and the channel's
                                                // user agent.
                                                PlayerModel pm = new PlayerModel();
                                                pm.setMedia_name(liveTVModel.getName());
                                                pm.setMedia_url(url);
                                                pm.setWhat(playerType);
                                                pm.setUser_agent(liveTVModel.getUser_agent());
                                                // The intent adds a catchup marker, the connection
                                                // serialised as JSON inside a Bundle and the stream
                                                // id.
                                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                                intent.putExtra("player_model", pm);
                                                intent.putExtra("whatfrom", "catchup");
                                                Bundle bundle1 = new Bundle();
                                                bundle1.putString("connectionInfoModel1", new Gson().toJson(connectionInfoModel));
                                                intent.putExtra("bundledata", bundle1);
                                                intent.putExtra("Stream_ids", liveTVModel.getStream_id());
                                                context.startActivity(intent);
                                            } else {
                                                Log.e(TAG, "onPostExecute: playCatchupMedia else 7");
                                                playOnExternalPlayer(url, playerType);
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
                    }
                } else {
                    Log.e(TAG, "onPostExecute: playCatchupMedia else 1");
                }

            }

        }.execute();
    }

    /**
     * Marks the channel as default play in the database on a background thread.
     */
    @SuppressLint("StaticFieldLeak")
    public final void setAsDefaultPlay(final LiveChannelModel247 liveChannelModel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                AppDatabase.getInstance(context).setDefaultPlay(liveChannelModel.getConnection_id(),
                        liveChannelModel.getStream_id());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
        // Called right after execute(), so the cloud request does not wait for the database write.
        sendRecentFavToServer(liveChannelModel);
    }

    /**
     * Same guards as sendFavouriteToServer but sends defaultPlayRequest, whose body always asks to
     * add; isAddingFavourite is not changed here.
     */
    public final void sendRecentFavToServer(LiveChannelModel247 liveChannelModel) {
        currentChannel = liveChannelModel;
        String auth_url = remoteConfig.getCloud_recent_fav_url();
        if (auth_url != null) {
            if (!auth_url.equals("") && remoteConfig != null && connectionInfo != null) {
                Log.e(TAG, "sendtoserver:auth_url " + auth_url);
                Log.e(TAG, "sendtoserver:setasdefaultsendtoserverasync: " + defaultPlayRequest.getRequestBody());
                new HttpRequest(context, HttpRequest.POST, auth_url, null, defaultPlayRequest).execute();
            }
        }

    }

    /**
     * Asks the database, by connection id and channel name, whether a recording is running, then
     * shows or hides the holder's recording icon on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateRecordingIcon(final LiveChannelModel247 liveChannelModel, final ChannelViewHolder holder) {
        new BackgroundTask<Void, Void>() {
            public boolean isRecording = false;

            @Override
            public Void doInBackground(Void... params) {
                isRecording = AppDatabase.getInstance(context).isRecording(liveChannelModel.getConnection_id(),
                        liveChannelModel.getName());
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (isRecording) {
                    holder.getRecordingIcon().setVisibility(View.VISIBLE);
                } else {
                    holder.getRecordingIcon().setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Finds the current programme of a wrapped channel off the main thread, then shows its title
     * and progress bar.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateEpgInfo(final LiveChannel247WithEpgModel epgModel, final ChannelViewHolder holder) {
        new BackgroundTask<Void, Void>() {
            public EPGModelDescription currentProgramme;

            @Override
            public Void doInBackground(Void... params) {
                // A null EPG list, or one with no unfinished programme, leaves currentProgramme
                // null, which hides both EPG views.
                if (epgModel.getEpgDes_list() != null) {
                    // Find the first programme that has not ended yet
                    for (int i = 0; i < epgModel.getEpgDes_list().size(); i++) {
                        EPGModelDescription programme = (EPGModelDescription) epgModel.getEpgDes_list().get(i);
                        if (programme.getEnd_time() > System.currentTimeMillis()) {
                            currentProgramme = programme;
                            return null;
                        }
                    }
                    return null;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (currentProgramme != null) {
                    holder.getEpgTitle().setText(currentProgramme.getProgramme_title());
                    // The title is visible only while LiveTVActivity247 shows
                    // LiveFullScreenFragment247; elsewhere the text is set but hidden.
                    if (context instanceof LiveTVActivity247
                            && ((LiveTVActivity247) context).currentFragment instanceof LiveFullScreenFragment247) {
                        holder.getEpgTitle().setVisibility(View.VISIBLE);
                    } else {
                        holder.getEpgTitle().setVisibility(View.GONE);
                    }
                    // Progress is in milliseconds: a 60-minute programme 15 minutes in gives max
                    // 3,600,000 and progress 900,000, a quarter full. The casts to int hold for
                    // programmes shorter than about 24 days. The detail block is shown only for
                    // classic rows.
                    if (fromClassic) {
                        long startTime = currentProgramme.getStart_time();
                        long totalDuration = currentProgramme.getEnd_time() - startTime;
                        long elapsed = System.currentTimeMillis() - startTime;
                        holder.getEpgProgress().setMax((int) totalDuration);
                        holder.getEpgProgress().setProgress((int) elapsed);
                        holder.getEpgDetail().setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.getEpgDetail().setVisibility(View.GONE);
                    holder.getEpgTitle().setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Reads the external player list on a background thread, then opens showLongPressMenu on the
     * main thread so the popup can list those players.
     */
    @SuppressLint("StaticFieldLeak")
    public final void fetchExternalPlayersAndShowPopup(final View v, final ChannelViewHolder holder,
                                                       final LiveChannelModel247 liveChannelModel, final BaseModel baseModel, final int position) {
        new BackgroundTask<Void, Void>() {
            public List<ExternalPlayerModel> externalPlayers;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showLongPressMenu(v, externalPlayers, holder, baseModel, liveChannelModel, position);
            }

            @Override
            public Void doInBackground(Void... params) {
                externalPlayers = AppDatabase.getInstance(context).getExternalPlayers();

                return null;
            }
        }.execute();
    }

    /**
     * Does nothing when url is null; otherwise PluginUtils launches packageName with the URL.
     */
    public final void playOnExternalPlayer(String url, String packageName) {
        Log.e(TAG, "playOnExternalPlayer: url set:" + (url != null));
        if (url != null) {
            PluginUtils.launchExternalPlayer(context, packageName, url);
        }
    }

    /**
     * Acts on the static popup, so it closes a popup opened by any adapter instance.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Callbacks to the host screen; the adapter itself never plays a channel from a tap.
     */
    public interface ChannelActionListener {

        /**
         * Called after a favourite change or a recent removal with the affected position, so the
         * host can refresh.
         */
        void onItemSelected(int pos);

        /**
         * Called for each row tap after the selection has moved to that row.
         */
        void onItemClicked(RecyclerView.ViewHolder holder, LiveChannelModel247 liveChannelModel, int position);

        /**
         * Called for player choices from the long-press menu; fromExternal is true when pop_option
         * is an external package name.
         */
        void onPopupOptionSelected(RecyclerView.ViewHolder holder2, LiveChannelModel247 channel, int position,
                                   String pop_option, boolean fromExternal);
    }

    /**
     * Inner class, so holders are created through an adapter instance. Every child view is looked
     * up once in the constructor so binding does not search the tree; a view missing from the
     * layout comes back null.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelName;
        public final TextView currentEpgTitle;
        public final ProgressBar epgProgress;
        public final TextView channelNum;
        public final RelativeLayout epgDetail;
        public final ImageView channelLogo;
        public final ImageView catchupIcon;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final ImageView recordingIcon;
        public final ImageView archiveIcon;

        public ChannelViewHolder(View v) {
            super(v);
            channelName = v.findViewById(R.id.text_channel_name);
            currentEpgTitle = v.findViewById(R.id.text_current_epg_programme);
            epgProgress = v.findViewById(R.id.progressBar_epg);
            channelNum = v.findViewById(R.id.text_num);
            epgDetail = v.findViewById(R.id.relative_epg_detail);
            channelLogo = v.findViewById(R.id.channel_logo);
            catchupIcon = v.findViewById(R.id.img_catch_up);
            favouriteIcon = v.findViewById(R.id.img_favourite);
            lockIcon = v.findViewById(R.id.img_lock);
            recordingIcon = v.findViewById(R.id.img_recording);
            archiveIcon = v.findViewById(R.id.img_archive);
        }

        public TextView getChannelNum() {
            return channelNum;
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

        public ImageView getCatchupIcon() {
            return catchupIcon;
        }

        public TextView getEpgTitle() {
            return currentEpgTitle;
        }

        public RelativeLayout getEpgDetail() {
            return epgDetail;
        }

        public ImageView getRecordingIcon() {
            return recordingIcon;
        }

        public ProgressBar getEpgProgress() {
            return epgProgress;
        }
    }

    /**
     * Callback for the favourite POST. Only getRequestBody, onSuccess and onError do work;
     * getHeaders returns null and the other hooks are empty.
     */
    public HttpCallback favouriteRequest = new HttpCallback() {
        @Override
        public void onResponse(String result) {

        }

        @Override
        public void onStream(@NonNull InputStream inputStream) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            isAddingFavourite = false;
        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public RequestBody getRequestBody() {

            // The form sends the app name, connection name, server URL and credentials with type
            // favorite. stream_id is prefixed, so stream 1234 goes out as favorite_1234, and
            // reqtype is add or del from isAddingFavourite. remoteConfig, connectionInfo and
            // currentChannel must be non-null when this runs.
            RequestBody apiRequestBody = new MultipartBody
                    .Builder()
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
                    .addFormDataPart("reqtype", isAddingFavourite ? "add" : "del")
                    .build();
            return apiRequestBody;
        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(TAG, "onError: called");
            isAddingFavourite = false;
        }

    };

    /**
     * Callback for the default-play POST, with the same form layout as favouriteRequest but type
     * defaultplay and fav false.
     */
    public HttpCallback defaultPlayRequest = new HttpCallback() {
        @Override
        public void onResponse(String result) {

        }

        @Override
        public void onStream(@NonNull InputStream inputStream) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            // Clears the same isAddingFavourite field that favouriteRequest uses.
            isAddingFavourite = false;
        }

        @Override
        @SuppressLint("StaticFieldLeak")
        public RequestBody getRequestBody() {

            // stream_id gets the defaultplay_ prefix, so stream 1234 is sent as defaultplay_1234,
            // and reqtype is always add.
            RequestBody apiRequestBody = new MultipartBody
                    .Builder()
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
            return apiRequestBody;
        }

        @Override
        public void onError(String error, int errorcode) {
            Log.e(TAG, "onError: called");
            isAddingFavourite = false;
        }

    };

    /**
     * Chooses how cloud time shift plays. With the package named by
     * PluginConstants.MX_PLUGIN_PACKAGE installed, playback goes straight to that package. Without
     * it, a warning dialog offers plugin setup or in-app playback; once either button has been
     * pressed, later calls skip the dialog and play in the app.
     */
    public final void alertUserToInstallMXPlugin(final ConnectionInfoModel connectionInfoModel, final BaseModel baseModel) {
        if (!UtilMethods.isPackageInstalled(context, PluginConstants.MX_PLUGIN_PACKAGE)) {
            Log.e(TAG, "AlertUserToInstallMXplugin: if");
            final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);
            TextView text = dialog.findViewById(R.id.text_instruction);
            TextView ok = dialog.findViewById(R.id.btn_ok);
            TextView cancel = dialog.findViewById(R.id.btn_cancel);
            text.setText(context.getResources().getString(R.string.external_plugin_warning));

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either button stores that the alert was shown, which is what makes later
                    // calls skip the dialog.
                    MyApplication.getInstance().getPrefManager().setAlertShown(true);
                    dialog.dismiss();
                    playCatchupInApp(connectionInfoModel, baseModel);
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().getPrefManager().setAlertShown(true);
                    dialog.dismiss();
                   openPluginSettings(connectionInfoModel);
                }
            });
            Window window = dialog.getWindow();
            // The dialog window fills the screen in both directions.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!MyApplication.getInstance().getPrefManager().isAlertShown()) {
                dialog.show();
            }
            else {
                playCatchupInApp(connectionInfoModel, baseModel);
            }
        } else {
            Log.e(TAG, "AlertUserToInstallMXplugin: else");
            playCatchupMedia(connectionInfoModel, baseModel, PluginConstants.MX_PLUGIN_PACKAGE);
        }
    }

    /**
     * Opens settings with the same request name and tag 12 as startRecording, differing only in
     * the reqfor label and the connection passed.
     */
    public final void openPluginSettings(ConnectionInfoModel connectionInfoModel) {
        Intent SettingsActivity = new Intent(context, SettingsFragmentActivity.class);
        SettingsActivity.putExtra("req_name", PluginStrings.REQUEST_NAME);
        SettingsActivity.putExtra("req_tag", 12);
        SettingsActivity.putExtra("connectionInfoModel", connectionInfoModel);
        SettingsActivity.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(SettingsActivity);
    }


}
