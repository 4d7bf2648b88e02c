/*
 * Rounds a bitmap's corners with a radius parsed from the parameter string. A radius of zero or
 * less leaves the image unchanged.
 */
package tieba.baidu.com.tiebasharesdk.image.filter;

import android.graphics.Bitmap;

import tieba.baidu.com.tiebasharesdk.util.BitmapHelper;
import tieba.baidu.com.tiebasharesdk.io.ParseUtils;

public class RoundCornerFilter extends ImageFilter {

    /**
     * NAME is private, so outside code creates this filter's actions through buildAction.
     */
    private static final String NAME = "round_corner";

    private float radius;

    public static FilterAction buildAction(float radius) {
        final FilterAction action = new FilterAction();
        action.name = NAME;
        action.param = String.valueOf(radius);
        return action;
    }

    public RoundCornerFilter() {
    }

    public Bitmap apply(Bitmap image, boolean replace) {
        if (image == null) {
            return null;
        }

        // This also covers an unparsable parameter, because parseParam then falls back to 0.
        if (radius <= 0) {
            return image;
        }

        return BitmapHelper.getInstance().toRoundedBitmapHq(image, radius);
    }

    @Override
    public String getActionName() {
        return NAME;
    }

    @Override
    public void parseParam(String param) {
        if (param != null) {
            // A null parameter keeps the previous radius, which starts at 0.
            radius = ParseUtils.parseFloat(param, 0);
        }
    }


}
