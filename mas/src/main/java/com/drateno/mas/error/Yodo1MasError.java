/*
 * An immutable error value that pairs an int code with a message, plus a JSON form for passing it
 * on as a single object.
 */
package com.drateno.mas.error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK error: a negative code (for example -600201 show failed, -600202 load failed) and a
 * message.
 */
public class Yodo1MasError {

    private final int code;
    private final String message;

    public Yodo1MasError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * {"code":..,"message":..}; a null message leaves the "message" key out.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            // put with a non-null literal key does not throw here, so the object is still returned
            // with whatever was put.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
