package com.ixtenix.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.ixtenix.funnetworks.exceptions.StackTraceDialog;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * UncaughtExceptionHandler that handles uncaught exceptions.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = TopExceptionHandler.class.getName();

    private static final String TRACE_FILE = "stacktrace.txt";

    private static String stackTraceFilePath;

    /** Activity that is currently running. */
    protected Activity activity = null;

    /** Default exception handler. */
    private static Thread.UncaughtExceptionHandler defaultHandler = null;

    /** Report e-mail address. */
    private String reportEmail = "crash-reports@mail.example";

    /** Report string buffer. */
    private StringBuffer report;

    /** Report stream. */
    private FileOutputStream reportStream;

    /**
     * Constructs new {@code TopExceptionHandler}.
     *
     * @param pActivity
     *            activity that is currently running
     */
    public TopExceptionHandler(final Activity pActivity) {
        this.activity = pActivity;

        // Captured only once across all instances: installing one handler and then building
        // another would otherwise make the second pass crashes to the first, and line 145 would
        // recurse.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
    }

    /**
     * Constructs new {@code TopExceptionHandler}.
     *
     * @param pActivity
     *            activity that is currently running
     * @param pShow
     *            show
     * @deprecated use {@link #TopExceptionHandler(Activity)} and call
     *             checkAndShowStackTrace() yourself
     */
    @Deprecated
    public TopExceptionHandler(final Activity pActivity, final boolean pShow) {
        this(pActivity);

        if (pShow) {
            checkAndShowStackTrace();
        }
    }

    /**
     * Called when an uncaught exception occurs. Generates an error report,
     * writes it to the stack trace file and passes the exception on to the
     * default handler.
     *
     * @param t
     *            thread where the exception occurred.
     * @param e
     *            exception that occurred.
     */
    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        String message = e.getMessage();

        // Each crash replaces the buffer, so showStackTrace in this process shows the latest
        // crash.
        report = new StringBuffer();
        report.append(e.toString() + "\n");

        StackTraceElement[] trace = e.getStackTrace();

        // Frames are indented four spaces, one per line, below the exception's toString().
        for (int i = 0; i < trace.length; i++) {
            report.append("    " + trace[i].toString() + "\n");
        }
        report.append("\n\n");

        Throwable cause = e.getCause();

        // Only the direct cause is written; deeper causes of the cause are left out.
        if (cause != null) {
            report.append("--------- Cause ---------\n");
            report.append(cause.toString() + "\n\n");

            trace = cause.getStackTrace();

            for (int i = 0; i < trace.length; i++) {
                report.append("    " + trace[i].toString() + "\n");
            }

            report.append("-------------------------------\n\n");
        }

        report.append("--------- Device ---------\n");
        report.append("Brand: " + Build.BRAND + "\n");
        report.append("Device: " + Build.DEVICE + "\n");
        report.append("Model: " + Build.MODEL + "\n");
        report.append("Id: " + Build.ID + "\n");
        report.append("Product: " + Build.PRODUCT + "\n");
        report.append("\n\n");

        report.append("--------- Firmware ---------\n");
        report.append("SDK: " + Build.VERSION.SDK + "\n");
        report.append("Release: " + Build.VERSION.RELEASE + "\n");
        report.append("Incremental: " + Build.VERSION.INCREMENTAL + "\n");
        report.append("Rooted: " + Util.isRooted() + "\n");

        report.append("-------------------------------\n\n");

        // save the report so it can be shown on the next start
        try {
            // A failure to write is ignored so that the exception still reaches the earlier
            // handler below.
            reportStream = new FileOutputStream(getStackTraceFilePath());
            reportStream.write(report.toString().getBytes());
            reportStream.flush();
            reportStream.close();
        } catch (IOException e2) {
            if (reportStream != null) {
                try {
                    reportStream.close();
                } catch (IOException e3) {
                }
            }
        }
        // Passing the exception on keeps whatever the previously installed handler does with it.
        defaultHandler.uncaughtException(t, e);
    }

    /**
     * Display stack trace: the report in a {@link StackTraceDialog}, which sends it, deletes it or
     * keeps it for the next start.
     */
    public void showStackTrace() {
        // report stays null when this instance neither caught a crash nor read a saved file; the
        // dialog then shows empty text.
        new StackTraceDialog(activity, report != null ? report.toString() : "", this).show();
    }

    /**
     * With send, hands the report to the mail app the user picks, for a result under
     * requestCode (the dialog deletes the log once it returns); without, the log is deleted.
     */
    public void continueSendingError(final boolean send, final String pReport, final int requestCode) {
        if (!send) {
            deleteAllStackTraceFile();
            return;
        }
        Intent reportIntent = new Intent(Intent.ACTION_SEND);
        final String REPORT_SUBJECT = "Error report: "
                + TalkingFriendsApplication.getAppName();

        final String REPORT_TEXT = "My app crashed - here is my stack trace. If you fix this"
                + " I will buy you lots of cookies! ;)\n\n" + pReport;

        reportIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[] { reportEmail });
        reportIntent.putExtra(Intent.EXTRA_SUBJECT,
                REPORT_SUBJECT);
        reportIntent.putExtra(Intent.EXTRA_TEXT, REPORT_TEXT);
        reportIntent.setType("message/rfc822");
        activity
                .startActivityForResult(Intent
                        .createChooser(
                                reportIntent,
                                "Title: "
                                        + TalkingFriendsApplication
                                                .getAppName()
                                        + " crash"), requestCode);
    }

    /** Deletes the saved log, so it is not shown again on the next start. */
    public void deleteAllStackTraceFile() {
        new File(getStackTraceFilePath()).delete();
    }

    /**
     * Reads the stack trace file from local storage (sets the report value)
     * and, if the file exists, shows it.
     */
    public void checkAndShowStackTrace() {
        // Loads a report saved by uncaughtException in an earlier run; nothing is shown if the
        // file is absent or a read fails.
        File f = new File(getStackTraceFilePath());

        if (f.exists()) {
            // saved log exists, so show the dialog window with it
            BufferedReader inputReport;

            try {
                inputReport = new BufferedReader(new FileReader(f));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return;
            }
            report = new StringBuffer();

            String line;

            try {
                line = inputReport.readLine();

                while (line != null) {
                    // readLine() strips line endings, so each line gets "\n" back to match the
                    // written text.
                    report.append(line + "\n");
                    line = inputReport.readLine();
                }

            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            } finally {
                try {
                    inputReport.close();
                } catch (IOException e2) {
                }
            }
            showStackTrace();
        }
    }

    /** Shows a saved report, if any, on the given activity. */
    public void checkAndShowStackTrace(final Activity pActivity) {
        setActivity(pActivity);
        checkAndShowStackTrace();
    }

    /** Sets the activity used to show the dialog and send the report. */
    public void setActivity(final Activity pActivity) {
        activity = pActivity;
    }

    /**
     * Determines stack trace file path.
     *
     * @return stack trace file path.
     */
    public static String getStackTraceFilePath() {
        // Resolved once and cached for the life of the process. The file name is appended
        // directly, so getDataPath() is expected to end with a separator.
        if (stackTraceFilePath == null) {
            stackTraceFilePath = TalkingFriendsApplication.getDataPath() + TRACE_FILE;
        }

        return stackTraceFilePath;
    }
}
