/*
 * Compresses and decompresses whole byte arrays in memory using the gzip format. Each method
 * builds a fresh output buffer, and the two are inverses, so unGZip(gZip(x)) returns the bytes of
 * x.
 */
package com.garviria.ejc.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	/**
	 * 使用gzip进行压缩
	 */
	public static byte[] gZip(byte[] data) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// finish writes the gzip trailer before the buffer is read, so the returned bytes form a
		// complete gzip stream.
		gzip.finish();
		gzip.close();
		byte[] ret = bos.toByteArray();
		bos.close();
		return ret;
	}

	/**
	 * 使用gzip进行解压缩
	 */
	public static byte[] unGZip(byte[] data) throws Exception {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		// The constructor reads the gzip header, so input that is not gzip fails here with an
		// exception.
		GZIPInputStream gzip = new GZIPInputStream(bis);
		byte[] buf = new byte[1024];
		int num = -1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads in 1024-byte chunks until read returns -1 at the end of the stream, appending only
		// the num bytes actually read.
		while ((num = gzip.read(buf, 0, buf.length)) != -1) {
			baos.write(buf, 0, num);
		}
		gzip.close();
		bis.close();
		byte[] ret = baos.toByteArray();
		baos.flush();
		baos.close();
		return ret;
	}
}
