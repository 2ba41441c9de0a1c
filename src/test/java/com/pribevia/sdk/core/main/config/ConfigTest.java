/*
 * Checks that sdkGetConfig returns exactly the four assets keys with their values, and that init's
 * reply carries the same string as gameSetting.
 */
package com.pribevia.sdk.core.main.config;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** `sdk sdkGetConfig`: the assets config, which init's reply carries as gameSetting. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void configGivesTheAssetsValuesAndInitCarriesIt() throws Exception {
        Device device = new Device().launch();
        String config = (String) device.sdk("sdkGetConfig");
        JSONObject json = new JSONObject(config);
        assertEquals(4, json.length());
        assertEquals("1001", json.getString("game_id"));
        assertEquals("1", json.getString("partner"));
        assertEquals("googlelb", json.getString("pkg_id"));
        assertEquals("4.0.1", json.getString("sdk_version"));

        device.js("init", "{}");
        // Compares strings, not parsed JSON, so the key order must match too.
        assertEquals(config, new JSONObject(Device.reply("init")).getString("gameSetting"));
    }
}
