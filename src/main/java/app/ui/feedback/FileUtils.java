package app.ui.feedback;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small text and object files in the app's files directory.
 */
public class FileUtils {
    private static final Gson GSON = new Gson();

    /** The file's text, or null when it cannot be read. */
    public static String readString(Context context, File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized by the length at open. A file that grows meanwhile is cut at that length; one
            // that shrinks ends at end of file.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so reading goes on until the buffer is full
            // or the file ends.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes content to fileName in the files directory, replacing it; false when it fails. */
    public static boolean writeString(Context context, String content, String fileName) {
        // FileOutputStream truncates an existing file first.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The object stored under key, or null when there is none. */
    public static <T> T readObject(Context context, String key, Class<T> clazz) {
        File file = new File(context.getFilesDir(), key);
        // A missing or unreadable file gives null, and so does an empty one via Gson. Malformed
        // JSON throws to the caller.
        String json = file.exists() ? readString(context, file) : null;
        return json == null ? null : GSON.fromJson(json, clazz);
    }

    /** Stores value under key, as JSON. */
    public static boolean writeObject(Context context, String key, Object value) {
        return writeString(context, GSON.toJson(value), key);
    }
}
