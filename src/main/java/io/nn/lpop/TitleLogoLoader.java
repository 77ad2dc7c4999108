package io.nn.lpop;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a title's logo image. No logo source (such as TMDB) is set for series here, so the
 * image is cleared and the title text above it stands alone.
 */
public class TitleLogoLoader {
    public void loadLogo(String title, Context context, ImageView imageView, Object extra, String name) {
        // Clearing the image leaves no earlier logo showing when the view is reused.
        imageView.setImageDrawable(null);
    }
}
