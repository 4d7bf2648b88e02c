/*
 * Scales a bitmap down to a width and height carried in a "w,h" parameter string. It can also
 * decode a file already sampled toward that size.
 */
package tieba.baidu.com.tiebasharesdk.image.filter;

import android.graphics.Bitmap;

import tieba.baidu.com.tiebasharesdk.util.BitmapHelper;
import tieba.baidu.com.tiebasharesdk.io.ParseUtils;

public class ResizeFilter extends ImageFilter {

    public static final String NAME = "resize";

    private int width;

    private int height;

    public ResizeFilter() {
    }

    public static FilterAction buildAction(int width, int height) {
        final FilterAction action = new FilterAction();
        action.name = NAME;
        // For example, buildAction(640, 480) stores "640,480", which parseParam splits back into
        // the two fields.
        action.param = width + "," + height;
        return action;
    }

    public Bitmap apply(Bitmap image, boolean replace) {
        // The replace flag is not used. A null image yields null.
        return image == null ? null : BitmapHelper.getInstance().scaleDown(image, width, height);
    }

    @Override
    public String getActionName() {
        return NAME;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void parseParam(String param) {
        if (param != null) {
            final String[] sizes = param.split(",");
            // A parameter without exactly two parts leaves both fields unchanged, and each
            // defaults to 0. A part that cannot be parsed becomes 0.
            if (sizes.length == 2) {
                width = ParseUtils.parseInt(sizes[0], 0);
                height = ParseUtils.parseInt(sizes[1], 0);
            }
        }
    }

    public int getWidth() {
        return width;
    }

    @Override
    public Bitmap applyFromPath(String mImagePath) {
        // Samples to the larger target side, so 640x480 decodes toward 640 before scaleDown trims
        // the bitmap to fit.
        Bitmap bm = BitmapHelper.getInstance().decodeFileSampled(mImagePath, Math.max(width, height));
        return apply(bm, true);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }


}
