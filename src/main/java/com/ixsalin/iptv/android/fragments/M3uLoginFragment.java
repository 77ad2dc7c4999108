/*
 * Runs the login screen for a playlist-type connection. When the login button is pressed, the
 * input is checked and the first DNS url is combined with the username and password into M3U and
 * XML EPG urls. All stored connections are then replaced with a single new record, and goNext
 * opens either FetchDataActivity or DashBoardActivity. With auto login on, ConnectionCheckTask
 * reads the stored connections and sends an HttpRequest, and createLoginCallback's result either
 * calls goNext or counts a failed attempt. A refresh button fetches the remote config again,
 * strips enc_level rounds of Base64 from it, replaces the DNS list and repeats loadRemoteConfig.
 * The tasks and callbacks share currentConnection, username, password and the DNS counters, and
 * all of them run back on the main thread.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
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

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.watch.it.purple.R;

import lib.net.callback.HttpCallback;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;
import lib.net.config.RemoteConfigFetcher;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.RequestBody;

import org.jetbrains.annotations.Nullable;

/**
 * The fields are shared state: onClick, the background tasks and the HTTP callbacks read and write
 * them in turn, so the value a step sees depends on which path ran before it.
 */
public class M3uLoginFragment extends Fragment implements View.OnClickListener {
    /**
     * The key strings match the literals that newInstance writes, so onCreate reads back the same
     * two arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "M3uLoginFragment";
    /**
     * Whether this row is selected is what goNext reads to decide between saving and clearing the
     * credentials; rememberMe is flipped alongside it.
     */
    public LinearLayout sfLinearLayout;

    @Override
    public void onPause() {
        super.onPause();
        // Only currentTask is cancelled when the fragment pauses. The login and config tasks
        // started elsewhere in this class are not stored in currentTask and keep running; once the
        // fragment is gone, goNext and openFetchData drop their results.
        if (currentTask != null && currentTask.getStatus() == AsyncTask.Status.RUNNING) {
            currentTask.cancel(true);
        }
    }

    private String argParam1;
    private String argParam2;
    private Activity activity;
    private EditText userNameInput;
    private EditText passwordInput;
    private AppCompatCheckBox rememberMeCheckBox;
    private boolean rememberMe = true;
    private TextView loginButton;
    private TextView rememberText;
    private ProgressBar loginProgress;
    private ProgressBar mainProgress;
    private LinearLayout mainLayout;
    private ImageView appLogo;
    private RemoteConfigModel remoteConfig;
    /**
     * A fresh copy of the remote config's DNS array. Both manual and auto login use only entry
     * zero; null means no remote config was available.
     */
    private ArrayList<DnsModel> dnsList;
    /**
     * Cleared on each login click. savePlaylistConnection sets it on the worker thread and
     * FetchPlaylistTask reads it afterwards; on auto login it holds the stored connection that
     * ConnectionCheckTask found.
     */
    private ConnectionInfoModel currentConnection;
    /**
     * Counts failed login attempts, from onError and from onSuccess with an error. The login form
     * comes back only when it reaches totalDnsCount.
     */
    private int currentDnsIndex = 0;
    private AsyncTask<Void, Void, Integer> currentTask;
    private String username;
    private String password;
    /**
     * Stays empty in the code shown here, so new playlist connections are saved with an empty vod
     * url.
     */
    private String vodUrl = "";
    private long expireDate;
    private int totalDnsCount;
    private OnlineUserModel onlineUserModel;

    // Defaults for new playlist connections
    private String epgMode      = "Normal";
    private String epgOffset    = "0";
    private String groupChannelNumbering = "Yes";

    public M3uLoginFragment() {
    }

    /**
     * The two strings go into the arguments Bundle, so they survive the fragment being recreated;
     * onCreate copies them into argParam1 and argParam2.
     */
    public static M3uLoginFragment newInstance(String str, String str2) {
        M3uLoginFragment fragment = new M3uLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", str);
        bundle.putString("param2", str2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The activity is cached here because background tasks and callbacks use it for database
     * access, Toasts and Intents after this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * bindViews must run before loadRemoteConfig: that method draws the logo into appLogo and may
     * start ConnectionCheckTask, whose onPreExecute uses mainProgress and mainLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xstream_login, container, false);
        bindViews(view);
        loadRemoteConfig();
        setupRefreshButton(view);
        return view;
    }

    /**
     * If MyApplication has no remote config, dnsList stays null and the login button does nothing.
     * refreshDns calls this again, which can start another auto login check.
     */
    private void loadRemoteConfig() {
        remoteConfig = MyApplication.getRemoteConfig();
        if (remoteConfig != null) {
            UtilMethods.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);
            // A new list on each call means a refresh replaces the DNS entries instead of adding
            // to them.
            dnsList = new ArrayList<>();
            dnsList.addAll(remoteConfig.getDnsArray());
            UtilMethods.logDebug("dnsarray123_", String.valueOf(remoteConfig.getDnsArray()));
            // Auto login runs without user input. ConnectionCheckTask hides the form until it
            // either sends a request or returns early.
            if (MyApplication.getInstance().getPrefManager().isAutoLogin()) {
                new ConnectionCheckTask().execute();
            }
        }
    }

    /**
     * Besides finding the views, this pre-fills the saved credentials and sets the initial
     * remember state.
     */
    private void bindViews(View view) {
        userNameInput = view.findViewById(R.id.et_user_name);
        passwordInput = view.findViewById(R.id.et_password);
        loginButton = view.findViewById(R.id.btn_login);
        rememberText = view.findViewById(R.id.txt_remember);
        loginProgress = view.findViewById(R.id.progress_login);
        mainProgress = view.findViewById(R.id.progress_main);
        mainLayout = view.findViewById(R.id.ll_main_data);
        appLogo = view.findViewById(R.id.app_logo);
        sfLinearLayout = view.findViewById(R.id.sf_linear);
        rememberMeCheckBox = view.findViewById(R.id.cb_rememberme);

        userNameInput.setText(MyApplication.getInstance().getPrefManager().getSavedUsername());
        passwordInput.setText(MyApplication.getInstance().getPrefManager().getSavedPassword());
        onlineUserModel = MyApplication.getInstance().getPrefManager().getOnlineUser();

        // Tapping the label flips rememberMe and the checkbox together; the sfLinearLayout
        // selection is not changed.
        rememberText.setOnClickListener(v -> {
            rememberMe = !rememberMe;
            rememberMeCheckBox.setChecked(rememberMe);
        });
        loginButton.setOnClickListener(this);
        // Each tap flips both the selection and rememberMe. Selected means goNext stores the typed
        // credentials.
        sfLinearLayout.setOnClickListener(v -> {
            if (sfLinearLayout.isSelected()) {
                sfLinearLayout.setSelected(false);
                rememberMe = true;
            } else {
                sfLinearLayout.setSelected(true);
                rememberMe = false;
            }
        });

        // A saved username that is not empty means the user chose to be remembered last time, so
        // the row starts out selected. This calls equals on the stored value, so it expects a
        // non-null string.
        if (!MyApplication.getInstance().getPrefManager().getSavedUsername().equals("")) {
            sfLinearLayout.setSelected(true);
            rememberMe = true;
        } else {
            sfLinearLayout.setSelected(false);
            rememberMe = false;
        }
    }

    /**
     * Only the login button is handled. currentConnection is cleared so that a connection left
     * over from auto login cannot be passed on, and only the first DNS entry is tried. With no DNS
     * entries nothing happens and no message is shown.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            if (validateInput()) {
                currentConnection = null;
                username = userNameInput.getText().toString();
                password = passwordInput.getText().toString();
                if (dnsList != null && dnsList.size() > 0) {
                    totalDnsCount = dnsList.size();
                    String str = dnsList.get(0).getmUrl();
                    UtilMethods.logDebug("M3uLoginFragment_auth1234_", str);
                    new FetchPlaylistTask(str).execute();
                }
            }
        }
    }

    /**
     * The checks run in order and stop at the first one that fails, putting an error on that
     * field. For example, an empty username with a spaced password only flags the username; "a b"
     * with any password fails the third check.
     */
    private boolean validateInput() {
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

    /**
     * The write runs on a background task that nobody waits for, so goNext starts the next screen
     * without waiting for it to finish.
     */
    @SuppressLint("StaticFieldLeak")
    private void updateConnection(ConnectionInfoModel connectionInfoModel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voidArr) {
                AppDatabase.getInstance(activity).updateConnection(connectionInfoModel);
                return null;
            }
        }.execute();
    }

    /**
     * onPreExecute swaps the button for the spinner. doInBackground replaces every stored
     * connection with the new playlist one. onPostExecute passes the connection that
     * savePlaylistConnection left in currentConnection on to goNext.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchPlaylistTask extends BackgroundTask<Void, Void> {

        public String url = "";

        public FetchPlaylistTask(String url) {
            this.url = url;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loginButton.setVisibility(View.GONE);
            loginProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            // Clearing first leaves the new playlist as the only stored connection, and that list
            // is what ConnectionCheckTask reads on the next auto login.
            AppDatabase.getInstance(activity).clearConnections();
            savePlaylistConnection(url);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The new connection is saved with online set to false, so goNext sends it through
            // openFetchData.
            goNext(currentConnection);
        }
    }

    /**
     * The connection's data is reset in the background. Only after that does the main thread start
     * FetchDataActivity and finish the host activity; the isAdded check stops this from happening
     * once the fragment has been detached.
     */
    @SuppressLint("StaticFieldLeak")
    private void openFetchData(ConnectionInfoModel connectionInfoModel) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voidArr) {
                AppDatabase.getInstance(activity).resetConnectionData(connectionInfoModel);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (!isAdded()) return;
                Intent intent = new Intent(activity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                startActivity(intent);
                activity.finish();
            }
        }.execute();
    }

    /**
     * The constructor is private, so only this fragment can start it, from loadRemoteConfig.
     * connectionInfoModel carries the selected stored connection from doInBackground to
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConnectionCheckTask extends BackgroundTask<Void, Void> {
        public ConnectionInfoModel connectionInfoModel = null;

        private ConnectionCheckTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mainProgress.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            ArrayList<ConnectionInfoModel> arrayList = new ArrayList<>();
            List<ConnectionInfoModel> mConnectionsList = AppDatabase.getInstance(activity).getAllConnections();
            UtilMethods.logDebug("M3uLoginFragmentmConnectionsList", String.valueOf(mConnectionsList));
            if (mConnectionsList != null && mConnectionsList.size() > 0) {
                UtilMethods.logDebug("M3uLoginFragmentsize", String.valueOf(mConnectionsList.size()));
                // Each stored connection gets its online flag. The field ends up holding the last
                // entry, and that entry alone is used in onPostExecute. A time of -1 means never
                // updated, so offline; the comparison is >=, so exactly ONLINE_TIMEOUT_MS after
                // the update already counts as offline.
                for (int i10 = 0; i10 < mConnectionsList.size(); i10++) {
                    ConnectionInfoModel connectionInfoModel = mConnectionsList.get(i10);
                    this.connectionInfoModel = connectionInfoModel;
                    // online only if live data was updated within the last 12 hours
                    if (connectionInfoModel.getLast_live_updated_time() == -1 || System.currentTimeMillis() - this.connectionInfoModel.getLast_live_updated_time() >= LoginConnectionListFragment.ONLINE_TIMEOUT_MS) {
                        this.connectionInfoModel.setOnline(false);
                    } else {
                        this.connectionInfoModel.setOnline(true);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            UtilMethods.logDebug("M3uLoginFragmentmodel", String.valueOf(connectionInfoModel));
            if (connectionInfoModel != null) {
                UtilMethods.logDebug("M3uLoginFragmentdnsArray", String.valueOf(dnsList));
            }
            // Auto login goes on only if a stored connection exists, a DNS list exists, and the
            // stored domain url contains the first DNS url. A connection built from another DNS
            // fails the check, and the login form is shown again.
            if (connectionInfoModel == null || null == dnsList || !connectionInfoModel.getDomain_url().contains(dnsList.get(0).getmUrl())) {
                UtilMethods.logDebug("M3uLoginFragmentreturn", "return");
                mainLayout.setVisibility(View.VISIBLE);
                mainProgress.setVisibility(View.GONE);
                return;
            }
            currentConnection = connectionInfoModel;
            username = connectionInfoModel.getUsername();
            password = connectionInfoModel.getPassword();
            // One attempt is allowed, so the first error takes currentDnsIndex from zero to one,
            // matching the total, and brings the form back at once.
            currentDnsIndex = 0;
            totalDnsCount = 1;
            String domain_url = connectionInfoModel.getDomain_url();
            UtilMethods.logDebug("M3uLoginFragmentauth1234_", domain_url);
            int playerApi = 11011;
            // The request goes to the stored domain url, and its result is handled by the callback
            // below.
            new HttpRequest(activity, playerApi, domain_url, null, createLoginCallback(connectionInfoModel.getDomain_url())).execute();
        }
    }


    /**
     * The input argument is not read by the callback. onStart, onError and onSuccess move the UI
     * between the spinner and the login form and go on to goNext, while the remaining overrides
     * return null or do nothing, so the request sends no extra headers or body.
     */
    private HttpCallback createLoginCallback(String input) {
        return new HttpCallback() {

            public void onResponse(String str) {
            }

            private boolean iPTVEPG = false;
            public String jsonError = null;
            public String xtreamCodes = null;

            public void onStream(InputStream inputStream) {
            }

            // Hides the button and shows the spinner while the request is running; onError or
            // onSuccess restores them.
            public void onStart() {
                loginButton.setVisibility(View.GONE);
                loginProgress.setVisibility(View.VISIBLE);
                loginProgress.requestFocus();
            }

            public HashMap<String, String> getHeaders() {
                return null;
            }

            public void onError(String str, int i10) {
                UtilMethods.logDebug("M3uLoginFragmentonSuccess", "onError");
                UtilMethods.logDebug("M3uLoginFragmenterror", String.valueOf(str));
                // currentDnsIndex is reset when an auto login attempt starts, and each error moves
                // it on towards totalDnsCount.
                currentDnsIndex = currentDnsIndex + 1;
                UtilMethods.logDebug("M3uLoginFragmentcurrent_dns_number", String.valueOf(currentDnsIndex));
                UtilMethods.logDebug("M3uLoginFragmenttotal_dns_count", String.valueOf(totalDnsCount));
                // With totalDnsCount one, the first error gives one equals one: the form and
                // button come back and the error text is shown. A larger total keeps the spinner
                // until the count catches up.
                if (currentDnsIndex == totalDnsCount) {
                    mainLayout.setVisibility(View.VISIBLE);
                    mainProgress.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                    loginProgress.setVisibility(View.GONE);
                    loginButton.requestFocus();
                    Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
                }
            }

            public RequestBody getRequestBody() {
                return null;
            }

            // A null jsonError is treated as success and goes on with currentConnection. Any other
            // value counts as a failed attempt, just as in onError, and is cleared once it has
            // been shown so that a later response starts clean.
            @Override
            public void onSuccess() {
                UtilMethods.logDebug("M3uLoginFragmentonSuccess", "onSuccess");
                UtilMethods.logDebug("M3uLoginFragmentjson_error", String.valueOf(jsonError));
                if (jsonError == null) {
                    UtilMethods.logDebug("M3uLoginFragmentcurrentlySelectedConnectionModel", String.valueOf(currentConnection));
                    goNext(currentConnection);
                } else {
                    currentDnsIndex = currentDnsIndex + 1;
                    UtilMethods.logDebug("M3uLoginFragmentcurrent_dns_number", String.valueOf(currentDnsIndex));
                    UtilMethods.logDebug("M3uLoginFragmenttotal_dns_count", String.valueOf(totalDnsCount));
                    if (currentDnsIndex == totalDnsCount) {
                        mainLayout.setVisibility(View.VISIBLE);
                        mainProgress.setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                        loginProgress.setVisibility(View.GONE);
                        loginButton.requestFocus();
                        Toast.makeText(activity, jsonError, Toast.LENGTH_LONG).show();
                        jsonError = null;
                    }
                }
            }
        };
    }

    /**
     * Runs on FetchPlaylistTask's worker thread and reads username and password set by onClick.
     * For base B, user u and password p, the stored domain is the normalized B/live/maxx-u-p.m3u
     * and the EPG url is B/live/xml/maxx-u-p.xml.
     */
    private void savePlaylistConnection(String url) {
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name("M3U");
        model.setDomain_url(UtilMethods.normalizeUrl(buildPlaylistUrl(url)));

        model.setEpg_url(buildEpgUrl(url));

        model.setVod_url(vodUrl);

        model.setType("playlist");

        // These values come from the playlist defaults defined on the fields above.
        model.setEpg_mode(epgMode);
        model.setEpg_offset(epgOffset);
        model.setGroup_channel_numbering(groupChannelNumbering);
        // Saving as offline makes goNext fetch data first instead of opening the dashboard.
        model.setOnline(false);
        model.setExpire_date(expireDate);

        // This is set before the insert so the object passed on keeps every field. The uid is
        // added just after it from the database lookup.
        currentConnection = model;
        AppDatabase.getInstance(activity).insertConnection(model);

        // The uid is looked up by friendly name plus the unformatted playlist url. Domain_url was
        // stored through UtilMethods.formatUrl, so the lookup key is not the stored string unless
        // formatUrl leaves the url unchanged.
        long uid = AppDatabase.getInstance(activity).getConnectionId("M3U", buildPlaylistUrl(url));
        currentConnection.setUid(uid);
    }

    private ConnectionInfoModel buildPortalConnection(String url) {
        ConnectionInfoModel model = new ConnectionInfoModel();
        model.setFriendly_name(activity.getString(R.string.app_name));
        model.setDomain_url(UtilMethods.normalizeUrl(url));
        model.setUsername(username);
        model.setPassword(password);
        model.setType("portal");
        model.setEpg_mode("0");
        model.setEpg_offset("0");
        model.setGroup_channel_numbering("0");
        model.setOnline(false);
        model.setExpire_date(expireDate);
        AppDatabase.getInstance(activity).insertConnection(model);
        return model;
    }

    /**
     * Plain string joining: the parts are not escaped, and validateInput only rejects spaces.
     */
    private String buildPlaylistUrl(String url) {
        return url + "/live/maxx-" + username + "-" + password + ".m3u";
    }

    /**
     * Follows the same pattern as buildPlaylistUrl, under the xml path and with an .xml ending.
     */
    private String buildEpgUrl(String url) {
        return url + "/live/xml/maxx-" + username + "-" + password + ".xml";
    }

    /**
     * The isAdded check comes first because this is called from async callbacks. It then saves or
     * clears the credentials, marks the user as logged in, and with a non-null connection writes
     * it to the database. An online connection goes straight to the dashboard; otherwise its data
     * is reset and fetched. A null connection leaves the screen as it is.
     */
    private void goNext(ConnectionInfoModel connection) {
        if (!isAdded()) return;
        if (sfLinearLayout.isSelected()) {
            // The saved values are trimmed, though the login used the untrimmed text. Since spaces
            // were already rejected, trimming only affects other whitespace such as tabs or
            // newlines.
            MyApplication.getInstance().getPrefManager().setSavedUsername(userNameInput.getText().toString().trim());
            MyApplication.getInstance().getPrefManager().setSavedPassword(passwordInput.getText().toString().trim());
        } else {
            MyApplication.getInstance().getPrefManager().setSavedUsername("");
            MyApplication.getInstance().getPrefManager().setSavedPassword("");
        }
        MyApplication.getInstance().getPrefManager().setLoggedIn(true);

        UtilMethods.logDebug("M3uLoginFragmentgoNext", "goNext");
        UtilMethods.logDebug("M3uLoginFragmentgoNext_model", String.valueOf(connection));

        if (connection != null) {
            updateConnection(connection);
            if (!connection.isOnline()) {
                openFetchData(connection);
            } else {
                Intent intent = new Intent(activity, DashBoardActivity.class);
                intent.putExtra("connectionInfoModel", connection);
                startActivity(intent);
                activity.finish();
            }
        }
    }

    /**
     * Calling findViewById on a View checks that view's own id first, so the inner lookup returns
     * the same button that gets the listener.
     */
    private void setupRefreshButton(View view) {
        if (view != null) {
            View btnRefreshDns = view.findViewById(R.id.btnRefreshDns);
            btnRefreshDns.findViewById(R.id.btnRefreshDns).setOnClickListener(innerView -> refreshDns(btnRefreshDns, innerView));
        }
    }

    /**
     * Without a remote config there is no main config url to fetch, so the user only sees a Toast.
     */
    private void refreshDns(View refreshBtn, View view) {
        if (remoteConfig == null) {
            Toast.makeText(requireContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        refreshBtn.setClickable(false);
        refreshBtn.setFocusable(false);
        refreshBtn.setAlpha(0.5f);

        // The button is disabled and dimmed until onSuccess or onError re-enables it, so refreshes
        // cannot overlap. Without remoteConfig no refresh starts, as the main config url cannot be
        // read.
        new RemoteConfigFetcher().fetch(requireContext(), remoteConfig.getMain_config_url(), new HttpCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(refreshBtn.getContext(), "DNS Refreshed Successfully", Toast.LENGTH_SHORT).show();
                refreshBtn.setClickable(true);
                refreshBtn.setFocusable(true);
                refreshBtn.setAlpha(1f);
                // The remoteConfig object, with any DNS array that onResponse put into it, is
                // serialized into preferences and then read back through MyApplication.
                // loadRemoteConfig rebuilds dnsList from it.
                MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(remoteConfig));
                remoteConfig = MyApplication.getRemoteConfig();
                loadRemoteConfig();
            }

            @Override
            public void onResponse(@Nullable String response) {
                // Nothing is done unless the response is not empty and enc_level is not -1. The
                // raw response is handed to SplashActivity.saveConfigResponse before it is
                // decoded.
                if (remoteConfig != null) {
                    long decrypt_level = remoteConfig.getEnc_level();
                    if (null != response && !response.equalsIgnoreCase("") && decrypt_level != -1) {
                        SplashActivity.saveConfigResponse(response, refreshBtn.getContext());
                        try {
                            String decryptedString = response;
                            // the config is Base64-encoded enc_level times
                            for (int i = 0; i < decrypt_level; i++) {
                                byte[] decrypted_data = Base64.decode(decryptedString, Base64.DEFAULT);
                                decryptedString = new String(decrypted_data, StandardCharsets.UTF_8);
                            }
                            UtilMethods.logDebug("config123_ssss", decryptedString);
                            // If a decode or parse step throws, the catch below only logs the
                            // exception, and the DNS array stays as it was.
                            JSONObject jo_inside = new JSONObject(decryptedString);
                            // The DNS list is replaced only when app_dns is a JSON array. Entries
                            // without a url are skipped, and a missing dns_title becomes an empty
                            // string; for example, one entry with a url and one with only a title
                            // give a list of one.
                            if (jo_inside.has("app_dns")) {
                                if (jo_inside.get("app_dns") instanceof JSONArray) {
                                    JSONArray app_dns_array = jo_inside.getJSONArray("app_dns");

                                    ArrayList<DnsModel> dnsArray = new ArrayList<>();
                                    if (app_dns_array != null) {
                                        for (int i = 0; i < app_dns_array.length(); i++) {
                                            JSONObject dns_data = app_dns_array.getJSONObject(i);
                                            if (dns_data.has("url")) {
                                                DnsModel dnsModel = new DnsModel.Builder()
                                                        .withDnsTitle(dns_data.has("dns_title") ? dns_data.getString("dns_title") : "")
                                                        .withUrl(dns_data.getString("url"))
                                                        .build();
                                                dnsArray.add(dnsModel);
                                            }
                                        }
                                    }
                                    // The new list replaces the old one even when it is empty. In
                                    // that case the login button does nothing until another
                                    // refresh.
                                    remoteConfig.setDnsArray(dnsArray);
                                }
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
            public void onStart() {
            }

            @Nullable
            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            // Re-enables the button and leaves the current config and DNS list unchanged.
            @Override
            public void onError(@Nullable String error, int responseCode) {
                refreshBtn.setClickable(true);
                refreshBtn.setFocusable(true);
                refreshBtn.setAlpha(1f);
                Toast.makeText(refreshBtn.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Nullable
            @Override
            public RequestBody getRequestBody() {
                return null;
            }
        }, null);
    }
}
