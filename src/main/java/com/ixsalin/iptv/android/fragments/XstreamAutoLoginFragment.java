package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.watch.it.purple.R;

import lib.net.callback.HttpCallback;
import lib.net.config.RemoteConfigFetcher;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;
import io.nn.lpop.ServerListAdapter;
import io.nn.lpop.PopupListAdapter;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.utils.UtilMethods;
import io.nn.lpop.ServerPicker;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.utils.AppConstants;

import java.io.InputStream;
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

/**
 * Handles its own clicks for the login button and, in dropdown mode, the server-name row; the
 * other buttons get their own listeners in initViews.
 */
public class XstreamAutoLoginFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "XstreamAutoLoginFrag";
    /**
     * Argument key whose value "true" (any case) switches to the dropdown layout in onCreateView.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument key whose value is copied into selectedParam when the view is created.
     */
    private static final String ARG_PARAM2 = "param2";

    private FrameLayout vpnLayout;
    private TextView btnVpn, btnUserList, btnLogin;
    private EditText etUserName, etPassword, etXstreamName;
    private ProgressBar progressLogin, progressMain;
    /**
     * Read once when the fragment is constructed, again in initViews, and again after a DNS
     * refresh stores a new config. When it is null, loadDnsAndAutoLogin does nothing.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * Set by a cast in onCreate, so the fragment must be hosted by CustomLoginActivity or that
     * cast throws. Used as the context for database, toast and intent calls, and finished once
     * login moves on.
     */
    private CustomLoginActivity activity;
    private String mParam1;
    private String mParam2;
    /**
     * Defaults copied into every connection that addPlaylistToLocalDatabase inserts.
     */
    private String epgMode = "Normal", groupChannelNumbering = "Yes";
    /**
     * The credentials and name sent to the server and stored in a new connection. They come from
     * the form on a manual login or from the stored connection during auto-login, and each request
     * body reads them when it is built.
     */
    private String username, password, friendlyName, resolvedDomain, pendingUrl;
    /**
     * dnsIndex is the dnsList position of the current attempt, and dnsTotal is the count at which
     * the callbacks stop trying. Auto-login sets dnsTotal to 1, so one failed attempt raises
     * dnsIndex from 0 to 1, which equals dnsTotal and ends the loop.
     */
    private int dnsIndex = 0, dnsTotal;
    /**
     * Filled from user_info.exp_date by either callback and written into the next connection that
     * addPlaylistToLocalDatabase creates.
     */
    private long expireDate;
    /**
     * Filled on a background thread by handleDefaultLogin and read in its onPostExecute on the UI
     * thread.
     */
    public List<ConnectionInfoModel> connectionList;
    /**
     * A fresh copy of the config's DNS array, rebuilt on every loadDnsAndAutoLogin call. Its order
     * matches the popup list, so a popup position can be used directly as dnsIndex.
     */
    private ArrayList<DnsModel> dnsList;

    private LinearLayout mainDataLayout, defaultProfileLayout;
    private ImageView appLogo;
    private LinearLayout sfLinear;
    private TextView tvVpnServerName, txtRemember;
    private RelativeLayout serverNameLayout;
    private String resolvebeforfomain;
    /**
     * Static so the item listener in showDnsDialog can dismiss the dialog it belongs to. Each call
     * replaces the reference.
     */
    public static Dialog serverDialog;
    /**
     * Kept so that opening the server list again first dismisses the window already shown.
     */
    private PopupWindow popupWindow;

    /**
     * Passes both values through the arguments bundle, so they are restored when the system
     * recreates the fragment.
     */
    public static XstreamAutoLoginFragment newInstance(String param1, String param2) {
        XstreamAutoLoginFragment fragment = new XstreamAutoLoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The flags below are set in onCreateView from the two arguments.
     */
    private boolean isAutoLoginEnabled = true;
    private boolean dropdownMode = false;
    private String selectedParam = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before onCreateView, because initViews and loadDnsAndAutoLogin use activity at
        // once.
        activity = (CustomLoginActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // treat param1 == "true" as dropdown-mode enabled
        dropdownMode = mParam1 != null && mParam1.equalsIgnoreCase("true");
        // Copies the second argument as it stands; a missing argument leaves it null.
        selectedParam = mParam2;

        // The dropdown layout must contain tv_vpn_server_name and rl_server_name, because
        // initViews looks them up only in this mode.
        View view = dropdownMode
                ? inflater.inflate(R.layout.fragment_xstream_autologin_withdropdown, container, false)
                : inflater.inflate(R.layout.fragment_xstream_autologin, container, false);

        // Views must be bound first, because loadDnsAndAutoLogin may start a task whose
        // onPreExecute touches progressMain and mainDataLayout.
        initViews(view);
        loadDnsAndAutoLogin();
        return view;
    }

    /**
     * Loads the logo and the DNS list, then starts auto-login when the preference allows it. It
     * runs again after a successful DNS refresh, so a new list can trigger another auto-login
     * attempt. With no remote config, dnsList stays null and fetchPlayerApi later returns without
     * a request.
     */
    private void loadDnsAndAutoLogin() {
        if (remoteConfig != null) {
            UtilMethods.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);

            // A new list replaces the old one, so entries removed by a DNS refresh disappear
            // instead of being appended to.
            dnsList = new ArrayList<DnsModel>();
            dnsList.addAll(remoteConfig.getDnsArray());
            UtilMethods.logDebug(TAG + "dnsarray123_", String.valueOf(remoteConfig.getDnsArray()));
            // With auto-login off, the form simply stays as inflated and the user signs in by
            // hand.
            if (MyApplication.getInstance().getPrefManager().isAutoLogin()) {
                // In multi-profile mode a connection flagged as the default profile is tried
                // first; handleDefaultLogin falls back to LoadConnectionsTask when none qualifies.
                if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                    handleDefaultLogin();
                } else {
                    // The empty Void array satisfies the varargs signature of execute.
                    new LoadConnectionsTask().execute(new Void[0]);
                }
            }
        }
    }

    /*
     * ------------------------------------------------------------
     * UI + Basics
     * ------------------------------------------------------------
     */

    private void initViews(View view) {
        // Re-read here so the default-profile check and the VPN setup below see the current
        // config.
        remoteConfig = MyApplication.getRemoteConfig();
        vpnLayout = view.findViewById(R.id.fl_vpn);
        btnVpn = view.findViewById(R.id.btn_vpn);
        btnUserList = view.findViewById(R.id.btn_user_list);
        etUserName = view.findViewById(R.id.et_user_name);
        etPassword = view.findViewById(R.id.et_password);
        btnLogin = view.findViewById(R.id.btn_login);
        etXstreamName = view.findViewById(R.id.et_xstream_name);
        progressLogin = view.findViewById(R.id.progress_login);
        progressMain = view.findViewById(R.id.progress_main);
        mainDataLayout = view.findViewById(R.id.ll_main_data);
        appLogo = view.findViewById(R.id.app_logo);
        defaultProfileLayout = view.findViewById(R.id.ll_default_profile_selection);
        sfLinear = view.findViewById(R.id.sf_linear);
        txtRemember = view.findViewById(R.id.txt_remember);

        // Prefills the form with the saved credentials; the friendly name field is left as
        // inflated.
        etUserName.setText(MyApplication.getInstance().getPrefManager().getSavedUsername());
        etPassword.setText(MyApplication.getInstance().getPrefManager().getSavedPassword());

        // Outside dropdown mode tvVpnServerName and serverNameLayout stay null, so validateInputs
        // and the popup touch them only when dropdownMode is true.
        if (dropdownMode) {
            tvVpnServerName = view.findViewById(R.id.tv_vpn_server_name);
            serverNameLayout = view.findViewById(R.id.rl_server_name);
            serverNameLayout.setOnClickListener(this);
        }
        // The default-profile row is shown only in multi-profile auto-login. Its selected state
        // later decides whether a newly stored connection becomes the default, and whether the old
        // defaults are cleared.
        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
            defaultProfileLayout.setVisibility(View.VISIBLE);

            // Both the label and the row flip the same selected state on sfLinear, so either one
            // works as the toggle.
            txtRemember.setOnClickListener(v -> onRememberClicked(v));
            sfLinear.setOnClickListener(v -> onSfLinearClicked(v));
        } else {
            defaultProfileLayout.setVisibility(View.GONE);
        }

        btnLogin.setOnClickListener(this);

        // goNext with null always takes its first branch and opens PlaylistLoginActivity, whatever
        // the auto-login preference is.
        btnUserList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(null);
            }
        });

        // Opens the settings screen on its VPN page; the same extras are built in openVpnSettings
        // for the VPN frame.
        btnVpn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: called");
                Intent intent = new Intent(activity, SettingsFragmentActivity.class);
                intent.putExtra("req_name", AppConstants.SETTINGS_VPN);
                intent.putExtra("req_tag", 19);
                requireContext().startActivity(intent);
            }
        });

        // These may hide the VPN frame and wire the refresh button, so they run after all views
        // are bound.
        setupVpnButton();
        setupRefreshDnsButton(view);
    }

    /**
     * Toggles sfLinear's selection rather than the label's own, so the label and the row share one
     * state.
     */
    private void onRememberClicked(View v) {
        boolean newState = !sfLinear.isSelected();

        sfLinear.setSelected(newState);
    }

    /**
     * Flips the row's selected flag, which the player-API callback and addPlaylistToLocalDatabase
     * read when a login succeeds.
     */
    private void onSfLinearClicked(View v) {
        boolean newState = !sfLinear.isSelected();
        sfLinear.setSelected(newState);
    }

    /*
     * ------------------------------------------------------------
     * Popup / Dialog
     * ------------------------------------------------------------
     */

    private void showServerPopup(final ArrayList<String> names, View anchor) {
        // Dismisses a window still open from an earlier tap, so only one list is on screen.
        if (popupWindow != null)
            popupWindow.dismiss();

        LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.layout_popup, null);

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The popup has the same width as the anchor row and wraps its content in height; the
        // final true makes it focusable.
        popupWindow = new PopupWindow(
                popupView,
                anchor.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        PopupListAdapter adapter = new PopupListAdapter(
                activity,
                names,
                new PopupListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(PopupListAdapter.ViewHolder holder, int position) {
                        // Stores the chosen position as dnsIndex, which the dropdown login reads;
                        // the names were built from dnsList in order, so positions line up.
                        dnsIndex = position;
                        String selected = names.get(position);
                        tvVpnServerName.setText(selected);
                        popupWindow.dismiss();
                    }
                });
        recyclerView.setAdapter(adapter);

        if (anchor != null && popupWindow != null) {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }

    }

    /**
     * Builds a full-screen dialog listing every DNS title. A tap dismisses it and reports the
     * tapped position to the listener when one is given. With OK and Cancel hidden, choosing a row
     * is the only in-dialog way to close it.
     */
    public static void showDnsDialog(Context context,
            final ServerPicker.DnsSelectListener dnsSelectListener,
            ArrayList<DnsModel> dnsList) {

        serverDialog = new Dialog(context, R.style.ThemeDialog);
        serverDialog.setContentView(R.layout.dialog_dnsserver);

        RecyclerView dialogRecyclerView = serverDialog.findViewById(R.id.recycler_sf);
        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        TextView btnOk = serverDialog.findViewById(R.id.sp_btn_ok);
        TextView btnCancel = serverDialog.findViewById(R.id.sp_btn_cancel);
        TextView title = serverDialog.findViewById(R.id.txttitlename);

        title.setText("Choose Server");

        ArrayList<String> listtitles = new ArrayList<>();

        // Titles are added in dnsList order, so the position handed to the listener indexes
        // dnsList directly.
        for (int i = 0; i < dnsList.size(); i++) {
            listtitles.add(dnsList.get(i).getDnsTitle());
        }
        ServerListAdapter dnsListAdapter = new ServerListAdapter(
                context,
                listtitles,
                new ServerListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ServerListAdapter.ViewHolder holder, int position) {
                        serverDialog.dismiss();
                        if (dnsSelectListener != null) {

                            dnsSelectListener.onDnsSelected(position);
                        }
                    }

                    @Override
                    public void onItemChecked(ServerListAdapter.ViewHolder holder, int position, boolean isChecked) {

                    }
                });

        dialogRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        dialogRecyclerView.setAdapter(dnsListAdapter);

        // Both footer buttons are hidden, because choosing a row already closes the dialog.
        btnCancel.setVisibility(View.GONE);
        btnOk.setVisibility(View.GONE);

        // Set after the content view so the dialog window fills the screen in both directions.
        serverDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        serverDialog.show();
    }

    /*
     * ------------------------------------------------------------
     * Data Loading + Auto Login
     * ------------------------------------------------------------
     */

    @SuppressLint("StaticFieldLeak")
    public class LoadConnectionsTask extends BackgroundTask<Void, Void> {
        /**
         * After doInBackground this holds the last connection in the loaded list, or stays null
         * when the list is empty.
         */
        public ConnectionInfoModel savedConnection = null;

        /**
         * Private, so only this fragment starts the task, which needs the outer fragment's views
         * and fields.
         */
        private LoadConnectionsTask() {
        }

        /**
         * Hides the form behind the main progress bar while connections load; onPostExecute or a
         * callback error brings the form back.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressMain.setVisibility(View.VISIBLE);
            mainDataLayout.setVisibility(View.GONE);
        }

        @Override
        public Void doInBackground(Void... params) {
            List<ConnectionInfoModel> connectionInfoModels = new ArrayList<>();
            // Prefers the last logged connections; when there are none it falls back to every
            // stored connection.
            connectionInfoModels = AppDatabase.getInstance(activity).getLastLoggedConnections();
            if (connectionInfoModels == null || connectionInfoModels.isEmpty()) {
                connectionInfoModels = AppDatabase.getInstance(activity).getAllConnections();
            }
            UtilMethods.logDebug(TAG + "mConnectionsList", String.valueOf(connectionInfoModels));
            Log.e(TAG, "doInBackground: fetche connection size:" + connectionInfoModels.size());
            // Each connection is marked online when its last live update is set and more recent
            // than ONLINE_TIMEOUT_MS. The loop leaves savedConnection at the final element, so for
            // a list [A, B] only B is used for login.
            if (connectionInfoModels != null && connectionInfoModels.size() > 0) {
                UtilMethods.logDebug(TAG + "size", String.valueOf(connectionInfoModels.size()));
                for (int z = 0; z < connectionInfoModels.size(); z++) {
                    savedConnection = connectionInfoModels.get(z);
                    // online when refreshed within the last 12 hours
                    if (savedConnection.getLast_live_updated_time() != -1 &&
                            (System.currentTimeMillis() - savedConnection.getLast_live_updated_time()) < LoginConnectionListFragment.ONLINE_TIMEOUT_MS) {
                        savedConnection.setOnline(true);
                    } else {
                        savedConnection.setOnline(false);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            // fetch connection to login
            UtilMethods.logDebug(TAG + "model", String.valueOf(savedConnection));
            // Auto-login goes ahead only when a connection was loaded and its pre-resolve domain
            // is still among the configured DNS URLs. If, for example, a refresh removed that
            // server, the form is shown instead.
            if (savedConnection != null) {
                UtilMethods.logDebug(TAG + "dnsArray", String.valueOf(dnsList));
                ArrayList<String> urls = new ArrayList<>();
                for (DnsModel dnsModel : dnsList) {
                    urls.add(dnsModel.getmUrl());
                }
                if (urls.contains(savedConnection.getResolvebeforedomain())) {
                    // Setting currentConnection here means the callback keeps this stored model
                    // instead of adopting the one it inserts, so goNext receives the connection
                    // with its online flag.
                    currentConnection = savedConnection;
                    username = savedConnection.getUsername();
                    password = savedConnection.getPassword();
                    friendlyName = savedConnection.getFriendly_name();
                    // One attempt only: the first failure raises dnsIndex to 1, which equals
                    // dnsTotal and ends the DNS loop.
                    dnsTotal = 1;
                    String urlString = savedConnection.getDomain_url() + "/player_api.php";
                    UtilMethods.logDebug(TAG + "auth1234_", urlString);
                    // Recorded so that onError can retry the same endpoint with the credentials in
                    // the query string.
                    lastPlayerApiUrl = urlString;

                    // The callback gets the stored domain and its pre-resolve domain; the latter
                    // is written into any connection it inserts.
                    new HttpRequest(activity, HttpRequest.POST, urlString, null,
                            createPlayerApiCallback(savedConnection.getDomain_url(),
                                    savedConnection.getResolvebeforedomain()))
                            .execute();
                    // The progress bar stays up; the callback either leaves the screen through
                    // goNext or restores the form itself.
                    return;
                }
            }
            UtilMethods.logDebug(TAG + "return", "return");
            // Reached with no usable connection, and shows the form for a manual login.
            mainDataLayout.setVisibility(View.VISIBLE);
            progressMain.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void handleDefaultLogin() {
        Log.e(TAG, "handledefaultlogin: ..........1");
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                connectionList = new ArrayList<>();
                connectionList = AppDatabase.getInstance(activity).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (connectionList != null && !connectionList.isEmpty()) {
                    Log.e(TAG, "handledefaultlogin: ..........2");
                    // checkDefaultConnection also sets currentConnection to the first flagged
                    // connection, which the null check right after relies on.
                    if (checkDefaultConnection(connectionList)
                            && !activity.isLogoutOrSwitchProfile
                            && currentConnection != null) {
                        Log.e(TAG, "handledefaultlogin: ..........3:"
                                + currentConnection.getLast_live_updated_time());
                        // online when refreshed within the last 12 hours
                        if (currentConnection.getLast_live_updated_time() != -1L
                                && System.currentTimeMillis() - currentConnection.getLast_live_updated_time()
                                        < LoginConnectionListFragment.ONLINE_TIMEOUT_MS) {
                            Log.e(TAG, "handledefaultlogin: ..........4");
                            currentConnection.setOnline(true);
                        } else {
                            Log.e(TAG, "handledefaultlogin: ..........5");
                            currentConnection.setOnline(false);
                        }
                        // Builds the list of configured URLs so the stored pre-resolve domain can
                        // be matched against it, as in LoadConnectionsTask.
                        ArrayList<String> urls = new ArrayList<>();
                        for (DnsModel dnsModel : dnsList) {
                            urls.add(dnsModel.getmUrl());
                        }
                        if (urls.contains(currentConnection.getResolvebeforedomain())) {
                            Log.e(TAG, "handledefaultlogin: ..........6");
                            username = currentConnection.getUsername();
                            password = currentConnection.getPassword();
                            friendlyName = currentConnection.getFriendly_name();
                            // As in LoadConnectionsTask, one attempt before the callback gives up
                            // on the DNS loop.
                            dnsTotal = 1;
                            String urlString = currentConnection.getDomain_url() + "/player_api.php";
                            UtilMethods.logDebug(TAG + "auth1234_", urlString);
                            // The account-status callback does not insert a new connection; it
                            // attaches the user info to currentConnection's uid.
                            new HttpRequest(activity, HttpRequest.POST, urlString, null,
                                    createAccountStatusCallback(currentConnection.getDomain_url(),
                                            currentConnection.getResolvebeforedomain()))
                                    .execute();
                        }
                    } else {
                        // A default profile exists but cannot be used now, so the most recent
                        // connection is tried instead.
                        new LoadConnectionsTask().execute(new Void[0]);
                    }
                } else {
                    new LoadConnectionsTask().execute(new Void[0]);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * The connection handed to goNext after a successful login. checkDefaultConnection or
     * LoadConnectionsTask set it, a manual login clears it, and the player-API callback then
     * adopts the row it inserts.
     */
    private ConnectionInfoModel currentConnection;

    @SuppressLint("StaticFieldLeak")
    private void saveConnection(final ConnectionInfoModel connection) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                AppDatabase.getInstance(activity).updateConnection(connection);
                return null;
            }
        }.execute(new Void[0]);
    }

    /**
     * Routes a finished login. Without auto-login or without a connection it goes to
     * PlaylistLoginActivity; an offline connection first has its data reset and is fetched again;
     * an online one opens the dashboard. Every path finishes the host activity.
     */
    private void goNext(ConnectionInfoModel connection) {
        Log.e(TAG, "goNext: called----------------1"
                + (connection == null ? " model is null " : connection.toString()));

        // The extra tells the next screen whether multi-profile auto-login is on.
        if (!MyApplication.getInstance().getPrefManager().isAutoLogin() || connection == null) {
            Log.e(TAG, "goNext: called----------------6");
            activity.startActivity(new Intent(activity, PlaylistLoginActivity.class)
                    .putExtra("isfromautologin", true)
                    .putExtra("is_logout_or_switch_p", LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)));
            activity.finish();
            return;
        }
        Log.e(TAG, "goNext: called----------------2");

        // Saved before branching, so the online flag and any other changes reach the database
        // whichever screen opens next.
        saveConnection(connection);

        // A connection that is not online needs a fresh data download. New rows from
        // addPlaylistToLocalDatabase are always stored offline, so a first login always takes this
        // path.
        boolean requiresFetch = !connection.isOnline();

        Log.e(TAG, "goNext: called----------------3");
        if (requiresFetch) {
            Log.e(TAG, "goNext: called----------------4");
            // The return matters: openFetchDataActivity finishes the activity itself, after its
            // background reset.
            openFetchDataActivity(connection);
            return;
        } else {
            // In multi-profile mode the live-update time is set to now and saved again, so the
            // next auto-login within ONLINE_TIMEOUT_MS counts it as online.
            if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                connection.setLast_live_updated_time(System.currentTimeMillis());
                saveConnection(connection);
            }
            Log.e(TAG, "goNext: called----------------5");
            Intent intent = new Intent(activity, DashBoardActivity.class);
            intent.putExtra("connectionInfoModel", connection);
            startActivity(intent);
        }

        // Reached only on the dashboard path, because the fetch path returned above.
        activity.finish();
    }

    @SuppressLint("StaticFieldLeak")
    private void openFetchDataActivity(final ConnectionInfoModel connection) {
        new BackgroundTask<Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(activity).resetConnectionData(connection);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // then fetch data activity
                Intent intent = new Intent(activity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", connection);
                startActivity(intent);
                activity.finish();
            }
        }.execute();
    }

    /*
     * ------------------------------------------------------------
     * DNS Refresh
     * ------------------------------------------------------------
     */

    private void setupRefreshDnsButton(View view) {
        // The view passed in is the inflated root, so the refresh button is looked up from it.
        if (view != null) {
            View refreshBtn = view.findViewById(R.id.btnRefreshDns);
            // View.findViewById returns the view itself when its id matches, so the listener is
            // set on refreshBtn, which refreshDns also disables.
            refreshBtn.findViewById(R.id.btnRefreshDns).setOnClickListener(v -> {
                refreshDns(refreshBtn, v);
            });
        }
    }

    /*
     * ------------------------------------------------------------
     * Helpers
     * ------------------------------------------------------------
     */

    private boolean validateInputs() {

        // 1️⃣ Server validation (only in dropdown mode)
        if (dropdownMode && tvVpnServerName.getText().toString().length() <= 0) {
            // Only the dropdown layout has a server label, so this check is skipped in the other
            // mode.
            Toast.makeText(activity, activity.getString(R.string.select_server_warning) + "", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        // 2️⃣ Friendly Name
        if (etXstreamName.getText().toString().length() <= 0) {
            etXstreamName.setError(activity.getString(R.string.login_enter_friendly_name));
            return false;
        }

        // 3️⃣ Username validation
        if (etUserName.getText().toString().length() <= 0) {
            etUserName.setError(activity.getString(R.string.login_enter_user_name));
            return false;
        }

        // 4️⃣ Password validation
        if (etPassword.getText().toString().length() <= 0) {
            etPassword.setError(activity.getString(R.string.login_enter_password));
            return false;
        }

        // 5️⃣ Username space validation
        if (etUserName.getText().toString().contains(" ")) {
            etUserName.setError(activity.getString(R.string.login_enter_user_namevalid));
            return false;
        }

        // 6️⃣ Password space validation
        if (etPassword.getText().toString().contains(" ")) {
            etPassword.setError(activity.getString(R.string.login_enter_pass_valid));
            return false;
        }

        return true;
    }

    /**
     * Logs every non-null connection, then sets currentConnection to the first one flagged as
     * default and reports whether one was found. When none is flagged, currentConnection keeps
     * whatever value it had.
     */
    private boolean checkDefaultConnection(List<ConnectionInfoModel> connectionInfoModels) {
        boolean found = false;

        for (ConnectionInfoModel connection : connectionInfoModels) {
            if (connection != null) {
                Log.e(TAG, "checkifdefaultconnection: connectionlis-->"
                        + connection.toString());
            }
        }
        for (ConnectionInfoModel connectionInfoModel : connectionInfoModels) {
            if (connectionInfoModel.isIs_default_login_profile()) {
                found = true;
                currentConnection = connectionInfoModel;
                break;
            }
        }

        return found;
    }

    /**
     * The VPN frame is shown only when the config turns VPN on and UtilMethods.isVpnAvailable
     * accepts the config; in every other case it is hidden.
     */
    private void setupVpnButton() {
        RemoteConfigModel model = MyApplication.getRemoteConfig();
        if (model != null && model.isIs_vpn_on()) {
            if (UtilMethods.isVpnAvailable(model)) {
                vpnLayout.setVisibility(View.VISIBLE);
                vpnLayout.setOnClickListener(v -> openVpnSettings(v));
            } else {

                vpnLayout.setVisibility(View.GONE);
            }
        } else {
            vpnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the same extras as the VPN button, but starts the activity through the fragment
     * instead of its context.
     */
    private void openVpnSettings(View v) {

        Intent intent = new Intent(activity, SettingsFragmentActivity.class);
        intent.putExtra("req_name", AppConstants.SETTINGS_VPN);
        intent.putExtra("req_tag", 19);
        startActivity(intent);
    }

    /*
     * ------------------------------------------------------------
     * Click Handler
     * ------------------------------------------------------------
     */

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View view) {

        // Only two ids are handled; any other view that uses this listener does nothing.
        int id = view.getId();

        if (id == R.id.btn_login) {

            if (!validateInputs())
                return;

            // Clearing currentConnection lets the player-API callback adopt the connection it
            // inserts. Clearing forceDefaultLogin keeps fetchPlayerApi on the player-API callback
            // if the DNS loop continues.
            currentConnection = null;
            forceDefaultLogin = false;
            username = etUserName.getText().toString();
            password = etPassword.getText().toString();
            friendlyName = etXstreamName.getText().toString();
            // Dropdown mode starts at the chosen entry, but dnsTotal counts the whole list, so
            // failures continue from there. With three entries and entry 1 chosen, a failure moves
            // to entry 2, and the next failure raises dnsIndex to 3, resets it to 0 and shows the
            // error.
            if (dropdownMode) {
                // Copied to a local so the anonymous task can use it in the field initialisers
                // below.
                int d = dnsIndex;
                dnsTotal = dnsList.size();
                new BackgroundTask<Void, Void>() {
                    // Both fields are set when the task object is built on the UI thread, so they
                    // use the dnsIndex of the tap.
                    public String baseDomain = dnsList.get(d).getmUrl();
                    public String domain = dnsList.get(d).getmUrl() + "/player_api.php";

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        btnLogin.setVisibility(View.GONE);
                        progressLogin.setVisibility(View.VISIBLE);
                        progressLogin.requestFocus();
                    }

                    @Override
                    public Void doInBackground(Void... voids) {
                        try {
                            java.net.URL url = new java.net.URL(domain);
                            // The resolved URL replaces domain; any exception falls back to the
                            // base URL without the endpoint suffix, which onPostExecute then adds
                            // back.
                            domain = LiveClassicFragment.resolveUrl(url).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            domain = baseDomain;
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        String apiUrl;
                        // If resolution kept the endpoint path, it is used as the API URL and
                        // stripped from domain. For example, "host/player_api.php" gives the API
                        // URL as is and the domain "host".
                        if (domain.contains("/player_api.php")) {
                            apiUrl = domain;
                            domain = domain.replace("/player_api.php", "");
                        } else {
                            apiUrl = domain + "/player_api.php";
                        }

                        UtilMethods.logDebug(TAG + "_auth1234_", apiUrl);
                        lastPlayerApiUrl = apiUrl;
                        // baseDomain is the URL before resolution; it is stored in the new
                        // connection and later matched against dnsList during auto-login.
                        new HttpRequest(activity, HttpRequest.POST, apiUrl, null,
                                createPlayerApiCallback(domain, baseDomain)).execute();
                    }
                }.execute(new Void[0]);
            } else {
                // Without a dropdown, a manual login always starts from the first configured
                // server.
                dnsIndex = 0;
                fetchPlayerApi();
            }
        }

        else if (id == R.id.rl_server_name) {
            // Builds the title list in dnsList order, so the popup position can be used as
            // dnsIndex; with no entries nothing opens.
            if (dnsList != null && dnsList.size() > 0) {
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < dnsList.size(); i++) {
                    names.add(dnsList.get(i).getDnsTitle());
                }
                showServerPopup(new ArrayList<>(names), serverNameLayout);
            }
        }
    }

    /*
     * ------------------------------------------------------------
     * Player API fetch
     * ------------------------------------------------------------
     */

    public static String lastPlayerApiUrl = "";
    /**
     * Set by the account-status callback when it moves on after a failure, so fetchPlayerApi keeps
     * using that callback in multi-profile mode. A manual login clears it.
     */
    private boolean forceDefaultLogin = false;

    @SuppressLint("StaticFieldLeak")
    private void fetchPlayerApi() {
        triedAlternateUrl = false;
        // Without any configured servers nothing is sent, and the progress views keep their
        // current state.
        if (dnsList == null || dnsList.size() <= 0) {
            return;
        }
        // Uses the full list size, overriding the 1 that auto-login sets, so from here the
        // callbacks may step through every entry.
        dnsTotal = dnsList.size();
        // Captured when called, so a later change of dnsIndex cannot change the entry this task
        // uses.
        final int d = dnsIndex;

        new BackgroundTask<Void, Void>() {
            public String baseDomain = dnsList.get(d).getmUrl();
            public String domain = dnsList.get(d).getmUrl() + "/player_api.php";

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                btnLogin.setVisibility(View.GONE);
                progressLogin.setVisibility(View.VISIBLE);
                progressLogin.requestFocus();
            }

            @Override
            public Void doInBackground(Void... voids) {
                try {
                    java.net.URL url = new java.net.URL(domain);
                    domain = LiveClassicFragment.resolveUrl(url).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    domain = baseDomain;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                String apiUrl;
                if (domain.contains("/player_api.php")) {
                    apiUrl = domain;
                    domain = domain.replace("/player_api.php", "");
                } else {
                    apiUrl = domain + "/player_api.php";
                }

                UtilMethods.logDebug(TAG + "_auth1234_", apiUrl);

                // In multi-profile mode, after the account-status callback has set
                // forceDefaultLogin, the next server is checked with that callback, which attaches
                // user info to currentConnection instead of inserting a new row.
                if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig) && forceDefaultLogin) {
                    lastPlayerApiUrl = apiUrl;
                    new HttpRequest(activity, HttpRequest.POST, apiUrl, null,
                            createAccountStatusCallback(domain, baseDomain)).execute();
                } else {
                    lastPlayerApiUrl = apiUrl;

                    new HttpRequest(activity, HttpRequest.POST, apiUrl, null,
                            createPlayerApiCallback(domain, baseDomain)).execute();
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * True once the credentials-in-URL retry has been sent for the current server; it changes how
     * both callbacks handle the next failure.
     */
    public boolean triedAlternateUrl = false;

    /*
     * ------------------------------------------------------------
     * HTTP Callback
     * ------------------------------------------------------------
     */

    private HttpCallback createPlayerApiCallback(String domain, String resolveBeforeDomain) {
        return new HttpCallback() {
            // Stays null on a usable reply; any parse problem or inactive account sets it, and
            // onSuccess acts on it.
            public String errorMessage = null;
            public String accountStatus = null;
            private boolean active = false;

            @Override
            public HashMap<String, String> getHeaders() {
                // Returning null adds no extra headers to the request.
                return null;
            }

            @Override
            public RequestBody getRequestBody() {
                // Sends the credentials as multipart form fields, reading the shared username and
                // password when the body is built.
                return new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("username", username)
                        .addFormDataPart("password", password)
                        .build();
            }

            @Override
            public void onStart() {
                btnLogin.setVisibility(View.GONE);
                if (progressLogin.getVisibility() != View.VISIBLE) {
                    progressLogin.setVisibility(View.VISIBLE);
                    progressLogin.requestFocus();
                }
            }

            @Override
            public void onResponse(String json) {
                if (json == null)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("user_info")) {
                        JSONObject userInfo = jsonObject.getJSONObject("user_info");
                        if (userInfo.has("status")) {
                            XstreamUserInfoModel userInfoModel = new XstreamUserInfoModel();
                            if (userInfo.has("username")) {
                                userInfoModel.setUser_name(userInfo.getString("username"));
                            }
                            // Status is read only when it is a string; the Active check further
                            // down depends on it.
                            if (userInfo.has("status")
                                    && userInfo.get("status") instanceof String) {
                                accountStatus = userInfo.getString("status");
                                userInfoModel
                                        .setAccount_status(userInfo.getString("status"));
                            }

                            // getLong also parses a numeric string, so "1700000000" works, while a
                            // non-numeric string throws JSONException and ends in the
                            // unknown-error message.
                            if (userInfo.has("exp_date")
                                    && userInfo.get("exp_date") instanceof String) {
                                expireDate = userInfo.getLong("exp_date");
                                userInfoModel
                                        .setExpiry_date(userInfo.getString("exp_date"));
                            }

                            if (userInfo.has("is_trial")) {
                                String trialValue = userInfo.getString("is_trial");
                                // Only "0" (any case) maps to "No"; every other value, such as
                                // "1", maps to "Yes".
                                String isTrial = trialValue != null && trialValue.equalsIgnoreCase("0") ? "No" : "Yes";
                                userInfoModel
                                        .setIs_trial(isTrial);
                            }

                            if (userInfo.has("active_cons")) {
                                userInfoModel.setActive_connection(
                                        userInfo.getString("active_cons"));
                            }

                            if (userInfo.has("created_at")) {
                                userInfoModel
                                        .setCreated_at(userInfo.getString("created_at"));
                            }

                            if (userInfo.has("max_connections")) {
                                userInfoModel.setMax_connection(
                                        userInfo.getString("max_connections"));
                            }

                            if (userInfo.has("allowed_output_formats")) {
                                if (userInfo.get("allowed_output_formats") instanceof JSONArray) {
                                    ArrayList<String> list = new ArrayList<>();
                                    JSONArray jsonArray = userInfo
                                            .getJSONArray("allowed_output_formats");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String val = String.valueOf(jsonArray.get(i));
                                        if (!val.equalsIgnoreCase("rtmp")) {
                                            list.add(val);
                                        }
                                    }
                                }
                            }

                            // Server details are optional; each one is copied only when present.
                            if (jsonObject.has("server_info")) {
                                JSONObject serverInfo = jsonObject
                                        .getJSONObject("server_info");
                                if (serverInfo.has("timezone")) {
                                    userInfoModel.setTimezone(serverInfo.getString("timezone"));
                                }
                                if (serverInfo.has("url")) {
                                    userInfoModel.setUrl(serverInfo.getString("url"));
                                }
                                if (serverInfo.has("port")) {
                                    userInfoModel.setPort(serverInfo.getString("port"));
                                }
                                if (serverInfo.has("https_port")) {
                                    userInfoModel
                                            .setHttps_port(serverInfo.getString("https_port"));
                                }
                                if (serverInfo.has("server_protocol")) {
                                    userInfoModel.setServer_protocol(
                                            serverInfo.getString("server_protocol"));
                                }
                                if (serverInfo.has("rtmp_port")) {
                                    userInfoModel.setRtmp_port(serverInfo.getString("rtmp_port"));
                                }
                                if (serverInfo.has("timestamp_now")) {
                                    userInfoModel.setTimestamp_now(
                                            serverInfo.getString("timestamp_now"));
                                }
                                if (serverInfo.has("time_now")) {
                                    userInfoModel.setTime_now(serverInfo.getString("time_now"));
                                }
                            }

                            // Case-insensitive, so "active" passes; any other status sets the
                            // no-longer-active message and nothing is stored.
                            if (accountStatus.equalsIgnoreCase("Active")) {

                                UtilMethods.logDebug(TAG + "portal_url", String.valueOf(domain));
                                active = true;
                                // When the new login is to become the default, every stored
                                // connection loses its default flag first, so the row inserted
                                // next is the only one flagged.
                                if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)
                                        && sfLinear.isSelected()) {
                                    // reset old default
                                    List<ConnectionInfoModel> oldModelslist = AppDatabase.getInstance(activity)
                                            .getAllConnections();

                                    if (oldModelslist != null && !oldModelslist.isEmpty()) {
                                        for (ConnectionInfoModel model : oldModelslist) {
                                            AppDatabase.getInstance(activity)
                                                    .setDefaultLoginProfile(model, false);

                                        }
                                    }

                                }

                                // Inserts the connection, then looks up its id by friendly name
                                // and normalised domain. addPlaylistToLocalDatabase stores the
                                // domain normalised the same way, so the lookup matches the new
                                // row.
                                ConnectionInfoModel connectionInfoModel = addPlaylistToLocalDatabase(
                                        domain, resolveBeforeDomain);
                                long connectionId = AppDatabase.getInstance(activity)
                                        .getConnectionId(friendlyName,
                                                UtilMethods.normalizeUrl(domain));
                                Log.e(TAG, "parseJson: connectionId:" + connectionId);
                                userInfoModel.setConnection_id(connectionId);
                                // Adding user info model separately
                                AppDatabase.getInstance(activity).insertXstreamUserInfo(userInfoModel);

                                // The model from addPlaylistToLocalDatabase has no id until this
                                // point; setting it lets goNext save and pass on the right row.
                                connectionInfoModel.setUid(connectionId);
                                // During auto-login currentConnection is already the stored
                                // connection and is kept; after a manual login it is null and
                                // takes the new row.
                                if (currentConnection == null) {
                                    currentConnection = connectionInfoModel;
                                }

                            } else {
                                // With a non-active account the inserts are skipped and onSuccess
                                // treats the error like a failed server.
                                errorMessage = activity.getString(R.string.str_error_account_no_longer_active);
                            }
                        } else {
                            errorMessage = activity.getString(R.string.str_error_unknown);
                        }
                    } else {
                        errorMessage = activity.getString(R.string.str_error_unknown);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    errorMessage = activity.getString(R.string.str_error_unknown);
                }
            }

            @Override
            public void onError(String errorMsg, int httpCode) {
                Log.e(TAG, "onError:error: " + errorMsg);
                Log.e(TAG, "onError: errorcode:" + httpCode);
                UtilMethods.logDebug(TAG + "onSuccess", "onError");

                UtilMethods.logDebug(TAG + "error", String.valueOf(errorMsg));

                // Retry once with the credentials appended to the last player API URL.
                if (httpCode == HttpRequest.ERROR_HTTP_STATUS && !triedAlternateUrl &&
                        lastPlayerApiUrl != null && !lastPlayerApiUrl.equalsIgnoreCase("")) {
                    triedAlternateUrl = true;

                    HashMap<String, String> params = new LinkedHashMap<>();
                    params.put("username", username);
                    params.put("password", password);

                    new HttpRequest(
                            activity,
                            11011,
                            UtilMethods.buildUrlWithParams(lastPlayerApiUrl, params),
                            null,
                            createPlayerApiCallback(domain, resolveBeforeDomain)).execute();
                    return;
                }

                // ---------- DNS loop logic ----------
                if (!triedAlternateUrl) {
                    dnsIndex++;
                    UtilMethods.logDebug(TAG + "current_dns_number", String.valueOf(dnsIndex));
                    UtilMethods.logDebug(TAG + "total_dns_count", String.valueOf(dnsTotal));

                    // With dnsTotal 3, failures at indexes 0 and 1 each try the next server; at 2
                    // the index becomes 3, the loop ends and the index resets to 0.
                    if (dnsIndex != dnsTotal) {
                        fetchPlayerApi();
                        return;
                    }
                    dnsIndex = 0;
                }

                // Restores the form and both progress states, whether the failure came from
                // auto-login or a manual login.
                mainDataLayout.setVisibility(View.VISIBLE);
                progressMain.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                progressLogin.setVisibility(View.GONE);
                btnLogin.requestFocus();

                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess() {
                try {
                    if (currentConnection != null) {
                        Log.e(TAG, "onSuccess: currentlySelectedConnectionModel:" +
                                currentConnection.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                UtilMethods.logDebug(TAG + "onSuccess", "onSuccess");
                UtilMethods.logDebug(TAG + "json_error", String.valueOf(errorMessage));
                if (errorMessage == null) {
                    UtilMethods.logDebug(TAG + "currentlySelectedConnectionModel", String.valueOf(currentConnection));
                    goNext(currentConnection);
                } else {
                    // A bad reply from the first attempt on a server moves to the next one the
                    // same way a network error does; after the retry, the form returns directly.
                    if (!triedAlternateUrl) {
                        dnsIndex++;
                        UtilMethods.logDebug(TAG + "current_dns_number", String.valueOf(dnsIndex));
                        UtilMethods.logDebug(TAG + "total_dns_count", String.valueOf(dnsTotal));
                        if (dnsIndex != dnsTotal) {
                            fetchPlayerApi();
                            return;
                        }
                        dnsIndex = 0;
                    }
                    mainDataLayout.setVisibility(View.VISIBLE);
                    progressMain.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                    progressLogin.setVisibility(View.GONE);
                    btnLogin.requestFocus();
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();

                    // Cleared so a later reply handled by this same callback starts without the
                    // old message.
                    errorMessage = null;
                }
            }

            @Override
            public void onStream(@Nullable InputStream stream) {

            }
        };
    }

    /**
     * Checks an existing connection's account and stores its user info under currentConnection's
     * uid without inserting a new row. Its failure paths set forceDefaultLogin in multi-profile
     * mode, so the next fetchPlayerApi call uses this callback again.
     */
    private HttpCallback createAccountStatusCallback(String domain, String resolveBeforeDomain) {
        return new HttpCallback() {
            public String errorMessage = null;
            public String accountStatus = null;
            private boolean active = false;

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public RequestBody getRequestBody() {
                return new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("username", username)
                        .addFormDataPart("password", password)
                        .build();
            }

            @Override
            public void onStart() {
                // Same button and progress handling as the player-API callback, with a log line to
                // tell the two apart.
                Log.e(TAG, "onPreExecute: check_default_AccountStatusMethod called");
                btnLogin.setVisibility(View.GONE);
                if (progressLogin.getVisibility() != View.VISIBLE) {
                    progressLogin.setVisibility(View.VISIBLE);
                    progressLogin.requestFocus();
                }
            }

            @Override
            public void onResponse(String json) {
                if (json == null)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("user_info")) {
                        JSONObject userInfo = jsonObject.getJSONObject("user_info");
                        if (userInfo.has("status")) {
                            XstreamUserInfoModel userInfoModel = new XstreamUserInfoModel();
                            if (userInfo.has("username")) {
                                userInfoModel.setUser_name(userInfo.getString("username"));
                            }
                            if (userInfo.has("status")
                                    && userInfo.get("status") instanceof String) {
                                accountStatus = userInfo.getString("status");
                                userInfoModel
                                        .setAccount_status(userInfo.getString("status"));
                            }

                            if (userInfo.has("exp_date")
                                    && userInfo.get("exp_date") instanceof String) {
                                expireDate = userInfo.getLong("exp_date");
                                userInfoModel
                                        .setExpiry_date(userInfo.getString("exp_date"));
                            }

                            if (userInfo.has("is_trial")) {
                                String trialValue = userInfo.getString("is_trial");
                                String isTrial = trialValue != null && trialValue.equalsIgnoreCase("0") ? "No" : "Yes";
                                userInfoModel
                                        .setIs_trial(isTrial);
                            }

                            if (userInfo.has("active_cons")) {
                                userInfoModel.setActive_connection(
                                        userInfo.getString("active_cons"));
                            }

                            if (userInfo.has("created_at")) {
                                userInfoModel
                                        .setCreated_at(userInfo.getString("created_at"));
                            }

                            if (userInfo.has("max_connections")) {
                                userInfoModel.setMax_connection(
                                        userInfo.getString("max_connections"));
                            }

                            if (userInfo.has("allowed_output_formats")) {
                                if (userInfo.get("allowed_output_formats") instanceof JSONArray) {
                                    ArrayList<String> list = new ArrayList<>();
                                    JSONArray jsonArray = userInfo
                                            .getJSONArray("allowed_output_formats");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String val = String.valueOf(jsonArray.get(i));
                                        if (!val.equalsIgnoreCase("rtmp")) {
                                            list.add(val);
                                        }
                                    }
                                }
                            }

                            if (jsonObject.has("server_info")) {
                                JSONObject serverInfo = jsonObject
                                        .getJSONObject("server_info");
                                if (serverInfo.has("timezone")) {
                                    userInfoModel.setTimezone(serverInfo.getString("timezone"));
                                }
                                if (serverInfo.has("url")) {
                                    userInfoModel.setUrl(serverInfo.getString("url"));
                                }
                                if (serverInfo.has("port")) {
                                    userInfoModel.setPort(serverInfo.getString("port"));
                                }
                                if (serverInfo.has("https_port")) {
                                    userInfoModel
                                            .setHttps_port(serverInfo.getString("https_port"));
                                }
                                if (serverInfo.has("server_protocol")) {
                                    userInfoModel.setServer_protocol(
                                            serverInfo.getString("server_protocol"));
                                }
                                if (serverInfo.has("rtmp_port")) {
                                    userInfoModel.setRtmp_port(serverInfo.getString("rtmp_port"));
                                }
                                if (serverInfo.has("timestamp_now")) {
                                    userInfoModel.setTimestamp_now(
                                            serverInfo.getString("timestamp_now"));
                                }
                                if (serverInfo.has("time_now")) {
                                    userInfoModel.setTime_now(serverInfo.getString("time_now"));
                                }
                            }

                            // Only an active account stores user info; since no row is inserted
                            // here, currentConnection must already be set, as handleDefaultLogin
                            // ensures before sending.
                            if (accountStatus.equalsIgnoreCase("Active")) {

                                UtilMethods.logDebug(TAG + "portal_url", String.valueOf(domain));
                                active = true;
                                if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)
                                        && sfLinear.isSelected()) {
                                    // reset old default
                                    List<ConnectionInfoModel> oldModelslist = AppDatabase.getInstance(activity)
                                            .getAllConnections();

                                    if (oldModelslist != null && !oldModelslist.isEmpty()) {
                                        for (ConnectionInfoModel model : oldModelslist) {
                                            AppDatabase.getInstance(activity)
                                                    .setDefaultLoginProfile(model, false);

                                        }
                                    }

                                }

                                // user info belongs to the currently selected connection
                                userInfoModel.setConnection_id(currentConnection.getUid());

                                // Adding user info model separately
                                AppDatabase.getInstance(activity).insertXstreamUserInfo(userInfoModel);

                            } else {
                                errorMessage = activity.getString(R.string.str_error_account_no_longer_active);
                            }
                        } else {
                            errorMessage = activity.getString(R.string.str_error_unknown);
                        }
                    } else {
                        errorMessage = activity.getString(R.string.str_error_unknown);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    errorMessage = activity.getString(R.string.str_error_unknown);
                }
            }

            @Override
            public void onError(String errorMsg, int httpCode) {
                UtilMethods.logDebug(TAG + "onSuccess", "onError");
                UtilMethods.logDebug(TAG + "error", String.valueOf(errorMsg));

                // Retry once with the credentials appended to the last player API URL.
                if (httpCode == HttpRequest.ERROR_HTTP_STATUS && !triedAlternateUrl &&
                        lastPlayerApiUrl != null && !lastPlayerApiUrl.equalsIgnoreCase("")) {
                    triedAlternateUrl = true;

                    HashMap<String, String> params = new LinkedHashMap<>();
                    params.put("username", username);
                    params.put("password", password);

                    new HttpRequest(
                            activity,
                            11011,
                            UtilMethods.buildUrlWithParams(lastPlayerApiUrl, params),
                            null,
                            createAccountStatusCallback(domain, resolveBeforeDomain)).execute();
                    return;
                }

                // After the retry the form returns with the error. In multi-profile mode the flag
                // is set so a later fetchPlayerApi uses this callback; otherwise the method
                // returns.
                if (triedAlternateUrl) {
                    mainDataLayout.setVisibility(View.VISIBLE);
                    progressMain.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                    progressLogin.setVisibility(View.GONE);
                    btnLogin.requestFocus();
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                    if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                        forceDefaultLogin = true;
                    } else {
                        return;
                    }

                } else {
                    // ---------- DNS loop logic ----------
                    dnsIndex++;
                    // In this branch the retry has not been used, so the loop moves to the next
                    // server.
                    UtilMethods.logDebug(TAG + "current_dns_number", String.valueOf(dnsIndex));
                    UtilMethods.logDebug(TAG + "total_dns_count", String.valueOf(dnsTotal));

                    // With servers left, forceDefaultLogin keeps the account-status callback for
                    // the next attempt; the stored credentials are posted to that server.
                    if (dnsIndex != dnsTotal) {
                        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                            forceDefaultLogin = true;
                        }
                        fetchPlayerApi();
                        return;
                    } else {
                        dnsIndex = 0;
                        mainDataLayout.setVisibility(View.VISIBLE);
                        progressMain.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.VISIBLE);
                        progressLogin.setVisibility(View.GONE);
                        btnLogin.requestFocus();
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                            forceDefaultLogin = true;
                        } else {
                            return;
                        }

                    }

                }

                // Reached only in multi-profile mode, because both other branches return
                // otherwise.
                if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                    forceDefaultLogin = true;
                }
            }

            @Override
            public void onSuccess() {
                try {
                    if (currentConnection != null) {
                        Log.e(TAG, "check_default_AccountStatusMethod onSuccess: currentlySelectedConnectionModel:" +
                                currentConnection.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                UtilMethods.logDebug(TAG + "onSuccess", "onSuccess");
                UtilMethods.logDebug(TAG + "json_error", String.valueOf(errorMessage));
                if (errorMessage == null) {
                    UtilMethods.logDebug(TAG + "currentlySelectedConnectionModel", String.valueOf(currentConnection));
                    goNext(currentConnection);
                } else {
                    // The retry has already been used on this server, so the error is shown
                    // without trying other servers.
                    if (triedAlternateUrl) {
                        mainDataLayout.setVisibility(View.VISIBLE);
                        progressMain.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.VISIBLE);
                        progressLogin.setVisibility(View.GONE);
                        btnLogin.requestFocus();
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();

                        errorMessage = null;
                        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                            forceDefaultLogin = true;
                        }

                    } else {
                        // ---------- DNS loop logic ----------
                        dnsIndex++;
                        UtilMethods.logDebug(TAG + "current_dns_number", String.valueOf(dnsIndex));
                        UtilMethods.logDebug(TAG + "total_dns_count", String.valueOf(dnsTotal));

                        // Same stopping rule as onError: with dnsTotal 1 from auto-login, the
                        // first bad reply raises dnsIndex to 1 and ends the loop.
                        if (dnsIndex != dnsTotal) {
                            if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                                forceDefaultLogin = true;
                            }
                            fetchPlayerApi();
                            return;
                        } else {

                            dnsIndex = 0;
                            mainDataLayout.setVisibility(View.VISIBLE);
                            progressMain.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                            progressLogin.setVisibility(View.GONE);
                            btnLogin.requestFocus();

                            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();

                            errorMessage = null;
                            if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                                forceDefaultLogin = true;
                            }

                        }
                    }
                }
            }

            @Override
            public void onStream(@Nullable InputStream stream) {

            }
        };
    }

    /*
     * ------------------------------------------------------------
     * DNS Refresh Logic
     * ------------------------------------------------------------
     */

    private void refreshDns(View button, View v) {

        button.setClickable(false);
        button.setFocusable(false);
        button.setAlpha(0.5f);

        // The config URL is read from the current remote config, and no request body or headers
        // are sent.
        RemoteConfigFetcher helper = new RemoteConfigFetcher();

        helper.fetch(
                requireContext(),
                remoteConfig.getMain_config_url(),
                new HttpCallback() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResponse(@Nullable String jsonData) {

                        // Without a current config there is nothing to update, and the reply is
                        // ignored.
                        if (remoteConfig != null) {

                            // A level of -1 skips saving and parsing; any other value is the
                            // number of Base64 passes the reply needs.
                            long encodeLevel = remoteConfig.getEnc_level();

                            if (jsonData != null &&
                                    !jsonData.equalsIgnoreCase("") &&
                                    encodeLevel != -1) {

                                // The raw reply is saved before decoding, so what is stored is the
                                // encoded text as received.
                                SplashActivity.saveConfigResponse(
                                        jsonData,
                                        button.getContext());

                                try {

                                    // the config is Base64-encoded enc_level times
                                    for (int i = 0; i < encodeLevel; i++) {
                                        // Each pass decodes the previous result as UTF-8 text.
                                        // With level 2 the reply is decoded twice; with level 0 it
                                        // is parsed as received.
                                        byte[] decodedBytes = Base64.decode(
                                                jsonData,
                                                Base64.DEFAULT);
                                        jsonData = new String(
                                                decodedBytes,
                                                java.nio.charset.StandardCharsets.UTF_8);
                                    }

                                    UtilMethods.logDebug("config123_ssss", jsonData);

                                    JSONObject jsonObject = new JSONObject(jsonData);

                                    // Only an app_dns array replaces the list. Entries without a
                                    // url are dropped, and a missing dns_title becomes an empty
                                    // string.
                                    if (jsonObject.has("app_dns") &&
                                            jsonObject.get("app_dns") instanceof JSONArray) {

                                        JSONArray orginsArray = jsonObject
                                                .getJSONArray("app_dns");

                                        ArrayList<DnsModel> dnsModels = new ArrayList<>();

                                        if (orginsArray != null) {
                                            for (int i = 0; i < orginsArray.length(); i++) {

                                                JSONObject object = orginsArray.getJSONObject(i);

                                                if (object.has("url")) {
                                                    DnsModel model = new DnsModel.Builder()
                                                            .withDnsTitle(
                                                                    object.has("dns_title")
                                                                            ? object.getString("dns_title")
                                                                            : "")
                                                            .withUrl(object.getString("url"))
                                                            .build();

                                                    dnsModels.add(model);
                                                }
                                            }
                                        }

                                        // Updates the in-memory config only; onSuccess writes it
                                        // to preferences.
                                        remoteConfig.setDnsArray(dnsModels);
                                    }

                                } catch (Exception e) {
                                    // A decoding or parsing failure leaves the old DNS list in
                                    // place.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@Nullable String errorMsg, int httpCode) {
                        // Re-enables the button and shows a short error toast; the DNS list is
                        // unchanged.
                        button.setClickable(true);
                        button.setFocusable(true);
                        button.setAlpha(1f);
                        Toast.makeText(button.getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    @Nullable
                    public RequestBody getRequestBody() {
                        return null;
                    }

                    @Override
                    @Nullable
                    public HashMap<String, String> getHeaders() {
                        return null;
                    }

                    @Override
                    public void onStream(@Nullable InputStream stream) {
                    }

                    @Override
                    public void onSuccess() {

                        // Re-enable button
                        Toast.makeText(button.getContext(), "DNS Refreshed Successfully", Toast.LENGTH_SHORT).show();
                        button.setClickable(true);
                        button.setFocusable(true);
                        button.setAlpha(1f);

                        // Save + reload
                        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(remoteConfig));
                        // Replaces the field with the config MyApplication now returns, before the
                        // DNS list is rebuilt.
                        remoteConfig = MyApplication.getRemoteConfig();
                        loadDnsAndAutoLogin();
                    }
                },
                null);
    }

    /*
     * ------------------------------------------------------------
     * Lifecycle
     * ------------------------------------------------------------
     */

    @Override
    public void onPause() {
        // Only calls the superclass; no work is cancelled here, so requests already started still
        // deliver to their callbacks.
        super.onPause();
    }

    /*
     * ------------------------------------------------------------
     * Playlist Creation
     * ------------------------------------------------------------
     */

    private ConnectionInfoModel addPlaylistToLocalDatabase(String domain, String resolveBeforeDomain) {
        // Builds a connection from the shared login fields and the captured domains, inserts it,
        // and returns it without an id; the player-API callback sets the id after looking the row
        // up.
        Log.e(TAG, "addPlaylistToLocalDatabase: called.........");

        ConnectionInfoModel connectionInfoModel = new ConnectionInfoModel();
        connectionInfoModel.setFriendly_name(friendlyName);
        // Stored normalised, matching the form the callback uses when it looks up the new row's
        // id.
        connectionInfoModel.setDomain_url(UtilMethods.normalizeUrl(domain));
        connectionInfoModel.setUsername(username);
        connectionInfoModel.setPassword(password);
        // Every connection made here has type "portal", with EPG offset "0" and the EPG and
        // numbering defaults from the fields.
        connectionInfoModel.setType("portal");
        connectionInfoModel.setEpg_mode(epgMode);
        connectionInfoModel.setEpg_offset("0");
        connectionInfoModel.setGroup_channel_numbering(groupChannelNumbering);
        // Stored offline, so goNext always sends a new login through openFetchDataActivity.
        connectionInfoModel.setOnline(false);
        connectionInfoModel.setExpire_date(expireDate);
        // The URL before resolution; auto-login compares it with the configured DNS URLs to decide
        // whether the connection is still usable.
        connectionInfoModel.setResolvebeforedomain(resolveBeforeDomain);
        // false for normal login and true for autologin
        connectionInfoModel.setIs_default_login_profile(
                LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig) && sfLinear.isSelected());
        AppDatabase.getInstance(activity).insertConnection(connectionInfoModel);

        return connectionInfoModel;
    }
}
