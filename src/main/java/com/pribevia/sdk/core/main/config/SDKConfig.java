package com.pribevia.sdk.core.main.config;

import android.content.Context;
import android.text.TextUtils;

import com.pribevia.sdk.core.api.HdtConstants;
import com.pribevia.sdk.framework.common.SDKUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK main config
 * <p>
 * Holds the game_id, partner_id, pkg_id and sdk_version read from the assets config file.
 */
public class SDKConfig {

    static private final String CONFIG_FILE_NAME = "hdt" + File.separator + "hdt_sdk.ini";

    // Game id
    private String gameId;

    // Partner id
    private String partnerId;

    // Package (channel) id
    private String pkgId;

    // Landscape screen
    private boolean isLand;

    // Customer service QQ
    private String kfQQ;

    // Android context
    private final Context ctx;

    // Profile information
    private Properties properties;

    /**
     * Constructor method - read the config file, and it checks the config file.
     *
     * @param ctx context used to read the assets config file
     */
    private SDKConfig(Context ctx) {
        // The config is read before anything else, and a missing or unreadable file stops
        // construction with an exception.
        properties = SDKUtils.readAssetsConfig(ctx, CONFIG_FILE_NAME);
        this.ctx = ctx;
        if (properties == null) {
            throw new RuntimeException("xjss sdk exception. xjss/xjss_sdk.ini config file read fail");
        }

        gameId = properties.getProperty("game_id");
        partnerId = properties.getProperty("partner_id");
        // A channel entry found inside the installed APK takes precedence over pkg_id from the
        // config file.
        if(TextUtils.isEmpty(getChannelMsg(ctx))) {
            pkgId = properties.getProperty("pkg_id");
        }else {
            pkgId = getChannelMsg(ctx);
        }
        // If neither the APK nor the config file gives a package id, it falls back to "android",
        // so getPkgId never returns empty.
        if (TextUtils.isEmpty(pkgId)) {
            pkgId = "android";
        }
        String isLandValue = null;
        if (properties.containsKey("is_land")) {
            isLandValue = properties.getProperty("is_land");
        }
        // A missing or empty is_land means landscape. Only the exact value "1" also means
        // landscape, and any other value means portrait.
        if (TextUtils.isEmpty(isLandValue)) {
            isLand = true;
        } else if (isLandValue.equals("1")) {
            isLand = true;
        } else {
            isLand = false;
        }

        // kfQQ stays null when kf_qq is absent.
        if (properties.containsKey("kf_qq")) {
            kfQQ = properties.getProperty("kf_qq");
        }


        // game_id and partner_id are checked only after all other fields are set. Either one being
        // missing or empty makes construction throw.
        if (TextUtils.isEmpty(gameId)) {
            throw new RuntimeException("xjss sdk exception. xjss_sdk.ini config error, game_id read exception, please check xjss/xjss_sdk.ini.");
        }

        if (TextUtils.isEmpty(partnerId)) {
            throw new RuntimeException("xjss sdk exception. xjss_sdk.ini config error, partner_id read exception, please check xjss/xjss_sdk.ini.");
        }
    }

    /**
     * Initialize the SDK configuration
     */
    public static SDKConfig init(Context ctx) {
        return new SDKConfig(ctx);
    }

    /**
     * dump to json string
     */
    @Override
    public String toString() {
        try {
            JSONObject object = new JSONObject();
            object.put("game_id", gameId);
            // The JSON key here is "partner", not "partner_id".
            object.put("partner", partnerId);
            object.put("pkg_id", pkgId);
            object.put("sdk_version", HdtConstants.SDK_VERSION);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error this returns the four-character text "null", not a null reference.
        return "null";
    }

    /**
     * Reads the channel name from a "META-INF/channel_" entry of the installed APK.
     *
     * @return the channel name, or an empty string if none is found
     */
    public static String getChannelMsg(Context ctx) {
        String channelStr = "";
        String sourcedir = ctx.getApplicationInfo().sourceDir; // Path of the installed APK
        String ret = "";
        ZipFile zipfile = null;
        ZipEntry entry = null;
        try {
            zipfile = new ZipFile(sourcedir); // Open the APK as a zip file
            String prefix = "META-INF/channel_";
            Enumeration<?> entries = zipfile.entries();
            // Only the first matching entry in zip order is used. For example,
            // "META-INF/channel_abc" gives "abc".
            while (entries.hasMoreElements()) {
                entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(prefix)) {
                    ret = entryName.replace(prefix, "");
                    break;
                }
            }
        } catch (IOException e) {
            // If the APK cannot be read, the IOException is swallowed and the result is an empty
            // string.
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return (ret != null && ret.length() > 0) ? ret : channelStr;
    }

    /**
     * Get game id
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * Gets the customer service QQ
     */
    public String getKfQQ() {
        return kfQQ;
    }

    /**
     * Get partner id
     */
    public String getPartnerId() {
        return partnerId;
    }

    /**
     * Get package (channel) id
     */
    public String getPkgId() {
        return pkgId;
    }


    /**
     * Whether the game runs in landscape mode
     */
    public boolean isLand() {
        return isLand;
    }
}
