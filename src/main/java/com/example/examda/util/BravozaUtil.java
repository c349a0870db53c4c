/*
 * Holds helpers that check whether fixed package names are installed through MethodsUtil, wrap an
 * HTML fragment in a mobile viewport head, turn relative image paths into absolute site URLs, and
 * find the device's first non-loopback IPv4 address. bitmapCreat drives an image pipeline:
 * revitionImageSize downsamples each image, fileImg recompresses it as JPEG, and getFileFromBytes
 * writes it to external storage. getFileFromBytes then stores the File in the shared files array
 * at that image's list index, so calls on one object must not overlap.
 */
package com.example.examda.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravoza.library.methods.util.MethodsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 
 * @Description 其他类
 */
public class BravozaUtil {

	/**
	 * Result slots shared by bitmapCreat and getFileFromBytes; each non-empty bitmapCreat call
	 * replaces this with a new array.
	 */
	private File[] files = null;

	/**
	 * 
	 * @Description 判断手机是否安装微博客户端
	 * @param context
	 * @return 是否安装
	 */
	public boolean isWeiBoApp(Context context){
		return new MethodsUtil().isAppInstalledTwo(context, "com.sina.weibo");
	}
	/**
	 * 
	 * @Description 判断手机是否安装微信客户端
	 * @param context
	 * @return 是否安装
	 */
	public boolean isWeiXinApp(Context context){
		return new MethodsUtil().isAppInstalledTwo(context, "com.tencent.mm");
	}
	
	/**
	 * 
	 * @Description 判断手机是否安装QQ客户端
	 * @param context
	 * @return 是否安装
	 */
	public boolean isQQ(Context context){
		return new MethodsUtil().isAppInstalledTwo(context, "com.tencent.mobileqq");
	}
	
	/***
	 * 
	 * @Description 在网页数据中添加html头部网页样式，使网页适应手机屏幕
	 * @param 网页数据
	 * @param 网页样式地址（css样式地址）
	 * @return 添加了html网页样式的网页数据
	 */
	public String getHtmlDataAddHead(String bodyHTML,String cs) {
		// The css argument goes into the link href exactly as given, with no escaping.
		String head = "<head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\" /><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><link href=\"" + cs + "\" rel=\"stylesheet\" type=\"text/css\" /></head>";
		return head + "<body>" + bodyHTML + "</body>";
	}
	
	/**
	 * 
	 * @Description 用来替换H5数据里的图片地址正确性（加入http://）
	 * @param source
	 * @return 合格的图片数据
	 */
	public String getDrawableSource(String source) {
		if (source != null) {
			source = source.replaceAll(" ", "");
			if (source.contains("/files/")) {
				String[] currentImage = source.split("/files/");
				source = "http://files.examsite.example/files/" + currentImage[currentImage.length -1];
			}else if (source.contains("/imgcache/")) {
				String[] currentImage = source.split("/imgcache/");
				source = "http://images.examsite.example/" + currentImage[currentImage.length -1];
			}else if (source.contains("/Files/")) {
				String[] currentImage = source.split("/Files/");
				source = "http://files.examsite.example/files/" + currentImage[currentImage.length -1];
			}else if (source.contains("/Imgcache/")) {
				String[] currentImage = source.split("/Imgcache/");
				source = "http://images.examsite.example/" + currentImage[currentImage.length -1];
			}else if (source.contains("images.examsite.example/") && !source.startsWith("http:")) {
				String[] currentImage = source.split("images.examsite.example/");
				source = "http://images.examsite.example/" + currentImage[currentImage.length -1];
			}
		}
		return source;
	}
	
	/**
	 * 
	 * @Description 获取本机的IP地址
	 * @return 地址
	 */
	public String getLocalHostIp(){
		String ipaddress = "";
		try
		{
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements())
			{
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();

				while (inet.hasMoreElements()){
					InetAddress ip = inet.nextElement();
					// Returns the first non-loopback address whose text is IPv4, in enumeration
					// order; IPv6 and loopback addresses are skipped.
					if( !ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress()) ){
						return ipaddress +=( ip.getHostAddress());
					}
				}
			}
		}catch (SocketException e){
			e.printStackTrace(); 
		}
		// The result is an empty string when nothing matches or listing the interfaces throws
		// SocketException.
		return ipaddress;
	}
	
	/**
	 * 
	 * @Description 获得图片的压缩图片本地地址
	 * @param List<String> 原图片本地路径列表
	 * @return 压缩图片本地地址
	 */
	public File[] bitmapCreat(List<String> mSelectedImage){
		int fileSize = mSelectedImage.size();
		// An empty list leaves the field untouched, so the previous call's array, or null on a new
		// object, is returned.
		if(fileSize>0){
			files = new File[fileSize];
			for (int i = 0; i < fileSize; i++) {
				try {
					String path = mSelectedImage.get(i).replaceAll("file:"+File.separator+File.separator, "");
					revitionImageSize(path,i);
				} catch (IOException e) { 
					e.printStackTrace();
				} 
			}
		}
		return files;
	}
	private void revitionImageSize(String path,int filePosion) throws IOException { 
		BufferedInputStream in = new BufferedInputStream( 
				new FileInputStream(new File(path))); 
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		// The first pass reads only the dimensions, without allocating pixels; the used stream is
		// then closed and reopened for the real decode.
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeStream(in, null, options); 
		in.close(); 

		int i = 0; 
		// Finds the smallest shift that keeps both sides at or below 1000: a 3000x2000 image fails
		// at i=0 and at i=1 (1500 wide), then passes at i=2 (750x500), giving inSampleSize 4.
		while (true) { 
			if ((options.outWidth >> i <= 1000)  
					&& (options.outHeight >> i <= 1000)) { 
				break; 
			} 
			i += 1; 
		} 

		in = new BufferedInputStream( 
				new FileInputStream(new File(path))); 
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;  

		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options); 
		in.close(); 
		if (bitmap == null) { 
			throw new IOException("Unable to decode image: " + path); 
		} 

		fileImg(bitmap,filePosion); 
	} 

	private void fileImg(Bitmap photo,int filePosion) { 
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Starts at quality 100. While the output exceeds 1024 whole KB it retries at 90, 80 and
		// so on down to 10, and the last attempt is kept even if it is still too large.
		int options = 90;
		while (baos.toByteArray().length / 1024>1024 && options > 0) {
			baos.reset();
			photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		// The name depends only on the list index, so every run overwrites imgFile0.jpg,
		// imgFile1.jpg and so on.
		String imgPath  = new MethodsUtil().getSDCardPath()+"/.233/233/COURSE"+"/imgFile"+filePosion+".jpg";
		getFileFromBytes(baos.toByteArray(),imgPath,filePosion);
	} 

	/** 
	 * 根据byte数组，生成文件 
	 */  
	private void getFileFromBytes(byte[] b, String outputFile,int filePosion) {    

		BufferedOutputStream stream = null;   
		File file = null;   
		try {      
			file = new File(outputFile); 
			file.getParentFile().mkdirs();
			FileOutputStream fstream = new FileOutputStream(file);   
			stream = new BufferedOutputStream(fstream);   
			stream.write(b);  

		} catch (Exception e) {     
			e.printStackTrace();    
		} finally {   
			if (stream != null) { 
				try {     
					stream.close();   
				} catch (IOException e) {    
					e.printStackTrace();   
				}   
			}   
		}

		// The slot is filled after the try, so it gets the File even when the write threw and only
		// printed its error.
		this.files[filePosion] = file;
	}
}
