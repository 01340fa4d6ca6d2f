package com.qw.tianma.utils;

import android.net.Uri;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;

import java.io.File;

/**
 * 选择照片：from为1时从相册选取，最多limit张；否则拍照，照片存入应用的外部缓存目录
 */
public class CustomHelper {
    private final View rootView;

    private CustomHelper(View rootView) {
        this.rootView = rootView;
    }

    public static CustomHelper of(View rootView) {
        return new CustomHelper(rootView);
    }

    public void onClick(TakePhoto takePhoto, int from, int limit) {
        if (from == 1) {
            takePhoto.onPickMultiple(limit);
        } else {
            File file = new File(rootView.getContext().getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            takePhoto.onPickFromCapture(Uri.fromFile(file));
        }
    }
}
