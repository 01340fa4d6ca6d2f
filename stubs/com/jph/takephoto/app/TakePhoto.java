/* Stand-in for the TakePhoto library: pick pictures from the album or take one with the camera. */
package com.jph.takephoto.app;

import android.net.Uri;

public interface TakePhoto {
    void onPickMultiple(int limit);

    void onPickFromCapture(Uri outPutUri);
}
