package com.qw.tianma.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.qw.tianma.MainActivity;
import com.qw.tianma.R;
import com.qw.tianma.utils.AppUtils;
import com.qw.tianma.utils.KeyConstants;
import com.qw.tianma.utils.QWStorage;

public class StartActivity extends Activity {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        /**
         * 2秒倒计时
         */
        handler = new Handler(this.getMainLooper());
        // After 2000 ms on the main looper, the next screen opens and this screen finishes, so Back
        // skips the splash.
        handler.postDelayed(() -> this.runOnUiThread(() -> {
            String version = QWStorage.getStringValue(StartActivity.this, KeyConstants.STORAGE_KEY_VERSION, "");
            // The guide opens on a first run or after an update; otherwise MainActivity opens.
            Class<?> next = version.equals(AppUtils.getVersionName(StartActivity.this)) ? MainActivity.class : GuideActivity.class;
            Intent intent = new Intent(StartActivity.this, next);
            startActivity(intent);
            StartActivity.this.finish();
        }), 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

}
