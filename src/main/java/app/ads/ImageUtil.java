/*
 * Downloads and saves pictures. downloadBitmap fetches a URL over HTTP and decodes the body,
 * returning null on any failure; saveBitmap writes a bitmap as a JPEG at quality 60 into a DCIM
 * folder, registers it with the media scanner on success, and reports the outcome in a toast.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import app.core.base.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            // A URL that is not HTTP or HTTPS fails this cast; the exception is caught below and
            // null is returned.
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            // Reading the content length already makes the request, so connect() afterwards has no
            // further effect.
            int length = httpURLConnection.getContentLength();
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            // the content length is -1 when the server does not send it
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(inputStream, length) : new BufferedInputStream(inputStream);
            // decodeStream yields null when the bytes are not an image, and that null is returned
            // as is.
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            inputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Toasts for a null bitmap and a missing folder are shown on the calling thread; the success
     * and failure toasts are posted to the activity's UI thread.
     */
    public static void saveBitmap(final Activity act, Bitmap bmp) {

        if (bmp == null) {
            ToastUtil.show("地址为空");
        } else {
            String path = null;
            String brand = Build.BRAND;//手机品牌
            // Brand names are compared exactly, so only "xiaomi" and "Huawei" in that exact case
            // get the Camera subfolder; the folder is not created if it is missing.
            if (brand.equals("xiaomi")) {
                path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
            } else if (brand.equals("Huawei")) {
                path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
            } else {
                path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
            }
            long timeStamp = System.currentTimeMillis();
            // Named by the current milliseconds, so two saves in the same millisecond write to the
            // same file.
            String fileName = timeStamp + ".jpg";
            File f = new File(path, fileName);
            try {
                boolean isSaveSuccess;
                // The stream is closed before the file is scanned or deleted.
                try (FileOutputStream fOut = new FileOutputStream(f)) {
                    isSaveSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                    fOut.flush();
                }
                Uri uri = Uri.fromFile(f);
                // Only a saved picture is scanned into the gallery; a failed one is deleted.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);//这个广播的目的就是更新图库
                if (isSaveSuccess) act.sendBroadcast(intent);
                else f.delete();
                if (isSaveSuccess) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("图片保存成功");
                        }
                    });

                } else {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("图片保存失败");
                        }
                    });
                }
            } catch (IOException e) {
                ToastUtil.show("保存图片找不到文件夹");
                e.printStackTrace();

            }
        }
    }


}
