package com.ixtenix.funnetworks.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors of the library.
 */
public final class O7Dispatchers {
    private static final ExecutorService SINGLE_NETWORK = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "O7SingleNetwork");
        thread.setDaemon(true);
        return thread;
    });

    private O7Dispatchers() {
    }

    /** One background thread running network calls one after another, in the order given. */
    public static Executor singleNetwork() {
        return SINGLE_NETWORK;
    }
}
