/*
 * Runs the registration screen inside a CustomLoginActivity. Once the id, passcode and
 * confirmation pass validation, the id and passcode are posted to the registration URL from
 * remoteConfig. If that succeeds, the same pair is posted to the login URL, and that reply is
 * turned into an OnlineUserModel that is stored before MainActivity opens. The two callbacks
 * therefore run in sequence: loginCallback handles the registration reply and then starts the
 * request handled by registerCallback. Both read the userId and passcode captured at click time
 * and update the same progress bar and register button.
 */
package com.ixsalin.iptv.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class CustomRegisterFragment extends Fragment
        implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance; onCreate reads the same literal strings back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String param1;
    private String param2;
    private EditText userIdInput;
    private EditText passcodeInput;
    private EditText confirmPasscodeInput;
    private TextView loginButton;
    private TextView registerButton;
    private TextView skipButton;
    private ProgressBar progressBar;
    /**
     * Assigned in onCreate; it supplies remoteConfig, string resources and fragment switching, and
     * is finished when MainActivity opens.
     */
    private CustomLoginActivity loginActivity;
    /**
     * Copied from the inputs only after validation. Both callbacks build their form bodies from
     * these copies, so the follow-up login request sends exactly what was registered.
     */
    private String userId;
    private String passcode;
    /**
     * Replaced with a new model on each reply handled by registerCallback.
     */
    private OnlineUserModel onlineUser = null;

    /**
     * Static accessors that take the fragment explicitly so the anonymous callbacks can reach its
     * state.
     */
    public static String getPasscode(CustomRegisterFragment customRegisterFragment) {
        return customRegisterFragment.passcode;
    }

    public static String getUserId(CustomRegisterFragment customRegisterFragment) {
        return customRegisterFragment.userId;
    }

    public static OnlineUserModel getOnlineUser(CustomRegisterFragment customRegisterFragment) {
        return customRegisterFragment.onlineUser;
    }

    public static OnlineUserModel setOnlineUser(CustomRegisterFragment customRegisterFragment, OnlineUserModel onlineUserModel) {
        customRegisterFragment.onlineUser = onlineUserModel;
        return onlineUserModel;
    }

    /**
     * Called by registerCallback once the follow-up login succeeds.
     */
    public static void finishRegistration(CustomRegisterFragment customRegisterFragment, OnlineUserModel onlineUserModel) {
        customRegisterFragment.openMainActivity(onlineUserModel);
    }

    /**
     * Wires all three buttons to this fragment's onClick; this screen has no remember-me handling
     * and does not pre-fill anything.
     */
    private void bindViews(View view) {
        this.userIdInput = view.findViewById(R.id.et_register_userid);
        this.passcodeInput = view.findViewById(R.id.et_register_passcode);
        this.confirmPasscodeInput = view.findViewById(R.id.et_register_confirm_passcode);
        this.loginButton = view.findViewById(R.id.btn_register_login);
        this.registerButton = view.findViewById(R.id.btn_register_register);
        this.skipButton = view.findViewById(R.id.btn_register_skip);
        this.progressBar = view.findViewById(R.id.progress_register);
        this.loginButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
    }

    /**
     * Copies private access into remoteConfig and turns ads off for premium users only when ads
     * are currently on. Unlike the login screen's version it sets only the logged-in flag; the
     * skip path sets login-done itself before calling.
     */
    private void openMainActivity(OnlineUserModel onlineUserModel) {
        if (onlineUserModel != null) {
            if (onlineUserModel.isPrivateAccess()) {
                this.loginActivity.remoteConfig.setIs_private_access_on(true);
            } else {
                this.loginActivity.remoteConfig.setIs_private_access_on(false);
            }
            if (this.loginActivity.remoteConfig.isShowAds()) {
                if (onlineUserModel.isPremium()) {
                    this.loginActivity.remoteConfig.setShowAds(false);
                } else {
                    this.loginActivity.remoteConfig.setShowAds(true);
                }
            }
        }
        MyApplication.getInstance().getPrefManager().setLoggedIn(true);
        startActivity(new Intent(this.loginActivity, MainActivity.class));
        this.loginActivity.finish();
    }

    /**
     * Asks the host activity to swap in its fragment 1.
     */
    private void navigateToLogin() {
        this.loginActivity.showFragment(1);
    }

    /**
     * Checks in order and stops at the first failure: empty id, empty passcode, id with a space,
     * passcode with a space, passcode that is not an int, empty confirmation, confirmation that
     * does not match.
     */
    private boolean validateInput() {
        CustomLoginActivity custom_activity;
        int validText = 1;
        if (this.userIdInput.getText().toString().length() <= 0) {
            this.userIdInput.setError(this.loginActivity.getString(R.string.login_enter_user_id));
            return false;
        } else if (this.passcodeInput.getText().toString().length() <= 0) {
            this.passcodeInput.setError(this.loginActivity.getString(R.string.login_enter_password));
            return false;
        } else if (this.userIdInput.getText().toString().contains(" ")) {
            this.userIdInput.setError(this.loginActivity.getString(R.string.login_enter_user_namevalid));
            return false;
        } else if (!this.passcodeInput.getText().toString().contains(" ")) {
            String pass = this.passcodeInput.getText().toString();
            // Accepts any value Integer.parseInt accepts, so "0042" passes and "4.2" or
            // "12345678901" (too large for an int) are rejected with a toast.
            try {
                Integer.parseInt(pass);
            } catch (NumberFormatException e) {
                custom_activity = this.loginActivity;
                // validText is 1, the value of Toast.LENGTH_LONG.
                Toast.makeText(custom_activity, custom_activity.getString(R.string.str_error_password_4_digit), validText).show();
                return false;
            }
            if (this.confirmPasscodeInput.getText().toString().length() <= 0) {
                this.confirmPasscodeInput.setError(this.loginActivity.getString(R.string.login_enter_confirm_password));
                return false;
            } else if (this.passcodeInput.getText().toString().equalsIgnoreCase(this.confirmPasscodeInput.getText().toString())) {
                return true;
            } else {
                CustomLoginActivity custom_activity2 = this.loginActivity;
                Toast.makeText(custom_activity2, custom_activity2.getString(R.string.login_confirm_password_same), validText).show();
                return false;
            }
        } else {
            this.passcodeInput.setError(this.loginActivity.getString(R.string.login_enter_pass_valid));
            return false;
        }
    }

    /**
     * The factory stores both arguments so onCreate can read them back after the fragment is
     * recreated.
     */
    public static CustomRegisterFragment newInstance(String str, String str2) {
        CustomRegisterFragment registerFragment = new CustomRegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, str);
        bundle.putString(ARG_PARAM2, str2);
        registerFragment.setArguments(bundle);
        return registerFragment;
    }

    public static ProgressBar getProgressBar(CustomRegisterFragment customRegisterFragment) {
        return customRegisterFragment.progressBar;
    }

    public static TextView getRegisterButton(CustomRegisterFragment customRegisterFragment) {
        return customRegisterFragment.registerButton;
    }

    public static CustomLoginActivity getLoginActivity(CustomRegisterFragment customRegisterFragment) {
        return customRegisterFragment.loginActivity;
    }

    /**
     * Lets loginCallback start the follow-up login request with the other callback.
     */
    public static HttpCallback getRegisterCallback(CustomRegisterFragment customRegisterFragment) {
        return customRegisterFragment.registerCallback;
    }

    /**
     * Handles the reply to the registration request, not to a login; it only reads error and
     * status. The same object is reused across attempts, and each field is overwritten only when
     * its key is present.
     */
    private HttpCallback loginCallback = new HttpCallback() {
        public boolean error;
        public String status;

        @Override
        public void onStart() {
            CustomRegisterFragment.getProgressBar(CustomRegisterFragment.this).setVisibility(View.VISIBLE);
            // The button is hidden so registration cannot be submitted twice while a request is in
            // flight.
            CustomRegisterFragment.getRegisterButton(CustomRegisterFragment.this).setVisibility(View.GONE);
            CustomRegisterFragment.getProgressBar(CustomRegisterFragment.this).requestFocus();
        }

        @Override
        public void onError(String str, int i) {
            Toast.makeText(CustomRegisterFragment.getLoginActivity(CustomRegisterFragment.this), str, Toast.LENGTH_LONG).show();
            CustomRegisterFragment.getProgressBar(CustomRegisterFragment.this).setVisibility(View.GONE);
            CustomRegisterFragment.getRegisterButton(CustomRegisterFragment.this).setVisibility(View.VISIBLE);
        }

        @Override
        public RequestBody getRequestBody() {
            // Sends the values captured at click time as the form fields userid and pwd, the same
            // names the login request uses.
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userid", CustomRegisterFragment.this.userId)
                    .addFormDataPart("pwd", CustomRegisterFragment.this.passcode)
                    .build();
        }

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
            } catch (JSONException jSONException) {
                // Invalid JSON or a field of the wrong type counts as a failed registration.
                this.error = true;
                jSONException.printStackTrace();
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {
        }

        @Override
        public void onSuccess() {
            // The UI is restored before the follow-up request starts; registerCallback.onStart
            // hides the button again.
            CustomRegisterFragment.getProgressBar(CustomRegisterFragment.this).setVisibility(View.GONE);
            CustomRegisterFragment.getRegisterButton(CustomRegisterFragment.this).setVisibility(View.VISIBLE);
            if (!this.error) {
                // Registration succeeded: log in right away with the same credentials
                new HttpRequest(CustomRegisterFragment.getLoginActivity(CustomRegisterFragment.this), HttpRequest.POST, CustomRegisterFragment.getLoginActivity(CustomRegisterFragment.this).remoteConfig.onlineLogin, null, CustomRegisterFragment.getRegisterCallback(CustomRegisterFragment.this)).execute();
            } else {
                Toast.makeText(CustomRegisterFragment.getLoginActivity(CustomRegisterFragment.this), this.status, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Handles the reply to the follow-up login request and decides whether to leave for
     * MainActivity.
     */
    private HttpCallback registerCallback = new HttpCallback() {
        public boolean error;
        public String status;

        @Override
        public void onStart() {
            CustomRegisterFragment.getProgressBar(CustomRegisterFragment.this).setVisibility(View.VISIBLE);
            CustomRegisterFragment.getRegisterButton(CustomRegisterFragment.this).setVisibility(View.GONE);
            CustomRegisterFragment.getProgressBar(CustomRegisterFragment.this).requestFocus();
        }

        @Override
        public void onError(String str, int i) {
            Toast.makeText(CustomRegisterFragment.getLoginActivity(CustomRegisterFragment.this), str, Toast.LENGTH_LONG).show();
            CustomRegisterFragment.getProgressBar(CustomRegisterFragment.this).setVisibility(View.GONE);
            CustomRegisterFragment.getRegisterButton(CustomRegisterFragment.this).setVisibility(View.VISIBLE);
        }

        @Override
        public RequestBody getRequestBody() {
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userid", CustomRegisterFragment.getUserId(CustomRegisterFragment.this))
                    .addFormDataPart("pwd", CustomRegisterFragment.getPasscode(CustomRegisterFragment.this))
                    .build();
        }

        // Always builds and stores a new OnlineUserModel after reading error and status, without
        // checking http_code or the error flag. private_access and premuim are set true only when
        // they equal 1.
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
                CustomRegisterFragment registerFragment = CustomRegisterFragment.this;
                CustomRegisterFragment.setOnlineUser(registerFragment, new OnlineUserModel());
                if (jSONObject.has("private_access")) {
                    if (jSONObject.getInt("private_access") == 1) {
                        CustomRegisterFragment.getOnlineUser(CustomRegisterFragment.this).setPrivateAccess(true);
                    } else {
                        CustomRegisterFragment.getOnlineUser(CustomRegisterFragment.this).setPrivateAccess(false);
                    }
                }
                if (jSONObject.has("premuim")) {
                    if (jSONObject.getInt("premuim") == 1) {
                        CustomRegisterFragment.getOnlineUser(CustomRegisterFragment.this).setPremium(true);
                    } else {
                        CustomRegisterFragment.getOnlineUser(CustomRegisterFragment.this).setPremium(false);
                    }
                }
                CustomRegisterFragment.getOnlineUser(CustomRegisterFragment.this).setUserId(CustomRegisterFragment.this.userId);
                MyApplication.getInstance().getPrefManager().setOnlineUser(CustomRegisterFragment.getOnlineUser(CustomRegisterFragment.this));
            } catch (JSONException jSONException) {
                // If parsing stops partway, the model may already be assigned in memory but is not
                // stored, and onSuccess shows the status text instead of continuing.
                this.error = true;
                jSONException.printStackTrace();
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {
        }

        // On success the screen is left without restoring the progress bar or button, because the
        // activity finishes. On failure the button is shown and focused, and the server's status
        // text is shown in a toast.
        @Override
        public void onSuccess() {
            if (!this.error) {
                CustomRegisterFragment registerFragment = CustomRegisterFragment.this;
                CustomRegisterFragment.finishRegistration(registerFragment, CustomRegisterFragment.getOnlineUser(registerFragment));
                return;
            }
            CustomRegisterFragment.getProgressBar(CustomRegisterFragment.this).setVisibility(View.GONE);
            CustomRegisterFragment.getRegisterButton(CustomRegisterFragment.this).setVisibility(View.VISIBLE);
            CustomRegisterFragment.getRegisterButton(CustomRegisterFragment.this).requestFocus();
            Toast.makeText(CustomRegisterFragment.getLoginActivity(CustomRegisterFragment.this), this.status, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Switches to the login fragment, starts registration after validation, or skips by marking
     * login done and opening MainActivity with no user.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register_login:
                navigateToLogin();
                return;
            case R.id.btn_register_register:
                if (validateInput()) {
                    this.userId = this.userIdInput.getText().toString();
                    this.passcode = this.passcodeInput.getText().toString();
                    UtilMethods.logDebug("fetch1231_status", String.valueOf(this.loginActivity.remoteConfig.onlineRegister));
                    // The reply goes to loginCallback, whose onSuccess then starts the login
                    // request.
                    new HttpRequest(this.loginActivity, HttpRequest.POST, this.loginActivity.remoteConfig.onlineRegister, null, this.loginCallback).execute();
                    return;
                }
                return;
            case R.id.btn_register_skip:
                MyApplication.getInstance().getPrefManager().setLoginDone(true);
                openMainActivity(null);
                return;
            default:
                return;
        }
    }

    /**
     * The host must be a CustomLoginActivity or the cast throws. Unlike the login screen, this
     * fragment does not try to restore a session.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.loginActivity = (CustomLoginActivity) getActivity();
        if (getArguments() != null) {
            this.param1 = getArguments().getString("param1");
            this.param2 = getArguments().getString("param2");
        }
    }

    /**
     * Inflates the registration layout and passes it to bindViews to find its widgets.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_custom_register, viewGroup, false);
        bindViews(inflate);
        return inflate;
    }
}
