package com.vellafen.freela.tools;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Image-loading listener that remembers the images a screen loaded, so that the screen can free
 * them when it closes: cleanBitmapList() drops them from the image loader's memory cache and
 * forgets them, which leaves them to the garbage collector. They are not recycled, because another
 * screen may still show the same bitmap.
 */
public class ReleaseBitmap extends SimpleImageLoadingListener {

    private final List<String> imageUris = new ArrayList<String>();

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageUri != null && !imageUris.contains(imageUri)) {
            imageUris.add(imageUri);
        }
    }

    public void cleanBitmapList() {
        if (ImageLoader.getInstance().isInited()) {
            for (String uri : imageUris) {
                MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
            }
        }
        imageUris.clear();
    }
}
