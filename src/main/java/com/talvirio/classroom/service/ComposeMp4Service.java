/*
 * Builds a video from a directory of recorded images in the background. startService puts the
 * directory in an intent. IntentService then runs onHandleIntent on its worker thread, one intent
 * at a time. That method merges the images with a background audio file into a temporary mp4
 * inside the directory, stamps a watermark image onto it at VideoEditorUtil's target path, and
 * then deletes the directory.
 */
package com.talvirio.classroom.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welravel.base.files.FileManager;
import com.welravel.base.utils.LoggerUtil;
import com.talvirio.artffmpegcomponent.utils.VideoEditorUtil;

import java.io.File;

public class ComposeMp4Service extends IntentService {

    public ComposeMp4Service() {
        super("ComposeMp4Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String recordImgsDir = intent.getStringExtra("record_imgs_dir");
        if (TextUtils.isEmpty(recordImgsDir)) {
            return;
        }
        LoggerUtil.e("compose_mp4", "c==========onHandleIntent: 开始合成视频！！");
        File file = new File(recordImgsDir);
        String[] list = file.list();
        int origin = 17;
        // A null listing (path missing or not a directory) or 17 entries or fewer skips composing,
        // but the directory is still deleted below.
        if (list != null && list.length > origin) {
            // The intermediate file sits in the image directory, so the deleteDir call below
            // removes it together with the images.
            VideoEditorUtil.megrePng2Mp4(recordImgsDir,
                    VideoEditorUtil.getVideoResDir() + File.separator + "video_bg_music.aac",
                    recordImgsDir
                            + File.separator + "tmp.mp4");
            VideoEditorUtil.addWaterMark(recordImgsDir
                            + File.separator + "tmp.mp4",VideoEditorUtil.getVideoResDir() + File.separator + "video_water_mark.png",
                    VideoEditorUtil.getTargetVideoPath());
        }
        LoggerUtil.e("compose_mp4", "c==========onHandleIntent: 合成视频完成！！");
        FileManager.deleteDir(recordImgsDir);
    }

    public static void startService(Context context, String dir) {
        Intent intent = new Intent(context, ComposeMp4Service.class);
        intent.putExtra("record_imgs_dir", dir);
        context.startService(intent);
    }
}
