/*
 * Rewrites the start of a file in place. encode replaces the header with a two-byte marker
 * followed by AES output for the first 10 bytes. When the marker is present, decoder decrypts the
 * bytes after it and writes the result back at offset 0. The marker check makes encode skip files
 * that already start with it and decoder skip files that do not.
 */
package com.example.examda.util;

import java.io.RandomAccessFile;

/**
 * 
 * 操作文件的加解密
 */
public class FileEnDecryptManager {
	
	//加密常量
	private byte[] AES_KEY = {0x17,0x17};
	
	public void encode(final String paths)throws Exception{
		RandomAccessFile raf = null;
		try {
			if ( !compare(readStream(paths,0,2), AES_KEY) ){
				raf = new RandomAccessFile(paths,"rwd");
				
				////////////////////////////////////////////////////////
				//加密数据
				AES fa = new AES();
				// Only 10 bytes go in; for a shorter file the rest of the buffer stays zero.
				byte[] buffer = readStream(paths,0,10);
				// ISO-8859-1 maps each char 0-255 to exactly one byte, so string and bytes convert
				// both ways; decoder uses the same charset.
				byte[] enc = fa.encrypt(buffer).getBytes("ISO-8859-1");

				////////////////////////////////////////////////////////////////////////////
				//加密数据后加上常量，首2字节为常量
				byte[] result = new byte[AES_KEY.length + enc.length];
				System.arraycopy(AES_KEY, 0, result, 0, AES_KEY.length);
				System.arraycopy(enc, 0, result, AES_KEY.length, enc.length);

    			raf.seek(0);
    			raf.write(result, 0, result.length);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if(raf != null){
				raf.close();
			}
		}
	}

	public void decoder(final String paths)throws Exception{
		RandomAccessFile raf = null;
		try {
			if ( compare(readStream(paths,0,2), AES_KEY) ){
				raf = new RandomAccessFile(paths,"rwd");
				
				//解密数据
				AES fa = new AES();
				// Reads the 2-byte marker plus the next 24 bytes, which are handed to decrypt.
				byte[] buffer = readStream(paths,0,26);
				byte[] dec = new byte[buffer.length-2];//去掉首2字节常量后的加密数据
				System.arraycopy(buffer, AES_KEY.length, dec, 0, buffer.length-2);
				String decString = fa.decrypt(new String(dec, "ISO-8859-1"));
				byte[] deResult = decString.getBytes("ISO-8859-1");
							
				raf.seek(0);
				raf.write(deResult, 0, deResult.length);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if(raf != null){
				raf.close();
			}
		}
	}

	private boolean compare(byte[] data,byte[] com_data){
		boolean flag = true;
		// The loop runs over data's length, so com_data must be at least as long; both callers
		// pass 2-byte arrays.
		for(int i=0; i<data.length; i++){
			if(data[i] != com_data[i]){
				flag  = false;
				break;
			}
		}		
		return flag;
	} 		
	
	/**
	 * read the stream between start and end 
	 * @param path	access path
	 * @param startPos	start point
	 * @param needLength	needed length of bytes
	 * @return
	 * @throws Exception
	 */
	private byte[] readStream(String path,int startPos,int needLength)throws Exception{
		RandomAccessFile file = new RandomAccessFile(path, "rwd");//以读写的方式打开目标文件
		byte[] buff = new byte[needLength];
		file.seek(startPos);
		// startPos is also the buffer offset, so only a start of 0 fits needLength bytes; bytes
		// past the end of the file stay zero.
		file.read(buff, startPos, needLength);
		file.close();
		return buff;
	}
}
