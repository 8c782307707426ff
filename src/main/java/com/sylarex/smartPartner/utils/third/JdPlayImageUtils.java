/*
 * Lazily created holder that sets up the global Universal Image Loader with one placeholder for
 * loading, empty and failed images, memory and disk caching, and decoding into downsampled RGB_565
 * bitmaps. init must run before displayImage, because imageLoader stays null until then.
 */
package com.sylarex.smartPartner.utils.third;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sylarex.smart.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class JdPlayImageUtils {

    private static JdPlayImageUtils instance;

    private Context context;

    private ImageLoader imageLoader;


    public static JdPlayImageUtils getInstance() {

        if (instance == null) {
            instance = new JdPlayImageUtils();
        }

        return instance;
    }


    /**
     * Keeps the given context and hands it to the configuration builder.
     */
    public void init(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and EXIF orientation is
        // taken into account when decoding.
        builder.showImageOnLoading(R.drawable.jdplay_music_default)
                .showImageForEmptyUri(R.drawable.jdplay_music_default)
                .showImageOnFail(R.drawable.jdplay_music_default)
                .considerExifParams(true)
                .cacheInMemory(true)

                // 解码时按2的幂缩小图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)

                .bitmapConfig(Bitmap.Config.RGB_565)

                .cacheOnDisk(true);

        // These options become the default for every displayImage call that passes none of its
        // own.
        DisplayImageOptions defaultDisplay = builder.build();

        ImageLoaderConfiguration.Builder constructor = new ImageLoaderConfiguration.Builder(this.context);
        constructor.defaultDisplayImageOptions(defaultDisplay);
        ImageLoaderConfiguration configuration = constructor.build();

        // ImageLoader.getInstance() returns one shared loader, so this configuration applies to
        // every user of it.
        imageLoader.init(configuration);
    }

    public void displayImage(String url, ImageView iv) {

        // Loads asynchronously with the defaults set in init; an empty url shows the placeholder.
        imageLoader.displayImage(url, iv);

    }
}
