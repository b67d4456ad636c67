/*
 * Writes a byte array to a named file under START_PATH, creating the folder first when it is
 * missing.
 */
package com.smart.service;

import com.smart.common.SmartContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDcardtoFile {

	/**
	 * 把数据写到 START_PATH/fileName（目录不存在时创建）
	 */
	public static void WriteToFile(String fileName, byte[] data) throws IOException {
		File dir = new File(SmartContent.START_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Any existing file of that name is overwritten; the finally block closes the stream even
		// when write throws.
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
