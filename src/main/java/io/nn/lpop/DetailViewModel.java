package io.nn.lpop;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixsalin.iptv.android.models.HomeContentGroup;

import java.util.List;

/**
 * The detail screen's state shared with its episode rows: the season picked and the rows of
 * episodes, one per season.
 */
public class DetailViewModel extends ViewModel {
    private final MutableLiveData<Boolean> pending = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> seasonIndex = new MutableLiveData<>(-1);
    private final MutableLiveData<List<HomeContentGroup>> contentGroups = new MutableLiveData<>();
    private String groupType = "";

    public MutableLiveData<Boolean> getPendingLiveData() {
        return pending;
    }

    public MutableLiveData<Integer> getSeasonIndex() {
        return seasonIndex;
    }

    public void setSelectedSeason(int position) {
        seasonIndex.setValue(position);
    }

    public MutableLiveData<List<HomeContentGroup>> getContentGroups() {
        return contentGroups;
    }

    public void setContentGroups(List<HomeContentGroup> groups, String type) {
        groupType = type;
        contentGroups.setValue(groups);
    }
}
