/*
 * Handles AMR voice files on disk. wav2amr encodes a WAV file through the platform AmrInputStream
 * into an .amr file beside it, writing the six-byte AMR header before the encoded frames, and then
 * deletes the WAV. uniteAMRFile joins AMR files into one, keeping only the first file's header.
 */
package com.example.examda.module.answerQuestion.utils;

import android.media.AmrInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class WavAmr {

	/**
	 * wav转amr
	 * @param f_src
	 *            String wav的文件路径
	 * @return amr的文件路径
	 * @throws IOException
	 */
	public String wav2amr(String f_src) throws IOException {
		InputStream inStream = new FileInputStream(f_src);
		AmrInputStream aStream = new AmrInputStream(inStream);
		// The output path swaps every ".wav" in the path for ".amr".
		File file = new File(f_src.replace(".wav", ".amr"));
		OutputStream out1 = null;
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
		out1 = new FileOutputStream(file);
		byte[] x = new byte[1024];
		int msgLen = 0;
		// AMR 文件头 "#!AMR\n"
		out1.write(0x23);
		out1.write(0x21);
		out1.write(0x41);
		out1.write(0x4D);
		out1.write(0x52);
		out1.write(0x0A);

		// Copies the encoded data in chunks of up to 1024 bytes until read returns zero or less.
		while ((msgLen = aStream.read(x)) > 0) {
			out1.write(x, 0, msgLen);
		}
		} finally {
			try {
				if (out1 != null) {
					out1.close();
				}
			} finally {
				aStream.close();
			}
		}
		// The source WAV is deleted only after both streams are closed.
		File files = new File(f_src);
		if (files.exists()) {
			files.delete();
		}
		return f_src.replace(".wav", ".amr");
	}

	/**
	 * 将短的AMR文件连成长AMR文件。
	 */
	public String uniteAMRFile(String[] lastFileArry, String newFilePath)
			throws IOException {
		File newFile = new File(newFilePath);
		FileOutputStream fos = new FileOutputStream(newFile);// 建立一个新的文件
		RandomAccessFile ra = null;
		try {
		for (int i = 0; i < lastFileArry.length; i++) {
			ra = new RandomAccessFile(lastFileArry[i], "r");
			if (i != 0) {
				// Files after the first skip their six-byte header; an empty array yields an empty
				// output file.
				ra.seek(6);// 跳过amr文件头6个字节。
			}
			byte[] buf = new byte[1024 * 8];
			int readSize = 0;
			while ((readSize = ra.read(buf)) != -1) {
				fos.write(buf, 0, readSize);
			}
			ra.close();
		}
		} finally {
			try {
				if (ra != null) {
					ra.close();
				}
			} finally {
				fos.close();
			}
		}
		return newFilePath;
	}
}
