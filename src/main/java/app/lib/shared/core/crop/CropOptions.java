/*
 * A Parcelable set of crop settings whose defaults sit in the field initializers. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, so adding a field
 * means changing both in step. ShowMode and RequestSizeOptions travel as ordinals, so reordering
 * their constants changes how a parcel decodes. CompressFormat travels by name. Nothing in
 * parceling calls validate(); it has to be called on its own.
 */
package app.lib.shared.core.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alsavel.photoeffect.tinyplanet.crop.CropImageView;

/**
 * The crop screen's options; they travel to CropActivity in the intent.
 */
public class CropOptions implements Parcelable {
    public CropImageView.ShowMode showMode = CropImageView.ShowMode.ON_TOUCH;
    public boolean locked;
    public boolean skipCrop;
    /**
     * Uri.EMPTY: the crop screen picks a cache file.
     */
    public Uri outputUri = Uri.EMPTY;
    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Default quality; validate accepts 0 through 100.
     */
    public int outputQuality = 90;
    /**
     * validate rejects negative sizes. BitmapUtils.resizeBitmap treats a non-positive size as no
     * resize.
     */
    public int reqWidth;
    public int reqHeight;
    public CropImageView.RequestSizeOptions requestSizeOptions = CropImageView.RequestSizeOptions.NONE;
    /**
     * null: no initial window.
     */
    public Rect initialCropRect;
    /**
     * -1: no initial rotation.
     */
    public int initialRotation = -1;

    public CropOptions() {
    }

    protected CropOptions(Parcel in) {
        showMode = CropImageView.ShowMode.values()[in.readInt()];
        locked = in.readByte() != 0;
        skipCrop = in.readByte() != 0;
        // readParcelable gives null back when null was written, so outputUri and initialCropRect
        // can read back as null.
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        outputFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputQuality = in.readInt();
        reqWidth = in.readInt();
        reqHeight = in.readInt();
        requestSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
        initialCropRect = in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
    }

    /**
     * Checks the values it can; throws IllegalArgumentException for one that is out of range.
     */
    public void validate() {
        // 0 and 100 themselves pass; 101 throws.
        if (outputQuality < 0 || outputQuality > 100) {
            throw new IllegalArgumentException("Cannot set output quality outside 0 - 100");
        }
        if (reqWidth < 0 || reqHeight < 0) {
            throw new IllegalArgumentException("Cannot set request size below 0");
        }
        // 360 and above throw; -1 passes.
        if (initialRotation > 359) {
            throw new IllegalArgumentException("Cannot set initial rotation above 359");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showMode.ordinal());
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeByte((byte) (skipCrop ? 1 : 0));
        dest.writeParcelable(outputUri, flags);
        dest.writeString(outputFormat.name());
        dest.writeInt(outputQuality);
        dest.writeInt(reqWidth);
        dest.writeInt(reqHeight);
        dest.writeInt(requestSizeOptions.ordinal());
        dest.writeParcelable(initialCropRect, flags);
        dest.writeInt(initialRotation);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    public static final Creator<CropOptions> CREATOR = new Creator<CropOptions>() {
        @Override
        public CropOptions createFromParcel(Parcel in) {
            return new CropOptions(in);
        }

        @Override
        public CropOptions[] newArray(int size) {
            return new CropOptions[size];
        }
    };
}
