/*
 * Binds a list of live TV channels, each held either as a plain channel model or as a channel
 * wrapped with its programme guide list, into fixed-width cards, and drives the long-press menu
 * that acts on one channel. Binding fills the name, number, logo and status icons straight from
 * the model, then starts small background tasks that query AppDatabase for the recording flag and
 * the programme now airing, and write into the same holder when they finish. A long press first
 * loads the stored external players, then builds a popup whose option labels are matched against
 * string resources to reach the favourite, archive, recording, catch-up, cast, history and report
 * actions. Favourite and default-play changes are also sent to a cloud endpoint through two shared
 * callbacks that read the currentChannel and isAddRequest fields, so those fields are set just
 * before each sync task starts. Results go back to the hosting screen through
 * ChannelActionListener and EventBus posts.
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
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.activities.VideoPlayerActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveFullScreenFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModel;
import com.ixsalin.iptv.android.models.ExternalPlayerModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Keeps a reference to the caller's list rather than a copy of it; updateItem, updateArchive and
 * updateFavourite overwrite entries by index and then notify, so a position captured at bind time
 * must still point at the same channel when those calls run.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "ClassicChannelAdapter";
    
    // Inner class ChannelViewHolder
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelName;
        public final TextView epgText;
        public final ProgressBar epgProgress;
        public final TextView numText;
        public final RelativeLayout epgDetail;
        public final ImageView logoView;
        public final ImageView catchupIcon;
        public final ImageView favouriteIcon;
        public final ImageView lockIcon;
        public final ImageView recordingIcon;
        public final ImageView archiveIcon;

        /**
         * Finds all eleven child views once per card, and the binding code later reaches them
         * either directly or through the static accessors below.
         */
        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_channel_name);
            epgText = itemView.findViewById(R.id.text_current_epg_programme);
            epgProgress = itemView.findViewById(R.id.progressBar_epg);
            numText = itemView.findViewById(R.id.text_num);
            epgDetail = itemView.findViewById(R.id.relative_epg_detail);
            logoView = itemView.findViewById(R.id.channel_logo);
            catchupIcon = itemView.findViewById(R.id.img_catch_up);
            favouriteIcon = itemView.findViewById(R.id.img_favourite);
            lockIcon = itemView.findViewById(R.id.img_lock);
            recordingIcon = itemView.findViewById(R.id.img_recording);
            archiveIcon = itemView.findViewById(R.id.img_archive);
            // Stops RecyclerView from handing this holder to another position; the background
            // tasks started during binding write into the holder after they finish, and a reused
            // holder would show another channel's icons or guide text.
            setIsRecyclable(false);
        }

        
        /**
         * Each static accessor returns the matching field of the given holder and nothing else.
         */
        public static TextView getNumText(ChannelViewHolder holder) { return holder.numText; }
        public static ImageView getFavouriteIcon(ChannelViewHolder holder) { return holder.favouriteIcon; }
        public static ImageView getLockIcon(ChannelViewHolder holder) { return holder.lockIcon; }
        public static ImageView getArchiveIcon(ChannelViewHolder holder) { return holder.archiveIcon; }
        public static ImageView getLogoView(ChannelViewHolder holder) { return holder.logoView; }
        public static ImageView getCatchupIcon(ChannelViewHolder holder) { return holder.catchupIcon; }
        public static TextView getEpgText(ChannelViewHolder holder) { return holder.epgText; }
        public static RelativeLayout getEpgDetail(ChannelViewHolder holder) { return holder.epgDetail; }
        public static ImageView getRecordingIcon(ChannelViewHolder holder) { return holder.recordingIcon; }
        public static ProgressBar getEpgProgress(ChannelViewHolder holder) { return holder.epgProgress; }
    }

    /**
     * Static, so one reference is shared by every adapter instance; showPopupMenu dismisses
     * whatever it holds before building a new popup, which keeps a second long press from stacking
     * menus.
     */
    public static PopupWindow popupWindow;
    /**
     * The card currently marked as selected: binding points it at the card of the playing channel,
     * and a click clears the old card's selected state before pointing it at the clicked card.
     */
    public View selectedView;
    public Context context;
    public List<BaseModel> items;
    public ChannelActionListener listener;
    public View layoutView;
    /**
     * May hold either a plain channel or an EPG wrapper; binding reduces both to a channel number
     * before comparing.
     */
    public BaseModel currentPlayingChannel;
    public LayoutInflater inflater;
    public ConnectionInfoModel connectionInfo;
    /**
     * A snapshot of the saved recording names taken in the constructor; nothing in this class
     * refreshes it, so recordings started later show up only in a newly created adapter.
     */
    public List<String> recordingNames;
    /**
     * Chooses the classic card layout in onCreateViewHolder and enables the programme progress bar
     * in updateEpgText.
     */
    public boolean fromClassic;
    public final int ACTION_ADD = 1;
    public final int ACTION_REMOVE = 2;
    /**
     * Read by favoriteSyncCallback.getBody to choose reqtype add or del; syncFavouriteToServer
     * sets it, and each callback resets it to false once the request ends.
     */
    public boolean isAddRequest = false;
    /**
     * The channel whose stream type, connection id and stream id go into the next cloud request
     * body; both sync methods assign it right before starting their task.
     */
    public LiveChannelModel currentChannel;
    /**
     * Read once when the adapter is created, so later config changes are not picked up by this
     * instance.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * Callback for favourite sync; only getBody does real work, while onSuccess and onError just
     * log and reset the add flag.
     */
    public RequestCallback favoriteSyncCallback = new RequestCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(String sResult) {

        }

        @Override
        public void onError(String sError, int error_code) {
            Log.e(TAG, "onError: called");
            // Clears the add flag after a failed request so it does not linger into the next one.
            isAddRequest = false;
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            // Clears the add flag after a successful request as well, so both outcomes leave the
            // same state.
            isAddRequest = false;
        }

        @Override
        public HashMap<String, String> getHeaders() {
            // No extra request headers are supplied.
            return null;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public ApiRequestBody getBody() {
            // Builds the form body from the remote config, the connection credentials and
            // currentChannel, so connectionInfo and currentChannel must both be non-null when the
            // task asks for it. For example, adding stream 42 on connection 3 sends stream_id
            // favorite_42, connectionId 3, fav true and reqtype add; removing it sends reqtype del
            // with the same ids.
            return new ApiRequest.ApiRequestBuilder()
                    .url(ApiRequest.ENDPOINT)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "favorite")
                    .addParam("fav", "true")
                    .addParam("history", "false")
                    .addParam("stream_type", currentChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(currentChannel.getConnection_id()))
                    .addParam("stream_id", "favorite_" + currentChannel.getStream_id())
                    .addParam("series_id", "")
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", isAddRequest ? "add" : "del")
                    .build();
        }

        @Override
        public void onResponse(@Nullable InputStream responseStream) {

        }
    };
    /**
     * Callback for the default-play sync started by syncRecentToServer; its body mirrors the
     * favourite one but uses type defaultplay, fav false, a defaultplay_ prefix on the stream id
     * and a fixed reqtype of add.
     */
    public RequestCallback defaultPlaySyncCallback = new RequestCallback() {
        @Override
        public void onStart() {

        }

        @Override public HashMap<String, String> getHeaders() {
            return null;
        }


        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: called");
            // Resets the add flag although this callback's body never reads it, so a favourite
            // sync that follows starts from false.
            isAddRequest = false;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public ApiRequestBody getBody() {
            // For stream 42 this sends stream_id defaultplay_42 and reqtype add, whatever
            // isAddRequest holds at that moment.
            return new ApiRequest.ApiRequestBuilder()
                    .url(ApiRequest.ENDPOINT)
                    .addParam("fbname", remoteConfig.getAbout_name())
                    .addParam("friendlyname", connectionInfo.getFriendly_name())
                    .addParam("url", connectionInfo.getDomain_url())
                    .addParam("user", connectionInfo.getUsername())
                    .addParam("pass", connectionInfo.getPassword())
                    .addParam("type", "defaultplay")
                    .addParam("fav", "false")
                    .addParam("history", "false")
                    .addParam("stream_type", currentChannel.getStream_type())
                    .addParam("connectionId", String.valueOf(currentChannel.getConnection_id()))
                    .addParam("stream_id", "defaultplay_" + currentChannel.getStream_id())
                    .addParam("series_id", "")
                    .addParam("operation", "")
                    .addParam("id", "")
                    .addParam("reqtype", "add")
                    .build();
        }

        @Override
        public void onError(String sError, int error_code) {
            Log.e(TAG, "onError: called");
            isAddRequest = false;
        }

        @Override
        public void onResponse(@Nullable InputStream responseStream) {

        }

        @Override
        public void onResult(String sResult) {

        }
    };


    /**
     * Leaves context, items, inflater and connectionInfo unset, so these have to be assigned
     * before the adapter is attached and bound.
     */
    public ChannelAdapter() {
    }

    /**
     * The view v is the parent whose measured width resizeCard divides among the cards, and
     * currentChannel seeds the selected-card highlight during binding.
     */
    public ChannelAdapter(Context context, List<BaseModel> list, BaseModel currentChannel, boolean fromClassic, ChannelActionListener listener, ConnectionInfoModel connectionInfoModel, View v) {
        Log.e(TAG, "ClassicChannelAdapter: called:" + context.getClass());
        this.context = context;
        this.items = list;
        this.listener = listener;
        layoutView = v;
        this.fromClassic = fromClassic;
        this.currentPlayingChannel = currentChannel;
        inflater = LayoutInflater.from(context);
        // The saved recording set is copied into a list so onBindViewHolder can walk it by index
        // when it decides on the catch-up icon.
        Set<String> recordingSet = MyApplication.getInstance().getPrefManager().getRecordingSet();
        recordingNames = new ArrayList<>(recordingSet);
        UtilMethods.logDebug("currentRecording123_", Arrays.toString(new List[]{recordingNames}));
        this.connectionInfo = connectionInfoModel;
    }

    /**
     * With the recording plugin installed, opens the plugin chooser and then the start-recording
     * dialog, choosing the storage path on the way; without the plugin it sends the user to
     * settings instead of recording.
     */
    public static void startRecording(LiveChannelModel liveChannelModel, String name, String streamUrl, ConnectionInfoModel connectionInfoModel, Context context) {
        if (PluginUtils.isPluginInstalled(context, PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
            showShareChooser(context);
            // A null stream URL stops here with a toast, after the chooser has already been
            // launched.
            if (streamUrl != null) {

                // A saved path containing the text emulated is used as it is; any other path is
                // first probed with isExternalStorageWritable, and when that probe fails the path
                // is reset to the default folder under the external storage root before the dialog
                // opens.
                if (MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated")) {
                    CustomDialogs.showStartRecordingDialog(context, liveChannelModel, name, streamUrl, connectionInfoModel);
                } else {
                    if (isExternalStorageWritable(context)) {
                        CustomDialogs.showStartRecordingDialog(context, liveChannelModel, name, streamUrl, connectionInfoModel);
                    } else {
                        MyApplication.getInstance().getPrefManager().setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.defaultrecordpath));
                        CustomDialogs.showStartRecordingDialog(context, liveChannelModel, name, streamUrl, connectionInfoModel);
                    }
                }
            } else {
                Toast.makeText(context, "Url null", Toast.LENGTH_LONG).show();
            }

        } else {
            // Opens the settings screen with extras that name the recording plugin, so the user
            // can get it before trying again.
            Intent intent = new Intent(context, SettingsFragmentActivity.class);
            intent.putExtra("req_name", PluginStrings.REQUEST_NAME);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            context.startActivity(intent);
        }
    }


    /**
     * Finds every activity that accepts ACTION_SEND with any MIME type and keeps those whose
     * package name contains the recording plugin package. Each kept match becomes an explicit
     * intent that carries the OTG flag, this app's package name and the saved recording path.
     */
    public static void showShareChooser(Context context) {
        List<Intent> targetedShareIntents = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        final Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("*/*");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(i, 0);
        for (int j = 0; j < resInfo.size(); j++) {
            ResolveInfo ri = resInfo.get(j);
            String packagename = ri.activityInfo.packageName;
            Log.e("Package Name", packagename);

            // Matching uses contains rather than equals, so any package whose name includes the
            // plugin package string is kept.
            if (packagename.contains(PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
                Intent targetedShareIntent = new Intent();
                targetedShareIntent.setComponent(new ComponentName(packagename, ri.activityInfo.name));
                targetedShareIntent.setAction(Intent.ACTION_SEND);
                targetedShareIntent.setType("*/*");
                targetedShareIntent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                targetedShareIntent.putExtra("pkgname", context.getPackageName());
                targetedShareIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                targetedShareIntent.setPackage(packagename);
                targetedShareIntents.add(targetedShareIntent);
            }
        }
        // With no match nothing is launched; the line is only printed to standard output.
        if (targetedShareIntents.isEmpty()) {
            System.out.println("Do not Have Intent");
        } else {
            // The first target is taken out of the list to become the chooser's main intent, and
            // the rest go in as initial intents; with two matches, the first is the main choice
            // and the second appears as an extra entry, so neither is listed twice.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
            context.startActivity(chooserIntent);

        }
    }

    /**
     * Same flow as startRecording for a 24/7 channel model, but it opens a time picker instead of
     * the start dialog and goes ahead only when the activity helper reports the splash flag as
     * ready. The context is cast to Activity here, so it must be one.
     */
    public static void recordChannel247(LiveChannelModel247 liveChannelModel247, String channelName, String streamUrl, ConnectionInfoModel connectionInfoModel, Context context) {
        if (PluginUtils.isPluginInstalled(context, PluginConstants.RECORDING_PLUGIN_PACKAGE)) {

            showShareChooser(context);

            if (streamUrl != null) {
                // When the splash flag is not ready, nothing follows the chooser and no message is
                // shown.
                if (ActivityHelper.getHelper((Activity) context).isSplashReady(SplashActivity.SPLASH_FLAG)) {

                    if (MyApplication.getInstance().getPrefManager().getRecordingPath().contains("emulated")) {
                        CustomDialogs.showTimePicker(context, liveChannelModel247, channelName, streamUrl, connectionInfoModel);
                    } else {
                        if (isExternalStorageWritable(context)) {

                            CustomDialogs.showTimePicker(context, liveChannelModel247, channelName, streamUrl, connectionInfoModel);
                        } else {
                            // As in startRecording, a failed probe falls back to the default
                            // recording folder before the picker opens.
                            MyApplication.getInstance().getPrefManager().setRecordingPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.defaultrecordpath));
                            CustomDialogs.showTimePicker(context, liveChannelModel247, channelName, streamUrl, connectionInfoModel);
                        }
                    }

                }
            } else {
                Toast.makeText(context, "Url null", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent intent = new Intent(context, SettingsFragmentActivity.class);
            intent.putExtra("req_name", PluginStrings.REQUEST_NAME);
            intent.putExtra("req_tag", 12);
            intent.putExtra("connectionInfoModel", connectionInfoModel);
            intent.putExtra("reqfor", "Recording Plugin");
            context.startActivity(intent);
        }
    }

    /**
     * Only a gain of focus is acted on: the position is remembered and a ChannelFocusEvent is
     * posted for listeners; losing focus changes nothing.
     */
    private void onItemFocusChanged(int position, LiveChannelModel channel, View view, boolean z) {
        if (z) {
            selectedPosition = position;
            EventBus.getDefault().post(new ChannelFocusEvent(position, channel));
        }
    }



    /**
     * Looks up the model again from items at the bound position and returns true so the long press
     * is consumed and the ordinary click listener does not fire as well.
     */
    private boolean handleLongPress(ChannelViewHolder holder, LiveChannelModel channel, int position, View v) {
        loadExternalPlayers(v, holder, channel, items.get(position), position);
        return true;
    }


    /**
     * Position of the most recently focused card, written only by onItemFocusChanged.
     */
    public int selectedPosition;

    public final void onDataChanged() {
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Tests whether the saved tree URI is writable by creating a probe file named aaa with the
     * MP2T MIME type and then deleting it. It returns true only when the creation succeeded and
     * the lookup and delete did not throw; a null saved URL, a null DocumentFile, a failed
     * creation or any exception all give false.
     */
    public static boolean isExternalStorageWritable(Context context) {
        String external_url = MyApplication.getInstance().getPrefManager().getExternalUrl();
        Log.e(TAG, "checkExternalStoragewritebleornot: external_url:" + external_url);
        if (external_url != null) {
            Log.e(TAG, "checkExternalStoragewritebleornot: external_url is not null");
            DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(external_url));
            UtilMethods.logDebug("app1234_document", String.valueOf(documentFile));
            UtilMethods.logDebug("app1234_external_url", String.valueOf(external_url));
            // DocumentFile.fromTreeUri can return null for a URI it cannot open, which falls
            // through to the final false.
            if (documentFile != null) {
                try {
                    DocumentFile apkFile = documentFile.createFile("video/MP2T", "aaa");
                    UtilMethods.logDebug("app1234_apkFile", String.valueOf(apkFile));
                    if (apkFile != null) {
                        Log.e(TAG, "onRequestPermissionsResult: file created");
                        try {
                            Log.e(TAG, "delete: 2");
                            // The probe is looked up by the same name it was created with; true is
                            // returned even when the lookup finds nothing, because the creation
                            // already proved write access.
                            DocumentFile findfile = documentFile.findFile("aaa");
                            Log.e(TAG, "delete: 3");
                            if (findfile != null && findfile.exists()) {
                                findfile.delete();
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
                    UtilMethods.logDebug("app1234_ee1111", String.valueOf(e));
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Item ids equal positions, so an id follows the slot and not the channel, and it changes when
     * items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never hands a card
     * created for one position to another; onCreateViewHolder does not read the type.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Unwraps the model, fills text and icons synchronously, starts the recording and guide
     * lookups in the background, and then wires click, long-press and focus listeners that capture
     * this channel and position.
     */
    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof ChannelViewHolder) {
            ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            
            LiveChannelModel channel;
            LiveChannelWithEpgModel epgModel;
            // Items must be either EPG wrappers or plain channel models; for a wrapper the
            // displayed channel is its inner live model, and the wrapper itself is kept so guide
            // text and click handling can use it.
            if (LiveTVActivity.isEpgModel(items.get(position))) {
                LiveChannelWithEpgModel epgItem = (LiveChannelWithEpgModel) items.get(position);
                epgModel = epgItem;
                channel = epgItem.getLiveTVModel();
            } else {
                epgModel = null;
                channel = (LiveChannelModel) items.get(position);
            }
            
            viewHolder.channelName.setText(channel.getName());
            ChannelViewHolder.getNumText(viewHolder).setText(String.valueOf(channel.getNum()));
            
            // Update recording icon
            updateRecordingIcon(channel, viewHolder);
        

            UtilMethods.logDebug("stream_icon123", String.valueOf(channel.getStream_icon()));
            // The logo is loaded only when the icon string contains http; otherwise the image view
            // keeps whatever its layout sets. The same TV drawable is used as placeholder and
            // error image.
            if (channel.getStream_icon() != null && channel.getStream_icon().contains("http")) {
                UtilMethods.logDebug("stream_icon123",String.valueOf(channel.getStream_icon()));
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_smart_tv_svg)
                        .error(R.drawable.ic_smart_tv_svg);
                Log.e(TAG, "onBindViewHolder: mContext instance:" + context.getClass());
                Glide.with(context)
                        .load(channel.getStream_icon())
                        .apply(options)
                        .into(ChannelViewHolder.getLogoView(viewHolder));
            }
            
            // Show the catch-up icon when the channel is in the current recordings list

            if(recordingNames.size() > 0) {
                // Matching is by substring, so a saved recording name such as Sports One_evening
                // shows the catch-up icon on a channel named Sports One; the first hit ends the
                // search.
                for(int i = 0; i < recordingNames.size(); i++) {
                    if(recordingNames.get(i).contains(channel.getName())) {
                        ChannelViewHolder.getCatchupIcon(viewHolder).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }else {
                // The icon is hidden only when no recordings are saved; with a non-empty list and
                // no match, its visibility is left as the layout set it.
                ChannelViewHolder.getCatchupIcon(viewHolder).setVisibility(View.GONE);
            }

            // The favourite, archive and lock icons each follow their model flag directly, so
            // every bind sets them explicitly visible or gone.
            if(channel.isFavourite()) {
                ChannelViewHolder.getFavouriteIcon(viewHolder).setVisibility(View.VISIBLE);
            }else {
                ChannelViewHolder.getFavouriteIcon(viewHolder).setVisibility(View.GONE);
            }

            if (channel.isChannelarchive()) {
                ChannelViewHolder.getArchiveIcon(viewHolder).setVisibility(View.VISIBLE);
            } else {
                ChannelViewHolder.getArchiveIcon(viewHolder).setVisibility(View.GONE);
            }

            if (channel.isParental_control()) {
                ChannelViewHolder.getLockIcon(viewHolder).setVisibility(View.VISIBLE);
            } else {
                ChannelViewHolder.getLockIcon(viewHolder).setVisibility(View.GONE);
            }
            
            // Only wrappers carry guide data; a plain channel hides both the guide text and the
            // detail row right away instead of waiting for a background lookup.
            if (epgModel != null) {
                updateEpgText(epgModel, viewHolder);
            } else {
                // No EPG available for this channel
                ChannelViewHolder.getEpgDetail(viewHolder).setVisibility(View.GONE);
                ChannelViewHolder.getEpgText(viewHolder).setVisibility(View.GONE);
            }

            // The playing channel is compared by number after unwrapping. For example, a playing
            // wrapper whose inner channel has number 7 marks the card of channel 7 as selected and
            // makes it selectedView, and every other card is set to not selected.
            if(currentPlayingChannel != null) {
                int currentPlayingChannelNum = LiveTVActivity.isEpgModel(currentPlayingChannel)
                        ? ((LiveChannelWithEpgModel) currentPlayingChannel).getLiveTVModel().getNum()
                        : ((LiveChannelModel) currentPlayingChannel).getNum();

                if (currentPlayingChannelNum == channel.getNum()) {
                    viewHolder.itemView.setSelected(true);
                    selectedView = viewHolder.itemView;
                } else {
                    viewHolder.itemView.setSelected(false);
                }
            } else {
                viewHolder.itemView.setSelected(false);
            }

            // Click listener
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the hosting LiveTVActivity has its panel open, the first tap only
                    // closes the panel and neither selects nor plays the channel.
                    if (context instanceof LiveTVActivity && ((LiveTVActivity) context).isPanelVisible()) {
                        ((LiveTVActivity) context).hidePanel();
                        return;
                    }

                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = viewHolder.itemView;

                    // The playing channel is replaced only when one already exists; an adapter
                    // built with a null current channel keeps it null after clicks. The wrapper is
                    // stored when there is one, so later comparisons can still unwrap it.
                    if (currentPlayingChannel != null) {
                        currentPlayingChannel = epgModel != null ? epgModel : channel;
                    }
                    selectedView.setSelected(true);

                    if (listener != null) {
                        // The listener gets the raw holder, the unwrapped channel and the position
                        // captured when this card was bound.
                        listener.onItemClick(holder, channel, position);
                    }
                }
            });

            // Long press listener
            viewHolder.itemView.setOnLongClickListener(v -> handleLongPress(viewHolder, channel, position, v));

            // Focus changes, such as D-pad navigation on a TV, are forwarded with the bound
            // position and channel.
            viewHolder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                onItemFocusChanged(position, channel, v, hasFocus);
            });
        }
    }

    /**
     * Inflates the classic card and sets its width to a sixth of the parent's measured width
     * before wrapping it in a holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        if (fromClassic) {
            v = inflater.inflate(R.layout.cardview_channel_classic18, parent, false);
        }
        resizeCard(v, layoutView);
        return new ChannelViewHolder(v);
    }


    /**
     * If the plugin named by MX_PLUGIN_PACKAGE is missing, a full-screen prompt is prepared. When
     * the prompt was already shown once, it is skipped and catch-up plays with the preferred
     * player; otherwise both buttons mark the prompt as shown, cancel then plays catch-up, and ok
     * opens plugin settings. With the plugin installed, catch-up goes straight to it.
     */
    public final void alertUserToInstallPlugin(ConnectionInfoModel connectionInfoModel, BaseModel baseModel) {
        if (!PluginUtils.isPluginInstalled(this.context, PluginConstants.MX_PLUGIN_PACKAGE)) {
            Log.e(TAG, "AlertUserToInstallMXplugin: if");
            Dialog dialog = new Dialog(context, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_delete_alert);

            TextView txt_instruction = dialog.findViewById(R.id.text_instruction);
            TextView ok = dialog.findViewById(R.id.btn_ok);
            TextView cancel = dialog.findViewById(R.id.btn_cancel);

            txt_instruction.setText(context.getResources().getString(R.string.external_plugin_warning));
            cancel.setOnClickListener(view -> {
                MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);
                dialog.dismiss();
                playCatchup(connectionInfoModel, baseModel);
            });
            ok.setOnClickListener(view -> {
                MyApplication.getInstance().getPrefManager().setPluginPromptShown(true);

                dialog.dismiss();
                openPluginSettings(connectionInfoModel);
            });

            // The size is set before show so the dialog fills the screen; when the prompt is
            // skipped it is built but never shown.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            if (MyApplication.getInstance().getPrefManager().isPluginPromptShown()) {
                playCatchup(connectionInfoModel, baseModel);
            } else {
                dialog.show();
            }

        } else {
            Log.e(TAG, "AlertUserToInstallMXplugin: else");
            playCatchupWithPlayer(connectionInfoModel, baseModel, PluginConstants.MX_PLUGIN_PACKAGE);

        }

    }

    /**
     * Opens the settings screen with the same request extras as the recording path, but naming a
     * different plugin in reqfor.
     */
    public final void openPluginSettings(ConnectionInfoModel connectionInfoModel) {
        Intent intent = new Intent(context, SettingsFragmentActivity.class);
        intent.putExtra("req_name", PluginStrings.REQUEST_NAME);
        intent.putExtra("req_tag", 12);
        intent.putExtra("connectionInfoModel", connectionInfoModel);
        intent.putExtra("reqfor", "Purple MX Plugin");
        context.startActivity(intent);

    }

    /**
     * Writes the archive flag to the database and to the channel model off the main thread, and
     * builds an EPG wrapper for baseModel, loading the guide list when the model is plain. After
     * the task, the row is updated only if such a wrapper was built; with a null baseModel the
     * database changes but the card is left as it was.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateArchive(String action, LiveChannelModel liveChannelModel, ChannelViewHolder viewHolder, int position, BaseModel baseModel) {
        new BackgroundTask2<Void, Void>() {
            public LiveChannelWithEpgModel epgModel = null;

            @Override
            public Void doInBackground(Void... args) {

                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + liveChannelModel);
                    AppDatabase.getInstance(context).setChannelArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(true);
                } else {
                    AppDatabase.getInstance(context).setChannelArchive(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setChannelarchive(false);
                }

                if (baseModel != null) {
                    // A plain model is wrapped and given its guide list from the database; an
                    // existing wrapper is used as it is.
                    if (!LiveTVActivity.isEpgModel(baseModel)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannelWithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpgDes_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    } else {
                        epgModel = (LiveChannelWithEpgModel) baseModel;
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (epgModel != null) {
                    // The flag is set on the wrapper's inner channel, the list entry is replaced
                    // with baseModel and the row is rebound; the icon is also set directly so it
                    // changes before the rebind runs.
                    if (action.equalsIgnoreCase("add")) {
                        ChannelViewHolder.getArchiveIcon(viewHolder).setVisibility(View.VISIBLE);
                        epgModel.getLiveTVModel().setChannelarchive(true);
                        items.set(position, baseModel);
                        notifyItemChanged(position);
                    } else {
                        epgModel.getLiveTVModel().setChannelarchive(false);
                        items.set(position, baseModel);
                        ChannelViewHolder.getArchiveIcon(viewHolder).setVisibility(View.GONE);
                        notifyItemChanged(position);
                    }
                }
            }
        }.execute();
    }

    /**
     * Resolves the account's user info off the main thread (by parent profile id in profile mode,
     * otherwise by uid) to get the server time zone, and builds the same EPG wrapper as
     * updateArchive. On the main thread it takes the first programme that has not ended yet,
     * builds a timeshift URL for it and plays it with the preferred player.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchup(ConnectionInfoModel connectionInfoModel, BaseModel baseModel) {
        new BackgroundTask2<Void, Void>() {

            public LiveChannelWithEpgModel epgModel = null;
            public String url = null;
            public XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public Void doInBackground(Void... args) {
                if (PluginUtils.isProfileMode(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));


                if (baseModel != null) {
                    if (!LiveTVActivity.isEpgModel(baseModel)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannelWithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpgDes_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    } else {
                        epgModel = (LiveChannelWithEpgModel) baseModel;
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Both the wrapper and the user info are needed, because the start time is
                // formatted in the user info's time zone; if either is missing, the method only
                // logs.
                if (epgModel != null && xstreamUserInfoModel != null) {

                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");


                    LiveChannelModel liveChannelModel = epgModel.getLiveTVModel();
                    if (epgModel.getEpg_list() != null && epgModel.getEpg_list().size() > 0) {

                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");

                        // The counter lets only the first programme whose end lies in the future
                        // build a URL; the loop keeps running, but later matches only log.
                        int break_index = 0;
                        for (int i = 0; i < epgModel.getEpg_list().size(); i++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModel epgModel_ = epgModel.getEpg_list().get(i);
                            // For example, with programmes ending at 9:00, 10:00 and 11:00 and the
                            // current time 9:30, the 10:00 entry is the one used.
                            if (epgModel_.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                if (break_index == 0) {
                                    break_index = break_index + 1;
                                    long start_milli = epgModel_.getStart_time();
                                    long end_milli = epgModel_.getEnd_time();
                                    // A start or end of -1 means no URL is built for that
                                    // programme.
                                    if (start_milli != -1 && end_milli != -1) {


                                        // Milliseconds become whole minutes by truncating
                                        // division: 10:00 to 10:45 gives 2,700,000 / 60000 = 45,
                                        // and a 45 minute 30 second slot also gives 45.
                                        long duration = (end_milli - start_milli) / 60000;


                                        String startTime = UtilMethods.toTimeString(start_milli, xstreamUserInfoModel.getTimezone());
                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel_.getProgramme_title()));

                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));


                                        // This value is the preferred player name from
                                        // preferences; it decides between the internal video
                                        // player and an external one.
                                        String archiveUrl = MyApplication.getInstance().getPrefManager().getPlayerName();
                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + archiveUrl);
                                            // The URL has the form
                                            // domain/streaming/timeshift.php?username=…&password=…&stream=<stream
                                            // id>&start=<formatted start>&duration=<minutes>; for
                                            // stream 42 and a 45 minute slot it ends in
                                            // stream=42&start=…&duration=45.
                                            url = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername() + "&password=" + connectionInfoModel.getPassword() + "&stream=" + liveChannelModel.getStream_id() + "&start=" + startTime + "&duration=" + duration;
                                            // Any of the three built-in player names opens
                                            // VideoPlayerActivity; every other name is treated as
                                            // an external player.
                                            if (archiveUrl.equals(PluginStrings.PLAYER_ONE) || archiveUrl.equals(PluginStrings.PLAYER_TWO) || archiveUrl.equals(PluginStrings.PLAYER_THREE)) {

                                                PlayerModel playerModel = new PlayerModel();
                                                playerModel.setMedia_name(liveChannelModel.getName());
                                                playerModel.setMedia_url(url);
                                                playerModel.setWhat(archiveUrl);
                                                playerModel.setUser_agent(liveChannelModel.getUser_agent());
                                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                                intent.putExtra("player_model", playerModel);
                                                intent.putExtra("whatfrom", "catchup");
                                                Bundle bundle = new Bundle();
                                                // The connection is passed as JSON inside a bundle
                                                // under connectionInfoModel1, together with the
                                                // stream id as a separate extra.
                                                bundle.putString("connectionInfoModel1", new Gson().toJson(connectionInfoModel));
                                                intent.putExtra("bundledata", bundle);
                                                intent.putExtra("Stream_ids", liveChannelModel.getStream_id());
                                                context.startActivity(intent);
                                            } else {
                                                Log.e(TAG, "onPostExecute: playCatchupMedia else 7");

                                                playOnExternalPlayer(url, archiveUrl);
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
     * Follows the same lookup and programme choice as playCatchup, but the URL always goes to the
     * external player named by what, whatever player preference is set.
     */
    @SuppressLint("StaticFieldLeak")
    public void playCatchupWithPlayer(ConnectionInfoModel connectionInfoModel, BaseModel baseModel, final String what) {
        new BackgroundTask2<Void, Void>() {

            public LiveChannelWithEpgModel epgModel = null;
            public String url = null;
            public XstreamUserInfoModel xstreamUserInfoModel;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public Void doInBackground(Void... args) {
                if (PluginUtils.isProfileMode(remoteConfig)) {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getParent_profile_id());
                } else {
                    xstreamUserInfoModel = AppDatabase.getInstance(context).getXstreamUserInfo(connectionInfoModel.getUid());
                }
                UtilMethods.logDebug("catchplay12_xstreamUserInfoModel", String.valueOf(xstreamUserInfoModel));


                if (baseModel != null) {
                    if (!LiveTVActivity.isEpgModel(baseModel)) {
                        LiveChannelModel liveTVModel = (LiveChannelModel) baseModel;
                        Log.e(TAG, "setLiveTVInfoBar: liveTVModel" + liveTVModel.toString());
                        epgModel = new LiveChannelWithEpgModel();
                        epgModel.setLiveTVModel(liveTVModel);
                        epgModel.setEpgDes_list(AppDatabase.getInstance(context).getEpgList(liveTVModel.getEpg_channel_id(), -1, -1));
                    } else {
                        epgModel = (LiveChannelWithEpgModel) baseModel;
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (epgModel != null && xstreamUserInfoModel != null) {

                    Log.e(TAG, "onPostExecute: playCatchupMedia 1");


                    LiveChannelModel liveChannelModel = epgModel.getLiveTVModel();
                    if (epgModel.getEpg_list() != null && epgModel.getEpg_list().size() > 0) {

                        Log.e(TAG, "onPostExecute: playCatchupMedia 2");

                        int break_index = 0;
                        for (int i = 0; i < epgModel.getEpg_list().size(); i++) {
                            Log.e(TAG, "onPostExecute: playCatchupMedia 3");
                            EPGModel epgModel_ = epgModel.getEpg_list().get(i);
                            if (epgModel_.getEnd_time() > System.currentTimeMillis()) {
                                Log.e(TAG, "onPostExecute: playCatchupMedia 4");
                                if (break_index == 0) {
                                    break_index = break_index + 1;
                                    long start_milli = epgModel_.getStart_time();
                                    long end_milli = epgModel_.getEnd_time();
                                    if (start_milli != -1 && end_milli != -1) {


                                        long duration = (end_milli - start_milli) / 60000;


                                        // The start time is formatted in the same time zone as in
                                        // playCatchup, so both paths ask the server for the same
                                        // window.
                                        String startTime = UtilMethods.toTimeString(start_milli, xstreamUserInfoModel.getTimezone());
                                        UtilMethods.logDebug("catchplay12_start_milli", String.valueOf(start_milli));
                                        UtilMethods.logDebug("catchplay12_getProgramme_title", String.valueOf(epgModel_.getProgramme_title()));

                                        UtilMethods.logDebug("catchplay12_duration", String.valueOf(duration));
                                        UtilMethods.logDebug("catchplay12_startTime", String.valueOf(startTime));


                                        String archiveUrl = MyApplication.getInstance().getPrefManager().getPlayerName();
                                        if (connectionInfoModel != null) {
                                            Log.e(TAG, "onPostExecute: 123" + archiveUrl);
                                            url = connectionInfoModel.getDomain_url() + "/streaming/timeshift.php?username=" + connectionInfoModel.getUsername() + "&password=" + connectionInfoModel.getPassword() + "&stream=" + liveChannelModel.getStream_id() + "&start=" + startTime + "&duration=" + duration;


                                            Log.e(TAG, "onPostExecute: playCatchupMedia else 7");

                                            // The what argument replaces the preferred player name
                                            // used in playCatchup.
                                            playOnExternalPlayer(url, what);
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
     * A null URL is ignored; otherwise PluginUtils opens it in the player given by what.
     */
    public final void playOnExternalPlayer(String url, String what) {
        Log.e(TAG, "playOnExternalPlayer: called");
        if (url != null) {
            PluginUtils.openInPlayer(context, what, url);
        }
    }

    /**
     * Deletes the channel's recent entry in the background and starts the default-play cloud sync
     * right away on the calling thread, without waiting for the delete to finish.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromRecent(LiveChannelModel liveChannelModel) {
        new BackgroundTask2<Void, Void>() {
            @Override
            public Void doInBackground(Void... args) {
                AppDatabase.getInstance(context).removeFromRecent(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id());
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

            }
        }.execute();
        syncRecentToServer(liveChannelModel);
    }

    

    /**
     * Builds the long-press menu in a fixed order from remote config, the channel's flags, the
     * hosting activity and the stored external players. The click handler compares the chosen
     * label with string resources, so labels must stay distinct, and it reads liveChannelModel on
     * every click, so a non-null channel is expected there.
     */
    public final void showPopupMenu(View anchor, List<ExternalPlayerModel> mExternalList, ChannelViewHolder viewHolder, BaseModel baseModel, LiveChannelModel liveChannelModel, int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup, null);
        RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
        RecyclerView listView = popupView.findViewById(R.id.recycler_popup);
        listView.setLayoutManager(new LinearLayoutManager(context));

        // The width comes from a dimension resource and the height wraps the list; the popup is
        // created focusable so it receives key input.
        int width = (int) context.getResources().getDimension(R.dimen.popup_dialog_width);

        popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        List<String> options = new ArrayList<>();

        // Add options based on remote config
        if (remoteConfigModel != null && remoteConfigModel.getRecording() != null && remoteConfigModel.getRecording().equalsIgnoreCase("true")) {
            options.add(context.getString(R.string.dialog_start_recording));
        }

        // The archive and favourite entries each offer the opposite of the channel's current flag.
        if (liveChannelModel != null) {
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


        // Cloud time-shift and cloud catch-up are offered only inside LiveTVActivity, and their
        // handlers check this again before acting.
        if (remoteConfigModel != null && remoteConfigModel.isCloudTimeShift() && context instanceof LiveTVActivity) {
            options.add(context.getString(R.string.str_cloud_time_shift));
        }

        if (remoteConfigModel != null && remoteConfigModel.isCloudcatchup() && context instanceof LiveTVActivity) {
            options.add(context.getString(R.string.str_cloud_catchup));

        }


        // The default-channel entry needs default_play enabled and a theme layout of L4, L5 or L6.
        if (remoteConfigModel != null && remoteConfigModel.isDefault_play()
                && (remoteConfigModel.getTheme_default_layout().equals("L4")
                || remoteConfigModel.getTheme_default_layout().equals("L5")
                || remoteConfigModel.getTheme_default_layout().equals("L6"))) {
            options.add(context.getString(R.string.str_default_channel));
        }

        // Remove-from-recent is offered only on the universal history screen.
        if (context instanceof UniversalSearchHistoryLiveActivity) {
            UniversalSearchHistoryLiveActivity activity = (UniversalSearchHistoryLiveActivity) context;
            if (activity.mediaType.equals("universal_history")) {
                options.add(context.getString(R.string.longpressed_popup_remove_from_recent));

            }
        }

        if (PluginConstants.CAST_PLUGIN_PACKAGE != null) {
            options.add(context.getString(R.string.longpressed_popup_play_with_cast));
        }


        // Each stored external player is listed by package name, except the one whose name matches
        // the default player preference.
        if (mExternalList != null) {
            String deafultPlayerName = MyApplication.getInstance().getPrefManager().getDefaultPlayer();
            for (int index = 0; index < mExternalList.size(); index++) {
                ExternalPlayerModel playerModel = mExternalList.get(index);
                String name = playerModel.getPlayer_package_name();
                if (!deafultPlayerName.equals(name)) {
                    options.add(name);
                }
            }
        }

        // Reporting appears when enabled by config and the adapter's connection type is portal or
        // onestream, ignoring case.
        if (UtilMethods.isReportingEnabled(remoteConfigModel) && (connectionInfo.getType().equalsIgnoreCase("portal") || connectionInfo.getType().equalsIgnoreCase("onestream"))) {
            options.add(context.getString(R.string.channel_reporting));
        }


        // Close always comes last; no branch below matches it, so choosing it only dismisses the
        // popup.
        options.add(context.getString(R.string.popup_close));

        listView.setAdapter(new PopupMenuAdapter(context, options, (holder, position1) -> {
            String clickText = options.get(position1);

            String streamUrl = null;
            ConnectionInfoModel connectionInfoModel = null;
            // A stream id containing http is used as the URL itself and leaves connectionInfoModel
            // null, so the recording and cast branches, which need both values, do nothing for
            // such channels. Otherwise the connection is taken from the hosting activity and an
            // m3u8 live URL is built from it.
            if (liveChannelModel.getStream_id().contains("http")) {
                streamUrl = liveChannelModel.getStream_id();
            } else {
                if (context instanceof LiveTVActivity) {
                    connectionInfoModel = ((LiveTVActivity) context).connectionInfo;
                } else if (context instanceof UniversalSearchHistoryLiveActivity) {
                    connectionInfoModel = ((UniversalSearchHistoryLiveActivity) context).connectionInfo;
                }

                if (connectionInfoModel != null) {
                    streamUrl = PluginUtils.buildPlayerUrl(context,
                            connectionInfoModel,
                            "live",
                            liveChannelModel.getStream_id(),
                            "m3u8", liveChannelModel.getLinkTS(),
                            liveChannelModel.getLinkM3u8());
                }
            }


            if (clickText.equals(context.getString(R.string.longpressed_popup_play))) {
                // Nothing to do for play


            } else if (clickText.equals(context.getString(R.string.dialog_start_recording))) {
                if (streamUrl != null && connectionInfoModel != null) {
                    startRecording(liveChannelModel, liveChannelModel.getName(), streamUrl, connectionInfoModel, context);
                }
            } else if (clickText.equals(context.getString(R.string.str_remove_from_favourite))) {
                updateFavourite("remove", liveChannelModel, viewHolder, position);
            } else if (clickText.equals(context.getString(R.string.str_add_to_favourite))) {
                updateFavourite("add", liveChannelModel, viewHolder, position);
            } else if (clickText.equals(PluginStrings.PLAYER_ONE) || clickText.contains(".") || clickText.equals(PluginStrings.PLAYER_TWO) || clickText.equals(PluginStrings.PLAYER_THREE)) {
                Log.e(TAG, "onClick: clickText:" + clickText);
                if (listener != null) {
                    if (clickText.equals(PluginStrings.PLAYER_ONE) || clickText.equals(PluginStrings.PLAYER_TWO) || clickText.equals(PluginStrings.PLAYER_THREE)) {
                        listener.onMenuItemSelected(viewHolder, liveChannelModel, position, clickText, false);
                    } else {
                        listener.onMenuItemSelected(viewHolder, liveChannelModel, position, clickText, true);
                    }
                }

            } else if (clickText.equals(context.getString(R.string.longpressed_popup_play_with_cast))) {
                // Handle cast action
                if (streamUrl != null && connectionInfoModel != null) {
                    // Cast is handed the connection and channel; the stream URL is checked only to
                    // confirm that one could be built.
                    PluginUtils.castChannel(context, connectionInfoModel, liveChannelModel);
                }
            } else if (clickText.equals(context.getString(R.string.longpressed_popup_remove_from_recent))) {
                removeFromHistory(liveChannelModel, position);
            } else if (clickText.equals(context.getString(R.string.str_cloud_time_shift))) {
                if (context instanceof LiveTVActivity) {
                    alertUserToInstallPlugin(connectionInfoModel, baseModel);
                }
            } else if (clickText.equals(context.getString(R.string.str_cloud_catchup))) {
                if (context instanceof LiveTVActivity) {
                    // The static flag is set before switching to tab 1 so the activity can tell
                    // the switch came from a catch-up request.
                    LiveTVActivity.catchupRequested = true;
                    ((LiveTVActivity) context).selectTab(1);
                }
            } else if (clickText.equals(context.getString(R.string.str_default_channel))) {
                // The default-channel entry goes through removeFromRecent, which deletes the
                // recent entry and then syncs a defaultplay add to the cloud.
                removeFromRecent(liveChannelModel);
            } else if (clickText.equals(context.getString(R.string.str_addarchive))) {
                updateArchive("add", liveChannelModel, viewHolder, position, baseModel);
            } else if (clickText.equals(context.getString(R.string.str_removearchive))) {
                updateArchive("remove", liveChannelModel, viewHolder, position, baseModel);
            } else if (clickText.equals(context.getString(R.string.channel_reporting))) {
                
                // The popup is dismissed first so the report view is not shown beneath it.
                popupWindow.dismiss();
                // Report only when a connection is known and the activity is still alive
                if (connectionInfoModel != null && !((Activity)context).isDestroyed()) {
                    new io.nn.lpop.ChannelReportHelper().showReport(
                            liveChannelModel,
                            connectionInfoModel,
                            context
                    );
                } else {
                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
                }
            }
            // Every branch ends by closing the popup, including close and labels that match
            // nothing.
            popupWindow.dismiss();
        }));

        // The popup opens directly below the long-pressed card with no offset.
        if (popupWindow != null && anchor != null) {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
    }

    /**
     * Dismisses the shared popup if one exists; calling it with no popup open is harmless.
     */
    public void dismissPopup() {
        if (popupWindow != null) popupWindow.dismiss();
    }


    /**
     * Replaces the entry and rebinds that row; itemPos must be within the list.
     */
    public void updateItem(BaseModel liveTVModel, int itemPos) {
        items.set(itemPos, liveTVModel);
        notifyItemChanged(itemPos);

    }

    /**
     * Deletes the channel's live history row in the background, then tells the listener the
     * position on the main thread; this adapter's list is not changed here, so the host is
     * expected to remove the row itself.
     */
    @SuppressLint("StaticFieldLeak")
    public final void removeFromHistory(LiveChannelModel liveChannelModel, int pos) {
        new BackgroundTask2<Void, Void>() {
            @Override
            public Void doInBackground(Void... args) {
                AppDatabase.getInstance(context).removeFromHistory(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), "live");
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (listener != null) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onHistoryRemoved(pos);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

            }
        }.execute();
    }

    /**
     * Looks up, by connection id and channel name, whether a recording is in progress, then shows
     * or hides the red recording icon on the given holder.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateRecordingIcon(LiveChannelModel liveChannelModel, ChannelViewHolder holder) {
        new BackgroundTask2<Void, Void>() {
            public boolean isRecording = false;

            @Override
            public Void doInBackground(Void... args) {
                isRecording = AppDatabase.getInstance(context).isRecording(liveChannelModel.getConnection_id(), liveChannelModel.getName());
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (isRecording) {
                    ChannelViewHolder.getRecordingIcon(holder).setVisibility(View.VISIBLE);
                } else {
                    ChannelViewHolder.getRecordingIcon(holder).setVisibility(View.GONE);

                }

            }
        }.execute();
    }


    /**
     * Reads the external player list off the main thread and only then opens the popup, anchored
     * to the long-pressed view, so the menu can include those players.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadExternalPlayers(View v, ChannelViewHolder viewHolder, LiveChannelModel liveChannelModel, BaseModel baseModel, int position) {
        new BackgroundTask2<Void, Void>() {

            public List<ExternalPlayerModel> externalList;

            @Override
            public Void doInBackground(Void... args) {
                externalList = AppDatabase.getInstance(context).getExternalPlayers();

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                showPopupMenu(v, externalList, viewHolder, baseModel, liveChannelModel, position);

            }
        }.execute();
    }

    /**
     * Sets the card width to a sixth of the parent's measured width minus the pixel size for 1
     * returned by getPixelSize. For example, a 1921 px parent with a 1 px margin gives 1920 / 6 =
     * 320 px. Before the parent is measured its measured width is 0, and with a 1 px margin (0 -
     * 1) / 6 truncates to 0.
     */
    public final void resizeCard(View layoutChild, View layoutParent) {
        Log.e(TAG, "resizecard: m->" + layoutParent.getMeasuredWidth());
        Log.e(TAG, "resizecard: w->" + layoutParent.getWidth());
        int parentWidth = layoutParent.getMeasuredWidth();
        int margin = UtilMethods.getPixelSize(1);
        int newWidth = (parentWidth - margin) / 6;
        layoutChild.getLayoutParams().width = newWidth;
    }

    /**
     * Writes the favourite flag to the database and the model in the background; on the main
     * thread it updates the list entry and icon, notifies the listener and posts a
     * FavouriteChangedEvent. The cloud sync starts right after the task is queued, not after it
     * finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(String action, LiveChannelModel liveChannelModel, ChannelViewHolder viewHolder, int position) {
        new BackgroundTask2<Void, Void>() {

            @Override
            public Void doInBackground(Void... args) {

                if (action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "doInBackground: liveChannelModel" + liveChannelModel);
                    AppDatabase.getInstance(context).setFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setFavourite(true);
                } else {
                    AppDatabase.getInstance(context).setFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setFavourite(false);
                }


                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                // A plain entry is replaced with the updated model; a wrapper entry is kept, since
                // the flag was set on the channel passed in.
                if (!LiveTVActivity.isEpgModel(items.get(position))) {
                    items.set(position, liveChannelModel);
                }

                if (action.equalsIgnoreCase("add")) {
                    ChannelViewHolder.getFavouriteIcon(viewHolder).setVisibility(View.VISIBLE);
                } else {
                    ChannelViewHolder.getFavouriteIcon(viewHolder).setVisibility(View.GONE);

                }

                // onFavouriteChanged fires for both add and remove, while onFavouriteRemoved fires
                // only on removal, so a host can drop the row from a favourites-only list.
                if (listener != null) {
                    listener.onFavouriteChanged(position);
                }
                if (listener != null && !action.equalsIgnoreCase("add")) {
                    Log.e(TAG, "onPostExecute: lis not null ");
                    listener.onFavouriteRemoved(position);
                } else {
                    Log.e(TAG, "onPostExecute: lis  null ");
                }

                // The event lets other screens refresh their favourite lists without holding a
                // reference to this adapter.
                EventBus.getDefault().post(new FavouriteChangedEvent());

            }
        }.execute();

        if (remoteConfig != null) {
            // The cloud sync happens only when the config's cloud_recent_fav value is exactly
            // true, compared case-sensitively.
            if (remoteConfig.getCloud_recent_fav() != null && remoteConfig.getCloud_recent_fav().equals("true")) {
                syncFavouriteToServer(action.equalsIgnoreCase("add"), liveChannelModel);
            }
        }

    }

    /**
     * Sets the shared channel and add flag that favoriteSyncCallback.getBody reads, then starts a
     * CloudSyncTask against the configured URL. Nothing is sent when the URL is null or empty or
     * the adapter has no connection.
     */
    public final void syncFavouriteToServer(boolean isFavouriteAdded, LiveChannelModel liveChannelModel) {

        currentChannel = liveChannelModel;
        isAddRequest = isFavouriteAdded;
        String auth_url = remoteConfig.getCloud_recent_fav_url();

        if (auth_url != null && !auth_url.equals("")) {
            if (remoteConfig != null) {
                if (connectionInfo != null) {
                    Log.e(TAG, "sendtoserver:auth_url " + auth_url);
                    CloudSyncTask task = new CloudSyncTask(context, 11111, auth_url, null, favoriteSyncCallback);
                    task.execute();
                }
            }

        }
    }

    /**
     * Like syncFavouriteToServer but with the default-play callback; the add flag is not set here
     * because that callback's body always sends reqtype add.
     */
    public final void syncRecentToServer(LiveChannelModel liveChannelModel) {
        currentChannel = liveChannelModel;
        String auth_url = remoteConfig.getCloud_recent_fav_url();

        if (auth_url != null && !auth_url.equals("")) {
            if (remoteConfig != null) {
                if (connectionInfo != null) {
                    Log.e(TAG, "sendtoserver:auth_url " + auth_url);
                    CloudSyncTask task = new CloudSyncTask(context, 11111, auth_url, null, defaultPlaySyncCallback);
                    task.execute();
                }
            }

        }
    }

    /**
     * Finds, off the main thread, the first programme in list order whose end time is still in the
     * future. On the main thread its title is set, but the text is made visible only when the host
     * is LiveTVActivity showing LiveFullScreenFragment; in classic mode the progress bar and
     * detail row are filled as well.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateEpgText(LiveChannelWithEpgModel epgModel, ChannelViewHolder viewHolder) {
        new BackgroundTask2<Void, Void>() {
            public EPGModel currentEpg;

            @Override
            public Void doInBackground(Void... args) {
                // A null guide list leaves currentEpg null, which hides both the detail row and
                // the text below.
                if (epgModel.getEpg_list() != null) {
                    for (int i = 0; i < epgModel.getEpg_list().size(); i++) {
                        EPGModel epgModel_ = epgModel.getEpg_list().get(i);
                        if (epgModel_.getEnd_time() > System.currentTimeMillis()) {
                            currentEpg = epgModel_;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (currentEpg != null) {
                    ChannelViewHolder.getEpgText(viewHolder).setText(currentEpg.getProgramme_title());
                    if (context instanceof LiveTVActivity && ((LiveTVActivity) context).currentFragment instanceof LiveFullScreenFragment) {
                        ChannelViewHolder.getEpgText(viewHolder).setVisibility(View.VISIBLE);
                    } else {
                        ChannelViewHolder.getEpgText(viewHolder).setVisibility(View.GONE);
                    }
                    if (fromClassic) {
                        long start = currentEpg.getStart_time();
                        long end = currentEpg.getEnd_time();
                        // The bar counts milliseconds: for a programme from 10:00 to 11:00 viewed
                        // at 10:15, max is 3,600,000 and progress is 900,000, so the bar is a
                        // quarter full.
                        long total_duration = end - start;
                        long running_duration = System.currentTimeMillis() - start;
                        ChannelViewHolder.getEpgProgress(viewHolder).setMax((int) total_duration);
                        ChannelViewHolder.getEpgProgress(viewHolder).setProgress((int) running_duration);
                        ChannelViewHolder.getEpgDetail(viewHolder).setVisibility(View.VISIBLE);
                    }
                } else {
                    ChannelViewHolder.getEpgDetail(viewHolder).setVisibility(View.GONE);
                    ChannelViewHolder.getEpgText(viewHolder).setVisibility(View.GONE);
                }

            }
        }.execute();
    }

    /**
     * Lets the host react to changes made from the adapter: history removal, clicks,
     * external-player choices and favourite changes; positions are the ones captured when the card
     * was bound.
     */
    public interface ChannelActionListener {
        void onHistoryRemoved(int pos);

        void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position);

        /**
         * isExternal is true when clickText is a player package name and false when it is one of
         * the three built-in player names.
         */
        void onMenuItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position, String clickText, boolean isExternal);

        void onFavouriteRemoved(int pos);

        void onFavouriteChanged(int position);
    }
}
