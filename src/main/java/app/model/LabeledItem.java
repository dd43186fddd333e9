/*
 * Serializable path and album-name pair whose compareTo treats every LabeledItem as equal,
 * throwing on null or on other types.
 */
package app.model;

import java.io.Serializable;
import java.util.Objects;

public class LabeledItem implements Serializable, Comparable {
    public String path;
    public String albumName;

    @Override
    public int compareTo(Object o) {
        Objects.requireNonNull((LabeledItem) o);
        return 0;
    }
}
