/*
 * Tests TiebaShareSDK: init against the local server, picture upload from a file or a bitmap, and
 * opening TbShareWebviewActivity with a signed URL. It also tests the page's WebView handling, the
 * image filters and the file and reflection helpers. start() resets the SDK's static dialog and
 * callback, enables debug and records every init result, and init() waits for exactly one result.
 * Share tests wait for the page intent and look up the uploaded bytes on the server by the picture
 * id the intent carries. They then build the page from that intent to read the URL it loaded.
 */
package tieba.baidu.com.tiebasharesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennolor.game.AppActivity;
import com.fennolor.game.Wait;
import com.fennolor.stubs.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;
import tieba.baidu.com.tiebasharesdk.image.filter.FilterAction;
import tieba.baidu.com.tiebasharesdk.image.filter.FilterManager;
import tieba.baidu.com.tiebasharesdk.image.filter.ResizeFilter;
import tieba.baidu.com.tiebasharesdk.image.filter.RotateFilter;
import tieba.baidu.com.tiebasharesdk.image.filter.RoundCornerFilter;
import tieba.baidu.com.tiebasharesdk.util.FileUtil;
import tieba.baidu.com.tiebasharesdk.util.NetworkState;
import tieba.baidu.com.tiebasharesdk.util.ReflectUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiebaShareSDKTest {
    private static final String APP_ID = "game-4401";
    private AppActivity activity;
    private LocalServer server;
    private final List<InitResult> inits = new ArrayList<InitResult>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Only this app id is registered on the server; any other id makes init fail with "app_id
        // <id> is not registered".
        server = LocalServer.get().registerShareApp(APP_ID);
        // These are static, so values set by an earlier test in the same JVM would otherwise
        // remain.
        TiebaShareSDK.mProgressDialog = null;
        TiebaShareSDK.setTiebaShareCallBack(null);
        TiebaShareSDK.setIsDebug(true);
        TiebaShareSDK.setInitCallBack(new InitCallBack() {
            @Override
            public void onInit(InitResult result) {
                inits.add(result);
            }
        });
    }

    private void init(String appId) throws Exception {
        TiebaShareSDK.init(RuntimeEnvironment.getApplication(), activity, appId, "player-7");
        // Each test calls init once, so exactly one result is expected.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return inits.size() == 1;
            }
        });
    }

    private Intent awaitSharePage() throws Exception {
        final Intent[] started = new Intent[1];
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Reading the next started activity consumes it, so the loop stops at the first
                // intent and keeps it for the component check.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(TbShareWebviewActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Lower-case hex, two digits per byte; masking with 0xff keeps negative bytes from printing as
     * sign-extended values.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static WebView webViewOf(Activity page) {
        // The page's WebView is expected as the first child of the content view.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void initWithAKnownAppIdSucceeds() throws Exception {
        init(APP_ID);
        assertTrue(inits.get(0).isSuccess);
    }

    @Test
    public void initWithAnUnknownAppIdFailsAndShareIsRefused() throws Exception {
        init("stranger");
        assertFalse(inits.get(0).isSuccess);
        assertEquals("app_id stranger is not registered", inits.get(0).errmsg);

        // A refused share sends no request, starts no page and logs under the "ShareLog" tag.
        int requests = server.requests().size();
        // The cast picks the constructor that takes a picture path.
        TiebaShareSDK.shareContent(new ImgShareContent("标题", "game://back", "r1", (String) null));
        assertEquals(requests, server.requests().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("ShareLog").toString().contains("sdk初始化失败"));
    }

    @Test
    public void shareByPathUploadsThePictureAndOpensTheSignedPage() throws Exception {
        init(APP_ID);
        File file = new File(activity.getCacheDir(), "shot.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A 40×30 JPEG is written; the server must later hold exactly these bytes, so a path is
        // uploaded unchanged.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        TiebaShareSDK.shareContent(new ImgShareContent("我的 战绩", "game://back", "reward-9", file.getPath()));
        // The progress dialog shows at once and is dismissed by the time the page starts.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Intent intent = awaitSharePage();
        assertFalse(progress.isShowing());
        String picId = intent.getStringExtra(TbShareWebviewActivity.IMG_INFO_KEY);
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.picture(picId));
        assertEquals(APP_ID, intent.getStringExtra(TbShareWebviewActivity.APP_ID_KEY));

        ActivityController<TbShareWebviewActivity> page = Robolectric.buildActivity(TbShareWebviewActivity.class, intent).setup();
        String url = shadowOf(webViewOf(page.get())).getLastLoadedUrl();
        // The query keeps this order: app_id, form-encoded title (space as "+"), client_version=1,
        // pic, player_id from the third content argument. The sign is the MD5 of the whole query,
        // including the leading "?".
        String query = "?app_id=" + APP_ID + "&title=%E6%88%91%E7%9A%84+%E6%88%98%E7%BB%A9&client_version=1&pic="
                + picId + "&player_id=reward-9";
        assertEquals(ShareConstants.gameShareUrl + query + "&sign=" + md5(query), url);
        assertTrue(url, url.startsWith("https://"));
        // The page must use HTTPS and must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webViewOf(page.get()).getSettings().getMixedContentMode());
    }

    @Test
    public void destroyingTheHostActivityReleasesItAndRefusesShares() throws Exception {
        ActivityController<AppActivity> host = Robolectric.buildActivity(AppActivity.class).setup();
        activity = host.get();
        init(APP_ID);
        assertTrue(TiebaShareSDK.mIsInit);
        // Destroying the host clears the SDK's context, and a later share is refused with the same
        // log as a failed init.
        host.destroy();
        assertNull(TiebaShareSDK.mContext);
        TiebaShareSDK.shareContent(new ImgShareContent("战绩", "game://back", "r", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertTrue(ShadowLog.getLogsForTag("ShareLog").toString().contains("sdk初始化失败"));
    }

    @Test
    public void networkChangesRefreshTheCachedState() throws Exception {
        init(APP_ID);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row is network type, subtype and expected kind: Wi-Fi gives CONNECTION_WIFI and
        // mobile GPRS gives CONNECTION_2G.
        int[][] networks = {{ConnectivityManager.TYPE_WIFI, 0, NetworkState.CONNECTION_WIFI},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, NetworkState.CONNECTION_2G}};
        for (int[] network : networks) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    network[0], network[1], true, NetworkInfo.State.CONNECTED));
            // The broadcast plus an idle main looper lets the receiver update the cached kind
            // before it is read.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(network[2], NetworkState.getConnectionKind());
        }
    }

    @Test
    public void shareByBitmapUploadsTheCompressedPicture() throws Exception {
        init(APP_ID);
        final List<String> outcome = new ArrayList<String>();
        TiebaShareSDK.setTiebaShareCallBack(new TiebaShareCallBack() {
            public void onStart() {
                outcome.add("start");
            }

            public void onSuccess() {
                outcome.add("success");
            }

            public void onFail(String errMsg) {
                outcome.add(errMsg);
            }
        });
        Bitmap img = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        img.eraseColor(Color.RED);
        // The decoded upload keeps 64×48, so the bitmap is compressed without scaling, and the
        // callback sees start then success.
        TiebaShareSDK.shareContent(new ImgShareContent("战绩", "game://back", "r", img));
        Intent intent = awaitSharePage();

        Bitmap received = BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(
                server.picture(intent.getStringExtra(TbShareWebviewActivity.IMG_INFO_KEY))));
        assertEquals(64, received.getWidth());
        assertEquals(48, received.getHeight());
        assertEquals(Arrays.asList("start", "success"), outcome);
    }

    @Test
    public void shareWithoutPictureOpensThePageAtOnce() throws Exception {
        init(APP_ID);
        // With no picture the page intent starts at once, without waiting, and has no image id. So
        // the URL has player_id right after client_version and no pic.
        TiebaShareSDK.shareContent(new ImgShareContent("战绩", "game://back", "r", (String) null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(intent.getStringExtra(TbShareWebviewActivity.IMG_INFO_KEY));
        TbShareWebviewActivity page = Robolectric.buildActivity(TbShareWebviewActivity.class, intent).setup().get();
        String url = shadowOf(webViewOf(page)).getLastLoadedUrl();
        assertTrue(url, url.contains("client_version=1&player_id=r&sign="));
        assertFalse(url.contains("pic="));
    }

    @Test
    public void missingTitleOrSchemeSendsNothing() throws Exception {
        init(APP_ID);
        int requests = server.requests().size();
        TiebaShareSDK.shareContent(new ImgShareContent("", "game://back", "r", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        TiebaShareSDK.shareContent(new ImgShareContent("t", null, "r", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The sleep and idle give any background upload a chance to show up before checking that
        // none happened.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(requests, server.requests().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharePageClosesOnCloseUrlAndOnLoadError() {
        Intent intent = new Intent(activity, TbShareWebviewActivity.class).putExtra(TbShareWebviewActivity.APP_ID_KEY, APP_ID);
        TbShareWebviewActivity page = Robolectric.buildActivity(TbShareWebviewActivity.class, intent).setup().get();
        WebView web = webViewOf(page);
        // A plain share URL is not overridden; a URL with action=closewebview is overridden and
        // finishes the page; a load error finishes it too.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tieba.baidu.com/n/game-share/x"));
        assertFalse(page.isFinishing());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tieba.baidu.com/n/game-share/?action=closewebview"));
        assertTrue(page.isFinishing());

        page = Robolectric.buildActivity(TbShareWebviewActivity.class, intent).setup().get();
        web = webViewOf(page);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "http://tieba.baidu.com/n/game-share/");
        assertTrue(page.isFinishing());
    }

    private static List<FilterAction> actions(FilterAction... actions) {
        return new ArrayList<FilterAction>(Arrays.asList(actions));
    }

    @Test
    public void imageFiltersResizeRotateAndRoundCorners() throws Exception {
        FilterManager filters = FilterManager.getInstance();
        // Resizing keeps the aspect ratio: 400×300 fitted into 200×200 gives 200×150, then into
        // 100×100 gives 100×75.
        Bitmap resized = filters.applyFilters(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), false,
                actions(ResizeFilter.buildAction(200, 200), ResizeFilter.buildAction(100, 100)));
        assertEquals(Arrays.asList(100, 75), Arrays.asList(resized.getWidth(), resized.getHeight()));

        // Rotate action 1 swaps the sides, so 400×300 becomes 300×400; after the resize, 200×150
        // becomes 150×200.
        Bitmap turned = filters.applyFilters(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), false,
                actions(RotateFilter.buildAction(1)));
        assertEquals(Arrays.asList(300, 400), Arrays.asList(turned.getWidth(), turned.getHeight()));

        Bitmap both = filters.applyFilters(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), false,
                actions(ResizeFilter.buildAction(200, 200), RotateFilter.buildAction(1)));
        assertEquals(Arrays.asList(150, 200), Arrays.asList(both.getWidth(), both.getHeight()));

        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        // The rounded corner leaves pixel (0,0) fully transparent while the centre keeps its
        // colour.
        Bitmap round = filters.applyFilters(square, false, actions(RoundCornerFilter.buildAction(12)));
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.BLUE, round.getPixel(20, 20));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "filter.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // From the file: 400×300 is resized to 100×75, rotated to 75×100, then rounded, so the
        // corner alpha is 0.
        Bitmap fromFile = filters.applyFiltersToPath(file.getPath(),
                actions(ResizeFilter.buildAction(100, 100), RotateFilter.buildAction(1), RoundCornerFilter.buildAction(8)));
        assertNotNull(fromFile);
        assertEquals(Arrays.asList(75, 100), Arrays.asList(fromFile.getWidth(), fromFile.getHeight()));
        assertEquals(0, Color.alpha(fromFile.getPixel(0, 0)));

        Bitmap marked = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        marked.setPixel(0, 0, Color.RED);
        // Only one pixel is checked: with action 2 the red pixel at (0,0) of a 4×2 bitmap ends up
        // at (0,1).
        Bitmap flipped = filters.applyFilters(marked, false, actions(RotateFilter.buildAction(2)));
        assertEquals(Color.RED, flipped.getPixel(0, 1));
    }

    /**
     * A boolean field with an "is" getter, used to check that findGetter finds the "is" form.
     */
    public static class Flags {
        boolean valid;

        public boolean isValid() {
            return valid;
        }
    }

    @Test
    public void fileAndReflectionHelpers() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Read as a little-endian WAV header: 1036 at offset 4, sample rate 8000 at 24, byte rate
        // 16000 at 28, block align 2 at 32, 16 bits at 34 and data size 1000 at 40. Block align 2
        // is 1 channel times 16 bits over 8.
        FileUtil.writeHeader(new DataOutputStream(bytes), 1000, 1036, 8000, 1, 16000);
        ByteBuffer wav = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes.toByteArray(), 0, 4, "US-ASCII"));
        assertEquals(Arrays.asList(1036, 8000, 16000, 2, 16, 1000),
                Arrays.asList(wav.getInt(4), wav.getInt(24), wav.getInt(28), (int) wav.getShort(32), (int) wav.getShort(34), wav.getInt(40)));
        bytes.reset();
        // The marker is exactly the six ASCII bytes "#!AMR\n".
        FileUtil.writeMarker(bytes);
        assertEquals("#!AMR\n", bytes.toString("US-ASCII"));

        // Writing and copying need external storage mounted; with it unmounted, checkHeader
        // returns false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileUtil.writeBytes("copy-src", new byte[] {1, 2, 3}));
        assertTrue(FileUtil.copyFile("copy-src", "copy-dst"));
        assertArrayEquals(new byte[] {1, 2, 3}, FileUtil.readBytes("copy-dst"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(FileUtil.checkHeader("copy-src"));

        // The getter found for "valid" is isValid.
        assertEquals("isValid", ReflectUtils.findGetter(Flags.class, "valid").getName());
    }
}
