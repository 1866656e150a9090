// Stand-in for the shrunk image loader that the activity calls: loads a drawable resource,
// applies the options' transformation (gn crops it round) and sets it on the view.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public final class bn {
    private final Context context;
    private int resId;
    private je options = new je();

    private bn(Context context) {
        this.context = context;
    }

    public static bn a(Context context) {
        return new bn(context);
    }

    public bn a(Integer resId) {
        this.resId = resId;
        return this;
    }

    public bn a(je options) {
        this.options = options;
        return this;
    }

    public void a(ImageView view) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            throw new IllegalArgumentException("no image " + resId);
        }
        view.setImageBitmap(options.transform == null ? bitmap : options.transform.a(bitmap));
    }
}
