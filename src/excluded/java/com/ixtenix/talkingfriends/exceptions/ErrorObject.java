/*
 * Captures a snapshot of the app, device, display, memory and network state together with a
 * caller-supplied stack trace, and carries it across Android Parcel boundaries. The Context
 * constructor fills all fields but ssc and ssf from PackageManager, Build, Locale, TimeZone, the
 * library utilities and ActivityManager, and hands the display and CPU fields to updateStats. The
 * Parcel constructor and writeToParcel are a pair that must read and write the same fields in the
 * same order, and that order differs from the declaration order. CREATOR is what the Parcelable
 * framework uses to rebuild instances from a Parcel.
 */
package com.ixtenix.talkingfriends.exceptions;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.AppConfig;

import java.util.Locale;
import java.util.TimeZone;

public class ErrorObject implements Parcelable {

    public String an;
    public String v;
    public int vc;
    public String lv;
    public String bv;
    public String uid;
    public String m;
    public String dv;
    public String dm;
    public long ts;
    public String[] st;
    public String cc;
    public String lc;
    public String os;
    public String sdk;
    public int tzo;
    public int wifi;
    public long mam;
    public long maa;
    public long mat;
    public boolean msl;
    public String cpu;
    public int w;
    public int h;
    public String ssc;
    public String ssf;

    public ErrorObject(Context context, String[] stackTrace) {
        this.an = context.getPackageName();
        // If the package manager cannot find this app's own package, v falls back to the string
        // "000" and vc to 0, so both are always set.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            this.v = pInfo.versionName;
            this.vc = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            this.v = "000";
            this.vc = 0;
        }

        this.lv = FunNetworks.LIBRARY_VERSION;
        this.bv = AppConfig.BUILD_TYPE;
        this.uid = FunNetworks.getUDID();
        this.m = Build.MODEL;
        this.dv = Build.FINGERPRINT;
        this.dm = Build.MANUFACTURER;
        // updateStats fills w, h and cpu using only the Context, so it does not depend on the
        // fields assigned around it.
        updateStats(context);

        this.ts = System.currentTimeMillis();
        this.st = stackTrace;
        this.cc = Locale.getDefault().getCountry();
        this.lc = Util.getO7LanguageCodeParam();
        this.os = Build.VERSION.RELEASE;
        this.sdk = Integer.toString(Build.VERSION.SDK_INT);
        // getRawOffset gives milliseconds and ignores daylight saving; dividing by 1000 stores
        // seconds, e.g. UTC+2 gives 7,200,000 / 1000 = 7200.
        this.tzo = TimeZone.getDefault().getRawOffset() / 1000;

        // wifi is 0 when offline, 1 when online over a non-Wi-Fi connection and 2 when online over
        // Wi-Fi; the Wi-Fi check only runs once the online check has passed.
        this.wifi = 0;
        if (Util.isOnline(context)) {
            this.wifi = 1;
            if (Util.isWifi(context)) {
                this.wifi = 2;
            }
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        // The units differ: mam and mat keep raw byte counts, while maa is divided by 1048576 with
        // integer division, e.g. 536,870,912 available bytes becomes 512.
        this.mam = memoryInfo.threshold;
        this.maa = memoryInfo.availMem / 1048576;
        // totalMem is only available from API level 16, so older devices record -1 instead.
        if (Build.VERSION.SDK_INT >= 16) {
            this.mat = memoryInfo.totalMem;
        } else {
            this.mat = -1;
        }
        this.msl = memoryInfo.lowMemory;
    }

    private void updateStats(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        this.w = displayMetrics.widthPixels;
        this.h = displayMetrics.heightPixels;

        StringBuilder sb = new StringBuilder();
        // cpu is a comma-joined string of CPU speed, core count, 0 for a non-ARM architecture or 1
        // otherwise, and a constant trailing 1, for example "speed,4,1,1".
        sb.append(Util.getCPUSpeed()).append(",");
        sb.append(Util.getNumCores()).append(",");
        sb.append(Util.isNonARMArchitecture() ? "0" : "1").append(",");
        sb.append("1");
        this.cpu = sb.toString();
    }

    /*
     * Parcelable methods
     */

    protected ErrorObject(Parcel in) {
        // Reads must mirror writeToParcel field for field and in the same order; adding or moving
        // a field in only one of the two methods shifts every later value.
        an = in.readString();
        v = in.readString();
        vc = in.readInt();
        lv = in.readString();
        bv = in.readString();
        uid = in.readString();
        m = in.readString();
        dv = in.readString();
        dm = in.readString();
        cpu = in.readString();
        w = in.readInt();
        h = in.readInt();
        ssc = in.readString();
        ssf = in.readString();
        ts = in.readLong();
        // The stack trace comes back as an Object array and is copied element by element into a
        // String array, because the array itself cannot be cast to String[].
        Object[] stackTraceObjects = in.readArray(null);
        st = new String[stackTraceObjects.length];
        for (int i = 0; i < stackTraceObjects.length; i++) {
            st[i] = (String) stackTraceObjects[i];
        }
        cc = in.readString();
        lc = in.readString();
        os = in.readString();
        sdk = in.readString();
        tzo = in.readInt();
        wifi = in.readInt();
        mam = in.readLong();
        maa = in.readLong();
        mat = in.readLong();
        // msl travels as the text "true" or "false" and is turned back into a boolean here.
        msl = Boolean.parseBoolean(in.readString());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(an);
        dest.writeString(v);
        dest.writeInt(vc);
        dest.writeString(lv);
        dest.writeString(bv);
        dest.writeString(uid);
        dest.writeString(m);
        dest.writeString(dv);
        dest.writeString(dm);
        dest.writeString(cpu);
        dest.writeInt(w);
        dest.writeInt(h);
        dest.writeString(ssc);
        dest.writeString(ssf);
        dest.writeLong(ts);
        // writeArray pairs with readArray in the Parcel constructor, which restores the lines as
        // Objects.
        dest.writeArray(st);
        dest.writeString(cc);
        dest.writeString(lc);
        dest.writeString(os);
        dest.writeString(sdk);
        dest.writeInt(tzo);
        dest.writeInt(wifi);
        dest.writeLong(mam);
        dest.writeLong(maa);
        dest.writeLong(mat);
        dest.writeString(Boolean.toString(msl));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ErrorObject> CREATOR = new Parcelable.Creator<ErrorObject>() {
        @Override
        public ErrorObject createFromParcel(Parcel in) {
            return new ErrorObject(in);
        }

        @Override
        public ErrorObject[] newArray(int size) {
            return new ErrorObject[size];
        }
    };
}
