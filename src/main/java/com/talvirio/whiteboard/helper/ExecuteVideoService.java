package com.talvirio.whiteboard.helper;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvirio.classroom.utils.FFmpegAVEditorUtil;
import com.welravel.base.utils.BroadcastReceiverUtils;
import com.talvirio.whiteboard.helper.utils.FileUtils;

import java.io.File;

/**
 * Composes the class video recorded in a room: the frames <videoPath>/camera/NNN.png (cover 000)
 * into a video, then with the sound track and the end logo of the video folder into
 * <videoPath>/class_video.mp4. Tells the room screen through ACTION_VIDEO_TIPS: type 1 while it
 * works, type 2 with the path when the video is there.
 */
public class ExecuteVideoService extends IntentService {
    private static final String EXTRA_VIDEO_PATH = "video_path";
    private static final String FRAME_RATE = "1";

    public ExecuteVideoService() {
        super("ExecuteVideoService");
    }

    public static void startService(Context context, String videoPath) {
        Intent intent = new Intent(context, ExecuteVideoService.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String videoPath = intent == null ? null : intent.getStringExtra(EXTRA_VIDEO_PATH);
        if (videoPath == null || !new File(videoPath, "camera").isDirectory()) {
            return;
        }
        tip(1, null);
        FFmpegAVEditorUtil editor = new FFmpegAVEditorUtil();
        String frames = videoPath + File.separator + "camera" + File.separator;
        String silent = videoPath + File.separator + "camera.mp4";
        String out = videoPath + File.separator + "class_video.mp4";
        FileUtils.createVideoDirAndCpRes(this);
        String res = FileUtils.obtainVideoUri() + File.separator;
        if (editor.imagesToVideo(frames, FRAME_RATE, silent) == 0
                && editor.videoAddWaterMarkAndMp3(silent, res + "video_audio.mp3", res + "end_logo.png", out) == 0) {
            new File(silent).delete();
            tip(2, out);
        }
    }

    private void tip(int type, String path) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (path != null) {
            bundle.putString("path", path);
        }
        BroadcastReceiverUtils.sendBroadcast(this, BroadcastReceiverUtils.ACTION_VIDEO_TIPS, bundle);
    }
}
