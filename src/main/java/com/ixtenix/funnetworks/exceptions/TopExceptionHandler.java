package com.ixtenix.funnetworks.exceptions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes a report of every uncaught exception to a file before the previous handler ends the
 * process. On a later start {@link #checkAndShowStackTrace(Activity)} offers the stored reports
 * in a {@link StackTraceDialog}, which sends them through the user's chosen app or deletes them.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "TopExceptionHandler";

    static final String REPORT_DIR = "exceptions";
    static final String REPORT_SUFFIX = ".stacktrace";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;
    private Activity activity;

    public TopExceptionHandler(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /** Makes this the handler of uncaught exceptions of all threads. */
    public void install() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            File dir = getReportDir(context);
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + REPORT_SUFFIX);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(buildReport(thread, throwable).getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "Unable to store exception report", e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    static String buildReport(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        return "Thread: " + thread.getName() + "\n"
                + trace + "\n"
                + "Brand: " + Build.BRAND + "\n"
                + "Model: " + Build.MODEL + "\n"
                + "SDK: " + Build.VERSION.SDK_INT + "\n";
    }

    static File getReportDir(Context context) {
        return new File(Util.getDataDir(context), REPORT_DIR);
    }

    /** The stored report files, oldest first. */
    public List<File> getStackTraceFiles() {
        File[] files = getReportDir(context).listFiles((dir, name) -> name.endsWith(REPORT_SUFFIX));
        List<File> list = new ArrayList<>();
        if (files != null) {
            list.addAll(Arrays.asList(files));
            list.sort((a, b) -> a.getName().compareTo(b.getName()));
        }
        return list;
    }

    /** Shows the stored reports, if there are any, in a dialog over the activity. */
    public void checkAndShowStackTrace(Activity activity) {
        this.activity = activity;
        StringBuilder report = new StringBuilder();
        for (File file : getStackTraceFiles()) {
            try {
                report.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).append('\n');
            } catch (IOException e) {
                Logger.warning(TAG, "Unable to read exception report '%s'", file, e);
            }
        }
        if (report.length() > 0) {
            new StackTraceDialog(activity, report.toString(), this).show();
        }
    }

    public void deleteAllStackTraceFile() {
        for (File file : getStackTraceFiles()) {
            deleteExceptionFile(file.getAbsolutePath(), context);
        }
    }

    /**
     * With send, hands the report to the app the user picks (mail, messenger) for a result under
     * requestCode; without, the reports are deleted.
     */
    public void continueSendingError(boolean send, String report, int requestCode) {
        if (!send) {
            deleteAllStackTraceFile();
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Error report: " + context.getPackageName());
        sendIntent.putExtra(Intent.EXTRA_TEXT, report);
        try {
            activity.startActivityForResult(Intent.createChooser(sendIntent, null), requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.warning(TAG, "No app to send the report with", e);
        }
    }

    /** Deletes one report; a relative path is taken inside the report directory. */
    public static void deleteExceptionFile(String path, Context context) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(getReportDir(context), path);
        }
        if (file.exists() && !file.delete()) {
            Logger.warning(TAG, "Unable to delete exception report '%s'", file);
        }
    }
}
