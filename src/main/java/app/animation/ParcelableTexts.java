/*
 * Carries an optional key, title and subtitle across a Parcel. Each field is written as a presence
 * byte followed by its value, and the constructor reads them back in the same order. equals and
 * hashCode cover all three fields and are null-safe, so equal texts hash alike.
 */
package app.animation;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableTexts implements Parcelable {

  /**
   * Rebuilds instances through the Parcel constructor, which must stay in step with writeToParcel.
   */
  public static final Parcelable.Creator<ParcelableTexts> CREATOR =
      new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
          return new ParcelableTexts(in);
        }

        @Override
        public final Object[] newArray(int size) {
          return new ParcelableTexts[size];
        }
      };

  public final String key;
  public final CharSequence title;
  public final CharSequence subtitle;

  public ParcelableTexts(Parcel in) {
    // Fields are read in the same order they are written: key, title, subtitle. Any nonzero byte
    // means the value follows, and zero means null with nothing further to read.
    if (in.readByte() != 0) {
      key = in.readString();
    } else {
      key = null;
    }
    if (in.readByte() != 0) {
      title = in.readCharSequence();
    } else {
      title = null;
    }
    if (in.readByte() != 0) {
      subtitle = in.readCharSequence();
    } else {
      subtitle = null;
    }
  }

  @Override
  public final int describeContents() {
    // Zero declares that the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact class, so a subclass instance never equals this one.
    if (o == null || ParcelableTexts.class != o.getClass()) {
      return false;
    }
    ParcelableTexts that = (ParcelableTexts) o;
    if (key != null ? !key.equals(that.key) : that.key != null) {
      return false;
    }
    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    if (subtitle != null) {
      return subtitle.equals(that.subtitle);
    }
    return that.subtitle == null;
  }

  @Override
  public final int hashCode() {
    // Combines the three hashes as (k*31 + t)*31 + s. For example k=1, t=2, s=3 gives (31+2)*31+3
    // = 1026. A null field counts as 0, so three nulls give 0.
    int result = (key != null ? key.hashCode() : 0) * 31;
    result = (result + (title != null ? title.hashCode() : 0)) * 31;
    result = result + (subtitle != null ? subtitle.hashCode() : 0);
    return result;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // Without the presence byte a null could not be told apart from a value on read. For example a
    // null key writes just 0 and then moves on to the title.
    if (key != null) {
      out.writeByte((byte) 1);
      out.writeString(key);
    } else {
      out.writeByte((byte) 0);
    }
    if (title != null) {
      out.writeByte((byte) 1);
      out.writeCharSequence(title);
    } else {
      out.writeByte((byte) 0);
    }
    if (subtitle != null) {
      out.writeByte((byte) 1);
      out.writeCharSequence(subtitle);
    } else {
      out.writeByte((byte) 0);
    }
  }
}
