/*
 * Keeps the current ad-mediation rule set, fetching it from the server, persisting it and its next
 * fetch time in shared preferences, and answering position and setting queries against it. start
 * restores a saved rule only when its DCN matches the manager's, then schedules a one-shot Timer
 * whose task calls fetchRules. fetchRules builds request parameters and asks TRUSTe for its TPID;
 * the listener callback then POSTs them in doHttpConnection. A parsed reply replaces the rule, is
 * saved, and schedules the next fetch after the rule's time to live; failures retry on new
 * threads, then reschedule after at most ten minutes. All state is static and shared between the
 * caller, the timer thread and retry threads.
 */
package com.torroza.android.rules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.torroza.android.TorrozaAdManager;
import com.torroza.android.internal.HttpUtils;
import com.torroza.android.internal.TorrozaAdFetcher;
import com.torroza.android.internal.TorrozaContext;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.internal.TRUSTeManager;
import com.torroza.android.v2.Task;
import com.torroza.android.v2.provider.MacroSub;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

public class RuleMgr
{
    private static final String JSON_RULE = "com.torroza.JsonRule";
    private static final String NEXT_FETCH_TIME = "com.torroza.NextFetchTime";
    private static final String PREF_NAME = "com.torroza.AdMaxRule";
    /**
     * Pause in milliseconds between retries within one fetch cycle.
     */
    private static final long FETCH_RETRY_INTERVAL = 10000;
    /**
     * Failed attempts allowed in one cycle before the cycle gives up and schedules a later fetch.
     */
    private static final int FETCH_MAX_ATTEMPTS = 4;
    private static final String TAG = "RuleMgr";

    /**
     * Raw JSON of the last saved rule; an empty string means nothing has been saved yet.
     */
    private static String jsonRule;
    private static SharedPreferences preferences;
    private static Rule rule;
    private static Timer fetchTimer;
    /**
     * Absolute wall-clock time in milliseconds, persisted under NEXT_FETCH_TIME so a restart keeps
     * the schedule.
     */
    private static long nextFetchTime;
    /**
     * Failures in the current cycle; fetchRules resets it to zero and handleFailedDownload
     * increments it.
     */
    private static int nAttempts;
    private static Context context;
    private static boolean isStarted = false;
    private static boolean isPaused = false;
    /**
     * Set at the start of each cycle when no rule was loaded, so a first successful download wakes
     * every ad fetcher.
     */
    private static boolean shouldNudgeAllFetchers = false;
    /**
     * Ten minutes in milliseconds: the delay after a given-up cycle with no rule, and the cap on
     * it when a rule exists.
     */
    private static final int RETRY_TIME = 10 * 60 * 1000;

    /**
     * Shared between downloadRules and the TRUSTe callback, which reads it only when the TPID
     * request finishes.
     */
    static StringBuilder paramsBuilder;

    static TRUSTeManager trusteManager;
    /**
     * Created once and reused, so each download cycle registers the same listener instance.
     */
    static TRUSTeManager.Listener trusteListener;


    /**
     * Only the first call, while preferences is still null, loads saved state and schedules a
     * fetch; later calls just update the context and mark the manager started.
     */
    public static synchronized void start(Context ctx)
    {
        TorrozaLog.d(TAG, "entering start " + isStarted);
        context = ctx;

        if (preferences == null)
        {
            TorrozaLog.d(TAG, "no prefs loaded");

            // REQUIRED: make sure HTTP class is set up to handle cookies
            CookieSyncManager.createInstance(ctx);
            HttpUtils.loadCookies();

            preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            nextFetchTime = preferences.getLong(NEXT_FETCH_TIME, 0);
            jsonRule = preferences.getString(JSON_RULE, "");

            if (jsonRule.length() > 0)
            {
                TorrozaLog.d(TAG, "got JSON string");
                try
                {
                    // Parsing can throw; the catch below logs it and a fetch is still scheduled.
                    Rule newRule = Rule.fromJson(jsonRule);
                    TorrozaLog.d(TAG, "parsed JSON");

                    if (newRule != null)
                    {
                        // A saved rule for another DCN is dropped and nextFetchTime zeroed, so
                        // calculateStartDelay gets a negative delay and fetches almost at once.
                        if (newRule.getDCN().equals(TorrozaAdManager.getDCN()))
                        {
                            TorrozaLog.d(TAG, "rule DCN matches");
                            setRule(newRule);
                        }
                        else
                        {
                            TorrozaLog.d(TAG, "rule DCN does not match");
                            nextFetchTime = 0;
                        }
                    }
                }
                catch (Exception e)
                {
                    TorrozaLog.w(TAG, "Rule parse exception: " + e.getMessage() + ":" + e.toString());
                }
            }

            // Runs whether or not a saved rule was accepted, so startup always ends with one
            // pending fetch.
            long delay = calculateStartDelay();

            isPaused = false;
            startFetchTimer(delay);
        }
        isStarted = true;
    }

    /**
     * Setting isPaused makes fetchRules, handleFailedDownload and pending retry threads stop; an
     * HTTP request already running still completes.
     */
    public static void pause()
    {
        TorrozaLog.d(TAG, "pause");
        isPaused = true;
        stopFetchTimer();
    }

    /**
     * Does nothing until start has run; afterwards it rereads the saved next fetch time from
     * preferences, so the schedule set by the last download carries over.
     */
    public static synchronized void resume()
    {
        TorrozaLog.d(TAG, "resume");
        if (!isStarted)
        {
            TorrozaLog.d(TAG, "ignored -- not started yet");
            return;
        }

        isPaused = false;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        nextFetchTime = preferences.getLong(NEXT_FETCH_TIME, 0);
        long delay = calculateStartDelay();

        startFetchTimer(delay);
    }

    /**
     * Turns the saved absolute time into a timer delay. If nextFetchTime is 0 (never saved) the
     * delay is negative, becoming 1 ms with no rule or 1000 ms with one; a time 60000 ms ahead
     * gives a 60000 ms delay.
     */
    private static long calculateStartDelay()
    {
        long delay;
        long now = System.currentTimeMillis();

        // set timer using saved next fetch time (in milliseconds)
        delay = nextFetchTime - now;

        TorrozaLog.d(TAG, "curTime=" + now + ", nextFetchTime=" + nextFetchTime + ", delay=" + delay);
        if (delay < 0)
        {
            if (rule == null)
                delay = 1;
            else
                delay = 1000;
        }

        return delay;
    }

    /**
     * Cancelling first keeps at most one scheduled fetch; each call creates a new Timer that fires
     * once.
     */
    private static synchronized void startFetchTimer(long delay)
    {

        stopFetchTimer();

        // start timer
        TorrozaLog.d(TAG, "startFetchTimer, delay=" + delay);
        fetchTimer = new Timer();
        fetchTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                fetchRules();
            }
        }, delay);
    }

    /**
     * Cancelling drops any fetch not yet started; the reference is cleared so a repeat call does
     * nothing.
     */
    private static synchronized void stopFetchTimer()
    {

        TorrozaLog.d(TAG, "stopFetchTimer");
        if (fetchTimer != null)
        {
            fetchTimer.cancel();
            fetchTimer = null;
        }
    }

    /**
     * The endpoint is the mediation URL from TorrozaAdManager with "/adRules" appended.
     */
    private static String getRuleRequestServlet()
    {
        StringBuilder params;

        params = new StringBuilder();
        params.append(TorrozaAdManager.getMediationURL());
        params.append("/adRules");

        return params.toString();
    }

    /**
     * Runs on the timer thread; it only starts a cycle, and the request itself happens later in
     * the TRUSTe callback.
     */
    static void fetchRules()
    {
        TorrozaLog.d(TAG, "fetchRules");

        if (isPaused)
        {
            TorrozaLog.d(TAG, "paused, exiting");
            return;
        }

        // if we don't have ANY rules yet (e.g., on initial SDK startup), plan to nudge all fetchers
        shouldNudgeAllFetchers = rule == null;
        TorrozaLog.d(TAG, "shouldNudgeAllFetchers " + shouldNudgeAllFetchers);

        // Resetting here gives each new cycle the full FETCH_MAX_ATTEMPTS tries.
        nAttempts = 0;
        downloadRules();
    }

    /**
     * Builds the form-encoded body from the shared request params, SDK version, device language,
     * an optional Facebook attribution id and the MRAID level.
     */
    private static synchronized void downloadRules()
    {
        TorrozaLog.d(TAG, "downloadRules");

        paramsBuilder = HttpUtils.getTorrozaRequestParams();
        paramsBuilder.append("&msv=").append(MacroSub.getMsvVersion());

        // we need to include the device's language in the params
        String lang = Locale.getDefault().getLanguage();
        TorrozaLog.d(TAG, "adding param for lang " + lang);
        paramsBuilder.append("&lang=").append(lang);

        // The Facebook id is added only when the manager permits it and the lookup returns a
        // non-empty value.
        if (TorrozaAdManager.isFacebookIdPermitted())
        {
            String id = BidderPrivate.getFacebookAttributionId(context);
            if (!TextUtils.isEmpty(id))
            {
                TorrozaLog.d(TAG, "adding param for Facebook ID " + id);
                paramsBuilder.append("&xpvt=fbid%3D").append(id);
            }
        }

        paramsBuilder.append("&mraid=2"); // for MRAID v2

        trusteManager = TRUSTeManager.getInstance(context);
        if (trusteListener == null)
        {
            trusteListener = new TRUSTeManager.Listener()
            {

                // The POST goes ahead whether or not the TPID fetch succeeded, since isSuccess is
                // not checked.
                public void tpidFetchCompleted(boolean isSuccess)
                {
                    // Reads paramsBuilder when the callback fires, so it sends whatever the latest
                    // downloadRules built.
                    String params = paramsBuilder.toString();
                    doHttpConnection(params);
                }
            };
        }
        trusteManager.addListener(trusteListener);
        trusteManager.getTRUSTeTPID();
    }

    /**
     * Runs on the thread that delivered the TRUSTe callback or on a retry thread, so it touches
     * shared state only through synchronized methods.
     */
    static void doHttpConnection(String params)
    {
        // NOTE: this runs in a background thread, so the state changes it makes
        // go through synchronized methods

        TorrozaLog.d(TAG, "doHttpConnection " + (nAttempts + 1));
        TorrozaLog.d(TAG, "params: " + params);
        boolean dataOK = false;

        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        try
        {
            // connect
            String servlet = getRuleRequestServlet();
            URL urlObject = new URL(servlet);

            // This setting is static and applies to every HttpURLConnection in the process, not
            // only this one.
            HttpURLConnection.setFollowRedirects(true);
            connection = (HttpURLConnection) urlObject.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Since gzip is requested, the reply is wrapped in a GZIPInputStream when the server
            // marks it as gzip-encoded.
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setRequestMethod("POST");

            // set the User Agent header
            if (TorrozaContext.s_UserAgent != null && TorrozaContext.s_UserAgent.length() > 0)
            {
                connection.setRequestProperty("User-Agent", TorrozaContext.s_UserAgent);
            }

            // REQUIRED: set up previously saved session cookies (if there are any,
            // and they haven't expired)
            HttpUtils.setCookies(connection);

            os = connection.getOutputStream();
            // The parameter string is the whole POST body, sent as UTF-8 bytes.
            byte[] outgoingData = params.toString().getBytes("UTF-8");
            os.write(outgoingData);

            // REQUIRED: save any new or refreshed cookies
            HttpUtils.saveCookies(connection, TAG);

            // check for successful request
            int response = connection.getResponseCode();
            // Only 200 and 201 are treated as success; any other code counts as a failed attempt.
            if (response == HttpURLConnection.HTTP_OK || response == HttpURLConnection.HTTP_CREATED)
            {
                TorrozaLog.d(TAG, "request succeeded, response code " + response);

                String contentEncoding = connection.getContentEncoding();
                if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip"))
                {
                    is = new GZIPInputStream(connection.getInputStream());
                }
                else
                {
                    is = connection.getInputStream();
                }

                // Reads the decoded reply in 1500-char chunks until end of stream.
                char[] chars = new char[1500];
                StringBuilder sb = new StringBuilder();
                Reader reader = new InputStreamReader(is, "UTF-8");

                // read result from the server
                int len;
                while ((len = reader.read(chars)) != -1)
                {
                    sb.append(chars, 0, len);
                }

                // Replies of 200 characters or fewer are treated as failures without being parsed.
                if (sb.length() > 200)
                {
                    String jsonStr = sb.toString();
                    TorrozaLog.d(TAG, "got rules (" + jsonStr.length() + " chars)");

                    logRules(jsonStr);
                    Rule newRule = Rule.fromJson(jsonStr);
                    if (newRule == null)
                    {
                        TorrozaLog.w(TAG, "parse rules failed");
                    }
                    else
                    {
                        TorrozaLog.d(TAG, "parse rules succeeded");
                        setRule(newRule);

                        // remember these rules
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(JSON_RULE, jsonStr);
                        editor.commit();
                        dataOK = true;
                    }
                }
                else
                {
                    TorrozaLog.w(TAG, "request failed -- data length too short");
                }
            }
            else
            {
                TorrozaLog.w(TAG, "request failed, response code " + response);
            }
        }
        catch (Exception e)
        {
            TorrozaLog.w(TAG, "request failed, " + e.toString());
        }
        finally
        {
            // Each resource is closed separately so one failing close does not skip the others.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (Exception ignored)
                {
                    // ignored
                }
            }

            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (Exception ignored)
                {
                    // ignored
                }
            }

            if (connection != null)
            {
                try
                {
                    connection.disconnect();
                }
                catch (Exception ignored)
                {
                    // ignored
                }
            }
        }

        // The outcome is handled after cleanup so a retry or a new timer never overlaps this
        // connection.
        if (dataOK)
        {
            handleSuccessfulDownload();
        }
        else
        {
            handleFailedDownload(params);
        }
    }

    /**
     * Schedules the next fetch after the new rule's time to live and, if this cycle began with no
     * rule, wakes all ad fetchers so they use it.
     */
    private static synchronized void handleSuccessfulDownload()
    {
        TorrozaLog.d(TAG, "handleSuccessfulDownload");
        int nextFetchDelay = saveNextFetchTime(true);

        // if we don't have ANY rules yet (e.g., on initial SDK startup), we need to
        // nudge all fetchers
        if (shouldNudgeAllFetchers)
        {
            TorrozaLog.d(TAG, "nudging all fetchers");
            TorrozaAdFetcher.nudgeAllFetchers();
        }
        startFetchTimer(nextFetchDelay);
    }

    /**
     * Within a cycle, failures 1 to 3 each start a retry thread that waits 10 seconds and resends
     * the same params string; the 4th failure ends the cycle and reschedules through the timer.
     */
    private static synchronized void handleFailedDownload(final String params)
    {
        TorrozaLog.d(TAG, "handleFailedDownload");

        if (isPaused)
        {
            TorrozaLog.d(TAG, "is paused, previous attempt failed, bailing");
        }
        else
        {
            nAttempts++;
            TorrozaLog.d(TAG, "number of failed attempts " + nAttempts);
            if (nAttempts == FETCH_MAX_ATTEMPTS)
            {
                // this cycle given up, try later
                TorrozaLog.d(TAG, "giving up");
                int nextFetchDelay = saveNextFetchTime(false);
                startFetchTimer(nextFetchDelay);
            }
            else
            {
                TorrozaLog.d(TAG, "retrying...");
                new Thread(new Runnable()
                {

                    public void run()
                    {
                        // usually it's a very good idea to avoid sleep in the UI thread, but we're actually in
                        // a background thread, so it's OK
                        try
                        {
                            Thread.sleep(FETCH_RETRY_INTERVAL);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }

                        // Checked again after the sleep because pause may have been called while
                        // waiting.
                        if (isPaused)
                        {
                            TorrozaLog.d(TAG, "is paused, previous attempt failed, bailing");
                        }
                        else
                        {
                            doHttpConnection(params);
                        }
                    }
                }, "retry-" + nAttempts).start();
            }
        }
    }

    /**
     * Stores now plus a time to live as the next fetch time and returns that time to live as the
     * timer delay in milliseconds.
     */
    @SuppressLint("SimpleDateFormat")
    private static synchronized int saveNextFetchTime(boolean isSuccess)
    {
        int timeToLive;

        SharedPreferences.Editor editor = preferences.edit();
        long curTime = System.currentTimeMillis();
        if (isSuccess)
        {
            // On success rule is non-null, since setRule ran just before this call.
            timeToLive = rule.getTimeToLive();
        }
        else
        {
            // failed -- if we've loaded rules in the past, use the TTL from
            // that, capped to 10 minutes; if there's no rule at all, retry
            // in 10 minutes
            timeToLive = rule == null ? RETRY_TIME : Math.min(rule.getTimeToLive(), RETRY_TIME);
        }

        long nextFetchTime = curTime + timeToLive;

        editor.putLong(NEXT_FETCH_TIME, nextFetchTime);
        editor.commit();
        TorrozaLog.d(TAG, "saved new nextFetchTime " + nextFetchTime + " = " + curTime + " + " + timeToLive + " (" + new SimpleDateFormat("hh:mm:ss").format(new Date(nextFetchTime)) + ")");

        return timeToLive;
    }

    /**
     * Splits long JSON into 4000-char pieces for verbose logging. For 9500 chars, nFullChunks is 2
     * and nChunks 3: characters 0 to 4000 and 4000 to 8000 log as 1/3 and 2/3, then the rest from
     * 8000 as 3/3; exactly 8000 chars give two pieces and no tail.
     */
    private static void logRules(String jsonStr)
    {
        int charsLeft = jsonStr.length();
        if (charsLeft > 4000)
        {
            int nFullChunks = charsLeft / 4000;
            int nChunks = charsLeft % 4000 == 0 ? nFullChunks : nFullChunks + 1;
            int iChunk;
            int iStart;
            int iEnd;

            for (iChunk = 0; iChunk < nFullChunks; iChunk++)
            {
                iStart = iChunk * 4000;
                iEnd = (iChunk + 1) * 4000;
                TorrozaLog.v(TAG, "rules (" + (iChunk + 1) + "/" + nChunks + "): " + jsonStr.substring(iStart, iEnd));
            }

            if (charsLeft % 4000 > 0)
            {
                TorrozaLog.v(TAG, "rules (" + nChunks + "/" + nChunks + "): " + jsonStr.substring(iChunk * 4000));
            }
        }
        else
        {
            TorrozaLog.v(TAG, "rules: " + jsonStr);
        }
    }


    /**
     * Falls back to a batch size of 10 until a rule is loaded.
     */
    public static int batchSize()
    {
        return rule != null ? rule.reportBatchSize : 10;
    }

    public static int reportFrequency()
    {
        return rule != null ? rule.reportFrequency : 3 * 60 * 1000; // 3 minutes
    }

    /**
     * The first position with a matching name decides the result; if it has no ad tags, null is
     * returned at once without checking later positions of the same name.
     */
    public static AdMaxPosition getPosition(String name)
    {
        AdMaxPosition position = null;
        TorrozaLog.d(TAG, "getPosition " + name);

        if (rule != null)
        {
            for (AdMaxPosition p : rule.positions)
            {
                if ((p.name.equals(name)))
                {
                    if (p.adTags.length > 0)
                    {
                        position = p;
                        // if verbose logging is turned on, this displays the
                        // position as a JSON string
                        if (TorrozaLog.VERBOSE_LOG)
                        {
                            p.logJsonString();
                        }
                        break;
                    }
                    else
                    {
                        TorrozaLog.i(TAG, "position " + name + " has no tags");
                        return position;
                    }
                }
            }

            if (position == null)
            {
                TorrozaLog.i(TAG, "position " + name + " not found in rules");
            }
        }
        else
        {
            TorrozaLog.d(TAG, "no rules found!");
        }
        return position;
    }

    /**
     * Synchronized so a new rule is swapped in as one assignment under the class lock, used by
     * both start and doHttpConnection.
     */
    synchronized static void setRule(Rule newRule)
    {
        // Note: this is only called when we have a valid (non-null) newRule
        rule = newRule;
    }

    /**
     * Falls back to 1000 ms until a rule is loaded.
     */
    public static int getTimeToLive()
    {
        return rule != null ? rule.getTimeToLive() : 1000;
    }

    public static int getMaxSessionDepth()
    {
        return rule != null ? rule.getMaxSessionDepth() : 10;
    }

    /**
     * Returns an empty array rather than null when no rule is loaded, so callers can loop without
     * a check.
     */
    public static AdMaxPosition[] getAllPositions()
    {
        return rule != null ? rule.positions : new AdMaxPosition[0];
    }

    /**
     * Makes one Task per ad tag, in the position's order, each tagged with the position name;
     * returns null when getPosition finds no usable position.
     */
    public static List<Task> getTaskListByPosition(String positionName)
    {
        AdMaxPosition position = getPosition(positionName);
        if (position == null) { return null; }

        AdTag[] adTags = position.adTags;
        List<Task> taskList = new ArrayList<Task>();

        for (int i = 0; i < adTags.length; i++)
        {
            AdTag adTag = adTags[i];
            Task task = new Task();
            task.adTag = adTag;
            task.positionName = positionName;
            taskList.add(task);
        }

        return taskList;
    }
}
