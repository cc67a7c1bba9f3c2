/*
 * Carries one ad occurrence: a code, the ad type, and an optional message, error or revenue value.
 * The constructors reject CODE_ERROR unless a non-null error is supplied. getMessage returns the
 * explicit message or builds text from the type and code. getJSONObject and toString use that text
 * when serialising the event.
 */
package com.drateno.mas.event;

import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.utils.Yodo1MasBigDecimalUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasAdEvent {

    /**
     * CODE_ERROR is only accepted by the two constructors that take an error, and only with a
     * non-null one. Every other code is allowed in all constructors.
     */
    public static final int CODE_ERROR = -1;
    public static final int CODE_OPENED = 1001;
    public static final int CODE_CLOSED = 1002;
    public static final int CODE_LOADED = 1003;
    public static final int CODE_LOAD_FAILED = 1004;
    public static final int CODE_OPEN_FAILED = 1005;
    public static final int CODE_REWARD_EARNED = 2001;
    public static final int CODE_PAY_REVENUE = 2002;

    private final static String TAG = "[Yodo1MasAdvertEvent]";

    private final int code;
    private final Yodo1Mas.AdType type;
    private final String message;
    @Nullable
    private final Yodo1MasError error;
    /**
     * Not final and only set by the revenue constructor, so it stays null for every other event.
     */
    private Yodo1MasAdValue adValue;

    /**
     * No error can be attached here, so CODE_ERROR is refused to keep every error event paired
     * with an error.
     */
    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type) {
        if (code == CODE_ERROR)
            throw new IllegalArgumentException("code cannot be CODE_ERROR(-1)");

        this.code = code;
        this.type = type;
        this.message = null;
        this.error = null;
    }

    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, @Nullable String message) {
        if (code == CODE_ERROR)
            throw new IllegalArgumentException("code cannot be CODE_ERROR(-1)");

        this.code = code;
        this.type = type;
        this.message = message;
        this.error = null;
    }

    /**
     * CODE_ERROR with a null error throws. Other codes may pass null and then report no error.
     */
    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, @Nullable Yodo1MasError error) {
        if (code == CODE_ERROR && error == null)
            throw new IllegalArgumentException("error cannot be null");

        this.code = code;
        this.type = type;
        this.message = null;
        this.error = error;
    }

    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, @Nullable String message, @Nullable Yodo1MasError error) {
        if (code == CODE_ERROR && error == null)
            throw new IllegalArgumentException("error cannot be null");

        this.code = code;
        this.type = type;
        this.message = message;
        this.error = error;
    }

    /**
     * Revenue variant, such as for CODE_PAY_REVENUE. A null adValue simply leaves the "adValue"
     * key out of the JSON.
     */
    public Yodo1MasAdEvent(int code, Yodo1Mas.AdType type, Yodo1MasAdValue adValue) {
        if (code == CODE_ERROR)
            throw new IllegalArgumentException("code cannot be CODE_ERROR(-1)");

        this.code = code;
        this.type = type;
        this.message = null;
        this.error = null;
        this.adValue = adValue;
    }

    public int getCode() {
        return code;
    }

    /**
     * An explicit message wins. Otherwise the text is the type's name() plus a fixed suffix, so
     * code 1003 yields that name followed by " Loaded".
     */
    public String getMessage() {

        if (message != null) return message;

        switch (getCode()) {
            case CODE_ERROR:
                return type.name() + " Error: " + (null != error ? error.getJsonObject().toString() : "null");
            case CODE_OPENED:
                return type.name() + " Opened";
            case CODE_CLOSED:
                return type.name() + " Closed";
            case CODE_LOADED:
                return type.name() + " Loaded";
            case CODE_LOAD_FAILED:
                return type.name() + " Load Failed";
            case CODE_OPEN_FAILED:
                return type.name() + " Open Failed";
            case CODE_REWARD_EARNED:
                return type.name() + " Earned";
            case CODE_PAY_REVENUE:
                return type.name() + " Pay Revenue";
            default:
                // message is null on this path, so an unknown code yields null.
                return message;
        }
    }

    public Yodo1Mas.AdType getType() {
        return type;
    }

    @Nullable
    public Yodo1MasError getError() {
        return error;
    }

    /**
     * Keys are type, code, message, and then error and adValue only when present. If a put fails,
     * the trace is printed and the partly filled object is still returned.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", getType().getValue());
            jsonObject.put("code", getCode());
            jsonObject.put("message", getMessage());
            if (getError() != null) {
                jsonObject.put("error", getError().getJsonObject());
            }
            if(adValue != null) {
                JSONObject adValueJson = new JSONObject();
                adValueJson.put("revenuePrecision",adValue.getRevenuePrecision());
                // Revenue is written as a string through the shared decimal helper rather than as
                // a JSON number.
                adValueJson.put("revenue", Yodo1MasBigDecimalUtil.decimalNumberToString(adValue.getRevenue()));
                adValueJson.put("currency",adValue.getCurrency());
                adValueJson.put("networkName",adValue.getNetworkName());
                jsonObject.put("adValue", adValueJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        // Leaves out error and adValue. Only the type, code and resolved message appear.
        return getClass().getSimpleName() + ":{" +
                "type:" + getType().name() +
                ",code:" + getCode() +
                ",message:" + getMessage() +
                "}";
    }
}
