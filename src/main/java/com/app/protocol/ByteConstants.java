/*
 * Fixed byte arrays shared by the protocol code: three five-byte arrays and one empty array.
 */
package com.app.protocol;

public class ByteConstants {
    public static final byte[] loginAckBytes =
        new byte[] {
            2, 2, 3, 0, 0
        };
    public static final byte[] emptyBytesSecond =
        new byte[] {
        };
    public static final byte[] heartbeatBytes =
        new byte[] {
            1, 1, 3, 0, 0
        };
    public static final byte[] pingBytes =
        new byte[] {
            2, 1, 3, 0, 0
        };
}
