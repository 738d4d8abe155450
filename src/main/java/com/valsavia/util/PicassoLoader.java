package com.valsavia.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader: a drawable id or a URL/path, loaded with Picasso.
 */
public class PicassoLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) Picasso.get().load((Integer) path).into(imageView);
        else if (path instanceof String) Picasso.get().load((String) path).into(imageView);
    }
}
