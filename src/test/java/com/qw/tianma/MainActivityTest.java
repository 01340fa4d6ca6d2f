package com.qw.tianma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.qw.tianma.utils.KeyConstants;
import com.qw.tianma.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String SHOP = "https://www.shop.example/wap/";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private MainActivity.JavaScriptObject page;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.wv_main);
        shadowWebView = shadowOf(webView);
        page = (MainActivity.JavaScriptObject) shadowWebView.getJavascriptInterface("android");
    }

    @Test
    public void loadsShopWithBridgeAndAsksPermissions() {
        assertEquals(SHOP, shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("tianma-android"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertNotNull(page);
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.CAMERA));
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void routesLinks() {
        WebViewClient client = shadowWebView.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, SHOP + "item.html"));
        assertEquals(SHOP + "item.html", shadowWebView.getLastLoadedUrl());
        assertEquals(SHOP, shadowWebView.getLastAdditionalHttpHeaders().get("Referer"));

        String tenpay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1";
        assertTrue(client.shouldOverrideUrlLoading(webView, tenpay));
        assertEquals(tenpay + "&redirect_url=https%3A%2F%2Fwww.shop.example%2Fwap%2F", shadowWebView.getLastLoadedUrl());

        String weixin = "weixin://wap/pay?prepayid=1";
        assertFalse(client.shouldOverrideUrlLoading(webView, weixin));
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(weixin, wechat.getDataString());

        boolean[] cancelled = {false};
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void alipayCashierPaidAndUnpaid() {
        WebViewClient client = shadowWebView.getWebViewClient();
        String cashier = "https://mclient.alipay.com/cashier/mobilepay.htm?return_url=" + Uri.encode(SHOP + "paid.html");
        PayTask.setResultCode("9000");
        try {
            assertTrue(client.shouldOverrideUrlLoading(webView, cashier));
        } finally {
            PayTask.setResultCode("6001");
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SHOP + "paid.html", shadowWebView.getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, cashier));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(SHOP + "paid.html", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackThenAsksTwice() {
        shadowWebView.setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(1, shadowWebView.getGoBackInvocations());

        shadowWebView.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再次点击返回键退出", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatPayResultReachesPage() {
        page.weixinPayFunction("{\"appid\":\"wx0123\",\"partnerid\":\"p\",\"prepayid\":\"w1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        assertEquals("wx0123", KeyConstants.WX_APP_ID);

        // What WeChat sends back: the SDK's own channel carrying a PayResp to the entry activity.
        PayResp resp = new PayResp();
        resp.errCode = -2;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.content = "weixin://sendresp?appid=wx0123";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent fromWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        Intent toMain = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        controller.newIntent(toMain);
        assertEquals("javascript:payResult(\"-2\")", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void scannerLinkResultGoesToPage() {
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, SHOP + "tianma_MSCodeScanner.do"));
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, 100, new Intent().putExtra("result", "qr-42"));
        String url = shadowWebView.getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:appToH5LoginInfo("));
        assertTrue(url, url.contains("\\\"QRid\\\":\\\"qr-42\\\""));
    }

    @Test
    public void fileChooserGetsContentUriOrNull() throws Exception {
        Uri[][] received = new Uri[1][];
        File picture = File.createTempFile("picked", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        MainActivity.MyChromeClient chrome = (MainActivity.MyChromeClient) shadowWebView.getWebChromeClient();

        chrome.onShowFileChooser(webView, uris -> received[0] = uris, null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("content", received[0][0].getScheme());

        chrome.onShowFileChooser(webView, uris -> received[0] = uris, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);

        Uri[] old = new Uri[1];
        chrome.openFileChooser((ValueCallback<Uri>) uri -> old[0] = uri, "image/*", "");
        Intent oldPicker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(oldPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("content", old[0].getScheme());

        chrome.openFileChooser((ValueCallback<Uri>) uri -> old[0] = uri, "image/*", "");
        Intent unreadable = new Intent().setData(Uri.fromFile(new File(picture.getPath() + ".missing")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, unreadable);
        assertNull(old[0]);
    }

    @Test
    public void bridgeSetsAndClearsBadgeAndLogsLogin() {
        page.webSetBadgeNumber("5");
        page.webSetBadgeNumber("five");
        page.webClearBadgeNumber();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(5, sent.get(0).getIntExtra("badge_count", -1));
        assertEquals("com.qw.tianma.start.StartActivity", sent.get(0).getStringExtra("badge_count_class_name"));
        assertEquals(0, sent.get(1).getIntExtra("badge_count", -1));
        assertEquals("清除桌面角标成功", ShadowToast.getTextOfLatestToast());

        page.getLoginInfo("alice", "secret", "q1");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("==Pay==>");
        assertEquals("alice", logs.get(logs.size() - 1).msg);
    }
}
