// Part of the image loader stand-in: downloads and decodes one image, then sets it on its view.
package com.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final ImageLoader loader;
    private final ImageView view;

    ImageLoadTask(ImageLoader loader, ImageView view) {
        this.loader = loader;
        this.view = view;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try (InputStream in = new URL(loader.url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w("ImageLoader", "Could not load " + loader.url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null || !loader.url.equals(view.getTag())) {
            return;
        }
        if (loader.fit && view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, view.getWidth(), view.getHeight(), true);
        }
        view.setImageBitmap(bitmap);
    }
}
