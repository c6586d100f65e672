/*
 * Moshi adapter that turns a JSON count of seconds into a boxed c_2 built with f_2.SECONDS, and
 * turns it back into a Long of seconds; null maps to null in both directions.
 */
package com.ixtenix.inventory.navidad.o7.config;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import Tk.c_2;
import Tk.e_2;
import Tk.f_2;

public final class DurationAdapter {
    @FromJson
    public final c_2 fromJson(Integer secondsTotal) {
        return secondsTotal == null ? null : c_2.box_impl(e_2.e(secondsTotal, f_2.SECONDS));
    }

    @ToJson
    public final Long toJson(c_2 duration) {
        return duration == null ? null : Long.valueOf(c_2.l(duration.unbox_impl(), f_2.SECONDS));
    }
}
