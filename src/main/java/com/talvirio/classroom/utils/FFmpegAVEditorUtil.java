/*
 * Builds ffmpeg command lines as argument arrays and passes them to the native ffmpegCMD from the
 * ffmpeg_aveditor_util library. The library is loaded when the class loads. Each public method
 * returns the native call's int result, except tsToVideo, which returns -1 before any native call
 * when an input is missing.
 */
package com.talvirio.classroom.utils;

import java.io.File;

public class FFmpegAVEditorUtil {

    public int imagesToVideo(String imgPath, String frameRate, String outPath) {
        // imgPath is a prefix joined to a three-digit pattern, so /x/img reads /x/img001.png-style
        // files. The output is H.264 yuv420p, capped at 10 seconds and held to a bitrate of at
        // most 1800k.
        String[] cmd = genCmd("ffmpeg", "-y", "-threads", "2", "-loop", "0", "-f", "image2", "-r", frameRate, "-i",
                imgPath + "%03d.png", "-vcodec", "libx264", "-r", frameRate, "-pix_fmt", "yuv420p", "-b:v", "1200k",
                "-minrate", "0", "-maxrate", "1800k", "-t", "10", outPath);
        return ffmpegCMD(cmd);
    }

    public int videoAddWaterMarkAndMp3(String videoPath, String pinmpPath, String waterMarkPath, String outPath) {
        // With unlabelled inputs the overlay applies to the first two inputs. It places the second
        // in the top-right corner, 10 pixels in from the right and top edges.
        String[] cmd = genCmd("ffmpeg", "-threads", "2", "-i", videoPath, "-i", pinmpPath,
                "-filter_complex", "overlay=main_w-overlay_w-10:10", "-i", waterMarkPath, "-y", outPath);

        return ffmpegCMD(cmd);
    }

    public int videoTranspose(String inPath, String angle, String outPath) {
        // The string is split on single spaces, so a path that contains a space turns into several
        // arguments.
        String cmd = String.format("ffmpeg -i %s -vcodec h264 -c:a copy -vf transpose=%s -strict -2 -y %s", inPath, angle, outPath);
        return ffmpegCMD(cmd.split(" "));
    }

    public int singleToVideo(String imgPath, String frameRate, String frameRate2, String outPath) {
        String[] cmd = genCmd("ffmpeg", "-y", "-threads", "2", "-f", "image2", "-r", frameRate, "-i", imgPath,
                "-vcodec", "libx264", "-r", frameRate2, "-pix_fmt", "yuv420p", "-b:v", "1200k", "-minrate", "0",
                "-maxrate", "1800k", "-t", "1", outPath);
        return ffmpegCMD(cmd);
    }

    public int moreVideoToVideo(String listPath, String outPath) {
        // listPath must be an ffmpeg concat list file. Streams are copied without re-encoding.
        String[] cmd = genCmd("ffmpeg", "-f", "concat", "-i", listPath, "-c", "copy", outPath);
        return ffmpegCMD(cmd);
    }

    public int videoToTs(String inputPath, String outPath) {
        String[] cmd = genCmd("ffmpeg", "-i", inputPath, "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", outPath);
        return ffmpegCMD(cmd);
    }

    public int tsToVideo(String outTsPath1, String outTsPath2, String outPath) {
        File file1 = new File(outTsPath1);
        File file2 = new File(outTsPath2);
        if(!file1.exists() || !file2.exists()) {
            return -1;
        }
        // Uses the concat: protocol to join the two transport streams byte-wise. aac_adtstoasc
        // converts the AAC headers for the output container.
        String[] cmd = genCmd("ffmpeg", "-i", "concat:"+outTsPath1+"|"+outTsPath2, "-c", "copy", "-bsf:a", "aac_adtstoasc", outPath);
        return ffmpegCMD(cmd);
    }

    /**
     * Returns its varargs array as-is, so the commands above read like one argument list.
     */
    private String[] genCmd(String... cmd) {
        return cmd;
    }

    public native int ffmpegCMD(String[] cmd);

    static {
        System.loadLibrary("ffmpeg_aveditor_util");
    }
}
