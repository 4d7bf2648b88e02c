/*
 * Uploads one share image on a new thread and hands the resulting pic_id, or an error message, to
 * a ShareContentCallback through MainHandler. A Bitmap is compressed to JPEG at quality 80 and
 * sent as the multipart file part "pic"; a path goes to ShareRequest.uploadPicture instead. The
 * callback is read only when the posted task runs, and if it is null then, the result is dropped.
 */
package tieba.baidu.com.tiebasharesdk.helper;

import android.graphics.Bitmap;

import org.json.JSONObject;

import tieba.baidu.com.tiebasharesdk.ShareConstants;
import tieba.baidu.com.tiebasharesdk.ShareContentCallback;
import tieba.baidu.com.tiebasharesdk.io.MainHandler;
import tieba.baidu.com.tiebasharesdk.network.ShareRequest;
import tieba.baidu.com.tiebasharesdk.util.BitmapHelper;

/**
 * 上传分享图片：在后台线程上传图片（Bitmap压缩为JPEG，或本地文件），在主线程回调图片信息
 */
public class ImageUploadTask implements Runnable {

    private static final int JPEG_QUALITY = 80;
    private Bitmap img;
    private String imgPath;
    private ShareContentCallback callBack;

    public ImageUploadTask(Bitmap img) {
        this.img = img;
    }

    public ImageUploadTask(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setCallBack(ShareContentCallback callBack) {
        this.callBack = callBack;
    }

    public void execute() {
        new Thread(this, "tieba-share-upload").start();
    }

    @Override
    public void run() {
        ShareRequest request = new ShareRequest(ShareConstants.uploadPictureUrl);
        String body;
        // A Bitmap wins; imgPath is used only when no Bitmap was given.
        if (img != null) {
            request.addFile("pic", BitmapHelper.getInstance().toJpegBytes(img, JPEG_QUALITY));
            body = request.getSignedBody();
        } else {
            body = request.uploadPicture(imgPath);
        }
        String imgInfo = null;
        String errMsg = request.getMessage();
        // A pic_id is taken only from a body the request marks ok; a missing info object or pic_id
        // leaves imgInfo null, so the callback sees a failure.
        if (body != null && request.isOk()) {
            JSONObject info = parseInfo(body);
            imgInfo = info == null ? null : info.optString("pic_id", null);
        } else if (body == null && errMsg == null) {
            errMsg = "图片读取失败";
        }
        final String picInfo = imgInfo;
        final String error = errMsg;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onUploaded(picInfo, error);
                }
            }
        });
    }

    /**
     * Gives the body's info object, or null when the body is not JSON or has none.
     */
    private static JSONObject parseInfo(String body) {
        try {
            return new JSONObject(body).optJSONObject("info");
        } catch (Exception e) {
            return null;
        }
    }
}
