/*
 * Base for image filters: each one parses a parameter string and transforms a Bitmap. The default
 * applyFromPath decodes the file unscaled and passes it to apply with replace set to true.
 */
package tieba.baidu.com.tiebasharesdk.image.filter;

import android.graphics.Bitmap;

import tieba.baidu.com.tiebasharesdk.util.BitmapHelper;

public abstract class ImageFilter {

    public ImageFilter() {
    }

    public Bitmap applyFromPath(String imagePath) {
        Bitmap bm = BitmapHelper.getInstance().decodeFileUnscaled(imagePath);
        return apply(bm, true);
    }

    public abstract Bitmap apply(Bitmap image, boolean replace);

    public abstract String getActionName();

    public abstract void parseParam(String param);

}
