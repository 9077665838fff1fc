// Stand-in for ZoomPreviewPicture (not served): one picture handed to the preview screen.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    /** Address of the picture. */
    String getUrl();

    /** Where the thumbnail sits on screen. */
    Rect getBounds();

    /** Address of a video, if the item is one. */
    String getVideoUrl();
}
