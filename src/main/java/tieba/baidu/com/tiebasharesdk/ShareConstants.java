/*
 * Holds the share service endpoints and the client version sent with requests.
 */
package tieba.baidu.com.tiebasharesdk;

/**
 * 常量
 */
public class ShareConstants {

    public static final String uploadPictureUrl = "http://c.tieba.baidu.com/c/s/uploadPicture";	//上传图片url
    public static final String initSdkUrl = "http://tieba.baidu.com/gameshare/system/initSdk";	//初始化sdk
    public static final String gameShareUrl = "https://tieba.baidu.com/n/game-share/";	//分享url
   /**
    * Read when building the user agent suffix and the client_version query parameter, so a change
    * applies only to views and URLs created afterwards.
    */
   public static int clientVersion = 1; //客户端版本号
}
