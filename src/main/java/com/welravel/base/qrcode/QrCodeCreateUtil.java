/*
 * Turns a text into a QR code bitmap by checking the input, encoding it with ZXing's QRCodeWriter
 * under fixed hints, and copying the resulting bit matrix pixel by pixel into an ARGB bitmap.
 * ZXing's own exception and IllegalArgumentException are rewrapped in the app's WriterException,
 * so callers catch one checked type.
 */
package com.welravel.base.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.welravel.base.qrcode.writes.WriterException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes QR code pictures (ZXing encoder).
 */
public class QrCodeCreateUtil {

    /**
     * Encodes the text (UTF-8, error correction M, a one-module quiet zone) as a black-on-white QR
     * code of size x size pixels.
     *
     * @throws WriterException when the text is empty or cannot be encoded
     */
    public static Bitmap encodeAsBitmap(String contents, int size) throws WriterException {
        // Null and empty text are refused before ZXing is reached, so the caller gets a readable
        // message instead of a wrapped library error.
        if (contents == null || contents.isEmpty()) {
            throw new WriterException("empty QR code content");
        }
        if (size <= 0) {
            throw new WriterException("QR code size must be positive: " + size);
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (com.google.zxing.WriterException | IllegalArgumentException e) {
            throw new WriterException(e);
        }
        // The dimensions are read back from the matrix rather than assumed equal to size, so the
        // pixel array always matches what was encoded.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // The pixels are laid out row by row, with (x, y) at y * width + x, which is the
            // layout setPixels reads with a stride of width.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
