package com.ixtenix.talkingfriends.event;

/**
 * Outcome of a subscription cancel request, passed as the payload of the unsubscribe event (-206).
 * A failed request carries the status code the backend answered with.
 */
public final class UnSubscribeResponse {
    public static final UnSubscribeResponse SUCCESS = new UnSubscribeResponse("SUCCESS", 0);
    /** Nothing to cancel (no subscription bought). */
    public static final UnSubscribeResponse NOTHING = new UnSubscribeResponse("NOTHING", 0);
    public static final UnSubscribeResponse NOT_SUBSCRIPTION = new UnSubscribeResponse("NOT_SUBSCRIPTION", 0);
    public static final UnSubscribeResponse NO_TOKEN = new UnSubscribeResponse("NO_TOKEN", 0);

    private final String name;
    private final int code;

    private UnSubscribeResponse(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public static UnSubscribeResponse fail(int code) {
        return new UnSubscribeResponse("FAIL", code);
    }

    public boolean isSuccess() {
        return this == SUCCESS;
    }

    /** The backend status code of a failed request, 0 otherwise. */
    public int getCode() {
        return code;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return code == 0 ? name : name + "(" + code + ")";
    }
}
