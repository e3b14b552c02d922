/*
 * Writes a byte array as a file under DCIM/YiQi on external storage, asks the media scanner to
 * index it, and shows a toast for success or failure.
 */
package yiqi.shareboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.welravel.base.utils.ShowUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {
    /**
     * Relative to the external storage root; savePicToGallery prefixes it with that directory.
     */
    public static final String GALLERY_PATH = "DCIM" + File.separator + "YiQi";

    /**
     * 保存相片至相册
     */
    public static void savePicToGallery(Context context, String fileName, byte[] bytes) {
        // The write is attempted only when storage is mounted. Otherwise the user is told to check
        // storage read/write permission.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + GALLERY_PATH;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // FileOutputStream truncates an existing file, so saving again under the same fileName
            // replaces the earlier image.
            File file2 = new File(path, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file2);
                fos.write(bytes);
                fos.close();
                Uri localUri = Uri.fromFile(file2);
                // The scan broadcast lets gallery apps see the new file without waiting for a
                // rescan.
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                context.sendBroadcast(localIntent);
            } catch (IOException e) {
                e.printStackTrace();
                ShowUtils.makeText(context, "保存失败", Toast.LENGTH_SHORT);
                // The early return skips the success toast. The finally block still runs first.
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            ShowUtils.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT);
        } else {
            ShowUtils.makeText(context, "保存失败，请查看SD卡读写权限", Toast.LENGTH_SHORT);
        }
    }
}
