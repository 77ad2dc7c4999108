/*
 * Starts the app by fetching the remote config from the URL saved in preferences and storing it
 * through saveConfigResponse. It then runs onboarding if that has not been done, and finally opens
 * a login host chosen by the config's app mode. onResponse parses the answer and records the
 * outcome in the callback's saved flag, and onSuccess reads that flag to go on or show an error,
 * so onResponse has to run first. Onboarding runs as an activity for result, and onActivityResult
 * picks up the flow afterwards. On any failure the splash stays open with the message and the
 * spinner hidden.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsalin.iptv.android.MyApplication;
import com.google.gson.Gson;
import com.ixsalin.iptv.android.models.DnsModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.watch.it.purple.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import io.nn.lpop.BaseActivity;
import lib.net.callback.HttpCallback;
import lib.net.config.RemoteConfigFetcher;

/**
 * The launcher: fetches the remote config, runs the first-run consent, then opens the login host
 * of the config's app mode.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Request code that marks the onboarding result in onActivityResult.
     */
    static final int REQ_ONBOARDING = 1001;

    private TextView txtStatus;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        txtStatus = findViewById(R.id.txt_splash_status);
        progressBar = findViewById(R.id.progress_splash);
        loadConfig();
    }

    private void loadConfig() {
        new RemoteConfigFetcher().fetch(this, MyApplication.getInstance().getPrefManager().getConfigUrl(), new HttpCallback() {
            // Stays false until onResponse saves a valid config, so onSuccess without a usable
            // answer shows the invalid-config message.
            private boolean saved;

            @Override
            public void onResponse(String response) {
                saved = saveConfigResponse(response, SplashActivity.this);
            }

            @Override
            public void onSuccess() {
                if (saved) {
                    proceed();
                } else {
                    showError(getString(R.string.splash_config_invalid));
                }
            }

            @Override
            public void onError(String message, int errorCode) {
                showError(getString(R.string.splash_config_error, message));
            }
        }, null);
    }

    /**
     * Hiding the spinner leaves the message as the screen's final state; nothing retries.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        txtStatus.setText(message);
    }

    private void proceed() {
        // Onboarding comes before login until preferences mark it done.
        if (!MyApplication.getInstance().getPrefManager().isOnBoardingDone()) {
            Intent intent = new Intent(this, OnBoardingActivity.class);
            intent.putExtra("startup_device_select", true);
            startActivityForResult(intent, REQ_ONBOARDING);
            return;
        }
        openLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        if (requestCode != REQ_ONBOARDING) return;
        // The saved onboarding flag decides, not resultCode: login opens only if onboarding
        // recorded itself as done.
        if (MyApplication.getInstance().getPrefManager().isOnBoardingDone()) {
            openLogin();
        } else {
            // finishAffinity closes this activity and the ones below it in the task that share its
            // affinity, ending the app's start-up.
            finishAffinity();
        }
    }

    /** The login host of the config's app mode: the account / device pages or the playlists. */
    private void openLogin() {
        // Reads the config that saveConfigResponse stored during this start-up.
        String appMode = MyApplication.getRemoteConfig().getApp_mode();
        // A nonzero page for the mode selects the custom login host; zero falls back to the
        // playlist login.
        boolean custom = CustomLoginActivity.pageForMode(appMode) != 0;
        startActivity(new Intent(this, custom ? CustomLoginActivity.class : PlaylistLoginActivity.class));
        // Finishing keeps back on the login screen from returning to the splash.
        finish();
    }

    /**
     * Saves the config server's answer (JSON, possibly Base64-encoded several times) so that
     * MyApplication.getRemoteConfig() returns it, with its app_dns servers as the DNS list.
     * Returns false when it is no config.
     */
    public static boolean saveConfigResponse(String response, Context context) {
        if (response == null) return false;
        String json = response.trim();
        ArrayList<DnsModel> dnsList = new ArrayList<>();
        try {
            // Base64 layers are peeled until the text starts with "{"; JSON encoded twice takes
            // two passes. Text that is not Base64 throws IllegalArgumentException. Text that
            // decodes to empty ends the loop and then fails as JSON, and both cases return false.
            while (!json.isEmpty() && !json.startsWith("{")) {
                json = new String(Base64.decode(json, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
            }
            // app_dns is optional; when it is missing the DNS list stays empty.
            JSONArray appDns = new JSONObject(json).optJSONArray("app_dns");
            for (int i = 0; appDns != null && i < appDns.length(); i++) {
                JSONObject dns = appDns.getJSONObject(i);
                // "url" is required: getString throws for an entry without it, which rejects the
                // whole response. The title and id default to an empty string when absent.
                dnsList.add(new DnsModel.Builder().withDnsTitle(dns.optString("dns_title"))
                        .withUrl(dns.getString("url")).withDnsID(dns.optString("dns_id")).build());
            }
        } catch (IllegalArgumentException | JSONException e) {
            return false;
        }
        // Gson reads the same decoded JSON into the model, and the parsed DNS list then replaces
        // its DNS entries.
        RemoteConfigModel config = new Gson().fromJson(json, RemoteConfigModel.class);
        config.setDnsArray(dnsList);
        // The model is stored again as JSON in preferences, which is where the stored config is
        // later read from.
        MyApplication.getInstance().getPrefManager().setRemoteConfigJson(new Gson().toJson(config));
        return true;
    }
}
