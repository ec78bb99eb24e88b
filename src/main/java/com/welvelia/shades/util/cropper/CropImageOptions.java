/*
 * Carries the crop settings between activities as a Parcelable. writeToParcel and CREATOR must
 * write and read the same seven fields in the same order. Enums travel as ordinals and the boolean
 * as 0 or 1. The defaults give an unfixed 1:1 rectangle with touch guidelines and no output uri.
 */
package com.welvelia.shades.util.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What CropImageActivity crops to and where it writes the result.
 */
public class CropImageOptions implements Parcelable {
    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            CropImageOptions options = new CropImageOptions();
            // The ordinal ties a parcel to the declaration order of Guidelines and CropShape.
            // Reordering either enum changes what an existing parcel decodes to.
            options.guidelines = CropImageView.Guidelines.values()[in.readInt()];
            options.cropShape = CropImageView.CropShape.values()[in.readInt()];
            options.aspectRatioX = in.readInt();
            options.aspectRatioY = in.readInt();
            options.fixAspectRatio = in.readInt() != 0;
            options.outputUri = in.readParcelable(Uri.class.getClassLoader());
            options.preferenceKey = in.readString();
            return options;
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
    public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean fixAspectRatio;
    public Uri outputUri;
    public String preferenceKey;

    /**
     * Only the aspect ratio is checked. crop divides by both values when fixAspectRatio is set, so
     * a zero would throw there.
     */
    public void validate() {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
        dest.writeInt(cropShape.ordinal());
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeInt(fixAspectRatio ? 1 : 0);
        dest.writeParcelable(outputUri, flags);
        dest.writeString(preferenceKey);
    }
}
