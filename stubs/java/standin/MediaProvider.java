/*
 * Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks.
 * Its rows live in SQLite. addFolder lists the image files of a folder (bucket = the file's folder
 * name, mime type from the extension, datetaken from the file's time); insert takes a new row and
 * openFile gives the file of the row that the uri names, as MediaStore.Images.Media.insertImage needs.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_data", "bucket_display_name", "mime_type", "datetaken",
            "display_name", "date_added", "date_modified", "is_pending"};
    private SQLiteDatabase db;
    private File insertDir;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_display_name TEXT,"
                + " mime_type TEXT, datetaken INTEGER, display_name TEXT, date_added INTEGER, date_modified INTEGER,"
                + " is_pending INTEGER)");
        insertDir = new File(getContext().getCacheDir(), "media");
        return true;
    }

    /**
     * Adds a row for each image file under the folder, its subfolders included.
     */
    public void addFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                addFolder(file);
                continue;
            }
            String name = file.getName();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
            if (mime == null || !mime.startsWith("image/")) continue;
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("bucket_display_name", file.getParentFile().getName());
            values.put("mime_type", mime);
            values.put("datetaken", file.lastModified());
            values.put("display_name", name);
            db.insert("images", null, values);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long id = idOf(uri);
        if (id >= 0) {
            // The selection and sort order are dropped when the uri ends in an id; MediaStore
            // applies them as well.
            return db.query("images", projection, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = known(values);
        long id = db.insert("images", null, row);
        insertDir.mkdirs();
        ContentValues file = new ContentValues();
        // Always a .jpg under the cache, whatever the uri, mime type or display_name; MediaStore
        // builds the path from these.
        file.put("_data", new File(insertDir, id + ".jpg").getAbsolutePath());
        file.put("bucket_display_name", insertDir.getName());
        db.update("images", file, "_id=?", new String[]{String.valueOf(id)});
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only a uri ending in an id selects a row, and the selection is ignored; MediaStore
        // applies the selection across the collection.
        return db.update("images", known(values), "_id=?", new String[]{String.valueOf(idOf(uri))});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", "_id=?", new String[]{String.valueOf(idOf(uri))});
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (idOf(uri) < 0) throw new FileNotFoundException(uri.toString());
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri; MediaStore answers with a mime type.
        return null;
    }

    private static long idOf(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    private static ContentValues known(ContentValues values) {
        ContentValues row = new ContentValues();
        for (String column : COLUMNS) {
            if (values.containsKey(column)) row.put(column, values.getAsString(column));
        }
        return row;
    }
}
