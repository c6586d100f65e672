package com.ixtenix.talkingfriends.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the billing backend: the HTTP status code and the body. A request that got no answer
 * (no server configured, network error) has code -1.
 */
public class Response {

    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    /**
     * The server gave a definitive answer: any status below 500. Missing answers and server errors
     * are not valid, so their requests are kept for a later retry.
     */
    public boolean isValid() {
        return code > 0 && code < 500;
    }

    /**
     * The body as a JSON object, or null when it is empty or not a JSON object.
     */
    public JSONObject getJsonBody() {
        if (body == null || body.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", body=" + body + "}";
    }
}
