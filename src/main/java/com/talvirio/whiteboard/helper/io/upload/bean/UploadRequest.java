/*
 * Holds an upload request, made of a token, a type number and a list of files, and converts it to
 * and from the Upload_UploadRequest protobuf message. Each file is converted through FileDetail's
 * own toMessageLite and fromProtobuf, so the per-file rules there apply here too.
 */
package com.talvirio.whiteboard.helper.io.upload.bean;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.util.ArrayList;
import java.util.List;

public class UploadRequest implements ProtobufMessageListener {
    public String token;
    public int type;
    /**
     * Created empty so callers can add files directly. Its order becomes the order of files in the
     * message.
     */
    public List<FileDetail> fileDetailList = new ArrayList<>();

    @Override
    public MessageLite toMessageLite() {
        FileUploadV1.Upload_UploadRequest.Builder ub = FileUploadV1.Upload_UploadRequest.newBuilder();
        // token is encoded without a null check, so it must be set before building. type must also
        // be a number the Type enum defines.
        ub.setToken(ByteString.copyFromUtf8(token));
        ub.setType(FileUploadV1.Upload_UploadRequest.Type.forNumber(type));
        for (int i = 0; i < fileDetailList.size(); i++) {
            // The cast holds because FileDetail.toMessageLite always builds an Upload_FileDetail.
            ub.addFiles(((FileUploadV1.Upload_FileDetail) fileDetailList.get(i).toMessageLite()));
        }
        return ub.build();
    }

    public void fromProtobuf(FileUploadV1.Upload_UploadRequest request) {
        token = request.getToken().toStringUtf8();
        type = request.getType().getNumber();
        List<FileUploadV1.Upload_FileDetail> fileList = request.getFilesList();
        for (int i = 0; i < fileList.size(); i++) {
            FileUploadV1.Upload_FileDetail detail = fileList.get(i);
            FileDetail fileDetail = new FileDetail();
            fileDetail.fromProtobuf(detail);
            // Parsed files are appended to whatever the list already holds. The list is not
            // cleared, so calling fromProtobuf twice on one object lists every file twice.
            fileDetailList.add(fileDetail);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("----------------------------------");
        sb.append("\r\n");
        sb.append("class:" + getClass().getSimpleName());
        sb.append("\r\n");
        sb.append("token:" + token);
        sb.append("\r\n");
        sb.append("type:" + type);
        sb.append("\r\n");
        // Each FileDetail dump follows the header, so one request prints as a stack of dashed
        // blocks.
        for (int i = 0; i < fileDetailList.size(); i++) {
            sb.append(fileDetailList.get(i).toString());
            sb.append("\r\n");
        }
        return sb.toString();
    }

}
