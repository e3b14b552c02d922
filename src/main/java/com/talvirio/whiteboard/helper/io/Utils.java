/*
 * Frames protobuf payloads on data streams. A message is a two-byte command, then a four-byte
 * length, then that many payload bytes. toDatas builds the whole frame in memory and uses
 * writeDatas for the length-prefixed part. readDatas reads back only the length-prefixed part, so
 * a reader must consume the two-byte command itself first. DataInputStream and DataOutputStream
 * read and write these integers big-endian.
 */
package com.talvirio.whiteboard.helper.io;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class Utils {
    private static String TAG = "ioUtils";

    // Reads a length-prefixed frame
    public static byte[] readDatas(DataInputStream in) throws Exception {
        int frameSize = in.readInt();
        if (frameSize < 0) {
            throw new IOException("Invalid frame size: " + frameSize);
        }
        // The buffer grows with the bytes actually received, not the declared length. For example,
        // a 20000-byte frame is read in passes of at most 8192, 8192 and 3616 bytes. A length of
        // zero returns an empty array without reading.
        int chunkSize = Math.min(frameSize, 8192);
        ByteArrayOutputStream proDatas = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = frameSize;
        while (remaining > 0) {
            // read may return fewer bytes than asked for, so the loop counts down remaining until
            // the frame is complete.
            int read = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (read < 0) {
                throw new EOFException();
            }
            proDatas.write(chunk, 0, read);
            remaining -= read;
        }
        return proDatas.toByteArray();
    }

    public static void writeDatas(byte[] proDatas, DataOutputStream out) throws Exception {
        out.writeInt(proDatas.length);
        out.write(proDatas);
    }

    public static byte[] toDatas(short cmd, ProtobufMessageListener protobufMessage) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream outBuffer = new DataOutputStream(outputStream);
            // For example, cmd 1001 with a 5-byte payload gives 11 bytes: 2 for the command, 4 for
            // the length and 5 of payload. With no message, or a null MessageLite, the result is
            // only the 2 command bytes.
            outBuffer.writeShort(cmd);
            if (protobufMessage != null) {
                MessageLite messageLite = protobufMessage.toMessageLite();
                if (messageLite != null) {
                    writeDatas(messageLite.toByteArray(), outBuffer);
                }
            }
            return outputStream.toByteArray();
        } catch (Exception e) {
            // On failure the exception is printed and null is returned.
            e.printStackTrace();
        }
        return null;
    }
}
