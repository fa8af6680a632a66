/*
 * Appends timestamped lines to daily log files in the logs folder under the app root, keeping at
 * most MAX_LOG_COUNT files. log posts each write to one background HandlerThread, so writes run
 * one at a time in call order. Before each write the static currentPath is checked with
 * isStaleLogFile. When the path is empty, missing, badly named or from another day,
 * findLatestLogPath trims old files and returns either today's newest file or a fresh
 * millisecond-timestamp name. appendToFile then opens, appends to and closes that file.
 */
package app.ui.feedback;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import app.ui.AppConstants;

public class FileLogger {
    public static final int MAX_LOG_COUNT = 3;
    public static final String LOGS_DIR = "logs";
    public static final String UPLOADS_DIR = "uploads";
    public static final String TAG = "LogToFile";
    /**
     * Bound to the looper of the thread started in the constructor, so every posted task runs on
     * that thread.
     */
    public Handler handler;
    public static FileLogger instance;
    /**
     * Starts empty, so the first log call always sees a stale path and looks up the latest file.
     */
    public static String currentPath = "";

    public interface LogCallback {
        void onLog(String item);

        void onError(int code, String msg);
    }

    public FileLogger() {
        HandlerThread log = new HandlerThread("log");
        log.start();
        handler = new Handler(log.getLooper());
    }

    private File getLogDir() {
        File logDir = new File(AppConstants.rootDir + File.separator + LOGS_DIR);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and therefore only one
     * background thread.
     */
    public static synchronized FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }
        return instance;
    }

    /**
     * 整理文件夹，去掉超过最大数文件，并返回最新文件
     *
     * @return 有效可写的文件
     */
    private String findLatestLogPath() {
        File logDir = new File(AppConstants.rootDir + File.separator + LOGS_DIR);
        File[] files = logDir.listFiles();
        if (files == null || files.length == 0) {
            return newLogFilePath();
        }
        // Names are millisecond timestamps, so as long as they have the same number of digits,
        // sorting them as strings also sorts them oldest first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        // With five files, indices 0 and 1 are deleted and 2 to 4 remain; the array is not shrunk,
        // so the later index arithmetic still counts the deleted entries.
        if (files.length > MAX_LOG_COUNT) {
            for (int i = 0; i < files.length - MAX_LOG_COUNT; i++) {
                files[i].delete();
            }
        }

        // If the newest file is from an earlier day, the oldest remaining file is dropped to make
        // room for the new one. The new file is created on first append.
        if (isStaleLogFile(files[files.length - 1].getPath())) {
            if (files.length >= MAX_LOG_COUNT) {
                files[files.length - MAX_LOG_COUNT].delete();
            }
            return newLogFilePath();
        }

        return files[files.length - 1].getAbsolutePath();
    }

    private boolean isStaleLogFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return true;
        }
        long fileTime = 0;
        try {
            // An unparsable name is deleted, and fileTime stays 0. That dates it to the epoch, so
            // it is reported stale.
            fileTime = Long.parseLong(file.getName());
        } catch (Exception e) {
            //非法文件，直接删除
            file.delete();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(fileTime);
        int fileDay = calendar.get(Calendar.DAY_OF_YEAR);
        int fileYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(System.currentTimeMillis());
        int timeDay = calendar.get(Calendar.DAY_OF_YEAR);
        int timeYear = calendar.get(Calendar.YEAR);

        // Day and year are compared in the default time zone, so a file created at 23:59 becomes
        // stale at 00:00 and the next line starts a new file.
        if (timeDay == fileDay && timeYear == fileYear) {
            return false;
        }
        return true;
    }

    private String newLogFilePath() {
        return AppConstants.rootDir + File.separator + LOGS_DIR + File.separator + System.currentTimeMillis();

    }

    /**
     * Mode "rw" creates the file if it is absent, and seeking to its length makes each write an
     * append; an IOException is printed and that line is lost.
     */
    private void appendToFile(String filePath, String value) {
        RandomAccessFile file = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            Date theDate = calendar.getTime();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            value = df.format(theDate) + "  " + value;
            file = new RandomAccessFile(filePath, "rw");
            file.seek(file.length());
            file.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void log(final String value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Called for its side effect: the logs folder must exist before listFiles
                    // looks in it and before appendToFile creates a file there.
                    getLogDir();
                    if (isStaleLogFile(getCurrentPath())) {
                        setCurrentPath(findLatestLogPath());
                    }
                    appendToFile(getCurrentPath(), value + "\n");
                } catch (Throwable e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    public static String getCurrentPath() {
        return currentPath;
    }

    public static String setCurrentPath(String currentPath) {
        FileLogger.currentPath = currentPath;
        return currentPath;
    }
}
