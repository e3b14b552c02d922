/*
 * Describes one file in an upload request and converts it to and from the Upload_FileDetail
 * protobuf message. Only senderPath, fileSize, picWidth, picHeight and a non-null ftpPath are
 * written to the message. localPath and picType stay local and are left untouched by fromProtobuf.
 * clone gives a field-by-field copy, and UploadRequest builds its file list from these objects.
 */
package com.talvirio.whiteboard.helper.io.upload.bean;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

public class FileDetail implements ProtobufMessageListener, Cloneable {
    public String senderPath;
    public String localPath;
    public long fileSize;
    public String ftpPath;
    public String picType;
    public int picWidth;
    public int picHeight;

    @Override
    public MessageLite toMessageLite() {
        FileUploadV1.Upload_FileDetail.Builder fb = FileUploadV1.Upload_FileDetail.newBuilder();
        // senderPath is encoded without a null check, unlike ftpPath below, so it must be set
        // before this is called.
        fb.setFileSize(fileSize).setSenderFilePath(ByteString.copyFromUtf8(senderPath)).setPicWidth(picWidth).setPicHeight(picHeight);
        // A null ftpPath leaves that field unset in the built message.
        if (ftpPath != null) {
            fb.setFtpFilePath(ByteString.copyFromUtf8(ftpPath));
        }
        return fb.build();
    }

    public void fromProtobuf(FileUploadV1.Upload_FileDetail fileDetail) {
        senderPath = fileDetail.getSenderFilePath().toStringUtf8();
        fileSize = fileDetail.getFileSize();
        picWidth = fileDetail.getPicWidth();
        picHeight = fileDetail.getPicHeight();
        if (fileDetail.getFtpFilePath() != null) {
            ftpPath = fileDetail.getFtpFilePath().toStringUtf8();
        }
    }

    @Override
    public FileDetail clone() {
        FileDetail fileDetail = null;
        // If super.clone throws, the stack trace is printed and null is returned instead of a
        // copy.
        try {
            // Object.clone copies each field as is. Every field is a primitive or an immutable
            // String, so reassigning a field on the copy never affects the original.
            fileDetail = (FileDetail) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileDetail;
    }


    @Override
    public String toString() {
        // picType, picWidth and picHeight are left out of this dump.
        return new StringBuffer()
                .append("----------------------------------")
                .append("\r\n")
                .append("class:" + getClass().getSimpleName())
                .append("\r\n")
                .append("senderPath:" + senderPath)
                .append("\r\n")
                .append("localPath:" + localPath)
                .append("\r\n")
                .append("fileSize:" + fileSize)
                .append("\r\n")
                .append("ftpPath:" + ftpPath)
                .append("\r\n")
                .toString();
    }
}
