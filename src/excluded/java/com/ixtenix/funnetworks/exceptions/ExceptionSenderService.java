/*
 * Queues stored exception reports and uploads them in the background through JobIntentService.
 * enqueueWork packs the file path, report type, timestamp and account id into an intent and raises
 * the static running flag. onHandleWork checks connectivity and the required extras, builds a
 * signed report URL, reads the file under a shared lock with getStringFromFile and POSTs it as
 * JSON. The report file is deleted when it is missing, unreadable or empty, when the server
 * answers 204, or on a 4xx answer under build type 2; in every other case it stays on disk for
 * another attempt.
 */
package com.ixtenix.funnetworks.exceptions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.networking.signature.SignatureType;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.TreeMap;

public class ExceptionSenderService extends JobIntentService {

    private static final String TAG = ExceptionSenderService.class.getSimpleName();

    /**
     * JobIntentService expects one fixed job id per service class, so every enqueue uses this
     * constant.
     */
    private static final int JOB_ID = 648966;

    private static final String FILE_PATH = "filePath";
    private static final String REPORT_TYPE = "reportType";
    private static final String TIME_STAMP = "timeStamp";
    private static final String ACCOUNT_ID = "accountId";

    private static final String ERROR_REPORTING_URL_BASE = "/rest/data/report/client/v2/";

    /**
     * Extras that must be present before sending. TIME_STAMP is not checked, so an intent without
     * it falls back to -1 when read below.
     */
    private static String[] intentExtraFields = {
            FILE_PATH,
            REPORT_TYPE,
            ACCOUNT_ID
    };

    /**
     * Volatile because it is written on the service's worker thread and read from other threads.
     * It is raised at enqueue time, so it also covers work that is queued but not yet started.
     */
    private static volatile boolean isRunning = false;

    public static boolean isRunning() {
        return isRunning;
    }

    public static void enqueueWork(String filePath, String reportType, long timeStamp, Context context, String accountId) {
        Logger.debug(TAG, "Starting sender service");
        Intent intent = new Intent();
        intent.putExtra(FILE_PATH, filePath);
        intent.putExtra(REPORT_TYPE, reportType);
        intent.putExtra(TIME_STAMP, timeStamp);
        intent.putExtra(ACCOUNT_ID, accountId);

        // Set before enqueuing so a caller polling isRunning sees true even before onHandleWork
        // begins.
        isRunning = true;
        JobIntentService.enqueueWork(
                context,
                ExceptionSenderService.class,
                JOB_ID,
                intent
        );
    }

    @Override
    protected void onHandleWork(Intent intent) {
        isRunning = true;

        // Returning while offline leaves the report file in place so it can be sent later.
        if (!Util.isOnline(getApplicationContext())) {
            Logger.info(TAG, "No internet connection. Skipping sending exception report");
            isRunning = false;
            return;
        }

        for (String field : intentExtraFields) {
            if (!intent.hasExtra(field)) {
                Logger.warning(TAG, "Missing '%s' extra in intent. Unable to send exception report", field);
                isRunning = false;
                return;
            }
        }

        String filePath = intent.getStringExtra(FILE_PATH);
        String reportType = intent.getStringExtra(REPORT_TYPE);
        long timeStamp = intent.getLongExtra(TIME_STAMP, -1L);

        String accountId = intent.getStringExtra(ACCOUNT_ID);
        // Only fills in an account id when none is set yet; an existing one is never overwritten.
        if (accountId != null && FunNetworks.getAccountId() == null) {
            FunNetworks.setAccountId(accountId);
        }

        try {
            Logger.info(TAG, "Start sending exception report of type '%s'...", reportType);

            String reportingUrlBase = FunNetworks.getBaseUrl() + ERROR_REPORTING_URL_BASE;
            reportingUrlBase = FunNetworks.replaceApps2Maybe(reportingUrlBase, FunNetworks.getBaseUrl(), getApplicationContext());

            // The report type becomes the last path segment, e.g. type "crash" gives
            // "<base>/rest/data/report/client/v2/crash".
            Uri.Builder reqParamsClientSide = Uri.parse(reportingUrlBase + reportType)
                    .buildUpon();
            reqParamsClientSide = RESTClient.appendCommonQueryParams(reqParamsClientSide, (SignatureType) null);
            // The same timeStamp goes into both the signature "s" and "t", so the two always come
            // from one value.
            reqParamsClientSide.appendQueryParameter(
                    "s", FelisCore.getNetworkUtils().getSignatureProvider().getSignature(SignatureType.Exception, timeStamp))
                    .appendQueryParameter("t", String.valueOf(timeStamp));
            final String reportUrl = reqParamsClientSide.build().toString();

            String payload = getStringFromFile(filePath);
            // A null result (file missing or unreadable) or an empty one deletes the file and
            // sends nothing.
            if (payload == null || payload.length() < 1) {
                TopExceptionHandler.deleteExceptionFile(filePath, getBaseContext());
                isRunning = false;
                return;
            }
            Logger.debug(TAG, "Sending exception report to url: '%s' with payload: '%s'", reportUrl, payload);

            Map<String, String> headers = new TreeMap<>();
            headers.put("Content-Type", "application/json");
            MyHttpResponse response = RESTClient.getResponse(reportUrl, payload, RESTClient.RequestType.POST, new StringBuilder(), null, headers);
            // The status is read before the connection is closed, and the branches below use only
            // this code.
            int status = response.getResponseCode();
            response.closeConnection();

            // Only 204 counts as success; a 200 answer, for example, leaves the file for a retry.
            if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                Logger.info(TAG, "Successfully sent exception report");
                TopExceptionHandler.deleteExceptionFile(filePath, getBaseContext());
            } else {
                Logger.warning(TAG, "Problem sending exception report statusCode: '%s'", status);
                // Client errors (400 to 499) delete the file only when the build type is 2; 5xx
                // answers always keep it.
                if (status >= HttpURLConnection.HTTP_BAD_REQUEST && status < HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    Logger.error(TAG, "Wrong status code. Possible solution - check signature magic (file 'assets/signature.json')");
                    if (AppConfig.getO7BuildType() == 2) {
                        TopExceptionHandler.deleteExceptionFile(filePath, getBaseContext());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while building or sending is logged and the file is kept.
            Logger.error(TAG, "Unknown exception occurred while sending exception report to BE", e);
        }
        isRunning = false;
    }

    @SuppressWarnings("squid:S1192")
    public static String getStringFromFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.warning(TAG, "File: '%s' does not exist", filePath);
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        RandomAccessFile raFile = null;
        FileLock fileLock = null;
        try {
            //lock the file before reading
            raFile = new RandomAccessFile(file, "r");
            FileChannel fileChannel = raFile.getChannel();
            // A shared lock from offset 0 over Long.MAX_VALUE bytes covers the whole file, even if
            // it grows. It waits while another process holds an overlapping exclusive lock; a
            // shared lock also needs the channel opened for reading, which the "r" mode gives.
            fileLock = fileChannel.lock(0, Long.MAX_VALUE, true);

            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            Logger.warning(TAG, "Unable to read file: '%s'", filePath, e);
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException e) {
                    Logger.warning(TAG, "Unable to release lock", e);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger.warning(TAG, "Unable to close reader", e);
                }
            }
            if (raFile != null) {
                try {
                    raFile.close();
                } catch (IOException e) {
                    Logger.warning(TAG, "Unable to close file", e);
                }
            }
        }
        return null;
    }
}
