/*
 * Converts between 16-bit shorts and little-endian byte pairs, low byte first, in both directions.
 */
package util;

public class ArrayConverter {
	public static void byteArrayToShortArray(byte[] src, short[] dst) {
		for (int i = 0; i < src.length; i += 2) {
			int mask = 0x000000FF;
			// Masking stops sign extension: bytes 0x34, 0x12 give 0x1234.
			dst[i/2] = (short) (src[i] & mask | ((src[i+1] & mask) << 8));
		}
	}
	
	public static boolean shortArrayToByteArray(short[] src, int srcPos, byte[] dst) {
		int mask = 0x00FF;
		int count = 0;
		
		// Writes only when dst holds two bytes per short from srcPos onward; otherwise nothing is
		// copied and false is returned.
		if (dst.length >= (src.length - srcPos) * 2) {
			for (int i = srcPos; i < src.length; i++) {
				short s = src[i];
				// little-endian: low byte first, from the start of dst
				dst[(i - srcPos) << 1]	= (byte) (s & mask);
				dst[((i - srcPos) << 1) | 1] = (byte) (s >>> 8);
				count++;
			}
			return true;
		} else {
			assert false;
		}
		
		return (count != 0);
	}
}
