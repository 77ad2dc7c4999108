/*
 * Shows the saved playlist connections on the login screen and, when the remote config and stored
 * preferences allow it, logs in on its own without waiting for a tap. onCreateView picks one of
 * three starts: handleAutoLogin for default-profile mode, checkLastLoggedPlaylist to resume the
 * last playlist, or bindData to show the list. bindData may first pull the online user's lists
 * from the server through onlineCallback; ConnectionListLoadTask then reads the local database,
 * flags each connection online by the age of its last update, and setupRecycler fills the grid.
 * Portal connections are checked by mLoginCallback against the server's player_api.php before
 * goNext picks the sub-profile, dashboard or data-fetch screen, while other types go straight to
 * goNext. The field mSelectedConnection carries the chosen connection between these steps.
 */
package com.ixsalin.iptv.android.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.activities.SubProfileActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.models.XstreamUserInfoModel;
import com.ixsalin.iptv.android.views.LiveVerticalGridView;
import com.watch.it.purple.R;

import lib.net.callback.HttpCallback;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;
import io.nn.lpop.ConnectionListAdapter;
import io.nn.lpop.PopupListAdapter;
import io.nn.lpop.PluginUtils;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.utils.AppConstants;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.Nullable;

public class LoginConnectionListFragment extends Fragment implements View.OnClickListener {
    /**
     * Age limit for last_live_updated_time. If less time than this has passed, the loaders mark
     * the connection online and goNext opens the dashboard at once instead of refetching data. 12
     * * 60 * 60 * 1000 gives 43,200,000 ms.
     */
    public static final long ONLINE_TIMEOUT_MS = 12 * 60 * 60 * 1000L;  // 12 hours
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "LoginConnectionListFrag";
    /**
     * Static, so it holds the URL of whichever portal login started last, always a domain plus
     * "/player_api.php". mLoginCallback.onError reads it to build the URL for its single retry,
     * and skips the retry when it is null or empty.
     */
    public static String currentApiUrl = "";
    private String mParam1;
    private String mParam2;
    private PlaylistLoginActivity playlistActivity;
    private LinearLayout llNoUserFound, llAddNewUserTop, llVpnTop;
    private LiveVerticalGridView rvConnections;
    private ProgressBar progressBar;
    private LinearLayout llLogin, llLogout;
    private View onlineView;
    private TextView tvOnlineUsername;
    /**
     * connectionList is assigned on a background thread by ConnectionListLoadTask or
     * handleAutoLogin and read on the main thread by the grid's click handlers and by
     * hasDefaultProfile in goNext. lastConnectionList is filled by checkLastLoggedPlaylist, which
     * uses only its first entry.
     */
    public List<ConnectionInfoModel> connectionList, lastConnectionList;
    private ArrayList<DnsModel> dnsList;
    private OnlineUserModel onlineUser;
    private ImageView appLogo;
    private PopupWindow popupWindow;
    /**
     * The connection being logged in. It is set by grid taps, by the default and last-logged
     * lookups, and also as a side effect of every hasDefaultProfile call that finds a default.
     * mLoginCallback reads its username and password for the request body and its uid when it
     * stores user info.
     */
    private ConnectionInfoModel mSelectedConnection;
    /**
     * Filled by onPopupItemClick before a delete. deleteCallback sends type and url to the server,
     * and fetchOnlineData deletes the local row that matches friendlyName and url.
     */
    private String url = "", type = "", friendlyName = "";
    /**
     * initViews reads the remote config again, so once the view exists this field holds the value
     * from view creation, not the one from construction.
     */
    private RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * Set when an automatic default-profile login fails in multi-profile auto-login mode. The
     * bindData that follows the failure ends in setupRecycler, which checks this flag so the list
     * is shown instead of the same default login being started again.
     */
    private boolean mDefaultLoginFailed = false;
    // Set before checkLastLoggedPlaylist() runs from setupRecycler(); keeps it
    // from calling bindData() when no last playlist is found.
    private boolean mAutoLoginPending = false;
    /**
     * Allows one retry with credentials in the URL. Nothing in this class sets it back to false,
     * so each fragment instance gets at most one retry across all its logins.
     */
    public boolean mRetried = false;

    public LoginConnectionListFragment() {
    }

    /**
     * Stores both strings in the argument bundle. onCreate copies them back into mParam1 and
     * mParam2.
     */
    public static LoginConnectionListFragment newInstance(String param1, String param2) {
        LoginConnectionListFragment fragment = new LoginConnectionListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to PlaylistLoginActivity, so any other host throws ClassCastException
        // here. It is done in onCreate because onCreateView and the async callbacks use
        // playlistActivity without a null check.
        playlistActivity = (PlaylistLoginActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_connection_list_fragment, container, false);

        // initViews must run before any branch below, because each branch starts async work whose
        // callbacks touch the progress bar, the grid and the layouts found here.
        initViews(view);

        Log.e(TAG, "onCreateView: .............1");
        // Opened from settings always shows the list. Otherwise: multi-profile auto-login without
        // a logout or switch goes to handleAutoLogin; no logout or switch and not logged out goes
        // to checkLastLoggedPlaylist; every other case falls through to bindData. The early
        // returns stop bindData from also starting a second, parallel load.
        if (!playlistActivity.openedFromSettings) {
            Log.e(TAG, "onCreateView: .............2");
            if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig) && !playlistActivity.is_logout_or_switch_p) {
                Log.e(TAG, "onCreateView: .............3");
                handleAutoLogin();
                return view;
            } else if (!playlistActivity.is_logout_or_switch_p) {
                Log.e(TAG, "onCreateView: .............5");
                if (!MyApplication.getInstance().getPrefManager().isLoggedOut()) {
                    Log.e(TAG, "onCreateView: .............7");
                    checkLastLoggedPlaylist();
                    return view;
                }
                Log.e(TAG, "onCreateView: .............6");
            } else {
                Log.e(TAG, "onCreateView: .............4");
            }
        } else {
            Log.e(TAG, "onCreateView: .............6");
        }
        bindData();

        return view;
    }

    private void bindData() {
        Log.e(TAG, "bindData: called");
        UtilMethods.loadImage(playlistActivity, "app_logo", appLogo, R.drawable.logo_wide);
        onlineUser = MyApplication.getInstance().getPrefManager().getOnlineUser();
        UtilMethods.logDebug("userMiodel123", String.valueOf(onlineUser));
        // A null user, a null id or an empty id all count as no online user, which hides the
        // username label and the online indicator.
        if (onlineUser == null || onlineUser.getUserId() == null || onlineUser.getUserId().equalsIgnoreCase("")) {
            tvOnlineUsername.setVisibility(View.GONE);
            onlineView.setVisibility(View.GONE);
            llLogout.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
        } else {
            tvOnlineUsername.setVisibility(View.VISIBLE);
            onlineView.setVisibility(View.VISIBLE);
            llLogout.setVisibility(View.VISIBLE);
            llLogin.setVisibility(View.GONE);

            tvOnlineUsername.setText(onlineUser.getUserId());
        }
        if (playlistActivity.openedFromSettings) {
            llLogin.setVisibility(View.GONE);
            llLogout.setVisibility(View.GONE);
        }
        // These two lines run after both branches above and after the settings check, so the login
        // and logout buttons always end up hidden whatever those branches chose.
        llLogin.setVisibility(View.GONE);
        llLogout.setVisibility(View.GONE);
        // Unlike the check above, this test does not reject an empty user id, so an empty id still
        // sends the sync. Both onSuccess and onError of onlineCallback start
        // ConnectionListLoadTask, so either outcome still reaches setupRecycler.
        if (onlineUser != null && onlineUser.getUserId() != null && playlistActivity.remoteConfig != null) {
            UtilMethods.logDebug("online123_getOnlineData", String.valueOf(playlistActivity.remoteConfig.getOnlineGetList()));
            new HttpRequest(playlistActivity, HttpRequest.POST,
                    playlistActivity.remoteConfig.getOnlineGetList(), null, onlineCallback).execute();
        } else {
            new ConnectionListLoadTask().execute();
        }
    }

    private void initViews(View view) {
        // Reads the remote config again so the VPN button and later branches use the config as it
        // is when the view is created.
        remoteConfig = MyApplication.getRemoteConfig();

        llNoUserFound = view.findViewById(R.id.ll_no_user_found);
        llAddNewUserTop = view.findViewById(R.id.ll_add_new_user_top);
        llVpnTop = view.findViewById(R.id.ll_vpn_top);
        rvConnections = view.findViewById(R.id.recycler_connections);
        progressBar = view.findViewById(R.id.progress_playlist);
        llLogin = view.findViewById(R.id.ll_login);
        llLogout = view.findViewById(R.id.ll_logout);
        onlineView = view.findViewById(R.id.online_view);
        tvOnlineUsername = view.findViewById(R.id.tv_online_username);
        appLogo = view.findViewById(R.id.app_logo_top);

        // Grid taps go through the adapter listener built in setupRecycler, not through onClick.
        // Only these four views reach onClick, and llVpnTop gets its own lambda in setupVpnButton.
        llNoUserFound.setOnClickListener(this);
        llAddNewUserTop.setOnClickListener(this);
        llLogin.setOnClickListener(this);
        llLogout.setOnClickListener(this);

        setupVpnButton();
    }

    private void setupVpnButton() {
        RemoteConfigModel model = MyApplication.getRemoteConfig();
        // The VPN button is shown only when the config exists, its VPN flag is on and
        // UtilMethods.isVpnAvailable agrees. In every other case it is hidden and gets no
        // listener.
        if (model != null && model.isIs_vpn_on() && UtilMethods.isVpnAvailable(model)) {
            llVpnTop.setVisibility(View.VISIBLE);
            llVpnTop.setOnClickListener(view -> openVpnSettings(view));
        } else {
            llVpnTop.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the single default connection off the main thread. If one exists, it marks the
     * connection online or offline by age and then either runs a portal login or calls goNext. If
     * none exists, it falls back to bindData. The list and the empty panel are hidden while the
     * lookup runs.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadDefaultProfile() {
        new BackgroundTask<Void, Void>() {
            public ConnectionInfoModel connection;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
                llNoUserFound.setVisibility(View.GONE);
                rvConnections.setVisibility(View.GONE);
            }

            @Override
            public Void doInBackground(Void... voids) {
                connection = AppDatabase.getInstance(playlistActivity).getDefaultConnection();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                progressBar.setVisibility(View.GONE);
                llNoUserFound.setVisibility(View.GONE);
                rvConnections.setVisibility(View.VISIBLE);
                UtilMethods.logDebug("auth1234_", String.valueOf(connection));
                if (connection != null) {
                    mSelectedConnection = connection;
                    UtilMethods.logDebug("auth1234_", String.valueOf(connection));
                    // Example: updated 3 hours ago gives 10,800,000 ms, below 43,200,000, so
                    // online. Updated 13 hours ago gives 46,800,000 ms, so offline. -1 means never
                    // updated, so offline.
                    if (mSelectedConnection.getLast_live_updated_time() != -1L && ((System.currentTimeMillis() - mSelectedConnection.getLast_live_updated_time()) < ONLINE_TIMEOUT_MS)) {
                        mSelectedConnection.setOnline(true);
                    } else {
                        mSelectedConnection.setOnline(false);
                    }
                    if (mSelectedConnection.getType().equals("portal")) {
                        String url = connection.getDomain_url() + "/player_api.php";
                        UtilMethods.logDebug("auth1234_", String.valueOf(url));
                        currentApiUrl = url;
                        new HttpRequest(playlistActivity, HttpRequest.POST, url, null, mLoginCallback).execute();
                    } else {
                        goNext(mSelectedConnection);
                    }
                } else {
                    bindData();
                }
            }
        }.execute();
    }

    /**
     * Returns true for the first connection whose default flag is set, and stores that connection
     * in mSelectedConnection as a side effect. When it returns false, mSelectedConnection is left
     * unchanged. The list must not be null, because the for-each loop dereferences it.
     */
    private boolean hasDefaultProfile(List<ConnectionInfoModel> connectionList) {
        for (ConnectionInfoModel modelData : connectionList) {
            if (modelData.isIs_default_login_profile()) {
                mSelectedConnection = modelData;
                return true;
            }
        }
        return false;
    }

    /**
     * Loads every connection in the background. If one is the default and no logout or switch is
     * in progress, it logs that one in the same way loadDefaultProfile does. Otherwise it resumes
     * the last playlist when the user is not logged out, or shows the list with bindData.
     */
    @SuppressLint("StaticFieldLeak")
    private void handleAutoLogin() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // The list kept afterwards is whatever getAllConnections returns, which may be
                // null. onPostExecute checks for that before using it.
                connectionList = new ArrayList<>();
                connectionList = AppDatabase.getInstance(playlistActivity).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                Log.e(TAG, "onPostExecute: handleautologin.......1");
                if (connectionList != null && !connectionList.isEmpty()) {
                    Log.e(TAG, "onPostExecute: handleautologin.......2");
                    // hasDefaultProfile runs first in this condition, so it has already set
                    // mSelectedConnection by the time the null check after it is evaluated.
                    if (hasDefaultProfile(connectionList) && !playlistActivity.is_logout_or_switch_p && mSelectedConnection != null) {
                        Log.e(TAG, "onPostExecute: handleautologin.......3");
                        if (mSelectedConnection.getLast_live_updated_time() != -1L && ((System.currentTimeMillis() - mSelectedConnection.getLast_live_updated_time()) < ONLINE_TIMEOUT_MS)) {
                            mSelectedConnection.setOnline(true);
                        } else {
                            mSelectedConnection.setOnline(false);
                        }
                        if (mSelectedConnection.getType().equals("portal")) {
                            Log.e(TAG, "onPostExecute: handleautologin.......4");
                            String url = mSelectedConnection.getDomain_url() + "/player_api.php";
                            UtilMethods.logDebug("auth1234_", String.valueOf(url));
                            currentApiUrl = url;
                            new HttpRequest(playlistActivity, HttpRequest.POST, url, null, mLoginCallback).execute();
                        } else {
                            Log.e(TAG, "onPostExecute: handleautologin.......5");
                            goNext(mSelectedConnection);
                        }
                    } else {
                        Log.e(TAG, "onPostExecute: handleautologin.......6" + " mContext.is_logout_or_switch_p:-->" + playlistActivity.is_logout_or_switch_p);
                        // mAutoLoginPending is still false on this path, so
                        // checkLastLoggedPlaylist calls bindData itself when it finds no last
                        // playlist.
                        if (!MyApplication.getInstance().getPrefManager().isLoggedOut()) {
                            checkLastLoggedPlaylist();
                        } else {
                            bindData();
                        }
                    }
                } else {
                    Log.e(TAG, "onPostExecute: handleautologin.......7");
                    bindData();
                }
            }
        }.execute();
    }

    /**
     * Resumes the first connection that the database reports as last logged in. With sub-user
     * profiles enabled it goes straight to SubProfileActivity and finishes the host, before any
     * type check, so no portal login is made on that path. Portals are checked through
     * mLoginCallback and other types go to goNext.
     */
    @SuppressLint("StaticFieldLeak")
    private void checkLastLoggedPlaylist() {
        Log.e(TAG, "checklastloggedplaylist: called......1");
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                lastConnectionList = AppDatabase.getInstance(playlistActivity).getLastLoggedConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (lastConnectionList != null && !lastConnectionList.isEmpty()) {
                    Log.e(TAG, "checklastloggedplaylist: called......2");
                    // Only index 0 is used, so the order the database returns decides which
                    // connection is resumed.
                    mSelectedConnection = lastConnectionList.get(0);
                    if (mSelectedConnection.getLast_live_updated_time() != -1L && ((System.currentTimeMillis() - mSelectedConnection.getLast_live_updated_time()) < ONLINE_TIMEOUT_MS)) {
                        Log.e(TAG, "checklastloggedplaylist: called......3");
                        mSelectedConnection.setOnline(true);
                    } else {
                        Log.e(TAG, "checklastloggedplaylist: called......4");
                        mSelectedConnection.setOnline(false);
                    }
                    if (UtilMethods.isSubUserProfile(remoteConfig)) {
                        Log.e(TAG, "handleConnectionClick: sub user availbel");
                        playlistActivity.startActivity(new Intent(playlistActivity, SubProfileActivity.class).putExtra("connectionInfoModel", mSelectedConnection).putExtra("is_logout_or_switch_p", playlistActivity.is_logout_or_switch_p));
                        // requireActivity throws IllegalStateException if the fragment is no
                        // longer attached when this callback runs.
                        requireActivity().finish();
                    } else if (mSelectedConnection.getType().equals("portal")) {
                        Log.e(TAG, "checklastloggedplaylist: called......5");
                        String url = mSelectedConnection.getDomain_url() + "/player_api.php";
                        UtilMethods.logDebug("auth1234_", String.valueOf(url));
                        currentApiUrl = url;
                        new HttpRequest(playlistActivity, HttpRequest.POST, url, null, mLoginCallback).execute();
                    } else {
                        Log.e(TAG, "checklastloggedplaylist: called......6");
                        goNext(mSelectedConnection);
                    }
                } else {
                    Log.e(TAG, "checklastloggedplaylist: called......7");
                    // When setupRecycler set mAutoLoginPending, the grid is already built and
                    // showRecycler is already scheduled, so an empty result simply leaves the list
                    // on screen.
                    if (!mAutoLoginPending) {
                        bindData();
                    }
                }
            }
        }.execute();
    }

    /**
     * Deletes the local row that matches friendlyName and url, which onPopupItemClick set, then
     * refreshes. Without an online user or remote config it reloads only the local list. Otherwise
     * it asks the server for the list again, and onlineCallback reloads afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchOnlineData() {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(playlistActivity).deleteConnection(friendlyName, url);
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (onlineUser == null || onlineUser.getUserId() == null || playlistActivity.remoteConfig == null) {
                    new ConnectionListLoadTask().execute();
                } else {
                    UtilMethods.logDebug("online123_getOnlineData", String.valueOf(playlistActivity.remoteConfig.getOnlineGetList()));
                    new HttpRequest(playlistActivity, HttpRequest.POST, playlistActivity.remoteConfig.getOnlineGetList(), null, onlineCallback).execute();
                }
            }
        }.execute();
    }

    /**
     * Syncs the online user's M3U and Xtream lists into the local database. onSuccess() and
     * onError() both reload the local list, so the UI refreshes whether or not the sync succeeded.
     */
    private HttpCallback onlineCallback = new HttpCallback() {
        OnlineUserModel result;
        String status = "";
        boolean error;

        @Override
        public void onSuccess() {
            new ConnectionListLoadTask().execute();
        }

        @Override
        public void onResponse(String response) {
            try {
                // Expects optional "error" (boolean) and "status" (string) plus "m3u" and
                // "xstream" arrays. Each m3u object becomes a "playlist" connection and each
                // xstream object a "portal" connection, and each one is inserted into the database
                // as soon as it is parsed. Non-object m3u entries are skipped. A non-object
                // xstream entry makes getJSONObject throw, which ends the parse.
                JSONObject mainObject = new JSONObject(response);
                if (mainObject.has("error")) {
                    error = mainObject.getBoolean("error");
                }
                if (mainObject.has("status")) {
                    status = mainObject.getString("status");
                }
                result = new OnlineUserModel();
                if (mainObject.has("m3u") && mainObject.get("m3u") instanceof JSONArray) {
                    JSONArray m3uArray = mainObject.getJSONArray("m3u");
                    ArrayList<OnlineUserModel.M3uList> m3uLists = new ArrayList<>();
                    for (int i = 0; i < m3uArray.length(); i++) {
                        if (m3uArray.get(i) instanceof JSONObject) {
                            JSONObject m3u = m3uArray.getJSONObject(i);
                            OnlineUserModel.M3uList m3uModel = new OnlineUserModel.M3uList();
                            if (m3u.has("_id")) {
                                m3uModel.setId(m3u.getString("_id"));
                            }
                            if (m3u.has("name")) {
                                m3uModel.setName(m3u.getString("name"));
                            }
                            if (m3u.has("userid")) {
                                m3uModel.setUserid(m3u.getString("userid"));
                            }
                            if (m3u.has("url")) {
                                m3uModel.setUrl(m3u.getString("url"));
                            }
                            if (m3u.has("epg")) {
                                m3uModel.setEpg_url((m3u.getString("epg")));
                            }
                            if (m3u.has("useragent")) {
                                m3uModel.setUserAgent(m3u.getString("useragent"));
                            }
                            m3uLists.add(m3uModel);
                            // The insert happens inside the loop, so if parsing fails on a later
                            // entry, the entries already inserted stay in the database.
                            createM3uConnection(m3uModel);
                        }
                    }
                    result.setM3uArrayList(m3uLists);
                }
                if (mainObject.has("xstream") && mainObject.get("xstream") instanceof JSONArray) {
                    JSONArray xtreamArray = mainObject.getJSONArray("xstream");
                    ArrayList<OnlineUserModel.XstreamList> xstreamLists = new ArrayList<>();
                    for (int i = 0; i < xtreamArray.length(); i++) {
                        JSONObject xtream = xtreamArray.getJSONObject(i);
                        OnlineUserModel.XstreamList xtreamModel = new OnlineUserModel.XstreamList();
                        if (xtream.has("_id")) {
                            xtreamModel.setId((xtream.getString("_id")));
                        }
                        if (xtream.has("name")) {
                            xtreamModel.setName((xtream.getString("name")));
                        }
                        if (xtream.has("userid")) {
                            xtreamModel.setUserid((xtream.getString("userid")));
                        }
                        if (xtream.has("url")) {
                            xtreamModel.setUrl((xtream.getString("url")));
                        }
                        if (xtream.has("username")) {
                            xtreamModel.setUsername((xtream.getString("username")));
                        }
                        if (xtream.has("pwd")) {
                            xtreamModel.setPwd((xtream.getString("pwd")));
                        }
                        if (xtream.has("useragent")) {
                            xtreamModel.setUserAgent(xtream.getString("useragent"));
                        }
                        xstreamLists.add(xtreamModel);
                        createXstreamConnection(xtreamModel);
                    }
                    result.setXstreamArrayList(xstreamLists);
                }
            } catch (Exception e) {
                e.printStackTrace();
                UtilMethods.logDebug("fetch1231_eee", String.valueOf(e));
            }

        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @Override
        public void onStart() {
            // Shows the spinner in place of the list and the empty panel. setupRecycler hides it
            // again, at once when the list is empty and through showRecycler otherwise.
            llNoUserFound.setVisibility(View.GONE);
            rvConnections.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String message, int code) {
            new ConnectionListLoadTask().execute();
        }

        @Override
        public RequestBody getRequestBody() {
            // The form has one field, userid. onlineUser must be non-null here, which bindData and
            // fetchOnlineData check before they send this request.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("userid", onlineUser.getUserId())
                    .build();
        }
    };

    /**
     * Turns a server m3u entry into a local "playlist" connection. The URL goes through
     * UtilMethods.normalizeUrl and the EPG URL is kept. Fixed defaults are applied: EPG mode
     * "Normal", offset "0", group numbering "Yes", offline, expiry -1, and an empty VOD URL.
     */
    private void createM3uConnection(OnlineUserModel.M3uList model) {
        ConnectionInfoModel connectionInfoModelLocal = new ConnectionInfoModel();
        connectionInfoModelLocal.setFriendly_name(model.getName());
        connectionInfoModelLocal.setDomain_url(UtilMethods.normalizeUrl(model.getUrl()));
        connectionInfoModelLocal.setEpg_url(model.getEpg_url());
        connectionInfoModelLocal.setVod_url("");
        connectionInfoModelLocal.setType("playlist");
        connectionInfoModelLocal.setEpg_mode("Normal");
        connectionInfoModelLocal.setEpg_offset("0");
        connectionInfoModelLocal.setGroup_channel_numbering("Yes");
        connectionInfoModelLocal.setOnline(false);
        connectionInfoModelLocal.setExpire_date(-1);

        AppDatabase.getInstance(playlistActivity)
                .insertConnection(connectionInfoModelLocal);
    }

    /**
     * Turns a server xstream entry into a local "portal" connection. It keeps the username and
     * password that the portal login later sends through mLoginCallback, and applies the same
     * fixed defaults as createM3uConnection, with no EPG URL.
     */
    private void createXstreamConnection(OnlineUserModel.XstreamList model) {
        ConnectionInfoModel connectionInfoModelLocal = new ConnectionInfoModel();
        connectionInfoModelLocal.setFriendly_name(model.getName());
        connectionInfoModelLocal.setDomain_url(UtilMethods.normalizeUrl(model.getUrl()));
        connectionInfoModelLocal.setUsername(model.getUsername());
        connectionInfoModelLocal.setPassword(model.getPwd());
        connectionInfoModelLocal.setType("portal");
        connectionInfoModelLocal.setEpg_mode("Normal");
        connectionInfoModelLocal.setEpg_offset("0");
        connectionInfoModelLocal.setGroup_channel_numbering("Yes");
        connectionInfoModelLocal.setOnline(false);
        connectionInfoModelLocal.setExpire_date(-1);

        AppDatabase.getInstance(playlistActivity)
                .insertConnection(connectionInfoModelLocal);
    }

    /**
     * Shared by every portal login path in this fragment, including its own retry. errorMessage,
     * status and activated live on this one object across requests, and onSuccess sets
     * errorMessage back to null when it finishes.
     */
    private HttpCallback mLoginCallback = new HttpCallback() {
        // Created by onStart and dismissed by onSuccess or onError, whichever ends the request.
        private ProgressDialog progressDialog;
        String errorMessage = null;
        String status = null;
        private boolean activated = false;

        @Override
        public void onSuccess() {
            UtilMethods.logDebug("test123_", String.valueOf(errorMessage));
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // errorMessage stays null when user_info has no status key, because onResponse()
            // returns early. That case lands here with activated false and shows the "no longer
            // active" message.
            if (errorMessage == null) {
                if (activated) {
                    //Logged in
                    goNext(mSelectedConnection);
                } else {
                    // In multi-profile auto-login mode, flagging the failure stops the
                    // setupRecycler that follows bindData from starting this same default login
                    // again.
                    if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                        mDefaultLoginFailed = true;
                    }
                    bindData();
                    Toast.makeText(playlistActivity, playlistActivity.getString(R.string.str_error_account_no_longer_active), Toast.LENGTH_LONG).show();
                }
            } else {
                if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                    mDefaultLoginFailed = true;
                }
                bindData();
                Toast.makeText(playlistActivity, errorMessage, Toast.LENGTH_LONG).show();
            }
            // Sets errorMessage back to null so the next login through this shared callback starts
            // without an old error.
            errorMessage = null;
        }

        @Override
        public void onResponse(String response) {
            // Only user_info.status decides the outcome. A missing "user_info" or a JSONException
            // gives the unknown-error message. The other fields only fill the model that is stored
            // for the connection.
            if (response != null) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    if (mainObject.has("user_info")) {
                        JSONObject userObject = mainObject.getJSONObject("user_info");
                        if (!userObject.has("status")) {
                            return;
                        }
                        XstreamUserInfoModel xstreamUserInfModel = new XstreamUserInfoModel();
                        if (userObject.has("username")) {
                            xstreamUserInfModel.setUser_name((userObject.getString("username")));
                        }
                        // status is read only when it is a JSON string. Both "Active" and "active"
                        // pass the case-insensitive test below, and a value such as "Expired" sets
                        // the no-longer-active message.
                        if (userObject.has("status") && userObject.get("status") instanceof String) {
                            status = (userObject.getString("status"));
                            xstreamUserInfModel.setAccount_status(userObject.getString("status"));
                        }
                        if (userObject.has("exp_date") && userObject.get("exp_date") instanceof String) {
                            xstreamUserInfModel.setExpiry_date(((userObject.getString("exp_date"))));
                        }
                        if (userObject.has("is_trial")) {
                            String is_trial = (userObject.getString("is_trial"));
                            // "0" becomes "No", and any other value, for example "1", becomes
                            // "Yes". org.json's getString also turns a numeric 0 into "0", so a
                            // number 0 gives "No" too.
                            xstreamUserInfModel.setIs_trial((is_trial != null && is_trial.equalsIgnoreCase("0") ? "No" : "Yes"));
                        }

                        if (userObject.has("active_cons")) {
                            xstreamUserInfModel.setActive_connection((userObject.getString("active_cons")));
                        }

                        if (userObject.has("created_at")) {
                            xstreamUserInfModel.setCreated_at(((userObject.getString("created_at"))));
                        }
                        if (userObject.has("max_connections")) {
                            xstreamUserInfModel.setMax_connection((userObject.getString("max_connections")));
                        }
                        // Every entry except "rtmp" (compared without case) is kept. For example
                        // ["m3u8","ts","RTMP"] gives ["m3u8","ts"].
                        if (userObject.has("allowed_output_formats")
                                && userObject.get("allowed_output_formats") instanceof JSONArray) {
                            ArrayList<String> allowed_output_formats = new ArrayList<>();
                            JSONArray outputArray = userObject.getJSONArray("allowed_output_formats");
                            for (int i = 0; i < outputArray.length(); i++) {
                                String allowedFormat = String.valueOf(outputArray.get(i));
                                if (!allowedFormat.equalsIgnoreCase("rtmp")) {
                                    allowed_output_formats.add(allowedFormat);
                                }
                            }
                        }

                        if (mainObject.has("server_info")) {
                            JSONObject serverObject = mainObject.getJSONObject("server_info");

                            if (serverObject.has("timezone")) {
                                xstreamUserInfModel.setTimezone((serverObject.getString("timezone")));
                            }

                            if (serverObject.has("url")) {
                                xstreamUserInfModel.setUrl((serverObject.getString("url")));
                            }

                            if (serverObject.has("port")) {
                                xstreamUserInfModel.setPort((serverObject.getString("port")));
                            }

                            if (serverObject.has("https_port")) {
                                xstreamUserInfModel.setHttps_port((serverObject.getString("https_port")));
                            }

                            if (serverObject.has("server_protocol")) {
                                xstreamUserInfModel.setServer_protocol((serverObject.getString("server_protocol")));
                            }

                            if (serverObject.has("rtmp_port")) {
                                xstreamUserInfModel.setRtmp_port((serverObject.getString("rtmp_port")));
                            }

                            if (serverObject.has("timestamp_now")) {
                                xstreamUserInfModel.setTimestamp_now((serverObject.getString("timestamp_now")));
                            }

                            if (serverObject.has("time_now")) {
                                xstreamUserInfModel.setTime_now((serverObject.getString("time_now")));
                            }
                        }
                        // status starts as null. It is only assigned when the status value is a
                        // string, so a non-string status counts as not active here.
                        // JSONException is the only exception caught.
                        if ("Active".equalsIgnoreCase(status)) {
                            activated = true;
                            // Links the user-info row to the connection through its uid, then
                            // writes it to the database from inside onResponse, before onSuccess
                            // calls goNext.
                            xstreamUserInfModel.setConnection_id(mSelectedConnection.getUid());
                            AppDatabase.getInstance(playlistActivity).insertXstreamUserInfo(xstreamUserInfModel);
                        } else {
                            errorMessage = playlistActivity.getString(R.string.str_error_account_no_longer_active);
                        }
                    } else {
                        errorMessage = playlistActivity.getString(R.string.str_error_unknown);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = playlistActivity.getString(R.string.str_error_unknown);
                }
            }
        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @Override
        public void onStart() {
            // The dialog cannot be cancelled, so the screen stays blocked until onSuccess or
            // onError dismisses it.
            progressDialog = new ProgressDialog(playlistActivity);
            progressDialog.setMessage(playlistActivity.getString(R.string.str_checking));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String message, int code) {
            // Dismiss the progress dialog regardless
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // On error code 5, retry once with the credentials in the url
            if (code == HttpRequest.ERROR_HTTP_STATUS && !mRetried && currentApiUrl != null && !currentApiUrl.equalsIgnoreCase("")) {
                mRetried = true;
                HashMap<String, String> map = new LinkedHashMap<>();
                map.put("username", mSelectedConnection.getUsername());
                map.put("password", mSelectedConnection.getPassword());
                new HttpRequest(playlistActivity, 11011, UtilMethods.buildUrlWithParams(currentApiUrl, map), null, mLoginCallback).execute();
            } else {
                Toast.makeText(playlistActivity, message, Toast.LENGTH_LONG).show();
                if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
                    mDefaultLoginFailed = true;
                }
                bindData();
            }
        }

        @Override
        public RequestBody getRequestBody() {
            // Sends username and password as multipart form fields. Every caller sets
            // mSelectedConnection to a non-null connection before it executes this request.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", mSelectedConnection.getUsername())
                    .addFormDataPart("password", (mSelectedConnection.getPassword()))
                    .build();
        }
    };

    /**
     * Saves the connection, then picks the next screen. With sub-user profiles and a default in
     * connectionList it opens SubProfileActivity. Online connections open the dashboard. Offline
     * connections that were last logged in get a fresh timestamp and open the dashboard. Other
     * offline connections go through openFetchData. A null model does nothing.
     */
    private void goNext(ConnectionInfoModel model) {
        if (model != null) {
            Log.e(TAG, "goNext: called............1" + model.toString());
            if (playlistActivity.openedFromSettings) {
                Log.e(TAG, "goNext: called............2");
                // When opened from settings, the preference manager records that the playlist
                // changed.
                MyApplication.getInstance().getPrefManager().setPlaylistChanged(true);
            }
            Log.e(TAG, "goNext: called............3");
            // Each saveConnection call starts its own background update and returns at once. The
            // second call below writes the refreshed timestamp.
            saveConnection(model);
            boolean isOffline = !model.isOnline();
            Log.e(TAG, "goNext: called............4" + isOffline);
            if (isOffline) {
                Log.e(TAG, "goNext: called............5");
                if (model.isLast_login()) {
                    // Setting the timestamp to now makes the connection count as online for the
                    // next 12 hours in ConnectionListLoadTask and in the auto-login paths.
                    model.setLast_live_updated_time(System.currentTimeMillis());
                    saveConnection(model);
                    // hasDefaultProfile replaces mSelectedConnection with the default profile, so
                    // SubProfileActivity receives the default, which may not be the model passed
                    // in.
                    if (UtilMethods.isSubUserProfile(remoteConfig) && hasDefaultProfile(connectionList)) {
                        playlistActivity.startActivity(new Intent(playlistActivity, SubProfileActivity.class).putExtra("connectionInfoModel", mSelectedConnection).putExtra("is_logout_or_switch_p", playlistActivity.is_logout_or_switch_p));
                        requireActivity().finish();
                    } else {
                        Intent intent = new Intent(playlistActivity, DashBoardActivity.class);
                        intent.putExtra("connectionInfoModel", model);
                        startActivity(intent);
                        playlistActivity.finish();
                    }
                    Log.e(TAG, "goNext: called............6");
                    return;
                }
                Log.e(TAG, "goNext: called............7");
                if (UtilMethods.isSubUserProfile(remoteConfig) && hasDefaultProfile(connectionList)) {
                    playlistActivity.startActivity(new Intent(playlistActivity, SubProfileActivity.class).putExtra("connectionInfoModel", mSelectedConnection).putExtra("is_logout_or_switch_p", playlistActivity.is_logout_or_switch_p));
                    requireActivity().finish();
                } else {
                    openFetchData(model);
                }
            } else {
                Log.e(TAG, "goNext: called............8");
                if (UtilMethods.isSubUserProfile(remoteConfig) && hasDefaultProfile(connectionList)) {
                    playlistActivity.startActivity(new Intent(playlistActivity, SubProfileActivity.class).putExtra("connectionInfoModel", mSelectedConnection).putExtra("is_logout_or_switch_p", playlistActivity.is_logout_or_switch_p));
                    requireActivity().finish();
                } else {
                    Intent intent = new Intent(playlistActivity, DashBoardActivity.class);
                    intent.putExtra("connectionInfoModel", model);
                    startActivity(intent);
                    playlistActivity.finish();
                }
            }
        }
    }

    /**
     * Resets the connection's stored data in the database off the main thread, then opens
     * FetchDataActivity with the model and finishes the host. The next screen therefore starts
     * from reset data. The favourites count is only logged.
     */
    @SuppressLint("StaticFieldLeak")
    private void openFetchData(ConnectionInfoModel model) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                UtilMethods.logDebug("previouslyFavourite123_login123_model", String.valueOf(model));
                UtilMethods.logDebug("previouslyFavourite123_login123_", String.valueOf(AppDatabase.getInstance(playlistActivity)
                        .getFavourites(model.getUid()).size()));
                AppDatabase.getInstance(playlistActivity)
                        .resetConnectionData(model);
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                Intent intent = new Intent(playlistActivity, FetchDataActivity.class);
                intent.putExtra("connectionInfoModel", model);
                startActivity(intent);
                playlistActivity.finish();
            }
        }.execute();
    }

    /**
     * Finishing the host after starting CustomLoginActivity keeps the back button from returning
     * to this list.
     */
    private void goToCustomLogin() {
        startActivity(new Intent(playlistActivity, CustomLoginActivity.class));
        playlistActivity.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_no_user_found:
            case R.id.ll_add_new_user_top:
                // Inside the login flow, adding a user switches the host to its step 1. When
                // opened from settings, it opens CustomLoginActivity with action "add" and closes
                // the host instead.
                if (!playlistActivity.openedFromSettings) {
                    playlistActivity.switchToStep(1);
                } else {
                    playlistActivity.startActivity(new Intent(playlistActivity, CustomLoginActivity.class).putExtra("action", "add"));
                    playlistActivity.finish();
                }
                break;
            case R.id.ll_login:
                UtilMethods.logDebug("login123_", "linear_login");
                // Log in clears the login-skipped flag, and log out clears the online user. Both
                // then open the custom login screen.
                MyApplication.getInstance().getPrefManager().setLoginSkipped(false);
                goToCustomLogin();
                break;
            case R.id.ll_logout:
                MyApplication.getInstance().getPrefManager().logoutOnlineUser();
                goToCustomLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Sub-user profiles send any connection type to SubProfileActivity. Non-portal types go to
     * goNext. A portal with no DNS list configured is logged in directly. With a DNS list, the
     * login runs only if the connection's getResolvebeforedomain value equals one of the entries'
     * getmUrl values; otherwise an unknown-error toast is shown. A null selection also shows that
     * toast.
     */
    private void handleConnectionClick(int position) {
        if (mSelectedConnection != null) {
            if (UtilMethods.isSubUserProfile(remoteConfig)) {
                Log.e(TAG, "handleConnectionClick: sub user availbel");
                playlistActivity.startActivity(new Intent(playlistActivity, SubProfileActivity.class).putExtra("connectionInfoModel", mSelectedConnection).putExtra("is_logout_or_switch_p", playlistActivity.is_logout_or_switch_p));
                requireActivity().finish();
            } else {
                if (!mSelectedConnection.getType().equals("portal")) {
                    goNext(mSelectedConnection);
                } else {
                    dnsList = new ArrayList<>();
                    if (remoteConfig.getDnsArray() == null || remoteConfig.getDnsArray().isEmpty()) {
                        String url = mSelectedConnection.getDomain_url() + "/player_api.php";
                        UtilMethods.logDebug("auth1234_", String.valueOf(url));
                        currentApiUrl = url;
                        new HttpRequest(playlistActivity, HttpRequest.POST, url, null, mLoginCallback).execute();
                    } else {
                        dnsList.addAll(remoteConfig.getDnsArray());
                        ArrayList<String> dnsUrlList = new ArrayList<>();
                        for (DnsModel model : dnsList) {
                            dnsUrlList.add(model.getmUrl());
                        }
                        Log.e(TAG, "handleConnectionClick: currentlySelectedConnectionModel:" + mSelectedConnection);
                        if (dnsUrlList.contains(mSelectedConnection.getResolvebeforedomain())) {
                            Log.e(TAG, "handleConnectionClick: dns found in dns array");
                            String url = mSelectedConnection.getDomain_url() + "/player_api.php";
                            UtilMethods.logDebug("auth1234_", String.valueOf(url));
                            currentApiUrl = url;
                            new HttpRequest(playlistActivity, HttpRequest.POST, url, null, mLoginCallback).execute();
                        } else {
                            Log.e(TAG, "handleConnectionClick: dns not found/removed in dns array");
                            Toast.makeText(playlistActivity, playlistActivity.getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(playlistActivity, playlistActivity.getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the settings activity with req_name AppConstants.SETTINGS_VPN and a fixed req_tag. It
     * does not finish the host, so Back returns here.
     */
    private void openVpnSettings(View view) {
        Intent intent;
        intent = new Intent(playlistActivity, SettingsFragmentActivity.class);
        intent.putExtra("req_name", AppConstants.SETTINGS_VPN);
        intent.putExtra("req_tag", 19);
        startActivity(intent);
    }

    private void onPopupItemClick(ArrayList<String> arrayList, ConnectionInfoModel connection, PopupListAdapter.ViewHolder itemViewHolder, int position) {
        String name = arrayList.get(position);
        // Items are matched by their localized label text, so showPopup must build its labels from
        // these same string resources.
        if (name.equals(playlistActivity.getString(R.string.str_delete))) {
            // type is "m3u" for "playlist" connections and "xstream" for any other type.
            type = connection.getType().equals("playlist") ? "m3u" : "xstream";
            friendlyName = connection.getFriendly_name();
            url = connection.getDomain_url();
            // Without an online user or remote config, only the local row is deleted and the list
            // reloads. Otherwise the server delete runs first, and deleteCallback.onSuccess then
            // deletes the local row.
            if (onlineUser == null || onlineUser.getUserId() == null || playlistActivity.remoteConfig == null) {
                fetchOnlineData();
            } else {
                new HttpRequest(playlistActivity, HttpRequest.POST, playlistActivity.remoteConfig.getOnlineDeleteListItem(), null, deleteCallback).execute();
            }
        } else if (name.equals(playlistActivity.getString(R.string.set_as_default_profile))) {
            setDefaultProfile(true, connection);
        } else if (name.equals(playlistActivity.getString(R.string.remove_as_default_profile))) {
            setDefaultProfile(false, connection);
        }
        // The popup is dismissed for every item, "close" included. popupWindow is not null here,
        // because showPopup created it before this listener could fire.
        popupWindow.dismiss();
    }

    /**
     * Deletes a list entry for the online user on the server. onSuccess() then deletes the local
     * copy and re-syncs. onError() only shows a toast.
     */
    private HttpCallback deleteCallback = new HttpCallback() {
        private ProgressDialog progressDialog;
        OnlineUserModel result;
        String status = "";
        boolean error;

        @Override
        public void onSuccess() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // fetchOnlineData removes the local copy that matches friendlyName and url, then syncs
            // again.
            fetchOnlineData();
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject mainObject = new JSONObject(response);
                if (mainObject.has("error")) {
                    error = mainObject.getBoolean("error");
                }
                if (mainObject.has("status")) {
                    status = mainObject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onStream(@Nullable InputStream inputStream) {

        }

        @Override
        public void onStart() {
            progressDialog = new ProgressDialog(playlistActivity);
            progressDialog.setMessage(playlistActivity.getString(R.string.str_deleting));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String message, int code) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // On failure the local row is kept and the list is not reloaded.
            Toast.makeText(playlistActivity, message, Toast.LENGTH_LONG).show();
        }

        @Override
        public RequestBody getRequestBody() {
            // Sends userid, type ("m3u" or "xstream") and url, all set in onPopupItemClick before
            // this request.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("userid", onlineUser.getUserId())
                    .addFormDataPart("type", type)
                    .addFormDataPart("url", url)
                    .build();
        }
    };

    /**
     * Runs 1000 ms after setupRecycler. It hides the spinner and shows the grid that setupRecycler
     * left INVISIBLE.
     */
    private void showRecycler() {
        progressBar.setVisibility(View.GONE);
        rvConnections.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses any popup that is already open, so only one is on screen at a time. The
     * set-or-remove-default item appears only in multi-profile auto-login mode, followed by Delete
     * and Close.
     */
    private void showPopup(View anchorView, ConnectionInfoModel model) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater) playlistActivity
                .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView rvPopup = popUpView.findViewById(R.id.recycler_popup);
        rvPopup.setLayoutManager(new LinearLayoutManager(playlistActivity));
        int mWidth = (int) playlistActivity.getResources().getDimension(R.dimen.popup_dialog_width);
        popupWindow = new PopupWindow(popUpView, mWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        ArrayList<String> popupList = new ArrayList<>();
        if (LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig)) {
            popupList.add(model.isIs_default_login_profile() ? playlistActivity.getString(R.string.remove_as_default_profile) : playlistActivity.getString(R.string.set_as_default_profile));
        }
        popupList.add(playlistActivity.getString(R.string.str_delete));
        popupList.add(playlistActivity.getString(R.string.popup_close));
        PopupListAdapter popupListAdapter = new PopupListAdapter(playlistActivity, popupList,
                (holder, position) -> onPopupItemClick(popupList, model, holder, position));
        rvPopup.setAdapter(popupListAdapter);
        if (popupWindow != null) {
            if (anchorView != null) {
                // Shown 100 px right of the anchor and lifted by half its height. For example, a
                // 200 px tall item gives a y offset of -100, so the popup starts at the item's
                // vertical middle.
                popupWindow.showAsDropDown(anchorView, 100, -(anchorView.getHeight() / 2));
            }
        }
    }

    /**
     * Clears the default flag on every stored connection, then sets it only on the chosen one when
     * isDefaultProfile is true. At most one default therefore remains, and removing the default
     * simply leaves none.
     */
    @SuppressLint("StaticFieldLeak")
    private void setDefaultProfile(boolean isDefaultProfile, ConnectionInfoModel model) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                List<ConnectionInfoModel> connectionList = AppDatabase.getInstance(playlistActivity).getAllConnections();
                // Clear the default flag on every profile first
                if (connectionList != null && !connectionList.isEmpty()) {
                    for (ConnectionInfoModel modelData : connectionList) {
                        AppDatabase.getInstance(playlistActivity).setDefaultLoginProfile(modelData, false);
                    }
                }
                if (isDefaultProfile) {
                    AppDatabase.getInstance(playlistActivity).setDefaultLoginProfile(model, true);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (isDefaultProfile) {
                    Toast.makeText(playlistActivity, "Default profile set successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(playlistActivity, "Default profile removed successfully", Toast.LENGTH_SHORT).show();
                }
                // With is_logout_or_switch_p true, the checks in setupRecycler and handleAutoLogin
                // skip auto-login, so the list reloaded through step 2 does not log in the new
                // default at once.
                playlistActivity.is_logout_or_switch_p = true;
                playlistActivity.switchToStep(2);
            }
        }.execute();
    }

    /**
     * Updates the row in the background without any callback, and callers go on without waiting
     * for the write.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveConnection(ConnectionInfoModel model) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                AppDatabase.getInstance(playlistActivity).updateConnection(model);
                return null;
            }
        }.execute();
    }

    /**
     * Its constructor is private, so only this fragment creates it. It reads every connection,
     * works out each online flag in memory from the 12-hour rule without saving it, and then hands
     * the list to setupRecycler.
     */
    @SuppressLint("StaticFieldLeak")
    public class ConnectionListLoadTask extends BackgroundTask<Void, Void> {

        private ConnectionListLoadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            llNoUserFound.setVisibility(View.GONE);
            rvConnections.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.requestFocus();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Replaces the shared connectionList from the background thread. onPostExecute and the
            // grid's handlers read the list that getAllConnections returned.
            connectionList = new ArrayList<>();
            connectionList = AppDatabase.getInstance(playlistActivity).getAllConnections();
            if (connectionList != null) {
                for (int i = 0; i < connectionList.size(); i++) {
                    ConnectionInfoModel connectionModel = connectionList.get(i);

                    // Check if we have a valid last_live_updated_time
                    if (connectionModel.getLast_live_updated_time() != -1L) {
                        long timeSinceLastUpdate = System.currentTimeMillis() - connectionModel.getLast_live_updated_time();

                        if (timeSinceLastUpdate < ONLINE_TIMEOUT_MS) {
                            connectionModel.setOnline(true);
                        } else {
                            // Connection is older than 12 hours, mark as offline
                            connectionModel.setOnline(false);
                        }
                    } else {
                        // No timestamp available, assume offline
                        connectionModel.setOnline(false);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            UtilMethods.logDebug("connection123_", String.valueOf(connectionList));
            UtilMethods.logDebug("connection123_size", String.valueOf(connectionList.size()));
            setupRecycler();
        }
    }

    /**
     * A null host, a null list or an empty list shows the no-user panel and stops. Otherwise it
     * builds the two-column grid, wires taps to handleConnectionClick and long presses to
     * showPopup, and may then start an automatic login.
     */
    private void setupRecycler() {
        if (playlistActivity == null || connectionList == null || connectionList.size() <= 0) {
            progressBar.setVisibility(View.GONE);
            llNoUserFound.setVisibility(View.VISIBLE);
            rvConnections.setVisibility(View.GONE);
            return;
        }
        llNoUserFound.setVisibility(View.GONE);
        rvConnections.setVisibility(View.INVISIBLE);
        ConnectionListAdapter adapter = new ConnectionListAdapter(playlistActivity,
                connectionList, new ConnectionListAdapter.ConnectionClickListener() {
            @Override
            public void onItemLongClick(ConnectionListAdapter.ViewHolder itemViewHolder, int position) {
                ConnectionInfoModel model = connectionList.get(position);
                showPopup(itemViewHolder.itemView, model);
            }

            @Override
            public void onItemClick(ConnectionListAdapter.ViewHolder itemViewHolder, int position) {
                // A tap sets mSelectedConnection before handleConnectionClick reads it. A long
                // press leaves it unchanged and passes the model to the popup directly.
                mSelectedConnection = connectionList.get(position);
                handleConnectionClick(position);
            }
        }, playlistActivity.openedFromSettings);
        // On TV the LiveVerticalGridView gets two columns directly. On other devices a two-span
        // GridLayoutManager is used.
        if (PluginUtils.isTv(playlistActivity)) {
            rvConnections.setNumColumns(2);
            rvConnections.setColumnWidth(0);
        } else {
            rvConnections.setLayoutManager(new GridLayoutManager(playlistActivity, 2));
        }
        rvConnections.setAdapter(adapter);
        Log.e(TAG, "setRecycler: is_default_failed :" + mDefaultLoginFailed);
        Log.e(TAG, "setRecycler: isenableautologin(remoteConfigModel) :" + LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig));
        Log.e(TAG, "setRecycler: checkifdefaultconnection(mConnectionsList) :" + (hasDefaultProfile(connectionList)));
        Log.e(TAG, "setRecycler: mContext.is_logout_or_switch_p:" + playlistActivity.is_logout_or_switch_p);
        Log.e(TAG, "setRecycler: currentlySelectedConnectionModel:" + mSelectedConnection);
        Log.e(TAG, "setRecycler: is_sub_user_profile(remoteConfigModel):" + UtilMethods.isSubUserProfile(remoteConfig));
        Log.e(TAG, "setRecycler: ......................1");
        // Auto-login runs only when no earlier default login failed, multi-profile auto-login is
        // on, a default exists (hasDefaultProfile puts it in mSelectedConnection) and no logout or
        // switch is in progress. Portal defaults are checked against the DNS list by comparing
        // getDomain_url.
        if (!mDefaultLoginFailed && LoginPortalFragment.isMultiProfileAutoLogin(remoteConfig) && hasDefaultProfile(connectionList) && !playlistActivity.is_logout_or_switch_p && mSelectedConnection != null) {
            Log.e(TAG, "setRecycler: ......................2");
            if (mSelectedConnection.getType().equals("portal")) {
                Log.e(TAG, "setRecycler: ......................3");
                dnsList = new ArrayList<>();
                if (remoteConfig.getDnsArray() == null || remoteConfig.getDnsArray().isEmpty()) {
                    String url = mSelectedConnection.getDomain_url() + "/player_api.php";
                    UtilMethods.logDebug("auth1234_", String.valueOf(url));
                    currentApiUrl = url;
                    new HttpRequest(playlistActivity, HttpRequest.POST, url, null, mLoginCallback).execute();
                } else {
                    dnsList.addAll(remoteConfig.getDnsArray());
                    ArrayList<String> dnsUrlList = new ArrayList<>();
                    for (DnsModel model : dnsList) {
                        dnsUrlList.add(model.getmUrl());
                    }
                    if (dnsUrlList.contains(mSelectedConnection.getDomain_url())) {
                        Log.e(TAG, "handleConnectionClick: dns found in dns array");
                        String url = mSelectedConnection.getDomain_url() + "/player_api.php";
                        UtilMethods.logDebug("auth1234_", String.valueOf(url));
                        currentApiUrl = url;
                        new HttpRequest(playlistActivity, HttpRequest.POST, url, null, mLoginCallback).execute();
                    } else {
                        Log.e(TAG, "handleConnectionClick: dns not found/removed in dns array");
                        Toast.makeText(playlistActivity, playlistActivity.getResources().getString(R.string.str_error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Log.e(TAG, "setRecycler: ......................4");
                goNext(mSelectedConnection);
            }
        } else {
            Log.e(TAG, "setRecycler: ......................5");
            // When logged out with sub-user profiles, or in "Xstream" app mode with sub-user
            // profiles, and not switching profile, it resumes the last playlist with
            // mAutoLoginPending set. An empty result then leaves the list shown. getApp_mode must
            // not be null when the config exists.
            if (MyApplication.getInstance().getPrefManager().isLoggedOut() && UtilMethods.isSubUserProfile(remoteConfig)) {
                if (!MyApplication.getInstance().getPrefManager().isSwitchingProfile()) {
                    Log.e(TAG, "setRecycler: ......................6");
                    // Skip bindData() in checkLastLoggedPlaylist() when no playlist is found.
                    mAutoLoginPending = true;
                    checkLastLoggedPlaylist();
                } else {
                    Log.e(TAG, "setRecycler: ......................7");
                }
            } else {
                Log.e(TAG, "setRecycler: ......................8");
                if (remoteConfig != null && remoteConfig.getApp_mode().equals("Xstream") && UtilMethods.isSubUserProfile(remoteConfig)) {
                    if (!MyApplication.getInstance().getPrefManager().isSwitchingProfile()) {
                        Log.e(TAG, "setRecycler: app is xstream ");
                        mAutoLoginPending = true;
                        checkLastLoggedPlaylist();
                    }
                }
            }
        }
        // Scheduled on every path past the empty-list check, whichever branch ran above.
        rvConnections.postDelayed(this::showRecycler, 1000);
    }
}
