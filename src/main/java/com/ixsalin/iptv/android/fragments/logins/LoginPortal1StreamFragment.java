/*
 * Adds a OneStream portal playlist from a login form. The entered name, username, password and
 * server URL are validated, the name is checked against saved connections, and the credentials are
 * posted to the server's /play/b2c/v1/auth endpoint. A returned auth_token and expiry become a
 * stored connection plus a user-info record. The activity then switches to its playlists step,
 * after posting the playlist to an online list when a stored online user and remote config exist.
 * Form values are copied into fields such as username, password, friendlyName and baseUrl, which
 * the anonymous tasks and callbacks reach through static accessors. A separate button refetches
 * the remote config and rebuilds its DNS list.
 */
package com.ixsalin.iptv.android.fragments.logins;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.LiveClassicFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import io.nn.lpop.AnalyticsHelper;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;
import lib.net.config.RemoteConfigFetcher;
import androidx.annotation.NonNull;
import lib.net.callback.HttpCallback;
import android.text.TextUtils;
import io.nn.lpop.XstreamHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPortal1StreamFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys used by newInstance and read back in onCreate into argument1 and argument2.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    public static final String TAG = "LoginPortalFragment";

    public TextView headerTitle;
    public EditText nameInput, usernameInput, passwordInput, urlInput;
    public TextView loginButton;
    public TextView showPlaylistButton;
    public ProgressBar progressBar;

    public String argument1;
    public String argument2;
    public PlaylistLoginActivity activity;

    /**
     * Copies of the form values taken in authenticate's onPostExecute; the login and add-playlist
     * callbacks and saveConnection read these fields, not the EditTexts.
     */
    public String friendlyName;
    /**
     * First holds the auth URL built in authenticate, then the resolved URL, and after
     * onPostExecute the server root with the auth path removed.
     */
    public String baseUrl;
    public String username;
    /**
     * Filled with the auth_token from a successful login before saveConnection stores it, so it
     * stays empty until then.
     */
    public String oneStreamToken = "";
    public String password;
    public String xstreamTimeZone = "";
    /**
     * Defaults written into the saved connection; authenticate resets them to these same values on
     * every attempt.
     */
    public String epgMode = "Normal", epgOffset = "0", groupChannelNumbering = "Yes";
    /**
     * Expiry in seconds since the epoch, or -1 when the server gave no expiry; loginCallback sets
     * it and saveConnection stores it.
     */
    public long expireDate = -1;
    public static boolean sLoggedIn;
    public XstreamHelper xstreamHelper;
    /**
     * Loaded from preferences; when it or its user id is null, a successful login skips the online
     * add-playlist request.
     */
    public OnlineUserModel onlineUser;
    /**
     * Re-read in initViews and after a DNS refresh; isAutoLoginEnabled decides from it whether the
     * default-profile option is shown and honoured.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();

    public boolean isSubmitting = false;

    /**
     * The full auth endpoint last posted to, recorded in authenticate's onPostExecute.
     */
    public String authUrl = "";

    public LinearLayout defaultProfileLayout;
    public LinearLayout selectorLayout;
    public LinearLayout topScrollLayout;
    public TextView rememberText;

    public LoginPortal1StreamFragment() {
    }

    /**
     * Stores the two strings as fragment arguments, so they are restored in onCreate even when the
     * system recreates the fragment.
     */
    public static LoginPortal1StreamFragment newInstance(String param1, String param2) {
        LoginPortal1StreamFragment fragment = new LoginPortal1StreamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        // The login button runs validation, then the duplicate-name check, which in turn starts
        // authentication; the other button only switches to the playlists step.
        switch (v.getId()) {
            case R.id.btn_xstream_login:
                if (validateInputs()) {
                    AnalyticsHelper.getInstance().setCurrentScreen(this, "login");
                    AnalyticsHelper.logClick("Login With OneStream Portal", requireActivity());
                    checkExistingPlaylists();

                }
                break;
            case R.id.btn_xstream_show_playlist:
                openPlaylists();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xstreamHelper = XstreamHelper.Companion.getInstance();
        // The cast requires the fragment to be hosted by PlaylistLoginActivity; any other host
        // throws ClassCastException here.
        activity = (PlaylistLoginActivity) getActivity();
        if (getArguments() != null) {
            argument1 = getArguments().getString(ARG_PARAM1);
            argument2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_portal_fragment, container, false);
        initViews(view);
        // The online user must be loaded before a login completes, because loginCallback's
        // onSuccess reads it to choose between the local and the online path.
        loadOnlineUser();
        setupDnsRefresh(view);

        AnalyticsHelper.getInstance().logScreenView("LOGIN ","Login With One stream Portal");
        return view;
    }

    /**
     * Binds the form views, sets the header text and wires both buttons to onClick. The
     * default-profile row is shown only when auto-login is enabled in the remote config.
     */
    public final void initViews(View view) {
        remoteConfig = MyApplication.getRemoteConfig();
        nameInput = view.findViewById(R.id.et_xstream_name);
        usernameInput = view.findViewById(R.id.et_xstream_username);
        passwordInput = view.findViewById(R.id.et_xstream_password);
        urlInput = view.findViewById(R.id.et_xstream_url);


        loginButton = view.findViewById(R.id.btn_xstream_login);
        showPlaylistButton = view.findViewById(R.id.btn_xstream_show_playlist);
        progressBar = view.findViewById(R.id.progress_xstream);

        defaultProfileLayout = view.findViewById(R.id.ll_default_profile_selection);
        selectorLayout = view.findViewById(R.id.sf_linear);
        topScrollLayout = view.findViewById(R.id.ll_top_scroll);
        rememberText = view.findViewById(R.id.txt_remember);


        headerTitle = view.findViewById(R.id.txt_header_title);
        headerTitle.setText("One Stream API");

        loginButton.setOnClickListener(this);
        showPlaylistButton.setOnClickListener(this);


        if (isAutoLoginEnabled(remoteConfig)) {
            defaultProfileLayout.setVisibility(View.VISIBLE);
            // Both the remember text and the selector row toggle the same selected state of
            // selectorLayout; that state is what the login reads to mark the new connection as the
            // default profile.
            rememberText.setOnClickListener(this::toggleRemember);
            selectorLayout.setOnClickListener(this::toggleDefaultProfile);

        } else {
            defaultProfileLayout.setVisibility(View.GONE);
        }

    }


    private void toggleRemember(View v) {
        selectorLayout.setSelected(!selectorLayout.isSelected());
    }

    private void toggleDefaultProfile(View v) {
        selectorLayout.setSelected(!selectorLayout.isSelected());

    }


    // ---------------- Validation ----------------
    public final boolean validateInputs() {
        if (nameInput.getText().toString().length() <= 0) {
            nameInput.setError(activity.getString(R.string.login_enter_friendly_name));
            nameInput.requestFocus();
            return false;
        }
        if (usernameInput.getText().toString().length() <= 0) {
            usernameInput.setError(activity.getString(R.string.login_enter_user_name));
            usernameInput.requestFocus();
            return false;
        }

        if (usernameInput.getText().toString().contains(" ")) {
            usernameInput.setError(activity.getString(R.string.login_enter_user_namevalid));
            usernameInput.requestFocus();
            return false;
        }

        // The password is checked for spaces before emptiness, so a password of only spaces is
        // reported as invalid rather than as missing.
        if (passwordInput.getText().toString().contains(" ")) {
            passwordInput.setError(activity.getString(R.string.login_enter_pass_valid));
            passwordInput.requestFocus();
            return false;
        }

        if (passwordInput.getText().toString().length() <= 0) {
            passwordInput.setError(activity.getString(R.string.login_enter_password));
            passwordInput.requestFocus();
            return false;
        }

        if (urlInput.getText().toString().contains(" ")) {
            urlInput.setError(activity.getString(R.string.login_enter_valid_url));
            urlInput.requestFocus();
            return false;
        }
        if (urlInput.getText().toString().length() <= 0) {
            urlInput.setError(activity.getString(R.string.login_enter_valid_url));
            urlInput.requestFocus();
            return false;
        }

        if (!urlInput.getText().toString().contains("http")) {
            urlInput.setError(activity.getString(R.string.str_error_url_contain_http));
            urlInput.requestFocus();
            return false;
        }
        if (urlInput.getText().toString().contains(":")) {
            // ok
        } else {
            urlInput.setError(activity.getString(R.string.login_enter_valid_url));
            urlInput.requestFocus();
            return false;
        }

        return true;
    }


    /**
     * The reloadPlaylists flag is set before switching, so that the activity's step 2 can pick up
     * the playlist just added.
     */
    public final void openPlaylists() {
        activity.reloadPlaylists = true;
        activity.switchToStep(2);
    }

    @SuppressLint("StaticFieldLeak")
    public final void authenticate() {
        String testUrl = UtilMethods.normalizeUrl(urlInput.getText().toString());
        // A scheme is prefixed only if normalizeUrl's result no longer contains "http";
        // validateInputs has already required it in the raw input.
        if (!testUrl.contains("http")) {
            testUrl = "http://" + testUrl;
        }
        // baseUrl must be set before the task below is created, because the task's defaultBaseUrl
        // initializer copies it at construction time.
        testUrl = testUrl + "/play/b2c/v1/auth";

        baseUrl = testUrl;

        new BackgroundTask<Void, Void>() {
            // The unresolved auth URL, captured when the task is built and used as the fallback if
            // resolution throws.
            public String defaultBaseUrl = getBaseUrl(LoginPortal1StreamFragment.this);

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                getLoginButton(LoginPortal1StreamFragment.this).setVisibility(View.GONE);
                getProgressBar(LoginPortal1StreamFragment.this).setVisibility(View.VISIBLE);
                getProgressBar(LoginPortal1StreamFragment.this).requestFocus();
            }

            @Override
            public Void doInBackground(Void... voids) {
                try {
                    // The URL is passed through LiveClassicFragment.resolveUrl on the background
                    // thread; any exception leaves baseUrl at the unresolved auth URL.
                    baseUrl = LiveClassicFragment.resolveUrl(new URL(baseUrl)).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    baseUrl = defaultBaseUrl;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                setFriendlyName(LoginPortal1StreamFragment.this, getNameInput(LoginPortal1StreamFragment.this).getText().toString());
                setUsername(LoginPortal1StreamFragment.this, getUsernameInput(LoginPortal1StreamFragment.this).getText().toString());
                setPassword(LoginPortal1StreamFragment.this, getPasswordInput(LoginPortal1StreamFragment.this).getText().toString());
                epgMode = "Normal";
                epgOffset = "0";
                groupChannelNumbering = "Yes";
                String testUrl;
                // The resolved URL may still end in the auth path. If so, it is used as the auth
                // URL and the path is cut from baseUrl. Otherwise baseUrl is kept as the root and
                // the auth path is appended, so baseUrl never carries the path when it is saved.
                if (getBaseUrl(LoginPortal1StreamFragment.this).contains("/play/b2c/v1/auth")) {
                    testUrl = getBaseUrl(LoginPortal1StreamFragment.this);
                    setBaseUrl(LoginPortal1StreamFragment.this, getBaseUrl(LoginPortal1StreamFragment.this).replace("/play/b2c/v1/auth", ""));
                } else {
                    testUrl = getBaseUrl(LoginPortal1StreamFragment.this) + "/play/b2c/v1/auth";
                }
                UtilMethods.logDebug("auth1234_", testUrl);
                setAuthUrl(LoginPortal1StreamFragment.this, testUrl);
                // The form fields set just above must be in place before this request, because
                // loginCallback's getRequestBody reads username and password from the fragment.
                new HttpRequest(getPlaylistActivity(LoginPortal1StreamFragment.this), HttpRequest.POST, testUrl, null, getLoginCallback(LoginPortal1StreamFragment.this)).execute();

            }
        }.execute();
    }

    // Callback for the auth request
    public HttpCallback loginCallback = new HttpCallback() {
        public String errorMessage = null;
        public String resolvedUrl = null;

        @Override
        public void onStart() {
            // Hides the login button and shows the progress bar again, in case the request is
            // started without authenticate's pre-execute step.
            getLoginButton(LoginPortal1StreamFragment.this).setVisibility(View.GONE);
            getProgressBar(LoginPortal1StreamFragment.this).setVisibility(View.VISIBLE);
            getProgressBar(LoginPortal1StreamFragment.this).requestFocus();
        }

        @Override
        public void onSuccess() {
            UtilMethods.logDebug("test123_", String.valueOf(errorMessage));
            // A null errorMessage means onResponse accepted the token and already saved the
            // connection; any message means the save did not happen and the form is restored.
            if (errorMessage == null) {
                getXstreamHelper(LoginPortal1StreamFragment.this).setLoginType("OneStream");

                // The login is only pushed to the online server when a user id and the activity's
                // remote config are both present. Otherwise the playlist is kept locally and
                // the playlists screen opens straight away.
                if (getOnlineUser(LoginPortal1StreamFragment.this) == null || getOnlineUser(LoginPortal1StreamFragment.this).getUserId() == null || getPlaylistActivity(LoginPortal1StreamFragment.this).remoteConfig == null) {
                    Toast.makeText(getPlaylistActivity(LoginPortal1StreamFragment.this), "Playlist added successfully.", Toast.LENGTH_SHORT).show();
                    openPlaylistsOf(LoginPortal1StreamFragment.this);
                } else {
                    UtilMethods.logDebug("online123_add_xstream", String.valueOf(getPlaylistActivity(LoginPortal1StreamFragment.this).remoteConfig.getOnlineAddXstreamList()));
                    new HttpRequest(getPlaylistActivity(LoginPortal1StreamFragment.this), HttpRequest.POST, getPlaylistActivity(LoginPortal1StreamFragment.this).remoteConfig.getOnlineAddXstreamList(), null, addPlaylistCallback).execute();

                }
            } else {
                getLoginButton(LoginPortal1StreamFragment.this).setVisibility(View.VISIBLE);
                getProgressBar(LoginPortal1StreamFragment.this).setVisibility(View.GONE);
                getLoginButton(LoginPortal1StreamFragment.this).requestFocus();
                Toast.makeText(getPlaylistActivity(LoginPortal1StreamFragment.this), errorMessage, Toast.LENGTH_LONG).show();
                errorMessage = null;
            }
        }

        @Override
        public void onError(String error, int errorCode) {

            getProgressBar(LoginPortal1StreamFragment.this).setVisibility(View.GONE);
            getLoginButton(LoginPortal1StreamFragment.this).setVisibility(View.VISIBLE);
            getLoginButton(LoginPortal1StreamFragment.this).requestFocus();
            Toast.makeText(getPlaylistActivity(LoginPortal1StreamFragment.this), error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResponse(String response) {
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("auth_token")) {

                        String token = jsonObject.getString("auth_token");
                        // getString throws JSONException when "exp" is missing. The catch below
                        // then sets errorMessage, so onSuccess reports the failure.
                        String exp = jsonObject.getString("exp");
                        // Android's org.json returns a JSON null as the text "null", which this
                        // check treats the same as no expiry and stores as -1.
                        if (exp != null && !exp.contains("null")) {
                            long expirationTimeInMillis = UtilMethods.parseDateToMillis(exp, "yyyy-MM-dd'T'HH:mm:ss.000000'Z'");


                            // Milliseconds are divided by 1000 to get seconds; for example,
                            // 1700000000000 ms is stored as 1700000000.
                            setExpireDate(LoginPortal1StreamFragment.this, expirationTimeInMillis / 1000);
                        } else {
                            setExpireDate(LoginPortal1StreamFragment.this, -1);
                        }


                        // An expiry of -1 never counts as expired. Otherwise, an expiry at or
                        // before the current second rejects the login; for example, an expiry of
                        // 1000 checked at second 2000 sets the inactive-account error.
                        if (getExpireDate(LoginPortal1StreamFragment.this) != -1 && getExpireDate(LoginPortal1StreamFragment.this) <= System.currentTimeMillis() / 1000) {
                            errorMessage = getPlaylistActivity(LoginPortal1StreamFragment.this).getString(R.string.str_error_account_no_longer_active);
                        } else {
                            if (!TextUtils.isEmpty(token)) {
                                setOneStreamToken(LoginPortal1StreamFragment.this, token);
                                // The portal reply supplies only a token and an expiry, so the
                                // other user-info fields are filled with fixed placeholder values.
                                // The expiry is stored as its seconds value in text form, or "-1".
                                XstreamUserInfoModel xstreamUserInfoModel = new XstreamUserInfoModel();
                                xstreamUserInfoModel.setUser_name(getUsername(LoginPortal1StreamFragment.this));
                                xstreamUserInfoModel.setAccount_status("N/A");
                                xstreamUserInfoModel.setIs_trial("No");
                                xstreamUserInfoModel.setActive_connection("1");
                                xstreamUserInfoModel.setCreated_at("N/A");
                                xstreamUserInfoModel.setTimezone("N/A");
                                xstreamUserInfoModel.setUrl(getBaseUrl(LoginPortal1StreamFragment.this));
                                xstreamUserInfoModel.setPort("N/A");
                                xstreamUserInfoModel.setHttps_port("N/A");
                                xstreamUserInfoModel.setServer_protocol("N/A");
                                xstreamUserInfoModel.setRtmp_port("N/A");
                                xstreamUserInfoModel.setTimestamp_now("N/A");
                                xstreamUserInfoModel.setTime_now("N/A");
                                xstreamUserInfoModel.setExpiry_date(String.valueOf(getExpireDate(LoginPortal1StreamFragment.this)));

                                xstreamSaved = true;

                                // When the new connection is to become the default profile, every
                                // existing connection is first cleared of that flag;
                                // saveConnection then sets it on the new one.
                                if (isAutoLoginEnabled(getRemoteConfig(LoginPortal1StreamFragment.this)) && getSelectorLayout(LoginPortal1StreamFragment.this).isSelected()) {
                                    List<ConnectionInfoModel> allConnections;


                                    allConnections = AppDatabase.getInstance(getPlaylistActivity(LoginPortal1StreamFragment.this)).getAllConnections();
                                    if (allConnections != null && !allConnections.isEmpty()) {
                                        for (ConnectionInfoModel connectionInfo : allConnections) {
                                            AppDatabase.getInstance(getPlaylistActivity(LoginPortal1StreamFragment.this)).setDefaultLoginProfile(connectionInfo, false);
                                        }
                                    }
                                }

                                saveConnectionOf(LoginPortal1StreamFragment.this);
                                // The id is looked up by friendly name and base URL after the
                                // insert, so saveConnection must run first for the user info to be
                                // linked to the new row.
                                long connectionId = AppDatabase.getInstance(getPlaylistActivity(LoginPortal1StreamFragment.this)).getConnectionId(getFriendlyName(LoginPortal1StreamFragment.this), getBaseUrl(LoginPortal1StreamFragment.this));
                                xstreamUserInfoModel.setConnection_id(connectionId);
                                AppDatabase.getInstance(getPlaylistActivity(LoginPortal1StreamFragment.this)).insertXstreamUserInfo(xstreamUserInfoModel);
                            } else {
                                errorMessage = getPlaylistActivity(LoginPortal1StreamFragment.this).getString(R.string.str_error_account_no_longer_active);
                            }

                        }
                    } else {
                        errorMessage = getPlaylistActivity(LoginPortal1StreamFragment.this).getString(R.string.str_error_unknown);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = getPlaylistActivity(LoginPortal1StreamFragment.this).getString(R.string.str_error_unknown);
                }
            }

        }

        public boolean xstreamSaved = false;

        @Override
        public void onStream(@NonNull InputStream inputStream) {

        }

        @Override
        public RequestBody getRequestBody() {
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("username", getUsername(LoginPortal1StreamFragment.this))
                    .addFormDataPart("password", getPassword(LoginPortal1StreamFragment.this))
                    .build();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    // ---------------- Saves the connection to the database ----------------
    public final void saveConnection() {
        ConnectionInfoModel connectionInfo = new ConnectionInfoModel();
        connectionInfo.setFriendly_name(friendlyName);
        connectionInfo.setDomain_url(UtilMethods.normalizeUrl(baseUrl));
        connectionInfo.setUsername(username);
        connectionInfo.setPassword(password);
        connectionInfo.setType("onestream");
        connectionInfo.setEpg_mode(epgMode);
        connectionInfo.setEpg_offset(epgOffset);
        connectionInfo.setGroup_channel_numbering(groupChannelNumbering);
        connectionInfo.setOnline(false);
        connectionInfo.setExpire_date(expireDate);
        connectionInfo.setOneStream(true);
        connectionInfo.setXstreamTimeZone(xstreamTimeZone);
        connectionInfo.setOneStreamToken(oneStreamToken);
        connectionInfo.setIs_default_login_profile(isAutoLoginEnabled(remoteConfig) && selectorLayout.isSelected());

        AppDatabase.getInstance(activity).insertConnection(connectionInfo);
    }

    /**
     * Posts the new playlist to the remote config's online add-list URL. The playlists step is
     * opened whether this call succeeds or fails; only the toast differs, because the playlist is
     * already saved locally.
     */
    public HttpCallback addPlaylistCallback = new HttpCallback() {
        public boolean hasError;
        public String statusText = "";

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            Toast.makeText(getPlaylistActivity(LoginPortal1StreamFragment.this), "Playlist added successfully.", Toast.LENGTH_SHORT).show();
            openPlaylistsOf(LoginPortal1StreamFragment.this);
        }

        @Override
        public void onError(String error, int errorCode) {

            openPlaylistsOf(LoginPortal1StreamFragment.this);
            Toast.makeText(getPlaylistActivity(LoginPortal1StreamFragment.this), getPlaylistActivity(LoginPortal1StreamFragment.this).getString(R.string.str_can_not_add_to_online_server), Toast.LENGTH_LONG).show();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public RequestBody getRequestBody() {
            // getOnlineUser is non-null here because this request is sent only from the branch of
            // loginCallback that checked the online user and its user id. The url field is baseUrl
            // with the auth path already removed.
            return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userid", getOnlineUser(LoginPortal1StreamFragment.this).getUserId()).addFormDataPart("url", getBaseUrl(LoginPortal1StreamFragment.this)).addFormDataPart("name", getFriendlyName(LoginPortal1StreamFragment.this)).addFormDataPart("pwd", getPassword(LoginPortal1StreamFragment.this)).addFormDataPart("username", getUsername(LoginPortal1StreamFragment.this)).build();
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("error")) {
                    hasError = jsonObject.getBoolean("error");
                }
                if (jsonObject.has("status")) {
                    statusText = jsonObject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStream(@NonNull InputStream inputStream) {

        }
    };

    /**
     * Wires the refresh-DNS button; a null view is ignored.
     */
    public final void setupDnsRefresh(View view) {
        if (view == null)
            return;

        View btnRefreshDns = view.findViewById(R.id.btnRefreshDns);

        btnRefreshDns.setOnClickListener(v -> refreshDns(btnRefreshDns, v));
    }

    /**
     * Disables and dims the button while the main config URL is refetched. The callback's
     * onResponse rebuilds the DNS list on the current remote config, and onSuccess persists that
     * config and re-reads it.
     */
    private void refreshDns(View btnRefreshDns, View v) {
        btnRefreshDns.setClickable(false);
        btnRefreshDns.setFocusable(false);
        btnRefreshDns.setAlpha(0.5f);

        RemoteConfigFetcher dnsFetcher = new RemoteConfigFetcher();
        dnsFetcher.fetch(requireContext(), remoteConfig.getMain_config_url(), new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // If the fragment is no longer attached, onSuccess returns before restoring the
                // button and saving the config.
                if (!isAdded())
                    return;
                Toast.makeText(requireContext(), "DNS Refreshed Successfully", Toast.LENGTH_SHORT).show();
                btnRefreshDns.setClickable(true);
                btnRefreshDns.setFocusable(true);
                btnRefreshDns.setAlpha(1f);

                // The config serialized here is the object whose DNS list onResponse may have
                // replaced; the field is then reloaded from MyApplication and the online user is
                // read again from preferences.
                MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(getRemoteConfig(LoginPortal1StreamFragment.this)));

                setRemoteConfig(LoginPortal1StreamFragment.this, MyApplication.getRemoteConfig());
                reloadOnlineUser(LoginPortal1StreamFragment.this);
            }

            @Override
            public void onError(@NonNull String error, int errorCode) {
                btnRefreshDns.setClickable(true);
                btnRefreshDns.setAlpha(1f);
                if (!isAdded())
                    return;
                Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(@NonNull String response) {
                // An enc_level of -1, a null or empty response, or no current config skips the
                // update entirely and leaves the existing DNS list in place.
                RemoteConfigModel remoteConfig = getRemoteConfig(LoginPortal1StreamFragment.this);
                if (remoteConfig != null) {
                    long enc_level = remoteConfig.getEnc_level();
                    if (response != null && !response.equalsIgnoreCase("") && enc_level != -1) {
                        // The raw response is saved before decoding, so the stored copy keeps its
                        // encoded form.
                        SplashActivity.saveConfigResponse(response, btnRefreshDns.getContext());
                        try {
                            // the config is Base64-encoded enc_level times
                            for (long i = 0; i < enc_level; i++) {

                                byte[] decodedBytes = Base64.decode(response, Base64.DEFAULT);
                                response = new String(decodedBytes, StandardCharsets.UTF_8);
                            }
                            UtilMethods.logDebug("config123_ssss", response);
                            JSONObject jsonObject = new JSONObject(response);

                            // The DNS list is replaced only when app_dns is a JSON array. Entries
                            // without a url are skipped, and a missing dns_title or dns_id becomes
                            // an empty string. Any decode or parse error is logged and leaves the
                            // old list unchanged.
                            if (jsonObject.has("app_dns") && jsonObject.get("app_dns") instanceof JSONArray) {
                                JSONArray dnsArray = jsonObject.getJSONArray("app_dns");

                                ArrayList<DnsModel> dnsModelArrayList = new ArrayList<>();
                                if (dnsArray != null) {
                                    for (int i = 0; i < dnsArray.length(); i++) {
                                        JSONObject obj = dnsArray.getJSONObject(i);
                                        if (obj.has("url")) {
                                            DnsModel dnsModel = new DnsModel.Builder().withDnsTitle(obj.has("dns_title") ? obj.getString("dns_title") : "").withUrl(obj.getString("url")).withDnsID(obj.has("dns_id") ? obj.getString("dns_id") : "").build();
                                            dnsModelArrayList.add(dnsModel);
                                        }
                                    }
                                }
                                getRemoteConfig(LoginPortal1StreamFragment.this).setDnsArray(dnsModelArrayList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onStream(@NonNull InputStream inputStream) {

            }

            @NonNull
            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @NonNull
            @Override
            public RequestBody getRequestBody() {
                return null;
            }
        }, null);

    }


    @SuppressLint("StaticFieldLeak")
    public final void checkExistingPlaylists() {
        new BackgroundTask<Void, Void>() {
            public List<ConnectionInfoModel> connections;
            public ArrayList<String> friendlyNames;

            @Override
            public Void doInBackground(Void... voids) {
                connections = AppDatabase.getInstance(getPlaylistActivity(LoginPortal1StreamFragment.this)).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (connections != null && !connections.isEmpty()) {
                    friendlyNames = new ArrayList<>();
                    for (ConnectionInfoModel connectionInfoModel : connections) {
                        friendlyNames.add(connectionInfoModel.getFriendly_name());
                    }
                    // The outer contains test is case-sensitive, so the case-insensitive loop runs
                    // only after an exact match exists and always sets isForError. A name that
                    // differs from a saved one only in letter case therefore goes on to
                    // authentication.
                    if (friendlyNames != null && !friendlyNames.isEmpty() && friendlyNames.contains(getNameInput(LoginPortal1StreamFragment.this).getText().toString())) {
                        boolean isForError = false;
                        for (String name : friendlyNames) {
                            if (name.equalsIgnoreCase(getNameInput(LoginPortal1StreamFragment.this).getText().toString())) {
                                isForError = true;
                                break;
                            }
                        }
                        // A duplicate name stops the flow with an error on the name field and a
                        // toast; authenticate is not called, so no request is sent.
                        if (isForError) {
                            getNameInput(LoginPortal1StreamFragment.this).setError(getPlaylistActivity(LoginPortal1StreamFragment.this).getString(R.string.already_playlist_exist_error));
                            getNameInput(LoginPortal1StreamFragment.this).requestFocus();
                            Toast.makeText(getPlaylistActivity(LoginPortal1StreamFragment.this), "" + getPlaylistActivity(LoginPortal1StreamFragment.this).getString(R.string.already_playlist_exist_error), Toast.LENGTH_LONG).show();

                        } else {
                            proceedAuth(LoginPortal1StreamFragment.this);
                        }
                    } else {
                        proceedAuth(LoginPortal1StreamFragment.this);
                    }
                } else {
                    proceedAuth(LoginPortal1StreamFragment.this);
                }
            }
        }.execute();
    }

    /**
     * Reads the online user from preferences; a null result sends later logins down the local-only
     * path.
     */
    public final void loadOnlineUser() {
        onlineUser = MyApplication.getInstance().getPrefManager().getOnlineUser();

    }

    /**
     * Static accessors and mutators that the anonymous tasks and callbacks use to read and write
     * this fragment's fields through an explicit instance.
     */
    public static TextView getLoginButton(LoginPortal1StreamFragment fragment) {
        return fragment.loginButton;
    }

    public static ProgressBar getProgressBar(LoginPortal1StreamFragment fragment) {
        return fragment.progressBar;
    }

    public static EditText getUsernameInput(LoginPortal1StreamFragment fragment) {
        return fragment.usernameInput;
    }

    public static EditText getNameInput(LoginPortal1StreamFragment fragment) {
        return fragment.nameInput;

    }


    public static XstreamHelper getXstreamHelper(LoginPortal1StreamFragment fragment) {
        return fragment.xstreamHelper;
    }

    public static EditText getPasswordInput(LoginPortal1StreamFragment fragment) {
        return fragment.passwordInput;
    }

    public static OnlineUserModel getOnlineUser(LoginPortal1StreamFragment fragment) {
        return fragment.onlineUser;
    }

    public static void setRemoteConfig(LoginPortal1StreamFragment fragment, RemoteConfigModel remoteConfig) {
        fragment.remoteConfig = remoteConfig;
    }

    public static String getUsername(LoginPortal1StreamFragment fragment) {
        return fragment.username;
    }

    public static String getFriendlyName(LoginPortal1StreamFragment fragment) {
        return fragment.friendlyName;
    }

    /**
     * True only for a non-null config whose multi-profile auto-login value equals "true", ignoring
     * case; a null config or value gives false.
     */
    public static boolean isAutoLoginEnabled(RemoteConfigModel remoteConfig) {
        return remoteConfig != null && remoteConfig.getMulti_profile_auto_login() != null && remoteConfig.getMulti_profile_auto_login().equalsIgnoreCase("true");
    }


    public static LinearLayout getSelectorLayout(LoginPortal1StreamFragment fragment) {
        return fragment.selectorLayout;
    }

    public static void openPlaylistsOf(LoginPortal1StreamFragment fragment) {
        fragment.openPlaylists();
    }

    public static String getBaseUrl(LoginPortal1StreamFragment fragment) {
        return fragment.baseUrl;
    }

    public static void setUsername(LoginPortal1StreamFragment fragment, String username) {
        fragment.username = username;
    }

    public static void setPassword(LoginPortal1StreamFragment fragment, String password) {
        fragment.password = password;
    }

    public static void setFriendlyName(LoginPortal1StreamFragment fragment, String friendlyName) {
        fragment.friendlyName = friendlyName;
    }

    public static void setAuthUrl(LoginPortal1StreamFragment fragment, String authUrl) {
        fragment.authUrl = authUrl;
    }

    public static void setOneStreamToken(LoginPortal1StreamFragment fragment, String oneStreamToken) {
        fragment.oneStreamToken = oneStreamToken;
    }

    public static void setEpgMode(LoginPortal1StreamFragment fragment, String epgMode) {
        fragment.epgMode = epgMode;
    }

    public static void saveConnectionOf(LoginPortal1StreamFragment fragment) {
        fragment.saveConnection();
    }

    public static void setEpgOffset(LoginPortal1StreamFragment fragment, String epgOffset) {
        fragment.epgOffset = epgOffset;
    }

    public static void setGroupChannelNumbering(LoginPortal1StreamFragment fragment, String groupChannelNumbering) {
        fragment.groupChannelNumbering = groupChannelNumbering;
    }

    public static void reloadOnlineUser(LoginPortal1StreamFragment fragment) {
        fragment.loadOnlineUser();
    }

    public static void setBaseUrl(LoginPortal1StreamFragment fragment, String baseUrl) {
        fragment.baseUrl = baseUrl;
    }

    public static void setExpireDate(LoginPortal1StreamFragment fragment, long expireDate) {
        fragment.expireDate = expireDate;
    }

    public static long getExpireDate(LoginPortal1StreamFragment fragment) {
        return fragment.expireDate;
    }

    public static PlaylistLoginActivity getPlaylistActivity(LoginPortal1StreamFragment fragment) {
        return fragment.activity;
    }

    public static HttpCallback getLoginCallback(LoginPortal1StreamFragment fragment) {
        return fragment.loginCallback;
    }

    public static String getPassword(LoginPortal1StreamFragment fragment) {
        return fragment.password;
    }

    /**
     * Entry point used by checkExistingPlaylists once the name has passed the duplicate check.
     */
    public static void proceedAuth(LoginPortal1StreamFragment fragment) {
        fragment.authenticate();
    }

    public static RemoteConfigModel getRemoteConfig(LoginPortal1StreamFragment fragment) {
        return fragment.remoteConfig;
    }
}
