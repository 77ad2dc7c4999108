/*
 * Tests the profile steps of PlaylistLoginActivity against the stub server: adding m3u playlists
 * and Xtream or OneStream accounts through the forms, and listing, opening, defaulting and
 * deleting saved profiles. Form tests open a step through its option button, fill in fields and
 * submit. They then wait for the host to reach step 2, the saved-profile list, or for an error, a
 * toast and the login button to reappear. Results are checked in the database, in the requests
 * recorded by the stub and in the stub's online accounts. When an online user is set in
 * preferences, adds, deletes and the list step also reach the stub's online endpoints.
 */
package com.ixsalin.iptv.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.activities.FetchDataActivity;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.OnlineUserModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistProfilesTest extends AppTestSupport {

    /**
     * Returns every saved connection, read directly from the database.
     */
    private static List<ConnectionInfoModel> saved() {
        return AppDatabase.getInstance(MyApplication.getContext()).getAllConnections();
    }

    private static void type(PlaylistLoginActivity host, int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    /**
     * Storing an online user in preferences is what ties profile changes to that user's account on
     * the stub.
     */
    private static void signIn(String userId) {
        OnlineUserModel user = new OnlineUserModel();
        user.setUserId(userId);
        MyApplication.getInstance().getPrefManager().setOnlineUser(user);
    }

    /**
     * Step 3 is the m3u form, and any other value opens the Xtream form. The wait is for that
     * form's name field to be inflated.
     */
    private PlaylistLoginActivity openForm(int step) {
        PlaylistLoginActivity host = openLoginHost();
        host.findViewById(step == 3 ? R.id.text_btn_m3u : R.id.text_btn_xstream).performClick();
        waitFor(() -> host.findViewById(step == 3 ? R.id.et_playlist_name : R.id.et_xstream_name) != null);
        return host;
    }

    private void addXtream(PlaylistLoginActivity host, String name, String user, String password) {
        type(host, R.id.et_xstream_name, name);
        type(host, R.id.et_xstream_url, stub.baseUrl());
        type(host, R.id.et_xstream_username, user);
        type(host, R.id.et_xstream_password, password);
        // Submitting the Xtream form sends the account to the stub's player_api endpoint for a
        // check before anything is saved.
        host.findViewById(R.id.btn_xstream_login).performClick();
    }

    @Test
    public void addM3uPlaylistSavesItAndAddsItToTheOnlineAccount() {
        signIn("u1");
        PlaylistLoginActivity host = openForm(3);
        type(host, R.id.et_playlist_name, "Home");
        type(host, R.id.et_playlist_url, "example.com/list.m3u");
        type(host, R.id.et_epgxml_url, "example.com/epg.xml");
        host.findViewById(R.id.btn_add_playlist).performClick();
        waitFor(() -> host.currentStep == 2);
        ConnectionInfoModel playlist = saved().get(0);
        assertEquals("playlist", playlist.getType());
        assertEquals("http://example.com/list.m3u", playlist.getDomain_url());
        assertEquals("http://example.com/epg.xml", playlist.getEpg_url());
        // The add is also sent to the online account, carrying the playlist name, and the stub
        // appends it to that user's m3u list.
        StubServer.Request add = stub.requests("/online/add_m3u").get(0);
        assertEquals("Home", add.fields.get("name"));
        assertEquals(1, stub.accounts.getAsJsonObject("u1").getAsJsonArray("m3u").size());
    }

    @Test
    public void m3uFormRefusesEmptyNameBadUrlAndSavedName() {
        PlaylistLoginActivity host = openForm(3);
        EditText name = host.findViewById(R.id.et_playlist_name);
        EditText url = host.findViewById(R.id.et_playlist_url);
        // An empty name is refused first, with the error shown on the name field.
        host.findViewById(R.id.btn_add_playlist).performClick();
        assertEquals(host.getString(R.string.login_enter_friendly_name), name.getError().toString());
        name.setText("Home");
        url.setText("not a url");
        // A value that is not a URL is refused, with the error shown on the URL field.
        host.findViewById(R.id.btn_add_playlist).performClick();
        assertEquals(host.getString(R.string.login_enter_valid_url), url.getError().toString());
        url.setText("example.com/a.m3u");
        host.findViewById(R.id.btn_add_playlist).performClick();
        waitFor(() -> host.currentStep == 2);

        // The form is opened again. Waiting for an empty URL field ensures the fields read below
        // belong to the new form.
        host.switchToStep(3);
        waitFor(() -> host.findViewById(R.id.et_playlist_url) != null
                && ((EditText) host.findViewById(R.id.et_playlist_url)).getText().length() == 0);
        type(host, R.id.et_playlist_name, "Home");
        type(host, R.id.et_playlist_url, "example.com/b.m3u");
        host.findViewById(R.id.btn_add_playlist).performClick();
        // Reusing a saved name with a different URL is refused with the duplicate error, and only
        // the first playlist stays saved.
        waitFor(() -> ((EditText) host.findViewById(R.id.et_playlist_name)).getError() != null);
        assertEquals(host.getString(R.string.already_playlist_exist_error), ((EditText) host.findViewById(R.id.et_playlist_name)).getError().toString());
        assertEquals(1, saved().size());
    }

    @Test
    public void addXtreamAccountChecksThePanelAndSavesAnActiveOne() {
        PlaylistLoginActivity host = openForm(4);
        addXtream(host, "Panel", "alice", "secret");
        waitFor(() -> host.currentStep == 2);
        ConnectionInfoModel portal = saved().get(0);
        assertEquals("portal", portal.getType());
        assertEquals("alice", portal.getUsername());
        // The expiry date is taken from the stub's account info response.
        assertEquals(4102444800L, portal.getExpire_date());
        // The credentials reach player_api as posted fields.
        assertEquals("secret", stub.requests("/player_api.php").get(0).fields.get("password"));
        // Passes only if the user-info table has a row for the new connection's uid.
        assertEquals("alice", AppDatabase.getInstance(host).getReadableDatabase().rawQuery(
                "SELECT user_name FROM xstream_user_info WHERE connection_id = ?", new String[]{String.valueOf(portal.getUid())})
                .moveToFirst() ? "alice" : null);
    }

    @Test
    public void xtreamRefusesExpiredDisabledAndWrongCredentials() {
        PlaylistLoginActivity host = openForm(4);
        String inactive = host.getString(R.string.str_error_account_no_longer_active);
        // The stub refuses each of these credential pairs. A new name per attempt keeps the
        // duplicate-name check out of the way.
        for (String[] attempt : new String[][]{{"bob", "secret"}, {"carol", "secret"}, {"alice", "wrong"}}) {
            int before = stub.requests("/player_api.php").size();
            addXtream(host, "Panel " + attempt[0], attempt[0], attempt[1]);
            // The login button reappearing marks the attempt as finished, once the request count
            // has grown.
            waitFor(() -> stub.requests("/player_api.php").size() > before
                    && host.findViewById(R.id.btn_xstream_login).getVisibility() == View.VISIBLE);
            // All three refusals show the same inactive-account toast, and none is saved.
            assertEquals(inactive, ShadowToast.getTextOfLatestToast());
        }
        assertTrue(saved().isEmpty());
    }

    @Test
    public void xtreamRetriesWithCredentialsInTheUrlWhenThePanelRefusesPost() {
        // With POST refused by the stub, the last player_api request still carries the username,
        // and one profile ends up saved.
        stub.panelRefusesPost = true;
        PlaylistLoginActivity host = openForm(4);
        addXtream(host, "Panel", "alice", "secret");
        waitFor(() -> host.currentStep == 2);
        assertEquals(1, saved().size());
        List<StubServer.Request> calls = stub.requests("/player_api.php");
        assertEquals("alice", calls.get(calls.size() - 1).fields.get("username"));
    }

    @Test
    public void refreshDnsReloadsTheServerListFromTheConfigServer() {
        PlaylistLoginActivity host = openForm(4);
        // The DNS list starts empty, and a server entry is added to the stub config afterwards.
        assertTrue(MyApplication.getRemoteConfig().getDnsArray().isEmpty());
        stub.config.add("app_dns", com.google.gson.JsonParser.parseString("[{\"dns_title\":\"Main\",\"url\":\"http://127.0.0.1\"}]"));
        host.findViewById(R.id.btnRefreshDns).performClick();
        // Two config requests, the one at start and the refresh, must reach the stub before the
        // new entry shows.
        waitFor(() -> stub.requests("/config").size() == 2 && !MyApplication.getRemoteConfig().getDnsArray().isEmpty());
        assertEquals("http://127.0.0.1", MyApplication.getRemoteConfig().getDnsArray().get(0).getmUrl());
    }

    @Test
    public void addOneStreamAccountSavesItsTokenAndRefusesAnExpiredOne() {
        // OneStream mode in the config sends the login to the stub's auth endpoint.
        stub.config.addProperty("app_mode", "OneStream");
        PlaylistLoginActivity host = openForm(4);
        addXtream(host, "Expired", "erin", "secret");
        // The first account is refused as inactive, and nothing is saved.
        waitFor(() -> stub.requests("/play/b2c/v1/auth").size() == 1
                && host.findViewById(R.id.btn_xstream_login).getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.str_error_account_no_longer_active), ShadowToast.getTextOfLatestToast());
        assertTrue(saved().isEmpty());

        // A second, accepted account is saved with the onestream type and a non-empty token.
        addXtream(host, "Stream", "dave", "secret");
        waitFor(() -> host.currentStep == 2);
        ConnectionInfoModel account = saved().get(0);
        assertEquals("onestream", account.getType());
        assertTrue(account.isOneStream());
        assertFalse(account.getOneStreamToken().isEmpty());
    }

    /**
     * Inserts a profile directly, bypassing the forms, with an expiry of -1.
     */
    private ConnectionInfoModel seed(String name, String type, String url, String user, boolean isDefault) {
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setFriendly_name(name);
        c.setType(type);
        c.setDomain_url(url);
        c.setUsername(user);
        c.setPassword("secret");
        c.setExpire_date(-1);
        c.setIs_default_login_profile(isDefault);
        AppDatabase.getInstance(MyApplication.getContext()).insertConnection(c);
        return c;
    }

    private static RecyclerView grid(PlaylistLoginActivity host) {
        RecyclerView grid = host.findViewById(R.id.recycler_connections);
        // Waits until the saved-profile grid is shown and has bound at least one card.
        waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
        return grid;
    }

    @Test
    public void savedProfilesOpenThroughThePanelCheckToTheNextScreen() {
        seed("List", "playlist", "http://example.com/a.m3u", null, false);
        seed("Panel", "portal", stub.baseUrl(), "alice", false);
        PlaylistLoginActivity host = openLoginHost();
        RecyclerView grid = grid(host);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Child 1 is the second seeded profile, the portal. Opening it checks the account with
        // player_api before FetchDataActivity starts.
        grid.getChildAt(1).performClick();
        Intent next = nextStarted(host);
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        ConnectionInfoModel opened = next.getParcelableExtra("connectionInfoModel");
        assertEquals("Panel", opened.getFriendly_name());
        assertEquals("alice", stub.requests("/player_api.php").get(0).fields.get("username"));
    }

    @Test
    public void noSavedProfileShowsTheEmptyState() {
        PlaylistLoginActivity host = openLoginHost();
        host.switchToStep(2);
        waitFor(() -> host.findViewById(R.id.ll_no_user_found) != null
                && host.findViewById(R.id.ll_no_user_found).getVisibility() == View.VISIBLE);
        host.findViewById(R.id.ll_no_user_found).performClick();
        waitFor(() -> host.currentStep == 1);
    }

    @Test
    public void longPressSetsDefaultAndDeletesAlsoOnTheAccountServer() {
        signIn("u1");
        seed("List", "playlist", "http://example.com/a.m3u", null, false);
        PlaylistLoginActivity host = openLoginHost();
        grid(host).getChildAt(0).performLongClick();
        RecyclerView menu = popupMenu();
        // Entry 0 of the long-press menu is set as default; entry 1, clicked next, deletes the
        // profile.
        assertEquals(host.getString(R.string.set_as_default_profile), ((android.widget.TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        waitFor(() -> AppDatabase.getInstance(host).getDefaultConnection() != null);

        grid(host).getChildAt(0).performLongClick();
        popupMenu().getChildAt(1).performClick();
        // With an online user set, deleting also calls the stub's online delete with the playlist
        // URL.
        waitFor(() -> saved().isEmpty() && !stub.requests("/online/delete").isEmpty());
        assertEquals("http://example.com/a.m3u", stub.requests("/online/delete").get(0).fields.get("url"));
    }

    private static RecyclerView popupMenu() {
        // A one-element array carries the found list out of the lambda, since a lambda cannot
        // assign a local variable.
        RecyclerView[] menu = new RecyclerView[1];
        waitFor(() -> {
            // The application's latest popup is used, and the wait lasts until it is showing and
            // its list has bound entries.
            android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup == null || !popup.isShowing()) return false;
            menu[0] = popup.getContentView().findViewById(R.id.recycler_popup);
            return menu[0].getChildCount() > 0;
        });
        return menu[0];
    }

    @Test
    public void defaultProfileLogsInAtStart() {
        // A profile seeded as default makes the login host start FetchDataActivity on its own when
        // it opens.
        seed("Panel", "portal", stub.baseUrl(), "alice", true);
        PlaylistLoginActivity host = openLoginHost();
        Intent next = nextStarted(host);
        assertEquals(FetchDataActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("connectionInfoModel"));
    }

    @Test
    public void onlineAccountListsArePulledIn() {
        signIn("u1");
        com.google.gson.JsonObject item = new com.google.gson.JsonObject();
        item.addProperty("_id", "1");
        item.addProperty("name", "Cloud list");
        item.addProperty("userid", "u1");
        item.addProperty("url", "http://example.com/cloud.m3u");
        item.addProperty("epg", "");
        item.addProperty("useragent", "");
        // The online account holds one m3u entry for user u1 before the host opens.
        stub.accounts.getAsJsonObject("u1").getAsJsonArray("m3u").add(item);
        PlaylistLoginActivity host = openLoginHost();
        host.switchToStep(2);
        // Opening step 2 pulls in the online list and saves it as a profile.
        waitFor(() -> saved().size() == 1);
        assertEquals("Cloud list", saved().get(0).getFriendly_name());
        assertEquals("u1", stub.requests("/online/get_list").get(0).fields.get("userid"));

        // the saved profiles open again: the online list is pulled in again and still shows once
        PlaylistLoginActivity again = openLoginHost();
        // Pulling in the list again does not add a second copy: there is one saved profile and one
        // card.
        again.switchToStep(2);
        RecyclerView[] grid = new RecyclerView[1];
        waitFor(() -> (grid[0] = again.findViewById(R.id.recycler_connections)).getVisibility() == View.VISIBLE && grid[0].getChildCount() > 0);
        assertEquals(1, saved().size());
        assertEquals(1, grid[0].getAdapter().getItemCount());
    }
}
