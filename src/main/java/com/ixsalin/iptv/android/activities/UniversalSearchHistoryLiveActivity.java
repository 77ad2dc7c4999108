/*
 * Shows a connection's search results, favourites or watch history, split into ViewPager tabs by
 * content kind. onCreate binds the views and reads the connection and media type from the intent.
 * initScreen then sets up the header for that type: search mode waits for typed queries, while the
 * other modes start a SearchTask at once. SearchTask asks AppDatabase for matching items and sorts
 * them into the activity's per-kind list fields. It then calls applyTabs and inflateTabViews to
 * build a fresh pager adapter and tab labels, and selectedPage is shared between the page listener
 * and onKeyDown.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.microsoft.appcenter.analytics.Analytics;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;
import com.ixsalin.iptv.android.models.BaseModel;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.LiveChannel247WithEpgModel;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.ixsalin.iptv.android.views.PageHeaderView;
import com.ixsalin.iptv.android.views.SearchEditTextView;
import com.watch.it.purple.R;

import lib.net.request.BackgroundTask;
import io.nn.lpop.BaseActivity;
import io.nn.lpop.AnalyticsHelper;
import io.nn.lpop.PluginConstants;
import io.nn.lpop.SearchPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UniversalSearchHistoryLiveActivity extends BaseActivity {
    public static final String TAG = "UniversalSearchHistoryLiveActivity";
    public UniversalSearchHistoryLiveActivity self;
    public PageHeaderView headerView;
    public ProgressBar progressBar;
    /**
     * mediaType selects the mode and is compared against "universal_search", "universal_favourite"
     * and "universal_history"; lastType ends up holding the key of the last non-empty kind that
     * applyTabs found, or empty when there is none.
     */
    public String mediaType, searchQuery = "", lastType = "";
    public ConnectionInfoModel connectionInfo;
    /**
     * applyTabs fills tabKeys and tabTitles in the same order, so index i of each describes the
     * same tab; only tabKeys starts non-null.
     */
    public ArrayList<String> tabTitles, tabKeys = new ArrayList<>();
    /**
     * SearchTask replaces the live, 24/7, movie and series lists with new ones on each query that
     * returns results, while unknownList stays empty because nothing in this class adds to it.
     */
    public ArrayList<BaseModel> liveChannels = new ArrayList<>();
    public ArrayList<BaseModel> liveChannels247 = new ArrayList<>();
    public ArrayList<VodModel> vodList;
    public ArrayList<SeriesModel> seriesList;
    public ArrayList<BaseModel> unknownList = new ArrayList<>();
    public TextView noDataText;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public LinearLayout dataLayout;
    /**
     * Index of the page the user last selected; applyTabs resets it to 0 whenever it attaches a
     * new adapter, so it stays within the new page count.
     */
    public int selectedPage = 0;
    public SearchPagerAdapter pagerAdapter;

    @Override
    public void onBackPressed() {
        // When a result item holds focus, back moves focus to the search field and keeps the
        // screen open instead of leaving.
        if (self.getCurrentFocus() != null) {
            if (self.getCurrentFocus().getId() == R.id.frame_vod || self.getCurrentFocus().getId() == R.id.ll_live_channel_item) {
                this.headerView.header_search.requestFocus();
                return;
            } else if (self.getCurrentFocus().getId() == R.id.header_search) {
                super.onBackPressed();
            }
        }
        // Every path that reaches this line clears the application-wide data object before the
        // screen closes.
        MyApplication.getInstance().setDataobject(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bindViews, and self and the bound views must be set
        // before loadIntentData, because initScreen reads headerView, tabLayout, viewPager and
        // self.getString.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal_search_history_live);
        self = this;
        AnalyticsHelper.getInstance().logScreenView("ACTIVITY ", "Search");
        UtilMethods.setupWindow(this);
        bindViews();
        loadIntentData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the page the user last selected gets first refusal on key presses; if its fragment
        // consumes the key, the activity's default handling is skipped. getItem on the adapter is
        // asked for the current page, so selectedPage must stay within the adapter's count, which
        // onPageSelected keeps in step and applyTabs resets when a new adapter is attached.
        if (this.pagerAdapter != null && this.pagerAdapter.getCount() > 0 && (this.pagerAdapter.getItem(this.selectedPage) instanceof UniversalSearchHistoryLiveFragment) && ((UniversalSearchHistoryLiveFragment) this.pagerAdapter.getItem(this.selectedPage)).handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void loadIntentData() {
        this.connectionInfo = getIntent().getParcelableExtra("connectionInfoModel");
        String stringExtra = getIntent().getStringExtra("media_type");
        this.mediaType = stringExtra;
        // If either extra is missing, initScreen never runs, so the header keeps its layout
        // defaults and no SearchTask is started.
        if (this.connectionInfo != null && stringExtra != null) {
            initScreen();
        }
    }

    public final void applyTabs(ViewPager viewPager, ArrayList<BaseModel> liveChannelList, ArrayList<VodModel> vodModels, ArrayList<SeriesModel> seriesModels, ArrayList<BaseModel> otherList, ArrayList<BaseModel> liveChannelList247) {
        // The old title list is emptied and a new one is created, while tabKeys is cleared and
        // refilled in place rather than replaced.
        ArrayList<String> oldTitles = this.tabTitles;
        if (oldTitles != null) {
            oldTitles.clear();
        }
        this.lastType = "";
        this.tabTitles = new ArrayList<>();
        ArrayList<String> oldKeys = this.tabKeys;
        if (oldKeys != null && !oldKeys.isEmpty()) {
            this.tabKeys.clear();
        }
        if (this.tabKeys == null) {
            this.tabKeys = new ArrayList<>();
        }
        // Keys are added in a fixed order (live, 24_7, movie, series), each only for a non-empty
        // list, so lastType ends as the last of these present. Example: history mode with no live
        // or 24/7 items, 3 movies and 2 series gives keys [movie, series, Clear], the Movie and
        // Series titles plus "Clear", and lastType "series".
        if (liveChannelList != null && liveChannelList.size() > 0) {
            this.lastType = "live";
            this.tabKeys.add("live");
        }
        if (liveChannelList247 != null && liveChannelList247.size() > 0) {
            this.lastType = "24_7";
            this.tabKeys.add("24_7");
        }
        if (vodModels != null && vodModels.size() > 0) {
            this.lastType = "movie";
            this.tabKeys.add("movie");
        }
        if (seriesModels != null && seriesModels.size() > 0) {
            this.lastType = "series";
            this.tabKeys.add("series");
        }
        // Titles are derived from the keys in the same order, which keeps titles and keys aligned
        // by index.
        if (this.tabKeys.contains("live")) {
            this.tabTitles.add(this.self.getString(R.string.str_dashboard_live_tv));
        }
        if (this.tabKeys.contains("24_7")) {
            this.tabTitles.add(this.self.getString(R.string.str_dashboard_247_channel));
        }
        if (this.tabKeys.contains("movie")) {
            this.tabTitles.add(this.self.getString(R.string.str_dashboard_movie));
        }
        if (this.tabKeys.contains("series")) {
            this.tabTitles.add(this.self.getString(R.string.str_dashboard_series));
        }
        // Favourites and history always get an extra Clear tab, so in those modes the title list
        // is never empty and the no-data text only shows in search mode.
        if (!this.mediaType.equals("universal_search")) {
            this.tabTitles.add("Clear");
            this.tabKeys.add("Clear");
        }
        // View state saving is switched off for the pager, so the framework does not save or
        // restore its current page across recreation.
        viewPager.setSaveEnabled(false);
        // Reset to match the freshly attached adapter, so onKeyDown does not ask for a page index
        // from the previous tab set.
        this.selectedPage = 0;
        if (this.tabTitles.size() > 0) {
            this.tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            this.noDataText.setVisibility(View.GONE);
            // Both branches build a new SearchPagerAdapter from the current keys, titles and mode;
            // the page count passed is the title count, which equals the key count.
            if (this.pagerAdapter == null) {
                SearchPagerAdapter adapter = new SearchPagerAdapter(getSupportFragmentManager(), this.tabTitles.size(), this.tabKeys, this, this.tabTitles, this.mediaType);
                this.pagerAdapter = adapter;
                viewPager.setAdapter(adapter);
            } else {
                SearchPagerAdapter newAdapter = new SearchPagerAdapter(getSupportFragmentManager(), this.tabTitles.size(), this.tabKeys, this, this.tabTitles, this.mediaType);
                this.pagerAdapter = newAdapter;
                viewPager.setAdapter(newAdapter);
            }
        } else {
            this.tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            this.noDataText.setVisibility(View.VISIBLE);
        }
    }

    public void initScreen() {
        PluginConstants.CURRENT_INDEX = -1;
        String string;
        // Search mode hides the tabs and pager until the first query finishes, and it focuses the
        // search field so typing can start at once.
        if (this.mediaType.equals("universal_search")) {
            Analytics.trackEvent("Universal Search");
            this.headerView.searchContainer.setVisibility(View.VISIBLE);
            this.headerView.titleContainer.setVisibility(View.GONE);
            this.headerView.header_search.requestFocus();
            this.tabLayout.setVisibility(View.GONE);
            this.viewPager.setVisibility(View.GONE);
            string = this.self.getString(R.string.str_search);
            this.headerView.btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logClick("Back", UniversalSearchHistoryLiveActivity.this);
                    UniversalSearchHistoryLiveActivity.this.finish();
                }
            });
            this.headerView.header_search.setSearchListener(new SearchEditTextView.SearchListener() {
                @Override
                public void onSearch(final CharSequence charSequence) {
                    // Each onSearch call posts its own one-second delayed run on a new Handler.
                    // Earlier runs are not cancelled, so each one that fires searches with the
                    // text it captured.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UniversalSearchHistoryLiveActivity.this.searchQuery = charSequence.toString();
                            // An emptied query restarts the screen in its initial search state
                            if (charSequence.toString().equals("")) {
                                // The relaunch carries the same connection and forces
                                // universal_search mode, and finish removes the current instance
                                // so only the fresh, empty screen remains.
                                Intent intent = new Intent(UniversalSearchHistoryLiveActivity.this.self, UniversalSearchHistoryLiveActivity.class);
                                intent.putExtra("connectionInfoModel", UniversalSearchHistoryLiveActivity.this.connectionInfo);
                                intent.putExtra("media_type", "universal_search");
                                UniversalSearchHistoryLiveActivity.this.startActivity(intent);
                                UniversalSearchHistoryLiveActivity.this.finish();
                                return;
                            }
                            UniversalSearchHistoryLiveActivity.this.startSearch(charSequence.toString());
                        }
                    }, 1000L);
                }
            });
        } else {
            Analytics.trackEvent("Universal Favourite");
            if (this.mediaType.equals("universal_favourite")) {
                string = this.self.getString(R.string.str_favourites);
            } else {
                // Any other media type gets an empty title; its SearchTask then matches no case in
                // doInBackground, leaves results null and hides the tabs.
                string = this.mediaType.equals("universal_history") ? this.self.getString(R.string.str_dashboard_recents) : "";
            }
            this.headerView.searchContainer.setVisibility(View.GONE);
            this.headerView.titleContainer.setVisibility(View.VISIBLE);
            this.headerView.addButton.setVisibility(View.GONE);
            this.headerView.sortButton.setVisibility(View.GONE);
            this.headerView.filterButton.setVisibility(View.GONE);
            this.headerView.rightButton.setVisibility(View.GONE);
            this.headerView.menuButton.setVisibility(View.GONE);
            // Non-search modes load right away with an empty query, which the favourite and
            // history queries never read.
            new SearchTask("").execute(new Void[0]);
        }
        this.headerView.txtTitle.setText(string);
    }

    public final void bindViews() {
        this.headerView = findViewById(R.id.header_view);
        this.tabLayout = findViewById(R.id.tabLayout);
        this.viewPager = findViewById(R.id.viewPager);
        this.progressBar = findViewById(R.id.progressBar);
        this.noDataText = findViewById(R.id.text_no_data_found);
        this.dataLayout = findViewById(R.id.ll_data);
        // Keeps selectedPage equal to the page the pager shows; onKeyDown uses it to pick the
        // fragment that sees key presses first.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                UniversalSearchHistoryLiveActivity.this.selectedPage = position;
            }
        });
    }

    public final void inflateTabViews() {
        // setupWithViewPager creates one tab per adapter page. The loop assumes the adapter has
        // tabTitles.size() pages, which holds because applyTabs passes that same size; otherwise
        // getTabAt would return null.
        if (this.tabTitles != null && this.tabLayout != null) {
            this.tabLayout.setupWithViewPager(this.viewPager);
            for (int i = 0; i < this.tabTitles.size(); i++) {
                View tabView = LayoutInflater.from(this.self).inflate(R.layout.layout_search_tab, null);
                ((TextView) tabView.findViewById(R.id.tab_text)).setText(this.tabTitles.get(i));
                this.tabLayout.getTabAt(i).setCustomView(tabView);
            }
        }
    }

    /**
     * Each call creates a new SearchTask, so results starts null for every search, while the
     * per-kind lists it fills are activity fields shared by all tasks.
     */
    public void startSearch(String query) {
        new SearchTask(query).execute(new Void[0]);
    }

    /**
     * Runs one database query for the current mode. The results field stays null when no query
     * runs, and onPostExecute uses that null to hide the tabs instead of building them.
     */
    public class SearchTask extends BackgroundTask<Void, Void> {
        public String query;
        public List<BaseModel> results;

        public SearchTask(String search_query) {
            this.query = search_query;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The no-data text hides for the whole query. If results stay null it is not shown
            // again, leaving only the header and an empty area.
            progressBar.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressBar.setVisibility(View.GONE);
            if (this.results == null) {
                tabLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                if (tabTitles != null) {
                    tabTitles.clear();
                }
                // applyTabs must run before inflateTabViews so the pager already holds the new
                // adapter when the tab layout is linked to it.
                applyTabs(viewPager, liveChannels, vodList, seriesList, unknownList, liveChannels247);
                inflateTabViews();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            List<BaseModel> list = this.results;
            if (list != null && !list.isEmpty()) {
                this.results.clear();
            }
            String type = mediaType;
            // A search with an empty query leaves results null, so onPostExecute hides the tabs
            // rather than building an empty tab set.
            switch (type) {
                case "universal_favourite":
                    this.results = AppDatabase.getInstance(self).getFavourites(connectionInfo.getUid());
                    break;
                case "universal_search":
                    if (!TextUtils.isEmpty(this.query)) {
                        this.results = AppDatabase.getInstance(self).search(connectionInfo.getUid(), this.query);
                    }
                    break;
                case "universal_history":
                    this.results = AppDatabase.getInstance(self).getHistory(connectionInfo.getUid());
                    break;
                default:
                    break;
            }
            // The per-kind lists are replaced only when a query ran; with null results the old
            // lists stay, but onPostExecute does not read them.
            if (this.results != null) {
                liveChannels = new ArrayList<>();
                vodList = new ArrayList<>();
                seriesList = new ArrayList<>();
                liveChannels247 = new ArrayList<>();
                // Example: results [LiveChannelModel, VodModel, VodModel, SeriesModel] give one
                // live channel, two movies, one series and no 24/7 items, so the tabs become live,
                // movie and series. Items of any other type are dropped.
                for (int i = 0; i < this.results.size(); i++) {
                    BaseModel baseModel = this.results.get(i);
                    // LiveChannelWithEpgModel is tested before LiveChannelModel, and both land in
                    // the live list.
                    if (baseModel instanceof LiveChannelWithEpgModel) {
                        liveChannels.add((LiveChannelWithEpgModel) baseModel);
                    } else {
                        if (baseModel instanceof LiveChannelModel) {
                            liveChannels.add((LiveChannelModel) baseModel);
                        } else if (baseModel instanceof LiveChannel247WithEpgModel) {
                            liveChannels247.add((LiveChannel247WithEpgModel) baseModel);
                        } else {
                            if (baseModel instanceof VodModel) {
                                vodList.add((VodModel) baseModel);
                            } else if (baseModel instanceof SeriesModel) {
                                seriesList.add((SeriesModel) baseModel);
                            }
                        }
                    }
                }
            }
            return null;
        }
    }
}
