/* Stand-in for the youth Banner image loader (not on Maven Central): the banner calls it for every page. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
