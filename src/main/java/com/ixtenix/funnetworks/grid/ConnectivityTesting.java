/*
 * Runs a one-off connectivity probe described by a server JSON payload. The URLs under "cT" then
 * "us" are fetched one by one on a new background thread, and each outcome with its timing goes
 * into a single analytics event. Nothing happens when the device is offline, the keys are absent
 * or the list is empty.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Context;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.grid.analytics.GridAnalyticsEvents;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

class ConnectivityTesting {

    static void doConnectivityTesting( final Context context, JSONObject jsonObject) {
        if(!Util.isOnline(context)){
            return;
        }

        // Any JSON error while reading the payload is caught and printed here, so a malformed
        // payload does not propagate to the caller.
        try{
            if(!jsonObject.has("cT")){
                return;
            }

            jsonObject = jsonObject.getJSONObject("cT");
            if(!jsonObject.has("us")){
                return;
            }

            JSONArray urls = jsonObject.getJSONArray("us");

            if(urls.length() == 0){
                return;
            }

            new Thread(){
                public void run() {
                    JSONArray array = new JSONArray();
                    for(int i = 0; i < urls.length(); i++){
                        String url = null;
                        try {
                            url = urls.getString(i);
                        } catch (Exception e) {
                        }

                        long startTime = System.currentTimeMillis();

                        StringBuilder errorMessage = new StringBuilder();
                        String success = null;
                        try{
                            // Any non-null response counts as success and its body is replaced by
                            // "OK"; null means failure, described by the text RESTClient wrote
                            // into errorMessage.
                            success = RESTClient.getString(url, null, RESTClient.RequestType.GET, errorMessage, null, true);
                            if(success != null){
                                success = "OK";
                            }else{
                                success = errorMessage.toString();
                            }
                        }catch(Exception e){
                            success = e.getMessage();
                        }

                        // Measured for failures too; for example, a start at 1000 ms and a finish
                        // at 1350 ms records rT 350.
                        long responseTime = System.currentTimeMillis() - startTime;

                        JSONObject object = new JSONObject();
                        try{
                            object.put("u", url);
                            object.put("r", success);
                            object.put("rT", responseTime);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        array.put(object);
                    }

                    // The event is sent only while this analytics group is active, and only after
                    // every URL has been tried.
                    if(FelisCore.getAnalytics().isGroupActive("connectivty")){
                        FelisCore.getAnalytics().logEvent(new GridAnalyticsEvents.ConnectivityAnalyticsEvent(array.toString()));
                    }
                }
            }.start();

        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
