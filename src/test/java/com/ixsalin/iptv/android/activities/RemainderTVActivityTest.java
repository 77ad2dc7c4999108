/*
 * Robolectric tests for the reminder screen. The tests insert reminders for a seeded connection at
 * times relative to now, open the screen, and read its five section pages. One test checks which
 * section each reminder lands in and that clicking a running one leads on to the player. The other
 * deletes a future reminder through its long-press menu and confirm dialog, and expects both the
 * stored row and a matching alarm to be removed.
 */
package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModelforsc;
import com.ixsalin.iptv.android.models.PlayerModel;
import com.ixsalin.iptv.android.services.MyIntentService;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.nn.lpop.ReminderListAdapter;

/** The reminders in their sections; a running one plays; delete removes it and its alarm. */
@RunWith(RobolectricTestRunner.class)
public class RemainderTVActivityTest extends AppTestSupport {
    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60000;

    /**
     * Builds a reminder for the connection with the given channel, stream and time range, gives it
     * a programme title of the channel name plus " show", and stores it.
     */
    private static LiveChannelModelforsc reminder(ConnectionInfoModel c, String channel, String streamId, long start, long end) {
        LiveChannelModelforsc r = new LiveChannelModelforsc();
        r.setConnection_id(c.getUid());
        r.setName(channel);
        r.setStream_id(streamId);
        r.setProgramme_title(channel + " show");
        r.setStart_time(start);
        r.setEnd_time(end);
        AppDatabase.getInstance(MyApplication.getContext()).insertReminder(r);
        return r;
    }

    /**
     * Waits until all five section pages exist. A section's grid is laid out only when it is
     * visible, which is when that section has reminders to show.
     */
    private static ReminderListAdapter.ReminderPageView page(RemainderTVActivity screen, int section) {
        RecyclerView list = screen.recyclerView;
        waitFor(() -> {
            list.measure(1000, 8000);
            list.layout(0, 0, 1000, 8000);
            return list.getChildCount() == 5;
        });
        ReminderListAdapter.ReminderPageView page = (ReminderListAdapter.ReminderPageView) list.getChildAt(section);
        if (page.gridView.getVisibility() == View.VISIBLE) {
            page.gridView.measure(1000, 2000);
            page.gridView.layout(0, 0, 1000, 2000);
        }
        return page;
    }

    @Test
    public void remindersAreSortedIntoSectionsAndARunningOneOpensTheLivePlayer() {
        ConnectionInfoModel c = FetchDataTest.seed("portal", stub.baseUrl(), null);
        long now = System.currentTimeMillis();
        // Running now: it started 10 minutes ago and ends in 20.
        reminder(c, "World News", "101", now - 10 * MINUTE, now + 20 * MINUTE);
        // Already over: it ran from 90 to 30 minutes ago.
        reminder(c, "Sport One", "103", now - 90 * MINUTE, now - 30 * MINUTE);
        // Starts 3 * 24 * 60 = 4320 minutes, or three days, from now and lasts 30 minutes.
        reminder(c, "City News", "102", now + 3 * 24 * 60 * MINUTE, now + 3 * 24 * 60 * MINUTE + 30 * MINUTE);
        Intent intent = new Intent(MyApplication.getContext(), RemainderTVActivity.class).putExtra("connectionInfoModel", c);
        RemainderTVActivity screen = Robolectric.buildActivity(RemainderTVActivity.class, intent).setup().get();

        ReminderListAdapter.ReminderPageView running = page(screen, 0);
        assertEquals(screen.getString(R.string.currently_running_reminder), running.titleView.getText().toString());
        // The count is the number joined directly to the reminders string, with no space added in
        // the test.
        assertEquals("1" + screen.getString(R.string.reminders), running.countView.getText().toString());
        assertEquals(View.VISIBLE, page(screen, 1).emptyView.getVisibility());
        // The three-day-ahead reminder is expected in section 3 and the finished one in section 4,
        // while section 1 stays empty.
        assertEquals("City News", ((TextView) page(screen, 3).gridView.getChildAt(0).findViewById(R.id.text_channel_name)).getText().toString());
        assertEquals("Sport One", ((TextView) page(screen, 4).gridView.getChildAt(0).findViewById(R.id.text_channel_name)).getText().toString());

        running.gridView.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("live_fullscreen", next.getStringExtra("media_type"));
        // The intent from the click is fed into a new RemainderTVActivity, which in turn is
        // expected to start the video player for stream 101.
        RemainderTVActivity player = Robolectric.buildActivity(RemainderTVActivity.class, next).setup().get();
        Intent play = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(stub.baseUrl() + "/live/alice/secret/101.m3u8", ((PlayerModel) play.getParcelableExtra("player_model")).getMedia_url());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheRowAndCancelsItsAlarm() {
        ConnectionInfoModel c = FetchDataTest.seed("portal", stub.baseUrl(), null);
        long now = System.currentTimeMillis();
        LiveChannelModelforsc later = reminder(c, "City News", "102", now + 3 * 24 * 60 * MINUTE, now + 3 * 24 * 60 * MINUTE + 30 * MINUTE);
        Context app = MyApplication.getContext();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // An alarm is registered by hand with the reminder's uid as its request code and a
        // broadcast intent for MyIntentService. Deleting the reminder is then expected to cancel
        // it.
        alarms.set(AlarmManager.RTC_WAKEUP, later.getStart_time(), PendingIntent.getBroadcast(app, (int) later.getUid(),
                new Intent(app, MyIntentService.class), PendingIntent.FLAG_MUTABLE));
        // This precondition makes sure the later empty check proves a cancel took place.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Intent intent = new Intent(app, RemainderTVActivity.class).putExtra("connectionInfoModel", c);
        RemainderTVActivity screen = Robolectric.buildActivity(RemainderTVActivity.class, intent).setup().get();

        ReminderListAdapter.ReminderPageView future = page(screen, 3);
        future.gridView.getChildAt(0).performLongClick();
        // Here the popup is a field of the section page, not a static field.
        RecyclerView menu = future.popupWindow.getContentView().findViewById(R.id.recycler_popup);
        menu.measure(1000, 1000);
        menu.layout(0, 0, 1000, 1000);
        // Delete is expected as the first menu entry.
        assertEquals(screen.getString(R.string.str_delete), ((TextView) menu.getChildAt(0).findViewById(R.id.txt_popup_item)).getText().toString());
        menu.getChildAt(0).performClick();
        // Deletion happens only after the confirm dialog's OK button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // The in-memory future list is empty right away, while the database row and the alarm are
        // awaited because they may be removed later.
        assertTrue(screen.futureList.isEmpty());
        waitFor(() -> AppDatabase.getInstance(app).getReminders(c.getUid()).isEmpty());
        waitFor(() -> shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
