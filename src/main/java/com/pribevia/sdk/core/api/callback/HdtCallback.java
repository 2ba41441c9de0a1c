/*
 * Result callback with two outcomes: a success string, or a failure code with a message.
 */
package com.pribevia.sdk.core.api.callback;

/**
 * The game's result callback. BusEventHandler calls these methods by name, so the names must stay.
 */
public interface HdtCallback {

    void onSuccess(String result);

    void onFail(int code, String msg);
}
