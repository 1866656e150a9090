// Stand-in for Glide (its jars need Android's support fragments, which no registry here serves):
// loads a drawable resource, applies the options' transformation and sets it on the view.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public final class Glide {
    private final Context context;
    private int resourceId;
    private RequestOptions options = new RequestOptions();

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide load(Integer resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(ImageView view) {
        // Decodes at once on the calling thread; Glide loads asynchronously and reports a failed
        // load instead of throwing.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        if (bitmap == null) {
            throw new IllegalArgumentException("no image " + resourceId);
        }
        view.setImageBitmap(options.transformation == null ? bitmap : options.transformation.transform(bitmap));
    }
}
