/*
 * Hosts a web app in a WebView and links it to native features: photo picking for file inputs, QR
 * scanning, launcher badge counts, and payment through the Alipay and WeChat SDKs. The page
 * reaches native code in two ways: by calling the JavaScriptObject methods exposed as "android",
 * or by navigating to URLs that MyWebViewClient catches. Native results go back by loading
 * "javascript:" URLs that call page functions (appToH5LoginInfo, payResult). A file-chooser
 * callback from MyChromeClient is kept in a field until one of the take* callbacks answers it. The
 * back key first walks the WebView history, then asks for a second press before it exits.
 */
package com.qw.tianma;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.gson.Gson;
import com.ibeiliao.badgenumberlibrary.BadgeNumberManager;
import com.ibeiliao.badgenumberlibrary.BadgeNumberManagerXiaoMi;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.qw.tianma.model.WeChatModel;
import com.qw.tianma.utils.AppUtils;
import com.qw.tianma.utils.CustomHelper;
import com.qw.tianma.utils.KeyConstants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends TakePhotoActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    private WebView webView;

    private String referer;
    private boolean doubleBack = false;

    /**
     * Pending callback from the old openFileChooser path; it is answered once and then set to
     * null, so a later result cannot reach a stale page request.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending callback from onShowFileChooser, which takes an array of Uris; it is answered and
     * cleared the same way as mUploadMsg.
     */
    private ValueCallback<Uri[]> mUploadMsg5;
    private CustomHelper customHelper;

    //提供js调用支付方法
    private JavaScriptObject jsobject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(contentView);

        // customHelper is bound to the inflated root view, so it must exist before MyChromeClient
        // asks it to start photo picking.
        customHelper = CustomHelper.of(contentView);

        initView();

        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 123 is not checked anywhere, and onRequestPermissionsResult is empty,
            // so the app never acts on whether permissions were granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE
                            , Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS
                            , Manifest.permission.WRITE_APN_SETTINGS, Manifest.permission.CAMERA}, 123);
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is only set in initView; the null check covers a destroy that happens before
        // that point.
        if (webView == null) {
            return;
        }
        webView.clearHistory();
        // Passing true also clears the disk cache, not just the memory cache; destroy() comes last
        // because the WebView cannot be used after it.
        webView.clearCache(true);
        webView.destroy();
    }


    @SuppressLint("JavascriptInterface")
    private void initView() {
        webView = findViewById(R.id.wv_main);
        jsobject = new JavaScriptObject(this);

        WebSettings webSettings = webView.getSettings();
        // The marker is appended directly to the default user agent with no separator, so the page
        // can detect it with a substring match.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "tianma-android");
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBuiltInZoomControls(true);// 启用内置缩放装置
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //支持内容重新布局
        webSettings.setUseWideViewPort(true);  //设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setSupportZoom(false);  //是否可以缩放，默认true
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);  //DOM Storage
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片


        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, HTTP subresources are blocked on HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 不允许混合内容
        }

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus();


        webView.getSettings().setDisplayZoomControls(false);

        // Pages call the methods of JavaScriptObject as window.android.<method>.
        webView.addJavascriptInterface(jsobject, "android");

        // referer keeps the base URL and is sent as the Referer header when MyWebViewClient
        // reloads navigations.
        referer = KeyConstants.BASE_URL;
        webView.loadUrl(KeyConstants.BASE_URL);

         webView.setWebChromeClient(new MyChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch checks the result code, not the request code, so any activity that finishes
        // with code 100 has its "result" extra sent to the page. data must not be null in this
        // case.
        if (resultCode == 100) {
            toH5Params(data.getStringExtra("result"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent that carries a PAY_STATE extra is forwarded to the page's payResult
        // function; an intent without it only replaces getIntent().
        String payState = intent.getStringExtra(KeyConstants.PAY_STATE);
        if (payState != null) {
            payResult(payState);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Applies a fresh default Configuration on every call, so values such as a user-changed
        // system font scale are reset (fontScale becomes 1) before any resources are read.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果将系统默认返回键拦截，则执行自己的操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
            } else {
                // Double-press exit: the first press at the root page sets doubleBack and shows a
                // toast. A second press within 2000 ms finishes the activity. If 2000 ms pass
                // first, the posted Runnable clears the flag and the next press only shows the
                // toast again.
                if (doubleBack) {
                    finish();
                } else {
                    Toast.makeText(this, "再次点击返回键退出", Toast.LENGTH_SHORT).show();
                    doubleBack = true;
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBack = false;
                        }
                    }, 2000);
                }
            }
            return true;
        }
        // Other keys return false, so the default handling still runs for them.
        return false;
    }

    /**
     * 处理拍照或选择相册
     * 成功之后的来调用的方法
     *
     * @param result TResult是成功的意思
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image is used, and the list must not be empty. The file path is turned
        // into a content Uri because WebView file inputs take content Uris.
        TImage image = result.getImages().get(0);

        File file = new File(image.getOriginalPath());
        //将文件uri转换为媒体uri
        Uri contentUri = AppUtils.getImageContentUri(this, file);
        // The newer array callback is checked first; only one pending callback is answered, and it
        // is then cleared.
        if (mUploadMsg5 != null) {
            Uri[] uris = new Uri[1];
            uris[0] = contentUri;
            mUploadMsg5.onReceiveValue(uris);
            mUploadMsg5 = null;
        } else if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(contentUri);
            mUploadMsg = null;
        }

    }

    /**
     * 处理拍照或选择相册
     * 取消拍照与相册 所调用的方法
     */
    @Override
    public void takeCancel() {
        super.takeCancel();
        // Answering with null ends the pending file input with no file. Without this, the WebView
        // would not open another chooser for that input.
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsg5 != null) {
            mUploadMsg5.onReceiveValue(null);
            mUploadMsg5 = null;
        }

    }

    /**
     * 处理拍照或选择相册
     * 失败之后来调用的方法
     */
    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsg5 != null) {
            mUploadMsg5.onReceiveValue(null);
            mUploadMsg5 = null;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /*
    处理扫描二维码填入账号密码调用js
     */
    public void toH5Params(String QRid) {

        // userName and pwd are always sent as empty strings; only QRid carries data (the scan
        // result from onActivityResult).
        Map<String, String> body = new HashMap<>();
        body.put("userName", "");
        body.put("pwd", "");
        body.put("QRid", QRid);

        Gson gson = new Gson();
        String jsonStr = gson.toJson(body);

        //调用js中的appToH5LoginInfo函数，参数是JSONObject对象转换成的字符串
        String url = "javascript:appToH5LoginInfo(" + toJsStringLiteral(jsonStr) + ")";
        Log.e(TAG, "appToH5LoginInfo: " + jsonStr);
        webView.loadUrl(url);
    }

    /*
    支付成功，调用js函数处理
     */
    public void payResult(String payState) {
        String url = "javascript:payResult(" + toJsStringLiteral(payState) + ")";
        Log.e(TAG, "payResult: " + payState);
        webView.loadUrl(url);
    }

    private static String toJsStringLiteral(String value) {
        return new Gson().toJson(value).replace("%", "\\u0025");
    }

    private int mCount = 1;

    /**
     * 只针对小米机有效。
     */
    private void setXiaomiBadgeNumber() {
        // Notification id 1000 is reused, so each call replaces the earlier notification. mCount
        // goes up by one each time, so the badge number grows 1, 2, 3 and so on.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("推送标题")//设置通知栏标题
                .setContentText("我是推送内容")
                .setTicker("ticker")
                .setAutoCancel(true)
                .build();

        BadgeNumberManagerXiaoMi.setBadgeNumber(notification, mCount++);

        mNotificationManager.notify(1000, notification);
    }

    public class MyChromeClient extends WebChromeClient {
        /*
         * 重写openFileChooser触发选择文件的表单
         * 以下openFileChooser为旧版WebView调用的隐藏方法
         * */
        public void openFileChooser(ValueCallback valueCallback) {
            // All three openFileChooser overloads store their callback in mUploadMsg and start the
            // same photo picker. The answer arrives later through takeSuccess, takeCancel or
            // takeFail.
            mUploadMsg = valueCallback;
            customHelper.onClick(getTakePhoto(), 1, 1);

        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            mUploadMsg = valueCallback;
            customHelper.onClick(getTakePhoto(), 1, 1);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            mUploadMsg = valueCallback;
            customHelper.onClick(getTakePhoto(), 1, 1);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            mUploadMsg5 = filePathCallback;
            customHelper.onClick(getTakePhoto(), 1, 1);
            // Returning true tells the WebView that filePathCallback will be answered, which later
            // happens in one of the take* methods.
            return true;

        }
    }

    /**
     * 重写shouldOverrideUrlLoading，处理支付宝、微信支付和扫码相关的跳转
     */

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load instead of continuing.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Log.i("pay_url", url);
            boolean override = false;

            PayTask task = new PayTask(MainActivity.this);
            //支付宝跳转支付完成后，返回的结果页面url的预定义
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    final String url = result.getReturnUrl();
                    final String resultCode = result.getResultCode();

                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Result code "9000" shows success and loads the return URL given by
                            // the SDK. Any other code, including null, shows failure and steps
                            // back one history entry if there is one.
                            if (resultCode != null && resultCode.equals("9000")) {
                                Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                                webView.loadUrl(url);
                            } else {
                                Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                                if (webView.canGoBack()) {
                                    webView.goBackOrForward(-1);
                                }
                            }

                        }
                    });

                }
            });
            if (!isIntercepted) {
                view.loadUrl(url);
            }


            // For the WeChat pay page, the base URL is percent-encoded (":" becomes "%3A" and "/"
            // becomes "%2F") and appended as redirect_url. If encoding throws, an empty value is
            // appended.
            if (url.startsWith("https://wx.tenpay.com")) {
                String encodeUrl = "";

                try {
                    encodeUrl = URLEncoder.encode(KeyConstants.BASE_URL, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String newUrl = url + "&redirect_url=" + encodeUrl;
                webView.loadUrl(newUrl);
                return true;
            }


            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                override = false;
            } else {
                if (!isIntercepted) {
                    //带上Referer头加载
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", referer);
                    // Navigations the Alipay SDK did not take are reloaded with the stored Referer
                    // header, and returning true stops the WebView from loading them a second time
                    // without it.
                    view.loadUrl(url, extraHeaders);
                }
                override = true;
            }


            // Checked after the branches above, so a scanner URL is also loaded. Its scan result
            // comes back through onActivityResult.
            if (url.contains("tianma_MSCodeScanner.do")) {
                Intent scanIntent = new Intent(MainActivity.this, CaptureActivity.class);
                startActivityForResult(scanIntent, KeyConstants.REQUEST_CODE_QRCODE_SUCCESS);
                override = true;
            }


            return override;
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);

        }
    }

    @SuppressLint("JavascriptInterface")
    public class JavaScriptObject {
        private MainActivity web;

        public JavaScriptObject(MainActivity web) {
            this.web = web;
        }

        @JavascriptInterface
        public void getLoginInfo(String userName, String pwd, String qrid) {
            Log.i("==Pay==>", userName);
        }

        @JavascriptInterface
        public void webSetBadgeNumber(String badgeNumber) {
            Log.i("==Pay==>", badgeNumber);

            try {
                // Text that is not a number throws NumberFormatException, which the empty catch
                // ignores, so the badge stays unchanged.
                Integer number = Integer.valueOf(badgeNumber);
                // Devices whose Build.MANUFACTURER matches this name, ignoring case, are skipped
                // here. setXiaomiBadgeNumber handles those devices through a notification instead.
                if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    BadgeNumberManager.from(MainActivity.this).setBadgeNumber(number);
                }

            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void webClearBadgeNumber() {

            try {
                if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    BadgeNumberManager.from(MainActivity.this).setBadgeNumber(0);
                    MainActivity.this.runOnUiThread(() -> Toast.makeText(MainActivity.this, "清除桌面角标成功", Toast.LENGTH_SHORT).show());
                }

            } catch (Exception e) {
            }
        }


        //必须加    @JavascriptInterface 才能在html调用
        @JavascriptInterface
        public void weixinPayFunction(final String retInfo) {
            Log.i("==Pay==>", "weixinPayFunction: " + retInfo);
            final Gson gson = new Gson();
            // retInfo must be JSON with the fields WeChatModel reads. Bad JSON makes Gson throw
            // here, before any payment request is sent.
            WeChatModel weChatModel = gson.fromJson(retInfo, WeChatModel.class);

            final String appId= weChatModel.getAppid();
            // The app id from the page is saved in the static KeyConstants.WX_APP_ID, so later
            // code that reads it uses the id from the most recent payment.
            KeyConstants.WX_APP_ID = appId;
            IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this, appId);

            api.registerApp(appId);

            PayReq request = new PayReq();

            request.appId = appId;

            request.partnerId = weChatModel.getPartnerid();
            request.prepayId = weChatModel.getPrepayid();
            request.packageValue = weChatModel.getPackageX();
            request.nonceStr = weChatModel.getNoncestr();
            request.timeStamp = weChatModel.getTimestamp();
            request.sign = weChatModel.getSign();

            // sendReq passes the signed request to the WeChat SDK. This method returns nothing to
            // the page.
            api.sendReq(request);
        }
    }

}
