// Stand-in for the image loading library: downloads an image off the main thread and sets it on a view.
package com.image.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

public final class ImageLoader {
    String url;
    boolean fit;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /** Scales the image to the view's size. */
    public ImageLoader fit() {
        fit = true;
        return this;
    }

    /** The latest request for a view wins, so a recycled row shows its own image. */
    public void into(ImageView view) {
        view.setTag(url);
        new ImageLoadTask(this, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
