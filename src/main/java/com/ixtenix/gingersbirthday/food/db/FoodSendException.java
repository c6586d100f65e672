/*
 * Unchecked wrapper for a failed send, so it can be thrown from database callbacks.
 */
package com.ixtenix.gingersbirthday.food.db;

public class FoodSendException extends RuntimeException {

    public FoodSendException(Throwable e) {
        super(e);
    }
}
