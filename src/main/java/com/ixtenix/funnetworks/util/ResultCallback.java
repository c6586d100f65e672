package com.ixtenix.funnetworks.util;

/**
 * Receives the result of an asynchronous query.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
