/*
 * Lists a profile's saved programme reminders by time or, in launch mode, hands one reminder to
 * the video player and closes. onCreate picks the mode from the media_type extra. In list mode a
 * RecyclerView becomes the whole screen, and loadReminders fetches the profile's reminders. It
 * then sorts them into five lists by comparing their start and end times with now and the next two
 * midnights, and passes them to ReminderListAdapter with section headers. The five list fields are
 * reused, and each load clears them before refilling.
 */
package com.ixsalin.iptv.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.BaseFakeModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.watch.it.purple.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.nn.lpop.BaseActivity;
import io.nn.lpop.PluginStrings;
import io.nn.lpop.PluginUtils;
import io.nn.lpop.ReminderListAdapter;
import lib.net.request.BackgroundTask;

/**
 * The programme reminders of the profile ("connectionInfoModel") in sections: running now,
 * today, tomorrow, later, reminded and ended. Opened with media_type "live_fullscreen" and the
 * reminder as "currentPlayingChannel", it plays that reminder's channel in the live player.
 */
public class RemainderTVActivity extends BaseActivity {
    public ConnectionInfoModel connectionInfo;
    public RecyclerView recyclerView;
    /**
     * The five sections; the adapter receives these same list objects.
     */
    public final List<LiveChannelModelforsc> currentList = new ArrayList<>(), todayList = new ArrayList<>(),
            tomorrowList = new ArrayList<>(), futureList = new ArrayList<>(), endedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        // Launch mode builds no UI of its own.
        if ("live_fullscreen".equals(getIntent().getStringExtra("media_type"))) {
            playReminder(getIntent().getParcelableExtra("currentPlayingChannel"));
            // Finishing right after starting the player leaves no screen of this activity behind
            // it, even when playReminder started nothing.
            finish();
            return;
        }
        recyclerView = new RecyclerView(this);
        recyclerView.setId(R.id.recycler_reminders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        loadReminders();
    }

    private void playReminder(LiveChannelModelforsc reminder) {
        // Without a reminder or a profile nothing is started.
        if (reminder == null || connectionInfo == null) return;
        PlayerModel playerModel = new PlayerModel();
        playerModel.setMedia_name(reminder.getName());
        // The live URL is built from the profile and the reminder's stream id, with "m3u8" as the
        // format.
        playerModel.setMedia_url(PluginUtils.buildStreamUrl(this, connectionInfo, "live", reminder.getStream_id(), "m3u8", null, null));
        playerModel.setWhat(PluginStrings.PLAYER_INTERNAL);
        startActivity(new Intent(this, VideoPlayerActivity.class).putExtra("player_model", playerModel)
                .putExtra("whatfrom", "live").putExtra("connectionInfoModel", connectionInfo));
    }

    /** Sorts the saved reminders into their sections by the time now, then shows them. */
    @SuppressLint("StaticFieldLeak")
    public void loadReminders() {
        if (connectionInfo == null) return;
        new BackgroundTask<Void, List<LiveChannelModelforsc>>() {
            @Override
            public List<LiveChannelModelforsc> doInBackground(Void... voids) {
                // All reminders stored for this profile's uid.
                return AppDatabase.getInstance(RemainderTVActivity.this).getReminders(connectionInfo.getUid());
            }

            @Override
            public void onPostExecute(List<LiveChannelModelforsc> reminders) {
                // The time now is taken once, so every reminder in this pass is compared against
                // the same instant.
                long now = System.currentTimeMillis();
                Calendar day = Calendar.getInstance();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                // Today's local midnight moved one day ahead gives the start of tomorrow. At 22:00
                // on a Monday, tomorrow is Tuesday 00:00 and afterTomorrow is Wednesday 00:00.
                day.add(Calendar.DAY_OF_MONTH, 1);
                long tomorrow = day.getTimeInMillis();
                day.add(Calendar.DAY_OF_MONTH, 1);
                long afterTomorrow = day.getTimeInMillis();
                // Emptying the lists first keeps a repeated load from adding reminders twice.
                for (List<LiveChannelModelforsc> list : List.of(currentList, todayList, tomorrowList, futureList, endedList)) list.clear();
                for (LiveChannelModelforsc r : reminders) {
                    // The checks run in order, so a reminder whose end has passed counts as ended.
                    // One that started but has not ended is running, and the rest are sorted by
                    // start. With the Monday example, a start of Tuesday 09:00 goes to
                    // tomorrowList and one on Wednesday goes to futureList.
                    if (r.getEnd_time() <= now) endedList.add(r);
                    else if (r.getStart_time() <= now) currentList.add(r);
                    else if (r.getStart_time() < tomorrow) todayList.add(r);
                    else if (r.getStart_time() < afterTomorrow) tomorrowList.add(r);
                    else futureList.add(r);
                }
                ArrayList<BaseFakeModel> sections = new ArrayList<>();
                // Five header entries with types 99 to 103, one for each section list passed
                // alongside them.
                for (int type = 99; type <= 103; type++) sections.add(new BaseFakeModel(type));
                // The final callback is empty, so the adapter's notification does nothing here.
                recyclerView.setAdapter(new ReminderListAdapter(connectionInfo, sections, endedList, futureList, todayList,
                        tomorrowList, currentList, RemainderTVActivity.this, () -> { }));
            }
        }.execute();
    }
}
