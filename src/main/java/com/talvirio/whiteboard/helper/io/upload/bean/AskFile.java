/*
 * Mirrors the Upload_AskFile protobuf message. toMessageLite copies the four fields into a
 * builder, and fromProtobuf copies a parsed message back. Strings travel as UTF-8 ByteStrings, a
 * null string is left unset when building, and type travels as the number of the message's Type
 * enum.
 */
package com.talvirio.whiteboard.helper.io.upload.bean;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

public class AskFile implements ProtobufMessageListener {
    public String token;
    public String senderPath;
    public int type;
    public boolean canUpload;

    @Override
    public MessageLite toMessageLite() {
        FileUploadV1.Upload_AskFile.Builder ab = FileUploadV1.Upload_AskFile.newBuilder();
        // A null token or path is skipped rather than encoded, so the built message leaves that
        // field unset.
        if (token != null) {
            ab.setToken(ByteString.copyFromUtf8(token));
        }
        if (senderPath != null) {
            ab.setSenderFilePath(ByteString.copyFromUtf8(senderPath));
        }
        // forNumber returns null for a number the Type enum does not define, so type must hold one
        // of that enum's numbers.
        ab.setType(FileUploadV1.Upload_AskFile.Type.forNumber(type));
        ab.setCanUpload(canUpload);
        return ab.build();
    }

    public void fromProtobuf(FileUploadV1.Upload_AskFile askFile) {
        if (askFile.getToken() != null) {
            token = askFile.getToken().toStringUtf8();
        }
        if (askFile.getSenderFilePath() != null) {
            senderPath = askFile.getSenderFilePath().toStringUtf8();
        }
        // Stores the enum's wire number, the inverse of the forNumber lookup in toMessageLite.
        type = askFile.getType().getNumber();
        canUpload = askFile.getCanUpload();
    }

    @Override
    public String toString() {
        // Multi-line dump for logging, with a dashed separator and then one CRLF-terminated line
        // per field.
        return new StringBuffer()
                .append("----------------------------------")
                .append("\r\n")
                .append("class:" + getClass().getSimpleName())
                .append("\r\n")
                .append("token:" + token)
                .append("\r\n")
                .append("senderPath:" + senderPath)
                .append("\r\n")
                .append("type:" + type)
                .append("\r\n")
                .append("canUpload:" + canUpload)
                .append("\r\n")
                .toString();
    }
}
