package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's logger. It works with its defaults before any Builder exists; a Builder's setters take effect at
 * once (nobody calls a build step), so InitManager's setupLogger only chains them.
 */
public class LogUtils {

    /** Logging on or off; InitManager also writes it directly. */
    public static boolean sLogSwitch = true;

    private static String sGlobalTag = "";
    private static boolean sLog2FileSwitch = false;
    private static boolean sLogHeadSwitch = true;
    private static boolean sBorderSwitch = true;
    private static String sLogDir;

    private static final String DEFAULT_TAG = "LogUtils";
    private static final String BORDER = "════════════════════════════════════════════════";

    private LogUtils() {
    }

    public static void d(String msg) {
        log(Log.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, null, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, null, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * A given tag wins over the global tag, which wins over the default. With the head switch on, the message is
     * preceded by the calling class, method and line; with the border switch on, it is framed by two lines.
     */
    private static void log(int priority, String tag, String msg) {
        if (!sLogSwitch) {
            return;
        }
        String realTag = tag != null && tag.length() > 0 ? tag
                : (sGlobalTag != null && sGlobalTag.length() > 0 ? sGlobalTag : DEFAULT_TAG);
        StringBuilder body = new StringBuilder();
        if (sBorderSwitch) {
            body.append(BORDER).append('\n');
        }
        if (sLogHeadSwitch) {
            body.append(callerHead()).append('\n');
        }
        body.append(msg);
        if (sBorderSwitch) {
            body.append('\n').append(BORDER);
        }
        String text = body.toString();
        Log.println(priority, realTag, text);
        if (sLog2FileSwitch && sLogDir != null) {
            writeToFile(priority, realTag, text);
        }
    }

    private static String callerHead() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(LogUtils.class.getName())) {
                return Thread.currentThread().getName() + ", " + element.getClassName() + "." + element.getMethodName()
                        + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
            }
        }
        return Thread.currentThread().getName();
    }

    private static synchronized void writeToFile(int priority, String tag, String text) {
        Date now = new Date();
        File file = new File(sLogDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt");
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " "
                    + "VDIWEA".charAt(priority - Log.VERBOSE) + "/" + tag + ": " + text + "\n");
        } catch (IOException ignored) {
            // A log line that cannot be written is dropped.
        }
    }

    /**
     * Sets the logger up; each setter applies its value at once and returns the builder.
     */
    public static class Builder {

        public Builder(Context context) {
            // Log files, when switched on, go to the app's cache folder.
            File cacheDir = context.getCacheDir();
            if (cacheDir != null) {
                sLogDir = cacheDir.getAbsolutePath() + File.separator + "log";
            }
        }

        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }

        public Builder setGlobalTag(String tag) {
            sGlobalTag = tag;
            return this;
        }

        public Builder setLog2FileSwitch(boolean log2FileSwitch) {
            sLog2FileSwitch = log2FileSwitch;
            return this;
        }

        public Builder setLogHeadSwitch(boolean logHeadSwitch) {
            sLogHeadSwitch = logHeadSwitch;
            return this;
        }

        public Builder setBorderSwitch(boolean borderSwitch) {
            sBorderSwitch = borderSwitch;
            return this;
        }

        @Override
        public String toString() {
            return "LogUtils{logSwitch=" + sLogSwitch + ", globalTag='" + sGlobalTag + "', log2FileSwitch="
                    + sLog2FileSwitch + ", logDir='" + sLogDir + "', logHeadSwitch=" + sLogHeadSwitch
                    + ", borderSwitch=" + sBorderSwitch + "}";
        }
    }
}
