/*
 * Holds the parcelable answer of the crop flow. CropImageActivity puts a Result under
 * CROP_IMAGE_EXTRA_RESULT, and the receiver reads back the preference key and the uri of the
 * written image. The same Result type travels in both directions through the parcel.
 */
package com.welvelia.shades.util.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Results of the image cropper (CropImageActivity, request code 203).
 */
public final class Cropper {

    /** The cropped image's uri and the preference key it is stored under. */
    public static final class Result implements Parcelable {
        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                // Reads the key before the uri, matching the order that writeToParcel writes them.
                // Swapping either side would misread the parcel.
                return new Result(in.readString(), in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
        public final String key;
        public final Uri uri;

        public Result(String key, Uri uri) {
            this.key = key;
            this.uri = uri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeParcelable(uri, flags);
        }
    }
}
