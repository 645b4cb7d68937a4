/*
 * Holds one reply's success flag, message and payload. The fields have no setters, so the JSON
 * reader fills them directly.
 */
package com.telverio.sportelos.gameon.endpoint;

/**
 * Envelope of every server reply: {"success": ..., "message": ..., "data": ...}.
 */
public class ResponseData<T> {
    /**
     * A reply without this field reads as false.
     */
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return this.success;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * The payload. Generic in its own right, so that a loosely typed payload (ResponseData&lt;Object&gt;,
     * which Jackson fills with Maps and Lists) can be assigned straight to the type the caller knows
     * it has, e.g. {@code HashMap data = response.body().getData();}. Used as a receiver or without a
     * target type it is simply T.
     */
    @SuppressWarnings("unchecked")
    public <D extends T> D getData() {
        return (D) this.data;
    }
}
