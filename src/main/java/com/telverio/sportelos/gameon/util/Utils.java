/*
 * Stateless static helpers used across screens; the only thing they leave behind is files in
 * Constant.dirTemp. Image loading picks one Picasso source by precedence. compressImage decodes at
 * a power-of-two sample, scales and rotates in one matrix, and writes a JPEG. The rest wrap
 * platform services (input method, content resolver, location, network interfaces) and return
 * null, false or an empty value when an input or service is missing.
 */
package com.telverio.sportelos.gameon.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.telverio.sportelos.gameon.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers: image loading, the progress indicator, keyboard, files and uris, and small
 * conversions.
 */
public class Utils {

    private static final String TAG = "Utils";

    /** Longest side, in pixels, of an image after compressImage. */
    private static final int COMPRESS_MAX_SIDE = 1024;
    /**
     * Quality on the 0 to 100 scale of Bitmap.compress.
     */
    private static final int COMPRESS_JPEG_QUALITY = 80;

    /**
     * Loads an image into target. The source is the first one given of url, uri and resourceId;
     * with none of them the placeholder itself is loaded. placeholderRes is shown while loading
     * and on error. transformation may be null.
     */
    public static void picassoWrapper(Context context, String url, Uri uri, Integer resourceId,
                                      int placeholderRes, Transformation transformation, ImageView target) {
        // Passing placeholderRes twice makes the error drawable the same as the placeholder.
        picassoWrapper2(context, url, uri, resourceId, placeholderRes, placeholderRes, transformation, target);
    }

    /**
     * Same as picassoWrapper, with a separate drawable for errors.
     */
    public static void picassoWrapper2(Context context, String url, Uri uri, Integer resourceId,
                                       int placeholderRes, int errorRes, Transformation transformation, ImageView target) {
        // Without a context or target there is nothing to load into, so the call does nothing.
        if (context == null || target == null) {
            return;
        }
        Picasso picasso = Picasso.with(context);
        RequestCreator creator;
        // A blank or whitespace-only url counts as absent, so "  " given with a uri loads the uri.
        if (url != null && !url.trim().isEmpty()) {
            creator = picasso.load(url);
        } else if (uri != null) {
            creator = picasso.load(uri);
        } else if (resourceId != null && resourceId != 0) {
            creator = picasso.load(resourceId);
        } else {
            // With no source given, the placeholder is loaded as the image itself, so the target
            // still ends up showing it.
            creator = picasso.load(placeholderRes);
        }
        // 0 means none here, so the request is left without that drawable.
        if (placeholderRes != 0) {
            creator.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            creator.error(errorRes);
        }
        if (transformation != null) {
            creator.transform(transformation);
        }
        // into starts the asynchronous load; Picasso cancels any earlier request made for the same
        // ImageView.
        creator.into(target);
    }

    /**
     * Shows or hides the loading indicator (the view with id pb_loading) inside root. Does nothing
     * when root is null (for example getView() of a fragment that is gone) or has no such view.
     */
    public static void showHideProgressbar(Context context, View root, boolean show) {
        if (root == null) {
            return;
        }
        View progress = root.findViewById(R.id.pb_loading);
        if (progress != null) {
            // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * True when the content of the list is larger than the list itself, in either direction.
     */
    public static boolean isRecyclerScrollable(RecyclerView recyclerView) {
        // A list without an adapter has no content, so it counts as not scrollable.
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        // Range is the full content size and extent the visible part; range above extent means
        // some content lies beyond the edge on that axis.
        return recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent()
                || recyclerView.computeHorizontalScrollRange() > recyclerView.computeHorizontalScrollExtent();
    }

    /**
     * Writes a reduced JPEG copy of an image file (longest side at most 1024 px, turned upright
     * by its EXIF orientation) into Constant.dirTemp and returns it; null when the file cannot be
     * read as an image or the copy cannot be written.
     */
    public static File compressImage(File imageFile) {
        if (imageFile == null || !imageFile.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels, so the sample size can
        // be chosen before the full decode.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bounds);
        // A file that is not a decodable image leaves non-positive dimensions.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample while the next step would still leave at least 1024 px: for
        // 4000x3000, 4000/2 = 2000 moves it to 2, then 4000/4 = 1000 < 1024 stops it, so the
        // decode is about 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= COMPRESS_MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        // Continuing the example: 1024/2000 = 0.512 turns 2000x1500 into 1024x768. A 900x600 image
        // gives a scale above 1 and is left at its size, never enlarged.
        float scale = (float) COMPRESS_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        // The rotation goes after the scale in the same matrix, so the longest side is measured on
        // the stored image and then turned.
        int rotation = exifRotation(imageFile);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        // An identity matrix means no change, so no second bitmap is made.
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the source itself; recycling it then would destroy the
            // bitmap still in use.
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        File dir = new File(Constant.dirTemp);
        if (!dir.exists()) {
            // If the folder cannot be made, opening the stream below throws an IOException and the
            // method returns null.
            dir.mkdirs();
        }
        // The copy is named by the millisecond clock; the source file is never changed.
        File compressed = new File(dir, "cmp_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(compressed);
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_JPEG_QUALITY, out);
            return compressed;
        } catch (IOException e) {
            Log.e(TAG, "compressImage failed", e);
            return null;
        } finally {
            // The bitmap is recycled on both the success and the failure path, after the JPEG has
            // been written; the stream is closed last, and a failed close is ignored.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees for Matrix.postRotate. Mirrored orientations, a
     * missing tag and unreadable files all give 0, so those images keep their stored orientation.
     */
    private static int exifRotation(File imageFile) {
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The text of a loosely typed value (e.g. from a parsed JSON map); null stays null. */
    public static String getString(Object value) {
        // For example an Integer 5 gives "5", while a Double read from JSON gives "5.0".
        return value == null ? null : value.toString();
    }

    public static void hideSoftKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only the view's window token is used, so any attached view in the same window will
            // do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * File-system path of a content or file uri, or null when the image is not reachable as a file.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already holds the path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Other uris are asked for the DATA column; a null cursor, an empty cursor, a missing
            // column or a thrown exception all end in null.
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0) {
                    return cursor.getString(column);
                }
            }
            return null;
        } catch (Exception e) {
            Log.e(TAG, "getRealPathFromUri failed for " + uri, e);
            return null;
        } finally {
            // The cursor is closed on every path, including the return from inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * What the server stores for a password: the lower-case hex SHA-256 of its UTF-8 bytes.
     */
    public static String paTok(String password) {
        // The 32-byte digest becomes 64 hex characters, two per byte; %02x prints a byte such as
        // 0x0a as "0a" and treats negative bytes as unsigned.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }

    /**
     * Hardware address of the named network interface (e.g. "wlan0") as "AA:BB:CC:DD:EE:FF", or an
     * empty string when there is no such interface or it has no address.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            // Names are compared ignoring case, and the first interface whose name matches decides
            // the result.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    // A null address means the interface exists but reports no hardware address.
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : mac) {
                    if (buf.length() > 0) {
                        buf.append(':');
                    }
                    // Upper-case pairs joined by colons: six bytes give 17 characters.
                    buf.append(String.format(Locale.US, "%02X", b));
                }
                return buf.toString();
            }
        } catch (Exception e) {
            // Any exception, including a null interface list reaching Collections.list, is logged
            // and ends in the empty string.
            Log.e(TAG, "getMACAddress failed", e);
        }
        return "";
    }

    public static boolean hasGPSDevice(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        List<String> providers = locationManager.getAllProviders();
        // Checks only that a GPS provider exists on the device, not that it is switched on.
        return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because a folder can only be deleted once it is empty; when
        // the listing is null, the folder's own delete runs with its contents still in place.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }
}
