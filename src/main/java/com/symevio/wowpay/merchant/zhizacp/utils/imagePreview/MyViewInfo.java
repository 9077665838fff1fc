/*
 * A Parcelable entry handed to the image preview library. It holds the address, the thumbnail's
 * on-screen bounds set after construction, and a video address. writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR ties them together when the preview
 * screen rebuilds the entries.
 */
package com.symevio.wowpay.merchant.zhizacp.utils.imagePreview;

import android.graphics.Rect;
import android.os.Parcel;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One picture for the preview screen: its address and where its thumbnail sits on screen. Java, so
 * that callers can write both info.bounds = rect and info.setBounds(rect).
 */
public class MyViewInfo implements IThumbViewInfo {
    private final String url;
    private Rect mBounds;
    /**
     * No setter or public constructor fills this field, so it is non-null only when read back from
     * a parcel.
     */
    private String videoUrl;

    public MyViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order url, bounds, videoUrl must match the reads in the Parcel constructor, or the
        // fields come back swapped.
        dest.writeString(url);
        dest.writeParcelable(mBounds, flags);
        dest.writeString(videoUrl);
    }

    protected MyViewInfo(Parcel in) {
        url = in.readString();
        // Rect's class loader is needed to unparcel the bounds. If they were never set, a null was
        // written, and it reads back as null.
        mBounds = in.readParcelable(Rect.class.getClassLoader());
        videoUrl = in.readString();
    }

    /**
     * The Parcelable contract requires this field to recreate entries from a parcel.
     */
    public static final Creator<MyViewInfo> CREATOR = new Creator<MyViewInfo>() {
        @Override
        public MyViewInfo createFromParcel(Parcel source) {
            return new MyViewInfo(source);
        }

        @Override
        public MyViewInfo[] newArray(int size) {
            return new MyViewInfo[size];
        }
    };
}
