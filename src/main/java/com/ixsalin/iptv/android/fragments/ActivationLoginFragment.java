/*
 * Logs in with an activation code, either typed by the user or saved from an earlier login, by
 * posting it as a form field to the remote config's online-login URL. The parsed ModelServerinfo
 * then decides how the live TV source is set up. An Xtream source needs a second POST of its
 * credentials to player_api.php, while m3u and other sources go straight to creating or reusing a
 * stored profile. goNext then opens the sub-profile, dashboard or fetch screen. Background tasks
 * and HTTP callbacks share selectedConnection, serverInfo, the live TV flags and the URL and
 * credential fields, so each step relies on the one before having set them.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.activities.SubProfileActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.models.mode_code.ModelServerinfo;
import com.watch.it.purple.R;

import androidx.annotation.NonNull;

import lib.net.callback.HttpCallback;
import lib.net.config.RemoteConfigFetcher;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import org.jetbrains.annotations.Nullable;

/**
 * Registered as the login button's click listener in initUI; onClick reacts only to
 * R.id.btn_login, so any other view needs its own listener.
 */
public class ActivationLoginFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ActivationLoginFragment";
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private final static String ARG_PARAM1 = "param1";
    private final static String ARG_PARAM2 = "param2";
    public TextView rememberText;
    public LinearLayout saveFormLayout;
    private CustomLoginActivity loginActivity;
    /**
     * Holds the activation code; initUI prefills it with the remembered code, and a request error
     * clears it.
     */
    private EditText codeInput;
    private TextView loginButton;
    /**
     * loginProgress replaces the login button while a request runs, while mainProgress replaces
     * the whole form through setMainDataVisible.
     */
    private ProgressBar loginProgress, mainProgress;
    private LinearLayout mainDataLayout;

    private ImageView appLogo;
    private String mParam1;
    private String mParam2;
    private RemoteConfigModel remoteConfig;
    private AsyncTask<Void, Void, Integer> asyncTask;

    /**
     * Profile the login continues with. When it is still null at the end of login,
     * proceedAfterLogin or the portal callback inserts a new profile and uses that one.
     */
    private ConnectionInfoModel selectedConnection;
    /**
     * Login endpoint from the remote config, replaced by its resolved form in onClick; the m3u and
     * fallback branches of proceedAfterLogin later overwrite it with the live TV URL.
     */
    private String onlineLoginUrl;
    /**
     * Value sent as the "code" form field; taken from the input on click, or from the stored token
     * during auto-login.
     */
    private String activationCode;
    /**
     * Stays -1 until a login response carries a user_info exp_date; addPlaylistToLocalDatabase
     * copies it into each new profile.
     */
    private long expireDate = -1;
    /**
     * These flags pick the branch in proceedAfterLogin, and Xtream is tested first. onResponse
     * sets them, and addPlaylistToLocalDatabase sets the Xtream one again from the live TV type
     * alone, without its status.
     */
    private boolean isXtreamLiveTv = false;
    private boolean isM3uLiveTv = false;
    /**
     * Last parsed login response; proceedAfterLogin and the portal callback read it, and it is
     * serialized into the code-login data of each profile they write.
     */
    private ModelServerinfo serverInfo = null;

    private String responseJson = "";
    /**
     * Sent in the portal callback's request body; proceedAfterLogin's onPreExecute fills them from
     * the Xtream live TV entry before that request is built.
     */
    private String username = "";
    private String password = "";


    private AppCompatCheckBox rememberCheckBox;
    private boolean rememberCode = true;

    /**
     * Callback for the activation code login request
     */
    public HttpCallback loginCallback = new HttpCallback() {
        // Set on every path of onResponse and read by onSuccess. loginCallback is one shared
        // object, so these values carry over between requests until overwritten.
        private boolean success = false;
        // null means no error; onSuccess resets it once the message has been shown.
        private String errorMessage = null;

        @Override
        public void onSuccess() {
            if (success && errorMessage == null) {
                // Keeps the main progress showing while proceedAfterLogin runs its background
                // steps.
                setMainDataVisible(false);
                loginButton.setVisibility(View.VISIBLE);
                loginProgress.setVisibility(View.GONE);
                errorMessage = null;
                proceedAfterLogin();
            } else {
                MyApplication.getInstance().getPrefManager().setCodeModeCode("");
                setMainDataVisible(true);
                loginButton.setVisibility(View.VISIBLE);
                loginProgress.setVisibility(View.GONE);
                if (errorMessage != null) {
                    Toast.makeText(loginActivity, errorMessage, Toast.LENGTH_LONG).show();
                    errorMessage = null;
                } else {
                    Toast.makeText(loginActivity, "Failed", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onResponse(String response) {
            try {
                if (response != null) {
                    responseJson = response;
                    ModelServerinfo serverinfo = new Gson().fromJson(response, ModelServerinfo.class);
                    if (serverinfo != null) {
                        if (serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getExpDate() != null) {
                            // exp_date must be numeric text; a value such as "12a" throws
                            // NumberFormatException, and the catch marks the login failed.
                            expireDate = Long.parseLong(serverinfo.getUserInfo().getExpDate());
                        }
                        Log.e(TAG, "parseJson: expire_date :" + expireDate);
                        serverInfo = serverinfo;
                        // Checked before the live TV section, so an active account succeeds even
                        // when it has no live TV data.
                        if (serverinfo.getStatus().equalsIgnoreCase("success")
                                && serverinfo.getUserInfo().getStatus().equalsIgnoreCase("Active")) {
                            success = true;
                            if (serverinfo.getServerInfo() != null && serverinfo.getServerInfo().getLivetv() != null) {
                                Log.e(TAG, "parseJson: modelServerinfo:" + serverinfo);
                                // At most one flag can come out true, since the type cannot equal
                                // both "Xtream" and "m3u".
                                isXtreamLiveTv = checkXtreamLiveTv(serverinfo);
                                isM3uLiveTv = checkM3uLiveTv(serverinfo);
                                return;
                            }
                            // Active account without live TV data: both flags are cleared, so
                            // proceedAfterLogin takes its last branch.
                            isM3uLiveTv = false;
                            isXtreamLiveTv = false;
                            Log.e(TAG, "parseJson: live tv not found or null ");
                            return;
                        }
                        // Reached for a parsed reply whose status or user status is not active.
                        errorMessage = loginActivity.getString(R.string.str_error_account_no_longer_active);
                    } else {
                        errorMessage = loginActivity.getString(R.string.str_error_unknown);
                    }
                } else {
                    errorMessage = loginActivity.getString(R.string.str_error_unknown);
                }
                success = false;
            } catch (Exception e) {
                success = false;
                errorMessage = loginActivity.getString(R.string.str_error_unknown);
                e.printStackTrace();
            }
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {
        }

        @Override
        public void onStart() {
            if (!TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                MyApplication.getInstance().getPrefManager().setCodeModeCode(codeInput.getText().toString().trim());
            }
            loginButton.setVisibility(View.GONE);
            loginProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String message, int errorCode) {
            MyApplication.getInstance().getPrefManager().setCodeModeCode("");
            setMainDataVisible(true);
            Toast.makeText(loginActivity, message, Toast.LENGTH_LONG).show();
            codeInput.setText("");
            loginButton.setVisibility(View.VISIBLE);
            loginProgress.setVisibility(View.GONE);
        }

        @Override
        public RequestBody getRequestBody() {
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("code", activationCode).build();
        }
    };

    public ActivationLoginFragment() {
    }

    /**
     * Stores the two strings as fragment arguments so they come back with the fragment when it is
     * recreated; onCreate reads them.
     */
    public static ActivationLoginFragment newInstance(String param1, String param2) {
        ActivationLoginFragment fragment = new ActivationLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the host CustomLoginActivity and reads the fragment arguments
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CustomLoginActivity or this cast throws ClassCastException. It is set
        // here before onCreateView, and later steps use it as their context.
        loginActivity = (CustomLoginActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_login, container, false);
        // initUI must run first, because bindData and the task it may start use the views that
        // initUI looks up.
        initUI(view);
        bindData();
        return view;
    }

    private void placeholder() {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            // Only the unused asyncTask field is cancelled. The background tasks started here keep
            // running after pause; once the fragment is gone, goNext and startFetchData drop their
            // results.
            asyncTask.cancel(true);
        }
    }

    /**
     * On Click Event for login button
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (validateForm()) {
                    // Cleared so that restoreSession starts fresh; if it finds no matching stored
                    // profile, the login goes on to create a new one.
                    selectedConnection = null;
                    activationCode = codeInput.getText().toString();
                    try {
                        if (remoteConfig != null && remoteConfig.getOnlineLogin() != null && !remoteConfig.getOnlineLogin().equals("")) {
                            onlineLoginUrl = remoteConfig.getOnlineLogin();


                            // Resolves the configured URL off the main thread. If resolving
                            // throws, onlineLoginUrl keeps the configured value and the request
                            // still goes there.
                            new BackgroundTask<Void, Void>() {
                                private String response;

                                @Override
                                public Void doInBackground(Void... voids) {
                                    try {
                                        URL url = new URL(onlineLoginUrl);
                                        response = LiveClassicFragment.resolveUrl(url).toString();
                                        onlineLoginUrl = response;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return null;
                                }

                                @Override
                                public void onPostExecute(@NonNull Void unused) {
                                    super.onPostExecute(unused);
                                    UtilMethods.logDebug("ActivationLoginFragment_auth1234_", onlineLoginUrl);
                                    // Runs when the task completes, whether or not the URL
                                    // resolved.
                                    restoreSession(onlineLoginUrl, activationCode);
                                }
                            }.execute();
                        } else {
                            // With no online-login URL in the remote config, no request is sent
                            // and the saved code-mode code is cleared.
                            MyApplication.getInstance().getPrefManager().setCodeModeCode("");
                            Toast.makeText(loginActivity, "Something Went Wrong, Please try after sometime", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
        }
    }

    /**
     * Looks for a stored profile logged in with the given code, then sends the login request
     */
    @SuppressLint("StaticFieldLeak")
    public void restoreSession(String url, String code) {

        // The profile search runs in the background, and the HTTP request is sent only from
        // onPostExecute, so selectedConnection is settled before loginCallback and the later steps
        // read it.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                List<ConnectionInfoModel> connectionList = AppDatabase.getInstance(loginActivity).getAllConnections();
                if (connectionList != null && !connectionList.isEmpty()) {
                    for (int i = 0; i < connectionList.size(); i++) {
                        ConnectionInfoModel model = connectionList.get(i);
                        Log.e(TAG, "HandleConnectionList doInBackground: model:-->" + model.toString() + "\n");
                        if (model != null && model.getType() != null) {
                            Log.e(TAG, "HandleConnectionList doInBackground: -----------------------1");
                            // Playlist and portal profiles pass the same test: their stored
                            // code-login JSON must carry a user_info token equal to the code,
                            // ignoring case.
                            if (model.getType().equalsIgnoreCase("playlist") && model.getCodelogindata() != null) {
                                Log.e(TAG, "HandleConnectionList : -----------------------2");
                                ModelServerinfo serverinfo = new Gson().fromJson(model.getCodelogindata(), ModelServerinfo.class);
                                if (serverinfo != null && serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getToken() != null && serverinfo.getUserInfo().getToken().equalsIgnoreCase(code)) {
                                    Log.e(TAG, "HandleConnectionList doInBackground: -----------------------3");
                                    // Only a profile marked as last login is taken, and the loop
                                    // stops at the first one; a matching profile without that mark
                                    // is passed over.
                                    if (model.isLast_login()) {
                                        Log.e(TAG, "HandleConnectionList doInBackground: -----------------------4");
                                        // online only if live data was updated within the last 12 hours
                                        model.setOnline(!(model.getLast_live_updated_time() == -1 || System.currentTimeMillis() - model.getLast_live_updated_time() >= LoginConnectionListFragment.ONLINE_TIMEOUT_MS));
                                        selectedConnection = model;

                                        break;
                                    } else {
                                        Log.e(TAG, "HandleConnectionList doInBackground: -----------------------5");

                                    }
                                } else {

                                    Log.e(TAG, "HandleConnectionList doInBackground: -----------------------6");

                                }
                            } else if (model.getType().equalsIgnoreCase("portal") && model.getCodelogindata() != null) {
                                Log.e(TAG, "HandleConnectionList doInBackground: -----------------------7");

                                ModelServerinfo serverinfo = new Gson().fromJson(model.getCodelogindata(), ModelServerinfo.class);
                                if (serverinfo != null && serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getToken() != null && serverinfo.getUserInfo().getToken().equalsIgnoreCase(code)) {
                                    Log.e(TAG, "HandleConnectionList : -----------------------7.1");

                                    if (model.isLast_login()) {
                                        Log.e(TAG, "HandleConnectionList doInBackground: -----------------------7.2");

                                        // Same online rule as for playlist profiles: a last live
                                        // update time of -1 gives offline.
                                        model.setOnline(!(model.getLast_live_updated_time() == -1 || System.currentTimeMillis() - model.getLast_live_updated_time() >= LoginConnectionListFragment.ONLINE_TIMEOUT_MS));

                                        selectedConnection = model;

                                        break;
                                    } else {
                                        Log.e(TAG, "HandleConnectionList doInBackground: -----------------------7.3");

                                    }
                                } else {
                                    Log.e(TAG, "HandleConnectionList doInBackground: -----------------------7.4");

                                }
                            } else {
                                Log.e(TAG, "HandleConnectionList doInBackground: -----------------------7.1.1");

                            }
                        } else {
                            Log.e(TAG, "HandleConnectionList doInBackground: -----------------------8");


                        }
                    }


                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Posts to onlineLoginUrl, which onClick has already resolved; loginCallback takes
                // over from here.
                new HttpRequest(loginActivity, HttpRequest.POST, onlineLoginUrl, null, loginCallback).execute();

            }
        }.execute();
    }

    /**
     * Adds a profile for the provider login to the local database
     *
     * @param responsePortalUrl
     */
    private ConnectionInfoModel addPlaylistToLocalDatabase(String responsePortalUrl, String domain, ModelServerinfo modelServerinfo) {
        Log.e(TAG, "addPlaylistToLocalDatabase: called:" + expireDate);
        Log.e(TAG, "addPlaylistToLocalDatabase: portal_url:" + responsePortalUrl);
        // Builds a new main profile named after the app, with code mode on, online false and the
        // EPG and numbering settings at "0".
        final ConnectionInfoModel m3uModel = new ConnectionInfoModel();
        m3uModel.setFriendly_name(loginActivity.getString(R.string.app_name));
        m3uModel.setDomain_url(UtilMethods.normalizeUrl(responsePortalUrl));
        m3uModel.setUsername(modelServerinfo.getUserInfo().getUsername());
        m3uModel.setPassword(modelServerinfo.getUserInfo().getPassword());
        // The type is "portal" only when the live TV type is Xtream, whatever its status; any
        // other or missing type gives "playlist". isXtreamLiveTv is overwritten to match.
        if (!(modelServerinfo.getServerInfo() != null && modelServerinfo.getServerInfo().getLivetv() != null && modelServerinfo.getServerInfo().getLivetv().getType() != null && modelServerinfo.getServerInfo().getLivetv().getType().equalsIgnoreCase("Xtream"))) {
            m3uModel.setType("playlist");
            isXtreamLiveTv = false;
        } else {
            isXtreamLiveTv = true;
            m3uModel.setType("portal");

        }
        m3uModel.setEpg_mode("0");
        m3uModel.setEpg_offset("0");
        m3uModel.setGroup_channel_numbering("0");
        m3uModel.setOnline(false);
        m3uModel.setExpire_date(expireDate);
        m3uModel.setResolvebeforedomain(domain);
        m3uModel.setIscodemode("true");
        // Uses the user_info token when present, else the trimmed input text; ConnectionCheckTask
        // later finds the profile by comparing this token with the saved code-mode code.
        m3uModel.setCodemodetoken(modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getToken() != null ? modelServerinfo.getUserInfo().getToken() : codeInput.getText().toString().trim());
        m3uModel.setIs_main_profile(true);
        // Serializes the serverInfo field; every caller here passes that same object as
        // modelServerinfo, so the two agree.
        m3uModel.setCodelogindata(new Gson().toJson(this.serverInfo));

        // Insert only: the returned model carries no uid yet, so each caller looks the id up by
        // app name and URL and sets it.
        AppDatabase.getInstance(loginActivity).insertConnection(m3uModel);
        return m3uModel;
    }

    private void bindData() {
        // Without a remote config nothing below runs, and the form stays as laid out.
        remoteConfig = MyApplication.getRemoteConfig();
        if (remoteConfig != null) {
            UtilMethods.loadImage(loginActivity, "app_logo", appLogo, R.drawable.logo_wide);
            UtilMethods.logDebug("dnsarray123_", String.valueOf(remoteConfig.getDnsArray()));
            Log.e(TAG, "bindData:getgetautologin: "+MyApplication.getInstance().getPrefManager().isAutoLogin() );
            // Auto-login runs when the pref asks for it, or for sub-user-profile configs unless
            // auto-login was disabled. It can start again after each DNS refresh, because that
            // refresh calls bindData.
            if (!MyApplication.getInstance().getPrefManager().isAutoLogin()) {
                if (UtilMethods.isSubUserProfile(remoteConfig)) {
                    if (!MyApplication.getInstance().getPrefManager().isAutoLoginDisabled()) {
                        new ActivationLoginFragment.ConnectionCheckTask().execute();
                    }
                }
            }else {
                new ActivationLoginFragment.ConnectionCheckTask().execute();

            }
        }
    }

    /*
        Get connection model from database
     */
    @SuppressLint("StaticFieldLeak")
    public class ConnectionCheckTask extends BackgroundTask<Void, Void> {
        /**
         * Profile matched to the saved code-mode code; onPostExecute uses it for auto-login.
         */
        private ConnectionInfoModel connection = null;

        private ConnectionCheckTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            Log.e(TAG, "onPreExecute:getcodemodecodeinprefforreuselogin--> " + MyApplication.getInstance().getPrefManager().getCodeModeCode());
            // Hides the form while the database is searched; onPostExecute shows it again only
            // when it starts no request.
            setMainDataVisible(false);
        }

        @Override
        public Void doInBackground(Void... params) {

            List<ConnectionInfoModel> connectionList = AppDatabase.getInstance(loginActivity).getAllConnections();
            UtilMethods.logDebug(TAG + "mConnectionsList", String.valueOf(connectionList));
            // get connection info model from local database
            if (connectionList != null && connectionList.size() > 0) {
                // Takes the first profile whose codemodetoken equals the saved code-mode code.
                connection = findCodeModeConnection(connectionList);

                if (connection != null && connection.getType() != null) {
                    // Further checks: the stored token must equal the saved code and the profile
                    // must be the last-login one. Only then are the online flag and
                    // selectedConnection set here.
                    if (connection.getType().equalsIgnoreCase("playlist") && connection.getCodelogindata() != null) {
                        ModelServerinfo serverinfo = new Gson().fromJson(connection.getCodelogindata(), ModelServerinfo.class);
                        if (serverinfo != null && serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getToken() != null && serverinfo.getUserInfo().getToken().equalsIgnoreCase(MyApplication.getInstance().getPrefManager().getCodeModeCode())) {
                            Log.e(TAG, "doInBackground: -----------------------3 model.isLast_login():"+connection.isLast_login() );
                            if (connection.isLast_login()) {
                                Log.e(TAG, "doInBackground: -----------------------4");
                                // online only if live data was updated within the last 12 hours
                                connection.setOnline(!(connection.getLast_live_updated_time() == -1 || System.currentTimeMillis() - connection.getLast_live_updated_time() >= LoginConnectionListFragment.ONLINE_TIMEOUT_MS));
                                selectedConnection = connection;

                            }else {
                                Log.e(TAG, "doInBackground: -----------------------5");

                            }
                        }else {
                            Log.e(TAG, "doInBackground: -----------------------6");

                        }
                    } else if (connection.getType().equalsIgnoreCase("portal") && connection.getCodelogindata() != null) {
                        ModelServerinfo serverinfo = new Gson().fromJson(connection.getCodelogindata(), ModelServerinfo.class);
                        if (serverinfo != null && serverinfo.getUserInfo() != null && serverinfo.getUserInfo().getToken() != null && serverinfo.getUserInfo().getToken().equalsIgnoreCase(MyApplication.getInstance().getPrefManager().getCodeModeCode())) {
                            Log.e(TAG, "doInBackground: -----------------------7.1" );
                            if (connection.isLast_login()) {
                                Log.e(TAG, "doInBackground: -----------------------7.2");

                                connection.setOnline(!(connection.getLast_live_updated_time() == -1 || System.currentTimeMillis() - connection.getLast_live_updated_time() >= LoginConnectionListFragment.ONLINE_TIMEOUT_MS));
                                selectedConnection = connection;

                            }else {
                                Log.e(TAG, "doInBackground: -----------------------7.3");

                            }
                        }else {
                            Log.e(TAG, "doInBackground: -----------------------7.4");

                        }
                    }else {
                        Log.e(TAG, "doInBackground: -----------------------7.1.1");

                    }
                }
                UtilMethods.logDebug(TAG + "size", String.valueOf(connectionList.size()));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            // connection may be null here; its getType call then throws, and the exception is only
            // printed.
            try {
                Log.e(TAG, "onPostExecute:model: "+connection.getType() );
                UtilMethods.logDebug(TAG + "model", String.valueOf(connection));

            } catch (Exception e) {
                e.printStackTrace();
            }



            if (connection != null) {
                // Set even when the checks in doInBackground failed, so any matched profile is
                // reused by the login that follows.
                selectedConnection = connection;
                // Auto-login needs both an online-login URL and stored code-login data; without
                // them the form is shown.
                if (remoteConfig != null && remoteConfig.getOnlineLogin() != null && !remoteConfig.getOnlineLogin().equals("") && connection.getCodelogindata() != null) {
                    ModelServerinfo serverinfo = new Gson().fromJson(connection.getCodelogindata(), ModelServerinfo.class);
                    // The stored token becomes the "code" field of loginCallback's request body.
                    activationCode = serverinfo.getUserInfo().getToken();
                    new BackgroundTask<Void, Void>() {
                        private String response;

                        @Override
                        public Void doInBackground(Void... voids) {
                            try {
                                // Unlike onClick, this resolves the config URL directly and does
                                // not store the result in onlineLoginUrl.
                                URL url = new URL(remoteConfig.getOnlineLogin());
                                response = LiveClassicFragment.resolveUrl(url).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(@NonNull Void unused) {
                            super.onPostExecute(unused);

                            new HttpRequest(loginActivity, HttpRequest.POST, response, null, loginCallback).execute();
                        }
                    }.execute();
                    // Returns with the form still hidden; loginCallback shows it again if the
                    // login fails.
                    return;
                }
            }
            UtilMethods.logDebug(TAG + "return", "return");
            setMainDataVisible(true);

        }
    }


    private void initUI(View view) {
        codeInput = view.findViewById(R.id.et_activation_code);
        // Prefills the last remembered code.
        codeInput.setText(MyApplication.getInstance().getPrefManager().getRememberedCode());
        saveFormLayout = view.findViewById(R.id.sf_linear);
        rememberText = view.findViewById(R.id.txt_remember);
        loginButton = view.findViewById(R.id.btn_login);
        loginProgress = view.findViewById(R.id.progress_login);
        mainProgress = view.findViewById(R.id.progress_main);
        mainDataLayout = view.findViewById(R.id.ll_main_data);
        appLogo = view.findViewById(R.id.app_logo);


        // Both the remember text and its layout toggle the layout's selected state, and
        // proceedAfterLogin reads that state to decide whether to remember the code.
        loginButton.setOnClickListener(this);
        rememberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveFormLayout.isSelected()) {
                    saveFormLayout.setSelected(false);
                    rememberCode = true;
                } else {
                    saveFormLayout.setSelected(true);
                    rememberCode = false;
                }
            }
        });
        saveFormLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveFormLayout.isSelected()) {
                    saveFormLayout.setSelected(false);
                    rememberCode = true;

                } else {
                    saveFormLayout.setSelected(true);
                    rememberCode = false;

                }
            }
        });
        // The layout starts selected exactly when a remembered code exists.
        if (!MyApplication.getInstance().getPrefManager().getRememberedCode().equals("")) {
            saveFormLayout.setSelected(true);
            rememberCode = true;
        } else {
            saveFormLayout.setSelected(false);
            rememberCode = false;
        }


        setupRefreshDns(view);
    }

    /**
     * Callback for the login on the provider's live tv portal
     */
    private HttpCallback createPortalCallback(String responseUrl, String domain) {
        // responseUrl is the player API base without /player_api.php and becomes the profile's
        // domain URL; domain is the live TV URL before resolving and is stored as
        // resolvebeforedomain.
        return new HttpCallback() {
            private boolean active = false;
            private String errorMessage = null;
            private String status = null;

            @Override
            public void onSuccess() {
                try {
                    if (selectedConnection != null) {
                        Log.e(TAG, "onSuccess: currentlySelectedConnectionModel:" + selectedConnection.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                UtilMethods.logDebug(TAG + "onSuccess", "onSuccess");
                UtilMethods.logDebug(TAG + "json_error", String.valueOf(errorMessage));
                if (errorMessage == null) {
                    UtilMethods.logDebug(TAG + "currentlySelectedConnectionModel", String.valueOf(selectedConnection));
                    goNext(selectedConnection, true);
                } else {
                    mainDataLayout.setVisibility(View.VISIBLE);
                    mainProgress.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                    loginProgress.setVisibility(View.GONE);
                    loginButton.requestFocus();
                    Toast.makeText(loginActivity, errorMessage, Toast.LENGTH_LONG).show();
                    errorMessage = null;

                }
            }

            @Override
            public void onResponse(String res) {
                if (res != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.has("user_info")) {
                            JSONObject userInfoObject = jsonObject.getJSONObject("user_info");
                            if (userInfoObject.has("status")) {
                                XstreamUserInfoModel userInfoModel = new XstreamUserInfoModel();
                                if (userInfoObject.has("username")) {
                                    userInfoModel.setUser_name(userInfoObject.getString("username"));
                                }
                                if (userInfoObject.has("status") && userInfoObject.get("status") instanceof String) {
                                    status = userInfoObject.getString("status");
                                    userInfoModel.setAccount_status(userInfoObject.getString("status"));
                                }
                                if (userInfoObject.has("exp_date") && userInfoObject.get("exp_date") instanceof String) {
                                    userInfoModel.setExpiry_date(userInfoObject.getString("exp_date"));
                                }
                                if (userInfoObject.has("is_trial")) {
                                    String is_trial = userInfoObject.getString("is_trial");
                                    // "0" becomes "No"; any other value becomes "Yes".
                                    is_trial = (is_trial != null && is_trial.equalsIgnoreCase("0")) ? "No" : "Yes";
                                    userInfoModel.setIs_trial(is_trial);
                                }
                                if (userInfoObject.has("active_cons")) {
                                    userInfoModel.setActive_connection(userInfoObject.getString("active_cons"));
                                }
                                if (userInfoObject.has("created_at")) {
                                    userInfoModel.setCreated_at(userInfoObject.getString("created_at"));
                                }
                                if (userInfoObject.has("max_connections")) {
                                    userInfoModel.setMax_connection(userInfoObject.getString("max_connections"));
                                }
                                // Collects the allowed formats without rtmp, compared ignoring
                                // case.
                                if (userInfoObject.has("allowed_output_formats") && userInfoObject.get("allowed_output_formats") instanceof JSONArray) {
                                    List<String> currentFormats = new ArrayList<>();
                                    JSONArray jsonArray = userInfoObject.getJSONArray("allowed_output_formats");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String format = String.valueOf(jsonArray.get(i));
                                        if (!format.equalsIgnoreCase("rtmp")) {
                                            currentFormats.add(format);
                                        }
                                    }
                                }
                                if (jsonObject.has("server_info")) {
                                    JSONObject serverObject = jsonObject.getJSONObject("server_info");
                                    if (serverObject.has("timezone")) {
                                        userInfoModel.setTimezone(serverObject.getString("timezone"));
                                    }
                                    if (serverObject.has("url")) {
                                        userInfoModel.setUrl((serverObject.getString("url")));
                                    }
                                    if (serverObject.has("port")) {
                                        userInfoModel.setPort(serverObject.getString("port"));
                                    }
                                    if (serverObject.has("https_port")) {
                                        userInfoModel.setHttps_port((serverObject.getString("https_port")));
                                    }
                                    if (serverObject.has("server_protocol")) {
                                        userInfoModel.setServer_protocol(serverObject.getString("server_protocol"));
                                    }
                                    if (serverObject.has("rtmp_port")) {
                                        userInfoModel.setRtmp_port(serverObject.getString("rtmp_port"));
                                    }
                                    if (serverObject.has("timestamp_now")) {
                                        userInfoModel.setTimestamp_now((serverObject.getString("timestamp_now")));
                                    }
                                    if (serverObject.has("time_now")) {
                                        userInfoModel.setTime_now(serverObject.getString("time_now"));
                                    }
                                }
                                // status is set only when "status" is a string. A non-string
                                // status leaves it null, which counts as not active.
                                if ("Active".equalsIgnoreCase(status)) {

                                    UtilMethods.logDebug(TAG + "portal_url", String.valueOf(responseUrl));
                                    active = true;

                                    // With no profile chosen by restoreSession or
                                    // ConnectionCheckTask, a new one is inserted, and the user
                                    // info row is tied to the id found by app name and
                                    // responseUrl.
                                    if (selectedConnection == null) {
                                        Log.e(TAG, "parseJson: connectionInfoModel is   null ");

                                        final ConnectionInfoModel connectionInfoModel = addPlaylistToLocalDatabase(responseUrl, domain, serverInfo);

                                        long id = AppDatabase.getInstance(loginActivity).getConnectionId(loginActivity.getString(R.string.app_name), responseUrl);
                                        userInfoModel.setConnection_id(id);
                                        AppDatabase.getInstance(loginActivity).insertXstreamUserInfo(userInfoModel);
                                        connectionInfoModel.setUid(id);

                                        if (selectedConnection == null) {
                                            selectedConnection = connectionInfoModel;
                                        }
                                    } else {
                                        Log.e(TAG, "parseJson: connectionInfoModel is not null ");

                                        // Otherwise the chosen profile gets the new URL, the
                                        // pre-resolve domain, the response JSON and the serverInfo
                                        // credentials, and is written back.
                                        selectedConnection.setDomain_url(UtilMethods.normalizeUrl(responseUrl));
                                        selectedConnection.setResolvebeforedomain(domain);
                                        selectedConnection.setCodelogindata(new Gson().toJson(serverInfo));
                                        selectedConnection.setUsername(serverInfo.getUserInfo().getUsername());
                                        selectedConnection.setPassword(serverInfo.getUserInfo().getPassword());
                                        AppDatabase.getInstance(loginActivity).updateConnection(selectedConnection);
                                    }

                                } else {
                                    // A non-active status, or no string status at all, gives this
                                    // message, and onSuccess shows it without moving on.
                                    errorMessage = loginActivity.getString(R.string.str_error_account_no_longer_active);
                                    active = false;
                                }
                            } else {
                                errorMessage = loginActivity.getString(R.string.str_error_unknown);
                            }
                        } else {
                            errorMessage = loginActivity.getString(R.string.str_error_unknown);
                        }
                    } catch (JSONException e) {
                        errorMessage = loginActivity.getString(R.string.str_error_unknown);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStream(@Nullable InputStream inputStream) {

            }

            @Override
            public void onStart() {
                loginButton.setVisibility(View.GONE);
                loginProgress.setVisibility(View.VISIBLE);
                loginProgress.requestFocus();

            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onError(String message, int errorCode) {
                UtilMethods.logDebug(TAG + "onSuccess", "onError");
                UtilMethods.logDebug(TAG + "error", String.valueOf(message));
                mainDataLayout.setVisibility(View.VISIBLE);
                mainProgress.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                loginProgress.setVisibility(View.GONE);
                loginButton.requestFocus();
                Toast.makeText(loginActivity, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public RequestBody getRequestBody() {
                // username and password come from the fields filled in proceedAfterLogin's
                // onPreExecute.
                return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("username", username).addFormDataPart("password", password).build();
            }
        };
    }

    /**
     * Shows the main data and hides the main progress, or the other way round
     *
     * @param visible
     */
    private void setMainDataVisible(boolean visible) {
        mainDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mainProgress.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the first profile whose codemodetoken equals the saved code-mode code, ignoring
     * case, or null; a null or empty list also gives null.
     */
    private ConnectionInfoModel findCodeModeConnection(List<ConnectionInfoModel> connectionList) {
        if (connectionList != null && !connectionList.isEmpty()) {
            for (ConnectionInfoModel model: connectionList) {
                if (model.getCodemodetoken() != null && model.getCodemodetoken().equalsIgnoreCase(MyApplication.getInstance().getPrefManager().getCodeModeCode())) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Move to next screen for the given connection
     */
    private void goNext(final ConnectionInfoModel info, boolean onlineData) {
        // Returns quietly if the fragment is detached, since the steps below start activities from
        // it.
        if (!isAdded()) return;
        // Marks the app logged in before the null check, so this happens even when info is null.
        MyApplication.getInstance().getPrefManager().setLoggedIn(true);
        UtilMethods.logDebug(TAG + "goNext", "goNext");
        UtilMethods.logDebug(TAG + "goNext_model", String.valueOf(info));
        if (info != null) {
            // Sub-user-profile configs go to profile choice with the connection and the code-mode
            // flag; the last login is not saved on this path.
            if (UtilMethods.isSubUserProfile(remoteConfig)) {
                Intent i = new Intent(loginActivity, SubProfileActivity.class);
                i.putExtra("connectionInfoModel", info);
                i.putExtra("is_logout_or_switch_p", loginActivity.isLogoutOrSwitchProfile);
                i.putExtra("iscodemode", true);
                loginActivity.startActivity(i);
                requireActivity().finish();
            } else {
                saveLastLogin(info);
                Intent i;
                // Goes to the dashboard when the profile is online or onlineData is false. An
                // offline profile in online mode goes to the dashboard only if it is the
                // last-login one; otherwise its data is reset and fetched first. Example: the last
                // branch of proceedAfterLogin passes false, so it lands on the dashboard unless
                // the config uses sub-user profiles.
                if (info.isOnline() || !onlineData) {
                    i = new Intent(loginActivity, DashBoardActivity.class);
                }else {
                    if (!info.isLast_login()) {
                        startFetchData(info);
                        return;
                    }
                    i = new Intent(loginActivity, DashBoardActivity.class);

                }

                i.putExtra("connectionInfoModel", info);
                startActivity(i);
                loginActivity.finish();
            }

        } else {
            Log.e(TAG, "goNextDashboard: connection info is null");
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void startFetchData(final ConnectionInfoModel connectionInfoModel) {
        // Resets the profile's stored data in the background, then opens FetchDataActivity for
        // live media; this is skipped if the fragment was detached in the meantime.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(loginActivity).resetConnectionData(connectionInfoModel);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!isAdded()) return;
                Intent intent = new Intent(loginActivity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_type", "live");
                startActivity(intent);
                loginActivity.finish();
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void proceedAfterLogin() {

        // Remembers the trimmed code only when the remember layout is selected, else clears it.
        if (saveFormLayout.isSelected()) {
            MyApplication.getInstance().getPrefManager().setRememberedCode(codeInput.getText().toString().trim());
        } else {
            MyApplication.getInstance().getPrefManager().setRememberedCode("");
        }

        // Saves the code-mode code again, as onStart already did.
        if (!TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            MyApplication.getInstance().getPrefManager().setCodeModeCode(codeInput.getText().toString().trim());
        }
        if (serverInfo != null) {
            if (isXtreamLiveTv) {
                new BackgroundTask<Void, Void>() {
                    // Field initializers run when the task is created, on the calling thread, so
                    // both URLs are taken from serverInfo before execute.
                    private String baseUrl = serverInfo.getServerInfo().getLivetv().getUrl();
                    private String apiUrl = serverInfo.getServerInfo().getLivetv().getUrl() + "/player_api.php";

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        // Credentials are set here, before the portal request reads them in
                        // getRequestBody.
                        username = serverInfo.getServerInfo().getLivetv().getUsername();
                        password = serverInfo.getServerInfo().getLivetv().getPassowrd();
                    }

                    @Override
                    public Void doInBackground(Void... voids) {
                        try {
                            URL url = new URL(apiUrl);
                            apiUrl = LiveClassicFragment.resolveUrl(url).toString();
                        } catch (Exception e) {
                            // On failure the base URL without the API path is used, and
                            // onPostExecute adds the path back. Example: if base B fails to
                            // resolve, the request goes to B/player_api.php and the callback gets
                            // B.
                            apiUrl = baseUrl;
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // the request goes to the api path, the callback gets the url without it
                        String requestUrl;
                        if (apiUrl.contains("/player_api.php")) {
                            requestUrl = apiUrl;
                            apiUrl = requestUrl.replace("/player_api.php", "");
                        } else {
                            requestUrl = apiUrl + "/player_api.php";
                        }
                        UtilMethods.logDebug(TAG + "_auth1234_", requestUrl);
                        new HttpRequest(loginActivity, HttpRequest.POST, requestUrl, null, createPortalCallback(apiUrl, baseUrl)).execute();
                    }
                }.execute();
            } else if (isM3uLiveTv) {
                Log.e(TAG, "gotonext: live tv xtream expire or not active livem3u is active");

                new BackgroundTask<Void, Void>() {
                    // Starts from the profile chosen by restoreSession or ConnectionCheckTask.
                    private ConnectionInfoModel connectionModel = selectedConnection;

                    @Override
                    public Void doInBackground(Void... voids) {
                        final XstreamUserInfoModel userInfoModel = new XstreamUserInfoModel();
                        // The m3u URL serves as both the profile URL and its pre-resolve domain.
                        onlineLoginUrl = serverInfo.getServerInfo().getLivetv().getM3url();

                        // A new profile is inserted only when none was chosen; selectedConnection
                        // itself is not updated on this path.
                        if (connectionModel == null) {
                            final ConnectionInfoModel newConnection = addPlaylistToLocalDatabase(onlineLoginUrl, onlineLoginUrl, serverInfo);
                            long id = AppDatabase.getInstance(loginActivity).getConnectionId(loginActivity.getString(R.string.app_name), onlineLoginUrl);
                            userInfoModel.setConnection_id(id);
                            AppDatabase.getInstance(loginActivity).insertXstreamUserInfo(userInfoModel);
                            newConnection.setUid(id);

                            connectionModel = newConnection;
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        goNext(connectionModel, true);

                    }
                }.execute();
            } else {
                Log.e(TAG, "gotonext: xtream and m3u not active  ");
                // Inserts a new profile even when one was chosen; onPostExecute still prefers the
                // chosen one and passes onlineData false to goNext.
                new BackgroundTask<Void, Void>() {
                    private ConnectionInfoModel connectionModel;

                    @Override
                    public Void doInBackground(Void... voids) {
                        try {
                            final XstreamUserInfoModel userInfoModel = new XstreamUserInfoModel();

                            if (serverInfo.getServerInfo() != null && serverInfo.getServerInfo().getLivetv() != null && serverInfo.getServerInfo().getLivetv().getUrl() != null) {
                                onlineLoginUrl = serverInfo.getServerInfo().getLivetv().getUrl();

                                connectionModel = addPlaylistToLocalDatabase(onlineLoginUrl, onlineLoginUrl, serverInfo);
                                long id = AppDatabase.getInstance(loginActivity).getConnectionId(loginActivity.getString(R.string.app_name), onlineLoginUrl);
                                userInfoModel.setConnection_id(id);
                                AppDatabase.getInstance(loginActivity).insertXstreamUserInfo(userInfoModel);
                                connectionModel.setUid(id);

                            } else {
                                Log.e(TAG, "doInBackground: else getServerInfo is null or getLivetv is null or getLivetv url is null ");

                                // With no live TV URL, the profile is stored with an empty URL.
                                onlineLoginUrl = "";
                                connectionModel = addPlaylistToLocalDatabase(onlineLoginUrl, onlineLoginUrl, serverInfo);
                                long id = AppDatabase.getInstance(loginActivity).getConnectionId(loginActivity.getString(R.string.app_name), onlineLoginUrl);
                                userInfoModel.setConnection_id(id);
                                AppDatabase.getInstance(loginActivity).insertXstreamUserInfo(userInfoModel);
                                connectionModel.setUid(id);

                            }
                        } catch (Exception e) {
                            // A failure here leaves connectionModel null; unless a profile was
                            // chosen earlier, goNext then only logs.
                            e.printStackTrace();
                        }


                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        if (selectedConnection == null) {
                            selectedConnection = connectionModel;
                        }
                        goNext(selectedConnection, false);

                    }
                }.execute();

            }
        } else {
            // No parsed response: the state is reset as after a request error.
            MyApplication.getInstance().getPrefManager().setCodeModeCode("");
            setMainDataVisible(true);
            Toast.makeText(loginActivity, "Something Went wrong", Toast.LENGTH_LONG).show();
            codeInput.setText("");
            loginButton.setVisibility(View.VISIBLE);
            loginProgress.setVisibility(View.GONE);

        }

    }

    private void setupRefreshDns(View view) {
        if (view != null) {
            View refreshButton = view.findViewById(R.id.btnRefreshDns);
            // View.findViewById also checks the view itself, so this finds the same button; the
            // listener passes it to refreshDns, which dims and re-enables it.
            refreshButton.findViewById(R.id.btnRefreshDns).setOnClickListener(v -> refreshDns(refreshButton, v));
        }
    }

    /**
     * Validation to check login form details
     *
     * @return true or false
     */
    private boolean validateForm() {

        // Rejects an empty code and any code containing a space, and shows the error on the input.
        if (codeInput.getText().toString().length() <= 0) {
            codeInput.setError(loginActivity.getString(R.string.str_enter_code));
            return false;
        } else if (codeInput.getText().toString().contains(" ")) {
            codeInput.setError(loginActivity.getString(R.string.dialog_enter_provider_code));
            return false;
        }

        return true;
    }

    private boolean checkM3uLiveTv(ModelServerinfo serverinfo) {
        try {
            // True for the live TV type "m3u" in any case; unlike the Xtream check, this one does
            // not read the status flag. Any exception, such as missing server_info, gives false.
            return serverinfo.getServerInfo().getLivetv() != null && serverinfo.getServerInfo().getLivetv().getType() != null && serverinfo.getServerInfo().getLivetv().getType().equalsIgnoreCase("m3u");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean checkXtreamLiveTv(ModelServerinfo serverinfo) {
        try {
            // True only for the type "Xtream" in any case with its status on; a thrown exception
            // gives false.
            return serverinfo.getServerInfo().getLivetv().getType() != null && serverinfo.getServerInfo().getLivetv().getStatus() && serverinfo.getServerInfo().getLivetv().getType().equalsIgnoreCase("Xtream") && serverinfo.getServerInfo().getLivetv().getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void refreshDns(View button, View view) {
        // Needs the current config for the main config URL and the encoding level.
        if (remoteConfig == null) {
            Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dimmed and disabled until the fetch ends, to block repeat taps.
        button.setClickable(false);
        button.setFocusable(false);
        button.setAlpha(0.5F);

        new RemoteConfigFetcher().fetch(
                requireContext(),
                remoteConfig.getMain_config_url(),
                new HttpCallback() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(button.getContext(), "DNS Refreshed Successfully", Toast.LENGTH_SHORT).show();
                        button.setClickable(true);
                        button.setFocusable(true);
                        button.setAlpha(1F);
                        // Persists the in-memory config, including any DNS list set in onResponse,
                        // then reloads it and reruns bindData, which may start auto-login again.
                        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(remoteConfig));
                        remoteConfig = MyApplication.getRemoteConfig();
                        bindData();
                    }

                    @Override
                    public void onResponse(@Nullable String data) {

                        if (remoteConfig != null) {
                            // A level of -1, or empty data, skips everything below, including
                            // saving the raw response.
                            long level = remoteConfig.getEnc_level();
                            if (data != null && !data.equalsIgnoreCase("") && level != -1) {
                                // The raw response is saved before any decoding.
                                SplashActivity.saveConfigResponse(data, button.getContext());
                                try {
                                    // the config is Base64 encoded "level" times
                                    for (int i = 0; i < level; i++) {
                                        byte[] decodedValue = Base64.decode(data, Base64.DEFAULT);
                                        String value = new String(decodedValue, StandardCharsets.UTF_8);
                                        data = value;
                                    }
                                    UtilMethods.logDebug("config123_ssss", data);
                                    // Level 0 leaves the data untouched, so it must already be
                                    // JSON; level 2 means two decodes. A decode or JSON error is
                                    // caught, and the previous DNS list stays.
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (jsonObject.has("app_dns") && jsonObject.get("app_dns") instanceof JSONArray) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("app_dns");
                                        ArrayList<DnsModel> dnsArray = new ArrayList<>();
                                        if (jsonArray != null) {
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                JSONObject dnsObject = jsonArray.getJSONObject(j);
                                                // Entries without a url are skipped, and a missing
                                                // dns_title becomes an empty title.
                                                if (dnsObject.has("url")) {
                                                    DnsModel dnsModel = new DnsModel.Builder()
                                                            .withDnsTitle(dnsObject.has("dns_title") ? dnsObject.getString("dns_title") : "")
                                                            .withUrl(dnsObject.getString("url"))
                                                            .build();
                                                    dnsArray.add(dnsModel);
                                                }
                                            }
                                        }
                                        // The DNS list is replaced only when app_dns is an array.
                                        remoteConfig.setDnsArray(dnsArray);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onStream(@Nullable InputStream data) {
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    @Nullable
                    public HashMap<String, String> getHeaders() {
                        return null;
                    }

                    @Override
                    public void onError(@Nullable String message, int errorCode) {
                        // Brings the button back so the user can retry.
                        button.setClickable(true);
                        button.setAlpha(1F);
                        Toast.makeText(button.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    @Nullable
                    public RequestBody getRequestBody() {
                        return null;
                    }
                },
                null
        );

    }

    @SuppressLint("StaticFieldLeak")
    private void saveLastLogin(final ConnectionInfoModel model) {
        // Runs in the background without being awaited: goNext starts the next screen without
        // waiting for this update.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(loginActivity).updateLastLogin(model);
                return null;
            }
        }.execute();
    }
}
