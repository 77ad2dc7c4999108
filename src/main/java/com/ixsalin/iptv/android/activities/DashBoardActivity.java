package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.fragments.netflix.NetflixBrowseRow;
import com.ixsalin.iptv.android.fragments.netflix.NetflixChannelPreviewFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.AppConstants;
import com.ixsalin.iptv.android.utils.LeftMenuView;
import com.ixsalin.iptv.android.utils.PrefManager;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import io.nn.lpop.BaseActivity;
import io.nn.lpop.BrowserViewModel;
import io.nn.lpop.FragmentNetflixBinding;
import io.nn.lpop.MenuType;
import io.nn.lpop.ViewModelFactory;

/**
 * The dashboard of the profile passed as the "connectionInfoModel" extra: the left menu, the date
 * badge, the preview of the selected item and the rows of the selected section. Opens the
 * config's announcements when they are new.
 */
public class DashBoardActivity extends BaseActivity implements LeftMenuView.MenuItemClickListener {
    public ConnectionInfoModel connectionInfoModel;
    public RemoteConfigModel appConfig;
    /** The rewarded ad that unlocks VPN; no ad network is wired in, so none is ever loaded. */
    public Object rewardedAd;
    private static boolean pathOtgSelected;
    public LeftMenuView leftMenu;
    public BrowserViewModel browserViewModel;
    /** The rows and preview area: top logo, loading indicator, preview and rows. */
    public FragmentNetflixBinding binding;

    /** Whether recordings go to a USB (OTG) drive; none is picked in this build. */
    public static boolean isPathOtgSelected() {
        return pathOtgSelected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        appConfig = MyApplication.getRemoteConfig();
        setContentView(R.layout.activity_dashboard);
        binding = FragmentNetflixBinding.inflate(getLayoutInflater(), findViewById(R.id.netflix_container), true);
        browserViewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance(this)).get(BrowserViewModel.class);
        leftMenu = findViewById(R.id.left_menu);
        leftMenu.setMenuListener(this);
        browserViewModel.getLoading().observe(this, loading ->
                binding.progressBar.setVisibility(Boolean.TRUE.equals(loading) ? View.VISIBLE : View.GONE));
        // Added only on first creation; after a restore the fragment manager brings them back by
        // tag. commitNow attaches them before the lines below run.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preview_container, new NetflixChannelPreviewFragment(), "preview")
                    .replace(R.id.rows_container, new NetflixBrowseRow(), "rows").commitNow();
        }
        // Runs on every create, so a restored dashboard also comes back on Home.
        leftMenu.onMenuSelected(null, true, MenuType.HOME);
        leftMenu.setupMenuExpandedUI(View.VISIBLE);
        View rows = findViewById(R.id.rows_container);
        // Collapses the menu only when focus enters the rows from outside; moves within the rows
        // leave it as it is.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            if (isInside(newFocus, rows) && !isInside(oldFocus, rows)) leftMenu.collapseMenu();
        });
        openNewAnnouncements();
    }

    /** Left in the rows with nowhere further left to go brings focus back to the menu, expanded. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focused = getWindow().getDecorView().findFocus();
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && isInside(focused, findViewById(R.id.rows_container))) {
            View next = focused.focusSearch(View.FOCUS_LEFT);
            // No view to the left, or focus search returns the same view, means the left edge of
            // the rows: the key is consumed and the menu opens.
            if (next == null || next == focused) {
                leftMenu.showMenuDelayed(View.VISIBLE, true);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private static boolean isInside(View view, View area) {
        // Walks up the parents until one isn't a View, the view root, and ends there; a null view
        // gives false.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == area) return true;
        }
        return false;
    }

    @Override
    public void onMenuItemClick(int id) {
        switch (id) {
            case LeftMenuView.MENU_HOME:
                leftMenu.onMenuSelected(null, true, MenuType.HOME);
                break;
            case LeftMenuView.MENU_LIVE_TV:
                leftMenu.onMenuSelected(null, true, MenuType.LIVE_TV);
                break;
            case LeftMenuView.MENU_SHOWS:
                leftMenu.onMenuSelected(null, true, MenuType.SHOWS);
                break;
            case LeftMenuView.MENU_MOVIES:
                leftMenu.onMenuSelected(null, true, MenuType.MOVIES);
                break;
            case LeftMenuView.MENU_SEARCH:
                startActivity(new Intent(this, UniversalSearchHistoryLiveActivity.class)
                        .putExtra("connectionInfoModel", connectionInfoModel).putExtra("media_type", "universal_search"));
                break;
            case LeftMenuView.MENU_SETTINGS:
                UtilMethods.handleMenuOption(appConfig, this, connectionInfoModel);
                break;
            case LeftMenuView.MENU_LOGOUT:
                // The flag tells the login screen not to sign in automatically; finish keeps the
                // dashboard off the back stack.
                startActivity(new Intent(this, PlaylistLoginActivity.class).putExtra("is_logout_or_switch_p", true));
                finish();
                break;
            default:
                break;
        }
    }

    /** Opens AnnouncementActivity when the config carries announcements not opened before. */
    private void openNewAnnouncements() {
        if (appConfig == null || appConfig.getApp_announcement() == null || appConfig.getApp_announcement().isEmpty()) return;
        PrefManager prefs = MyApplication.getInstance().getPrefManager();
        String json = new Gson().toJson(appConfig.getApp_announcement());
        // Compares the whole list as JSON, so any change to it counts as new; it is saved before
        // opening, so each list opens once.
        if (json.equals(prefs.getShownAnnouncements())) return;
        prefs.setShownAnnouncements(json);
        startActivity(new Intent(this, AnnouncementActivity.class).putExtra("connectionInfoModel", connectionInfoModel));
    }

    /** Whether the recording folder is on a USB (OTG) drive; set when such a folder is picked. */
    public static boolean otgPathSelected;

    public static boolean isOtgPathSelected() {
        return otgPathSelected;
    }
}
