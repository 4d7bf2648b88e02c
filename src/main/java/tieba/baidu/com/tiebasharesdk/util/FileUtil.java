/*
 * Stores, reads, copies, moves and deletes files, mostly under a folder built as the external
 * storage directory, then the mutable root folder, then an optional category. Most category-based
 * methods first call ensureDirExists, which returns false unless external storage is mounted.
 * getFile then yields a File, or null when that check fails, and the read, write or delete runs on
 * that File. Other methods work on any File: a chunked channel copy with size check, recursive
 * deletion, symlink detection and extension parsing. A separate group writes a WAV header or an
 * AMR marker and checks the first bytes of a stored file.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import tieba.baidu.com.tiebasharesdk.io.CloseUtils;

public class FileUtil {

    /**
     * Codes returned by getStorageState; STATE_SHARED and STATE_SHARED_ALT hold the same value, so
     * callers may compare against either.
     */
    public static final int STATE_MOUNTED = 0;

    public static final int STATE_UNMOUNTED = 1;

    public static final int STATE_SHARED = 2;

    public static final int STATE_SHARED_ALT = 2;

    public static final int STATE_OTHER = 3;

    public static final char EXTENSION_SEPARATOR = '.';

    private static final char BACKSLASH_CHAR = '\\';

    private static final char FORWARD_SLASH_CHAR = '/';

    /**
     * Upper bound on bytes passed to one transferFrom call in doCopyFile: 30 * 1024 * 1024 =
     * 31457280.
     */
    private static final long CHUNK_SIZE = 30 * 1024 * 1024;

    public static final long BYTES_PER_KB = 1024;

    /**
     * 1024 * 1024, used by hasFreeSpace to turn bytes into whole megabytes.
     */
    public static final long BYTES_PER_MB = 1048576;

    /**
     * Shared by every path builder; changing it through setRootFolder redirects all later category
     * and root lookups.
     */
    private static String rootFolder = "baidu";

    /**
     * Resolved once when the class loads, so every path in this class starts from the same
     * directory.
     */
    public static final File externalStorageDir = Environment.getExternalStorageDirectory();

    private static final char SEPARATOR_CHAR = File.separatorChar;

    /**
     * Sums file lengths below the folder; with nosub true a subdirectory adds only its own
     * length() instead of its contents, while the recursive call passes false so deeper levels
     * always recurse. An unreadable or non-directory path gives null from listFiles and so 0.
     */
    public static long getFolderSize(File file, boolean nosub) {

        long size = 0;

        File[] fList = file.listFiles();
        if (fList != null) {
            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory() && !nosub) {
                    size = size + getFolderSize(fList[i], false);
                } else {
                    size = size + fList[i].length();
                }

            }
        }
        return size;

    }

    public static long getFolderSize(String file, boolean nosub) {
        return getFolderSize(new File(file), nosub);
    }

    /**
     * Returns null for a null file or when opening fails (the error is logged); the caller owns
     * and must close a returned stream.
     */
    public static InputStream openInputStream(File file) {
        InputStream fin = null;

        try {
            if (file != null) {
                fin = new FileInputStream(file);
            }
        } catch (Exception ex) {
            ShareLogger.error(ex.getMessage());
        }

        return fin;
    }

    /**
     * Example: with root "baidu", category "img" and name "a.jpg" the result is the storage
     * directory followed by "/baidu/img/a.jpg"; a null category drops the "img/" segment.
     */
    public static String getFilePath(String category, String filename) {
        return category != null ? externalStorageDir + "/" + rootFolder + "/" + category + "/"
                + filename : externalStorageDir + "/" + rootFolder + "/" + filename;
    }

    /**
     * The lengths and rates are narrowed to int, so values above the int range wrap in the header.
     */
    public static void writeHeader(DataOutputStream pdos, long totalAudioLen, long totalDataLen,
            long longSampleRate, int channels, long byteRate) throws IOException {
        // the 44-byte header of a PCM WAV file, little-endian; the block size follows from the byte rate
        int blockAlign = (int) (byteRate / longSampleRate);
        byte[] header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes())
                .putInt((int) totalDataLen).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt((int) longSampleRate).putInt((int) byteRate)
                .putShort((short) blockAlign).putShort((short) (blockAlign * 8 / channels))
                .put("data".getBytes()).putInt((int) totalAudioLen).array();
        pdos.write(header, 0, 44);
    }

    /**
     * Copies with the destination's modification time set to the source's.
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        copyFile(srcFile, destFile, true);
    }

    /**
     * Checks run before any byte is written: null arguments, a missing source, a directory source,
     * then matching canonical paths, so two spellings of one file are refused before the
     * destination stream would truncate it.
     */
    public static void copyFile(File srcFile, File destFile, boolean preserveFileDate)
            throws IOException {
        if (srcFile == null) {
            throw new NullPointerException("Source must not be null");
        }
        if (destFile == null) {
            throw new NullPointerException("Destination must not be null");
        }
        if (srcFile.exists() == false) {
            throw new FileNotFoundException("Source '" + srcFile + "' does not exist");
        }
        if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile + "' exists but is a directory");
        }
        if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException("Source '" + srcFile + "' and destination '" + destFile
                    + "' are the same");
        }
        File parentFile = destFile.getParentFile();
        if (parentFile != null) {
            // mkdirs returns false when the directory already exists, so isDirectory decides
            // whether that false is a real failure.
            if (!parentFile.mkdirs() && !parentFile.isDirectory()) {
                throw new IOException("Destination '" + parentFile + "' directory cannot be created");
            }
        }
        // An existing read-only destination is refused; a missing destination is created by
        // doCopyFile.
        if (destFile.exists() && destFile.canWrite() == false) {
            throw new IOException("Destination '" + destFile + "' exists but is read-only");
        }
        doCopyFile(srcFile, destFile, preserveFileDate);
    }

    public static void writeMarker(OutputStream os) throws IOException {
        // the AMR file marker "#!AMR\n"
        byte[] data = new byte[]{'#', '!', 'A', 'M', 'R', '\n'};
        os.write(data, 0, 6);
    }

    public static void setRootFolder(String name) {
        rootFolder = name;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Streams bytes from one stored file to another, overwriting the destination; false when the
     * source is missing or any step throws, including getFile returning null.
     */
    public static boolean copyStoredFile(String srcCategory, String srcName, String dstCategory,
            String dstName) {
        InputStream in = null;
        OutputStream out = null;

        try {
            File srcFile = getFile(srcCategory, srcName);
            File dstFile = getFile(dstCategory, dstName);

            if (srcFile.exists()) {
                in = new FileInputStream(srcFile);
                out = new FileOutputStream(dstFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // Closing here lets the success path return true after both streams are released;
                // the finally block closes again for the paths that threw.
                in.close();
                out.close();
                return true;
            }
        } catch (Exception e) {
            ShareLogger.error(e.toString());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e2) {
                    ShareLogger.error(e2.toString());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e2) {
                    ShareLogger.error(e2.toString());
                }
            }
        }
        return false;
    }

    /**
     * False when storage is not ready, when content is null, or when createFile or the write
     * fails.
     */
    public static boolean appendBytes(String category, String filename, byte[] content) {
        if (!ensureDirExists(category) || content == null) {
            return false;
        }
        FileOutputStream fout = null;
        File out;
        try {
            out = createFile(category, filename);
            if (out == null) {
                return false;
            }
            try {
                fout = new FileOutputStream(out, true);
                fout.write(content);
                fout.flush();
                fout.close();
                return true;
            } catch (Exception ex) {
                ShareLogger.error(ex.getMessage());
            }
        } catch (Exception ex) {
            ShareLogger.error(ex.getMessage());
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                    fout = null;
                } catch (Exception ex) {
                    ShareLogger.error(ex.getMessage());
                }
            }
        }
        return false;
    }

    public static boolean appendBytes(String filename, byte[] content) {
        return appendBytes(null, filename, content);
    }

    /**
     * Maps MEDIA_MOUNTED to STATE_MOUNTED; unmounted, unmountable and removed media to
     * STATE_UNMOUNTED; MEDIA_SHARED to STATE_SHARED_ALT; every other state to STATE_OTHER.
     */
    public static int getStorageState() {
        String state = Environment.getExternalStorageState();
        int result;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            result = STATE_MOUNTED;
        } else if (state.equals(Environment.MEDIA_UNMOUNTED)
                || state.equals(Environment.MEDIA_UNMOUNTABLE)
                || state.equals(Environment.MEDIA_REMOVED)) {
            result = STATE_UNMOUNTED;
        } else if (state.equals(Environment.MEDIA_SHARED)) {
            result = STATE_SHARED_ALT;
        } else {
            result = STATE_OTHER;
        }
        return result;
    }

    /**
     * Like openInputStream: null on null input or failure, and the stream truncates an existing
     * file.
     */
    public static OutputStream openOutputStream(File file) {
        OutputStream fos = null;

        try {
            if (file != null) {
                fos = new FileOutputStream(file);
            }
        } catch (Exception ex) {
            ShareLogger.error(ex.getMessage());
        }

        return fos;
    }

    /**
     * Same layout as getFilePath without the file name, always ending in "/".
     */
    public static String getDirPath(String category) {
        return category != null ? externalStorageDir + "/" + rootFolder + "/" + category + "/"
                : externalStorageDir + "/" + rootFolder + "/";
    }

    /**
     * Reached only from copyFile, after its argument checks.
     */
    private static void doCopyFile(File srcFile, File destFile, boolean preserveFileDate)
            throws IOException {
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            // pos advances by the bytes actually moved, so a partial transfer is resumed from
            // there; example: a 70 MB file goes over as 30 MB, 30 MB and 10 MB.
            while (pos < size) {
                count = size - pos > CHUNK_SIZE ? CHUNK_SIZE : size - pos;
                pos += output.transferFrom(input, pos, count);
            }
        } catch (Error e) {
            throw new IOException("Failed to copy full contents from '" + srcFile + "" + destFile
                    + "'");
        } finally {
            // Channels are released before their streams, output side first.
            CloseUtils.close(output);
            CloseUtils.close(fos);
            CloseUtils.close(input);
            CloseUtils.close(fis);
        }

        // The length comparison runs after closing, so it sees the final size on disk; a mismatch
        // is reported as an incomplete copy.
        if (srcFile.length() != destFile.length()) {
            throw new IOException("Failed to copy full contents from '" + srcFile + "" + destFile
                    + "'");
        }
        if (preserveFileDate) {
            // The boolean from setLastModified is ignored, so a failed date update does not fail
            // the copy.
            destFile.setLastModified(srcFile.lastModified());
        }
    }

    /**
     * Creates the parent folder of the full path, which matters when name itself holds subfolders,
     * such as "logs/a.txt"; true when the folder already existed or mkdirs succeeded.
     */
    public static boolean ensureDir(String category, String filename) {
        String file = getFilePath(category, filename);
        String dir = getParentPath(file);
        File dird = new File(dir);
        if (!dird.exists()) {
            boolean result = false;
            try {
                result = dird.mkdirs();
            } catch (Exception ex) {
                ShareLogger.error(ex.getMessage());
            }
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Renames only when the source exists and the destination does not, so an existing target is
     * never overwritten; false also when ensureDir fails or any step throws.
     */
    public static boolean moveFile(String fromCategory, String fromFilename, String toCategory,
            String toFilename) {
        boolean moved = false;
        try {
            if (ensureDir(toCategory, toFilename)) {
                File fromFile = getFile(fromCategory, fromFilename);
                File toFile = getFile(toCategory, toFilename);

                if (fromFile.exists() && !toFile.exists()) {
                    moved = fromFile.renameTo(toFile);
                }
            }
        } catch (Exception e) {
            ShareLogger.error(e.toString());
        }
        return moved;
    }

    /**
     * Replaces the stored file: an existing one is deleted and recreated before writing. content
     * must not be null, since only IOException is caught.
     */
    public static boolean writeBytes(String category, String name, byte[] content) {
        if (!ensureDirExists(category) || !ensureDir(category, name)) {
            return false;
        }
        File destination = getFile(category, name);

        FileOutputStream fout = null;
        try {
            if (destination.exists()) {
                if (!destination.delete()) {
                    return false;
                }
            }
            boolean result = destination.createNewFile();
            if (!result) {
                return false;
            }
            fout = new FileOutputStream(destination);
            fout.write(content, 0, content.length);
            fout.flush();
            fout.close();
            return true;
        } catch (IOException ex) {
            ShareLogger.error(ex.getMessage());
            return false;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                    fout = null;
                } catch (Exception ex) {
                    ShareLogger.error(ex.getMessage());
                }
            }
        }
    }

    public static boolean writeBytes(String filename, byte[] content) {
        return writeBytes(null, filename, content);
    }

    /**
     * Returns 0 when the file is missing or opening fails; a null argument throws inside the try
     * and is caught, giving 0 as well.
     */
    public static long getFileSize(File uploadFile) {
        FileInputStream fis = null;
        long contentLen = 0l;
        try {
            if (uploadFile.exists()) {
                fis = new FileInputStream(uploadFile);
                contentLen = fis.available();
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.close(fis);
        }
        return contentLen;
    }

    public static String getFilePath(String filename) {
        return getFilePath(null, filename);
    }

    /**
     * True only above 2 whole megabytes free, as integer division floors: 2.9 MB gives 2 and
     * false, 3 MB gives true. Both factors are widened to long before multiplying so large volumes
     * do not overflow int.
     */
    public static boolean hasFreeSpace() {
        boolean condition = false;
        try {
            StatFs stat = new StatFs(externalStorageDir.getPath());
            long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
            long megsAvailable = bytesAvailable / BYTES_PER_MB;

            if (megsAvailable > 2) {
                condition = true;
            } else {
                condition = false;
            }
        } catch (Exception e) {
            condition = false;
        }

        return condition;

    }

    /**
     * False when storage is not mounted or getFile throws or returns null, since the resulting
     * exception is caught.
     */
    public static boolean fileExists(String category, String name) {
        boolean exists = false;
        if (isExternalStorageMounted()) {
            try {
                exists = getFile(category, name).exists();
            } catch (Exception ex) {
                ShareLogger.error(ex.getMessage());
            }
        }
        return exists;
    }

    /**
     * Null when storage is unmounted or the category folder cannot be created; the File itself
     * need not exist.
     */
    public static File getFile(String category, String name) {
        File f = null;
        if (ensureDirExists(category)) {
            try {
                String filePath = getFilePath(category, name);
                f = new File(filePath);
            } catch (SecurityException ex) {
                ShareLogger.error(ex.getMessage());
            }
        }
        return f;
    }

    /**
     * Decided by the platform's file separator, not by the path being examined.
     */
    static boolean isWindowsSeparator() {
        return SEPARATOR_CHAR == BACKSLASH_CHAR;
    }

    /**
     * Directory contents are removed first because File.delete fails on a non-empty directory;
     * errors from that step are swallowed, so the result reflects only the final delete.
     */
    public static boolean deleteFile(File file) {
        boolean deleted = false;
        if (file != null) {
            try {
                if (file.isDirectory()) {
                    deleteDirectoryContents(file);
                }
            } catch (Exception ex) {
            }

            try {
                deleted = file.delete();
            } catch (Exception ex) {
            }
        }
        return deleted;
    }

    /**
     * Creates the full chain of folders on demand; false whenever external storage is not mounted,
     * even if the folder exists.
     */
    public static boolean ensureDirExists(String category) {
        String dir = getDirPath(category);

        if (isExternalStorageMounted()) {
            File dird = new File(dir);
            if (dird.exists()) {
                return true;
            } else {
                if (dird.mkdirs()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always yields a new empty file: an existing one is deleted and recreated. Null when any step
     * fails or throws.
     */
    public static File createFile(String category, String name) {
        File f = null;
        if (ensureDirExists(category)) {
            try {
                if (ensureDir(category, name)) {
                    File candidate = getFile(category, name);
                    if (candidate.exists()) {
                        if (candidate.delete()) {
                            if (candidate.createNewFile()) {
                                return candidate;
                            }
                        }
                    } else if (candidate.createNewFile()) {
                        return candidate;
                    }
                }
            } catch (Exception ex) {
                ShareLogger.error(ex.getMessage());
            }
        }
        return f;
    }

    /**
     * Keeps deleting after a failure and rethrows only the last IOException at the end, so one
     * locked entry does not stop the others from being removed.
     */
    public static void deleteDirectoryContents(File directory) throws IOException {

        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }

        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list contents of " + directory);
        }
        IOException exception = null;
        for (File file : files) {
            try {
                forceDelete(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (null != exception) {
            throw exception;
        }
    }

    public static boolean fileExists(String filename) {
        return fileExists(null, filename);
    }

    public static File getRootFile(String name) {
        return getFile(null, name);
    }

    /**
     * Unlike createFile, an existing file is returned with its content kept; null when storage is
     * not ready or creation fails.
     */
    public static File createFileIfAbsent(String category, String name) {
        File f = null;
        if (ensureDirExists(category)) {
            try {
                File candidate = getFile(category, name);
                if (candidate.exists()) {
                    f = candidate;
                } else {
                    if (candidate.createNewFile()) {
                        f = candidate;
                    }
                }
            } catch (Exception ex) {
                ShareLogger.error(ex.getMessage());
            }
        }
        return f;
    }

    /**
     * Directories go through deleteDirectory; for files, existence is read before delete so a
     * failure can be reported as missing (FileNotFoundException) or as undeletable (IOException).
     */
    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            boolean filePresent = file.exists();
            if (!file.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + file);
                }
                String message = "Unable to delete file: " + file;
                throw new IOException(message);
            }
        }
    }

    public static File createFile(String name) {
        return createFile(null, name);
    }

    /**
     * A missing directory is not an error. A symlinked directory has only the link removed, its
     * target's contents are left alone.
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }

        if (!isSymlink(directory)) {
            deleteDirectoryContents(directory);
        }

        if (!directory.delete()) {
            String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    /**
     * False when the file cannot be resolved or opened, or fewer than 6 bytes come back from the
     * read; IO errors are printed, not thrown.
     */
    public static boolean checkHeader(String category, String filename) {
        FileInputStream in = null;
        File f = getFile(category, filename);
        boolean result = false;
        if (f == null) {
            return result;
        }
        try {
            in = new FileInputStream(f);
            // only the first six bytes are read and verified
            byte[] buffer = new byte[7];
            if (in.read(buffer, 0, 6) == 6) {
                result = ByteVerifier.verify(buffer);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return result;
    }

    public static File createFileIfAbsent(String filename) {
        return createFileIfAbsent(null, filename);
    }

    /**
     * Resolves the parent to its canonical form first, so links in ancestor folders do not count;
     * the file is a link only when its own canonical and absolute forms differ. Always false where
     * the separator is a backslash.
     */
    public static boolean isSymlink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        if (isWindowsSeparator()) {
            return false;
        }
        File fileInCanonicalDir = null;
        if (file.getParent() == null) {
            fileInCanonicalDir = file;
        } else {
            File canonicalDir = file.getParentFile().getCanonicalFile();
            fileInCanonicalDir = new File(canonicalDir, file.getName());
        }

        if (fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the whole file in 1024-byte blocks into memory; null when storage is not ready, the
     * file is missing, or reading fails.
     */
    public static byte[] readBytes(String category, String name) {
        byte[] result = null;
        if (ensureDirExists(category)) {
            File f = getFile(category, name);
            if (f.exists() == true) {
                ByteArrayOutputStream out = null;
                FileInputStream in = null;

                try {
                    in = new FileInputStream(f);
                    out = new ByteArrayOutputStream(1024);
                    byte[] buffer = new byte[1024];
                    int count = -1;
                    while ((count = in.read(buffer, 0, 1024)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    result = out.toByteArray();
                } catch (IOException ex) {
                    ShareLogger.error(ex.getMessage());
                } finally {
                    CloseUtils.close(in);
                    CloseUtils.close(out);
                }
            }
        }

        return result;
    }

    /**
     * Throws when a non-directory file holds the path; a false from mkdirs is tolerated when the
     * directory exists afterwards.
     */
    public static void forceMkdir(File directory) throws IOException {
        if (directory.exists()) {
            if (!directory.isDirectory()) {
                String message = "File " + directory + " exists and is "
                        + "not a directory. Unable to create directory.";
                throw new IOException(message);
            }
        } else {
            if (!directory.mkdirs()) {
                if (!directory.isDirectory()) {
                    String message = "Unable to create directory " + directory;
                    throw new IOException(message);
                }
            }
        }
    }

    public static boolean checkHeader(String filename) {
        return checkHeader(null, filename);
    }

    /**
     * Both names resolve directly under the root folder, with no category.
     */
    public static boolean copyFile(String fromFilename, String toFilename) {
        return copyStoredFile(null, fromFilename, null, toFilename);
    }

    /**
     * Depth-first: children are removed before their parent. The first failing child aborts with
     * false and leaves the rest in place; null input gives false.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        boolean ret = false;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] kids = fileOrDirectory.list();
                if (kids != null) {
                    for (int i = 0; i < kids.length; i++) {
                        if (!deleteRecursive(new File(fileOrDirectory, kids[i]))) {
                            return ret;
                        }
                    }
                }
            }
            ret = fileOrDirectory.delete();
        }
        return ret;
    }

    public static boolean moveFile(String fromFilename, String toFilename) {
        return moveFile(null, fromFilename, null, toFilename);
    }

    public static byte[] readBytes(String filename) {
        return readBytes(null, filename);
    }

    public static InputStream openInputStream(String category, String filename) {
        return openInputStream(getFile(category, filename));
    }

    public static boolean deleteFile(String filename) {
        return deleteFile(null, filename);
    }

    public static OutputStream openOutputStream(String category, String filename) {
        return openOutputStream(getFile(category, filename));
    }

    /**
     * mkdir creates one level only, so the parent must already exist; failures are not reported to
     * the caller.
     */
    public static void createDirectory(String nomediaPath) {
        File nomediaFile;
        try {
            nomediaFile = new File(nomediaPath);
            if (!nomediaFile.exists()) {
                nomediaFile.mkdir();
            }
        } catch (Exception ex) {
            ShareLogger.error(ex.getMessage());
        }
    }

    /**
     * Examples: "a/b.tar.gz" gives "gz"; "dir.v2/file" gives "" because the dot sits before the
     * last separator; null gives null.
     */
    public static String getFileExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = lastIndexOfExtension(filename);
        if (index == -1) {
            return "";
        } else {
            return filename.substring(index + 1);
        }
    }

    /**
     * Deletes a single stored file; false when storage is not ready, the file is missing, or
     * delete fails.
     */
    public static boolean deleteFile(String category, String name) {
        boolean deleted = false;
        if (ensureDirExists(category)) {
            File f = getFile(category, name);
            try {
                if (f.exists()) {
                    deleted = f.delete();
                }
            } catch (Exception ex) {
                ShareLogger.error(ex.getMessage());
            }
        }
        return deleted;
    }

    /**
     * Example: for "x.y/z" the dot is at 1 and the separator at 3, so -1 is returned, since that
     * dot belongs to a folder name.
     */
    public static int lastIndexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
        int lastSeparator = lastIndexOfSeparator(filename);
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    /**
     * Removes a stored folder and everything in it; false when getFile returns null.
     */
    public static boolean deleteDirectory(String category, String dirName) {
        return deleteRecursive(getFile(category, dirName));
    }

    /**
     * Both separator kinds are checked on every platform; example: "a\\b/c" gives max(3, 1) = 3.
     */
    public static int lastIndexOfSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        int lastUnixPos = filename.lastIndexOf(FORWARD_SLASH_CHAR);
        int lastWindowsPos = filename.lastIndexOf(BACKSLASH_CHAR);
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    /**
     * Example: "/sdcard/baidu/x.txt" gives "/sdcard/baidu"; null when there is no slash or the
     * only slash is at index 0.
     */
    private static String getParentPath(String filePath) {
        String parentPath = null;
        int lastIndex = filePath.lastIndexOf("/");
        if (lastIndex > 0 && lastIndex < filePath.length()) {
            parentPath = filePath.substring(0, lastIndex);
        }
        return parentPath;
    }
}
