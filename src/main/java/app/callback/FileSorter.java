/*
 * Holds one shared comparator that keeps no state.
 */
package app.callback;

import java.io.File;
import java.util.Comparator;

/**
 * Orders for the gallery's files.
 */
public class FileSorter {
    public static final Comparator<File> BY_NAME = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            // String.compareTo is case-sensitive, so for ASCII names uppercase sorts before
            // lowercase.
            return a.getName().compareTo(b.getName());
        }
    };
}
