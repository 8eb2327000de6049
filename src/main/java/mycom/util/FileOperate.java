/*
 * Both methods swallow errors. ReadTXT turns a missing or unreadable file into the empty result.
 * WriteFile only prints the stack trace, so its caller cannot tell a failed write from a
 * successful one.
 */
package mycom.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads and writes UTF-8 text files in the app's private folder.
 */
public class FileOperate {

	/**
	 * 读取文件内容，文件不存在或为空时返回""
	 */
	public static String ReadTXT(Context context, String name) {
		try {
			FileInputStream fis = context.openFileInput(name);
			// Bytes are collected first and decoded as UTF-8 only once at the end. A multi-byte
			// character split across two 1024-byte reads is therefore still decoded whole.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			try {
				while ((len = fis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
			} finally {
				fis.close();
			}
			String text = bos.toString("UTF-8");
			if (text.length() > 0)
				return text;
		} catch (Exception e) {
		}
		// The literal, because callers compare the result with != "".
		return "";
	}

	/**
	 * 写入文件，覆盖原有内容
	 */
	public static void WriteFile(Context context, String name, String text) {
		try {
			// MODE_PRIVATE replaces any earlier content instead of appending.
			FileOutputStream fos = context.openFileOutput(name,
					Context.MODE_PRIVATE);
			try {
				fos.write(text.getBytes("UTF-8"));
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
