package io.nn.lpop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.AppTestSupport;
import com.ixsalin.iptv.android.activities.SettingsFragmentActivity;
import com.ixsalin.iptv.android.models.EPGModelDescription;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelWithEpgModel;
import com.watch.it.purple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The catch-up list shows each channel with what is on now; a tap reports the row. */
@RunWith(RobolectricTestRunner.class)
public class CatchupChannelAdapterTest extends AppTestSupport {

    @Test
    public void rowsShowTheProgrammeOnNowAndATapReportsTheRow() {
        Activity host = Robolectric.buildActivity(SettingsFragmentActivity.class).setup().get();
        long now = System.currentTimeMillis();
        ArrayList<EPGModelDescription> guide = new ArrayList<>();
        for (String[] p : new String[][]{{"Night News", "-120", "-30"}, {"Morning Bulletin", "-30", "30"}}) {
            EPGModelDescription e = new EPGModelDescription();
            e.setProgramme_title(p[0]);
            e.setStart_time(now + Long.parseLong(p[1]) * 60000);
            e.setEnd_time(now + Long.parseLong(p[2]) * 60000);
            guide.add(e);
        }
        LiveChannelModel channel = new LiveChannelModel();
        channel.setName("World News");
        channel.setNum(1);
        LiveChannelWithEpgModel row = new LiveChannelWithEpgModel();
        row.setLiveTVModel(channel);
        row.setEpgDes_list(guide);
        List<Integer> tapped = new ArrayList<>();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new CatchupChannelAdapter(host, List.of(row), (holder, position) -> tapped.add(position)));
        host.setContentView(list);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        View item = list.getChildAt(0);
        TextView show = item.findViewById(R.id.text_show_name);
        waitFor(() -> "Morning Bulletin".equals(show.getText().toString()));
        assertEquals("World News", ((TextView) item.findViewById(R.id.text_channel_name)).getText().toString());
        item.performClick();
        assertEquals(List.of(0), tapped);
    }
}
