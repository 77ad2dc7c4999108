/*
 * Robolectric tests that take the app from the splash into the account login host in each app mode
 * the stub config sets: Login, Code, Xstream, XstreamAuto, M3u and MacKey. They type into the
 * host's views, click, and then check which activity starts next, what profiles are saved in
 * AppDatabase, what the prefs hold and what requests the stub recorded. open() comes first in
 * every test and keeps the host's controller in hostScreen, which leaveWhileLoggingIn needs to
 * tear the screen down. Tests that need servers call dns() before open(). Several tests then build
 * a fresh host with no intent to check that the saved session or profile is reused at the next
 * start.
 */
package com.ixsalin.iptv.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MainActivity;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.CustomLoginActivity;
import com.ixsalin.iptv.android.activities.DashBoardActivity;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.SplashActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginsTest extends AppTestSupport {

    /**
     * Controller of the host built by the latest open() call; leaveWhileLoggingIn drives its
     * lifecycle.
     */
    private ActivityController<CustomLoginActivity> hostScreen;

    /** Starts the app with the config's app mode set; the splash opens the account login host. */
    private CustomLoginActivity open(String appMode, int firstView) {
        // The app mode picks which login view the host shows, and firstView is the id the method
        // waits for before returning.
        stub.config.addProperty("app_mode", appMode);
        // Onboarding is marked done before the splash is built, so it is in effect when the splash
        // picks its next screen; the assertion below checks that this is the login host.
        MyApplication.getInstance().getPrefManager().setOnBoardingDone(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(CustomLoginActivity.class.getName(), next.getComponent().getClassName());
        // The host is built from the splash's own intent, so whatever extras the splash put on it
        // reach the host, and the controller is kept for later lifecycle calls.
        hostScreen = Robolectric.buildActivity(CustomLoginActivity.class, next).setup();
        CustomLoginActivity host = hostScreen.get();
        // The login view is not there right after setup, so typing has to wait until firstView can
        // be found.
        waitFor(() -> host.findViewById(firstView) != null);
        return host;
    }

    /** Clicks login, leaves the screen at once and lets the login finish: nothing opens. */
    private void leaveWhileLoggingIn(CustomLoginActivity host) {
        host.findViewById(R.id.btn_login).performClick();
        // The screen is paused, stopped and destroyed straight after the click, so the login is
        // still running when the host goes away.
        hostScreen.pause().stop().destroy();
        // A saved connection shows that the login itself finished after the host was destroyed.
        waitFor(() -> !saved().isEmpty());
        // A further second of waiting gives any late callback time to start an activity before the
        // check that none was started.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static void type(CustomLoginActivity host, int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    private void dns(String... urls) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < urls.length; i++) {
            // A comma goes only before the second and later entries, and titles are numbered from
            // 1.
            json.append(i > 0 ? "," : "").append("{\"dns_title\":\"Server ").append(i + 1).append("\",\"url\":\"").append(urls[i]).append("\"}");
        }
        stub.config.add("app_dns", JsonParser.parseString(json.append("]").toString()));
    }

    /**
     * Reads every connection profile saved in the app database; tests check its size and its first
     * row.
     */
    private static List<ConnectionInfoModel> saved() {
        return AppDatabase.getInstance(MyApplication.getContext()).getAllConnections();
    }

    @Test
    public void accountLoginSignsInWithTheServerAndASavedSessionResumes() {
        CustomLoginActivity host = open("Login", R.id.et_login_userid);
        type(host, R.id.et_login_userid, "u1");
        type(host, R.id.et_login_passcode, "1234");
        host.findViewById(R.id.btn_login_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        OnlineUserModel user = MyApplication.getInstance().getPrefManager().getOnlineUser();
        assertEquals("u1", user.getUserId());
        assertTrue(user.isPremium());
        assertFalse(MyApplication.getInstance().getPrefManager().isLoggedOut());
        // The passcode reaches the server as the pwd field of the first /online/login request.
        assertEquals("1234", stub.requests("/online/login").get(0).fields.get("pwd"));

        // A new host built with no intent goes straight to MainActivity, which shows that the
        // stored online user is resumed without typing.
        CustomLoginActivity again = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void accountLoginRefusesBadInputAndWrongCredentials() {
        CustomLoginActivity host = open("Login", R.id.et_login_userid);
        EditText userId = host.findViewById(R.id.et_login_userid);
        // An empty user ID is caught locally and the error is set on the field.
        host.findViewById(R.id.btn_login_login).performClick();
        assertEquals(host.getString(R.string.login_enter_user_id), userId.getError().toString());
        // "u 1" contains a space, so it fails the validity check with a different error text.
        type(host, R.id.et_login_userid, "u 1");
        host.findViewById(R.id.btn_login_login).performClick();
        assertEquals(host.getString(R.string.login_enter_user_namevalid), userId.getError().toString());
        type(host, R.id.et_login_userid, "u1");
        // A passcode that is not all digits is refused with a toast, not a field error.
        type(host, R.id.et_login_passcode, "abcd");
        host.findViewById(R.id.btn_login_login).performClick();
        assertEquals(host.getString(R.string.str_error_password_4_digit), ShadowToast.getTextOfLatestToast());
        // None of the three refusals above reached the server.
        assertTrue(stub.requests("/online/login").isEmpty());

        // "9999" passes the local checks but is refused by the stub. The wait ends once that one
        // request is made and the login button is visible, and then no screen may open and no user
        // may be stored.
        type(host, R.id.et_login_passcode, "9999");
        host.findViewById(R.id.btn_login_login).performClick();
        waitFor(() -> stub.requests("/online/login").size() == 1 && host.findViewById(R.id.btn_login_login).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(MyApplication.getInstance().getPrefManager().getOnlineUser());
    }

    @Test
    public void registerCreatesTheAccountThenSignsIn() {
        CustomLoginActivity host = open("Login", R.id.et_login_userid);
        host.findViewById(R.id.btn_login_register).performClick();
        waitFor(() -> host.findViewById(R.id.et_register_userid) != null);
        type(host, R.id.et_register_userid, "u2");
        type(host, R.id.et_register_passcode, "5678");
        // A confirm code that differs in one digit is refused by a toast before any register
        // request is sent.
        type(host, R.id.et_register_confirm_passcode, "5679");
        host.findViewById(R.id.btn_register_register).performClick();
        assertEquals(host.getString(R.string.login_confirm_password_same), ShadowToast.getTextOfLatestToast());
        assertTrue(stub.requests("/online/register").isEmpty());
        type(host, R.id.et_register_confirm_passcode, "5678");
        host.findViewById(R.id.btn_register_register).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        // The stub's account store now holds u2 with the chosen passcode, and registering is
        // followed by exactly one login request.
        assertEquals("5678", stub.accounts.getAsJsonObject("u2").get("pwd").getAsString());
        assertEquals(1, stub.requests("/online/login").size());
        assertEquals("u2", MyApplication.getInstance().getPrefManager().getOnlineUser().getUserId());
    }

    @Test
    public void registerSkipOpensTheMainScreen() {
        CustomLoginActivity host = open("Login", R.id.et_login_userid);
        host.findViewById(R.id.btn_login_register).performClick();
        waitFor(() -> host.findViewById(R.id.btn_register_skip) != null);
        host.findViewById(R.id.btn_register_skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        // Skip opens MainActivity without sending any register request.
        assertTrue(stub.requests("/online/register").isEmpty());
    }

    @Test
    public void activationCodeUnlocksAnXtreamProfileAndIsRememberedForReLogin() {
        CustomLoginActivity host = open("Code", R.id.et_activation_code);
        type(host, R.id.et_activation_code, "XTREAM1");
        host.findViewById(R.id.btn_login).performClick();
        Intent next = nextStarted(host);
        ConnectionInfoModel profile = next.getParcelableExtra("connectionInfoModel");
        // The code XTREAM1 yields a profile of type "portal". The last player_api request carries
        // the username alice, from the account the stub ties to that code.
        assertEquals("portal", profile.getType());
        assertEquals("alice", stub.requests("/player_api.php").get(stub.requests("/player_api.php").size() - 1).fields.get("username"));
        assertEquals(1, saved().size());
        assertEquals("XTREAM1", saved().get(0).getCodemodetoken());
        // The code is kept both on the saved profile row and in the prefs; the second start reads
        // it back.
        assertEquals("XTREAM1", MyApplication.getInstance().getPrefManager().getCodeModeCode());

        // the next start signs in again with the saved code
        CustomLoginActivity again = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
        assertNotNull(nextStarted(again).getParcelableExtra("connectionInfoModel"));
        // The second start sends a second /online/login request, and that request carries the
        // saved code.
        assertEquals(2, stub.requests("/online/login").size());
        assertEquals("XTREAM1", stub.requests("/online/login").get(1).fields.get("code"));
    }

    @Test
    public void activationLeftWhileItRunsOpensNothing() {
        CustomLoginActivity host = open("Code", R.id.et_activation_code);
        type(host, R.id.et_activation_code, "M3U1");
        // M3U1 is the playlist code, so the saved row the helper waits for comes from this login.
        leaveWhileLoggingIn(host);
    }

    @Test
    public void activationCodeForAPlaylistSavesAPlaylistProfile() {
        CustomLoginActivity host = open("Code", R.id.et_activation_code);
        type(host, R.id.et_activation_code, "M3U1");
        host.findViewById(R.id.btn_login).performClick();
        nextStarted(host);
        assertEquals("playlist", saved().get(0).getType());
        // The playlist URL comes from the code's response and is saved as the profile's domain
        // URL.
        assertEquals("http://example.com/code.m3u", saved().get(0).getDomain_url());
    }

    @Test
    public void activationRefusesAnExpiredOrUnknownCode() {
        CustomLoginActivity host = open("Code", R.id.et_activation_code);
        // The same toast is expected for both codes.
        for (String code : new String[]{"OLD1", "NOPE"}) {
            // before is taken in each round, so the wait needs a new request, not just the earlier
            // one.
            int before = stub.requests("/online/login").size();
            type(host, R.id.et_activation_code, code);
            host.findViewById(R.id.btn_login).performClick();
            waitFor(() -> stub.requests("/online/login").size() > before && ShadowToast.getTextOfLatestToast() != null);
            assertEquals(host.getString(R.string.str_error_account_no_longer_active), ShadowToast.getTextOfLatestToast());
            // Clearing the toast makes the next round wait for a fresh toast instead of matching
            // the previous one.
            ShadowToast.reset();
        }
        assertTrue(saved().isEmpty());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void xtreamLoginTriesEachDnsUntilThePanelAccepts() {
        // The first entry points to port 1 on the loopback address and the second to the stub. The
        // saved profile must record the stub's URL, which is the server that accepted the login.
        dns("http://127.0.0.1:1", stub.baseUrl());
        CustomLoginActivity host = open("Xstream", R.id.et_user_name);
        type(host, R.id.et_user_name, "alice");
        type(host, R.id.et_password, "secret");
        host.findViewById(R.id.btn_login).performClick();
        Intent next = nextStarted(host);
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        ConnectionInfoModel portal = saved().get(0);
        assertEquals(stub.baseUrl(), portal.getResolvebeforedomain());
        assertEquals("alice", portal.getUsername());

        // the next start logs in again with the saved profile, which stays one row
        CustomLoginActivity again = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
        assertEquals(FetchDataActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // Logging in again at the next start updates the same profile instead of adding a second
        // row.
        assertEquals(1, saved().size());
    }

    @Test
    public void xtreamLoginRefusesWrongPasswordOnEveryServer() {
        dns(stub.baseUrl());
        CustomLoginActivity host = open("Xstream", R.id.et_user_name);
        type(host, R.id.et_user_name, "alice");
        type(host, R.id.et_password, "wrong");
        host.findViewById(R.id.btn_login).performClick();
        // The wait ends once at least one player_api request is made and the login button is
        // visible; nothing is saved and no screen opens.
        waitFor(() -> !stub.requests("/player_api.php").isEmpty() && host.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        assertTrue(saved().isEmpty());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void xtreamAutoLoginSavesTheProfileAndLogsInAgainAtStart() {
        dns(stub.baseUrl());
        CustomLoginActivity host = open("XstreamAuto", R.id.et_user_name);
        // This mode's view has an extra name field, et_xstream_name, besides the user name and
        // password.
        type(host, R.id.et_xstream_name, "Home");
        type(host, R.id.et_user_name, "alice");
        type(host, R.id.et_password, "secret");
        host.findViewById(R.id.btn_login).performClick();
        assertNotNull(nextStarted(host).getParcelableExtra("connectionInfoModel"));
        assertEquals(1, saved().size());

        int before = stub.requests("/player_api.php").size();
        CustomLoginActivity again = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
        assertNotNull(nextStarted(again).getParcelableExtra("connectionInfoModel"));
        // The next start contacts the panel again, and the player_api request count grows.
        assertTrue(stub.requests("/player_api.php").size() > before);
    }

    @Test
    public void m3uUserLoginBuildsThePlaylistUrlFromTheDns() {
        dns(stub.baseUrl());
        CustomLoginActivity host = open("M3u", R.id.et_user_name);
        type(host, R.id.et_user_name, "alice");
        type(host, R.id.et_password, "secret");
        host.findViewById(R.id.btn_login).performClick();
        Intent next = nextStarted(host);
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        ConnectionInfoModel playlist = saved().get(0);
        assertEquals("playlist", playlist.getType());
        // The playlist URL is built from the DNS and the credentials, giving base +
        // "/live/maxx-alice-secret.m3u", and the guide follows the same pattern under /live/xml.
        assertEquals(stub.baseUrl() + "/live/maxx-alice-secret.m3u", playlist.getDomain_url());
        assertEquals(stub.baseUrl() + "/live/xml/maxx-alice-secret.xml", playlist.getEpg_url());

        // the profile's playlist and guide load its channels, then the dashboard opens
        FetchDataActivity fetch = Robolectric.buildActivity(FetchDataActivity.class, next).setup().get();
        assertEquals(DashBoardActivity.class.getName(), nextStarted(fetch).getComponent().getClassName());
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        // Six live channels are stored under the new profile's uid, and the guide holds the
        // programme for sportone.uk.
        assertEquals(6, db.getLiveChannels(playlist.getUid(), null).size());
        assertEquals("Match Live", db.getEpgList("sportone.uk", -1, -1).get(0).getProgramme_title());
    }

    @Test
    public void m3uUserLoginLeftWhileItRunsOpensNothing() {
        dns(stub.baseUrl());
        CustomLoginActivity host = open("M3u", R.id.et_user_name);
        type(host, R.id.et_user_name, "alice");
        type(host, R.id.et_password, "secret");
        leaveWhileLoggingIn(host);
    }

    @Test
    public void macKeyDeviceGetsItsPlaylistsOnceRegistered() {
        CustomLoginActivity host = open("MacKey", R.id.txtMacCode);
        String mac = ((TextView) host.findViewById(R.id.txtMacCode)).getText().toString();
        String key = ((TextView) host.findViewById(R.id.txtCode)).getText().toString();
        assertFalse(mac.isEmpty());
        // The host shows a MAC code and a 4-character key, then checks the device with the stub
        // before any registration, so nothing is saved yet.
        assertEquals(4, key.length());
        waitFor(() -> !stub.requests("/online/verify_device").isEmpty());
        assertTrue(saved().isEmpty());

        // the user registers the device on the account server's web page
        stub.devices.add(mac, JsonParser.parseString("{\"key\":\"" + key + "\",\"playlists\":["
                + "{\"user_id\":\"u1\",\"playlist_name\":\"Panel\",\"type\":\"xtream\",\"dns\":\"{base}\",\"username\":\"alice\",\"password\":\"secret\",\"m3u_url\":\"\",\"epg\":\"\",\"user_agent\":\"\",\"status\":\"1\",\"created_at\":\"\",\"updated_at\":\"\",\"deleted_at\":\"\"},"
                + "{\"user_id\":\"u1\",\"playlist_name\":\"List\",\"type\":\"m3u\",\"dns\":\"\",\"username\":\"\",\"password\":\"\",\"m3u_url\":\"http://example.com/dev.m3u\",\"epg\":\"\",\"user_agent\":\"\",\"status\":\"1\",\"created_at\":\"\",\"updated_at\":\"\",\"deleted_at\":\"\"}]}"));
        // No further click is made: the host moves on to MainActivity by itself once the stub
        // knows the device.
        assertEquals(MainActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        // Each of the two playlists becomes a saved profile, and the key was sent as mac_key.
        assertEquals(2, saved().size());
        assertEquals(key, stub.requests("/online/mackey").get(0).fields.get("mac_key"));
    }
}
