/*
 * Static file helpers that format byte counts, copy streams into files, delete, size and search
 * file trees, read text assets and unpack zip archives. Content URIs and camera images are
 * resolved through the context held by GlobalState. The zip helpers work as a pair: copyToTemp
 * places the archive under TEMP_PATH, then extractZipFromTemp opens it by the same filename and
 * unpacks it only after every entry has been checked to stay inside the destination. Most helpers
 * report failure through a false or null return rather than an exception.
 */
package se.teldelio.android.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Date;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import se.teldelio.android.GlobalState;

public class FileUtils {

    /**
     * JVM temporary directory, or the current directory when the property is unset; copyToTemp and
     * extractZipFromTemp both build their path from it, so the same filename refers to the same
     * file in each.
     */
    private static final String TEMP_PATH = System.getProperty("java.io.tmpdir", ".");

    private FileUtils() {
    }

    /**
     * Uses SI (powers of 1000) units with one decimal. Example: 1,234,567 passes the first check,
     * the loop divides once to 1234 and advances to 'M', and 1234 / 1000.0 prints as 1.2 MB.
     */
    public static String humanReadableByteCountSI(long bytes) {
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // The bound is 999,950 rather than 1,000,000 so values that would round up to 1000.0 move
        // to the next unit: 999,999 becomes 999 under 'M' and prints as 1.0 MB, not 1000.0 kB.
        // Values from 1000 to 999,949 skip the loop and stay in 'k'.
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            ci.next();
        }
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }

    /**
     * Replaces the file's contents with the whole stream and closes both streams; returns false if
     * reading, writing or closing throws.
     */
    public static boolean writeToFile(File file, InputStream is) {
        OutputStream os = null;
        try {
            byte[] buffer = new byte[4096];
            os = new FileOutputStream(file);
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            os.flush();
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * The file gets a unique name made of the current time in milliseconds, extra characters from
     * createTempFile and the suffix. If creating the file fails the result is null; if copying
     * fails, the file already created is still returned.
     */
    public static File toTemporaryFile(String suffix, File dir, InputStream is) {
        File file = null;
        try {
            file = File.createTempFile(Long.toString(System.currentTimeMillis()), suffix, dir);

            BufferedInputStream in = new BufferedInputStream(is);
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buf = new byte[1024 * 4];
            int read;

            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            out.close();
        } catch (IOException ignored) {
        }

        return file;
    }

    /**
     * Copies the content behind a URI into the app cache directory, choosing the suffix from the
     * resolver's MIME type; returns null when the URI cannot be opened.
     */
    public static File toTemporaryFile(Uri uri) {
        Context context = GlobalState.getContext();
        File file = null;
        try {
            String mimeType = context.getContentResolver().getType(uri);
            InputStream is = context.getContentResolver().openInputStream(uri);
            file = toTemporaryFile(toSuffix(mimeType), context.getCacheDir(), is);
        } catch (FileNotFoundException ignored) {
        }

        return file;
    }

    public static String toSuffix(String mimeType) {
        // Null is mapped to the empty string because switching on a null String throws; it then
        // falls to the default, so anything but JPEG gets .tmp.
        switch (mimeType == null ? "" : mimeType) {
            case "image/jpeg":
                return ".jpg";
            default:
                return ".tmp";
        }
    }

    /**
     * A missing file counts as already deleted.
     */
    public static boolean deleteFile(File file) {
        if (!file.exists()) {
            return true;
        }

        return file.delete();
    }

    /**
     * Deletes children before their parent, because File.delete only removes empty directories. It
     * stops at the first entry that cannot be deleted and returns false, leaving the rest of the
     * tree in place.
     */
    public static boolean deleteDirectory(File file) {
        if (!file.exists()) {
            return true;
        }

        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (!deleteDirectory(child)) {
                    return false;
                }
            }
        }

        return file.delete();
    }

    public static boolean directoryExists(File file) {
        return file.exists();
    }

    public static boolean pathExists(String path) {
        return new File(path).exists();
    }

    /**
     * The timestamp has one-second resolution, but createTempFile adds characters after the
     * prefix, so two calls in the same second still get different files. Returns null if the file
     * cannot be created.
     */
    public static File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = GlobalState.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = null;

        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException ignored) {
        }

        return imageFile;
    }

    /**
     * Joins lines with a newline between them, so no trailing newline is kept. On any exception
     * the stack trace is printed and whatever was read so far is returned, which is the empty
     * string if opening failed.
     */
    public static String readAsset(AssetManager mgr, String path) {
        String contents = "";
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = mgr.open(path);
            reader = new BufferedReader(new InputStreamReader(is));

            contents = reader.readLine();
            for (String line; (line = reader.readLine()) != null; ) {
                contents += '\n' + line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return contents;
    }

    /**
     * Sums regular file lengths recursively. Null or missing paths, directories reached through a
     * symbolic link and directories whose listing fails all count as 0, so links are not followed
     * into the same data twice.
     */
    public static long toSize(File path) {
        if (path == null || !path.exists()) {
            return 0;
        }

        if (!path.isFile()) {
            try {
                if (isSymlink(path)) {
                    return 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }

            File[] contents = path.listFiles();
            if (contents != null) {
                long size = 0;
                for (File f : contents) {
                    size += toSize(f);
                }

                return size;

            } else {
                return 0;
            }
        } else {
            return path.length();
        }
    }

    /**
     * Depth-first search for the first regular file whose name equals queryName exactly, in
     * listing order; directory names never match. An exception inside one directory makes that
     * call return null, and its caller keeps scanning its remaining entries.
     */
    public static File search(File target, String queryName) {
        try {
            File[] content = target.listFiles();
            for (File file : content) {
                if (file.isDirectory()) {
                    File found = search(file, queryName);
                    if (found != null) {
                        return found;
                    }
                } else {
                    if (file.getName().equals(queryName)) {
                        return file;
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Overwrites any existing TEMP_PATH/filename and closes both streams on success; returns false
     * if any I/O step throws.
     */
    public static boolean copyToTemp(InputStream inputStream, String filename) {
        try {
            OutputStream output = new FileOutputStream(TEMP_PATH + File.separator + filename);
            byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            inputStream.close();

            return true;
        } catch (IOException ignored) {
        }

        return false;
    }

    /**
     * Every entry name is checked before extractAll runs, so an archive with even one entry
     * resolving outside destination yields false with nothing extracted.
     */
    public static boolean extractZipFromTemp(String filename, String destination) {
        try {
            ZipFile file = new ZipFile(TEMP_PATH + File.separator + filename);
            for (Object header : file.getFileHeaders()) {
                if (!isInsideDirectory(destination, ((FileHeader) header).getFileName())) {
                    return false;
                }
            }
            file.extractAll(destination);
            return true;
        } catch (ZipException ignored) {
        }

        return false;
    }

    /**
     * Canonical paths resolve '..' and symbolic links before comparing. The trailing separator
     * keeps sibling names from matching: for base /data/out, entry ../outside resolves to
     * /data/outside and fails, while sub/a.txt resolves to /data/out/sub/a.txt and passes. An
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(String directory, String entryName) {
        try {
            File baseDir = new File(directory).getCanonicalFile();
            String base = baseDir.getPath();
            String target = new File(baseDir, entryName).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only the parent is canonicalised first, so links higher in the path are resolved and the
     * comparison reflects just the last component. Example: if /a/link points to /a/target, the
     * canonical file is /a/target and the absolute one /a/link, so the result is true.
     */
    private static boolean isSymlink(File file) throws IOException {
        if (file.getParent() != null) {
            file = new File(file.getParentFile().getCanonicalFile(), file.getName());
        }

        return !file.getCanonicalFile().equals(file.getAbsoluteFile());
    }
}
