/*
 * Logs a user in with a username and password against the portal addresses listed in the remote
 * config, and opens the next screen once the account reports Active. onCreateView first binds the
 * views and loads the DNS list, then tries the last saved connection when auto-login or a sub-user
 * profile applies. A manual login resolves one DNS URL in a BackgroundTask and posts the
 * credentials to its /player_api.php. The callback from createLoginCallback parses user_info,
 * stores the connection in AppDatabase, and either calls goNext or moves on to the next DNS. The
 * fields dnsIndex, dnsCount, username, password, currentConnection and lastAuthUrl carry state
 * across these asynchronous attempts.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.activities.SubProfileActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.watch.it.purple.R;

import lib.net.callback.HttpCallback;
import lib.net.config.RemoteConfigFetcher;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;
import io.nn.lpop.ServerPicker;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.utils.AppConstants;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.Nullable;

public class XstreamLoginFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String LOG_TAG = "XstreamLoginFragment123";
    /**
     * Being static, the flag is shared by every instance of this fragment. onError sets it before
     * sending the retry. onResponse clears it whenever a body arrives, and the error branch of
     * onSuccess clears it too.
     */
    public static boolean isRetryingLogin = false; // prevents double retry

    public LinearLayout rememberLayout;
    public View refreshDnsButton;
    /**
     * Each login path sets this just before it sends its POST. While it holds an empty string,
     * onError never attempts the retry.
     */
    public String lastAuthUrl = ""; // last login URL, reused for the retry
    /**
     * In manual mode this is the position in dnsList of the address to try. Each failed attempt
     * advances it, and it goes back to 0 after the last address fails.
     */
    private int dnsIndex = 0;
    private String param1Value;
    private String param2Value;
    private EditText userNameInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView rememberText;
    private ProgressBar loginProgress;
    private CustomLoginActivity activity;
    private RemoteConfigModel remoteConfig;
    private ProgressBar mainProgress;
    private LinearLayout mainDataLayout;
    private ImageView appLogo;
    private AppCompatCheckBox rememberCheckBox;
    private ArrayList<DnsModel> dnsList;
    private FrameLayout vpnLayout;
    private TextView vpnButton;
    private String username;
    /**
     * This is the number of addresses in the current cycle. Manual login and handleAutoDns set it
     * to dnsList.size(). The saved-connection path sets it to 1, so one failure ends that cycle.
     */
    private int dnsCount;
    private String password;
    private String pendingUrl;
    private String pendingName;
    private String pendingDomain;
    /**
     * onResponse fills this from exp_date before it calls buildConnectionInfo. If the response has
     * no string exp_date, the value from an earlier response stays in place.
     */
    private long expiryDate;
    /**
     * The remember-text toggle flips this flag, but goNext decides whether to save credentials
     * from rememberLayout.isSelected() instead.
     */
    private boolean rememberChecked = true;
    /**
     * This is the model goNext receives. The saved-connection path sets it, onClick clears it, and
     * onResponse fills it only while it is still null.
     */
    private ConnectionInfoModel currentConnection;
    private String emptyText = "";
    /**
     * When true, the login button offers a DNS picker dialog, and a failed attempt does not step
     * on to the next DNS.
     */
    private boolean isAutoLogin = false;
    public XstreamLoginFragment() {
    }

    /**
     * Passing "true" as param1 in any letter case makes onCreateView switch on isAutoLogin.
     */
    public static XstreamLoginFragment newInstance(String param1, String param2) {
        XstreamLoginFragment fragment = new XstreamLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs a CustomLoginActivity as host. This field supplies the context for
        // database access, string lookups and screen launches throughout the class.
        activity = (CustomLoginActivity) getActivity();
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null param1 or any text other than "true" in any case leaves auto-login off.
        if(param1Value != null && param1Value.equalsIgnoreCase("true")){
            isAutoLogin = true;
        } else {
            isAutoLogin = false;
        }
        View view = inflater.inflate(R.layout.fragment_xstream_login, container, false);
        // initViews has to run first: loadConfigAndDns writes into appLogo, and
        // LoadSavedConnectionTask toggles mainProgress and mainDataLayout.
        initViews(view);
        loadConfigAndDns();
        setupRefreshDns(refreshDnsButton);
        return view;
    }

    /**
     * In the background, picks a saved connection and marks its freshness. In onPostExecute, logs
     * in with it only if its original DNS is still in the current dnsList. Otherwise it shows the
     * login form.
     */
    public class LoadSavedConnectionTask extends BackgroundTask<Void, Void> {
        public ConnectionInfoModel connectionInfo = null;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The form stays hidden while the saved connection is checked. Every branch of
            // onPostExecute and of the login callback brings it back.
            mainProgress.setVisibility(View.VISIBLE);
            mainDataLayout.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            List<ConnectionInfoModel> mConnections = new ArrayList<>();
            // Connections from the last login come first. Only when that list is null or empty
            // does it fall back to every stored connection.
            mConnections = AppDatabase.getInstance(activity).getLastLoggedConnections();

            if (mConnections == null || mConnections.isEmpty()){
                mConnections = AppDatabase.getInstance(activity).getAllConnections();
            }
            UtilMethods.logDebug(LOG_TAG+"mConnectionsList",String.valueOf(mConnections));
            if(mConnections != null && mConnections.size()>0){
                UtilMethods.logDebug(LOG_TAG+"size",String.valueOf(mConnections.size()));
                for (int i = 0; i < mConnections.size(); i++) {
                    // After the loop, connectionInfo holds the last element of the list, and that
                    // is the connection onPostExecute tries.
                    connectionInfo =mConnections.get(i);
                    // 43200 * 1000L is 43,200,000 ms, or 12 hours. A connection updated 5 hours
                    // ago is marked online, so goNext later goes straight to the dashboard. -1
                    // (never updated) or 13 hours marks it offline, which leads to a data fetch.
                    if (connectionInfo.getLast_live_updated_time() != -1 && (System.currentTimeMillis() - connectionInfo.getLast_live_updated_time()) < (43200 * 1000L)) {
                        connectionInfo.setOnline(true);
                    } else {
                        connectionInfo.setOnline(false);
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UtilMethods.logDebug(LOG_TAG+"model", String.valueOf(connectionInfo));
            // We need to check connectionInfo.getResolvebeforedomain() with the dns urls in dns list if it matches then get domain url and login

            if (connectionInfo != null) {
                UtilMethods.logDebug(LOG_TAG+"dnsArray", String.valueOf(dnsList));
                ArrayList<String> urls = new ArrayList<>();
                // dnsList must be set before this runs. loadConfigAndDns fills it before it starts
                // this task.
                for (DnsModel dnsModel : dnsList) {
                    urls.add(dnsModel.getmUrl());
                }
                // Resolvebeforedomain holds the raw DNS entry URL that was passed as baseUrl when
                // the connection was created. A saved login therefore resumes only while that same
                // entry is still in the config.
                if (urls.contains(connectionInfo.getResolvebeforedomain())) {
                    currentConnection = connectionInfo;
                    username = connectionInfo.getUsername();
                    password = connectionInfo.getPassword();
                    // With dnsCount at 1 and dnsIndex at 0, a failed manual-mode attempt moves
                    // dnsIndex to 1. That equals dnsCount, so the index resets and the form
                    // reappears instead of cycling.
                    dnsCount = 1;
                    // The stored domain_url was resolved when the connection was first saved, so
                    // no new resolution happens here.
                    final String auth_url = connectionInfo.getDomain_url() + "/player_api.php";
                    UtilMethods.logDebug(LOG_TAG+"auth1234_", auth_url);
                    lastAuthUrl = auth_url; // Store for retry
                    new HttpRequest(activity, HttpRequest.POST, auth_url, null, createLoginCallback(connectionInfo.getDomain_url(), connectionInfo.getResolvebeforedomain())).execute();
                } else {
                    UtilMethods.logDebug(LOG_TAG+"return", "return");
                    // The saved connection's DNS is no longer offered, so the user has to log in
                    // by hand.
                    mainDataLayout.setVisibility(View.VISIBLE);
                    mainProgress.setVisibility(View.GONE);
                }
            } else {
                UtilMethods.logDebug(LOG_TAG+"return", "return");
                mainDataLayout.setVisibility(View.VISIBLE);
                mainProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a main-profile "portal" connection from the current username, password and
     * expiryDate. It inserts the connection into the database on the calling thread and returns it
     * without a uid; onResponse assigns the uid afterwards.
     */
    private ConnectionInfoModel buildConnectionInfo(final String url, final String resolveBefore) {
        ConnectionInfoModel connection = new ConnectionInfoModel();
        connection.setFriendly_name(activity.getString(R.string.app_name));
        // Only the stored domain is normalized. onResponse later compares stored rows against the
        // raw portalUrl.
        connection.setDomain_url(UtilMethods.normalizeUrl(url));
        connection.setUsername(username);
        connection.setPassword(password);
        connection.setType("portal");
        connection.setEpg_mode("0");
        connection.setEpg_offset("0");
        connection.setGroup_channel_numbering("0");
        connection.setOnline(false);
        connection.setExpire_date(expiryDate);
        connection.setResolvebeforedomain(resolveBefore);
        connection.setIs_main_profile(true);
        AppDatabase db = AppDatabase.getInstance(activity);
        db.insertConnection(connection);
        return connection;
    }

    /**
     * When the remote config is null nothing changes, and on the first call dnsList stays null, so
     * onClick shows its error toast. Each call replaces dnsList with a fresh copy, which is how a
     * DNS refresh takes effect.
     */
    private void loadConfigAndDns() {
        remoteConfig = MyApplication.getRemoteConfig();
        if (remoteConfig != null) {
            UtilMethods.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);
            dnsList = new ArrayList<>();
            dnsList.addAll(remoteConfig.getDnsArray());
            UtilMethods.logDebug(LOG_TAG+"dnsarray123_", String.valueOf(remoteConfig.getDnsArray()));
            // The auto-login preference wins. A sub-user profile triggers the same
            // saved-connection attempt only when the user has not logged out.
            if (MyApplication.getInstance().getPrefManager().isAutoLogin()) {
                new LoadSavedConnectionTask().execute();
            } else if (UtilMethods.isSubUserProfile(remoteConfig) && !MyApplication.getInstance().getPrefManager().isLoggedOut()) {
                new LoadSavedConnectionTask().execute();
            }
        }
    }

    private void initViews(View view) {
        vpnLayout = view.findViewById(R.id.fl_vpn);
        vpnButton = view.findViewById(R.id.btn_vpn);
        userNameInput = view.findViewById(R.id.et_user_name);
        passwordInput = view.findViewById(R.id.et_password);
        loginButton = view.findViewById(R.id.btn_login);
        rememberText = view.findViewById(R.id.txt_remember);
        loginProgress = view.findViewById(R.id.progress_login);
        mainProgress = view.findViewById(R.id.progress_main);
        mainDataLayout = view.findViewById(R.id.ll_main_data);
        appLogo = view.findViewById(R.id.app_logo);
        rememberLayout = view.findViewById(R.id.sf_linear);
        rememberCheckBox = view.findViewById(R.id.cb_rememberme);
        refreshDnsButton = view.findViewById(R.id.btnRefreshDns);
        // The input fields are pre-filled with the saved credentials. goNext reads these fields
        // back when it saves credentials.
        userNameInput.setText(MyApplication.getInstance().getPrefManager().getSavedUsername());
        passwordInput.setText(MyApplication.getInstance().getPrefManager().getSavedPassword());
        rememberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox mirrors rememberChecked. goNext does not read either one.
                rememberChecked = !rememberChecked;
                rememberCheckBox.setChecked(rememberChecked);
            }
        });
        loginButton.setOnClickListener(this);
        rememberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This selected state is what goNext checks to persist or clear the saved username
                // and password.
                if (rememberLayout.isSelected()) {
                    rememberLayout.setSelected(false);
                    rememberChecked = true;
                } else {
                    rememberLayout.setSelected(true);
                    rememberChecked = false;
                }
            }
        });
        // A non-empty saved username starts the layout selected, so credentials keep being
        // remembered until the user deselects it.
        if (!MyApplication.getInstance().getPrefManager().getSavedUsername().equals(emptyText)) {
            rememberLayout.setSelected(true);
            rememberChecked = true;
        } else {
            rememberLayout.setSelected(false);
            rememberChecked = false;
        }
        // It opens the same VPN settings screen with the same extras as openSettings, which
        // vpnLayout uses.
        vpnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(LOG_TAG, "onClick: called");
                Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", AppConstants.SETTINGS_VPN);
                intent.putExtra("req_tag", 19);
                getContext().startActivity(intent);
            }
        });
        setupVpnButton();
    }

    /**
     * Every call returns a fresh callback with its own errorMessage and status, so one attempt's
     * error cannot leak into the next. portalUrl is the resolved base that gets stored as the
     * domain. resolveDomain is the raw DNS entry that LoadSavedConnectionTask later matches.
     */
    private HttpCallback createLoginCallback(final String portalUrl, final String resolveDomain) {
        return new HttpCallback() {
            private boolean connected = false;
            public String errorMessage = null;
            public String status = null;

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public RequestBody getRequestBody() {
                // The form fields are read from the username and password fields of the fragment,
                // so those must be set before the request runs.
                return new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("username", username)
                        .addFormDataPart("password", password)
                        .build();
            }

            @Override
            public void onStart() {
                // The refresh button stays disabled for the whole attempt, including any DNS
                // stepping. It is re-enabled only where the form is restored.
                loginButton.setVisibility(View.GONE);
                refreshDnsButton.setAlpha(0.5f);
                refreshDnsButton.setFocusable(false);
                refreshDnsButton.setClickable(false);
                // The visibility check makes sure focus is requested only on the first attempt of
                // a cycle, not again for each DNS tried.
                if (loginProgress.getVisibility() != View.VISIBLE) {
                    loginProgress.setVisibility(View.VISIBLE);
                    loginProgress.requestFocus();
                }
            }

            @Override
            public void onSuccess() {
                try {

                    if (currentConnection != null) {

                    } else {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UtilMethods.logDebug(LOG_TAG+"onSuccess", "onSuccess");
                UtilMethods.logDebug(LOG_TAG+"json_error", String.valueOf(errorMessage));
                // The result depends on errorMessage, which onResponse sets for this request, so
                // onResponse must run first. A null response body also leaves errorMessage null.
                // goNext then receives whatever currentConnection holds and starts no screen if it
                // is null.
                if (errorMessage == null) {
                    // Login successful
                    UtilMethods.logDebug(LOG_TAG+"currentlySelectedConnectionModel", String.valueOf(currentConnection));
                    goNext(currentConnection);
                } else {
                    isRetryingLogin = false;
                    // In auto-login mode the chosen DNS is not replaced. The error is shown right
                    // away.
                    if (!isAutoLogin) {
                        dnsIndex++;
                        UtilMethods.logDebug(LOG_TAG+"current_dns_number", String.valueOf(dnsIndex));
                        UtilMethods.logDebug(LOG_TAG+"total_dns_count", String.valueOf(dnsCount));
                        // With 3 addresses: the attempt at index 0 fails, dnsIndex becomes 1, and
                        // index 1 is tried. Then index 2 is tried. When that fails, dnsIndex
                        // becomes 3, which equals dnsCount, so it resets to 0 and the error toast
                        // appears.
                        if (dnsIndex != dnsCount) {
                            handleAutoDns();
                            Log.e(LOG_TAG, "onError: ------------ else1 ");
                            return;
                        } else {
                            dnsIndex = 0;
                        }
                    }
                    // Restores the form and re-enables the refresh button that onStart disabled.
                    mainDataLayout.setVisibility(View.VISIBLE);
                    mainProgress.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                    loginProgress.setVisibility(View.GONE);
                    loginButton.requestFocus();
                    refreshDnsButton.setAlpha(1.0f);
                    refreshDnsButton.setFocusable(true);
                    refreshDnsButton.setClickable(true);
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    // Clearing the message means a later onSuccess on this same callback would not
                    // repeat this error.
                    errorMessage = null;
                }
            }

            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        // Any received body counts as a completed request, so a later HTTP-status
                        // error can be retried once again.
                        isRetryingLogin = false;
                        JSONObject main_object = new JSONObject(result);
                        if (main_object.has("user_info")) {
                            JSONObject user_info = main_object.getJSONObject("user_info");
                            // A user_info without a status key is treated as an unknown error,
                            // like a missing user_info.
                            if (user_info.has("status")) {
                                XstreamUserInfoModel xstreamUserInfoModel = new XstreamUserInfoModel();
                                if (user_info.has("username")) {
                                    xstreamUserInfoModel.setUser_name(user_info.getString("username"));
                                }
                                if (user_info.has("status")) {
                                    // Status is taken only when it is a JSON string. A numeric
                                    // status leaves it null, which fails the Active check below
                                    // and yields the "no longer active" message.
                                    if (user_info.get("status") instanceof String) {
                                        status = user_info.getString("status");
                                        xstreamUserInfoModel.setAccount_status(user_info.getString("status"));
                                    }
                                }
                                if (user_info.has("exp_date")) {
                                    // exp_date is read only when it is a string. getLong parses
                                    // numeric text such as "1700000000". Text that is not numeric
                                    // throws JSONException, which the catch turns into the
                                    // unknown-error message.
                                    if (user_info.get("exp_date") instanceof String) {
                                        expiryDate = user_info.getLong("exp_date");
                                        xstreamUserInfoModel.setExpiry_date(user_info.getString("exp_date"));
                                    }
                                }
                                if (user_info.has("is_trial")) {
                                    String safeIsTrial = user_info.getString("is_trial");
                                    // Only "0" maps to "No". Any other value, such as "1", maps to
                                    // "Yes".
                                    xstreamUserInfoModel.setIs_trial((safeIsTrial != null && safeIsTrial.equalsIgnoreCase("0")) ? "No" : "Yes");
                                }
                                if (user_info.has("active_cons")) {
                                    xstreamUserInfoModel.setActive_connection(user_info.getString("active_cons"));
                                }
                                if (user_info.has("created_at")) {
                                    xstreamUserInfoModel.setCreated_at(user_info.getString("created_at"));
                                }
                                if (user_info.has("max_connections")) {
                                    xstreamUserInfoModel.setMax_connection(user_info.getString("max_connections"));
                                }
                                if (user_info.has("allowed_output_formats")) {
                                    if (user_info.get("allowed_output_formats") instanceof JSONArray) {
                                        ArrayList<String> allowed_output_formats = new ArrayList<>();
                                        JSONArray allowedFormats = user_info.getJSONArray("allowed_output_formats");
                                        for (int i = 0; i < allowedFormats.length(); i++) {
                                            String format = String.valueOf(allowedFormats.get(i));
                                            if (!format.equalsIgnoreCase("rtmp")) {
                                                allowed_output_formats.add(format);
                                            }
                                        }
                                    }
                                }
                                // server_info is optional. Every key missing from it simply leaves
                                // that model field unset.
                                if (main_object.has("server_info")) {
                                    JSONObject server_info = main_object.getJSONObject("server_info");
                                    if (server_info.has("timezone")) {
                                        xstreamUserInfoModel.setTimezone(server_info.getString("timezone"));
                                    }
                                    if (server_info.has("url")) {
                                        xstreamUserInfoModel.setUrl(server_info.getString("url"));
                                    }
                                    if (server_info.has("port")) {
                                        xstreamUserInfoModel.setPort(server_info.getString("port"));
                                    }
                                    if (server_info.has("https_port")) {
                                        xstreamUserInfoModel.setHttps_port(server_info.getString("https_port"));
                                    }
                                    if (server_info.has("server_protocol")) {
                                        xstreamUserInfoModel.setServer_protocol(server_info.getString("server_protocol"));
                                    }
                                    if (server_info.has("rtmp_port")) {
                                        xstreamUserInfoModel.setRtmp_port(server_info.getString("rtmp_port"));
                                    }
                                    if (server_info.has("timestamp_now")) {
                                        xstreamUserInfoModel.setTimestamp_now(server_info.getString("timestamp_now"));
                                    }
                                    if (server_info.has("time_now")) {
                                        xstreamUserInfoModel.setTime_now(server_info.getString("time_now"));
                                    }
                                }
                                // The comparison ignores case, so "active" and "ACTIVE" both pass.
                                // Any other status, or none, sets the error instead.
                                if ("Active".equalsIgnoreCase(status)) {
                                    UtilMethods.logDebug(LOG_TAG+"portal_url", String.valueOf(portalUrl));
                                    connected = true;
                                    // Inserting first means the database already holds the new row
                                    // when the id lookup below runs.
                                    final ConnectionInfoModel connectionInfoModel = buildConnectionInfo(portalUrl, resolveDomain);

                                    List<ConnectionInfoModel> mConnectionsList = AppDatabase.getInstance(activity).getAllConnections();
                                    long id = -1;
                                    // Finds the first stored row whose friendly name, domain and
                                    // username match the app name, portalUrl and username,
                                    // ignoring case. That row's uid links the user info.
                                    if (mConnectionsList != null && !mConnectionsList.isEmpty()) {
                                        for (ConnectionInfoModel mConnectionInfoModel : mConnectionsList) {
                                            if (mConnectionInfoModel.getFriendly_name().equalsIgnoreCase(activity.getString(R.string.app_name)) &&
                                                    mConnectionInfoModel.getDomain_url().equalsIgnoreCase(portalUrl) &&
                                                    mConnectionInfoModel.getUsername().equalsIgnoreCase(username)) {
                                                id = mConnectionInfoModel.getUid();
                                                break;
                                            }
                                        }
                                    } else {
                                        id = AppDatabase.getInstance(activity).getConnectionId(activity.getString(R.string.app_name), portalUrl);
                                    }

                                    // Falls back to the lookup by app name and portal URL when the
                                    // scan found nothing. If that also fails, -1 is stored as the
                                    // connection id.
                                    if (id == -1) {
                                        id = AppDatabase.getInstance(activity).getConnectionId(activity.getString(R.string.app_name), portalUrl);
                                    }

                                    xstreamUserInfoModel.setConnection_id(id);
                                    AppDatabase.getInstance(activity).insertXstreamUserInfo(xstreamUserInfoModel);

                                    connectionInfoModel.setUid(id);

                                    // The saved-connection path keeps its own model and its online
                                    // flag. A manual login, where onClick cleared the field, uses
                                    // the newly built model, which is always offline.
                                    if (currentConnection == null) {
                                        currentConnection = connectionInfoModel;
                                    }

                                } else {
                                    errorMessage = activity.getString(R.string.str_error_account_no_longer_active);
                                }
                            } else {
                                errorMessage = activity.getString(R.string.str_error_unknown);
                            }
                        } else {
                            errorMessage = activity.getString(R.string.str_error_unknown);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMessage = activity.getString(R.string.str_error_unknown);
                    }
                }
            }

            @Override
            public void onStream(@Nullable InputStream inputStream) {

            }

            @Override
            public void onError(final String error, final int code) {
                UtilMethods.logDebug(LOG_TAG+"onSuccess", "onError");
                UtilMethods.logDebug(LOG_TAG+"error", String.valueOf(error));
                mainProgress.setVisibility(View.GONE);

                // Retry once with the credentials added to the last login URL
                if (code == HttpRequest.ERROR_HTTP_STATUS && !isRetryingLogin && lastAuthUrl != null && !lastAuthUrl.equalsIgnoreCase("")) {
                    isRetryingLogin = true;
                    // LinkedHashMap keeps username ahead of password when buildUrlWithParams
                    // assembles the URL.
                    HashMap<String, String> postData = new LinkedHashMap<>();
                    postData.put("username", username);
                    postData.put("password", password);
                    // The retry uses a new callback bound to the same portal and DNS entry, so a
                    // success stores the same connection as the first attempt would have.
                    new HttpRequest(activity, 11011, UtilMethods.buildUrlWithParams(lastAuthUrl, postData), null, createLoginCallback(portalUrl, resolveDomain)).execute();
                    return;
                }

                // Steps through the DNS list exactly as the error branch of onSuccess does.
                if (!isAutoLogin) {
                    dnsIndex++;
                    UtilMethods.logDebug(LOG_TAG+"current_dns_number", String.valueOf(dnsIndex));
                    UtilMethods.logDebug(LOG_TAG+"total_dns_count", String.valueOf(dnsCount));
                    if (dnsIndex != dnsCount) {
                        handleAutoDns();
                        Log.e(LOG_TAG, "onError: ------------ else2 ");
                        return;
                    } else {
                        dnsIndex = 0;
                    }
                }
                mainDataLayout.setVisibility(View.VISIBLE);
                mainProgress.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                loginProgress.setVisibility(View.GONE);
                loginButton.requestFocus();
                refreshDnsButton.setAlpha(1f);
                refreshDnsButton.setFocusable(true);
                refreshDnsButton.setClickable(true);
                // The toast shows the raw error text passed to the callback, not a string
                // resource.
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }
        };
    }

    private void setupVpnButton() {
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        // The VPN entry appears only when the config exists, its VPN flag is on, and
        // UtilMethods.isVpnAvailable accepts it.
        if (config != null && config.isIs_vpn_on() && UtilMethods.isVpnAvailable(config)) {
            vpnLayout.setVisibility(View.VISIBLE);
            vpnLayout.setOnClickListener(this::openSettings);
        } else {
            vpnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves or clears the remembered credentials, marks the user logged in, then chooses the next
     * screen from the profile type and the model's online flag.
     */
    private void goNext(final ConnectionInfoModel model) {

        if (rememberLayout.isSelected()) {
            // The saved values are the trimmed input text. In the saved-connection path, these are
            // the pre-filled values, not the model's credentials.
            MyApplication.getInstance().getPrefManager().setSavedUsername(userNameInput.getText().toString().trim());
            MyApplication.getInstance().getPrefManager().setSavedPassword(passwordInput.getText().toString().trim());
        } else {
            MyApplication.getInstance().getPrefManager().setSavedUsername(emptyText);
            MyApplication.getInstance().getPrefManager().setSavedPassword(emptyText);
        }

        // The logged-in flag is set before the model is checked, so it is set even when model is
        // null.
        MyApplication.getInstance().getPrefManager().setLoggedIn(true);
        UtilMethods.logDebug(LOG_TAG+"goNext", "goNext");
        UtilMethods.logDebug(LOG_TAG+"goNext_model", String.valueOf(model));
        if (model != null) {
            // For sub-user profiles the connection goes to the profile picker without being saved
            // again here.
            if (UtilMethods.isSubUserProfile(remoteConfig)) {
                activity.startActivity(new Intent(activity, SubProfileActivity.class)
                        .putExtra("connectionInfoModel", model)
                        .putExtra("is_logout_or_switch_p", activity.isLogoutOrSwitchProfile)
                        .putExtra("iscodemode", false));
                requireActivity().finish();
            } else {
                // updateConnection runs in the background, and navigation below does not wait for
                // it.
                saveConnection(model);
                // Offline models, including every fresh manual login, have their stored data reset
                // and then go to FetchDataActivity. Models updated within 12 hours go straight to
                // the dashboard.
                if (!model.isOnline()) {
                    openFetchDataActivity(model);
                } else {
                    Intent i = new Intent(activity, DashBoardActivity.class);
                    i.putExtra("connectionInfoModel", model);
                    startActivity(i);
                    activity.finish();
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void openFetchDataActivity(final ConnectionInfoModel model) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(activity).resetConnectionData(model);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                final Intent i = new Intent(activity, FetchDataActivity.class);
                i.putExtra("connectionInfoModel", model);
                activity.startActivity(i);
                activity.finish();
            }
        }.execute();
    }

    private void setupRefreshDns(View button) {
        if (button != null) {
            // The same button object is passed both as the button to disable and as the clicked
            // view.
            button.setOnClickListener(view -> refreshDnsConfig(button, view));
        }
    }

    /**
     * Checks run in this order: empty username, empty password, a space in the username, a space
     * in the password. Only the first failure is flagged. For example, "a b" with an empty
     * password reports the password first.
     */
    private boolean validateInputs() {
        if (userNameInput.getText().toString().length() <= 0) {
            userNameInput.setError(activity.getString(R.string.login_enter_user_name));
            return false;
        } else if (passwordInput.getText().toString().length() <= 0) {
            passwordInput.setError(activity.getString(R.string.login_enter_password));
            return false;
        } else if (userNameInput.getText().toString().contains(" ")) {
            userNameInput.setError(activity.getString(R.string.login_enter_user_namevalid));
            return false;
        } else if (passwordInput.getText().toString().contains(" ")) {
            passwordInput.setError(activity.getString(R.string.login_enter_pass_valid));
            return false;
        }
        return true;
    }

    private void openSettings(View view) {
        Intent intent = new Intent(activity, SettingsFragmentActivity.class);
        intent.putExtra("req_name", AppConstants.SETTINGS_VPN);
        intent.putExtra("req_tag", 19);
        startActivity(intent);
    }

    /**
     * Re-downloads the main config to replace the DNS list. The button is disabled during the
     * download and re-enabled in onSuccess or onError.
     */
    private void refreshDnsConfig(View button, View view) {
        button.setClickable(false);
        button.setFocusable(false);
        button.setAlpha(0.5f);
        // onResponse puts the decoded DNS list into remoteConfig. onSuccess relies on it having
        // run first, so it can persist the result and rebuild dnsList.
        new RemoteConfigFetcher().fetch(requireContext(), remoteConfig.getMain_config_url(), new HttpCallback() {

            @Override
            @Nullable
            public RequestBody getRequestBody() {
                return null;
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {

                Toast.makeText(button.getContext(), "DNS Refreshed Successfully", Toast.LENGTH_SHORT).show();

                button.setClickable(true);
                button.setFocusable(true);
                button.setAlpha(1f);

                // Persists remoteConfig with its new dnsArray, reloads the config from
                // MyApplication, and rebuilds dnsList through loadConfigAndDns. That call can
                // start LoadSavedConnectionTask again.
                MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(remoteConfig));

                remoteConfig = MyApplication.getRemoteConfig();

                loadConfigAndDns();
            }

            @Override
            public void onResponse(@Nullable String result) {
                if (remoteConfig != null) {
                    // An enc_level of -1, a null body or an empty body skips the parsing entirely,
                    // leaving the DNS list unchanged.
                    long enc_level = remoteConfig.getEnc_level();
                    String responseString = result;
                    if (responseString != null && !responseString.equalsIgnoreCase("") && enc_level != -1) {

                        // The raw, still-encoded response is saved before any decoding.
                        SplashActivity.saveConfigResponse(responseString, button.getContext());

                        try {
                            // the config is Base64-encoded enc_level times
                            for (int i = 0; i < enc_level; i++) {
                                // With enc_level 2 the text is decoded twice before parsing. With
                                // 0 it is parsed as JSON unchanged.
                                byte[] data = Base64.decode(responseString, Base64.DEFAULT);
                                responseString = new String(data, StandardCharsets.UTF_8);
                            }
                            UtilMethods.logDebug("config123_ssss", responseString);
                            JSONObject object = new JSONObject(responseString);
                            // If app_dns is missing or is not an array, the current DNS list is
                            // kept.
                            if (object.has("app_dns") && object.get("app_dns") instanceof JSONArray) {
                                JSONArray appDns = object.getJSONArray("app_dns");
                                ArrayList<DnsModel> dnsModels = new ArrayList<>();
                                if (appDns != null) {
                                    for (int i = 0; i < appDns.length(); i++) {
                                        JSONObject dnsModel = appDns.getJSONObject(i);

                                        // Entries without a url are dropped. A missing dns_title
                                        // becomes an empty title.
                                        if (dnsModel.has("url")) {

                                            dnsModels.add(new DnsModel.Builder().withDnsTitle(dnsModel.has("dns_title") ? dnsModel.getString("dns_title") : "").withUrl(dnsModel.getString("url")).build());
                                        }
                                    }
                                }
                                // The whole list is replaced, even by an empty one when no entry
                                // has a url.
                                remoteConfig.setDnsArray(dnsModels);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onStream(@Nullable InputStream inputStream) {

            }

            @Override
            public void onError(@Nullable String error, int code) {
                // On failure only the button is restored. remoteConfig and dnsList stay as they
                // were.
                button.setClickable(true);
                button.setFocusable(true);
                button.setAlpha(1f);
                Toast.makeText(button.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            @Nullable
            public HashMap<String, String> getHeaders() {
                return null;
            }

        }, null);
    }

    /**
     * Writes the updated model on a background task. Nothing waits for it to finish.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveConnection(final ConnectionInfoModel model) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(activity).updateConnection(model);
                return null;
            }
        }.execute();
    }

    /**
     * Retries login with the address at dnsIndex after a failed attempt. The refresh button is not
     * disabled again here because onStart already did that for the cycle.
     */
    private void handleAutoDns() {
        if (dnsList != null && dnsList.size() > 0) {
            // Re-reading the size keeps dnsCount in step with the list, even after the
            // saved-connection path set it to 1.
            dnsCount = dnsList.size();
            // The index is captured now, so a later change to dnsIndex cannot alter which entry
            // this task uses.
            final int index = dnsIndex;
            new BackgroundTask<Void, Void>() {
                String baseUrl = dnsList.get(index).getmUrl();
                String apiUrl = dnsList.get(index).getmUrl() + "/player_api.php";

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    loginButton.setVisibility(View.GONE);
                    loginProgress.setVisibility(View.VISIBLE);
                    loginProgress.requestFocus();
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    String auth_url;
                    if (apiUrl.contains("/player_api.php")) {
                        auth_url = apiUrl;
                        apiUrl = auth_url.replace("/player_api.php", "");
                    } else {
                        auth_url = apiUrl + "/player_api.php";
                    }
                    UtilMethods.logDebug(LOG_TAG+"_auth1234_", auth_url);
                    lastAuthUrl = auth_url; // Store for retry
                    // baseUrl is passed as the resolve-before domain, so the stored connection can
                    // later be matched against dnsList.
                    new HttpRequest(activity, HttpRequest.POST, auth_url, null, createLoginCallback(apiUrl, baseUrl)).execute();
                }

                @Override
                public Void doInBackground(Void... voids) {
                    try {
                        // Resolution runs off the main thread. Any exception falls back to the
                        // unresolved entry without the suffix, and onPostExecute handles that
                        // form.
                        apiUrl = LiveClassicFragment.resolveUrl(new URL(apiUrl)).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        apiUrl = baseUrl;
                    }
                    return null;
                }
            }.execute();
        } else {
            // With no DNS list, the failed attempt simply ends here, and no further request is
            // made.
            Log.e(LOG_TAG, "HandleAutoDns: called 1");
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            if (validateInputs()) {
                // Clearing the field makes onResponse adopt the newly built connection instead of
                // an earlier saved one.
                currentConnection = null;
                // The raw text is used. validateInputs has already rejected spaces, so trimming
                // would change nothing.
                username = userNameInput.getText().toString();
                password = passwordInput.getText().toString();

                if (!isAutoLogin) {
                    // Manual mode tries the entry at dnsIndex first. The callbacks then cycle
                    // through the rest on failure.
                    if (dnsList != null && dnsList.size() > 0) {
                        dnsCount = dnsList.size();
                        final int index = dnsIndex;
                        new BackgroundTask<Void, Void>() {
                            String baseUrl = dnsList.get(index).getmUrl();
                            String apiUrl = dnsList.get(index).getmUrl() + "/player_api.php";

                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                                loginButton.setVisibility(View.GONE);
                                loginProgress.setVisibility(View.VISIBLE);
                                loginProgress.requestFocus();
                                refreshDnsButton.setAlpha(0.5f);
                                refreshDnsButton.setFocusable(false);
                                refreshDnsButton.setClickable(false);
                            }

                            @Override
                            public void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                String auth_url;
                                if (apiUrl.contains("/player_api.php")) {
                                    auth_url = apiUrl;
                                    apiUrl = auth_url.replace("/player_api.php", "");
                                } else {
                                    auth_url = apiUrl + "/player_api.php";
                                }
                                UtilMethods.logDebug(LOG_TAG+"_auth1234_", auth_url);
                                lastAuthUrl = auth_url; // Store for retry
                                new HttpRequest(activity, HttpRequest.POST, auth_url, null, createLoginCallback(apiUrl, baseUrl)).execute();
                            }

                            @Override
                            public Void doInBackground(Void... voids) {
                                try {
                                    apiUrl = LiveClassicFragment.resolveUrl(new URL(apiUrl)).toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    apiUrl = baseUrl;
                                }
                                return null;
                            }
                        }.execute();
                        // Returning here skips the error toast, which is meant only for a missing
                        // DNS list.
                        return;
                    }
                } else {
                    if (dnsList != null && !dnsList.isEmpty()) {

                        // In auto-login mode the user picks one address from a dialog. Only that
                        // address is tried, with the same resolve-then-post steps as manual mode.
                        XstreamAutoLoginFragment.showDnsDialog(activity, new ServerPicker.DnsSelectListener() {
                            @Override
                            public void onDnsSelected(int position) {

                                new BackgroundTask<Void, Void>() {
                                    // Position is the index the dialog reports in the same dnsList
                                    // passed to it.
                                    String baseUrl = dnsList.get(position).getmUrl();
                                    String apiUrl = dnsList.get(position).getmUrl() + "/player_api.php";

                                    @Override
                                    public void onPreExecute() {
                                        super.onPreExecute();
                                        loginButton.setVisibility(View.GONE);
                                        loginProgress.setVisibility(View.VISIBLE);
                                        loginProgress.requestFocus();
                                        refreshDnsButton.setAlpha(0.5f);
                                        refreshDnsButton.setFocusable(false);
                                        refreshDnsButton.setClickable(false);
                                    }

                                    @Override
                                    public void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        String auth_url;
                                        if (apiUrl.contains("/player_api.php")) {
                                            auth_url = apiUrl;
                                            apiUrl = auth_url.replace("/player_api.php", "");
                                        } else {
                                            auth_url = apiUrl + "/player_api.php";
                                        }
                                        UtilMethods.logDebug(LOG_TAG+"_auth1234_", auth_url);
                                        lastAuthUrl = auth_url; // Store for retry
                                        new HttpRequest(activity, HttpRequest.POST, auth_url, null, createLoginCallback(apiUrl, baseUrl)).execute();
                                    }

                                    @Override
                                    public Void doInBackground(Void... voids) {
                                        try {
                                            apiUrl = LiveClassicFragment.resolveUrl(new URL(apiUrl)).toString();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            apiUrl = baseUrl;
                                        }
                                        return null;
                                    }
                                }.execute();

                            }
                        },dnsList);

                        // Returns without the toast. The login attempt starts only when the user
                        // selects an address.
                        return;
                    }

                }

                // This toast is reached only when dnsList is null or empty, for example when no
                // remote config was loaded.
                Toast.makeText(activity, "Something went wrong, Please try again..", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }



}
