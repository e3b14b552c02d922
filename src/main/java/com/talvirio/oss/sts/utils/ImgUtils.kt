/*
 * Checks whether an image file needs shrinking and rewrites it in place as a smaller JPEG.
 * compressImage reads the bounds and fits them inside a width and height box while keeping the
 * aspect ratio. It then picks a sample size with calculateInSampleSize, draws the sampled decode
 * onto a canvas of the final size and applies the EXIF rotation. Last, it lowers the JPEG quality
 * until approachTo puts the bytes near maxSize, then overwrites the file. isCompressImage applies
 * the same 4096-pixel and 20 MB limits that the short compressImage overload passes, and
 * getExifOrientation and rotaingImageView offer the rotation step on its own.
 */
package com.talvirio.oss.sts.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImgUtils {

    /** 是否需要压缩
     *
     */
    fun isCompressImage(filePath: String): Boolean {
        if (TextUtils.isEmpty(filePath)) {
            return false
        }
        var bitmap: Bitmap? = null
        try {
            val file = File(filePath)
            if (!file.exists()) {
                return false
            }
            if (file.length() < 0) {
                return false
            }
            // A bounds-only decode reads the pixel size without allocating pixels.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            bitmap = BitmapFactory.decodeFile(filePath, options)
            // Compression is needed when either side exceeds 4096 pixels. It is also needed when
            // the file is at least 85% of 20 MB (approachTo returns 0 or 1), which is 17,825,792
            // bytes or more.
            val height = options.outHeight
            val width = options.outWidth

            //宽高超过 4096
            return if ((width > 4096) || (height > 4096)) {
                true
            } else {
                //20M 大小判定
                approachTo(20 * 1024, file.length()) >= 0
            }
        } catch (e: Exception) {
            // An exception during the checks falls through to return true, so an unreadable file
            // is reported as needing compression.
            e.printStackTrace()
        } finally {
            bitmap?.let {
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
        }
        return true
    }

    /**
     * targetSize is in KB. Returns 1 above +15%, -1 below -15%, otherwise 0. Example: 100 KB
     * gives 102400 bytes and a band of 87040 to 117760.
     */
    private fun approachTo(targetSize: Int, realSize: Long): Int {
        // 1024 byte
        val approachSize = targetSize * 1024.0

        // 15%
        return if (realSize > approachSize * 1.15) {
            1
        } else if (realSize < approachSize * 0.85) {
            -1
        } else {
            0
        }
    }

    /**
     * 获取图片的旋转角度
     *
     * @param filepath
     * @return int 返回类型
     */
    fun getExifOrientation(filepath: String): Int {
        if (TextUtils.isEmpty(filepath)) {
            return 0
        }
        var exif: ExifInterface? = null
        try {
            exif = ExifInterface(filepath)
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
        var degree = 0
        var ori = 0
        if (exif != null) {
            ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
            // A missing tag gives -1, and it falls to else along with normal, flipped and
            // transposed orientations, so all of these return 0.
            when (ori) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                else -> {
                }
            }
        }
        return degree
    }

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap 返回类型
     */
    fun rotaingImageView(angle: Int, bitmap: Bitmap): Bitmap {
        // 旋转图片 动作
        val matrix = Matrix()
        // The rotation is about the origin. createBitmap with filter true maps the result into a
        // bitmap sized to the rotated bounds.
        matrix.postRotate(angle.toFloat())
        val resizedBitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The input is recycled whenever a different bitmap comes back, so callers must use only
        // the returned one.
        if (resizedBitmap !== bitmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        return resizedBitmap
    }

    /** 压缩
     *
     * @param filePath 图片路径
     */
    fun compressImage(filePath: String) {
        // The defaults are a 20 * 1024 KB target and a 4096 x 4096 bound, the same limits
        // isCompressImage checks.
        compressImage(filePath, 20 * 1024, 4096, 4096)
    }

    /** 压缩
     *
     * @param filePath 图片路径
     */
    fun compressImage(filePath: String, maxSize: Int, width: Int, height: Int) {
        // Rewrites the file at filePath in place. maxSize is in KB, as approachTo expects, and
        // width and height bound the output.
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        var bitmap: Bitmap? = null
        val file = File(filePath)
        if (!file.exists()) {
            return
        }
        if (file.length() <= 0) {
            return
        }

        //加载图片原始边界
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        var originalHeight = options.outHeight
        var originalWidth = options.outWidth
        var bitmapRatio = originalWidth.toFloat() / originalHeight
        val maxRatio = width.toFloat() / height
        // Bounds decoding reports -1 on failure. The EXIF size tags then stand in, defaulting to
        // 1, and are copied into options so that calculateInSampleSize sees them.
        if (originalHeight == -1 || originalWidth == -1) {
            //边界解析失败时从 ExifInterface 读取宽高
            try {
                val exifInterface = ExifInterface(filePath)
                originalHeight = exifInterface.getAttributeInt(
                    ExifInterface.TAG_IMAGE_LENGTH, 1
                )
                originalWidth = exifInterface.getAttributeInt(
                    ExifInterface.TAG_IMAGE_WIDTH, 1
                )
                options.outWidth = originalWidth
                options.outHeight = originalHeight
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        //设定写入尺寸
        var finalWidth = width
        var finalHeight = height
        //短小图 不可变 压缩大小即可
        if (originalHeight > height || originalWidth > width) {
            // Fits the image by aspect ratio. For example, 8000 x 6000 into 4096 x 4096 gives a
            // bitmapRatio of 1.333, above the maxRatio of 1, so the scale is 0.512 and the result
            // is 4096 x 3072. Equal ratios keep width x height as given.
            if (bitmapRatio < maxRatio) {
                bitmapRatio = finalHeight.toFloat() / originalHeight
                finalWidth = (bitmapRatio * originalWidth).toInt()
            } else if (bitmapRatio > maxRatio) {
                bitmapRatio = finalWidth.toFloat() / originalWidth
                finalHeight = (bitmapRatio * originalHeight).toInt()
            }
        } else {
            // Images already inside the bound keep their own size and are only re-encoded.
            finalHeight = originalHeight
            finalWidth = originalWidth
        }
        //inSampleSize
        options.inSampleSize = calculateInSampleSize(options, finalWidth, finalHeight)
        // inJustDecodeBounds 使用为 false
        options.inJustDecodeBounds = false
        options.inDither = false
        //接收解码数据  16k
        options.inTempStorage = ByteArray(16 * 1024)
        // 解析得到位图 像素 进行 添加比例解析
        var sampledSrcBitmap: Bitmap?
        try {
            // Does the full decode at the sample size. After it, outWidth and outHeight hold the
            // decoded bitmap's size, which ratioX and ratioY below rely on. Running out of memory
            // here ends the method and leaves the file untouched.
            sampledSrcBitmap = BitmapFactory.decodeFile(filePath, options)
        } catch (e: OutOfMemoryError) {
            sampledSrcBitmap = null
            e.printStackTrace()
        }
        if (sampledSrcBitmap == null) {
            return
        }
        //输出位图
        try {
            // If the target canvas cannot be allocated, the sampled bitmap is freed and the file
            // is left unchanged.
            bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
            sampledSrcBitmap.recycle()
            return
        }
        // Scales about the canvas centre and draws the decode centred, so it is stretched to
        // exactly finalWidth x finalHeight. For example, a 4000 x 3000 decode into 4096 x 3072
        // scales by 1.024 on both axes.
        val ratioX = finalWidth / options.outWidth.toFloat()
        val ratioY = finalHeight / options.outHeight.toFloat()
        val middleX = finalWidth / 2.0f
        val middleY = finalHeight / 2.0f
        val scaleMatrix = Matrix()
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
        val canvas = Canvas(bitmap!!)
        canvas.setMatrix(scaleMatrix)
        if (sampledSrcBitmap != null && !sampledSrcBitmap.isRecycled) {
            canvas.drawBitmap(
                sampledSrcBitmap,
                middleX - sampledSrcBitmap.width / 2,
                middleY - sampledSrcBitmap.height / 2,
                Paint(Paint.FILTER_BITMAP_FLAG)
            )
        }
        //算角度 旋转 EXIF 处理
        try {
            // Rotates the drawn bitmap by the EXIF angle so the saved JPEG is upright, and other
            // orientations use an identity matrix. Any error here keeps the unrotated bitmap.
            val exifInterface = ExifInterface(filePath)
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            val exifMatrix = Matrix()
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                exifMatrix.postRotate(90f)
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                exifMatrix.postRotate(180f)
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                exifMatrix.postRotate(270f)
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, exifMatrix, true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            byteArrayOutputStream = ByteArrayOutputStream()
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            var compress = 100
            // Re-encodes from quality 100 in steps of 3 while the output is above 115% of maxSize
            // KB, and the first pass repeats quality 100. For 20 * 1024, that means above
            // 24,117,248 bytes.
            while (compress >= 0 && approachTo(maxSize, byteArrayOutputStream.toByteArray().size.toLong()) > 0) {
                byteArrayOutputStream.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, compress, byteArrayOutputStream)
                compress -= 3
            }
            // The loop decrements after each encode, so adding 3 back gives the quality of the
            // bytes now held. For example, an encode at 94 leaves compress at 91, which is
            // restored to 94.
            if (compress != 100) {
                compress += 3
            }
            // If the last step dropped below 85% of maxSize, one more encode at compress + 1 wins
            // back a little size.
            if (compress != 100 && approachTo(maxSize, byteArrayOutputStream.toByteArray().size.toLong()) < 0
            ) {
                byteArrayOutputStream.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, compress + 1, byteArrayOutputStream)
            }
            //写出文件
            if (file.exists()) {
                // The source file is deleted and rewritten at the same path, so the original image
                // is replaced.
                file.delete()
            }
            fileOutputStream = FileOutputStream(filePath)
            byteArrayOutputStream.writeTo(fileOutputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fileOutputStream?.close()
                byteArrayOutputStream?.close()
                // The output bitmap is recycled here, so nothing from this method remains usable
                // afterwards.
                bitmap?.recycle()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 判断最合适的图片压缩倍数
     * @param options
     * @param width
     * @param height
     * @return
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, width: Int, height: Int): Int {
        val photoHeight = options.outHeight
        val photoWidth = options.outWidth
        //计算采样率
        var inSampleSize = 1
        // Starts from the smaller of the two side ratios, rounded, so the sampled image is not cut
        // well below the request on its tighter side.
        if (photoHeight > height || photoWidth > width) {
            val heightSample = photoHeight.toFloat() / height.toFloat()
            val widthSample = photoWidth.toFloat() / width.toFloat()
            inSampleSize = Math.round(if (heightSample < widthSample) heightSample else widthSample)
        }
        val sampleSrcAra = (photoWidth * photoHeight).toFloat()
        val requestArea = (width * height * 2).toFloat()
        // Raises the sample until the sampled area is at most twice the requested area. For
        // example, 8000 x 6000 toward 4096 x 3072 gives ratios of 1.953 each, rounded to 2. Then
        // 48,000,000 / 4 = 12,000,000 is under 25,165,824, so 2 is returned.
        while (sampleSrcAra / (inSampleSize * inSampleSize) > requestArea) {
            inSampleSize++
        }
        return inSampleSize
    }

}
