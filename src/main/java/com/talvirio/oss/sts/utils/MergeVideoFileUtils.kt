/*
 * Writes a bitmap to the given path as a quality-100 JPEG and returns a File for that path. Only
 * an empty path returns null. I/O errors are printed and the File is still returned, so a non-null
 * result does not prove the write succeeded.
 */
package com.talvirio.oss.sts.utils

import android.graphics.Bitmap
import android.text.TextUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

object MergeVideoFileUtils {

    /** 创建新的文件
     *
     * @param path
     * @param bitmap
     * @return
     */
    fun createNewFile(path: String, bitmap: Bitmap): File? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var file = File(path)
        try {
            var fos: FileOutputStream? = FileOutputStream(file)
            // 通过输出流获取图片数据
            var bao: BufferedOutputStream? = null
            bao = BufferedOutputStream(fos)

            // 把位图输出到指定的文件中
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao)
                bao.flush()
            } finally {
                // The nested finally closes fos even if closing bao throws.
                try {
                    bao?.close()
                } finally {
                    fos?.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

}
