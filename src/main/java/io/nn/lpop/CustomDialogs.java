/*
 * Builds and shows the app's modal dialogs: sorting, codes and passcodes, recording, update
 * method, exit and restart prompts, storage picking, loading and plain confirmations. Each dialog
 * hands the user's choice back through a DialogHelper listener, or writes it straight to
 * preferences through the application's PrefManager. Most show methods follow the same sequence:
 * create a Dialog with the ThemeDialog style, inflate a layout, look up its views, attach click
 * handlers, stretch the window to MATCH_PARENT and call show(). Static fields carry state between
 * calls, including the Context of the last recording dialog (later read by
 * deleteRecordInBackground), the storage picker's adapter, the last focused view for the focus
 * zoom, and the current loading dialog. Recording requests leave through sendRecordingToPlugin or
 * PluginUtils.scheduleRecording, and isTimeSlotAvailable compares two time ranges at minute
 * precision.
 */
package io.nn.lpop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CategoryListActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity;
import com.ixsalin.iptv.android.activities.LiveTVActivity247;
import com.ixsalin.iptv.android.activities.MovieSeriesActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.DashboardTwelveFragment;
import com.ixsalin.iptv.android.fragments.LiveEPGFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.RecordingScheduleModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.receivers.OTGReceiver;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.views.FlowLayout;
import com.watch.it.purple.R;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lib.net.request.BackgroundTask;

import androidx.annotation.Nullable;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Every member is static, so the fields below are shared by all dialogs and all callers in the
 * process. Closing a dialog resets none of them.
 */
public class CustomDialogs {
    public static final String TAG = "CustomDialogs";
    /**
     * The action string is the app's package name followed by ".otgusb.USB_PERMISSION". It is
     * built once, when the class loads, through MyApplication.getContext(), so the application
     * context must already exist the first time anything in CustomDialogs is touched.
     */
    public static final String USB_PERMISSION_ACTION = MyApplication.getContext().getPackageName() + ".otgusb.USB_PERMISSION";
    /**
     * Pattern shared by formatDate and isTimeSlotAvailable. It keeps only minutes, so seconds and
     * milliseconds are lost whenever a time passes through it. The field is public and non-final,
     * so changing it changes both methods. The recording dialogs parse with their own literal copy
     * of the same pattern, not with this field.
     */
    public static String dateFormat = "dd-MM-yyyy HH:mm";
    /**
     * Refers only to the dialog built by the most recent showLoadingDialog call.
     * dismissLoadingDialog closes whatever this field points to.
     */
    public static Dialog loadingDialog;
    public static ArrayList<RecordingScheduleModel> recordingSchedules;
    /**
     * Set by showStoragePickerDialog and read back through getStorageAdapter inside that picker's
     * own item callback. A picker opened later replaces the value.
     */
    public static StorageAdapter storageAdapter = null;
    /**
     * The view that most recently gained focus under attachFocusAnimation. It is shared by every
     * view that received that listener, across all dialogs.
     */
    public static View focusedView;
    public static OTGReceiver otgReceiver;
    public static PendingIntent pendingIntent;
    public static UsbManager usbManager;
    /**
     * Written by both recording dialogs and returned by getContext. deleteRecordInBackground
     * depends on it, so it stays null until one of those dialogs has been opened in this process.
     */
    public static Context context;
    public static boolean featureEnabled = false;
    /**
     * Scale factors used by attachFocusAnimation: 1.0 is normal size and 1.01 enlarges a focused
     * view by one percent. For example, a 300 px wide tile draws at 303 px while it has focus.
     */
    public static final float NORMAL_SCALE = 1.0f;
    public static final float STEP_1_01 = 1.01f;

    /**
     * Loads the saved sort type for the caller's screen and media type into the shared
     * PluginConstants.sortType, marks the matching row, and lets the user choose another. A tapped
     * row writes sortType immediately. OK tells the listener only about a row the user actually
     * tapped. mediatype may be null, in which case only the host-screen checks below apply.
     */
    public static void showSortByDialog(Context mContext, DialogHelper.SortByListener sortByListener, @Nullable String mediatype) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_sort_by);
        // One-element array so the anonymous click listeners can assign to it. It stays 0 until a
        // row is tapped, which lets OK tell an explicit choice apart from the preselected one.
        final int[] selectedSort = new int[1];

        LinearLayout ll_default = dialog.findViewById(R.id.ll_default);
        LinearLayout ll_az = dialog.findViewById(R.id.ll_az);
        LinearLayout ll_za = dialog.findViewById(R.id.ll_za);
        LinearLayout ll_latest = dialog.findViewById(R.id.ll_latest);

        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView txtlatestrecentlyadded = dialog.findViewById(R.id.txtlatestrecentlyadded);


        // The latest row is made visible, and relabelled as recently added, only when the host is
        // MovieSeriesActivity. In every other host the layout's own visibility for that row
        // stands.
        if (mContext instanceof MovieSeriesActivity) {
            ll_latest.setVisibility(View.VISIBLE);
            txtlatestrecentlyadded.setText(mContext.getResources().getString(R.string.str_recently_added));
        }
        // First pass: "movie" or "series" loads that media type's saved sort. Any other value,
        // null or the empty string leaves sortType unchanged from whatever the last dialog or
        // caller left in it.
        if (mediatype != null && !mediatype.equals("")) {
            if (mediatype.equals("movie")) {
                PluginConstants.sortType = MyApplication.getInstance().getPrefManager().getMovieSortType();
            } else if (mediatype.equals("series")) {
                PluginConstants.sortType = MyApplication.getInstance().getPrefManager().getSeriesSortType();
            }
        }
        UtilMethods.logDebug("currently_selecte before", String.valueOf(PluginConstants.sortType));


        // Second pass, chosen by host screen, overrides the first. Example: CategoryListActivity
        // with "movie" first loads getMovieSortType above, then replaces it here with
        // getCategoryMovieSortType. "live", "epg" and "catch_up" all share the live category
        // setting, and "24_7" has its own.
        if (mContext instanceof CategoryListActivity && mediatype != null) {
            Log.e(TAG, "showSortingDialog: mContext isn of cat & mediatype = " + mediatype);
            if (mediatype.equals("movie")) {
                PluginConstants.sortType = MyApplication.getInstance().getPrefManager().getCategoryMovieSortType();
            } else if (mediatype.equals("series")) {
                PluginConstants.sortType = MyApplication.getInstance().getPrefManager().getCategorySeriesSortType();
            } else if (mediatype.equals("live") || mediatype.equals("epg") || mediatype.equals("catch_up")) {
                PluginConstants.sortType = MyApplication.getInstance().getPrefManager().getCategoryLiveSortType();
            } else if (mediatype.equals("24_7")) {
                PluginConstants.sortType = MyApplication.getInstance().getPrefManager().getCategory247SortType();
            }
        } else if (mContext instanceof LiveTVActivity) {
            Log.e(TAG, "showSortingDialog: mContext not isn of cat");
            if (mediatype != null && (mediatype.equals("live") || mediatype.equals("epg") || mediatype.equals("catch_up"))) {
                PluginConstants.sortType = MyApplication.getInstance().getPrefManager().getLiveSortType();
            }
        } else if (mContext instanceof LiveTVActivity247) {
            Log.e(TAG, "showSortingDialog: mContext not isn of cat");
            if (mediatype != null && (mediatype.equals("24_7"))) {
                PluginConstants.sortType = MyApplication.getInstance().getPrefManager().getLive247SortType();
            }
        } else {
            Log.e(TAG, "showSortingDialog: mContext not isn of cat and LiveTVActivity");
        }

        UtilMethods.logDebug("currently_selecte after", String.valueOf(PluginConstants.sortType));

        // 1 = default, 2 = latest, 3 = A-Z, 4 = Z-A
        if (PluginConstants.sortType == 3) {
            ll_az.setSelected(true);
        } else if (PluginConstants.sortType == 4) {
            ll_za.setSelected(true);
        } else if (PluginConstants.sortType == 1) {
            ll_default.setSelected(true);
        } else if (PluginConstants.sortType == 2) {
            ll_latest.setSelected(true);
        }

        // Each row handler deselects the other three so exactly one row is marked. It then records
        // its code for OK and writes the shared sortType at once. The field therefore already
        // holds the new code even if the user presses Cancel next.
        ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_default.setSelected(true);
                ll_az.setSelected(false);
                ll_za.setSelected(false);
                ll_latest.setSelected(false);
                selectedSort[0] = 1;
                PluginConstants.sortType = 1;
            }
        });
        ll_az.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_default.setSelected(false);
                ll_az.setSelected(true);
                ll_za.setSelected(false);
                ll_latest.setSelected(false);
                selectedSort[0] = 3;
                PluginConstants.sortType = 3;
            }
        });
        ll_za.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_default.setSelected(false);
                ll_az.setSelected(false);
                ll_za.setSelected(true);
                ll_latest.setSelected(false);
                selectedSort[0] = 4;
                PluginConstants.sortType = 4;

            }
        });
        ll_latest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_default.setSelected(false);
                ll_az.setSelected(false);
                ll_za.setSelected(false);
                ll_latest.setSelected(true);
                selectedSort[0] = 2;
                PluginConstants.sortType = 2;
            }
        });

        // Cancel only closes the dialog. It restores nothing and does not call the listener.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is dismissed before the callback. onSort fires only when selectedSort is
        // non-zero. Example: the saved type is 3 and the user presses OK without tapping a row, so
        // selectedSort is still 0 and no onSort call happens, although sortType holds 3.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (sortByListener != null) {
                    Log.e(TAG, "onClick: onSortData :" + selectedSort[0]);
                    if (selectedSort[0] != 0) {
                        sortByListener.onSort(dialog, selectedSort[0]);
                    }
                }
            }
        });
        // Stretches the window to the full screen width and height so the themed layout fills the
        // display. Most dialogs below end with the same two lines before show().
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Non-cancelable, so Back and outside taps do not close it. The user leaves only through
     * Close, which calls onClose, or through Submit with a non-empty code.
     */
    public static void showSmartTvCodeDialog(Context mContext, DialogHelper.SmartTvCodeListener smartTvCodeListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_smarttvprocode);
        EditText et_code = dialog.findViewById(R.id.et_code);
        TextView btn_submit = dialog.findViewById(R.id.btn_submit);
        TextView btn_close_app = dialog.findViewById(R.id.btn_close_app);
        btn_close_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (smartTvCodeListener != null) smartTvCodeListener.onClose(dialog);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is upper-cased before the length check and the callback, so "ab12"
                // reaches the listener as "AB12". Empty input sets an error on the field and keeps
                // the dialog open. The listener runs before dismiss.
                String code = et_code.getText().toString().toUpperCase();
                if (code.length() > 0) {
                    if (smartTvCodeListener != null)
                        smartTvCodeListener.onSubmit(dialog, code);
                    dialog.dismiss();
                } else et_code.setError(mContext.getString(R.string.str_enter_code));
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Returns the shown dialog so the caller can dismiss it when the work finishes. onStart is
     * called before show() and receives the bar and the percentage text, so the listener drives
     * the progress display itself. The dialog is non-cancelable, so the Cancel button is the only
     * way out for the user. It calls onCancel first, then dismisses.
     */
    public static Dialog showPercentageProgressDialog(Context mContext, DialogHelper.ProgressListener progressListener) {
        Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_percentage_progress);
        ProgressBar progressBar = dialog.findViewById(R.id.percentage_progressBar);
        TextView text_progress_percentage = dialog.findViewById(R.id.text_progress_percentage);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        if (progressListener != null)
            progressListener.onStart(dialog, progressBar, text_progress_percentage);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressListener != null) progressListener.onCancel(dialog);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        return dialog;
    }


    /**
     * Asks whether to resume playback or start over, with a remember-my-choice toggle. Back closes
     * the dialog through super and then finishes the host, so context must be an Activity or the
     * cast throws ClassCastException.
     */
    public static void showResumeDialog(Context context, String header, String msg, DialogHelper.YesNoListener yesNoListener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                ((Activity) context).finish();

            }
        };

        dialog.setContentView(R.layout.dialog_resume_alert);

        TextView txtLiveMsg = dialog.findViewById(R.id.text_instruction);
        TextView txtLiveHeader = dialog.findViewById(R.id.header_simple_recording);
        TextView btnYes = dialog.findViewById(R.id.btn_resume);
        TextView btnNo = dialog.findViewById(R.id.btn_startover);


        // The label and its container both flip the container's selected state, so tapping either
        // one toggles the remember choice. The buttons below read only the container's state.
        LinearLayout rememberMeLinearLayout = dialog.findViewById(R.id.sf_linear);
        TextView rememberMeTextView = dialog.findViewById(R.id.txt_remember);
        rememberMeTextView.setOnClickListener(view -> {
            if (rememberMeLinearLayout.isSelected()) {
                rememberMeLinearLayout.setSelected(false);
            } else {
                rememberMeLinearLayout.setSelected(true);
            }
        });

        rememberMeLinearLayout.setOnClickListener(view -> {
            toggleSelected(rememberMeLinearLayout, view);
        });

        txtLiveHeader.setText(header);
        txtLiveMsg.setText(msg);

        // onNo runs first. If remember is selected, the remember flag is set and "startover" is
        // saved as the resume action. When it is not selected, no preference is written.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesNoListener != null) yesNoListener.onNo(dialog);

                if (rememberMeLinearLayout.isSelected()) {
                    MyApplication.getInstance().getPrefManager().setRememberChoice(true);
                    MyApplication.getInstance().getPrefManager().setResumeAction("startover");
                }

                dialog.dismiss();
            }
        });

        // Mirror of the No handler: onYes first, then "resume" is saved as the action when
        // remember is selected.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (yesNoListener != null) yesNoListener.onYes(dialog);

                if (rememberMeLinearLayout.isSelected()) {
                    MyApplication.getInstance().getPrefManager().setRememberChoice(true);
                    MyApplication.getInstance().getPrefManager().setResumeAction("resume");
                }

                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Flips the layout's selected state, the same as setSelected(!isSelected()).
     */
    public static void toggleSelected(LinearLayout linearLayout, View view) {
        if (linearLayout.isSelected()) {
            linearLayout.setSelected(false);
        } else {
            linearLayout.setSelected(true);
        }
    }

    /**
     * Offers two modes, chosen by the header tabs: an immediate recording for a number of minutes
     * typed by the user, or a scheduled recording between two picked times. It also stores
     * mContext in the static context field, which getContext and deleteRecordInBackground read
     * later. The dialog opens in immediate mode.
     */
    public static void showStartRecordingDialog(Context mContext, LiveChannelModel liveChannelModel, String name, final String url, final ConnectionInfoModel connectionInfoModel) {

        context = mContext;
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_start_recording);
        TextView header_noemal = dialog.findViewById(R.id.header_simple_recording);
        TextView header_schedule = dialog.findViewById(R.id.header_schedule_recording);
        final EditText name_et = dialog.findViewById(R.id.et_name);
        final EditText duration_et = dialog.findViewById(R.id.et_duration);
        final TextView saveRecoding = dialog.findViewById(R.id.textRecordingSaveLabel);
        saveRecoding.setVisibility(GONE);
        final TextView start_time_et = dialog.findViewById(R.id.et_start_time);
        final TextView end_time_et = dialog.findViewById(R.id.et_end_time);
        final LinearLayout schedule_recording_field = dialog.findViewById(R.id.ll_schedule_recording_field);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView btn_change_directory = dialog.findViewById(R.id.btn_change_directory);
        TextView text_recording_path = dialog.findViewById(R.id.text_recording_path);

        // True while the schedule tab is active. Only the OK handler reads it to choose which
        // fields to validate.
        final boolean[] schedule_mode = {false};

        // The normal header takes focus first, and its focus listener below applies the
        // immediate-mode layout again.
        header_noemal.requestFocus();

        header_schedule.setSelected(false);
        header_noemal.setSelected(true);
        schedule_recording_field.setVisibility(GONE);
        duration_et.setVisibility(VISIBLE);
        // When StorageHelper reports the directory as selectable, the save label appears, the path
        // text wraps to two lines without its background, and the change-directory button is
        // hidden.
        if (StorageHelper.isDirectorySelectable()) {
            saveRecoding.setVisibility(VISIBLE);
            text_recording_path.setMaxLines(2);
            text_recording_path.setBackground(null);
            btn_change_directory.setVisibility(GONE);
        } else {
            saveRecoding.setVisibility(GONE);
        }
        // Clicking either header swaps the selected tab, shows either the duration field or the
        // start/end block, and sets the mode. It also rewires D-pad focus so remote navigation
        // follows only the visible fields. Immediate mode chains name, duration, change directory,
        // OK. Schedule mode goes from name down to start time, and from start time right to end
        // time.
        header_noemal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                header_schedule.setSelected(false);
                view.setSelected(true);
                schedule_recording_field.setVisibility(GONE);
                duration_et.setVisibility(VISIBLE);
                schedule_mode[0] = false;

                name_et.setNextFocusDownId(R.id.et_duration);
                duration_et.setNextFocusDownId(R.id.btn_change_directory);
                btn_change_directory.setNextFocusDownId(R.id.btn_ok);

            }
        });

        header_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                header_noemal.setSelected(false);
                view.setSelected(true);
                schedule_recording_field.setVisibility(VISIBLE);
                duration_et.setVisibility(GONE);
                schedule_mode[0] = true;

                name_et.setNextFocusDownId(R.id.et_start_time);
                start_time_et.setNextFocusRightId(R.id.et_end_time);

            }
        });
        // The focus listeners repeat the click handling, so moving onto a tab with a D-pad
        // switches mode without a click. They act only when focus is gained (b true).
        header_noemal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {

                    header_schedule.setSelected(false);
                    view.setSelected(true);
                    schedule_recording_field.setVisibility(GONE);
                    duration_et.setVisibility(VISIBLE);
                    schedule_mode[0] = false;

                    name_et.setNextFocusDownId(R.id.et_duration);
                    duration_et.setNextFocusDownId(R.id.btn_change_directory);
                    btn_change_directory.setNextFocusDownId(R.id.btn_ok);
                }
            }
        });
        header_schedule.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    header_noemal.setSelected(false);
                    view.setSelected(true);
                    schedule_recording_field.setVisibility(VISIBLE);
                    duration_et.setVisibility(GONE);
                    schedule_mode[0] = true;

                    name_et.setNextFocusDownId(R.id.et_start_time);
                    start_time_et.setNextFocusRightId(R.id.et_end_time);

                }
            }
        });

        // schedule_mode is always false at this point, so this sets the immediate-mode focus chain
        // for the first screen.
        if (schedule_mode[0]) {
            name_et.setNextFocusDownId(R.id.et_start_time);
            start_time_et.setNextFocusRightId(R.id.et_end_time);
        } else {
            name_et.setNextFocusDownId(R.id.et_duration);
            duration_et.setNextFocusDownId(R.id.btn_change_directory);
            btn_change_directory.setNextFocusDownId(R.id.btn_ok);

        }

        UtilMethods.logDebug("recording_dialog1212_name", String.valueOf(name));
        // The incoming name is passed through cleanFileName, and ".mp4" is removed from the
        // editable text because OK appends ".mp4" again. Example: "News.mp4" is shown as "News"
        // and sent back as "News.mp4".
        name = PluginUtils.cleanFileName(name);
        UtilMethods.logDebug("recording_dialog1212_name1111", String.valueOf(name));
        name_et.setText(name.replace(".mp4", ""));

        // Only displays the saved recording path. At press time, OK reads the path from
        // preferences again, not from this text view.
        String storage_path = MyApplication.getInstance().getPrefManager().getRecordingPath();
        UtilMethods.logDebug("recording_dialog1212_storage_path", String.valueOf(storage_path));

        text_recording_path.setText(storage_path);
        // Both time fields open PluginUtils.pickTime to fill their text. OK later parses that text
        // with the "dd-MM-yyyy HH:mm" pattern.
        start_time_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginUtils.pickTime(mContext, start_time_et);
            }
        });

        end_time_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginUtils.pickTime(mContext, end_time_et);
            }
        });


        // Opens PluginUtils.pickDirectory, which receives text_recording_path to display the
        // chosen folder. No extra callback is passed.
        btn_change_directory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginUtils.pickDirectory(mContext, text_recording_path, null);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilMethods.hideKeyboard(mContext, btn_cancel);
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                // Each run of characters other than letters, digits, '&' and '.' becomes a single
                // underscore. Example: "My Show: Live" becomes "My_Show_Live". Only a truly empty
                // field fails the length check, since "   " becomes "_".
                String name = name_et.getText().toString();
                name = name.replaceAll("[^a-zA-Z0-9&.]+", "_");
                if (name.length() == 0) {
                    name_et.setError(mContext.getString(R.string.dialog_enter_name));
                    return;
                }
                // Immediate mode. An empty duration counts as 0, and 0 sets an error and keeps the
                // dialog open. A valid number goes on as minutes. The last argument is true when
                // the saved recording path does not start with "/", meaning it is not a plain
                // filesystem path.
                if (!schedule_mode[0]) {
                    String duration_s = duration_et.getText().toString();
                    int duration = 0;
                    if (!duration_s.equals("")) {
                        duration = Integer.parseInt(duration_s);
                    }
                    if (duration == 0) {
                        duration_et.setError(mContext.getString(R.string.dialog_duration_error));
                        return;
                    }
                    CustomDialogs.sendRecordingToPlugin(mContext, name + ".mp4", url, duration, connectionInfoModel, !(MyApplication.getInstance().getPrefManager().getRecordingPath().startsWith("/")));
                    dialog.dismiss();
                } else {
                    // Scheduled mode. Both times are required, the start may not be earlier than
                    // now, and the end may not be earlier than the start. Both checks use strict
                    // <, so equal values pass. Example: start 20:00 with end 20:00 is accepted,
                    // while end 19:59 is rejected.
                    final String start_time = start_time_et.getText().toString();
                    final String end_time = end_time_et.getText().toString();
                    if (TextUtils.isEmpty(start_time)) {
                        start_time_et.setError(mContext.getString(R.string.dialog_enter_start_time));
                        return;
                    }
                    if (TextUtils.isEmpty(end_time)) {
                        end_time_et.setError(mContext.getString(R.string.dialog_enter_end_time));
                        return;
                    }
                    long start_millis = UtilMethods.parseTimeMillis(start_time_et.getText().toString(), "dd-MM-yyyy HH:mm");
                    if (start_millis < System.currentTimeMillis()) {
                        start_time_et.setError("Start time should be grater than current time.");
                        return;
                    }
                    long end_millis = UtilMethods.parseTimeMillis(end_time_et.getText().toString(), "dd-MM-yyyy HH:mm");
                    if (end_millis < start_millis) {
                        end_time_et.setError("End time should be grater than start time.");
                        return;
                    }
                    // Builds the schedule record. It takes the show name plus ".mp4", the channel
                    // name and connection id from the channel model, and the start as parsed. It
                    // adds the end after LiveEPGFragment.adjustTime, the recording path and
                    // package name, and the pending status string. It then hands everything to
                    // scheduleRecording with the same path flag as immediate mode.
                    final RecordingScheduleModel scheduleModel = new RecordingScheduleModel();
                    Format formatter = PluginUtils.getTimeFormatter(mContext);
                    Log.e(TAG, "onPostExecute: before time:" + formatter.format(Long.valueOf(scheduleModel.getEndTime())));
                    Log.e(TAG, "onPostExecute: after time:" + formatter.format(Long.valueOf(LiveEPGFragment.adjustTime(scheduleModel.getEndTime()))));
                    scheduleModel.setConnection_id(liveChannelModel.getConnection_id());
                    scheduleModel.setShowName(name + ".mp4");
                    scheduleModel.setChannelName(liveChannelModel.getName());
                    scheduleModel.setStartTime(start_millis);
                    scheduleModel.setEndTime(LiveEPGFragment.adjustTime(end_millis));
                    scheduleModel.setUrl(url);
                    scheduleModel.setRecordpath(MyApplication.getInstance().getPrefManager().getRecordingPath());
                    scheduleModel.setPkgname(MyApplication.getContext().getPackageName());
                    scheduleModel.setStatus(mContext.getString(R.string.recording_panding));
                    PluginUtils.scheduleRecording(mContext, scheduleModel, connectionInfoModel, !(MyApplication.getInstance().getPrefManager().getRecordingPath().startsWith("/")));
                    dialog.dismiss();

                }
            }
        });

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();
    }

    /**
     * Same flow, layout, focus wiring and validation as showStartRecordingDialog, but for a
     * LiveChannelModel247. It has no StorageHelper branch, so the save label and the
     * change-directory button keep their layout defaults. It also writes the static context field.
     */
    public static void showStartRecordingDialog247(Context mContext, LiveChannelModel247 liveChannelModel, String name, final String url, final ConnectionInfoModel connectionInfoModel) {

        context = mContext;
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_start_recording);
        TextView header_noemal = dialog.findViewById(R.id.header_simple_recording);
        TextView header_schedule = dialog.findViewById(R.id.header_schedule_recording);
        final EditText name_et = dialog.findViewById(R.id.et_name);
        final EditText duration_et = dialog.findViewById(R.id.et_duration);
        final TextView start_time_et = dialog.findViewById(R.id.et_start_time);
        final TextView end_time_et = dialog.findViewById(R.id.et_end_time);
        final LinearLayout schedule_recording_field = dialog.findViewById(R.id.ll_schedule_recording_field);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView btn_change_directory = dialog.findViewById(R.id.btn_change_directory);
        TextView text_recording_path = dialog.findViewById(R.id.text_recording_path);

        // True while the schedule tab is selected. It switches the OK handler between the duration
        // check and the start/end checks.
        final boolean[] schedule_mode = {false};

        header_noemal.requestFocus();

        header_schedule.setSelected(false);
        header_noemal.setSelected(true);
        schedule_recording_field.setVisibility(GONE);
        duration_et.setVisibility(VISIBLE);
        header_noemal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                header_schedule.setSelected(false);
                view.setSelected(true);
                schedule_recording_field.setVisibility(GONE);
                duration_et.setVisibility(VISIBLE);
                schedule_mode[0] = false;

                name_et.setNextFocusDownId(R.id.et_duration);
                duration_et.setNextFocusDownId(R.id.btn_change_directory);
                btn_change_directory.setNextFocusDownId(R.id.btn_ok);

            }
        });

        header_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                header_noemal.setSelected(false);
                view.setSelected(true);
                schedule_recording_field.setVisibility(VISIBLE);
                duration_et.setVisibility(GONE);
                schedule_mode[0] = true;

                name_et.setNextFocusDownId(R.id.et_start_time);
                start_time_et.setNextFocusRightId(R.id.et_end_time);

            }
        });
        // Focus-driven mode switch for D-pad users. It fires only on focus gain and mirrors the
        // matching click handler exactly.
        header_noemal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {

                    header_schedule.setSelected(false);
                    view.setSelected(true);
                    schedule_recording_field.setVisibility(GONE);
                    duration_et.setVisibility(VISIBLE);
                    schedule_mode[0] = false;

                    name_et.setNextFocusDownId(R.id.et_duration);
                    duration_et.setNextFocusDownId(R.id.btn_change_directory);
                    btn_change_directory.setNextFocusDownId(R.id.btn_ok);
                }
            }
        });
        header_schedule.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    header_noemal.setSelected(false);
                    view.setSelected(true);
                    schedule_recording_field.setVisibility(VISIBLE);
                    duration_et.setVisibility(GONE);
                    schedule_mode[0] = true;

                    name_et.setNextFocusDownId(R.id.et_start_time);
                    start_time_et.setNextFocusRightId(R.id.et_end_time);

                }
            }
        });

        // The mode is still false here, so the immediate-mode focus chain is the one applied when
        // the dialog first shows.
        if (schedule_mode[0]) {
            name_et.setNextFocusDownId(R.id.et_start_time);
            start_time_et.setNextFocusRightId(R.id.et_end_time);
        } else {
            name_et.setNextFocusDownId(R.id.et_duration);
            duration_et.setNextFocusDownId(R.id.btn_change_directory);
            btn_change_directory.setNextFocusDownId(R.id.btn_ok);

        }

        UtilMethods.logDebug("recording_dialog1212_name", String.valueOf(name));
        // The cleaned name is shown without ".mp4", because the OK handler appends the extension
        // again before sending.
        name = PluginUtils.cleanFileName(name);
        UtilMethods.logDebug("recording_dialog1212_name1111", String.valueOf(name));
        name_et.setText(name.replace(".mp4", ""));

        String storage_path = MyApplication.getInstance().getPrefManager().getRecordingPath();
        UtilMethods.logDebug("recording_dialog1212_storage_path", String.valueOf(storage_path));

        text_recording_path.setText(storage_path);
        start_time_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginUtils.pickTime(mContext, start_time_et);
            }
        });

        end_time_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginUtils.pickTime(mContext, end_time_et);
            }
        });


        btn_change_directory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginUtils.pickDirectory(mContext, text_recording_path, null);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilMethods.hideKeyboard(mContext, btn_cancel);
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {
                // Same sanitising as the other recording dialog: runs of disallowed characters
                // collapse to one underscore, and only an empty field is rejected.
                String name = name_et.getText().toString();
                name = name.replaceAll("[^a-zA-Z0-9&.]+", "_");
                if (name.length() == 0) {
                    name_et.setError(mContext.getString(R.string.dialog_enter_name));
                    return;
                }
                // Immediate mode. Empty text or 0 minutes is rejected. Otherwise the recording
                // goes straight to sendRecordingToPlugin, and the dialog closes.
                if (!schedule_mode[0]) {
                    String duration_s = duration_et.getText().toString();
                    int duration = 0;
                    if (!duration_s.equals("")) {
                        duration = Integer.parseInt(duration_s);
                    }
                    if (duration == 0) {
                        duration_et.setError(mContext.getString(R.string.dialog_duration_error));
                        return;
                    }
                    CustomDialogs.sendRecordingToPlugin(mContext, name + ".mp4", url, duration, connectionInfoModel, !(MyApplication.getInstance().getPrefManager().getRecordingPath().startsWith("/")));
                    dialog.dismiss();
                } else {
                    // Both times must be filled in, the start not before now and the end not
                    // before the start. Equal start and end times are accepted.
                    final String start_time = start_time_et.getText().toString();
                    final String end_time = end_time_et.getText().toString();
                    if (TextUtils.isEmpty(start_time)) {
                        start_time_et.setError(mContext.getString(R.string.dialog_enter_start_time));
                        return;
                    }
                    if (TextUtils.isEmpty(end_time)) {
                        end_time_et.setError(mContext.getString(R.string.dialog_enter_end_time));
                        return;
                    }
                    long start_millis = UtilMethods.parseTimeMillis(start_time_et.getText().toString(), "dd-MM-yyyy HH:mm");
                    if (start_millis < System.currentTimeMillis()) {
                        start_time_et.setError("Start time should be grater than current time.");
                        return;
                    }
                    long end_millis = UtilMethods.parseTimeMillis(end_time_et.getText().toString(), "dd-MM-yyyy HH:mm");
                    if (end_millis < start_millis) {
                        end_time_et.setError("End time should be grater than start time.");
                        return;
                    }
                    // The schedule record is built from the 247 channel model the same way as in
                    // the other recording dialog, then passed to scheduleRecording.
                    final RecordingScheduleModel scheduleModel = new RecordingScheduleModel();
                    Format formatter = PluginUtils.getTimeFormatter(mContext);
                    Log.e(TAG, "onPostExecute: before time:" + formatter.format(Long.valueOf(scheduleModel.getEndTime())));
                    Log.e(TAG, "onPostExecute: after time:" + formatter.format(Long.valueOf(LiveEPGFragment.adjustTime(scheduleModel.getEndTime()))));
                    scheduleModel.setConnection_id(liveChannelModel.getConnection_id());
                    scheduleModel.setShowName(name + ".mp4");
                    scheduleModel.setChannelName(liveChannelModel.getName());
                    scheduleModel.setStartTime(start_millis);
                    scheduleModel.setEndTime(LiveEPGFragment.adjustTime(end_millis));
                    scheduleModel.setUrl(url);
                    scheduleModel.setRecordpath(MyApplication.getInstance().getPrefManager().getRecordingPath());
                    scheduleModel.setPkgname(MyApplication.getContext().getPackageName());
                    scheduleModel.setStatus(mContext.getString(R.string.recording_panding));
                    PluginUtils.scheduleRecording(mContext, scheduleModel, connectionInfoModel, !(MyApplication.getInstance().getPrefManager().getRecordingPath().startsWith("/")));
                    dialog.dismiss();

                }
            }
        });

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();
    }

    /**
     * If the package named by RECORDING_PLUGIN_PACKAGE is installed, this builds explicit
     * ACTION_SEND intents for its matching activities and starts a chooser over them. Otherwise it
     * opens SettingsFragmentActivity with a request for the recording plugin and passes the
     * connection model along. The duration is in minutes and arrives under the "minute" extra.
     */
    public static void sendRecordingToPlugin(Context mContext, String name, String url, int duration, ConnectionInfoModel connectionInfoModel, boolean isOtgSelected) {
        Log.e(TAG, "abc called : sendplugintorecordnow: ");
        if (UtilMethods.isPackageInstalled(mContext, PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
            List<Intent> finalIntents = new ArrayList<>();
            final PackageManager packageManager = mContext.getPackageManager();
            Intent mainIntent = new Intent(Intent.ACTION_SEND);
            mainIntent.setType("*/*");
            // Asks the package manager for every activity that handles ACTION_SEND with any MIME
            // type. Only those whose package name contains the plugin package constant are turned
            // into intents.
            List<ResolveInfo> listOfInstalledPackages = packageManager.queryIntentActivities(mainIntent, 0);
            for (int i = 0; i < listOfInstalledPackages.size(); i++) {
                ResolveInfo resolveInfo = listOfInstalledPackages.get(i);
                String packages = resolveInfo.activityInfo.packageName;
                Log.e("Package Name", packages);
                if (packages.contains(PluginConstants.RECORDING_PLUGIN_PACKAGE)) {
                    // setComponent plus setPackage pin the intent to that single activity. The
                    // extras carry the file name, stream URL, minutes, the caller's package,
                    // "getdirectrecord" as the string "true", the OTG flag from DashBoardActivity,
                    // and the recording path from preferences.
                    Intent dialogIntent = new Intent();
                    dialogIntent.setComponent(new ComponentName(packages, resolveInfo.activityInfo.name));
                    dialogIntent.setAction(Intent.ACTION_SEND);
                    dialogIntent.setType("*/*");
                    dialogIntent.putExtra("recoding_file_name", name);
                    dialogIntent.putExtra("downloadUrl", url);
                    dialogIntent.putExtra("minute", duration);
                    dialogIntent.putExtra("pkgname", mContext.getPackageName());
                    dialogIntent.putExtra("getdirectrecord", "true");
                    dialogIntent.putExtra("ispathotgselected", DashBoardActivity.isOtgPathSelected());
                    dialogIntent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    dialogIntent.setPackage(packages);
                    finalIntents.add(dialogIntent);
                }
                // While no matching intent has been collected, only a console line is printed and
                // nothing is started.
                if (finalIntents.isEmpty()) {
                    System.out.println("Do not Have Intent");
                } else {
                    //we will pick the first intent for the "main" android chooser intent
                    Intent mainIntent1 = finalIntents.remove(0);
                    //create the android chooser intent, setting the initial intent as the first we picked,
                    //then add the rest of the intents as extras
                    Intent chooserIntent = Intent.createChooser(mainIntent1, "Choose app to share");
                    //convert the intent list to an array of Parcelable
                    Parcelable[] extraIntentsArray = finalIntents.toArray(new Parcelable[finalIntents.size()]);
                    //add the array to the extras
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntentsArray);
                    mContext.startActivity(chooserIntent);
                }
            }

        } else {
            // The fallback request passes req_name, req_tag 12, the connection model and reqfor
            // "Recording Plugin" as extras for SettingsFragmentActivity to read.
            Intent intent2 = new Intent(mContext, SettingsFragmentActivity.class);
            intent2.putExtra("req_name", PluginStrings.REQUEST_NAME);
            intent2.putExtra("req_tag", 12);
            intent2.putExtra("connectionInfoModel", connectionInfoModel);
            intent2.putExtra("reqfor", "Recording Plugin");
            mContext.startActivity(intent2);

        }
    }

    /**
     * Replaces any focus listener already set on the view. On gain it cancels running animations,
     * records the view in focusedView and scales it to 1.01. On loss it cancels animations,
     * returns the recorded focusedView to 1.0 and clears its selected state.
     */
    public static void attachFocusAnimation(View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.clearAnimation();
                    focusedView = v;
                    ViewCompat.setScaleX(v, STEP_1_01);
                    ViewCompat.setScaleY(focusedView, STEP_1_01);
                } else {
                    v.clearAnimation();
                    if (focusedView != null) {
                        ViewCompat.setScaleX(focusedView, NORMAL_SCALE);
                        ViewCompat.setScaleY(focusedView, NORMAL_SCALE);
                        focusedView.setSelected(false);
                    }
                }
            }
        });
    }

    /**
     * Non-cancelable yes/no prompt. Each button calls its listener method first, then dismisses.
     * The message view is left with the layout's own text.
     */
    public static void showDeclinePermissionDialog(Context mContext, DialogHelper.DeclinePermissionListener declineListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_decline_permission);

        TextView txtLiveMsg = dialog.findViewById(R.id.text_msg);
        TextView btnNo = dialog.findViewById(R.id.btn_no);
        TextView btnYes = dialog.findViewById(R.id.btn_yes);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (declineListener != null) declineListener.onNo(dialog);
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (declineListener != null) declineListener.onYes(dialog);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Checks the typed passcode against the remote config's app settings passcode. On a match it
     * calls onSuccess and dismisses. A wrong code sets an error, clears the field and refocuses it
     * for a retry. An empty field only shows an error. Cancel hides the keyboard, calls onCancel,
     * then dismisses.
     */
    public static void showPasscodeDialog(Context context, DialogHelper.PasscodeListener passcodeListener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_setting_passcode);

        EditText et_password = dialog.findViewById(R.id.et_password);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        et_password.requestFocus();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilMethods.hideKeyboard(context, btn_cancel);
                if (passcodeListener != null) passcodeListener.onCancel(dialog);

                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String passcode = et_password.getText().toString();
                if (!TextUtils.isEmpty(passcode)) {
                    String old_passcode = MyApplication.getRemoteConfig().getApp_settings_passcode();
                    if (passcode.equals(old_passcode)) {
                        if (passcodeListener != null) passcodeListener.onSuccess(dialog);
                        dialog.dismiss();
                    } else {
                        et_password.setError(context.getString(R.string.str_error_incorrect_passcode));
                        et_password.setText("");
                        et_password.requestFocus();
                    }
                } else {
                    et_password.setError(context.getString(R.string.str_enter_passcode));
                }
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Same flow as showPasscodeDialog, but compares against the parental password stored in
     * preferences. An empty entry also returns focus to the field.
     */
    public static void showParentalControlDialog(Context context, DialogHelper.PasscodeListener passcodeListener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_parental_control);

        EditText et_password = dialog.findViewById(R.id.et_password);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        et_password.requestFocus();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilMethods.hideKeyboard(context, btn_cancel);
                if (passcodeListener != null) passcodeListener.onCancel(dialog);

                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = et_password.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    if (password.equals(MyApplication.getInstance().getPrefManager().getParentalPassword())) {
                        if (passcodeListener != null) passcodeListener.onSuccess(dialog);
                        dialog.dismiss();
                    } else {
                        et_password.setError(context.getString(R.string.str_error_incorrect_parental_password));
                        et_password.setText("");
                        et_password.requestFocus();
                    }
                } else {
                    et_password.setError(context.getString(R.string.str_enter_parental_password));
                    et_password.requestFocus();
                }
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Both buttons dismiss first and call the listener afterwards, so the listener runs once the
     * dialog is already closed.
     */
    public static void showAskPermissionDialog(Context mContext, DialogHelper.AskPermissionListener listener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_askpermission);

        TextView txtLiveMsg = dialog.findViewById(R.id.text_exit);
        TextView btnYes = dialog.findViewById(R.id.btn_yes);
        TextView btnNo = dialog.findViewById(R.id.btn_no);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                if (listener != null) listener.onDenied(dialog);
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) listener.onAllowed(dialog);
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Preselects TV or mobile from PluginUtils.isTv and writes setTvDevice immediately, before any
     * confirmation. Row taps also write it at once, so Cancel leaves whatever was last set. OK
     * only calls onConfirm.
     */
    public static void showDeviceTypeDialog(Context mContext, DialogHelper.DeviceTypeListener deviceTypeListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_device_type);
        LinearLayout ll_mobile = dialog.findViewById(R.id.ll_mobile);
        LinearLayout ll_tv = dialog.findViewById(R.id.ll_tv);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView text_ins = dialog.findViewById(R.id.text_ins);

        String ins = "";

        if (PluginUtils.isTv(mContext)) {
            MyApplication.getInstance().getPrefManager().setTvDevice(true);
            ll_mobile.setSelected(false);
            ll_tv.setSelected(true);
            ins = mContext.getString(R.string.setting_tv_layout);
        } else {
            MyApplication.getInstance().getPrefManager().setTvDevice(false);
            // Only the mobile paths record a device-type log entry, tagged with where it came
            // from. TV selections are not logged.
            MyApplication.getInstance().getPrefManager().saveDeviceTypeLog("showDeviceTypeDialog");
            ll_mobile.setSelected(true);
            ll_tv.setSelected(false);
            ins = mContext.getString(R.string.setting_mobile_layout);
        }

        // The detected layout name is inserted into the instruction string's placeholder,
        // formatted with Locale.US.
        text_ins.setText(String.format(Locale.US, mContext.getString(R.string.str_device_type_dialog), ins));

        ll_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().getPrefManager().setTvDevice(false);
                MyApplication.getInstance().getPrefManager().saveDeviceTypeLog("showDeviceTypeDialog ll mob");
                ll_mobile.setSelected(true);
                ll_tv.setSelected(false);
            }
        });
        ll_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().getPrefManager().setTvDevice(true);
                ll_mobile.setSelected(false);
                ll_tv.setSelected(true);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deviceTypeListener != null) deviceTypeListener.onConfirm(dialog);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Non-cancelable update prompt. The message comes from the remote config when one exists. A
     * forced update hides Remind Me, which leaves Update as the only way out. mContext must be an
     * Activity because of the cast below.
     */
    public static void showVersionDialog(Context mContext, DialogHelper.VersionListener versionListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_version);

        TextView text_msg = dialog.findViewById(R.id.text_msg);
        TextView btn_remind_me = dialog.findViewById(R.id.btn_remind_me);
        TextView btn_update = dialog.findViewById(R.id.btn_update);
        RemoteConfigModel remoteConfigModel = MyApplication.getRemoteConfig();
        if (remoteConfigModel != null) {
            text_msg.setText(remoteConfigModel.getVersion_message());
        }

        if (remoteConfigModel != null && remoteConfigModel.isVersion_force_update()) {
            btn_remind_me.setVisibility(GONE);
        } else {
            btn_remind_me.setVisibility(VISIBLE);

        }

        btn_remind_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (versionListener != null) versionListener.onRemindMe(dialog);
                dialog.dismiss();
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (versionListener != null) versionListener.onUpdate(dialog);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shows only while the host Activity is not destroyed, because showing a dialog for a
        // destroyed activity fails with a bad window token.
        Activity host = (Activity) mContext;
        if (!host.isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Reuses the update-by layout, retitled "Install By" with an "Install Now" button.
     * selectedMethod stays -1 until a row is tapped, then holds 1 for ll_by_playstore or 2 for
     * ll_by_apk. Pressing the button with no choice shows a toast and keeps the dialog open. With
     * a choice it dismisses, then calls onSelect with the code. Cancel dismisses and then calls
     * onCancel.
     */
    public static void showInstallByDialog(Context mContext, DialogHelper.UpdateByListener updateByListener) {

        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_update_by);

        LinearLayout ll_by_playstore = dialog.findViewById(R.id.ll_by_playstore);
        LinearLayout ll_by_apk = dialog.findViewById(R.id.ll_by_apk);
        TextView btn_update = dialog.findViewById(R.id.btn_update);

        TextView txtupdatetitle = dialog.findViewById(R.id.txtupdatetitle);
        txtupdatetitle.setText("Install By");

        btn_update.setText("Install Now");

        final TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        final int[] selectedMethod = {-1};

        ll_by_playstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_by_playstore.setSelected(true);
                ll_by_apk.setSelected(false);
                selectedMethod[0] = 1;
            }
        });
        ll_by_apk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_by_playstore.setSelected(false);
                ll_by_apk.setSelected(true);
                selectedMethod[0] = 2;
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (updateByListener != null) updateByListener.onCancel(dialog);
            }
        });
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedMethod[0] != -1) {
                    dialog.dismiss();
                    if (updateByListener != null)
                        updateByListener.onSelect(dialog, selectedMethod[0]);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.str_select_any_method), Toast.LENGTH_LONG).show();
                }
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }


    /**
     * Same selection logic and codes as showInstallByDialog (1 for the playstore row, 2 for the
     * apk row, -1 for none), but keeps the layout's own title and button text.
     */
    public static void showUpdateMethodDialog(Context mContext, DialogHelper.UpdateByListener updateByListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_update_by);

        LinearLayout ll_by_playstore = dialog.findViewById(R.id.ll_by_playstore);
        LinearLayout ll_by_apk = dialog.findViewById(R.id.ll_by_apk);
        TextView btn_update = dialog.findViewById(R.id.btn_update);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        final int[] selectedMethod = {-1};
        ll_by_playstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_by_playstore.setSelected(true);
                ll_by_apk.setSelected(false);
                selectedMethod[0] = 1;
            }
        });
        ll_by_apk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_by_playstore.setSelected(false);
                ll_by_apk.setSelected(true);
                selectedMethod[0] = 2;
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (updateByListener != null) updateByListener.onCancel(dialog);
            }
        });
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedMethod[0] != -1) {
                    dialog.dismiss();
                    if (updateByListener != null)
                        updateByListener.onSelect(dialog, selectedMethod[0]);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.str_select_any_method), Toast.LENGTH_LONG).show();
                }
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * The keyboard is shown as soon as the field exists and hidden before either exit. An empty
     * URL sets an error and keeps the dialog open. The text is not trimmed, so a single space is
     * accepted and passed to onSubmit.
     */
    public static void showM3uEpgDialog(Context context, DialogHelper.M3uEpgListener m3uEpgListener) {
        UtilMethods.logDebug("m3uepg123_", "showM3uEpgDialog");
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_epg);

        EditText et_epg_url = dialog.findViewById(R.id.et_epg_url);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        UtilMethods.showKeyboard(context, et_epg_url);
        UtilMethods.logDebug("m3uepg123_", et_epg_url.getText().toString());
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilMethods.hideKeyboard(context, et_epg_url);
                dialog.dismiss();
                if (m3uEpgListener != null) m3uEpgListener.onCancel(dialog);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = et_epg_url.getText().toString();
                if (url.length() > 0) {
                    UtilMethods.hideKeyboard(context, et_epg_url);
                    if (m3uEpgListener != null) m3uEpgListener.onSubmit(dialog, url);
                    dialog.dismiss();
                } else et_epg_url.setError(context.getString(R.string.str_enter_epg_url));
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Non-cancelable. OK takes initial focus so a remote lands on it. Cancel only dismisses, and
     * only OK reaches the listener, through onOk with no dialog argument.
     */
    public static void showXstreamMultiDialog(Context mContext, String instruction, DialogHelper.XstreamMultiListener listener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_xstream_multi);
        dialog.setCancelable(false);

        TextView text_instruction = dialog.findViewById(R.id.text_instruction);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        btn_ok.requestFocus();
        text_instruction.setText(instruction);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onOk();
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    public static void showNoInternetDialog(Context mContext, String ins, DialogHelper.NoInternetListener noInternetListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_recording_no_internet_);

        TextView text_instruction = dialog.findViewById(R.id.text_instruction);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);

        text_instruction.setText(ins);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (noInternetListener != null) noInternetListener.onCancel(dialog);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (noInternetListener != null) noInternetListener.onOk(dialog);
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Together the three checks pick one window type per version. Below 23 the type is
        // TYPE_SYSTEM_ALERT, and from 23 to 25 it is TYPE_TOAST. From 26 up, TYPE_TOAST is set
        // first and then replaced by TYPE_APPLICATION_OVERLAY, because the later setType wins. The
        // overlay type needs the SYSTEM_ALERT_WINDOW permission.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            window.setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    /**
     * Puts the unreadable path into the write-access message. OK dismisses, then asks PluginUtils
     * to start the SD card access request, so context must be an Activity.
     */
    public static void showSdPermissionDialog(Context context, String path) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_sd_permission);

        TextView text_instruction = dialog.findViewById(R.id.text_instruction);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        text_instruction.setText(String.format(context.getString(R.string.dialog_ins_write_access_required_sd_card), path));


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PluginUtils.requestSdCardPermission((Activity) context);
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Both buttons dismiss first, then call confirmListener without a null check, so callers must
     * always pass a listener.
     */
    public static void showRefreshWarningDialog(Context mContext, String msg, DialogHelper.ConfirmListener confirmListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_refreshdatawarning);

        TextView txtLiveMsg = dialog.findViewById(R.id.text_msg);
        TextView btnNo = dialog.findViewById(R.id.btn_no);
        TextView btnYes = dialog.findViewById(R.id.btn_yes);

        txtLiveMsg.setText(msg);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                confirmListener.onNo(dialog);
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                confirmListener.onYes(dialog);
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Routes four buttons to the static helpers below. Clear cache closes the dialog and opens the
     * dashboard. Restart goes to the splash screen and closes the task. Cancel hides the keyboard
     * and calls onNo. Report calls onYes. The dialog is shown only while the host Activity is not
     * destroyed.
     */
    public static void showChannelReportDialog(Context mContext, DialogHelper.YesNoListener yesNoListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_channel_report_alert);
        TextView btn_clearcache = dialog.findViewById(R.id.btn_clearcache);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        TextView btn_restart_app = dialog.findViewById(R.id.btn_restart_app);
        TextView btn_report_channel = dialog.findViewById(R.id.btn_report_channel);

        btn_clearcache.setOnClickListener(view -> {
            dismissAndOpenDashboard(dialog, mContext, view);
        });

        btn_restart_app.setOnClickListener(view -> {
            exitToSplash(dialog, mContext, view);
        });

        btn_cancel.setOnClickListener(view -> {
            dismissAfterReport(mContext, btn_cancel, yesNoListener, dialog, view);
        });

        btn_report_channel.setOnClickListener(view -> {
            invokeYesNoAndDismiss(yesNoListener, dialog, view);
        });

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Activity ctx = (Activity) mContext;
        if (!ctx.isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Uses the delete layout with the caller's text. The listener runs before dismiss. If the host
     * Activity is already finishing, the method returns without showing anything.
     */
    public static void showConfirmDialog(Context mContext, String ins, DialogHelper.YesNoListener yesNoListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_delete_alert);

        TextView text_instruction = dialog.findViewById(R.id.text_instruction);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        text_instruction.setText(ins);


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesNoListener != null) yesNoListener.onNo(dialog);
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesNoListener != null) yesNoListener.onYes(dialog);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Activity ctx = (Activity) mContext;
        if (ctx.isFinishing()) return;
        dialog.show();
    }

    /**
     * Saves auto-boot as false or true before dismissing, then calls the same onResult for both
     * buttons. The listener can learn the choice only by reading the preference.
     */
    public static void showAutoBootDialog(Context mContext, DialogHelper.AutoBootListener autoBootListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);

        dialog.setContentView(R.layout.dialog_auto_boot);

        TextView txtLiveMsg = dialog.findViewById(R.id.text_exit);
        TextView btnYes = dialog.findViewById(R.id.btn_yes);
        TextView btnNo = dialog.findViewById(R.id.btn_no);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().getPrefManager().setAutoBoot(false);
                dialog.dismiss();
                if (autoBootListener != null) autoBootListener.onResult(dialog);
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().getPrefManager().setAutoBoot(true);
                dialog.dismiss();
                if (autoBootListener != null) autoBootListener.onResult(dialog);
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * If a provider name is stored, the No button becomes "change provider". Pressing it clears
     * the name and opens SplashActivity. Without a stored name, No only dismisses. Yes sets the
     * exit flag, dismisses, and calls finishAffinity, which finishes this activity and those below
     * it in the task that share its affinity.
     */
    public static void showExitDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog);

        dialog.setContentView(R.layout.dialog_exit);

        TextView txtLiveMsg = dialog.findViewById(R.id.text_exit);
        TextView btnYes = dialog.findViewById(R.id.btn_yes);
        TextView btnNo = dialog.findViewById(R.id.btn_no);

        // The provider name is read once when the dialog opens. The No handler uses this snapshot,
        // not a fresh read.
        String provider_name = MyApplication.getInstance().getPrefManager().getProviderName();
        if (provider_name != null) {
            btnNo.setText(context.getString(R.string.str_change_provider));
        }

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (provider_name != null) {
                    MyApplication.getInstance().getPrefManager().setProviderName(null);
                    Intent intent = new Intent(context, SplashActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().getPrefManager().setExitApp(true);
                dialog.dismiss();
                ((Activity) context).finishAffinity();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Reuses the exit layout with the caller's message. Both buttons dismiss first, then call onNo
     * or onYes.
     */
    public static void showExitConfirmDialog(Context mContext, String msg, DialogHelper.ConfirmListener listener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);

        dialog.setContentView(R.layout.dialog_exit);

        TextView txtLiveMsg = dialog.findViewById(R.id.text_exit);
        TextView btnYes = dialog.findViewById(R.id.btn_yes);
        TextView btnNo = dialog.findViewById(R.id.btn_no);

        txtLiveMsg.setText(msg);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) listener.onNo(dialog);
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) listener.onYes(dialog);
            }
        });

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Non-cancelable. Each button calls the listener before dismissing, with no dialog argument.
     */
    public static void showExitMultiscreenDialog(Context mContext, DialogHelper.MultiscreenListener multiscreenListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_exit_multiscreen);

        TextView btn_exit = dialog.findViewById(R.id.btn_exit);
        TextView btn_change_layout = dialog.findViewById(R.id.btn_change_layout);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (multiscreenListener != null) multiscreenListener.onExit();
                dialog.dismiss();
            }
        });
        btn_change_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (multiscreenListener != null) multiscreenListener.onChangeLayout();
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * The item text is formatted into the delete question. Cancel only dismisses, and OK calls
     * onConfirm before dismissing.
     */
    public static void showDeleteDialog(Context mContext, String msg, DialogHelper.OnDialogConfirmListener onDialogConfirmListener) {
        Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_delete_alert);

        TextView text_instruction = dialog.findViewById(R.id.text_instruction);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        text_instruction.setText(String.format(mContext.getString(R.string.are_you_sure_want_to_delete_s), msg));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDialogConfirmListener != null) onDialogConfirmListener.onConfirm(dialog);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Back is overridden without calling super, so it finishes the host Activity instead of
     * closing the dialog, and context must be an Activity. Each of the six layout images zooms
     * when focused. Tapping one reports FlowLayout.LAYOUT_1 to LAYOUT_6 and dismisses. The header
     * back icon also finishes the host.
     */
    public static void showMultiScreenDialog(Context context, DialogHelper.LayoutListener layoutListener) {
        final Dialog dialog = new Dialog(context, R.style.ThemeDialog) {
            @Override
            public void onBackPressed() {
                ((Activity) context).finish();

            }
        };
        dialog.setContentView(R.layout.dialog_xstream_multi_layout);
        dialog.setCancelable(false);
        ImageView type_1 = dialog.findViewById(R.id.type_1);
        ImageView type_2 = dialog.findViewById(R.id.type_2);
        ImageView type_3 = dialog.findViewById(R.id.type_3);
        ImageView type_4 = dialog.findViewById(R.id.type_4);
        ImageView type_5 = dialog.findViewById(R.id.type_5);
        ImageView type_6 = dialog.findViewById(R.id.type_6);
        ImageView back = dialog.findViewById(R.id.header_back_icon);

        attachFocusAnimation(type_1);
        attachFocusAnimation(type_2);
        attachFocusAnimation(type_3);
        attachFocusAnimation(type_4);
        attachFocusAnimation(type_5);
        attachFocusAnimation(type_6);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
                dialog.dismiss();
            }
        });

        // type_1 takes initial focus so remote navigation starts on the first layout, and its
        // focus listener zooms it.
        type_1.requestFocus();
        type_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutListener != null) layoutListener.onLayoutSelected(FlowLayout.LAYOUT_1);
                dialog.dismiss();
            }
        });
        type_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutListener != null) layoutListener.onLayoutSelected(FlowLayout.LAYOUT_2);
                dialog.dismiss();
            }
        });
        type_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutListener != null) layoutListener.onLayoutSelected(FlowLayout.LAYOUT_3);
                dialog.dismiss();
            }
        });
        type_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutListener != null) layoutListener.onLayoutSelected(FlowLayout.LAYOUT_4);
                dialog.dismiss();
            }
        });
        type_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutListener != null) layoutListener.onLayoutSelected(FlowLayout.LAYOUT_5);
                dialog.dismiss();
            }
        });
        type_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutListener != null) layoutListener.onLayoutSelected(FlowLayout.LAYOUT_6);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Starts from the storage roots and lets the user walk into folders. OK returns the folder
     * currently shown. The adapter goes into the static field because the click lambda is passed
     * to its own constructor, so the lambda reaches the adapter through getStorageAdapter rather
     * than a local variable.
     */
    public static void showStoragePickerDialog(Context mContext, String title, DialogHelper.StoragePickListener listener) {
        Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_storage);

        RecyclerView recycler_storage = dialog.findViewById(R.id.recycler_storage);
        TextView text_title = dialog.findViewById(R.id.text_title);
        TextView text_current_folder = dialog.findViewById(R.id.text_current_folder);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        // The root view starts with OK hidden, so a bare root cannot be picked. Only the branches
        // that open a folder make OK visible.
        String path = "/storage";

        text_title.setText(title);
        text_current_folder.setText(path);

        StorageScanner storageScanner = new StorageScanner(mContext);

        ArrayList<StorageScanner.StorageItem> items = storageScanner.getRootItems();

        btn_ok.setVisibility(GONE);
        storageAdapter = new StorageAdapter(mContext, items, ((holder, position) -> {
            StorageScanner.StorageItem model = items.get(position);
            // Tapping primary external storage lists its children (listChildren with false as its
            // second argument), updates the folder label and enables OK.
            if (model.getFilePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                Log.e(TAG, "onClick: if");

                String path1 = Environment.getExternalStorageDirectory().getAbsolutePath();
                text_current_folder.setText(path1);

                items.clear();
                ArrayList<StorageScanner.StorageItem> items1 = storageScanner.listChildren(path1, false);
                items.addAll(items1);

                if (CustomDialogs.getStorageAdapter() != null) {
                    CustomDialogs.getStorageAdapter().notifyDataSetChanged();
                }
                btn_ok.setVisibility(VISIBLE);
            } else if (model.getFilePath().equals("root")) {
                Log.e(TAG, "onClick: else if");
                btn_ok.setVisibility(GONE);

                String path1 = "/storage";
                text_current_folder.setText(path1);

                items.clear();
                ArrayList<StorageScanner.StorageItem> items1 = storageScanner.getRootItems();
                items.addAll(items1);

                if (CustomDialogs.getStorageAdapter() != null) {
                    CustomDialogs.getStorageAdapter().notifyDataSetChanged();
                }
            } else {
                Log.e(TAG, "onClick: else ");
                // Any other path needs either a stored tree URI that resolves to a document, or to
                // lie under primary external storage. A null stored URI keeps the permission flag
                // true.
                String externalUri = MyApplication.getInstance().getPrefManager().getExternalUri();
                UtilMethods.logDebug("per123_external_uri", String.valueOf(externalUri));
                // permission is still required unless the stored tree uri resolves to a document
                boolean storageFileManagerPermission = true;
                if (externalUri != null) {
                    DocumentFile document = DocumentFile.fromTreeUri(mContext, Uri.parse(externalUri));
                    UtilMethods.logDebug("per123_document", String.valueOf(document));
                    if (document != null) {
                        storageFileManagerPermission = false;
                    }
                }
                UtilMethods.logDebug("per123_", String.valueOf(storageFileManagerPermission));
                UtilMethods.logDebug("per123_model.getFile_path()", String.valueOf(model.getFilePath()));
                // A path outside primary storage with no usable tree URI opens the SD permission
                // dialog and leaves the list unchanged. A path that contains the primary storage
                // path opens directly, even without a tree URI.
                if (!model.getFilePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath()) && storageFileManagerPermission) {
                    UtilMethods.logDebug("per123_", "ifff");
                    showSdPermissionDialog(mContext, model.getFilePath());
                } else {
                    btn_ok.setVisibility(VISIBLE);

                    String path1 = model.getFilePath();
                    text_current_folder.setText(path1);

                    // The list is cleared and refilled in place, and then the adapter is notified.
                    items.clear();
                    ArrayList<StorageScanner.StorageItem> items1 = storageScanner.listChildren(path1, false);
                    items.addAll(items1);

                    if (CustomDialogs.getStorageAdapter() != null) {
                        CustomDialogs.getStorageAdapter().notifyDataSetChanged();
                    }
                }
            }
        }));
        recycler_storage.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_storage.setAdapter(storageAdapter);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes back the folder label's text, which is the last folder opened.
                if (listener != null) listener.onPick(text_current_folder.getText().toString());
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }


    /**
     * Builds a new default-themed dialog on every call and replaces loadingDialog, so
     * dismissLoadingDialog reaches only the newest one. The dialog cannot be cancelled by the
     * user, and its Lottie animation loops from the start until the dialog is dismissed.
     */
    public static void showLoadingDialog(Context mContext, String msg) {
        loadingDialog = new Dialog(mContext);
        loadingDialog.setContentView(R.layout.dialog_loading);
        LottieAnimationView write_lottie = loadingDialog.findViewById(R.id.lav_loading);
        write_lottie.setRepeatCount(LottieDrawable.INFINITE);
        write_lottie.setRepeatMode(LottieDrawable.RESTART);
        write_lottie.playAnimation();
        TextView txtloding = loadingDialog.findViewById(R.id.txt_loading);
        txtloding.setText(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Dismisses the current loading dialog if one was ever created. The field is not cleared
     * afterwards.
     */
    public static void dismissLoadingDialog() {
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Formats in the default time zone and locale using the shared dateFormat pattern. Example: a
     * moment at 14:05:59.900 comes out as that day's date followed by "14:05".
     */
    public static String formatDate(long milliSeconds) {
        DateFormat format = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return format.format(calendar.getTime());
    }

    // true when neither the given start nor the given end falls strictly inside (start_time, end_time)
    // and the given range does not cover the whole of [start_time, end_time]
    public static boolean isTimeSlotAvailable(long start_time, long end_time, long giventimestartMilli, long giventimeendMilli) {
        boolean startInside;
        boolean endInside;
        boolean encloses;
        try {
            Date endDate = new SimpleDateFormat(dateFormat).parse(formatDate(end_time));
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);
            endCalendar.add(Calendar.DATE, 1);
            Date startDate = new SimpleDateFormat(dateFormat).parse(formatDate(start_time));
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
            startCalendar.add(Calendar.DATE, 1);
            Date givenStartDate = new SimpleDateFormat(dateFormat).parse(formatDate(giventimestartMilli));
            Calendar givenStartCalendar = Calendar.getInstance();
            givenStartCalendar.setTime(givenStartDate);
            givenStartCalendar.add(Calendar.DATE, 1);
            Date givenEndDate = new SimpleDateFormat(dateFormat).parse(formatDate(giventimeendMilli));
            Calendar givenEndCalendar = Calendar.getInstance();
            givenEndCalendar.setTime(givenEndDate);
            givenEndCalendar.add(Calendar.DATE, 1);

            // Worked example with an existing slot from 10:00 to 11:00. A request from 10:30 to
            // 12:00 sets startInside, so the result is false. A request from 09:00 to 12:00 sets
            // encloses, so it is false. A request from 09:00 to 10:00 sets none of the flags, so
            // it is true.
            Date givenStart = givenStartCalendar.getTime();
            // The bounds are exclusive. A request starting exactly at the existing end time, or
            // ending exactly at its start, counts as available. A request that fully contains the
            // slot, or is identical to it, is reported as unavailable.
            startInside = givenStart.after(startCalendar.getTime()) && givenStart.before(endCalendar.getTime());
            Date givenEnd = givenEndCalendar.getTime();
            endInside = givenEnd.after(startCalendar.getTime()) && givenEnd.before(endCalendar.getTime());
            encloses = !givenStart.after(startCalendar.getTime()) && !givenEnd.before(endCalendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return !startInside && !endInside && !encloses;
    }

    /**
     * Cancel action of the channel report dialog: hides the keyboard, calls onNo if a listener
     * exists, then dismisses.
     */
    public static void dismissAfterReport(Context mContext, TextView btn_cancel, DialogHelper.YesNoListener yesNoListener, Dialog dialog, View view) {
        UtilMethods.hideKeyboard(mContext, btn_cancel);
        if (yesNoListener != null) yesNoListener.onNo(dialog);
        dialog.dismiss();
    }

    /**
     * Report action of the channel report dialog: calls onYes if a listener exists, then
     * dismisses.
     */
    public static void invokeYesNoAndDismiss(DialogHelper.YesNoListener yesNoListener, Dialog dialog, View view) {
        if (yesNoListener != null) yesNoListener.onYes(dialog);
        dialog.dismiss();
    }

    /**
     * Closes the dialog before asking DashboardTwelveFragment to open the dashboard for mContext.
     */
    public static void dismissAndOpenDashboard(Dialog dialog, Context mContext, View view) {
        dialog.dismiss();
        DashboardTwelveFragment.openDashboard(mContext);
    }

    /**
     * Starts SplashActivity, then finishAffinity closes the current activity and those below it
     * with the same affinity, so the app restarts from the splash screen. mContext must be an
     * Activity.
     */
    public static void exitToSplash(Dialog dialog, Context mContext, View view) {
        dialog.dismiss();
        Intent intent = new Intent(mContext, SplashActivity.class);
        mContext.startActivity(intent);
        ((Activity) mContext).finishAffinity();
    }

    /**
     * Yes/no restart prompt using the layout's default text. Each button calls its listener method
     * before dismissing.
     */
    public static void showRestartDialog(Context mContext, DialogHelper.YesNoListener yesNoListener) {
        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_restart);
        TextView text_exit = dialog.findViewById(R.id.text_exit);
        TextView btn_yes = dialog.findViewById(R.id.btn_yes);
        TextView btn_no = dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesNoListener != null) yesNoListener.onNo(dialog);
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesNoListener != null) yesNoListener.onYes(dialog);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Same as showRestartDialog, but the message is replaced by str.
     */
    public static void showRestartDialogWithText(Context mContext, DialogHelper.YesNoListener yesNoListener, String str) {

        final Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_restart);
        TextView text_exit = dialog.findViewById(R.id.text_exit);
        TextView btn_yes = dialog.findViewById(R.id.btn_yes);
        TextView btn_no = dialog.findViewById(R.id.btn_no);
        text_exit.setText(str);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesNoListener != null) yesNoListener.onNo(dialog);
                dialog.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesNoListener != null) yesNoListener.onYes(dialog);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Deletes the record with this id on BackgroundTask's worker and returns at once, with no
     * completion callback. It opens the database through the static context, so a recording dialog
     * must already have been shown in this process.
     */
    @SuppressLint("StaticFieldLeak")
    public static void deleteRecordInBackground(final long id) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... data) {

                AppDatabase recDb = AppDatabase.getInstance(CustomDialogs.getContext());
                recDb.deleteRecord(id);
                return null;
            }
        }.execute();
    }

    /**
     * Nothing is shown when mContext is null. Title and message are filled in, and both Watch and
     * Cancel only dismiss the dialog.
     */
    public static void showRewardedVideoDialog(Context mContext, String title, String msg, Object rewardedVideoAd) {
        if (mContext != null) {
            Dialog dialog = new Dialog(mContext, R.style.ThemeDialog);
            dialog.setContentView(R.layout.dialog_watch_rewarded_video);
            TextView text_reward = dialog.findViewById(R.id.text_reward);
            TextView text_header = dialog.findViewById(R.id.text_header);
            TextView btn_watch = dialog.findViewById(R.id.btn_watch);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

            text_reward.setText(msg);
            text_header.setText(title);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btn_watch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
        }
    }

    /**
     * Returns the adapter of the most recently opened storage picker, or null before any picker
     * has been opened.
     */
    public static StorageAdapter getStorageAdapter() {
        return storageAdapter;
    }

    /**
     * Returns the Context stored by the last recording dialog, or null if neither recording dialog
     * has run yet.
     */
    public static Context getContext() {
        return context;
    }
}
