/*
 * An immutable Parcelable crop outcome: the image as a bitmap and/or a Uri, an error if there was
 * one, and the geometry that was used. Fields are written and read in one fixed order, and the two
 * methods must stay aligned. The bitmap is parcelled with its pixels, so a large one makes the
 * parcel large. The error travels by Java serialization.
 */
package app.lib.shared.core.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the crop screen hands back in its result intent.
 */
public class CropResult implements Parcelable {
    public final Bitmap bitmap;
    public final Uri uri;
    public final Exception error;
    public final float[] cropPoints;
    public final Rect cropRect;
    public final int rotation;
    public final int sampleSize;

    public CropResult(Bitmap bitmap, Uri uri, Exception error, float[] cropPoints, Rect cropRect, int rotation, int sampleSize) {
        this.bitmap = bitmap;
        this.uri = uri;
        this.error = error;
        this.cropPoints = cropPoints;
        this.cropRect = cropRect;
        this.rotation = rotation;
        this.sampleSize = sampleSize;
    }

    protected CropResult(Parcel in) {
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        uri = in.readParcelable(Uri.class.getClassLoader());
        // readSerializable gives back null when null was written, so a result without an error
        // reads back with error null.
        error = (Exception) in.readSerializable();
        // createFloatArray restores a null array as null, because writeFloatArray records null.
        cropPoints = in.createFloatArray();
        cropRect = in.readParcelable(Rect.class.getClassLoader());
        rotation = in.readInt();
        sampleSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bitmap, flags);
        dest.writeParcelable(uri, flags);
        dest.writeSerializable(error);
        dest.writeFloatArray(cropPoints);
        dest.writeParcelable(cropRect, flags);
        dest.writeInt(rotation);
        dest.writeInt(sampleSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
        @Override
        public CropResult createFromParcel(Parcel in) {
            return new CropResult(in);
        }

        @Override
        public CropResult[] newArray(int size) {
            return new CropResult[size];
        }
    };
}
