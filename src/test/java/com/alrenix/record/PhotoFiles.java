package com.alrenix.record;


import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Photos for the publishing tests: files named as the dash-cam names them, an album of the phone, tapping a dialog's text. */
public final class PhotoFiles {

    /** A moment of the dash-cam's track in data.json ("positions"): in 武汉市. */
    public static final long ON_TRACK = 1764576010L;

    /** Writes a small JPEG to the file. */
    public static File jpeg(File file) {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /**
     * The dash-cam's name, without its extension, for a photo or clip taken at epochSeconds:
     * "<yyyyMMdd>_<seconds>", the day and the seconds into it, in this JVM's time zone.
     */
    public static String dashCamName(long epochSeconds) {
        TimeZone zone = TimeZone.getDefault();
        long millis = epochSeconds * 1000;
        long seconds = Math.floorMod(millis + zone.getOffset(millis), 86400000L) / 1000;
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
        return day + "_" + seconds;
    }

    /** A downloaded photo taken at epochSeconds, named as the dash-cam names it. */
    public static File takenAt(File folder, long epochSeconds) {
        return jpeg(new File(folder, dashCamName(epochSeconds) + ".jpg"));
    }

    /** The phone's pictures as MediaStore lists them: one album "Camera" of the files given. */
    public static void album(File... pictures) {
        Album.pictures = pictures;
        Robolectric.setupContentProvider(Album.class, "media");
    }

    public static class Album extends ContentProvider {
        static File[] pictures = new File[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < pictures.length; i++) {
                cursor.addRow(new Object[]{String.valueOf(i + 1), "Camera", pictures[i].getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Takes the user's published records off the shared server stand-in, so that the tests after
     * this one (the nearby map among them) see the store as it was: the photos and videos are
     * published on data.json's track.
     */
    public static void unpublish(com.alrenix.record.server.Store.User user) {
        com.alrenix.record.server.Store store = Harness.api().store;
        synchronized (store) {
            store.records.removeIf(r -> r.uid.equals(user.uid));
        }
    }

    /** Waits, as a user would, until the share screen holds its upload key (app_question_key/). */
    public static void waitForKey(final Activity screen) {
        Harness.waitFor(() -> {
            java.lang.reflect.Field key = screen.getClass().getDeclaredField("key");
            key.setAccessible(true);
            return key.get(screen) != null;
        });
    }

    /** Taps the view of the dialog that shows the text. */
    public static void tap(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private PhotoFiles() {
    }
}
