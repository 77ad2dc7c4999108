package io.nn.lpop;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.watch.it.purple.R;

/**
 * A live channel's card: logo and name. startPreview marks the card as the one whose stream is
 * previewed (the video itself plays in the dashboard's preview pane); stopPreview clears it.
 */
public class ChannelCardView extends FrameLayout {
    private Uri previewUri;

    public ChannelCardView(Context context) {
        super(context);
        // attachToRoot true puts the layout's views inside this FrameLayout, so findViewById works
        // on the card itself.
        LayoutInflater.from(context).inflate(R.layout.card_channel, this, true);
    }

    void bind(String name, String logo) {
        ((TextView) findViewById(R.id.card_title)).setText(name);
        ImageView image = findViewById(R.id.card_image);
        // A null or empty logo shows the app icon directly. Otherwise that icon is the placeholder
        // while Glide loads.
        if (logo == null || logo.isEmpty()) image.setImageResource(R.drawable.ic_smart_tv_new_logo);
        else Glide.with(image).load(logo).placeholder(R.drawable.ic_smart_tv_new_logo).into(image);
    }

    public void startPreview(Uri uri) {
        previewUri = uri;
        // The activated state lets the layout's state drawables mark the previewed card.
        setActivated(true);
    }

    public void stopPreview() {
        previewUri = null;
        setActivated(false);
    }

}
