package io.binary;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Image metadata made of up to five directories, a list of data blobs,
 * optional raw data and the byte order they were read with.
 */
public class ImageMetadata {

    public final ImageDirectory[] directories = new ImageDirectory[DirectoryTypes.COUNT];
    public final ArrayList<byte[]> blobs = new ArrayList<byte[]>();
    public final ByteOrder byteOrder;
    public byte[] rawData;


    public ImageMetadata(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    public ImageDirectory getDirectory(int index) {
        // Indices that DirectoryTypes.isValid rejects yield null rather than an exception.
        return DirectoryTypes.isValid(index) ? directories[index] : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (o instanceof ImageMetadata) {
            // byteOrder is compared by identity, which works because ByteOrder has only its two
            // shared constants. Arrays.equals treats two null rawData arrays as equal.
            ImageMetadata that = (ImageMetadata) o;

            // fail fast
            if (that.byteOrder != byteOrder ||
                    that.blobs.size() != blobs.size() ||
                    !Arrays.equals(that.rawData, rawData)) return false;

            // compare blobs
            for (int i = 0; i < blobs.size(); i++) if (!Arrays.equals(that.blobs.get(i), blobs.get(i)))
                return false;

            // compare directories
            for (int i = 0; i < DirectoryTypes.COUNT; i++) {
                final ImageDirectory thatDirectory = that.getDirectory(i);
                final ImageDirectory thisDirectory = getDirectory(i);
                // a missing directory on the other side is not compared
                if (thatDirectory == thisDirectory || thatDirectory == null) continue;
                // then just defer to directory equals
                if (!thatDirectory.equals(thisDirectory))
                    return false;
            }
            return true;
        }
        return false;
    }

}
