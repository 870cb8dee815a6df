/*
 * Computes MD5 digests and returns them as 32 lowercase hex characters; digestString first encodes
 * the text with the platform default charset.
 */
package com.app.protocol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要类
 */
public class DigestUtil{

	protected static char hexChars[] = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String digestString(String in){
		return digestBytes(in.getBytes());
	}
	
    public static String digestBytes(byte[] in){
		MessageDigest md;
		String out = "";
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(in);
			out = bytesToHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return out;
	}
    
    private static String bytesToHex(byte b[]) {
        return bytesToHexRange(b, 0, b.length);
    } 
    
    private static String bytesToHexRange(byte b[], int offset, int length) {
        // Sized for two hex characters per byte.
        StringBuffer buf = new StringBuffer(length * 2);
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            appendHexByte(b[i], buf);
        }
        return buf.toString();
    } 

    private static void appendHexByte(byte b, StringBuffer buf) {
        // Masking first removes the sign of the byte: 0xAB gives 0xA0 >> 4 = 10, so 'a', and the
        // low nibble 0xB gives 'b'.
        char high = hexChars[(b & 0xf0) >> 4];
        char low = hexChars[b & 0xf];
        buf.append(high);
        buf.append(low);
    }
}
