/*
 * Holds one metadata directory as its index plus raw bytes, compared by content.
 */
package io.binary;

import java.util.Arrays;

/**
 * One of the five metadata directories: its index and its raw entries.
 */
public class ImageDirectory {
    public final int index;
    public byte[] data;

    public ImageDirectory(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageDirectory)) return false;
        ImageDirectory that = (ImageDirectory) o;
        // Arrays.equals compares contents and treats two null arrays as equal; hashCode hashes the
        // same contents, so equal directories hash alike.
        return index == that.index && Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return 31 * index + Arrays.hashCode(data);
    }
}
