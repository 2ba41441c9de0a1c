/*
 * Holds the endpoint URLs the SDK can request. Each one is a fixed path appended to one HTTPS
 * base. Because every value is a compile-time constant built from `HTTPS_PREFIX` and `BASE_URL`,
 * changing the prefix or the base host changes all endpoints together.
 */
package com.pribevia.sdk.core.http;

/**
 * API URL Constants
 */
public class ApiUrls {

    public static final String HTTPS_PREFIX = "https://";
    /**
     * Every endpoint below shares this host. Code that takes the host from a request URL, such as
     * the encryption in `UrlBuilder`, gets the same host for all of them.
     */
    public static final String BASE_URL = HTTPS_PREFIX + "api.sdk.example";

    public static final String LOGIN_URL = BASE_URL + "/xnrY/Kmc";
    public static final String ROLE_ENTER_URL = BASE_URL + "/azM/7MRHD";
    public static final String DEVICE_URL = BASE_URL + "/Xff/Xzt";

    public static final String SERVER_URL = BASE_URL + "/Jb5/c8y6DB";
    public static final String SERVER_NAME_URL = BASE_URL + "/mzyeWF/kQC2";
    public static final String SERVER_ID_URL = BASE_URL + "/Akdh/tTjYC";
    public static final String SERVER_ID_URL_ALT = BASE_URL + "/E3t/Qa3S";

    public static final String ROLE_ID_URL = BASE_URL + "/h6Y/yj8jW";
    public static final String ROLE_NAME_URL = BASE_URL + "/pTdNN/WmCwA4";
    public static final String ROLE_NAME_URL_ALT = BASE_URL + "/iTD47/hT2Q";
    public static final String ROLE_LEVEL_URL = BASE_URL + "/w8c/hbX5";
    public static final String ROLE_LEVEL_URL_ALT = BASE_URL + "/8pFa/n7nT";

    public static final String VIP_URL = BASE_URL + "/eZJh/bcZC";
    public static final String PARTY_NAME_URL = BASE_URL + "/PDEj8/i4Bn3";

    public static final String ORDER_URL = BASE_URL + "/FsZz/k7zH";
    public static final String ORDER_NAME_URL = BASE_URL + "/HpEK/HR2a";
    public static final String GOODS_TYPE_URL = BASE_URL + "/KFDw/N8hy5";
}
