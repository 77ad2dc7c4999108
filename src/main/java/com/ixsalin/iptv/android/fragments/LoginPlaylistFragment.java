/*
 * Adds an M3U playlist profile from user input, saving it locally and, when an online user is
 * known, also posting it to a server. A click on the add button runs validateInput.
 * checkDuplicateAndAdd then queries all stored connections in a background task and compares
 * names, and only a unique name leads to startAddPlaylistTask, which fixes friendlyName and
 * playlistUrl in fields. AddPlaylistTask inserts the record in doInBackground, and in
 * onPostExecute it either fires the HTTP request handled by callback or returns straight to step
 * 2. The selected state of selectionLayout acts as the default-profile checkbox read by both the
 * task and the insert.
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

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.watch.it.purple.R;

import lib.net.callback.HttpCallback;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.utils.UtilMethods;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

import org.jetbrains.annotations.Nullable;

public class LoginPlaylistFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "LoginPlaylistFragment";

    private String mParam1,mParam2;
    private PlaylistLoginActivity activity;
    private EditText playlistNameInput,playlistUrlInput,epgUrlInput;
    private TextView addPlaylistButton,showPlaylistButton,rememberText;
    private ProgressBar progressBar;
    /**
     * friendlyName and playlistUrl stay null until startAddPlaylistTask fills them; the insert and
     * the request body read them later, so that method must run first.
     */
    private String friendlyName,epgUrl = "",playlistUrl,vodUrl = "";
    private LinearLayout defaultProfileLayout,selectionLayout;
    /**
     * These fixed values, with vodUrl and expireDate, are copied unchanged into every connection
     * this fragment creates.
     */
    private String epgMode = "Normal";
    private String epgOffset = "0";
    private String groupChannelNumbering = "Yes";
    private long expireDate = -1;
    /**
     * Read from preferences on each onCreateView; a null user, or one with no id, keeps the add
     * local-only.
     */
    private OnlineUserModel userModel;

    public LoginPlaylistFragment() {
    }

    public static  LoginPlaylistFragment newInstance(String param1, String param2) {
        LoginPlaylistFragment fragment = new LoginPlaylistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity =  (PlaylistLoginActivity)getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_playlist_fragment, container, false);
        bindViews(view);
        // loadUserModel runs after bindViews on every view creation, so a user signed in meanwhile
        // is picked up when the view is rebuilt.
        loadUserModel();
        return view;
    }

    private void loadUserModel() {
        userModel = MyApplication.getInstance().getPrefManager().getOnlineUser();
    }

    private void bindViews(View view) {
        playlistNameInput = view.findViewById(R.id.et_playlist_name);
        playlistUrlInput = view.findViewById(R.id.et_playlist_url);
        epgUrlInput = view.findViewById(R.id.et_epgxml_url);
        addPlaylistButton = view.findViewById(R.id.btn_add_playlist);
        showPlaylistButton = view.findViewById(R.id.btn_show_playlist);
        progressBar = view.findViewById(R.id.progress_m3u);
        defaultProfileLayout = view.findViewById(R.id.ll_default_profile_selection);
        selectionLayout = view.findViewById(R.id.sf_linear);
        rememberText = view.findViewById(R.id.txt_remember);

        addPlaylistButton.setOnClickListener(this);
        showPlaylistButton.setOnClickListener(this);

        // When the remote flag is on, the default-profile row is shown and the EPG field's
        // down-focus points to it; otherwise the row is hidden and focus goes straight to the add
        // button, so key navigation from the EPG field skips the hidden row.
        if (LoginPortalFragment.isMultiProfileAutoLogin(MyApplication.getRemoteConfig())) {
            defaultProfileLayout.setVisibility(View.VISIBLE);

            // Tapping either the label or the row flips the row's selected state; neither handler
            // uses its view argument.
            rememberText.setOnClickListener( view1 -> toggleDefaultProfileOnRemember(view1));
            selectionLayout.setOnClickListener( view1 -> toggleDefaultProfileOnLayout(view1));

            epgUrlInput.setNextFocusDownId(R.id.sf_linear);
        } else {
            epgUrlInput.setNextFocusDownId(R.id.btn_add_playlist);
            defaultProfileLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_add_playlist:
                // The duplicate check, and thus the insert, runs only after both fields pass
                // validation.
                if(validateInput())
                    checkDuplicateAndAdd();

                break;
            case R.id.btn_show_playlist:
                goToPlaylistStep();
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void checkDuplicateAndAdd(){
        new BackgroundTask<Void, Void>() {
            public List<ConnectionInfoModel> connections;
            public ArrayList<String> friendlyNames;

            @Override
            public Void doInBackground(Void... arams) {
                // The database read runs in doInBackground; the comparison waits for
                // onPostExecute.
                connections = AppDatabase.getInstance(getHostActivity(LoginPlaylistFragment.this)).getAllConnections();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                boolean isDuplicate = false;

                // With no stored connections the name cannot clash, so isDuplicate stays false and
                // the add goes ahead.
                if (connections != null && !connections.isEmpty()) {
                    friendlyNames = new ArrayList<>();
                    for (ConnectionInfoModel connection : connections) {
                        friendlyNames.add(connection.getFriendly_name());
                    }

                    if (friendlyNames != null && !friendlyNames.isEmpty()) {
                        for (String profileName : friendlyNames
                        ) {
                            // Names match ignoring case, and the field is read now rather than at
                            // click time: with a stored "Sports", typing "SPORTS" counts as a
                            // duplicate.
                            if (profileName.equalsIgnoreCase(getPlaylistNameInput(LoginPlaylistFragment.this).getText().toString())) {
                                isDuplicate = true;
                                break;
                            }
                        }
                    }
                }

                if (isDuplicate) {
                    // A clash marks the name field, focuses it and shows a toast; nothing is
                    // saved.
                    getPlaylistNameInput(LoginPlaylistFragment.this).setError(getHostActivity(LoginPlaylistFragment.this).getString(R.string.already_playlist_exist_error));
                    getPlaylistNameInput(LoginPlaylistFragment.this).requestFocus();
                    Toast.makeText(getHostActivity(LoginPlaylistFragment.this), "" + getHostActivity(LoginPlaylistFragment.this).getString(R.string.already_playlist_exist_error), Toast.LENGTH_LONG).show();
                } else {
                    runAddTask(LoginPlaylistFragment.this);
                }

            }
        }.execute();
    }

    public static void runAddTask(LoginPlaylistFragment loginPlaylistFragment) {
        loginPlaylistFragment.startAddPlaylistTask();
    }

    private void goToPlaylistStep(){
        activity.switchToStep(2);
    }

    private boolean validateInput() {
        // Only the name and playlist URL are required; the EPG field may stay empty.
        if (playlistNameInput.getText().toString().length() <= 0) {
            playlistNameInput.setError(activity.getString(R.string.login_enter_friendly_name));
            playlistNameInput.requestFocus();
            return false;
        }else if (playlistUrlInput.getText().toString().contains(" ") || !playlistUrlInput.getText().toString().contains(".") || playlistUrlInput.getText().toString().length() <= 0) {
            playlistUrlInput.setError(activity.getString(R.string.login_enter_valid_url));
            playlistUrlInput.requestFocus();
            return false;
        }
        return true;
    }


    private void toggleDefaultProfileOnRemember(View view) {
        selectionLayout.setSelected(!selectionLayout.isSelected());
    }

    private void toggleDefaultProfileOnLayout(View view) {
        selectionLayout.setSelected(!selectionLayout.isSelected());
    }

    private void startAddPlaylistTask() {
        String url = playlistUrlInput.getText().toString();
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }

        friendlyName = playlistNameInput.getText().toString();
        playlistUrl = url;

        // Both fields are set before execute so the background insert and the later request body
        // see the same values.
        new AddPlaylistTask().execute();
    }

    /**
     * These static accessors expose private fields and methods to the anonymous and inner task
     * classes; each takes the owning fragment explicitly.
     */
    public static PlaylistLoginActivity getHostActivity(LoginPlaylistFragment loginPlaylistFragment) {
        return loginPlaylistFragment.activity;
    }

    public static EditText getPlaylistNameInput(LoginPlaylistFragment loginPlaylistFragment) {
        return loginPlaylistFragment.playlistNameInput;
    }

    public static String getFriendlyName(LoginPlaylistFragment loginPlaylistFragment) {
        return loginPlaylistFragment.friendlyName;
    }

    public static String getPlaylistUrl(LoginPlaylistFragment loginPlaylistFragment) {
        return loginPlaylistFragment.playlistUrl;
    }

    public static OnlineUserModel getUserModel(LoginPlaylistFragment loginPlaylistFragment) {
        return loginPlaylistFragment.userModel;
    }

    @SuppressLint("StaticFieldLeak")
    public class AddPlaylistTask extends BackgroundTask<Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hiding the add button while the task runs stops a second submit.
            getAddPlaylistButton(LoginPlaylistFragment.this).setVisibility(View.GONE);
            getProgressBar(LoginPlaylistFragment.this).setVisibility(View.VISIBLE);
            getProgressBar(LoginPlaylistFragment.this).requestFocus();
        }

        @Override
        public Void doInBackground(Void... params) {
            // With the multi-profile flag on and the row selected, every stored connection first
            // loses its default flag, so after the insert the new record is the one flagged
            // default.
            if (LoginPortalFragment.isMultiProfileAutoLogin(MyApplication.getRemoteConfig()) && getSelectionLayout(LoginPlaylistFragment.this).isSelected()) {
                List<ConnectionInfoModel> connections = AppDatabase.getInstance(getHostActivity(LoginPlaylistFragment.this)).getAllConnections();
                if (connections != null && !connections.isEmpty()) {
                    // the new playlist becomes the default profile, so clear the flag on the existing ones
                    for ( ConnectionInfoModel connection : connections) {
                        AppDatabase.getInstance(getHostActivity(LoginPlaylistFragment.this)).setDefaultLoginProfile(connection, false);
                    }
                }
            }
            // The insert follows the clearing loop, so the new record is not reset by it.
            invokeAddPlaylistToDatabase(LoginPlaylistFragment.this);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The upload needs a user, its id and the activity's remote config; if any is null the
            // playlist stays local, a success toast shows and the flow returns to step 2.
            if (userModel != null && userModel.getUserId() != null && activity.remoteConfig != null) {
                // Logs and then POSTs to the add-M3U URL from remote config; callback supplies the
                // body and handles the outcome.
                UtilMethods.logDebug("online123_add_m3u", String.valueOf(activity.remoteConfig.getOnlineAddM3uList()));
                (new HttpRequest(activity, HttpRequest.POST, activity.remoteConfig.getOnlineAddM3uList(), null, callback)).execute();
            } else {
                Toast.makeText(getHostActivity(LoginPlaylistFragment.this), "Playlist added successfully.", Toast.LENGTH_SHORT).show();
                finishToPlaylistStep(LoginPlaylistFragment.this);
            }

        }
    }

    public static void finishToPlaylistStep(LoginPlaylistFragment loginPlaylistFragment) {
        loginPlaylistFragment.goToPlaylistStep();
    }

    public static TextView getAddPlaylistButton(LoginPlaylistFragment loginPlaylistFragment) {
        return loginPlaylistFragment.addPlaylistButton;
    }

    public static ProgressBar getProgressBar(LoginPlaylistFragment loginPlaylistFragment) {
        return loginPlaylistFragment.progressBar;
    }

    public static LinearLayout getSelectionLayout(LoginPlaylistFragment loginPlaylistFragment) {
        return loginPlaylistFragment.selectionLayout;
    }

    public static void invokeAddPlaylistToDatabase(LoginPlaylistFragment loginPlaylistFragment) {
        loginPlaylistFragment.addPlaylistToDatabase();
    }

    /**
     * Called from AddPlaylistTask.doInBackground; builds a ConnectionInfoModel from the fields and
     * the current EPG text and inserts it.
     */
    private void addPlaylistToDatabase() {
        // An empty EPG field resets epgUrl to "", so a value from an earlier add in the same
        // fragment instance does not carry over.
        if (epgUrlInput.getText().toString().equals("")) {
            Log.e(TAG, "addPlaylistToLocalDatabase: else");
            epgUrl = "";
        } else {
            Log.e(TAG, "addPlaylistToLocalDatabase: if 1");
            epgUrl = epgUrlInput.getText().toString();
            if (!epgUrl.contains("http://") && !epgUrl.contains("https://")) {
                Log.e(TAG, "addPlaylistToLocalDatabase: if 2");
                epgUrl = "http://" + epgUrl;
            } else {
                Log.e(TAG, "addPlaylistToLocalDatabase: if 3");
            }
        }
        Log.e(TAG, "addPlaylistToLocalDatabase: et_epgxml_url:" + epgUrl);


        ConnectionInfoModel connectionInfo = new ConnectionInfoModel();
        connectionInfo.setFriendly_name(friendlyName);
        // Only the stored domain URL passes through normalizeUrl; the request body sends
        // playlistUrl as prefixed.
        connectionInfo.setDomain_url(UtilMethods.normalizeUrl(playlistUrl));
        connectionInfo.setEpg_url(epgUrl);
        connectionInfo.setVod_url(vodUrl);
        connectionInfo.setType("playlist");

        connectionInfo.setEpg_mode(epgMode);
        connectionInfo.setEpg_offset(epgOffset);
        connectionInfo.setGroup_channel_numbering(groupChannelNumbering);
        // Saved as not online regardless of whether the server upload later succeeds.
        connectionInfo.setOnline(false);
        connectionInfo.setExpire_date(expireDate);
        Log.e(TAG, "addPlaylistToLocalDatabase: model:" + connectionInfo);
        // Uses the same condition as the clearing loop in AddPlaylistTask, so the flag is set only
        // when the others were cleared.
        connectionInfo.setIs_default_login_profile((LoginPortalFragment.isMultiProfileAutoLogin(MyApplication.getRemoteConfig()) && selectionLayout.isSelected()));
        AppDatabase.getInstance(activity).insertConnection(connectionInfo);
    }

    /**
     * Shared by the request started in AddPlaylistTask: getRequestBody builds the form, onResponse
     * parses the reply into status and error, onSuccess confirms and returns to step 2, and
     * onError returns and reports failure.
     */
    public HttpCallback callback = new HttpCallback() {
        public String status = "";
        private boolean error;


        @Override
        public void onSuccess() {
            Toast.makeText(getHostActivity(LoginPlaylistFragment.this), "Playlist added successfully.", Toast.LENGTH_SHORT).show();
            finishToPlaylistStep(LoginPlaylistFragment.this);
        }

        @Override
        public void onResponse(String result) {
            JSONObject obj = null;
            try {
                // The optional keys are read only when present; malformed JSON is printed and
                // leaves status and error at their previous values.
                obj = new JSONObject(result);
                if (obj.has("error")) {
                    error = obj.getBoolean("error");
                }
                if (obj.has("status")) {
                    status = obj.getString("status");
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

        }

        @Override
        public RequestBody getRequestBody() {
            MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // The user model and its id are non-null here because onPostExecute checks both before
            // starting the request.
            requestBody.addFormDataPart("userid", getUserModel(LoginPlaylistFragment.this).getUserId());
            requestBody.addFormDataPart("url", getPlaylistUrl(LoginPlaylistFragment.this));
            requestBody.addFormDataPart("name", getFriendlyName(LoginPlaylistFragment.this));
            return requestBody.build();

        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }

        @Override
        public void onError(String result, int responseCode) {
            // The local record is already saved, so a failed upload still returns to step 2, then
            // warns that the online add failed.
            finishToPlaylistStep(LoginPlaylistFragment.this);
            Toast.makeText(getHostActivity(LoginPlaylistFragment.this), getHostActivity(LoginPlaylistFragment.this).getString(R.string.str_can_not_add_to_online_server), Toast.LENGTH_LONG).show();


        }
    };


}
