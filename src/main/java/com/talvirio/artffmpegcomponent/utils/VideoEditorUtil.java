package com.talvirio.artffmpegcomponent.utils;

import com.welravel.base.files.FileManager;
import com.welravel.base.utils.TimeUtil;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * FFmpeg音视频处理工具类
 */

public class VideoEditorUtil {
    static {
        System.loadLibrary("ffmpeg_aveditor_util");
    }

    private native static int ffmpegCmd(String[] commands);

    /**
     * 静态图片和音频合成
     * @param imgsDir 待操作的图片资源目录
     * @param audioPath 待添加的音频路径
     * @param targetPath 目标视频路径
     */
    public static int megrePng2Mp4(String imgsDir, String audioPath, String targetPath) {
        String[] cmd;
        cmd = genCmd("ffmpeg", "-f", "image2",  "-threads", "2", "-r", "15",
                "-i", imgsDir + "/%03d.png",
                "-vcodec", "h264", "-i",  audioPath, "-y",
                targetPath);
        return VideoEditorUtil.ffmpegCmd(cmd);
    }

    /**
     * 音频格式转换
     */
    public static int audio2Format(String inputAudioPath, String outputAudioPath, int audioFormat) {
        StringBuilder strBuider = new StringBuilder();
        switch (audioFormat) {
            case 1:
                strBuider.append("ffmpeg ");
                strBuider.append("-i ");
                strBuider.append(inputAudioPath + " ");
                strBuider.append(outputAudioPath);
                break;

            case 2:
                strBuider.append("ffmpeg ");
                strBuider.append("-acodec ");
                strBuider.append("libamr_nb ");
                strBuider.append("-i ");
                strBuider.append(inputAudioPath + " ");
                strBuider.append(outputAudioPath);
                break;

            case 3:
                strBuider.append("ffmpeg ");
                strBuider.append("-i ");
                strBuider.append(inputAudioPath + " ");
                strBuider.append("-f ");
                strBuider.append("wav ");
                strBuider.append(outputAudioPath);
                break;

            case 4:
                strBuider.append("ffmpeg ");
                strBuider.append("-i ");
                strBuider.append(inputAudioPath + " ");
                strBuider.append("-acodec ");
                strBuider.append("libamr_nb ");
                strBuider.append("-ab ");
                strBuider.append("12.2k ");
                strBuider.append("-ar ");
                strBuider.append("8000 ");
                strBuider.append("-ac ");
                strBuider.append("1 ");
                strBuider.append(outputAudioPath);
                break;

            case 5:
                strBuider.append("ffmpeg ");
                strBuider.append("-i ");
                strBuider.append(inputAudioPath + " ");
                strBuider.append("-f ");
                strBuider.append("mp3 ");
                strBuider.append("-acodec ");
                strBuider.append("libmp3lame ");
                strBuider.append("-y ");
                strBuider.append(outputAudioPath);
                break;

            default:
                strBuider.append("ffmpeg ");
                strBuider.append("-i ");
                strBuider.append(inputAudioPath + " ");
                strBuider.append(outputAudioPath);
                break;
        }
        String cmdLine = strBuider.substring(0, strBuider.length() - outputAudioPath.length())
                .replace("-i " + inputAudioPath + " ", "-i \u0001 ");
        String[] parts = cmdLine.split(" ");
        String[] commands = new String[parts.length + 1];
        for (int i = 0; i < parts.length; i++) {
            commands[i] = "\u0001".equals(parts[i]) ? inputAudioPath : parts[i];
        }
        commands[parts.length] = outputAudioPath;
        return ffmpegCmd(commands);
    }

    /**
     * 音频合并
     */
    public static int audioMerge(List<File> elementPaths, String outputAudioPath) {
        StringBuilder strBuider = new StringBuilder();
        strBuider.append("ffmpeg&nbps");
        strBuider.append("-threads&nbps");
        strBuider.append("2&nbps");
        for (File elementPath : elementPaths) {
            strBuider.append("-i&nbps");
            strBuider.append(elementPath.getAbsolutePath() + "&nbps");
        }

        /*
         *concat  视频,音频 拼接
         * n   要拼接的文件个数
         * v   有视频
         * a   有音频
         */
        strBuider.append("-filter_complex&nbps");

        //[0:0] [1:0] eg:参与拼接的音频文件为2段
        for (int audioIdx = 0; audioIdx < elementPaths.size(); audioIdx++) {
            strBuider.append("[" + audioIdx + ":0] ");
        }

        strBuider.append("concat=n=" + elementPaths.size() + ":v=0:a=1 [a]&nbps");
        strBuider.append("-map&nbps[a]&nbps");

        strBuider.append(outputAudioPath);
        String[] commands = strBuider.toString().split("&nbps");
        return ffmpegCmd(commands);
    }

    /**
     * 简易音频文件合并
     */
    public static int easyAudioMerge(String audioFileDir) {
        String frontAudioFilePath = audioFileDir + File.separator + "record-236243007-1v1.wav";
        String backAudioFilePath = audioFileDir + File.separator  + "record-237235524-1v1.wav";
        String outputAudioFilePath = audioFileDir + File.separator  + "merge-1v1.wav";
        return ffmpegCmd(genCmd("ffmpeg", "-i", "concat:" + frontAudioFilePath + "|" + backAudioFilePath, "-acodec", "copy", outputAudioFilePath));
    }

    /**
     * 添加视频水印
     * @param mainVideoPath 主体视频路径
     * @param waterMarkPath 水印图片路径
     * @param targetVideoPath 添加水印后的视频输出路径
     */
    public static int addWaterMark(String mainVideoPath, String waterMarkPath, String targetVideoPath) {
        String[] cmd;
        //ffmpeg -i man.flv -i watermark.png -filter_complex "overlay=main_w-overlay_w-10:10" output.flv
        cmd = genCmd( "ffmpeg", "-threads", "2", "-i", mainVideoPath, "-i", waterMarkPath,
                "-filter_complex", "overlay=main_w-overlay_w-10:10", "-y", targetVideoPath);
        return VideoEditorUtil.ffmpegCmd(cmd);
    }


    private static String[] genCmd(String... args) {
        return args;
    }

    /**
     * 获取视频根目录
     * @return 视频根目录
     */
    public static String getVideoRootDir() {
        return FileManager.getSdcardPath()
                + File.separator + "meishubao1v1" + File.separator +"video";
    }

    /**
     * 获取合成视频的路径地址
     * @return 合成视频的路径地址
     */
    public static String getTargetVideoPath() {
        return getVideoRootDir() + File.separator +
                TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss") + "-" + UUID.randomUUID() + ".mp4";
    }

    /**
     * 获取视频资源的父目录
     * @return 视频资源的父目录
     */
    public static String getVideoResDir() {
        return getVideoRootDir() + File.separator + "res";
    }

    /**
     * 获取录制界面缓存图片的父目录
     * @return 录制界面缓存图片的父目录
     */
    public static String getRecordImgsDir() {
        return getVideoRootDir() + File.separator + "tmp_imgs"
                + File.separator + UUID.randomUUID();
    }
}
