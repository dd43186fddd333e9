package com.alsavel.photoeffect.tinyplanet.exif;

/**
 * Thrown when EXIF data has an invalid format.
 */
public class ExifInvalidFormatException extends Exception {}
