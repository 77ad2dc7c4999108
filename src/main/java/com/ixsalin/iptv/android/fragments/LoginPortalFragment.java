/*
 * Adds a login-portal playlist. The user enters a name, username, password and server address, and
 * the fragment validates them, checks the local database for a clashing playlist name, resolves
 * the server URL and posts the credentials to its player_api.php endpoint. authCallback parses the
 * account reply. For an active account it stores the connection and account details in
 * AppDatabase, then either posts the playlist to the online list through onlineAddCallback, when
 * an online user id and remote config exist, or goes straight to step 2 of PlaylistLoginActivity.
 * The fields url, friendlyName, username, password and playerApiUrl are filled in fetchPlayerApi
 * and read later by both callbacks and by addPlaylistToLocalDatabase, so the login steps must run
 * in that order. A separate refresh button re-downloads the remote config and rebuilds its DNS
 * list.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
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
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.watch.it.purple.R;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.utils.UtilMethods;
import lib.net.callback.HttpCallback;
import lib.net.config.RemoteConfigFetcher;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;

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
 * Registered as its own click listener: onClick dispatches the login and show-playlist buttons by
 * view id, while the remember toggles are wired through method references.
 */
public class LoginPortalFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "LoginPortalFragment";
    private String mParam1;
    private String mParam2;
    /**
     * Host activity cast in onCreate; every toast, string lookup, database call and request in
     * this fragment uses it as the context.
     */
    private PlaylistLoginActivity playlistActivity;
    private TextView btnLogin, btnShowPlaylist;
    private ProgressBar progressBar;
    private EditText etName, etUsername, etPassword, etUrl;
    /**
     * Holds the server address; during fetchPlayerApi it carries the /player_api.php suffix, and
     * after onPostExecute it holds the base address, which is what gets stored locally and sent to
     * the online list.
     */
    private String url;
    private String friendlyName;
    private String username;
    private String password;
    /**
     * EPG and numbering settings saved with the new connection; fetchPlayerApi resets them to
     * these same defaults before each login request.
     */
    private String epgMode = "Normal";
    private String epgOffset = "0";
    private String groupChannelNumbering = "Yes";
    /**
     * Expiry taken from exp_date in the account reply; it stays -1 when no reply has supplied a
     * string exp_date.
     */
    private long expireDate = -1;
    private LinearLayout llDefaultProfileSelection;
    private TextView txtRemember;
    private TextView txtHeaderTitle;
    private LinearLayout sfLinear;
    private LinearLayout llTopScroll;
    /**
     * Online account loaded from preferences; a non-null user id is what routes a successful login
     * through onlineAddCallback.
     */
    private OnlineUserModel onlineUser;
    /**
     * Captured when the fragment is constructed, then reloaded in initViews and again after a DNS
     * refresh.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * Set once the retry URL has been tried, which limits authCallback to a single retry for the
     * fragment's lifetime.
     */
    private boolean triedAlternateUrl = false;
    /**
     * Full player_api.php address used for the first login request and as the base of the retry
     * URL; while it is empty, the retry is skipped.
     */
    private String playerApiUrl = "";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginPortalFragment.
     */
    public static LoginPortalFragment newInstance(String param1, String param2) {
        LoginPortalFragment fragment = new LoginPortalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the account check: onResponse parses the reply and leaves errorMessage null only
     * after it has saved an active account, and onSuccess then branches on errorMessage, so any
     * failure text must be set during parsing to reach the user.
     */
    private HttpCallback authCallback = new HttpCallback() {

        // Null means the last reply was accepted; onSuccess clears it after showing it, so a later
        // attempt starts clean.
        public String errorMessage = null;
        public String status = null;
        private boolean active = false;

        @Override
        public void onSuccess() {
            UtilMethods.logDebug("test123_", String.valueOf(errorMessage));
            if (errorMessage == null) {
                // The online add is posted only when both an online user id and the activity's
                // remote config exist; otherwise the playlist, already saved locally, opens
                // directly.
                if (onlineUser != null && onlineUser.getUserId() != null &&
                        playlistActivity.remoteConfig != null) {
                    UtilMethods.logDebug("online123_add_xstream", String.valueOf(playlistActivity.remoteConfig.getOnlineAddXstreamList()));
                    new HttpRequest(playlistActivity, HttpRequest.POST,
                            playlistActivity.remoteConfig.getOnlineAddXstreamList(), null, onlineAddCallback).execute();
                } else {
                    Toast.makeText(playlistActivity, "Playlist added successfully.", Toast.LENGTH_SHORT).show();
                    openPlaylistTab();
                }
            } else {
                // Failure path: the login button replaces the spinner so the user can correct the
                // fields and try again.
                btnLogin.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                btnLogin.requestFocus();
                Toast.makeText(playlistActivity, errorMessage, Toast.LENGTH_LONG).show();
                errorMessage = null;
            }
        }

        @Override
        public void onResponse(String rs) {
            if (rs != null) {
                try {
                    String msg = playlistActivity.getString(R.string.str_error_unknown);
                    JSONObject root = new JSONObject(rs);
                    // A reply without user_info leaves msg at the unknown-error text, which is
                    // copied to errorMessage after this block.
                    if (root.has("user_info")) {
                        JSONObject obj = root.getJSONObject("user_info");
                        if (obj.has("status")) {
                            XstreamUserInfoModel xstreamInfo = new XstreamUserInfoModel();
                            String user_name = "";
                            if (obj.has("username")) {
                                user_name = obj.getString("username");
                                xstreamInfo.setUser_name(user_name);
                            }
                            // Each field is copied only when present, and status and exp_date only
                            // when the JSON value is a string, so a numeric exp_date leaves
                            // expireDate unchanged.
                            if (obj.has("status") && obj.get("status") instanceof String) {
                                status = obj.getString("status");
                                xstreamInfo.setAccount_status(obj.getString("status"));
                            }
                            if (obj.has("exp_date") && obj.get("exp_date") instanceof String) {
                                // getLong parses the string form; a non-numeric value throws
                                // JSONException, which ends parsing with the unknown-error
                                // message.
                                expireDate = obj.getLong("exp_date");
                                xstreamInfo.setExpiry_date(obj.getString("exp_date"));
                            }
                            if (obj.has("is_trial")) {
                                String is_trial = obj.getString("is_trial");
                                // Only the text 0 maps to No; any other value, such as 1, is
                                // stored as Yes.
                                xstreamInfo.setIs_trial(is_trial != null && is_trial.equalsIgnoreCase("0") ? "No" : "Yes");
                            }
                            if (obj.has("active_cons")) {
                                xstreamInfo.setActive_connection(obj.getString("active_cons"));
                            }
                            if (obj.has("created_at")) {
                                xstreamInfo.setCreated_at(obj.getString("created_at"));
                            }
                            if (obj.has("max_connections")) {
                                xstreamInfo.setMax_connection(obj.getString("max_connections"));
                            }
                            if (obj.has("allowed_output_formats")) {
                                if (obj.get("allowed_output_formats") instanceof JSONArray) {
                                    List<String> outputFormatList = new ArrayList<>();
                                    JSONArray array = obj.getJSONArray("allowed_output_formats");
                                    for (int i = 0; i < array.length(); i++) {
                                        String itemFormat = String.valueOf(array.get(i));
                                        if (!itemFormat.equalsIgnoreCase("rtmp")) {
                                            outputFormatList.add(itemFormat);
                                        }
                                    }
                                }
                            }
                            // server_info is optional; when present, its fields are copied as
                            // strings into the same XstreamUserInfoModel.
                            if (root.has("server_info")) {
                                JSONObject serverInfo = root.getJSONObject("server_info");
                                if (serverInfo.has("timezone")) {
                                    xstreamInfo.setTimezone(serverInfo.getString("timezone"));
                                }
                                if (serverInfo.has("url")) {
                                    xstreamInfo.setUrl(serverInfo.getString("url"));
                                }
                                if (serverInfo.has("port")) {
                                    xstreamInfo.setPort(serverInfo.getString("port"));
                                }
                                if (serverInfo.has("https_port")) {
                                    xstreamInfo.setHttps_port(serverInfo.getString("https_port"));
                                }
                                if (serverInfo.has("server_protocol")) {
                                    xstreamInfo.setServer_protocol(serverInfo.getString("server_protocol"));
                                }
                                if (serverInfo.has("rtmp_port")) {
                                    xstreamInfo.setRtmp_port(serverInfo.getString("rtmp_port"));
                                }
                                if (serverInfo.has("timestamp_now")) {
                                    xstreamInfo.setTimestamp_now(serverInfo.getString("timestamp_now"));
                                }
                                if (serverInfo.has("time_now")) {
                                    xstreamInfo.setTime_now(serverInfo.getString("time_now"));
                                }
                            }
                            // The status match ignores case, so active or ACTIVE also pass; any
                            // other status yields the no-longer-active message.
                            if ("Active".equalsIgnoreCase(status)) {
                                active = true;
                                // When the remember row is selected, every existing connection
                                // loses its default flag before the new one is inserted with the
                                // flag set, which leaves the new playlist as the only default
                                // login profile.
                                if (isMultiProfileAutoLogin(remoteConfig) && sfLinear.isSelected()) {
                                    List<ConnectionInfoModel> connectionInfoModelList = AppDatabase.getInstance(playlistActivity).getAllConnections();
                                    if (connectionInfoModelList != null && !connectionInfoModelList.isEmpty()) {
                                        for (ConnectionInfoModel connectionInfoModel : connectionInfoModelList) {
                                            AppDatabase.getInstance(playlistActivity).setDefaultLoginProfile(connectionInfoModel, false);
                                        }
                                    }
                                }
                                // The connection must be inserted first, because getConnectionId
                                // looks it up by friendly name and url to link the account-info
                                // row to it.
                                addPlaylistToLocalDatabase();
                                xstreamInfo.setConnection_id(AppDatabase.getInstance(playlistActivity).getConnectionId(friendlyName, url));
                                AppDatabase.getInstance(playlistActivity).insertXstreamUserInfo(xstreamInfo);
                                // Returning here skips the assignment below, so errorMessage stays
                                // null and onSuccess treats the login as successful.
                                return;
                            } else {
                                msg = playlistActivity.getString(R.string.str_error_account_no_longer_active);
                            }
                        } else {
                            // A user_info object without a status is reported as an inactive
                            // account rather than as an unknown error.
                            errorMessage = playlistActivity.getString(R.string.str_error_account_no_longer_active);
                            Log.e(TAG, "parseJson: ------------ user id expired---------");
                            return;
                        }
                    }
                    errorMessage = msg;
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = playlistActivity.getString(R.string.str_error_unknown);
                }
            }
        }

        @Override
        public void onStream(@Nullable InputStream errorStream) {

        }

        // The spinner replaces the login button while the request is in flight.
        @Override
        public void onStart() {
            btnLogin.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String errorMsg, int code) {
            // The retry is taken only for an HTTP status error, only once, and only when a player
            // API address exists; any other error shows its message and brings the login button
            // back.
            progressBar.setVisibility(View.GONE);
            // Retry once with the credentials added to the player API URL
            if (code == HttpRequest.ERROR_HTTP_STATUS && !triedAlternateUrl && playerApiUrl != null && !playerApiUrl.equalsIgnoreCase("")) {
                triedAlternateUrl = true;
                new HttpRequest(playlistActivity, 11011, UtilMethods.buildAuthUrl(playerApiUrl, username, password), null, authCallback).execute();
            } else {
                btnLogin.setVisibility(View.VISIBLE);
                btnLogin.requestFocus();
                Toast.makeText(playlistActivity, errorMsg, Toast.LENGTH_LONG).show();
            }
        }

        // The credentials are read from the fields when the body is built, so fetchPlayerApi must
        // set username and password before the request starts.
        @Override
        public RequestBody getRequestBody() {
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("username", username)
                    .addFormDataPart("password", password)
                    .build();
        }
    };

    /**
     * Posts the newly saved playlist to the online account list; both outcomes end on the playlist
     * step because the local copy already exists.
     */
    public HttpCallback onlineAddCallback = new HttpCallback() {

        private boolean error;
        public String status = "";

        @Override
        public void onSuccess() {
            Toast.makeText(playlistActivity, "Playlist added successfully.", Toast.LENGTH_SHORT).show();
            openPlaylistTab();
        }

        // Records error and status from the reply; malformed JSON is only logged.
        @Override
        public void onResponse(String rs) {
            try {
                JSONObject object = new JSONObject(rs);
                if (object.has("error")) {
                    error = object.getBoolean("error");
                }
                if (object.has("status")) {
                    status = object.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStream(@Nullable InputStream errorStream) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        // The local playlist is kept, so the tab still opens, and a toast says the online copy
        // could not be added.
        @Override
        public void onError(String errorMsg, int code) {
            openPlaylistTab();
            Toast.makeText(playlistActivity, playlistActivity.getString(R.string.str_can_not_add_to_online_server), Toast.LENGTH_LONG).show();
        }

        // onlineUser is non-null here because authCallback starts this request only after checking
        // its user id; the password is sent under the pwd field.
        @Override
        public RequestBody getRequestBody() {

            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userid", onlineUser.getUserId())
                    .addFormDataPart("url", url)
                    .addFormDataPart("name", friendlyName)
                    .addFormDataPart("pwd", password)
                    .addFormDataPart("username", username)
                    .build();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is PlaylistLoginActivity; any other host throws
        // ClassCastException here.
        playlistActivity = (PlaylistLoginActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_portal_fragment, container, false);
        // Views must be bound before setupRefreshDnsButton runs and before any callback touches
        // btnLogin or progressBar; loadOnlineUser reads the saved online account once per view
        // creation.
        initViews(view);
        loadOnlineUser();
        setupRefreshDnsButton(view);
        return view;
    }

    private void loadOnlineUser() {
        onlineUser = MyApplication.getInstance().getPrefManager().getOnlineUser();
    }

    private void initViews(View view) {
        // Reloads the config so the default-profile row reflects the current multi-profile
        // setting.
        remoteConfig = MyApplication.getRemoteConfig();
        etName = view.findViewById(R.id.et_xstream_name);
        etUsername = view.findViewById(R.id.et_xstream_username);
        etPassword = view.findViewById(R.id.et_xstream_password);
        etUrl = view.findViewById(R.id.et_xstream_url);
        btnLogin = view.findViewById(R.id.btn_xstream_login);
        btnShowPlaylist = view.findViewById(R.id.btn_xstream_show_playlist);
        progressBar = view.findViewById(R.id.progress_xstream);
        llDefaultProfileSelection = view.findViewById(R.id.ll_default_profile_selection);
        sfLinear = view.findViewById(R.id.sf_linear);
        llTopScroll = view.findViewById(R.id.ll_top_scroll);
        txtRemember = view.findViewById(R.id.txt_remember);
        txtHeaderTitle = view.findViewById(R.id.txt_header_title);
        // Initial focus goes to the header rather than to an input field.
        txtHeaderTitle.requestFocus();

        btnLogin.setOnClickListener(this);
        btnShowPlaylist.setOnClickListener(this);

        // The remember row is shown and wired only when multi-profile auto login is on; otherwise
        // nothing here toggles sfLinear, and the new playlist is never marked as the default.
        if (isMultiProfileAutoLogin(remoteConfig)) {
            llDefaultProfileSelection.setVisibility(View.VISIBLE);
            txtRemember.setOnClickListener(this::onRememberClicked);
            sfLinear.setOnClickListener(this::onDefaultProfileLayoutClicked);
        } else {
            llDefaultProfileSelection.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_xstream_login:
                // Validation runs first; the duplicate-name check then decides whether
                // fetchPlayerApi starts the network login.
                if (validateInputs()) {
                    checkDuplicatePlaylistName();
                }
                break;
            case R.id.btn_xstream_show_playlist:
                openPlaylistTab();
                break;
        }
    }

    /**
     * Builds the portal connection from the fields set in fetchPlayerApi and marks it offline; it
     * becomes the default login profile only when multi-profile auto login is on and the remember
     * row is selected.
     */
    private void addPlaylistToLocalDatabase() {
        ConnectionInfoModel connectionInfoModel = new ConnectionInfoModel();
        connectionInfoModel.setFriendly_name(friendlyName);
        connectionInfoModel.setDomain_url(UtilMethods.normalizeUrl(url));
        connectionInfoModel.setUsername(username);
        connectionInfoModel.setPassword(password);
        connectionInfoModel.setType("portal");
        connectionInfoModel.setEpg_mode(epgMode);
        connectionInfoModel.setEpg_offset(epgOffset);
        connectionInfoModel.setGroup_channel_numbering(groupChannelNumbering);
        connectionInfoModel.setOnline(false);
        connectionInfoModel.setExpire_date(expireDate);
        Log.e(TAG, "addPlaylistToLocalDatabase: " + (isMultiProfileAutoLogin(remoteConfig) && sfLinear.isSelected()));
        connectionInfoModel.setIs_default_login_profile(isMultiProfileAutoLogin(remoteConfig) && sfLinear.isSelected());
        AppDatabase.getInstance(playlistActivity).insertConnection(connectionInfoModel);
    }

    @SuppressLint("StaticFieldLeak")
    private void checkDuplicatePlaylistName() {
        // Loads all connections in doInBackground and compares names in onPostExecute, where the
        // EditText is read.
        new BackgroundTask<Void, Void>() {
            public List<ConnectionInfoModel> connections;
            public ArrayList<String> friendlyNames;

            @Override
            public Void doInBackground(Void... voids) {
                connections = AppDatabase.getInstance(playlistActivity).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // With no saved connections, every name is free and the login proceeds.
                if (connections != null && !connections.isEmpty()) {
                    friendlyNames = new ArrayList<>();
                    for (ConnectionInfoModel connection : connections) {
                        friendlyNames.add(connection.getFriendly_name());
                    }
                    if (friendlyNames != null && !friendlyNames.isEmpty()) {
                        // contains is an exact, case-sensitive test; the case-insensitive loop
                        // below runs only after it matches, and confirms that match before the
                        // error is shown.
                        if (friendlyNames.contains(etName.getText().toString())) {
                            boolean nameFound = false;
                            for (String name : friendlyNames) {
                                if (name.equalsIgnoreCase(etName.getText().toString())) {
                                    nameFound = true;
                                    break;
                                }
                            }
                            if (nameFound) {
                                etName.setError(playlistActivity.getString(R.string.already_playlist_exist_error));
                                etName.requestFocus();
                                Toast.makeText(playlistActivity, "" + playlistActivity.getString(R.string.already_playlist_exist_error), Toast.LENGTH_LONG).show();
                            } else {
                                fetchPlayerApi();
                            }
                        } else {
                            fetchPlayerApi();
                        }
                    } else {
                        fetchPlayerApi();
                    }
                } else {
                    fetchPlayerApi();
                }
            }
        }.execute();
    }

    private void openPlaylistTab() {
        // Asks the activity to reload its playlists and then switches it to step 2.
        playlistActivity.reloadPlaylists = true;
        playlistActivity.switchToStep(2);
    }

    private void setupRefreshDnsButton(View rootView) {
        if (rootView != null) {
            View btnRefreshDns = rootView.findViewById(R.id.btnRefreshDns);
            // A view's findViewById returns the view itself when the ids match, so this is the
            // same button as btnRefreshDns; the lambda passes both to refreshDns.
            View view = btnRefreshDns.findViewById(R.id.btnRefreshDns);
            view.setOnClickListener(v -> refreshDns(btnRefreshDns, v));
        }
    }

    private boolean validateInputs() {
        // The checks run in order and stop at the first failure, which gets an inline error: name,
        // then username (empty or containing a space), then password (the space check comes before
        // the empty check), then the URL.
        if (etName.getText().toString().length() <= 0) {
            etName.setError(playlistActivity.getString(R.string.login_enter_friendly_name));
            return false;
        }
        if (etUsername.getText().toString().length() <= 0) {
            etUsername.setError(playlistActivity.getString(R.string.login_enter_user_name));
            return false;
        }
        if (etUsername.getText().toString().contains(" ")) {
            etUsername.setError(playlistActivity.getString(R.string.login_enter_user_namevalid));
            return false;
        }
        if (etPassword.getText().toString().contains(" ")) {
            etPassword.setError(playlistActivity.getString(R.string.login_enter_pass_valid));
            return false;
        }
        if (etPassword.getText().toString().length() <= 0) {
            etPassword.setError(playlistActivity.getString(R.string.login_enter_password));
            return false;
        }
        // A single message covers both an empty URL and one that contains a space.
        if (etUrl.getText().toString().contains(" ") ||
                etUrl.getText().toString().length() <= 0) {
            etUrl.setError(playlistActivity.getString(R.string.login_enter_valid_url));
            return false;
        }
        return true;
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchPlayerApi() {
        url = UtilMethods.normalizeUrl(etUrl.getText().toString());
        if (!url.contains("http")) {
            url = "http://" + url;
        }
        url = url + "/player_api.php";

        new BackgroundTask<Void, Void>() {

            // Captured when the task is built, before any resolution, so a failed resolve falls
            // back to the constructed player_api.php address.
            private String fallbackUrl = url;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                btnLogin.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.requestFocus();
            }

            @Override
            public Void doInBackground(Void... voids) {
                try {
                    // resolveUrl runs in doInBackground; any exception, including one for a
                    // malformed address, restores fallbackUrl.
                    url = LiveClassicFragment.resolveUrl(new URL(url)).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    url = fallbackUrl;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The credentials are read here, after resolution, into the fields that
                // authCallback's request body and addPlaylistToLocalDatabase use.
                friendlyName = etName.getText().toString();
                username = etUsername.getText().toString();
                password = etPassword.getText().toString();
                epgOffset = "0";
                epgMode = "Normal";
                groupChannelNumbering = "Yes";
                // Splits the resolved address: if /player_api.php is still present, playerApiUrl
                // keeps it and url drops it; if resolution returned an address without it, url
                // stays as returned and the suffix is appended to form playerApiUrl.
                if (url.contains("/player_api.php")) {
                    playerApiUrl = url;
                    url = url.replace("/player_api.php", "");
                } else {
                    playerApiUrl = url + "/player_api.php";
                }
                UtilMethods.logDebug("auth1234_", playerApiUrl);
                // POSTs to playerApiUrl with the multipart credentials that
                // authCallback.getRequestBody supplies.
                new HttpRequest(playlistActivity, HttpRequest.POST, playerApiUrl, null, authCallback).execute();
            }
        }.execute();
    }

    /**
     * Reads the remote flag as text: only a case-insensitive true enables it, and a null config or
     * a null flag counts as off.
     */
    public static boolean isMultiProfileAutoLogin(RemoteConfigModel remoteConfig) {
        return remoteConfig != null && remoteConfig.getMulti_profile_auto_login() != null && remoteConfig.getMulti_profile_auto_login().equalsIgnoreCase("true");
    }

    /**
     * The remember text and the sfLinear row both toggle the same selected state, which is the
     * remember flag read during login.
     */
    private void onRememberClicked(View view) {
        sfLinear.setSelected(!sfLinear.isSelected());
    }

    private void onDefaultProfileLayoutClicked(View view) {
        sfLinear.setSelected(!sfLinear.isSelected());
    }

    private void refreshDns(View btnRefreshDns, View view) {
        // The button stays disabled and dimmed while the fetch runs.
        btnRefreshDns.setClickable(false);
        btnRefreshDns.setFocusable(false);
        btnRefreshDns.setAlpha(0.5f);
        new RemoteConfigFetcher().fetch(requireContext(), remoteConfig.getMain_config_url(), new HttpCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(btnRefreshDns.getContext(), "DNS Refreshed Successfully",
                        Toast.LENGTH_SHORT).show();
                btnRefreshDns.setClickable(true);
                btnRefreshDns.setFocusable(true);
                btnRefreshDns.setAlpha(1f);
                // Persists remoteConfig, including any DNS list rebuilt in onResponse, as JSON in
                // preferences, then re-reads the config from MyApplication and reloads the online
                // user.
                MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(remoteConfig));
                remoteConfig = MyApplication.getRemoteConfig();
                loadOnlineUser();
            }

            @Override
            public void onResponse(@Nullable String s) {
                // Nothing is parsed when there is no current config, when the body is empty, or
                // when enc_level is -1.
                if (remoteConfig == null) return;
                long enc_level = remoteConfig.getEnc_level();
                if (s == null || s.equalsIgnoreCase("") || enc_level == -1) {
                    return;
                }
                // The raw, still-encoded response is saved before any decoding.
                SplashActivity.saveConfigResponse(s, btnRefreshDns.getContext());
                long decode_count = 0;
                try {
                    // The config is Base64-encoded enc_level times
                    while (decode_count < enc_level) {
                        // With enc_level 2, the body is Base64-decoded twice, each pass feeding
                        // the next; with enc_level 0, the body is parsed as received.
                        byte[] decodedBytes = android.util.Base64.decode(s, android.util.Base64.DEFAULT);
                        s = new String(decodedBytes, StandardCharsets.UTF_8);
                        decode_count++;
                    }
                    UtilMethods.logDebug("config123_ssss", s);
                    JSONObject jsonObject = new JSONObject(s);
                    // The DNS list is replaced only when app_dns is an array; entries without a
                    // url are skipped, and a missing dns_title becomes an empty string.
                    if (jsonObject.has("app_dns") &&
                            jsonObject.get("app_dns") instanceof JSONArray) {
                        JSONArray jsonArray = jsonObject.getJSONArray("app_dns");
                        ArrayList<DnsModel> dnsModelArrayList = new ArrayList<>();
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonDnsObject = jsonArray.getJSONObject(i);
                                if (jsonDnsObject.has("url")) {
                                    DnsModel dnsModel = new DnsModel.Builder()
                                            .withDnsTitle(jsonDnsObject.has("dns_title") ? jsonDnsObject.getString("dns_title") : "")
                                            .withUrl(jsonDnsObject.getString("url")).build();
                                    dnsModelArrayList.add(dnsModel);
                                }
                            }
                        }
                        remoteConfig.setDnsArray(dnsModelArrayList);
                    }
                } catch (Exception e) {
                    // Any decode or JSON failure is only logged, and the previous DNS list stays
                    // in place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStream(@Nullable InputStream inputStream) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public @Nullable HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public void onError(@Nullable String s, int code) {
                // The button becomes clickable and fully opaque again so the refresh can be
                // retried, and a generic error toast is shown.
                btnRefreshDns.setClickable(true);
                btnRefreshDns.setAlpha(1f);
                Toast.makeText(btnRefreshDns.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public @Nullable RequestBody getRequestBody() {
                return null;
            }
        }, null);
    }

}
