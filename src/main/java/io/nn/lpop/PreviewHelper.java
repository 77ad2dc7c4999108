package io.nn.lpop;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsalin.iptv.android.models.MediaInfoModel;

/** The detail screen's title (a logo image when there is one, else the name) and its description panel. */
public class PreviewHelper {

    public void loadTitle(String title, Activity activity, ImageView titleImage, TextView nameText, String name) {
        titleImage.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
        nameText.setText(title != null ? title : name);
    }

    public void fetchTmdb(MediaInfoModel model, Activity activity, ImageView titleImage, TextView nameText, String extra) {
        loadTitle(model.getName(), activity, titleImage, nameText, model.getName());
    }

    public void hide(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public void show(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
}
