package app.model;

/**
 * Starts unchecked; path is null until assigned.
 */
public class PhotoInfo {
    public boolean checked = false;
    public String path;
}
