/*
 * Shows a list of channels as cards with a logo, name and number. When guide data allows, each
 * card also shows the programme airing now, with its time span and a progress bar. The constructor
 * fixes the shared time formatter and the click listener. RecyclerView then calls
 * onCreateViewHolder to inflate cards and onBindViewHolder to fill them. Binding loads the logo
 * through Glide at once, while loadCurrentProgram scans the channel's guide entries on a
 * background task and updates the programme views afterwards.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.EPGModelDescription;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import lib.net.request.BackgroundTask;

public class CatchupChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Backing list, read by position on each bind and sized by getItemCount; the adapter keeps the
     * reference it was given.
     */
    public List<LiveChannelWithEpgModel> channels;
    public LayoutInflater inflater;
    public CatchupChannelAdapter.OnItemClickListener clickListener;
    /**
     * Shared by all cards to render programme start and end times, so its time zone is set once in
     * the constructor rather than per bind.
     */
    public SimpleDateFormat timeFormat;

    public CatchupChannelAdapter(Context context, List<LiveChannelWithEpgModel> channelArrayList, CatchupChannelAdapter.OnItemClickListener itemClickListener) {
        this.context = context;
        this.channels = channelArrayList;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = itemClickListener;
        timeFormat = PluginUtils.getDateFormat(this.context);
        // The zone id is read only here, so a later change to the stored zone shows up only in
        // adapters built after it.
        timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZoneId()));
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the card take layout params from the
        // RecyclerView while the RecyclerView does the attaching itself.
        View view = inflater.inflate(R.layout.cardview_catchup_channel, parent, false);

        return new CatchupChannelAdapter.ChannelViewHolder(view);
    }

    @SuppressLint({"CheckResult", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        UtilMethods.logDebug("recy1212_", "onBindViewHolder");

        // onCreateViewHolder only creates ChannelViewHolder, so this check passes for every holder
        // this adapter makes.
        if (holder instanceof CatchupChannelAdapter.ChannelViewHolder) {
            CatchupChannelAdapter.ChannelViewHolder channelViewHolder = (CatchupChannelAdapter.ChannelViewHolder) holder;
            LiveChannelWithEpgModel channel = channels.get(position);
            LiveChannelModel channelModel = channel.getLiveTVModel();

            String logoURL = channelModel.getStream_icon();

            // The same drawable stands in while the logo loads and when loading it fails.
            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
            requestOptions.placeholder(com.watch.it.purple.R.drawable.ic_smart_tv_svg);
            requestOptions.error(com.watch.it.purple.R.drawable.ic_smart_tv_svg);
            Glide.with(this.context)
                    .load(logoURL)
                    .apply(requestOptions)
                    .into(channelViewHolder.logo);

            channelViewHolder.channelName.setText(channelModel.getName());
            channelViewHolder.channelNum.setText(String.valueOf(channelModel.getNum()));
            // Runs asynchronously, so the programme views are filled after this method has
            // returned.
            loadCurrentProgram(channel, channelViewHolder);

            channelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener may be null, in which case taps do nothing; position is the
                    // value captured at bind time, not read at tap time.
                    if (clickListener != null) clickListener.onItemClick(channelViewHolder, position);
                }
            });
        }
    }

    // Looks up the first programme that has not ended yet and shows its title, time span and progress.
    @SuppressLint("StaticFieldLeak")
    public final void loadCurrentProgram(final LiveChannelWithEpgModel channel, final CatchupChannelAdapter.ChannelViewHolder channelViewHolder) {
        new BackgroundTask<Void, Void>() {
            public EPGModelDescription currentProgram;

            @Override
            public Void doInBackground(Void... voids) {
                // With no guide list, currentProgram stays null and the card hides its programme
                // views.
                if (channel.getEpgDes_list() != null) {
                    for (int i = 0; i < channel.getEpgDes_list().size(); i++) {
                        EPGModelDescription epg_ = channel.getEpgDes_list().get(i);
                        // Takes the first entry, in list order, whose end lies after now; that is
                        // the programme airing now only when entries are sorted by time. Example:
                        // entries ending 10:00 and 11:00 with now at 10:15 pick the second.
                        if (epg_.getEnd_time() > System.currentTimeMillis()) {
                            currentProgram = epg_;
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void mPlayerInfoModel) {
                super.onPostExecute(mPlayerInfoModel);
                if (currentProgram != null) {
                    channelViewHolder.showName.setText(currentProgram.getProgramme_title());
                    // Despite its name, progress holds the start time. Example: start 10:00, end
                    // 11:00 and now 10:15 give totalDuration 3,600,000 ms and currentDuration
                    // 900,000 ms, a quarter-filled bar.
                    long progress = currentProgram.getStart_time();
                    long totalDuration = currentProgram.getEnd_time() - progress;
                    long currentDuration = System.currentTimeMillis() - progress;
                    channelViewHolder.showTime.setText(String.format("%s - %s", timeFormat.format(currentProgram.getStart_time()), timeFormat.format(currentProgram.getEnd_time())));
                    // Max is set before progress because ProgressBar clamps progress to the
                    // current max; the millisecond spans are cast to int for the bar.
                    channelViewHolder.progressBar.setMax((int) totalDuration);
                    channelViewHolder.progressBar.setProgress((int) currentDuration);

                    channelViewHolder.showName.setVisibility(View.VISIBLE);
                    channelViewHolder.showTime.setVisibility(View.VISIBLE);
                    channelViewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    // Hiding these matters because holders are reused, so a card would otherwise
                    // keep showing the previous channel's programme.
                    channelViewHolder.showName.setVisibility(View.GONE);
                    channelViewHolder.showTime.setVisibility(View.GONE);
                    channelViewHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }


    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Implemented by the host to react to a tapped card; it receives the holder and the position
     * it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(CatchupChannelAdapter.ChannelViewHolder channelViewHolder, int position);
    }

    /**
     * Looks up each child view once when the card is inflated, so binding only sets values.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public final ImageView logo;
        public final TextView channelName;
        public final TextView showName;
        public final TextView showTime;
        public final TextView channelNum;
        public final ProgressBar progressBar;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.media_image);
            channelName = itemView.findViewById(R.id.text_channel_name);
            showName = itemView.findViewById(R.id.text_show_name);
            showTime = itemView.findViewById(R.id.text_show_time);
            channelNum = itemView.findViewById(R.id.text_channel_num);
            progressBar = itemView.findViewById(R.id.progress_show_duration);
        }
    }
}
