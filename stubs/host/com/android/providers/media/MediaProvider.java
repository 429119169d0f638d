/*
 * Stand-in for Android's media provider (authority "media"), which is the host's and is missing
 * under Robolectric. It indexes the video and audio files under external storage into SQLite at
 * each query (_id, _data, _display_name, datetaken from the file's time, media_type) and answers
 * the query for real: the Video or Audio content Uri, a trailing id, the projection, the selection
 * with its arguments and the sort order. The start and the tests register it, as the host would.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, datetaken INTEGER, media_type INTEGER)");
        return true;
    }

    /** Uris of the form content://media/VOLUME/(video|audio)/media[/ID]. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // Only path segments 1 to 3 are read, so the volume in segment 0 is ignored and internal
        // and external Uris both answer from external storage, unlike Android's provider, which
        // keeps the volumes apart.
        int mediaType = segments.size() > 1 && segments.get(1).equals("video") ? FileColumns.MEDIA_TYPE_VIDEO
                : segments.size() > 1 && segments.get(1).equals("audio") ? FileColumns.MEDIA_TYPE_AUDIO : -1;
        if (mediaType < 0 || segments.size() < 3 || !segments.get(2).equals("media")) {
            throw new IllegalArgumentException("Unknown media Uri " + uri);
        }
        scan(Environment.getExternalStorageDirectory());
        StringBuilder where = new StringBuilder("media_type=?");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(mediaType));
        if (segments.size() > 3) {
            where.append(" AND _id=?");
            args.add(segments.get(3));
        }
        if (selection != null) {
            where.append(" AND (").append(selection).append(')');
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return db.query("files", projection, where.toString(), args.toArray(new String[0]), null, null, sortOrder);
    }

    private void scan(File root) {
        try (Cursor rows = db.rawQuery("SELECT _id, _data FROM files", null)) {
            while (rows.moveToNext()) {
                if (!new File(rows.getString(1)).exists()) {
                    db.delete("files", "_id=?", new String[]{rows.getString(0)});
                }
            }
        }
        index(root);
    }

    private void index(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                index(child);
            }
            return;
        }
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        int mediaType = VIDEO.contains(extension) ? FileColumns.MEDIA_TYPE_VIDEO
                : AUDIO.contains(extension) ? FileColumns.MEDIA_TYPE_AUDIO : -1;
        if (mediaType > 0) {
            db.execSQL("INSERT OR IGNORE INTO files (_data, _display_name, datetaken, media_type) VALUES (?, ?, ?, ?)",
                    new Object[]{file.getAbsolutePath(), name, file.lastModified(), mediaType});
            db.execSQL("UPDATE files SET datetaken=? WHERE _data=?", new Object[]{file.lastModified(), file.getAbsolutePath()});
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every Uri, where Android's provider returns a MIME type for media Uris.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Android's provider accepts inserts, deletes and updates; this stub throws for all three.
        throw new UnsupportedOperationException("The media stand-in indexes files itself");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in indexes files itself");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media stand-in indexes files itself");
    }
}
