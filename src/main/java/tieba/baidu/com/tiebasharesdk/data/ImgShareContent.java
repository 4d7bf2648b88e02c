/*
 * Image share content that carries either a decoded Bitmap or a local file path, depending on
 * which constructor built it. Validation checks only the inherited title and scheme.
 */
package tieba.baidu.com.tiebasharesdk.data;

import android.graphics.Bitmap;
import android.os.Bundle;

import tieba.baidu.com.tiebasharesdk.helper.StringUtils;
import tieba.baidu.com.tiebasharesdk.util.ShareLogger;

public class ImgShareContent extends BaseShareContent {

    /**
     * 本地地址
     */
    private String imgPath;

    /**
     * 图片
     */
    private Bitmap img;

    /**
     * Only img is set here, so getImgPath() returns null for content built this way.
     */
    public ImgShareContent(String title, String scheme, String rewardParam, Bitmap img) {
        super(title, scheme, rewardParam);
        this.img = img;
    }

    /**
     * Only imgPath is set here, so getImg() returns null for content built this way.
     */
    public ImgShareContent(String title, String scheme, String rewardParam, String imgPath) {
        super(title, scheme, rewardParam);
        this.imgPath = imgPath;
    }

    @Override
    public boolean checkArgs() {
        // The title is checked before the scheme, so only the first missing field is logged.
        // Neither the image nor the path is examined.
        if (StringUtils.isEmpty(mTitle)) {
            ShareLogger.error("标题不能为空");
            return false;
        } else if (StringUtils.isEmpty(mScheme)) {
            ShareLogger.error("scheme不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void serialize(Bundle paramBundle) {
    }

    @Override
    public int type() {
        return TYPE_IMAGE;
    }

    @Override
    public void unserialize(Bundle paramBundle) {
    }

    public Bitmap getImg() {
        return img;
    }

    public String getImgPath() {
        return imgPath;
    }


}
