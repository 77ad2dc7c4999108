/*
 * Opens each of the app's dialogs from CustomDialogs over a SettingsFragmentActivity created
 * before every test, then fetches the newest dialog through ShadowDialog. It clicks views by id
 * and checks what the listener appended to got, together with the dialog's visibility, stored
 * recording schedules or the started Intent. Passcodes come from prefs and remote config set just
 * before the dialog opens. Recording times are built relative to the current clock, so they stay
 * in the future or the past whenever the test runs.
 */
package io.nn.lpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.watch.it.purple.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The app's dialogs, from their callers' side (what each hands its listener). */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogsTest extends AppTestSupport {
    private Activity host;
    /**
     * Listeners append here. JUnit makes a new test instance per method, so every test starts with
     * an empty list.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(SettingsFragmentActivity.class).setup().get();
    }

    private static Dialog latest() {
        // The newest dialog shown anywhere, so each step fetches it again after opening another
        // dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private DialogHelper.PasscodeListener passcodeListener() {
        return new DialogHelper.PasscodeListener() {
            public void onSuccess(Dialog d) { got.add("success"); }
            public void onCancel(Dialog d) { got.add("cancel"); }
        };
    }

    @Test
    public void parentalPinIsCheckedAgainstTheSavedPin() {
        MyApplication.getInstance().getPrefManager().setParentalPassword("4321");
        CustomDialogs.showParentalControlDialog(host, passcodeListener());
        Dialog dialog = latest();
        EditText pin = dialog.findViewById(R.id.et_password);
        pin.setText("1111");
        click(dialog, R.id.btn_ok);
        // A wrong PIN calls no listener method, sets the error text and keeps the dialog open.
        assertTrue(got.isEmpty());
        assertEquals(host.getString(R.string.str_error_incorrect_parental_password), pin.getError().toString());
        assertTrue(dialog.isShowing());
        pin.setText("4321");
        click(dialog, R.id.btn_ok);
        assertEquals(List.of("success"), got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsPasscodeIsCheckedAgainstTheConfig() {
        // The passcode is read from the remote config JSON stored in prefs.
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson("{\"app_settings_passcode\":\"2468\"}");
        CustomDialogs.showPasscodeDialog(host, passcodeListener());
        Dialog dialog = latest();
        EditText code = dialog.findViewById(R.id.et_password);
        code.setText("0000");
        click(dialog, R.id.btn_ok);
        assertTrue(got.isEmpty());
        code.setText("2468");
        click(dialog, R.id.btn_ok);
        assertEquals(List.of("success"), got);
    }

    private Dialog recordingDialog() {
        LiveChannelModel channel = new LiveChannelModel();
        channel.setName("World News");
        channel.setConnection_id(1);
        CustomDialogs.showStartRecordingDialog(host, channel, "World News", "http://panel/live/a/b/101.m3u8", new ConnectionInfoModel());
        Dialog dialog = latest();
        // Switches the dialog to scheduling, where the start and end fields are used instead of a
        // duration.
        click(dialog, R.id.header_schedule_recording);
        return dialog;
    }

    private static String at(long millis) {
        // Minute precision in Locale.US, so offsets of whole hours stay clear of rounding.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(millis);
    }

    @Test
    public void scheduledRecordingRejectsAStartInThePastAndAnEndBeforeTheStart() {
        long hour = 3600000L;
        Dialog dialog = recordingDialog();
        TextView start = dialog.findViewById(R.id.et_start_time);
        TextView end = dialog.findViewById(R.id.et_end_time);
        // Start one hour in the past with a later end, so only the start check can fail.
        start.setText(at(System.currentTimeMillis() - hour));
        end.setText(at(System.currentTimeMillis() + hour));
        click(dialog, R.id.btn_ok);
        assertNotNull(start.getError());
        assertTrue(dialog.isShowing());

        // Now the start is now+2h and the end now+1h, so the end comes before the start. The old
        // start error is cleared so it can't be mistaken for the new result.
        start.setText(at(System.currentTimeMillis() + 2 * hour));
        start.setError(null);
        click(dialog, R.id.btn_ok);
        assertNotNull(end.getError());
        assertTrue(dialog.isShowing());
        AppDatabase db = AppDatabase.getInstance(host);
        // Neither rejected attempt stored a schedule.
        assertTrue(db.getRecordingSchedules().isEmpty());

        end.setError(null);
        end.setText(at(System.currentTimeMillis() + 3 * hour));
        click(dialog, R.id.btn_ok);
        assertFalse(dialog.isShowing());
        assertEquals(1, db.getRecordingSchedules().size());
        // "World News" is stored as "World_News.mp4": the space becomes an underscore and ".mp4"
        // is appended.
        assertEquals("World_News.mp4", db.getRecordingSchedules().get(0).getShowName());
    }

    @Test
    public void aSecondRecordingOfTheSameTimesClashes() {
        long hour = 3600000L;
        AppDatabase db = AppDatabase.getInstance(host);
        // Two identical schedules from now+1h to now+2h are submitted, and only the first is
        // stored.
        for (int i = 0; i < 2; i++) {
            Dialog dialog = recordingDialog();
            ((TextView) dialog.findViewById(R.id.et_start_time)).setText(at(System.currentTimeMillis() + hour));
            ((TextView) dialog.findViewById(R.id.et_end_time)).setText(at(System.currentTimeMillis() + 2 * hour));
            click(dialog, R.id.btn_ok);
        }
        assertEquals(1, db.getRecordingSchedules().size());
    }

    @Test
    public void recordNowWithoutTheRecorderPluginOpensThePluginSettings() {
        LiveChannelModel channel = new LiveChannelModel();
        channel.setName("World News");
        CustomDialogs.showStartRecordingDialog(host, channel, "World News", "http://panel/live/101.m3u8", new ConnectionInfoModel());
        Dialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.et_duration)).setText("30");
        // The recording dialog here is left on its duration field with 30 entered, and no schedule
        // header is clicked.
        click(dialog, R.id.btn_ok);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingsFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The settings Intent carries req_tag 12 and reqfor "Recording Plugin".
        assertEquals(12, next.getIntExtra("req_tag", 0));
        assertEquals("Recording Plugin", next.getStringExtra("reqfor"));
    }

    @Test
    public void deleteConfirmationNamesTheItemAndConfirms() {
        CustomDialogs.showDeleteDialog(host, "Morning Bulletin", d -> got.add("confirm"));
        Dialog dialog = latest();
        // The message is the string resource with the item name filled in by String.format.
        assertEquals(String.format(host.getString(R.string.are_you_sure_want_to_delete_s), "Morning Bulletin"),
                ((TextView) dialog.findViewById(R.id.text_instruction)).getText().toString());
        click(dialog, R.id.btn_ok);
        assertEquals(List.of("confirm"), got);
    }

    /** The dialogs without a caller yet: each opens with its layout and reports the user's choice. */
    @Test
    public void dialogsWithoutCallersOpenAndReportTheChoice() {
        DialogHelper.YesNoListener yesNo = new DialogHelper.YesNoListener() {
            public void onYes(Dialog d) { got.add("yes"); }
            public void onNo(Dialog d) { got.add("no"); }
        };
        DialogHelper.ConfirmListener confirm = new DialogHelper.ConfirmListener() {
            public void onYes(Dialog d) { got.add("yes"); }
            public void onNo(Dialog d) { got.add("no"); }
        };

        CustomDialogs.showSortByDialog(host, (d, sort) -> got.add("sort" + sort), "movie");
        // Choosing A–Z and then OK reports sort value 3.
        click(latest(), R.id.ll_az);
        click(latest(), R.id.btn_ok);

        CustomDialogs.showResumeDialog(host, "Resume", "Resume where you stopped?", yesNo);
        click(latest(), R.id.btn_resume);

        CustomDialogs.showDeviceTypeDialog(host, d -> got.add("device"));
        click(latest(), R.id.btn_ok);

        // With version_force_update true the remind-me button is hidden, leaving update as the
        // only choice.
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson("{\"version_message\":\"New version\",\"version_force_update\":true}");
        CustomDialogs.showVersionDialog(host, new DialogHelper.VersionListener() {
            public void onRemindMe(Dialog d) { got.add("remind"); }
            public void onUpdate(Dialog d) { got.add("update"); }
        });
        assertEquals("New version", ((TextView) latest().findViewById(R.id.text_msg)).getText().toString());
        assertFalse(latest().findViewById(R.id.btn_remind_me).isShown());
        click(latest(), R.id.btn_update);

        DialogHelper.UpdateByListener updateBy = new DialogHelper.UpdateByListener() {
            public void onSelect(Dialog d, int method) { got.add("method" + method); }
            public void onCancel(Dialog d) { got.add("cancel"); }
        };
        CustomDialogs.showInstallByDialog(host, updateBy);
        click(latest(), R.id.ll_by_apk);
        // The APK option followed by update reports method 2.
        click(latest(), R.id.btn_update);

        CustomDialogs.showM3uEpgDialog(host, new DialogHelper.M3uEpgListener() {
            public void onSubmit(Dialog d, String url) { got.add(url); }
            public void onCancel(Dialog d) { got.add("cancel"); }
        });
        ((EditText) latest().findViewById(R.id.et_epg_url)).setText("http://epg/xmltv.php");
        click(latest(), R.id.btn_ok);

        CustomDialogs.showExitConfirmDialog(host, "Exit?", confirm);
        click(latest(), R.id.btn_no);

        CustomDialogs.showExitMultiscreenDialog(host, new DialogHelper.MultiscreenListener() {
            public void onExit() { got.add("exit"); }
            public void onChangeLayout() { got.add("layout"); }
        });
        click(latest(), R.id.btn_change_layout);

        CustomDialogs.showMultiScreenDialog(host, layout -> got.add("layout" + layout));
        click(latest(), R.id.type_3);

        CustomDialogs.showAskPermissionDialog(host, new DialogHelper.AskPermissionListener() {
            public void onAllowed(Dialog d) { got.add("allowed"); }
            public void onDenied(Dialog d) { got.add("denied"); }
        });
        click(latest(), R.id.btn_yes);

        // Only the title is checked and nothing is clicked, so nothing is added to got.
        CustomDialogs.showStoragePickerDialog(host, "Folder", path -> got.add("picked"));
        assertEquals("Folder", ((TextView) latest().findViewById(R.id.text_title)).getText().toString());

        // Nothing is clicked, yet "progress" is expected, so onStart runs when the dialog opens.
        CustomDialogs.showPercentageProgressDialog(host, new DialogHelper.ProgressListener() {
            public void onStart(Dialog d, ProgressBar bar, TextView text) { got.add("progress"); }
            public void onCancel(Dialog d) { got.add("cancel"); }
        });

        CustomDialogs.showLoadingDialog(host, "Loading");
        assertTrue(latest().isShowing());
        // Dismissed through the static call without a dialog reference, so the newest dialog must
        // be the loading one.
        CustomDialogs.dismissLoadingDialog();
        assertFalse(latest().isShowing());

        // The order follows the calls above. The storage picker and the loading dialog add
        // nothing.
        assertEquals(List.of("sort3", "yes", "device", "update", "method2", "http://epg/xmltv.php", "no", "layout",
                "layout3", "allowed", "progress"), got);
    }
}
