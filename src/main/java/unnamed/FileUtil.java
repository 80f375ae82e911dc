package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具: paths given as relative names lie under the external storage root.
 */
public class FileUtil {

    private static final int BUFFER_SIZE = 8192;

    public static File[] listFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        return dir.listFiles();
    }

    /** Copies files and folders into destDir; one that fails is skipped and the rest go on. */
    public static void copyFiles(File[] files, File destDir) {
        if (files == null || destDir == null) {
            return;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            try {
                copy(file, new File(destDir, file.getName()));
            } catch (IOException e) {
                LogUtil.error("FileUtil", "copy " + file + " failed: " + e.getMessage());
            }
        }
    }

    private static void copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.exists() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(target, child.getName()));
                }
            }
            return;
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** The file or folder at the relative path; nothing is created. */
    public static File getFile(String relativePath) {
        return new File(Environment.getExternalStorageDirectory(), relativePath);
    }

    /** True when the folder at the relative path exists or could be made. */
    public static boolean ensureDirExists(String relativeDir) {
        File dir = getFile(relativeDir);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean prepareDirectory(String relativeDir) {
        return ensureDirExists(relativeDir);
    }

    /** The file at the relative path, made empty if it was not there; its folder must exist. */
    public static File createFile(String relativePath) {
        File file = getFile(relativePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            LogUtil.error("FileUtil", "create " + file + " failed: " + e.getMessage());
        }
        return file;
    }
}
