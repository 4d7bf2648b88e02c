/*
 * Decodes, resizes, rotates, flips, crops, rounds and encodes Android bitmaps. It also keeps a
 * cache of decoded drawables keyed by resource id, held in a lazily created singleton. Decoding
 * from files, streams and content URIs runs in two passes: a bounds-only decode picks a sample
 * size, then a second decode produces a reduced bitmap that scaleDown shrinks to fit a square. The
 * static transforms and scaleDown recycle their input whenever they return a different bitmap, so
 * callers must drop the old reference. centerCrop and the rounding methods leave their input
 * alone. getBitmap depends on setContext having been called first.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import tieba.baidu.com.tiebasharesdk.io.CloseUtils;

public class BitmapHelper {
    public static final int ROTATE_LEFT = 0;
    public static final int ROTATE_RIGHT = 1;
    public static final int FLIP_VERTICAL = 2;
    public static final int FLIP_HORIZONTAL = 3;
    /**
     * Created on the first getInstance call; the static transform methods never touch it.
     */
    private static BitmapHelper instance = null;
    /**
     * Maps resource ids to decoded bitmaps; reads and writes go through synchronized methods, and
     * clearCache and removeFromCache drop entries without recycling them.
     */
    private volatile SparseArray<Bitmap> bitmapCache = new SparseArray();
    /**
     * Set by setContext; only getBitmap reads it, passing it on to decodeResource.
     */
    private Context context = null;
    /**
     * Requested by decodeByteArray, decodeSampledUri and decodeStreamSampled only; RGB_565 stores
     * no alpha channel, while decodeResource and the decodeFile variants use default options.
     */
    private Config preferredConfig = Config.RGB_565;

    private BitmapHelper() {
    }

    /**
     * Synchronized so that concurrent first calls still end up sharing one instance.
     */
    public static synchronized BitmapHelper getInstance() {
        if(instance == null) {
            instance = new BitmapHelper();
        }

        return instance;
    }

    /**
     * Only ROTATE_LEFT and ROTATE_RIGHT rotate; any other value leaves the matrix as identity. The
     * input bitmap is recycled whenever a new one is produced, so callers must not use it afterwards.
     */
    public static Bitmap rotateQuarterTurn(Bitmap oldBitmap, int rotateDirection) {
        int oldBitmapWidth = oldBitmap.getWidth();
        int oldBitmapHeight = oldBitmap.getHeight();
        Matrix rotateMatrix = new Matrix();
        if(rotateDirection == ROTATE_LEFT) {
            rotateMatrix.postRotate(-90.0F);
        } else if(rotateDirection == ROTATE_RIGHT) {
            rotateMatrix.postRotate(90.0F);
        }

        // createBitmap may hand back the source object itself, so recycling is guarded by the
        // identity check below; a quarter turn swaps the sides, e.g. 400x300 becomes 300x400.
        Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmapWidth, oldBitmapHeight, rotateMatrix, true);
        if(oldBitmap != newBitmap) {
            oldBitmap.recycle();
        }

        return newBitmap;
    }

    /**
     * Rotates by any angle in degrees; for angles that are not multiples of 90 the result grows to
     * the rotated bounding box, and filtering smooths the edges. The input is recycled when a
     * different bitmap comes back.
     */
    public static Bitmap rotateBitmap(Bitmap oldBitmap, int rotateDegree) {
        int oldBitmapWidth = oldBitmap.getWidth();
        int oldBitmapHeight = oldBitmap.getHeight();
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(rotateDegree);
        Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmapWidth, oldBitmapHeight, rotateMatrix, true);
        if(oldBitmap != newBitmap) {
            oldBitmap.recycle();
        }

        return newBitmap;
    }

    /**
     * Only FLIP_VERTICAL and FLIP_HORIZONTAL set a scale; other values leave the matrix as identity.
     * The input bitmap is recycled if a new one is made.
     */
    public static Bitmap flipBitmap(Bitmap oldBitmap, int direction) {
        Matrix matrix = new Matrix();
        int oldBitmapWidth = oldBitmap.getWidth();
        int oldBitmapHeight = oldBitmap.getHeight();
        if(direction == FLIP_VERTICAL) {
            matrix.setScale(1.0F, -1.0F);
        } else if(direction == FLIP_HORIZONTAL) {
            matrix.setScale(-1.0F, 1.0F);
        }

        Bitmap flippedBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmapWidth, oldBitmapHeight, matrix, true);
        // The second pass is an identity, so the result is the flip alone.
        matrix.reset();
        Bitmap newBitmap = Bitmap.createBitmap(flippedBitmap, 0, 0, flippedBitmap.getWidth(), flippedBitmap.getHeight(), matrix, true);
        if(flippedBitmap != newBitmap) {
            flippedBitmap.recycle();
        }

        if(oldBitmap != newBitmap) {
            oldBitmap.recycle();
        }

        return newBitmap;
    }

    /**
     * Returns the cached bitmap for the id, decoding and caching it on a miss. A null decode is
     * not cached, so the next call tries again; without setContext, decodeResource meets a null
     * context, logs the exception and returns null.
     */
    public synchronized Bitmap getBitmap(int resourceId) {
        Bitmap bitmap = this.bitmapCache.get(resourceId);
        if(bitmap == null) {
            bitmap = this.decodeResource(this.context, resourceId);
            if(bitmap != null) {
                this.bitmapCache.put(resourceId, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * Decodes with default options, so preferredConfig has no effect here; any exception is logged
     * through ShareLogger.error and yields null.
     */
    public Bitmap decodeResource(Context context, int resourceId) {
        Bitmap decodeBitmap = null;

        try {
            Options options = new Options();
            decodeBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        } catch (Exception e) {
            ShareLogger.error(e.getMessage());
        }

        return decodeBitmap;
    }

    /**
     * Samples the URI down towards width on its longer side, then scales it to fit inside a width
     * x width square while keeping the aspect ratio; an unreadable URI gives null.
     */
    public Bitmap decodeUri(Context context, Uri uri, int width) {
        Bitmap toBeSquareBitmap = this.decodeSampledUri(context, uri, width);
        return this.scaleDownSquare(toBeSquareBitmap, width);
    }

    /**
     * Paints an opaque rounded rectangle as a mask, then draws the source over it so that only
     * pixels inside the mask survive and the corners turn transparent. The output is ARGB_4444,
     * and the input is not recycled.
     */
    public Bitmap toRoundedBitmap(Bitmap bitmap, float roundMargin) {
        if(bitmap == null) {
            return null;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Starts from fully transparent pixels, so the area outside the rounded rectangle
            // stays clear.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(-12434878);
            canvas.drawRoundRect(rectF, roundMargin, roundMargin, paint);
            // SRC_IN keeps the mask's alpha and takes its colour from the source bitmap.
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }
    }

    public Bitmap scaleDownSquare(Bitmap oldBitmap, int desiredSquareLength) {
        return this.scaleDown(oldBitmap, desiredSquareLength, desiredSquareLength);
    }

    /**
     * Shrinks the bitmap to fit inside desiredWidth x desiredHeight, keeping the aspect ratio, and
     * never enlarges it. Returns null for a null or recycled bitmap, a non-positive width or a
     * negative height.
     */
    public Bitmap scaleDown(Bitmap oldBmp, int desiredWidth, int desiredHeight) {
        if(desiredWidth > 0 && desiredHeight >= 0 && oldBmp != null && !oldBmp.isRecycled()) {
            // The bitmap already fits, so the same object comes back and nothing is recycled.
            if(oldBmp.getWidth() <= desiredWidth && oldBmp.getHeight() <= desiredHeight) {
                return oldBmp;
            } else {
                int oldWidth = oldBmp.getWidth();
                int oldHeight = oldBmp.getHeight();
                float oldWidthToDesiredWidth = 0.0F;
                // Picks the smaller of the two ratios so both sides fit: 500x400 into 300x300
                // compares 0.75 with 0.6, then scales by 0.6 to 300x240.
                if((float)desiredHeight / (float)oldHeight > (float)desiredWidth / (float)oldWidth) {
                    oldWidthToDesiredWidth = (float)desiredWidth / (float)oldWidth;
                } else {
                    oldWidthToDesiredWidth = (float)desiredHeight / (float)oldHeight;
                }

                Matrix matrix = new Matrix();
                matrix.postScale(oldWidthToDesiredWidth, oldWidthToDesiredWidth);
                Bitmap newBitmap = Bitmap.createBitmap(oldBmp, 0, 0, oldWidth, oldHeight, matrix, true);
                if(newBitmap != oldBmp) {
                    oldBmp.recycle();
                }

                return newBitmap;
            }
        } else {
            return null;
        }
    }

    public Bitmap decodeFile(String pathName) {
        return BitmapFactory.decodeFile(FileUtil.getFilePath(pathName));
    }

    /**
     * Sample-decodes the file by powers of two, then shrinks it to fit a desiredSquareLength
     * square; any failure gives null.
     */
    public Bitmap decodeFileScaled(String fullPath, int desiredSquareLength) {
        Bitmap sampled = this.decodeFileSampled(fullPath, desiredSquareLength);
        return this.scaleDownSquare(sampled, desiredSquareLength);
    }

    public Bitmap decodeFileFrom(String path, String pathName) {
        return BitmapFactory.decodeFile(FileUtil.getFilePath(path, pathName));
    }

    public Bitmap decodeStreamScaled(String folder, String fileName, int desiredSquareLength) {
        Bitmap sampled = this.decodeStreamSampled(folder, fileName, desiredSquareLength);
        return this.scaleDownSquare(sampled, desiredSquareLength);
    }

    /**
     * A null or empty buffer returns null without calling the decoder.
     */
    public Bitmap decodeByteArray(byte[] imgBuffer) {
        if(imgBuffer != null && imgBuffer.length != 0) {
            Options options = new Options();
            options.inPreferredConfig = this.preferredConfig;
            return BitmapFactory.decodeByteArray(imgBuffer, 0, imgBuffer.length, options);
        } else {
            return null;
        }
    }

    public String saveBitmap(String fileName, Bitmap imageBitmap, int imgQuality) {
        return this.saveBitmap(null, fileName, imageBitmap, imgQuality);
    }

    /**
     * Writes the bitmap as JPEG whatever extension fileName carries, replacing any existing file,
     * and returns the written path. It returns null when the folder checks fail, the bitmap is
     * null, the old file cannot be deleted, createNewFile returns false or writing throws.
     */
    public String saveBitmap(String folderName, String fileName, Bitmap imgBmp, int quality) {
        String imagePath = null;
        if(FileUtil.ensureDirExists(folderName) && imgBmp != null && FileUtil.ensureDir(folderName, fileName)) {
            File imageFile = FileUtil.getFile(folderName, fileName);
            FileOutputStream fos = null;

            try {
                // Deleting first lets createNewFile succeed; a file that cannot be deleted aborts
                // with null.
                if(imageFile.exists() && !imageFile.delete()) {
                    return null;
                }

                if(imageFile.createNewFile()) {
                    // If compress or flush throws, the exception is only logged, and the stream is
                    // closed below.
                    fos = new FileOutputStream(imageFile);
                    imgBmp.compress(CompressFormat.JPEG, quality, fos);
                    fos.flush();
                    fos.close();
                    // The path is set only after flush and close have succeeded, so a failed write
                    // still returns null.
                    imagePath = imageFile.getPath();
                }
            } catch (Exception e) {
                ShareLogger.error(e.getMessage());
            } finally {
                // Runs on every path, including the early return and any exception; fos is still
                // null if the file was never opened.
                CloseUtils.close(fos);
            }

            return imagePath;
        } else {
            return null;
        }
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public void setPreferredConfig(Config value) {
        this.preferredConfig = value;
    }

    /**
     * Finds an integer sample size from the image bounds, then decodes with it. Any failure,
     * including a URI that cannot be opened, is swallowed and gives null, and the descriptor is
     * closed in finally.
     */
    public Bitmap decodeSampledUri(Context context, Uri imageUri, int desiredSquareLength) {
        int scale = 1;
        ParcelFileDescriptor pfd = null;
        Bitmap imageBitmap = null;
        ContentResolver resolver = context.getContentResolver();

        try {
            pfd = resolver.openFileDescriptor(imageUri, "r");
            Options options = new Options();
            options.inPreferredConfig = this.preferredConfig;
            options.inDither = false;
            // The first pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);

            int photoWidth;
            // The loop stops once dividing by scale+1 fits both sides. For 1000x800 with 300 it
            // tests 2 (500), 3 (333) and 4 (250x200) and exits with scale 3, which leaves the
            // image above target for scaleDown to finish.
            for (photoWidth = options.outWidth; photoWidth / (scale + 1) > desiredSquareLength || options.outHeight / (scale + 1) > desiredSquareLength; ++scale) {
                ;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            imageBitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
        } catch (Exception e) {
            ;
        } finally {
            if(pfd != null) {
                try {
                    pfd.close();
                } catch (Exception e) {
                    ;
                }
            }

        }

        return imageBitmap;
    }

    /**
     * Uses the same mask-and-SRC_IN drawing as toRoundedBitmap, but into ARGB_8888, which keeps 8
     * bits per channel for smoother corner alpha.
     */
    public Bitmap toRoundedBitmapHq(Bitmap bitmap, float roundMargin) {
        if(bitmap == null) {
            return null;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(-12434878);
            canvas.drawRoundRect(rectF, roundMargin, roundMargin, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }
    }

    public Bitmap centerCropSquare(Bitmap oldBitmap, int cropSquareLength) {
        return this.centerCrop(oldBitmap, cropSquareLength, cropSquareLength);
    }

    /**
     * Scales the bitmap to cover cropWidth x cropHeight and centres it, so the excess is cut
     * evenly from both ends; the input is not recycled. A bitmap that already fits on both sides
     * is returned as is, neither cropped nor padded.
     */
    public Bitmap centerCrop(Bitmap oldBmp, int cropWidth, int cropHeight) {
        if(cropWidth > 0 && cropHeight >= 0 && oldBmp != null && !oldBmp.isRecycled()) {
            if(oldBmp.getWidth() <= cropWidth && oldBmp.getHeight() <= cropHeight) {
                return oldBmp;
            } else {
                int oldWidth = oldBmp.getWidth();
                int oldHeight = oldBmp.getHeight();
                float scale = 0.0F;
                // Takes the larger ratio so both sides are covered: 400x200 into 100x100 compares
                // 0.5 with 0.25 and scales by 0.5 to 200x100. Then dx = (100 - 200) / 2 = -50
                // shifts it to show the middle.
                if((float)cropHeight / (float)oldHeight < (float)cropWidth / (float)oldWidth) {
                    scale = (float)cropWidth / (float)oldWidth;
                } else {
                    scale = (float)cropHeight / (float)oldHeight;
                }

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                float dx = (cropWidth - (float)oldWidth * scale) / 2.0F;
                float dy = (cropHeight - (float)oldHeight * scale) / 2.0F;
                matrix.postTranslate(dx, dy);
                Bitmap newBitmap = Bitmap.createBitmap(cropWidth, cropHeight, oldBmp.getConfig());
                Canvas canvas = new Canvas(newBitmap);
                canvas.drawBitmap(oldBmp, matrix, null);
                return newBitmap;
            }
        } else {
            return null;
        }
    }

    public Bitmap decodeFileUnscaled(String fullPath) {
        return BitmapFactory.decodeFile(fullPath);
    }

    public Bitmap decodeFileSampled(String fullPath, int desiredLength) {
        return this.decodeStreamSampled(null, fullPath, desiredLength);
    }

    /**
     * Returns null when desiredLength is not positive or when anything throws; otherwise it
     * decodes with a power-of-two sample size.
     */
    public Bitmap decodeStreamSampled(String folder, String fileName, int desiredLength) {
        Bitmap resizedBitmap = null;
        if(desiredLength > 0) {
            int inSampleSize = 1;

            try {
                Options options = new Options();
                options.inJustDecodeBounds = true;
                // without a folder the name is a full path, as decodeFileSampled passes it
                InputStream istm = openStream(folder, fileName);
                BitmapFactory.decodeStream(istm, null, options);
                options.inPreferredConfig = this.preferredConfig;

                try {
                    istm.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Doubles inSampleSize while either side, halved once more, is still above
                // desiredLength. For 1000x800 with 300, 1000/2 = 500 is too big, then 250 and 200
                // fit, so it ends at 2 for a roughly 500x400 result.
                for (int realPixels = options.outWidth; realPixels / (inSampleSize * 2) > desiredLength || options.outHeight / (inSampleSize * 2) > desiredLength; inSampleSize *= 2) {
                    ;
                }

                options.inJustDecodeBounds = false;
                options.inSampleSize = inSampleSize;
                // The bounds pass consumed the first stream, so a fresh one is opened for the
                // pixel decode.
                istm = openStream(folder, fileName);
                resizedBitmap = BitmapFactory.decodeStream(istm, null, options);

                try {
                    istm.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                ;
            }
        }

        return resizedBitmap;
    }

    private static InputStream openStream(String folder, String fileName) {
        return folder == null ? FileUtil.openInputStream(new File(fileName)) : FileUtil.openInputStream(folder, fileName);
    }

    /**
     * Drops the references only; the bitmaps are not recycled, so any still held elsewhere stay
     * usable.
     */
    public synchronized void clearCache() {
        this.bitmapCache.clear();
    }

    public synchronized void removeFromCache(int resourceId) {
        this.bitmapCache.remove(resourceId);
    }

    /**
     * Encodes the whole bitmap into memory as JPEG at the given quality, from 0 to 100.
     */
    public byte[] toJpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, quality, os);
        return os.toByteArray();
    }

    /**
     * PNG is lossless, so the quality argument does not change the output.
     */
    public byte[] toPngBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, quality, os);
        return os.toByteArray();
    }
}
