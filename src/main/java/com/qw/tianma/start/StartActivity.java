package com.qw.tianma.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.qw.tianma.MainActivity;
import com.qw.tianma.R;
import com.qw.tianma.utils.KeyConstants;
import com.qw.tianma.utils.QWStorage;

public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        /**
         * 2秒倒计时
         */
        Handler handler = new Handler(this.getMainLooper());
        // After 2000 ms on the main looper, MainActivity opens and this screen finishes, so Back
        // skips the splash.
        handler.postDelayed(() -> this.runOnUiThread(() -> {
            QWStorage.getStringValue(StartActivity.this, KeyConstants.STORAGE_KEY_VERSION, "");
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            startActivity(intent);
            StartActivity.this.finish();
        }), 2000);
    }

}
