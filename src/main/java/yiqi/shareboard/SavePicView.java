/*
 * Download entry of the share board. It shows a download icon and label, and on click saves the
 * shared picture to the gallery. Each image source that is set is loaded through the image loader
 * as bytes and written as a PNG named after the current timestamp.
 */
package yiqi.shareboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welravel.base.utils.ShowUtils;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;

public class SavePicView extends ItemView {

    public SavePicView(Context context, ShareInfo data) {
        super(context, data);
    }

    @Override
    public void setIcon(ImageView iv_icon) {
        iv_icon.setImageResource(R.drawable.shareboard_ic_web_download);
    }

    @Override
    public void setContent(TextView tv_content) {
        tv_content.setText("下载");
    }

    @Override
    public void onViewClicked(View v, ShareInfo data) {
        // A null ShareInfo stops here with an error toast, so neither save branch runs.
        if (data == null) {
            ShowUtils.makeText(getContext(), "分享数据错误", Toast.LENGTH_SHORT);
            return;
        }
        //存储图片到本地相册
        if ((!TextUtils.isEmpty(data.imageUndecodeBytes))) {
            // The Base64 text is decoded to raw bytes first, then loaded as a bitmap and turned
            // back into bytes for saving.
            ImageLoader.with(getContext()).load(Base64Util.decode(data.imageUndecodeBytes)).asBitmap().toBytes().into(new LoadCallBack<byte[]>() {
                @Override
                public void onLoadSuccess(byte[] bytes) {
                    // Save errors are caught here, printed and reported to the user.
                    try {
                        // The file name is the epoch milliseconds plus ".png", so a save at 1234
                        // ms gives "1234.png".
                        Utils.savePicToGallery(getContext(), System.currentTimeMillis() + ".png", bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowUtils.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {

                }

                @Override
                public void onLoadError(Drawable errorPlaceholder, Exception e) {

                }

                @Override
                public void onProgress(int progressPercentage, String totalSize) {

                }
            });
        }
        //存储图片到本地相册
        if (!TextUtils.isEmpty(data.imageUrl)) {
            ImageLoader.with(getContext()).load(data.imageUrl).asBitmap().toBytes().into(new LoadCallBack<byte[]>() {
                @Override
                public void onLoadSuccess(byte[] bytes) {
                    try {
                        Utils.savePicToGallery(getContext(), System.currentTimeMillis() + ".png", bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowUtils.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {

                }

                @Override
                public void onLoadError(Drawable errorPlaceholder, Exception e) {

                }

                @Override
                public void onProgress(int progressPercentage, String totalSize) {

                }
            });
        }

    }


}
