package io.nn.lpop;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.MediaInfoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lib.net.callback.HttpCallback;
import lib.net.request.HttpRequest;

/** The detail screen's title (a logo image when there is one, else the name) and its description panel. */
public class PreviewHelper {

    public void loadTitle(String title, Activity activity, ImageView titleImage, TextView nameText, String name) {
        // The name shows first, and fetchTmdb may swap in the logo later. A null title falls back
        // to name.
        titleImage.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(title != null ? title : name);
    }

    /** Looks the movie up on TMDB (the address in the settings); its English logo, when it has one, replaces the name. */
    public void fetchTmdb(MediaInfoModel model, Activity activity, ImageView titleImage, TextView nameText, String extra) {
        String tmdbUrl = MyApplication.getInstance().getPrefManager().getTmdbUrl();
        // append_to_response puts the images into this same answer, which is where englishLogo
        // looks for images.logos.
        String url = tmdbUrl + "/3/movie/" + model.getTmdb_id() + "?api_key=YOUR_TMDB_API_KEY&append_to_response=images,release_dates";
        new HttpRequest(activity, 11011, url, null, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String logo = englishLogo(response);
                // The answer can arrive after the screen has closed, and Glide.with fails on a
                // destroyed activity. When there is no logo, the name stays shown.
                if (logo == null || activity.isDestroyed()) return;
                // The image address is the settings address, then /t/p/original, then the logo's
                // file_path.
                Glide.with(activity).load(tmdbUrl + "/t/p/original" + logo).into(titleImage);
                titleImage.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
            }
        }).execute();
    }

    /** The file path of the first logo tagged "en" in a TMDB movie answer, or null. */
    private static String englishLogo(String response) {
        try {
            JSONObject images = new JSONObject(response).optJSONObject("images");
            JSONArray logos = images == null ? null : images.optJSONArray("logos");
            for (int i = 0; logos != null && i < logos.length(); i++) {
                JSONObject logo = logos.getJSONObject(i);
                // optString gives "" when the tag is missing, so untagged logos are skipped. A
                // logo without a file_path is passed over instead of throwing.
                if ("en".equals(logo.optString("iso_639_1")) && logo.has("file_path")) return logo.getString("file_path");
            }
        } catch (JSONException e) {
            // A body that is not JSON counts as having no logo.
            return null;
        }
        return null;
    }

    /**
     * Null views are ignored, here and in show.
     */
    public void hide(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public void show(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
