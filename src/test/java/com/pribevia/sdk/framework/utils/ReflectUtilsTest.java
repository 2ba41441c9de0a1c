package com.pribevia.sdk.framework.utils;

import static org.junit.Assert.assertEquals;

import com.pribevia.sdk.core.api.callback.HdtCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectUtilsTest {

    /** BusEventHandler calls the game's callback as method("onFail", code, msg) with a boxed code. */
    @Test
    public void methodPassesBoxedIntAndNullToAnAnonymousCallback() {
        final List<String> got = new ArrayList<>();
        HdtCallback callback = new HdtCallback() {
            @Override
            public void onSuccess(String result) {
                got.add("success " + result);
            }

            @Override
            public void onFail(int code, String msg) {
                got.add("fail " + code + " " + msg);
            }
        };
        ReflectUtils.reflect(callback).method("onFail", 3, "no network");
        ReflectUtils.reflect(callback).method("onFail", 4, null);
        assertEquals(Arrays.asList("fail 3 no network", "fail 4 null"), got);
    }
}
