/*
 * Declares three native static methods, implemented outside Java, to create byte buffers, report
 * used memory and release IntBuffers.
 */
package rs.lib.util;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class IntBufferUtil {
	public native static ByteBuffer create(int capacity);

	public native static long getUsedMemory();
	
	public native static void release(IntBuffer b);
}
