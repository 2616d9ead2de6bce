/*
 * Inside Observable.fromCallable, the image is decoded twice: first for its bounds only, to find
 * the long side, and then at a power-of-two sample size. The result is written as a JPEG into a
 * new temp file, and that file is emitted. Each failure is thrown as an IOException and reaches
 * the subscriber as an error.
 */
package com.video.app.util.compress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Shrinks a picture before upload to a JPEG in the cache dir, its long side at most MAX_SIDE. */
class ImageCompressor(context: Context) {
    private val cacheDir: File = context.cacheDir

    fun compress(file: File): Observable<File> = Observable.fromCallable {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        val longSide = Math.max(bounds.outWidth, bounds.outHeight)
        if (longSide <= 0) throw IOException("not a picture: " + file.absolutePath)

        var sampleSize = 1
        // Doubles the sample size until the long side, divided with rounding up, is at most 1280.
        // For a 3000 px side: 3000 at size 1, 1500 at size 2, then 750 at size 4, where the loop
        // stops.
        while ((longSide + sampleSize - 1) / sampleSize > MAX_SIDE) sampleSize *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sampleSize
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
            ?: throw IOException("cannot decode: " + file.absolutePath)

        val out = File.createTempFile("compress_", ".jpg", cacheDir)
        try {
            FileOutputStream(out).use { stream ->
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                    throw IOException("cannot encode: " + file.absolutePath)
                }
            }
        } catch (e: IOException) {
            // A failed encode or write deletes the partial temp file before rethrowing, and the
            // finally block recycles the bitmap on success and failure alike.
            out.delete()
            throw e
        } finally {
            bitmap.recycle()
        }
        out
    }

    private companion object {
        const val MAX_SIDE = 1280
        const val QUALITY = 80
    }
}
