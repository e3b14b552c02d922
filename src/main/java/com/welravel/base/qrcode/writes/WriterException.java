package com.welravel.base.qrcode.writes;

/**
 * Thrown when a text cannot be encoded as a QR code (e.g. too long).
 */
public class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }

    public WriterException(Throwable cause) {
        super(cause);
    }
}
