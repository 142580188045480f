/*
 * Makes a blurred copy of a chosen image off the main thread and records where that copy is
 * stored. The task opens the output file under an ioslock folder on external storage, then decodes
 * the source at a quarter of its size and blurs it with RenderScript. After that it writes the
 * image, closes the file, and only then saves the file URI through the template's AppPreferences
 * and drops Picasso's cached copy. If the file cannot be opened or the image cannot be read, it
 * stops early and the stored URI is left unchanged.
 */
package com.beldezo.ios.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlurredWallpaperSaver {


    /**
     * Returns at once; the caller is not told when the task finishes or whether it failed.
     */
    public static void saveBlurredWallpaper(final Context context, String uri) {
        new BlurTask(context, uri).execute();


    }

    public static class BlurTask extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final String uriString;

        public BlurTask(Context context, String uri) {
            this.context = context;
            uriString = uri;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String root = Environment.getExternalStorageDirectory().toString();
            // The result of mkdir is ignored; if the folder cannot be made, opening the file below
            // fails and the task returns.
            File dirFile = new File(Environment.getExternalStorageDirectory() + "/ioslock");
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }

            File f = new File(root + "/ioslock", "blurred.jpg");
            OutputStream outputStream = null;
            try {
                // Any earlier blurred image is removed before the new one is opened under the same
                // name.
                if (f.exists()) f.delete();
                outputStream = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Nothing can be written, so no blurred wallpaper is stored.
                return null;
            }

            Bitmap bitmap = null;
            try {
                bitmap = loadScaledBitmap(Uri.parse(uriString), context);
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
            }
            // An unreadable or undecodable source leaves nothing to blur: the empty file is closed
            // and removed, and no blurred wallpaper is stored.
            if (bitmap == null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                f.delete();
                return null;
            }
            // Below API 18 the quarter-size image is written without any blur.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bitmap = blurBitmap(bitmap, 25f, context);
            }
            // The bitmap is encoded as PNG, for which the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Uri imageUri = Uri.fromFile(f);
            // The preference is set only after the stream has been closed, so it never points at a
            // half-written file.
            AppPreferences.setBlurredWallpaperImage(context, imageUri.toString());
            // The file path is the same on every run, so Picasso would otherwise keep showing its
            // cached copy of the previous blur.
            Picasso.with(context).invalidate(imageUri);
            Log.e("PATH", "PATH: " + f.getAbsolutePath());
            return null;
        }

        /**
         * Radius 25 is the largest value ScriptIntrinsicBlur accepts. The U8_4 element matches the
         * ARGB_8888 bitmaps that loadScaledBitmap asks for, and the RenderScript context is
         * destroyed after the result has been copied into the new bitmap.
         */
        private Bitmap blurBitmap(Bitmap bitmap, float blurRadius, Context context) {
            RenderScript rs = RenderScript.create(context);
            Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            theIntrinsic.setRadius(blurRadius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            rs.destroy();
            return outputBitmap;
        }

        /**
         * The first decode, with inJustDecodeBounds, reads only the image header and returns no
         * bitmap, which uses up the stream. The URI is therefore opened a second time for the real
         * decode.
         */
        private Bitmap loadScaledBitmap(Uri uri, Context context) throws IOException {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options justDecodeOptions = new BitmapFactory.Options();
            justDecodeOptions.inJustDecodeBounds = true;
            justDecodeOptions.inDither = true;
            justDecodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(stream, null, justDecodeOptions);
            stream.close();

            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel in each dimension. For example, a
            // 1080x1920 source decodes to 270x480, which cuts memory and blur work by about a
            // factor of 16.
            sampleOptions.inSampleSize = 4;
            sampleOptions.inDither = true;
            sampleOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            InputStream stream2 = context.getContentResolver().openInputStream(uri);
            Bitmap scaled = BitmapFactory.decodeStream(stream2, null, sampleOptions);
            stream2.close();
            return scaled;
        }
    }
}
