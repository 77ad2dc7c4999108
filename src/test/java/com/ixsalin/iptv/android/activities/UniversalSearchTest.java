package com.ixsalin.iptv.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Universal search, favourites and history over a profile's loaded content. */
@RunWith(RobolectricTestRunner.class)
public class UniversalSearchTest extends AppTestSupport {

    /** Loads the stub panel's content for a profile the way the app does (FetchDataActivity). */
    ConnectionInfoModel loadProfile() {
        ConnectionInfoModel c = FetchDataTest.seed("portal", stub.baseUrl(), null);
        nextStarted(FetchDataTest.openProfile());
        return c;
    }

    static UniversalSearchHistoryLiveActivity open(ConnectionInfoModel c, String mediaType) {
        Intent intent = new Intent(MyApplication.getContext(), UniversalSearchHistoryLiveActivity.class);
        intent.putExtra("connectionInfoModel", c);
        intent.putExtra("media_type", mediaType);
        return Robolectric.buildActivity(UniversalSearchHistoryLiveActivity.class, intent).setup().get();
    }

    static List<String> tabs(UniversalSearchHistoryLiveActivity a) {
        TabLayout tabLayout = a.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        if (tabLayout.getVisibility() != View.VISIBLE) return titles;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString());
        }
        return titles;
    }

    static void type(UniversalSearchHistoryLiveActivity a, String text) {
        a.headerView.header_search.setText(text);
    }

    @Test
    public void searchFindsAMovieAndAChannel() {
        ConnectionInfoModel c = loadProfile();
        UniversalSearchHistoryLiveActivity a = open(c, "universal_search");
        assertEquals(View.VISIBLE, a.headerView.searchContainer.getVisibility());
        type(a, "on");
        waitFor(() -> a.pagerAdapter != null);
        assertEquals(List.of("Live TV", "Movies"), tabs(a));
        assertEquals("Sport One", a.liveChannels.size() > 0 ? UniversalSearchHistoryLiveFragmentNames.first(a, 0) : "");
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        waitFor(() -> UniversalSearchHistoryLiveFragmentNames.names(a, 1).size() == 2);
        assertEquals(List.of("The Long Chase", "Iron Harbour"), UniversalSearchHistoryLiveFragmentNames.names(a, 1));
    }

    @Test
    public void searchWithNoResultsShowsNothingFound() {
        ConnectionInfoModel c = loadProfile();
        UniversalSearchHistoryLiveActivity a = open(c, "universal_search");
        type(a, "zzzz");
        waitFor(() -> a.findViewById(R.id.text_no_data_found).getVisibility() == View.VISIBLE);
        assertTrue(tabs(a).isEmpty());
    }

    @Test
    public void favouritesAreListedByTabAndClearEmptiesThem() {
        ConnectionInfoModel c = loadProfile();
        AppDatabase db = AppDatabase.getInstance(MyApplication.getContext());
        db.setFavouriteMovie(c.getUid(), "202", true);
        db.setFavouriteSeries(c.getUid(), "301", true);
        UniversalSearchHistoryLiveActivity a = open(c, "universal_favourite");
        waitFor(() -> a.pagerAdapter != null);
        assertEquals("Favourites", a.headerView.txtTitle.getText().toString());
        assertEquals(List.of("Movies", "Series", "Clear"), tabs(a));
        assertEquals(List.of("Iron Harbour"), UniversalSearchHistoryLiveFragmentNames.names(a, 0));
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        waitFor(() -> a.pagerAdapter.getItem(2).getView() != null);
        a.pagerAdapter.getItem(2).getView().findViewById(R.id.btn_clear).performClick();
        waitFor(() -> a.findViewById(R.id.text_no_data_found).getVisibility() == View.GONE && tabs(a).equals(List.of("Clear")));
        assertTrue(db.getFavourites(c.getUid()).isEmpty());
    }

    /** Reads the names a tab's list shows. */
    static class UniversalSearchHistoryLiveFragmentNames {
        static List<String> names(UniversalSearchHistoryLiveActivity a, int page) {
            UniversalSearchHistoryLiveFragment f = (UniversalSearchHistoryLiveFragment) a.pagerAdapter.getItem(page);
            List<String> names = new ArrayList<>();
            if (f.getView() == null) return names;
            RecyclerView list = f.getView().findViewById(R.id.recycler_items);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i)).getText().toString());
            return names;
        }

        static String first(UniversalSearchHistoryLiveActivity a, int page) {
            waitFor(() -> !names(a, page).isEmpty());
            return names(a, page).get(0);
        }
    }
}
