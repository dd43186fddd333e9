/*
 * Fixes the number of metadata directories at five; isValid accepts only 0 to 4.
 */
package io.binary;

/**
 * Indices of the five metadata directories an ImageMetadata holds.
 */
public class DirectoryTypes {
    public static final int COUNT = 5;

    public static boolean isValid(int index) {
        return index >= 0 && index < COUNT;
    }
}
