package tieba.baidu.com.tiebasharesdk.image.filter;

import android.graphics.Bitmap;

import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.util.BitmapHelper;
import tieba.baidu.com.tiebasharesdk.util.ByteVerifier;

/**
 * The parameter is a mode code, not an angle: 0 and 1 rotate, 2 and 3 flip.
 */
public class RotateFilter extends ImageFilter {

    private int degrees = 0;

    public static final String NAME = "rotate";

    public static FilterAction buildAction(int degrees) {
        final FilterAction action = new FilterAction();
        action.name = NAME;
        action.param = String.valueOf(degrees);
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
        if (degrees == 0 || degrees == 1) {
            out = BitmapHelper.rotateQuarterTurn(image, degrees);
        } else if (degrees == 2 || degrees == 3) {
            out = BitmapHelper.flipBitmap(image, degrees);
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
            // A non-numeric parameter throws NumberFormatException, because there is no fallback
            // here.
            degrees = Integer.parseInt(param);
        }
    }

    @Override
    public Bitmap applyFromPath(String mImagePath) {
        // The longer screen side is used as both decode bounds, so the image is limited to a
        // square that fits the screen after a quarter turn.
        int orientation = Math.max(
                ByteVerifier.getScreenWidth(TiebaShareSDK.mApplication),
                ByteVerifier.getScreenHeight(TiebaShareSDK.mApplication));

        Bitmap bm = BitmapHelper.getInstance().decodeFileSampled(mImagePath, orientation);
        Bitmap action = apply(bm, true);
        return action;
    }
}
