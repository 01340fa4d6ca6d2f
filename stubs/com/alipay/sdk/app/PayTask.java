/*
 * Stand-in for the Alipay SDK's PayTask (billing is not rebuilt here): a page on an alipay.com
 * host is taken as a cashier page and answered unpaid (6001, cancelled) unless a test has set
 * another result code; any other url is left to the WebView.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static String resultCode = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only. */
    public static void setResultCode(String code) {
        resultCode = code;
    }

    public boolean payInterceptorWithUrl(String url, boolean showPayLoading, H5PayCallback callback) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        callback.onPayResult(new H5PayResultModel(resultCode, uri.getQueryParameter("return_url")));
        return true;
    }
}
