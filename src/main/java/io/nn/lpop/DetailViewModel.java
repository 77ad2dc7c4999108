package io.nn.lpop;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ixsalin.iptv.android.models.HomeContentGroup;

import java.util.List;

/**
 * The detail screen's state shared with its episode rows (NetflixEpisodeRow): the season picked,
 * which is the episode row selected, and the rows of episodes, one per season.
 */
public class DetailViewModel extends BrowserViewModel {
    private final MutableLiveData<Boolean> pending = new MutableLiveData<>(false);
    /**
     * -1 means no season is picked yet.
     */
    private final MutableLiveData<Integer> seasonIndex = new MutableLiveData<>(-1);
    private String groupType = "";

    public DetailViewModel() {
        // The base gets null for both arguments, so the groups arrive only through
        // setContentGroups.
        super(null, null);
    }

    public MutableLiveData<Boolean> getPendingLiveData() {
        return pending;
    }

    public MutableLiveData<Integer> getSeasonIndex() {
        return seasonIndex;
    }

    /** The episode row of the season picked. */
    public LiveData<Integer> getRowPosition() {
        // The same LiveData as getSeasonIndex: season n's episodes are row n.
        return seasonIndex;
    }

    public void setSelectedSeason(int position) {
        // setValue must be called on the main thread; use postValue from another thread.
        seasonIndex.setValue(position);
    }

    public void setContentGroups(List<HomeContentGroup> groups, String type) {
        groupType = type;
        contentGroups.setValue(groups);
    }
}
