/*
 * Holds the dashboard's LiveData and fills it from the database on a background task. getMenuData
 * switches the current tab and loads that tab's rows into homeContent. The category-change and
 * menu-refresh calls reload single home rows, or the whole home section, into their own LiveData,
 * so observers can tell a fresh section from an update. Selection calls store the chosen item and
 * its position for the preview. Home-row reloads happen only while the home tab is current, and
 * loading stays true after a section load until clearPending is called.
 */
package io.nn.lpop;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.HomeContentGroup;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.PrefManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import lib.net.request.BackgroundTask;

/**
 * The dashboard's state, shared by the left menu, the rows and the preview of one activity: loads
 * the selected section's rows from the database (home: the default live / movie / series
 * category of the profile, each with a "+" card to pick another, then the menu row; Live TV,
 * Movies, Shows: a row per category), and carries the selected item to the preview.
 */
public class BrowserViewModel extends ViewModel {
    /** The name of the card that opens the category picker at the end of a home row. */
    public static final String ADD_CARD = "+";

    private final Context context;
    private final ConnectionInfoModel connection;
    private final MutableLiveData<List<HomeContentGroup>> homeContent = new MutableLiveData<>();
    private final MutableLiveData<List<HomeContentGroup>> homeContentRefresh = new MutableLiveData<>();
    private final MutableLiveData<List<HomeContentGroup>> firstRow = new MutableLiveData<>();
    private final MutableLiveData<List<HomeContentGroup>> firstRowUpdate = new MutableLiveData<>();
    private final MutableLiveData<List<HomeContentGroup>> secondRow = new MutableLiveData<>();
    private final MutableLiveData<List<HomeContentGroup>> thirdRow = new MutableLiveData<>();
    protected final MutableLiveData<List<HomeContentGroup>> contentGroups = new MutableLiveData<>();
    private final MutableLiveData<Boolean> focusFirstRow = new MutableLiveData<>();
    private final MutableLiveData<Object> resetSelection = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedTab = new MutableLiveData<>();
    /**
     * Starts at HOME, so the home-only reloads below are allowed before any getMenuData call.
     */
    private final MutableLiveData<MenuType> currentTab = new MutableLiveData<>(MenuType.HOME);
    private final MutableLiveData<Object> selectedItem = new MutableLiveData<>();
    private final MutableLiveData<Boolean> stopPreview = new MutableLiveData<>();
    /**
     * Only section loads into homeContent or homeContentRefresh set this to true, and only
     * clearPending sets it back to false; load itself never does.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private int selectedItemType = -1;
    /**
     * Starts at (0, 0), which under the 1-based convention means no item has been selected yet.
     */
    private Pair<Integer, Integer> selectedPosition = new Pair<>(0, 0);

    public BrowserViewModel(Context context, ConnectionInfoModel connection) {
        this.context = context;
        this.connection = connection;
    }

    public LiveData<List<HomeContentGroup>> getHomeContent() { return homeContent; }
    public LiveData<List<HomeContentGroup>> getHomeContentRefresh() { return homeContentRefresh; }
    public LiveData<List<HomeContentGroup>> getFirstRow() { return firstRow; }
    public LiveData<List<HomeContentGroup>> getFirstRowUpdate() { return firstRowUpdate; }
    public LiveData<List<HomeContentGroup>> getSecondRow() { return secondRow; }
    public LiveData<List<HomeContentGroup>> getThirdRow() { return thirdRow; }
    public LiveData<List<HomeContentGroup>> getContentGroups() { return contentGroups; }
    public LiveData<Boolean> getFocusFirstRow() { return focusFirstRow; }
    public LiveData<Object> getResetSelection() { return resetSelection; }
    public LiveData<Integer> getSelectedTab() { return selectedTab; }
    public LiveData<MenuType> getCurrentTab() { return currentTab; }
    public LiveData<Object> getSelectedItem() { return selectedItem; }
    public LiveData<Boolean> getStopPreview() { return stopPreview; }
    /** True while a section is being loaded. */
    public LiveData<Boolean> getLoading() { return loading; }

    /** The type of the section shown (MenuType.getType()). */
    public int getCurrentType() {
        MenuType tab = currentTab.getValue();
        // A null tab falls back to HOME's type rather than failing.
        return tab == null ? MenuType.HOME.getType() : tab.getType();
    }

    /** (1-based position, row size) of the item selected in its row. */
    public Pair<Integer, Integer> getSelectedPosition() { return selectedPosition; }

    public void selectItemType(int type) { selectedItemType = type; }
    public void updateSelectedPosition(Pair<Integer, Integer> position) { selectedPosition = position; }
    public void onItemSelected(Object item) { selectedItem.setValue(item); }
    /** Ends the loading state once the rows have what was loaded. */
    public void clearPending() { loading.setValue(false); }

    private interface Loader {
        List<HomeContentGroup> load(AppDatabase db);
    }

    private void load(MutableLiveData<List<HomeContentGroup>> target, Loader loader) {
        if (connection == null) return;
        // Only whole-section loads show the loading state; single-row reloads for a changed
        // category leave it as it is.
        if (target == homeContent || target == homeContentRefresh) loading.setValue(true);
        new BackgroundTask<Void, List<HomeContentGroup>>() {
            @Override
            public List<HomeContentGroup> doInBackground(Void... voids) {
                // The query runs off the main thread, and the result is posted in onPostExecute
                // because setValue is LiveData's main-thread setter. Tasks are not cancelled, so
                // two quick loads into one target land in the order they finish.
                return loader.load(AppDatabase.getInstance(context));
            }

            @Override
            public void onPostExecute(List<HomeContentGroup> groups) {
                target.setValue(groups);
            }
        }.execute();
    }

    /** Loads the section's rows into homeContent; Search, Settings and Logout have none. */
    public void getMenuData(MenuType menuType) {
        switch (menuType) {
            case HOME:
            case LIVE_TV:
            case SHOWS:
            case MOVIES:
                // The tab is recorded and the preview stopped before the query starts, so
                // observers react to the switch at once while the rows arrive later.
                currentTab.setValue(menuType);
                stopPreview.setValue(true);
                load(homeContent, db -> section(db, menuType));
                break;
            // Other entries leave the current tab and the rows untouched.
            default:
                break;
        }
    }

    /** Reloads the menu row (the last home row). */
    public void getExtraMenuData() {
        refreshMenuList();
    }

    /** The menu entries changed: the home rows are loaded again. */
    public void refreshMenuList() {
        // This rebuilds all four home rows through section and sends them to homeContentRefresh
        // rather than homeContent, so observers can tell a refresh from a section switch. Off the
        // home tab it does nothing.
        if (currentTab.getValue() == MenuType.HOME) load(homeContentRefresh, db -> section(db, MenuType.HOME));
    }

    public void onLiveCategoryChanged() {
        // Rebuilds only the live row and delivers it as a one-item list to firstRow. The movie and
        // series variants below do the same for secondRow and thirdRow, matching the home rows'
        // order in section.
        if (currentTab.getValue() == MenuType.HOME) load(firstRow, db -> Collections.singletonList(liveRow(db)));
    }

    public void onVodCategoryChanged() {
        if (currentTab.getValue() == MenuType.HOME) load(secondRow, db -> Collections.singletonList(vodRow(db)));
    }

    public void onSeriesCategoryChanged() {
        if (currentTab.getValue() == MenuType.HOME) load(thirdRow, db -> Collections.singletonList(seriesRow(db)));
    }

    private List<HomeContentGroup> section(AppDatabase db, MenuType menuType) {
        // Category and item queries are scoped to this profile's uid; the menu row's getShownMenus
        // takes none.
        long uid = connection.getUid();
        List<HomeContentGroup> groups = new ArrayList<>();
        switch (menuType) {
            case HOME:
                // Home rows keep a fixed order (live, movies, series, then menu) at indexes 0 to
                // 3, and firstRow, secondRow and thirdRow correspond to the first three.
                groups.add(liveRow(db));
                groups.add(vodRow(db));
                groups.add(seriesRow(db));
                groups.add(new HomeContentGroup("Menu", db.getShownMenus()));
                break;
            case LIVE_TV:
                // One row per category, in the order the database returns them and titled with the
                // category name. Live channels are wrapped like the home live row, so both hold
                // the same card type.
                for (String category : db.getCategories(uid, "live")) {
                    groups.add(new HomeContentGroup(category, withEpg(db.getLiveChannels(uid, category))));
                }
                break;
            case MOVIES:
                for (String category : db.getCategories(uid, "movie")) {
                    groups.add(new HomeContentGroup(category, db.getVods(uid, category)));
                }
                break;
            case SHOWS:
                for (String category : db.getCategories(uid, "series")) {
                    groups.add(new HomeContentGroup(category, db.getSeries(uid, category)));
                }
                break;
            default:
                break;
        }
        return groups;
    }

    /** The profile's default category of the media type, else the saved preference, else its first. */
    private String category(AppDatabase db, String mediaType, String profileDefault, String savedDefault) {
        List<String> categories = db.getCategories(connection.getUid(), mediaType);
        // Each candidate must still exist in the profile's categories. With profile default Sports
        // missing and saved default News present, this returns News. With neither present and
        // categories [Kids, News], it returns Kids. With no categories it returns null, and the
        // row then stays empty.
        if (!TextUtils.isEmpty(profileDefault) && categories.contains(profileDefault)) return profileDefault;
        if (!TextUtils.isEmpty(savedDefault) && categories.contains(savedDefault)) return savedDefault;
        return categories.isEmpty() ? null : categories.get(0);
    }

    private static PrefManager prefs() {
        // Looked up through the application singleton on each call rather than held in a field.
        return MyApplication.getInstance().getPrefManager();
    }

    /** Live cards carry the channel with its guide, which the preview loads when one is selected. */
    private static List<LiveChannelWithEpgModel> withEpg(List<LiveChannelModel> channels) {
        List<LiveChannelWithEpgModel> list = new ArrayList<>();
        for (LiveChannelModel channel : channels) {
            LiveChannelWithEpgModel item = new LiveChannelWithEpgModel();
            // Only the channel is set here; no guide data is read in this loop.
            item.setLiveTVModel(channel);
            list.add(item);
        }
        return list;
    }

    private HomeContentGroup liveRow(AppDatabase db) {
        String category = category(db, "live", connection.getDefaultLiveCategoryL19(), prefs().getDefaultLiveCategory());
        List<Object> items = new ArrayList<>();
        // With no category, the row keeps its title prefix but has no items and no add card.
        if (category != null) {
            items.addAll(withEpg(db.getLiveChannels(connection.getUid(), category)));
            LiveChannelModel add = new LiveChannelModel();
            add.setName(ADD_CARD);
            // The add card goes through withEpg too, so the live row holds one type only. For
            // example, a category of 3 channels gives 4 cards, the last named +.
            items.addAll(withEpg(Collections.singletonList(add)));
        }
        return new HomeContentGroup("Live TV · " + (category == null ? "" : category), items);
    }

    private HomeContentGroup vodRow(AppDatabase db) {
        String category = category(db, "movie", connection.getDefaultVodCategoryL19(), prefs().getDefaultVodCategory());
        List<Object> items = new ArrayList<>();
        if (category != null) {
            items.addAll(db.getVods(connection.getUid(), category));
            VodModel add = new VodModel();
            add.setName(ADD_CARD);
            // As in the live row, the add card is appended after the category's items, but as a
            // bare VodModel, since movie rows hold VodModel items directly.
            items.add(add);
        }
        return new HomeContentGroup("Movies · " + (category == null ? "" : category), items);
    }

    private HomeContentGroup seriesRow(AppDatabase db) {
        String category = category(db, "series", connection.getDefaultSeriesCategoryL19(), prefs().getDefaultSeriesCategory());
        List<Object> items = new ArrayList<>();
        if (category != null) {
            items.addAll(db.getSeries(connection.getUid(), category));
            SeriesModel add = new SeriesModel();
            add.setName(ADD_CARD);
            items.add(add);
        }
        return new HomeContentGroup("Series · " + (category == null ? "" : category), items);
    }
}
