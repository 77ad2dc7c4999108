/*
 * Runs the login screen inside a CustomLoginActivity: it may skip the screen entirely by restoring
 * a saved session, or it checks the typed user id and numeric passcode and posts them as a
 * multipart form to the login URL from the activity's remoteConfig. The loginCallback parses the
 * JSON reply into a fresh OnlineUserModel and, if there is no error, saves or clears the
 * remembered credentials and opens MainActivity. The view fields, the userId/passcode pair and
 * onlineUser are shared between the click handler and that callback. The static accessors let the
 * anonymous callbacks reach this instance's state.
 */
package com.ixsalin.iptv.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.ixsalin.iptv.android.MainActivity;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.watch.it.purple.R;

import lib.net.callback.HttpCallback;
import lib.net.request.HttpRequest;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import org.jetbrains.annotations.Nullable;

public class CustomLoginFragment extends Fragment
        implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance; onCreate reads them back using the same literal strings.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "CustomLoginFragment";
    private String param1;
    private String param2;
    private EditText userIdInput;
    private EditText passcodeInput;
    private TextView loginButton;
    private TextView registerButton;
    private TextView skipButton;
    private ProgressBar progressBar;
    /**
     * Set in onCreate before restoreSession runs, because openMainActivity needs it for
     * remoteConfig, string lookups and finish().
     */
    private CustomLoginActivity loginActivity;
    /**
     * userId and passcode are copied from the inputs only after validateInput passes, and
     * getRequestBody reads these copies rather than the live EditTexts.
     */
    private String userId;
    private String passcode;
    private AppCompatCheckBox rememberCheckBox;
    private TextView rememberText;

    /**
     * Its selected state, together with rememberMe, decides in onSuccess whether the credentials
     * are saved.
     */
    public LinearLayout sfLinear;
    /**
     * Stays null until a login response arrives; the skip button passes null to openMainActivity
     * instead.
     */
    private OnlineUserModel onlineUser = null;
    /**
     * The default is always overwritten in bindViews, which bases it on whether a username is
     * already saved.
     */
    private boolean rememberMe = true;

    /**
     * Static accessors that take the fragment explicitly; the anonymous HttpCallback uses them to
     * reach this instance's views and state.
     */
    public static ProgressBar getProgressBar(CustomLoginFragment customLoginFragment) {
        return customLoginFragment.progressBar;
    }

    public static TextView getLoginButton(CustomLoginFragment customLoginFragment) {
        return customLoginFragment.loginButton;
    }

    public static EditText getUserIdInput(CustomLoginFragment customLoginFragment) {
        return customLoginFragment.userIdInput;
    }

    public static EditText getPasscodeInput(CustomLoginFragment customLoginFragment) {
        return customLoginFragment.passcodeInput;
    }

    public static OnlineUserModel getOnlineUser(CustomLoginFragment customLoginFragment) {
        return customLoginFragment.onlineUser;
    }

    public static OnlineUserModel setOnlineUser(CustomLoginFragment customLoginFragment, OnlineUserModel onlineUserModel) {
        customLoginFragment.onlineUser = onlineUserModel;
        return onlineUserModel;
    }

    public static void launchMain(CustomLoginFragment customLoginFragment, OnlineUserModel onlineUserModel) {
        customLoginFragment.openMainActivity(onlineUserModel);
    }

    public static CustomLoginActivity getLoginActivity(CustomLoginFragment customLoginFragment) {
        return customLoginFragment.loginActivity;
    }

    public static String getUserId(CustomLoginFragment customLoginFragment) {
        return customLoginFragment.userId;
    }

    private void reset() {

    }

    public static boolean isRememberMe(CustomLoginFragment customLoginFragment) {
        return customLoginFragment.rememberMe;
    }

    public static boolean setRememberMe(CustomLoginFragment customLoginFragment, boolean z) {
        customLoginFragment.rememberMe = z;
        return z;
    }

    public static AppCompatCheckBox getRememberCheckBox(CustomLoginFragment customLoginFragment) {
        return customLoginFragment.rememberCheckBox;
    }

    public static String getPasscode(CustomLoginFragment customLoginFragment) {
        return customLoginFragment.passcode;
    }

    /**
     * Looks up every view, pre-fills the saved credentials, wires the click listeners and sets the
     * remember toggle's starting state.
     */
    private void bindViews(View view) {
        this.userIdInput = view.findViewById(R.id.et_login_userid);
        this.passcodeInput = view.findViewById(R.id.et_login_passcode);
        this.rememberText = view.findViewById(R.id.txt_remember);
        this.loginButton = view.findViewById(R.id.btn_login_login);
        this.registerButton = view.findViewById(R.id.btn_login_register);
        this.skipButton = view.findViewById(R.id.btn_login_skip);
        this.progressBar = view.findViewById(R.id.progress_login);
        this.rememberCheckBox = view.findViewById(R.id.cb_rememberme);
        this.userIdInput.setText(MyApplication.getInstance().getPrefManager().getSavedUsername());
        this.passcodeInput.setText(MyApplication.getInstance().getPrefManager().getSavedPassword());
        // Tapping the label flips rememberMe and the checkbox but leaves sfLinear's selection
        // unchanged; onSuccess needs both to be on before it saves credentials.
        this.rememberText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CustomLoginFragment.setRememberMe(CustomLoginFragment.this, !CustomLoginFragment.this.rememberMe);
                CustomLoginFragment.this.getRememberCheckBox(CustomLoginFragment.this).setChecked(CustomLoginFragment.this.rememberMe);
            }
        });
        this.loginButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
        this.sfLinear = view.findViewById(R.id.sf_linear);
        // Tapping the row inverts its selection and copies the new value into rememberMe, so after
        // this tap the two agree.
        this.sfLinear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean is_selected;
                if (CustomLoginFragment.this.sfLinear.isSelected()) {
                    is_selected = false;
                } else {
                    is_selected = true;
                }
                CustomLoginFragment.this.sfLinear.setSelected(is_selected);
                CustomLoginFragment.setRememberMe(CustomLoginFragment.this, is_selected);
            }
        });
        // A non-empty saved username means credentials were remembered last time, so the toggle
        // starts on; otherwise both the row and rememberMe start off.
        if (!MyApplication.getInstance().getPrefManager().getSavedUsername().equals("")) {
            this.sfLinear.setSelected(true);
            this.rememberMe = true;
            return;
        }
        this.sfLinear.setSelected(false);
        this.rememberMe = false;
    }

    /**
     * Goes straight to MainActivity when login was already completed, even if no user is stored,
     * in which case null is passed. Otherwise it goes there only when a stored user has a
     * non-empty user id, and it returns silently in every other case.
     */
    private void restoreSession() {
        OnlineUserModel onlineUserModel = MyApplication.getInstance().getPrefManager().getOnlineUser();
        if (!MyApplication.getInstance().getPrefManager().isLoginDone()) {
            if (onlineUserModel == null) {
                return;
            }
            UtilMethods.logDebug("login123_iffff", String.valueOf(onlineUserModel));
            if (onlineUserModel.getUserId() == null || onlineUserModel.getUserId().equalsIgnoreCase("")) {
                return;
            }
        } else {
            UtilMethods.logDebug("login123_iffff", "else iffff");
        }
        openMainActivity(onlineUserModel);
    }

    /**
     * Copies the user's access flags into the shared remoteConfig, marks login as done and
     * replaces this screen with MainActivity; a null user (the skip path) leaves remoteConfig
     * untouched.
     */
    private void openMainActivity(OnlineUserModel onlineUserModel) {
        if (onlineUserModel != null) {
            if (onlineUserModel.isPrivateAccess()) {
                this.loginActivity.remoteConfig.setIs_private_access_on(true);
            } else {
                this.loginActivity.remoteConfig.setIs_private_access_on(false);
            }
            // Ads are only ever switched off here, for a premium user, and only when they were on;
            // if remoteConfig already has ads off, they stay off for everyone.
            if (this.loginActivity.remoteConfig.isShowAds()) {
                if (onlineUserModel.isPremium()) {
                    this.loginActivity.remoteConfig.setShowAds(false);
                } else {
                    this.loginActivity.remoteConfig.setShowAds(true);
                }
            }
        }
        // Both flags are set, so on the next launch restoreSession finds isLoginDone true and
        // skips this screen.
        MyApplication.getInstance().getPrefManager().setLoggedIn(true);
        MyApplication.getInstance().getPrefManager().setLoginDone(true);
        startActivity(new Intent(this.loginActivity, MainActivity.class));
        // Finishing the host activity removes the login screen from the back stack, so Back from
        // MainActivity does not return here.
        this.loginActivity.finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty id, id with a space,
     * passcode with a space, empty passcode, then a passcode that is not an integer. Field
     * problems are shown with setError and the number problem with a toast.
     */
    private boolean validateInput() {
        CustomLoginActivity custom_activity;
        int validText = 1;
        if (this.userIdInput.getText().toString().length() <= 0) {
            this.userIdInput.setError(this.loginActivity.getString(R.string.login_enter_user_id));
            return false;
        } else if (this.userIdInput.getText().toString().contains(" ")) {
            this.userIdInput.setError(this.loginActivity.getString(R.string.login_enter_user_namevalid));
            return false;
        } else if (!this.passcodeInput.getText().toString().contains(" ")) {
            String pass = this.passcodeInput.getText().toString();
            if (this.passcodeInput.getText().toString().length() <= 0) {
                this.passcodeInput.setError(this.loginActivity.getString(R.string.login_enter_password));
                return false;
            }
            // The passcode only has to parse as an int, not have a set length: "1234" and "-5"
            // pass, while "12a" and "99999999999" (larger than Integer.MAX_VALUE) throw and are
            // rejected.
            try {
                Integer.parseInt(pass);
                return true;
            } catch (NumberFormatException e) {
                custom_activity = this.loginActivity;
                // validText is 1, the value of Toast.LENGTH_LONG.
                Toast.makeText(custom_activity, custom_activity.getString(R.string.str_error_password_4_digit), validText).show();
                return false;
            }
        } else {
            this.passcodeInput.setError(this.loginActivity.getString(R.string.login_enter_pass_valid));
            return false;
        }
    }

    /**
     * The factory stores both arguments in the Bundle so that onCreate can read them back after
     * the fragment is recreated.
     */
    public static CustomLoginFragment newInstance(String str, String str2) {
        CustomLoginFragment loginFragment = new CustomLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, str);
        bundle.putString(ARG_PARAM2, str2);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    /**
     * Handles the three buttons wired in bindViews. Login posts the captured credentials, register
     * asks the host to show its fragment 2, and skip opens MainActivity with no user.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login_login:
                if (validateInput()) {
                    this.userId = this.userIdInput.getText().toString();
                    this.passcode = this.passcodeInput.getText().toString();
                    UtilMethods.logDebug("fetch1231_status", String.valueOf(this.loginActivity.remoteConfig.onlineLogin));
                    // The callback supplies the form body and handles the reply; no extra headers
                    // are sent because getHeaders returns null.
                    new HttpRequest(this.loginActivity, HttpRequest.POST, this.loginActivity.remoteConfig.onlineLogin, null, this.loginCallback).execute();
                    return;
                }
                return;
            case R.id.btn_login_register:
                this.loginActivity.showFragment(2);
                return;
            case R.id.btn_login_skip:
                openMainActivity(null);
                return;
            default:
                return;
        }
    }

    /**
     * One callback object is reused for every login attempt, and error and status are overwritten
     * only when the reply contains those keys, so a reply without them leaves the previous
     * attempt's values in place.
     */
    private HttpCallback loginCallback = new HttpCallback() {
        public boolean error;
        public String status;

        @Override
        public void onStart() {
            // The button is hidden while the request runs so it cannot be pressed again; onError
            // and onSuccess make it visible again.
            CustomLoginFragment.getProgressBar(CustomLoginFragment.this).setVisibility(View.VISIBLE);
            CustomLoginFragment.getLoginButton(CustomLoginFragment.this).setVisibility(View.GONE);
            CustomLoginFragment.getProgressBar(CustomLoginFragment.this).requestFocus();
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getRequestBody() {
            // Sends the values captured at click time as form fields named userid and pwd.
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userid", CustomLoginFragment.this.userId)
                    .addFormDataPart("pwd", CustomLoginFragment.this.passcode)
                    .build();
        }

        @Override
        public void onError(String str, int i) {
            Toast.makeText(CustomLoginFragment.this.getLoginActivity(CustomLoginFragment.this), str, Toast.LENGTH_LONG).show();
            CustomLoginFragment.getProgressBar(CustomLoginFragment.this).setVisibility(View.GONE);
            CustomLoginFragment.getLoginButton(CustomLoginFragment.this).setVisibility(View.VISIBLE);
        }

        // Builds a new OnlineUserModel on every reply. private_access and premuim set the two
        // flags when they equal 1 and clear them for any other number; if a key is missing, its
        // flag keeps the model's default.
        @Override
        public void onResponse(String str) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.has("error")) {
                    this.error = jSONObject.getBoolean("error");
                }
                if (jSONObject.has("status")) {
                    this.status = jSONObject.getString("status");
                }
                CustomLoginFragment loginFragment = CustomLoginFragment.this;
                CustomLoginFragment.setOnlineUser(loginFragment, new OnlineUserModel());
                if (jSONObject.has("private_access")) {
                    if (jSONObject.getInt("private_access") == 1) {
                        CustomLoginFragment.getOnlineUser(CustomLoginFragment.this).setPrivateAccess(true);
                    } else {
                        CustomLoginFragment.getOnlineUser(CustomLoginFragment.this).setPrivateAccess(false);
                    }
                }
                if (jSONObject.has("premuim")) {
                    if (jSONObject.getInt("premuim") == 1) {
                        CustomLoginFragment.getOnlineUser(CustomLoginFragment.this).setPremium(true);
                    } else {
                        CustomLoginFragment.getOnlineUser(CustomLoginFragment.this).setPremium(false);
                    }
                }
                CustomLoginFragment.getOnlineUser(CustomLoginFragment.this).setUserId(CustomLoginFragment.this.userId);
                // The user is stored in preferences only when http_code is the string "200" (any
                // case); otherwise it stays only in memory and restoreSession will not find it
                // later.
                if (jSONObject.has("http_code")) {
                    if (jSONObject.getString("http_code").equalsIgnoreCase("200")) {
                        MyApplication.getInstance().getPrefManager().setOnlineUser(CustomLoginFragment.getOnlineUser(CustomLoginFragment.this));
                    }
                }
            } catch (JSONException jSONException) {
                // A reply that is not valid JSON, or has a field of the wrong type, is treated as
                // a failed login. Fields parsed before the failing one stay set.
                this.error = true;
                jSONException.printStackTrace();
            }
        }

        // Acts on the error flag that onResponse set. On success it first saves or clears the
        // remembered credentials and then opens MainActivity; on failure it shows the server's
        // status text.
        @Override
        public void onSuccess() {
            CustomLoginFragment.getProgressBar(CustomLoginFragment.this).setVisibility(View.GONE);
            CustomLoginFragment.getLoginButton(CustomLoginFragment.this).setVisibility(View.VISIBLE);
            if (!this.error) {
                // Credentials are saved only if both the row is selected and rememberMe is true;
                // otherwise both saved values are set to empty strings. The saved values are the
                // trimmed input text, not the userId and passcode fields.
                if (!CustomLoginFragment.this.sfLinear.isSelected() || !CustomLoginFragment.isRememberMe(CustomLoginFragment.this)) {
                    MyApplication.getInstance().getPrefManager().setSavedUsername("");
                    MyApplication.getInstance().getPrefManager().setSavedPassword("");
                } else {
                    MyApplication.getInstance().getPrefManager().setSavedUsername(CustomLoginFragment.getUserIdInput(CustomLoginFragment.this).getText().toString().trim());
                    MyApplication.getInstance().getPrefManager().setSavedPassword(CustomLoginFragment.getPasscodeInput(CustomLoginFragment.this).getText().toString().trim());
                }
                CustomLoginFragment loginFragment = CustomLoginFragment.this;
                // Passes the model built in onResponse, so its flags reach remoteConfig even when
                // it was not persisted.
                CustomLoginFragment.launchMain(loginFragment, CustomLoginFragment.getOnlineUser(loginFragment));
                return;
            }
            Toast.makeText(CustomLoginFragment.getLoginActivity(CustomLoginFragment.this), this.status, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The host activity must be a CustomLoginActivity or the cast throws. restoreSession may start
     * MainActivity and finish the host before any view is created.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.loginActivity = (CustomLoginActivity) getActivity();
        restoreSession();
        if (getArguments() != null) {
            this.param1 = getArguments().getString("param1");
            this.param2 = getArguments().getString("param2");
        }
    }

    /**
     * Inflates the login layout and hands it to bindViews, which needs the inflated view to look
     * up its widgets.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_custom_login, viewGroup, false);
        bindViews(inflate);
        return inflate;
    }
}
