/*
 * Plain holder that pairs a byte array with a file name; setters store the given references and
 * getters return them.
 */
package com.nd.common.net.engine;

public class BufferData {
	private byte[] byteBuffer;
	private String fileName;

	public byte[] getByteBuffer() {
		return byteBuffer;
	}

	public String getFileName() {
		return fileName;
	}

	public void setByteBuffer(byte[] byteBuffer) {
		this.byteBuffer = byteBuffer;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
