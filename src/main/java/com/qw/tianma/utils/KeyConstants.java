/*
 * Shared constants: server addresses, a request code, storage and payment keys, and payment result
 * pages built on BASE_URL.
 */
package com.qw.tianma.utils;

public class KeyConstants {

        public static final String BASE_HOST = "https://www.shop.example/wap/";
        public static final String BASE_URL = "https://www.shop.example/wap/";

    public static final int REQUEST_CODE_QRCODE_SUCCESS = 1000;
    public static final String PAY_STATE = "pay_state";
    /**
     * Storage key for the version name that StartActivity compares at launch.
     */
    public static String STORAGE_KEY_VERSION = "version";
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String PAY_SUCCESS_URL = BASE_URL + "alipay/paySuccess.html";
    public static String PAY_FAILED_URL = BASE_URL + "alipay/payFailure.html";

}
