/*
 * Serves one search-result fragment per tab, built from the key at that index and the shared media
 * type. Fragments are held in an array sized by count and made the first time a position is asked
 * for. keys and titles are copied in the constructor, so later changes to the caller's lists don't
 * reach the pager.
 */
package io.nn.lpop;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixsalin.iptv.android.activities.UniversalSearchHistoryLiveActivity;
import com.ixsalin.iptv.android.fragments.UniversalSearchHistoryLiveFragment;

import java.util.ArrayList;

/**
 * The tabs of the universal search / favourites / history screen: one page per result group
 * (live, 24_7, movie, series, Clear). Each page is made once, so getItem returns the page shown.
 */
public class SearchPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixes both the tab count and the cache size. keys and titles need at least count entries, or
     * getItem and getPageTitle throw IndexOutOfBoundsException.
     */
    private final int count;
    private final ArrayList<String> keys;
    private final ArrayList<String> titles;
    private final String mediaType;
    private final Fragment[] pages;

    public SearchPagerAdapter(FragmentManager fm, int count, ArrayList<String> keys,
                              UniversalSearchHistoryLiveActivity activity, ArrayList<String> titles, String mediaType) {
        // Only the visible page reaches RESUMED. Neighbouring pages the pager keeps alive stay at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
        this.keys = new ArrayList<>(keys);
        this.titles = new ArrayList<>(titles);
        this.mediaType = mediaType;
        this.pages = new Fragment[count];
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (pages[position] == null) {
            pages[position] = UniversalSearchHistoryLiveFragment.newInstance(keys.get(position), mediaType);
        }
        return pages[position];
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
