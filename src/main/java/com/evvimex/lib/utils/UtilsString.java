/*
 * Static helpers for strings, dates and files: an MD5 hex digest, number parsing with fallbacks,
 * cutting decimals to two places, a mobile number check, millisecond-to-date text, and Java
 * serialization of one object to and from a path. Errors are printed and turned into null, -1 or
 * 0.0 instead of being thrown. haveFile builds on Input and reads the whole object to decide
 * whether a file holds one.
 */
package com.evvimex.lib.utils;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilsString {

	/**
	 * 计算MD5
	 * 
	 * @param str
	 * @return
	 */
	public static String MD5(String str) {
		MessageDigest md;
		String md5 = null;
		try {
			md = MessageDigest.getInstance("MD5");
			// The text is encoded as UTF-8, so the same string always gives the same digest
			// whatever the device charset.
			byte[] md5Byte = md.digest(str.getBytes("UTF-8"));
			StringBuilder hexValue = new StringBuilder(md5Byte.length * 2);
			for (byte b : md5Byte) {
				// A byte below 0x10 gets a leading 0, so each byte gives two digits and the result
				// is always 32 characters.
				if ((b & 0xFF) < 0x10)
					hexValue.append("0");
				hexValue.append(Integer.toHexString(b & 0xFF));
			}
			md5 = hexValue.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return md5;
	}
	
	/**
	 * String转换为int
	 * @param num
	 * @return
	 */
	public static int StrToInteger(String num) {
		// Null, empty or non-integer text yields -1, which cannot be told apart from a real -1.
		int i = -1;
		try {
			i = Integer.parseInt(num);
		} catch (Exception e) {
			i = -1;
		}

		return i;
	}
	/**
	 * String转换为Double
	 * 
	 * @param num
	 * @return
	 */
	public static double StrToDouble(String num) {
		// Bad or null text yields 0.0, the same as a real zero.
		double d = 0.0;
		try {
			d = Double.parseDouble(num);
		} catch (Exception e) {
			d = 0.0;
		}
		return d;
	}
	
	
	/**  
	 * 截取至两位小数
	 * @param time
	 * @return
	 */
	public static String getDoubleTwo(String time) {
		// Cuts rather than rounds: "3.14159" becomes "3.14", "3.1" stays as is, and text with no
		// dot or starting with one is returned unchanged; null throws.
		if(time.indexOf(".")>0){
			if(time.substring(time.indexOf(".")).length()>3){
				return time.substring(0, time.indexOf(".")+3);
			}
		}
		return time;
	}


	/**
	 * 验证是否手机号码
	 * @param mobiles
	 * @return
	 */
	public static boolean isPhoneNumber(String mobiles) {
		// Eleven digits starting with 13, 14, 15, 17 or 18; a leading +86 or spaces fail, and null
		// throws.
		Pattern p = Pattern.compile("^(13|14|15|18|17)\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * long类型转换为String类型
	 * @param currentTime
	 * @return String类型
	 */
	@SuppressLint("SimpleDateFormat")
	public static String longToString(long currentTime) {	
		// Uses the default time zone and a four-digit year, month and day joined by dots.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		date.setTime(currentTime);
		String dateString = formatter.format(date);
		return dateString;
	}
	
	/**
	 * long类型转换为String类型，带格式
	 * @param currentTime,format 
	 * @return String类型
	 */
	@SuppressLint("SimpleDateFormat")
	public static String longToString(long currentTime, String format) {
		// format must be a valid SimpleDateFormat pattern, or the constructor throws
		// IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date = new Date();
		date.setTime(currentTime);
		String dateString = formatter.format(date);
		return dateString;
	}

	/**
	 * 输出对象到文件
	 * @param object 对象
	 * @param path 输出路径
	 */
	public static void Output(Object object,String path){
		// The parent folder is the text before the last '/'; a path without '/' makes lastIndexOf
		// return -1 and substring throw.
		File f=new File(path.substring(0, path.lastIndexOf("/")));
		if(!f.exists()){
			f.mkdirs();
		} 
		ObjectOutputStream out=null;
		FileOutputStream fileOut=null;
		try {
			// Any existing file is overwritten; the object and everything it references must be
			// Serializable, or writeObject fails and the error is only printed.
			fileOut=new FileOutputStream(path);
			out=new ObjectOutputStream(fileOut);
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				// Without the wrapper (its header failed) the file stream is closed itself.
				if(out!=null) out.close();
				else if(fileOut!=null) fileOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null when the file is missing or unreadable, or does not hold a serialized object.
	 */
	public static Object Input(String path){
		Object object=null;
		ObjectInputStream in=null;
		FileInputStream fileIn=null;
		try {
			fileIn = new FileInputStream(path);
			in=new ObjectInputStream(fileIn);
			object=in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(fileIn!=null){
				// An empty or corrupt file makes the wrapper fail: the file stream is closed itself.
				try {
					fileIn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	
	/**
	 * 判断文件是否存在
	 * @param path 路径
	 * @return true 文件存在。false 文件不存在
	 */
	private static boolean hasFile(String path) {
		boolean res = false;
		File file = new File(path);
		if (file.exists()) {
			res = true;
		}
		return res;
	}
	
	public static boolean haveFile(String path){
		if(hasFile(path)){
			Object object = Input(path);
			// True only when the file deserializes to a non-null object that is not equal to the
			// empty string.
			return object != null && !object.equals("");
		}
		return false;
	}

}
