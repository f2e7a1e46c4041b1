package com.IXRAZO.katalogBase.Models;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Static helpers to download images into app storage and to decode them scaled down to save
 * memory.
 */
public class modelImages {

    /**
     * This class contains static utility methods to decode bitmaps from various sources, store locations, devices.
     * They load large images and scale them down to a given requests width and height.
     *
     */


    /**
     * Calculate inSampleSize from the height downscaling factor
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return inSampleSize
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;


        // Only the height sets the factor; width only decides whether scaling happens at all. For
        // example, height 2000 with reqHeight 400: halfHeight 1000, the loop stops at 3 because
        // 1000/3 = 333 is not above 400.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Increase inSampleSize until half the height divided by it no longer exceeds the requested height.
            while ((halfHeight / inSampleSize) > reqHeight) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }


    /**
     * Decode and sample down a bitmap from resources to the requested width and height.
     *
     * @param res The resources object containing the image data
     * @param resId The resource id of the image data
     * @param reqWidth The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return A bitmap sampled down from the original with the same aspect ratio
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth/outHeight without allocating pixels, and
        // calculateInSampleSize needs those values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    /**
     * Utility method to read a stream fully and decode it as a sampled-down bitmap
     * @param inputStream the stream to read the image data from
     * @param reqWidth the requested width of the resulting bitmap
     * @param reqHeight the requested height of the resulting bitmap
     * @return the decoded bitmap, or null on error
     */
    public static Bitmap decodeSampledBitmapFromStream(InputStream inputStream, int reqWidth, int reqHeight) {
        byte data[] = new byte [0];
        byte temp[] = new byte [1024];
        int l = 0;
        int readCount = 0;

        Bitmap bitmap = null;
            try {
                // The stream is read fully into memory because the byte array is decoded twice,
                // once for bounds and once for pixels.
                while ( (l = inputStream.read(temp)) > -1) {
                    if (l != 0) {
                        if ((readCount + l) > data.length) {
                            // The buffer doubles past the needed size, so appends take amortized
                            // constant time; for example 1024 bytes read into an empty buffer
                            // allocates 2048.
                            byte[] newbuf = new byte[(readCount + l) * 2];
                            System.arraycopy(data , 0, newbuf, 0, readCount);
                            data = newbuf;
                        }
                        System.arraycopy(temp , 0, data, readCount, l);
                        readCount += l;
                    }
                }
                // First decode with inJustDecodeBounds=true to check dimensions
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // readCount, not data.length, marks where valid bytes end, since the buffer is
                // usually larger.
                BitmapFactory.decodeByteArray(data, 0, readCount, options);

                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inPurgeable = true;
                options.inInputShareable = true;

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                return BitmapFactory.decodeByteArray(data, 0, readCount, options);
            } catch (Exception e) {
                e.printStackTrace();
            }

        return bitmap;
    }



    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int sizeOf(Bitmap data) {
     // getByteCount exists only from API 12, so older versions compute rows times bytes per row.
     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
       return data.getRowBytes() * data.getHeight();
     } else {
       return data.getByteCount();
     }
    }

// MY METHODS START HERE

    public static Bitmap getThumbImage(String path) {
        return getThisImage (path, 200, 200);
    }

    public static String storeThisImage (Context context, String path, String path_external) {
        return storeThisImage_Base(context, path, path_external, true);
    }

    public static String storeThisImage_Base (Context context, String path, String path_external, boolean appendFileProtocol) {
        URL url = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        File file_external = null;

        try {
            url = new URL (path);

            File files_Dir = context.getFilesDir ();
            file_external = new File(files_Dir, path_external);

            bis = new BufferedInputStream(url.openStream());
            fos = new FileOutputStream(file_external);

            byte[] buffer = new byte[1024];
            int read = 0;
            while ( (read = bis.read(buffer, 0, 1024)) != -1) {
                fos.write(buffer, 0, read);
            }

            bis.close();
            fos.close();

            return (appendFileProtocol) ? "file://" + file_external.getPath() : file_external.getPath(); //returns path in internal storage
        } catch (IOException e) {
            Log.e ("myTag", "Error : ", e);
        } finally {
            // Closes both streams also when the download or the write fails.
            try {
                if (bis != null)
                    bis.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ignored) {
            }
        }

        return "error";

    }

    public static String storeThisBitmap (Context context, Bitmap b, String path_external) {
        File file_external = null;
        FileOutputStream fos = null;

        try {
            File files_Dir = context.getFilesDir ();
            file_external = new File(files_Dir, path_external);
            fos = new FileOutputStream(file_external, false);
            int quality = 100;
            // PNG is lossless, so the quality value has no effect.
            b.compress(Bitmap.CompressFormat.PNG, quality, fos);
            fos.close();
            return "file://" + file_external.getPath();
        } catch (IOException e) {
            Log.e ("myTag", "Error : ", e);
        }
        return "error";
    }

    public static String storeThisImage_AsThumb (Context context, String path, String path_external) {
        FileOutputStream fos = null;
        File file_external = null;
        Bitmap b = null;

        try {
            // getThisImage returns null on failure; then nothing is written and "error" is
            // returned.
            b = getThisImage (path, 200, 200);
            if (b == null)
                return "error";

            File files_Dir = context.getFilesDir ();
            file_external = new File(files_Dir, path_external);

            fos = new FileOutputStream(file_external);

            int quality = 85;
            b.compress(Bitmap.CompressFormat.PNG, quality, fos);
            fos.flush();
            fos.close();

            return file_external.getPath(); //returns path in internal storage
        } catch (IOException e) {
            Log.e ("myTag", "Error : ", e);
        }

        return "error";

    }

    /**
     * Decodes at screen size. The smaller 2/3 retry runs only if an Exception escapes the first
     * call, and getThisImage already catches its own errors.
     */
    public static Bitmap getThisImage (Context context, String path) {
        WindowManager wm  =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) ;
        Display display  =  wm.getDefaultDisplay() ;
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        Bitmap bm = null;

        try {
            bm = getThisImage(path, screenWidth, screenHeight);
        } catch (Exception ex) {
            Log.e ("myTag", "IMAGE EXCEPTION : ", ex);
            bm = getThisImage(path, screenWidth*2/3, screenHeight*2/3);
        }

        return bm;
    }

    /**
     * Returns null when the file cannot be opened or decoded; on that path the stream is left
     * open.
     */
    public static Bitmap getThisImage (String path, int reqWidth, int reqHeight) {
        BufferedInputStream bis = null;

        Bitmap bm = null;

        try {
            File f = new File(path);
            FileInputStream fis = new FileInputStream(f);
            bis = new BufferedInputStream(fis, 8192);

            bm = decodeSampledBitmapFromStream (bis, reqWidth, reqHeight);
            bis.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }



}
