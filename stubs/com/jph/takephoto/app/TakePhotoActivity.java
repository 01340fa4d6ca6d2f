/*
 * Stand-in for the TakePhoto library's activity: opens the system picker or the camera and hands
 * the pictures back as files through takeSuccess, or calls takeCancel or takeFail.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoActivity extends Activity implements TakePhoto {
    private static final int REQUEST_PICK = 0x7101;
    private static final int REQUEST_CAPTURE = 0x7102;
    private Uri captureUri;

    public TakePhoto getTakePhoto() {
        return this;
    }

    @Override
    public void onPickMultiple(int limit) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        captureUri = outPutUri;
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            if (requestCode == REQUEST_CAPTURE) {
                images.add(new TImage(captureUri.getPath()));
            } else {
                ClipData clip = data.getClipData();
                int count = clip == null ? 1 : clip.getItemCount();
                for (int i = 0; i < count; i++) {
                    images.add(new TImage(copy(clip == null ? data.getData() : clip.getItemAt(i).getUri(), i)));
                }
            }
        } catch (IOException | RuntimeException e) {
            takeFail(new TResult(images), e.toString());
            return;
        }
        takeSuccess(new TResult(images));
    }

    private String copy(Uri uri, int index) throws IOException {
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
        return file.getPath();
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
