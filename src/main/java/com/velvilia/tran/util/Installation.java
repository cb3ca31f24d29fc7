package com.velvilia.tran.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

import android.content.Context;

/**
 * 安装标识：首次调用时生成 UUID，保存在私有文件 INSTALLATION 中，之后一直返回同一个值
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";

	public static synchronized String id(Context context) {
		File file = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
				out.close();
			}
			RandomAccessFile in = new RandomAccessFile(file, "r");
			byte[] bytes = new byte[(int) in.length()];
			in.readFully(bytes);
			in.close();
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// 文件读写失败时返回一个临时值
			return UUID.randomUUID().toString();
		}
	}
}
