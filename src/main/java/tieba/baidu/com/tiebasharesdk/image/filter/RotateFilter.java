/*
 * Turns a bitmap a quarter turn left or right, or flips it, according to an integer mode taken
 * from the parameter string. When decoding from a file, it samples the image to the device's
 * longer screen side.
 */
package tieba.baidu.com.tiebasharesdk.image.filter;

import android.graphics.Bitmap;

import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.util.BitmapHelper;
import tieba.baidu.com.tiebasharesdk.util.ByteVerifier;

public class RotateFilter extends ImageFilter {

    /**
     * The default 0 is passed through unchanged unless it matches one of the BitmapHelper
     * constants.
     */
    private int mode = 0;

    public static final String NAME = "rotate";

    public static FilterAction buildAction(int mode) {
        final FilterAction action = new FilterAction();
        action.name = NAME;
        action.param = String.valueOf(mode);
        return action;
    }

    public RotateFilter() {

    }

    @Override
    public Bitmap apply(Bitmap image, boolean replace) {
        if (image == null) {
            return null;
        }

        Bitmap out = image;
        // Any mode that matches none of the four constants returns the input bitmap as it is.
        if (mode == BitmapHelper.ROTATE_LEFT || mode == BitmapHelper.ROTATE_RIGHT) {
            out = BitmapHelper.rotateQuarterTurn(image, mode);
        } else if (mode == BitmapHelper.FLIP_VERTICAL || mode == BitmapHelper.FLIP_HORIZONTAL) {
            out = BitmapHelper.flipBitmap(image, mode);
        }
        return out;
    }

    @Override
    public String getActionName() {
        return NAME;
    }

    @Override
    public void parseParam(String param) {
        if (param != null) {
            // Unlike the other filters, a non-numeric parameter here throws NumberFormatException
            // instead of falling back to a default.
            mode = Integer.parseInt(param);
        }
    }

    @Override
    public Bitmap applyFromPath(String mImagePath) {
        // Reads the screen size from TiebaShareSDK.mApplication, so that field must be set before
        // this runs.
        int longerSide = Math.max(
                ByteVerifier.getScreenWidth(TiebaShareSDK.mApplication),
                ByteVerifier.getScreenHeight(TiebaShareSDK.mApplication));

        Bitmap bm = BitmapHelper.getInstance().decodeFileSampled(mImagePath, longerSide);
        return apply(bm, true);
    }
}
