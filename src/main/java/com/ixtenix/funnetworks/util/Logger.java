/*
 * Writes log lines to logcat and can also append a copy of each line to a file. Every level method
 * and overload hands its priority, tag, text and arguments to the four-argument log method, which
 * does all the work. Two static flags, read on each call, steer it: enabled, which only
 * disableLogging changes, and logFile, which toggleWritableLogger sets or clears and a failed file
 * write clears.
 */
package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Tag-based static logger over android.util.Log. A message with arguments is a String.format pattern;
 * a Throwable as the last argument is logged with its stack trace.
 */
public final class Logger {
    /**
     * Tag used by the overloads without a tag and whenever a null tag is passed.
     */
    private static final String DEFAULT_TAG = "O7";
    /**
     * Starts true; disableLogging turns it off, and nothing in this class turns it back on.
     */
    private static volatile boolean enabled = true;
    static final String LOG_FILE = "log.txt";
    /**
     * Null means no file copy; volatile so a toggle made on one thread is seen by loggers on
     * others.
     */
    private static volatile File logFile;

    private Logger() {
    }

    public static String createTag(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static boolean isLoggable() {
        return enabled;
    }

    /**
     * Turns on (or off) a copy of every log line into the file {@value #LOG_FILE} of the app's
     * files directory, so a development build's log can be read on the device.
     */
    public static void toggleWritableLogger(Context context, boolean writable) {
        logFile = writable ? new File(context.getFilesDir(), LOG_FILE) : null;
    }

    public static void disableLogging() {
        enabled = false;
    }

    public static void verbose(String msg) {
        log(Log.VERBOSE, DEFAULT_TAG, msg, null);
    }

    public static void verbose(String tag, String msg, Object... args) {
        log(Log.VERBOSE, tag, msg, args);
    }

    public static void trace(String tag, String msg, Object... args) {
        log(Log.VERBOSE, tag, msg, args);
    }

    public static void debug(String msg) {
        log(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void info(String msg) {
        log(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }

    public static void warning(String msg) {
        log(Log.WARN, DEFAULT_TAG, msg, null);
    }

    public static void warning(String tag, String msg, Object... args) {
        log(Log.WARN, tag, msg, args);
    }

    public static void error(String msg) {
        log(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void logFormat(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, format, args);
    }

    /**
     * A Throwable stays in args for String.format, which ignores extra arguments: warning(TAG,
     * "Request to '%s' failed", url, e) formats with url and then appends e's stack trace.
     */
    public static void log(int priority, String tag, String format, Object[] args) {
        if (!enabled) {
            return;
        }
        Throwable throwable = null;
        // A null format is logged as the text "null" instead of failing.
        String msg = String.valueOf(format);
        if (args != null && args.length > 0) {
            if (args[args.length - 1] instanceof Throwable) {
                throwable = (Throwable) args[args.length - 1];
            }
            // A pattern that does not fit its arguments, such as a lone "%" or too few values,
            // throws here and leaves msg unformatted.
            try {
                msg = String.format(msg, args);
            } catch (RuntimeException e) {
                // not a pattern: log the text as it is
            }
        }
        if (throwable != null) {
            msg = msg + '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, msg);
        // Read once into a local, so a concurrent toggle to null between the check and the write
        // cannot cause a NullPointerException.
        File file = logFile;
        if (file != null) {
            // One lock for all threads, so appended lines do not interleave in the file.
            synchronized (Logger.class) {
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(System.currentTimeMillis() + " " + (tag == null ? DEFAULT_TAG : tag) + ": " + msg + "\n");
                } catch (IOException e) {
                    // After one failed write, file copying stays off until toggleWritableLogger is
                    // called again.
                    logFile = null;
                }
            }
        }
    }
}
