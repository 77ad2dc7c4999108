/*
 * Holds only callback interfaces, with no state or logic of its own. Most methods take the Dialog,
 * so the receiver has it at hand, for example to dismiss it after acting on the choice.
 * XstreamMultiListener, MultiscreenListener, LayoutListener and StoragePickListener pass no
 * Dialog, so whoever shows those dialogs has to close them.
 */
package io.nn.lpop;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The listeners of CustomDialogs' dialogs: each hands the caller the user's choice.
 */
public class DialogHelper {
    public interface SortByListener { void onSort(Dialog dialog, int sortType); }
    /**
     * onSubmit passes the code exactly as the user typed it, and onClose reports leaving without a
     * code.
     */
    public interface SmartTvCodeListener { void onClose(Dialog dialog); void onSubmit(Dialog dialog, String code); }
    /**
     * onStart hands over the dialog's ProgressBar and TextView, so the receiver updates the
     * progress and message itself while its work runs.
     */
    public interface ProgressListener { void onStart(Dialog dialog, ProgressBar progressBar, TextView textView); void onCancel(Dialog dialog); }
    public interface YesNoListener { void onYes(Dialog dialog); void onNo(Dialog dialog); }
    public interface DeclinePermissionListener { void onYes(Dialog dialog); void onNo(Dialog dialog); }
    public interface PasscodeListener { void onSuccess(Dialog dialog); void onCancel(Dialog dialog); }
    public interface AskPermissionListener { void onAllowed(Dialog dialog); void onDenied(Dialog dialog); }
    public interface DeviceTypeListener { void onConfirm(Dialog dialog); }
    public interface VersionListener { void onRemindMe(Dialog dialog); void onUpdate(Dialog dialog); }
    public interface UpdateByListener { void onSelect(Dialog dialog, int method); void onCancel(Dialog dialog); }
    public interface M3uEpgListener { void onSubmit(Dialog dialog, String url); void onCancel(Dialog dialog); }
    public interface XstreamMultiListener { void onOk(); }
    public interface NoInternetListener { void onOk(Dialog dialog); void onCancel(Dialog dialog); }
    public interface ConfirmListener { void onYes(Dialog dialog); void onNo(Dialog dialog); }
    public interface AutoBootListener { void onResult(Dialog dialog); }
    public interface MultiscreenListener { void onExit(); void onChangeLayout(); }
    public interface OnDialogConfirmListener { void onConfirm(Dialog dialog); }
    public interface LayoutListener { void onLayoutSelected(int layout); }
    /**
     * PluginUtils.pickDirectory uses this to save the picked path as the recording path and to
     * show it in the field.
     */
    public interface StoragePickListener { void onPick(String path); }
}
