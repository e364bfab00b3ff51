// Stand-in for Google Play services (not served by any registry here): no image is fetched, the
// default image shows.
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public final class ImageManager {
    public static ImageManager create(Context context) {
        return new ImageManager();
    }

    public void loadImage(ImageView imageView, Uri uri, int defaultResId) {
        imageView.setImageResource(defaultResId);
    }
}
