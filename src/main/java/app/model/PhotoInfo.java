package app.model;

/**
 * Starts unchecked; value is null until assigned.
 */
public class PhotoInfo {
    public boolean checked = false;
    public String value;
}
