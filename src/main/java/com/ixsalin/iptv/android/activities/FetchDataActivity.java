/*
 * Fetches a profile's content and stores it all in one database write before opening the
 * dashboard. For an Xtream panel, six player_api.php requests run one after another and their raw
 * answers are kept. They are parsed together, and then one short-EPG request is made per channel
 * that has a guide id. For a playlist profile, the M3U file is split into live, movie and series
 * entries and grouped into numbered categories, and an XMLTV guide is read when the profile names
 * one. Categories, channels, movies, series and programmes build up in the instance lists until
 * save writes them under the profile's uid.
 */
package com.ixsalin.iptv.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.EPGModelDescription;
import com.ixsalin.iptv.android.models.LiveChannelModel;
import com.ixsalin.iptv.android.models.LiveChannelModel247;
import com.ixsalin.iptv.android.models.SeriesModel;
import com.ixsalin.iptv.android.models.VodModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.watch.it.purple.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.nn.lpop.BaseActivity;
import lib.net.callback.HttpCallback;
import lib.net.request.BackgroundTask;
import lib.net.request.HttpRequest;

/**
 * Loads the content of the profile passed as the "connectionInfoModel" extra into the database:
 * an Xtream panel's categories, live streams (with their short EPG), movies and series through
 * player_api.php, or an M3U playlist (type "playlist") and its XMLTV guide. Then opens the
 * dashboard; a source that fails shows its error.
 */
public class FetchDataActivity extends BaseActivity {
    /**
     * Request code passed to every HttpRequest this screen makes.
     */
    private static final int GET = 11011;
    /**
     * Matches each key="value" pair of an #EXTINF line: in tvg-id="news1" group-title="News",
     * group 1 is tvg-id and group 2 is news1. Keys are word characters and hyphens, and values
     * stop at the next quote.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public ConnectionInfoModel connectionInfoModel;
    private TextView statusText;
    private TextView errorText;
    private ProgressBar progressBar;
    /**
     * Raw panel answers keyed by action name; loadPanel fills all six before parsePanel reads any
     * of them.
     */
    private final Map<String, String> responses = new HashMap<>();
    /**
     * Each entry is {media type, category id, category name}, with media type live, movie, series
     * or 24_7.
     */
    private final List<String[]> categories = new ArrayList<>();
    private final List<LiveChannelModel> channels = new ArrayList<>();
    private final List<VodModel> vods = new ArrayList<>();
    private final List<SeriesModel> series = new ArrayList<>();
    private final List<EPGModelDescription> epg = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_data);
        connectionInfoModel = getIntent().getParcelableExtra("connectionInfoModel");
        statusText = findViewById(R.id.text_fetch_status);
        errorText = findViewById(R.id.text_fetch_error);
        progressBar = findViewById(R.id.progress_fetch);
        ((TextView) findViewById(R.id.text_fetch_profile)).setText(
                connectionInfoModel == null ? "" : connectionInfoModel.getFriendly_name());
        // Without a profile nothing is requested and the error stays on screen.
        if (connectionInfoModel == null) {
            showError(getString(R.string.fetch_no_profile));
        } else if ("playlist".equalsIgnoreCase(connectionInfoModel.getType())) {
            loadPlaylist();
        } else {
            // The six actions load in this order. Parsing waits for the last one, so categories
            // are always known before the streams that refer to them.
            loadPanel(new String[]{"get_live_categories", "get_vod_categories", "get_series_categories",
                    "get_live_streams", "get_vod_streams", "get_series"}, 0);
        }
    }

    /** True for a profile signed in with an activation code (it carries the code server's data). */
    public static boolean isCodeMode(ConnectionInfoModel connection) {
        return connection != null && !TextUtils.isEmpty(connection.getCodelogindata());
    }

    /** The panel's movie (get_vod_info) or series (get_series_info) info URL of the profile. */
    public static String getInfoUrl(boolean movie, ConnectionInfoModel connection) {
        return apiUrl(connection, movie ? "get_vod_info" : "get_series_info");
    }

    private static String apiUrl(ConnectionInfoModel connection, String action) {
        // username, password and action become query parameters of the profile's normalized domain
        // plus /player_api.php.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", connection.getUsername());
        params.put("password", connection.getPassword());
        params.put("action", action);
        return UtilMethods.buildUrlWithParams(UtilMethods.normalizeUrl(connection.getDomain_url()) + "/player_api.php", params);
    }

    private void get(String url, String status, HttpCallback next) {
        statusText.setText(status);
        // Only success reaches the caller's callback. A failure shows the error and does not call
        // next, so a chain built on get stops at the first failed request.
        new HttpRequest(this, GET, url, null, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                next.onResponse(response);
            }

            @Override
            public void onError(String message, int errorCode) {
                showError(getString(R.string.fetch_error, message));
            }
        }).execute();
    }

    private void loadPanel(String[] actions, int index) {
        // Past the last action, every answer has been stored, and parsing runs once over all of
        // them.
        if (index == actions.length) {
            try {
                parsePanel();
            } catch (RuntimeException e) {
                showError(getString(R.string.fetch_error, getString(R.string.fetch_bad_answer)));
                return;
            }
            loadShortEpg(0);
            return;
        }
        String action = actions[index];
        get(apiUrl(connectionInfoModel, action), getString(R.string.fetch_loading, action.substring(4).replace('_', ' ')),
                new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        responses.put(action, response);
                        // Each success starts the next request, so the requests never overlap.
                        loadPanel(actions, index + 1);
                    }
                });
    }

    private static JsonArray array(String json) {
        JsonElement element = JsonParser.parseString(json);
        // An answer that is not a JSON array, such as an error object, counts as an empty list.
        return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing key or a JSON null reads as an empty string.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private Map<String, String> categoryNames(String action, String mediaType) {
        Map<String, String> names = new HashMap<>();
        for (JsonElement element : array(responses.get(action))) {
            JsonObject category = element.getAsJsonObject();
            // The id-to-name map lets the stream loops below fill in category names. An id a
            // stream names but no category lists gives a null name.
            names.put(text(category, "category_id"), text(category, "category_name"));
            categories.add(new String[]{mediaType, text(category, "category_id"), text(category, "category_name")});
        }
        return names;
    }

    private void parsePanel() {
        Map<String, String> live = categoryNames("get_live_categories", "live");
        Map<String, String> movie = categoryNames("get_vod_categories", "movie");
        Map<String, String> show = categoryNames("get_series_categories", "series");
        for (JsonElement element : array(responses.get("get_live_streams"))) {
            JsonObject s = element.getAsJsonObject();
            // The panel's created channels ("created_live") are its 24/7 channels, in 24/7 categories.
            LiveChannelModel c = "created_live".equals(text(s, "stream_type")) ? new LiveChannelModel247() : new LiveChannelModel();
            // Without a num field, the channel's 1-based position in the list is used, for example
            // 1 for the first channel.
            c.setNum(s.has("num") ? s.get("num").getAsInt() : channels.size() + 1);
            c.setName(text(s, "name"));
            c.setStream_id(text(s, "stream_id"));
            c.setStream_icon(text(s, "stream_icon"));
            c.setEpg_channel_id(text(s, "epg_channel_id"));
            c.setCategory_id(text(s, "category_id"));
            c.setCategory_name(live.get(c.getCategory_id()));
            c.setTv_archive("1".equals(text(s, "tv_archive")));
            // Each live category with this channel's id is retagged 24_7, so the category screen
            // lists it with the 24/7 categories instead of the live ones.
            if (c instanceof LiveChannelModel247) for (String[] category : categories) if ("live".equals(category[0]) && category[1].equals(c.getCategory_id())) category[0] = "24_7";
            channels.add(c);
        }
        for (JsonElement element : array(responses.get("get_vod_streams"))) {
            JsonObject s = element.getAsJsonObject();
            VodModel m = new VodModel();
            m.setName(text(s, "name"));
            m.setStream_id(text(s, "stream_id"));
            m.setStream_icon(text(s, "stream_icon"));
            m.setCategory_id(text(s, "category_id"));
            m.setCategory_name(movie.get(m.getCategory_id()));
            m.setContainer_extension(text(s, "container_extension"));
            m.setRating(text(s, "rating"));
            m.setParental_control("1".equals(text(s, "is_adult")));
            // The fallback numbering for movies and series works as it does for channels, based on
            // each list's own size.
            m.setNum(s.has("num") ? s.get("num").getAsLong() : vods.size() + 1);
            m.setAdded(text(s, "added"));
            vods.add(m);
        }
        for (JsonElement element : array(responses.get("get_series"))) {
            JsonObject s = element.getAsJsonObject();
            SeriesModel m = new SeriesModel();
            m.setName(text(s, "name"));
            m.setSeries_id(text(s, "series_id"));
            m.setCover(text(s, "cover"));
            m.setPlot(text(s, "plot"));
            m.setGenre(text(s, "genre"));
            m.setCategory_id(text(s, "category_id"));
            m.setCategory_name(show.get(m.getCategory_id()));
            m.setParental_control("1".equals(text(s, "is_adult")));
            m.setNum(s.has("num") ? s.get("num").getAsLong() : series.size() + 1);
            m.setLast_modified(text(s, "last_modified"));
            series.add(m);
        }
    }

    /** The short EPG of each channel that names a guide id, one request after the other. */
    private void loadShortEpg(int index) {
        while (index < channels.size() && TextUtils.isEmpty(channels.get(index).getEpg_channel_id())) index++;
        // Once every channel has been visited or skipped, the content is saved.
        if (index == channels.size()) {
            save();
            return;
        }
        LiveChannelModel channel = channels.get(index);
        int next = index + 1;
        statusText.setText(getString(R.string.fetch_loading, getString(R.string.fetch_guide)));
        // The stream id is appended to the panel URL as one more query parameter.
        new HttpRequest(this, GET, apiUrl(connectionInfoModel, "get_short_epg") + "&stream_id=" + channel.getStream_id(),
                null, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JsonElement answer = JsonParser.parseString(response);
                            // An answer without an epg_listings array adds nothing for this
                            // channel.
                            JsonArray listings = answer.isJsonObject() && answer.getAsJsonObject().has("epg_listings")
                                    ? answer.getAsJsonObject().getAsJsonArray("epg_listings") : new JsonArray();
                            for (JsonElement element : listings) {
                                JsonObject l = element.getAsJsonObject();
                                EPGModelDescription e = new EPGModelDescription();
                                e.setEpg_channel_id(channel.getEpg_channel_id());
                                // The panel gives start and stop in seconds; multiplying by 1000
                                // stores milliseconds, so 3600 becomes 3600000.
                                e.setStart_time(Long.parseLong(text(l, "start_timestamp")) * 1000);
                                e.setEnd_time(Long.parseLong(text(l, "stop_timestamp")) * 1000);
                                e.setProgramme_title(decode(text(l, "title")));
                                e.setProgramme_desc(decode(text(l, "description")));
                                // Listings added before a bad one stay, because the catch below
                                // only stops this channel's loop.
                                epg.add(e);
                            }
                        } catch (RuntimeException ignored) {
                            // a channel whose guide can't be read keeps no guide
                        }
                        // The next channel is requested whether or not this one's guide was read,
                        // so one bad guide never stops the load.
                        loadShortEpg(next);
                    }

                    @Override
                    public void onError(String message, int errorCode) {
                        // a channel whose guide can't be loaded keeps no guide
                        loadShortEpg(next);
                    }
                }).execute();
    }

    private static String decode(String base64) {
        try {
            // Titles and descriptions arrive Base64-encoded and are decoded as UTF-8; text that is
            // not valid Base64 is kept as it is.
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    /**
     * For a playlist profile, the domain URL is the playlist file itself.
     */
    private void loadPlaylist() {
        get(connectionInfoModel.getDomain_url(), getString(R.string.fetch_loading, getString(R.string.fetch_playlist)),
                new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        // An answer that does not begin with #EXTM3U, leading whitespace aside, is
                        // rejected before any parsing.
                        if (!response.trim().startsWith("#EXTM3U")) {
                            showError(getString(R.string.fetch_error, getString(R.string.fetch_not_m3u)));
                            return;
                        }
                        parsePlaylist(response);
                        // With no guide URL, the playlist is saved straight away; otherwise saving
                        // waits for the guide.
                        if (TextUtils.isEmpty(connectionInfoModel.getEpg_url())) {
                            save();
                        } else {
                            get(connectionInfoModel.getEpg_url(), getString(R.string.fetch_loading, getString(R.string.fetch_guide)),
                                    new HttpCallback() {
                                        @Override
                                        public void onResponse(String guide) {
                                            parseGuide(guide);
                                            save();
                                        }
                                    });
                        }
                    }
                });
    }

    /** Entries whose URL has /movie/ are movies, /series/ series, the others live channels. */
    private void parsePlaylist(String playlist) {
        Map<String, String> attributes = new HashMap<>();
        // A name is set by an #EXTINF line and cleared once its URL line is used, so a URL line
        // with no #EXTINF before it is skipped.
        String name = null;
        // Per media type, maps each group title to its category id in first-seen order; the outer
        // order live, movie, series is the order the categories are added.
        Map<String, LinkedHashMap<String, String>> groups = new LinkedHashMap<>();
        for (String type : new String[]{"live", "movie", "series"}) groups.put(type, new LinkedHashMap<>());
        for (String raw : playlist.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF")) {
                attributes.clear();
                Matcher m = ATTRIBUTE.matcher(line);
                while (m.find()) attributes.put(m.group(1), m.group(2));
                int comma = line.lastIndexOf(',');
                // The name is the text after the last comma, so #EXTINF:-1
                // group-title="News",Channel One gives Channel One.
                name = comma >= 0 ? line.substring(comma + 1).trim() : "";
            } else if (!line.isEmpty() && !line.startsWith("#") && name != null) {
                // Entries without group-title fall into a category whose name is an empty string.
                String group = attributes.containsKey("group-title") ? attributes.get("group-title") : "";
                String logo = attributes.get("tvg-logo");
                String type = line.contains("/movie/") ? "movie" : line.contains("/series/") ? "series" : "live";
                LinkedHashMap<String, String> typeGroups = groups.get(type);
                // Ids are counted separately per type: the first movie group gets "1", the next
                // new movie group "2", and live groups start again at "1".
                if (!typeGroups.containsKey(group)) typeGroups.put(group, String.valueOf(typeGroups.size() + 1));
                String categoryId = typeGroups.get(group);
                if (type.equals("movie")) {
                    VodModel m = new VodModel();
                    m.setNum(vods.size() + 1);
                    m.setName(name);
                    // For playlist entries, the full URL stands in as the stream or series id.
                    m.setStream_id(line);
                    m.setStream_icon(logo);
                    m.setCategory_id(categoryId);
                    m.setCategory_name(group);
                    int dot = line.lastIndexOf('.');
                    // The extension is taken only from the last path segment: .../movie/a/b/12.mkv
                    // gives mkv, and a segment without a dot gives an empty string.
                    m.setContainer_extension(dot > line.lastIndexOf('/') ? line.substring(dot + 1) : "");
                    vods.add(m);
                } else if (type.equals("series")) {
                    SeriesModel m = new SeriesModel();
                    m.setNum(series.size() + 1);
                    m.setName(name);
                    m.setSeries_id(line);
                    m.setCover(logo);
                    m.setCategory_id(categoryId);
                    m.setCategory_name(group);
                    series.add(m);
                } else {
                    LiveChannelModel c = new LiveChannelModel();
                    c.setNum(channels.size() + 1);
                    c.setName(name);
                    c.setStream_id(line);
                    c.setStream_icon(logo);
                    // The tvg-id attribute links the channel to programmes in the XMLTV guide; it
                    // is null when absent.
                    c.setEpg_channel_id(attributes.get("tvg-id"));
                    c.setCategory_id(categoryId);
                    c.setCategory_name(group);
                    // Both stream links are the playlist URL as given.
                    c.setLinkTS(line);
                    c.setLinkM3u8(line);
                    channels.add(c);
                }
                name = null;
            }
        }
        for (Map.Entry<String, LinkedHashMap<String, String>> type : groups.entrySet()) {
            for (Map.Entry<String, String> group : type.getValue().entrySet()) {
                categories.add(new String[]{type.getKey(), group.getValue(), group.getKey()});
            }
        }
    }

    /** The XMLTV guide's programmes; a guide that can't be read leaves the channels without one. */
    private void parseGuide(String guide) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(guide));
            EPGModelDescription programme = null;
            String tag = null;
            // tag holds the innermost open element, so text inside title and desc is attached to
            // the current programme.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if (tag.equals("programme")) {
                        programme = new EPGModelDescription();
                        programme.setEpg_channel_id(parser.getAttributeValue(null, "channel"));
                        // start and stop are read with the pattern yyyyMMddHHmmss Z, a timestamp
                        // followed by a numeric zone offset.
                        programme.setStart_time(UtilMethods.parseDateToMillis(parser.getAttributeValue(null, "start"), "yyyyMMddHHmmss Z"));
                        programme.setEnd_time(UtilMethods.parseDateToMillis(parser.getAttributeValue(null, "stop"), "yyyyMMddHHmmss Z"));
                    }
                } else if (event == XmlPullParser.TEXT && programme != null && tag != null) {
                    if (tag.equals("title")) programme.setProgramme_title(parser.getText());
                    if (tag.equals("desc")) programme.setProgramme_desc(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    // A programme is added only when its end tag is reached, so a programme cut
                    // off by a parse error is dropped.
                    if (parser.getName().equals("programme") && programme != null) {
                        epg.add(programme);
                        programme = null;
                    }
                    // Clearing tag at each end tag keeps whitespace between elements from being
                    // read as a title or description.
                    tag = null;
                }
            }
        } catch (Exception e) {
            // Programmes completed before the error are kept, and the caller still saves.
            UtilMethods.logDebug("FetchDataActivity", "guide not read: " + e);
        }
    }

    private void save() {
        statusText.setText(R.string.fetch_saving);
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                // The write runs off the main thread, and the profile's last update time is stored
                // only after the content has been saved.
                AppDatabase db = AppDatabase.getInstance(FetchDataActivity.this);
                db.saveContent(connectionInfoModel.getUid(), categories, channels, vods, series, epg);
                connectionInfoModel.setLast_live_updated_time(System.currentTimeMillis());
                db.updateConnection(connectionInfoModel);
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                Intent intent = new Intent(FetchDataActivity.this, DashBoardActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                // The updated profile goes to the dashboard, and finish removes this screen from
                // the back stack.
                startActivity(intent);
                finish();
            }
        }.execute();
    }

    private void showError(String message) {
        // The progress bar and status are hidden and the error text takes their place.
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    /**
     * Whether a series can be played as a whole from its detail screen. An Xtream panel or a
     * playlist only streams episodes, so series play from their episode rows.
     */
    public static boolean isSeriesAvailable(ConnectionInfoModel connection) {
        return false;
    }
}
