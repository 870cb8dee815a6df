package com.app.protocol;

public class ByteConstants {
    public static final byte[] emptyBytesFirst =
        new byte[] {
        };
    public static final byte[] emptyBytesSecond =
        new byte[] {
        };
    public static final byte[] emptyBytesThird =
        new byte[] {
        };
    public static final byte[] emptyBytesFourth =
        new byte[] {
        };
}
