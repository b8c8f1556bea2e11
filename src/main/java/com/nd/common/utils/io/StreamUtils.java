/*
 * Closes any Closeable quietly, so a finally block can release a stream without a try/catch of its
 * own.
 */
package com.nd.common.utils.io;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
	/**
	 * 关闭流，null 时不做处理，关闭异常被忽略
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
