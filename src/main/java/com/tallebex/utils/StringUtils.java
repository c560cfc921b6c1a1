/*
 * String helpers that build request paths, compute the hex MD5 digests that getPicCacheName uses
 * for cache file names, and derive sized thumbnail variants of image URLs.
 */
package com.tallebex.utils;

import java.security.MessageDigest;

public class StringUtils {
    /**
     * 拼接Url
     */
    public static String getStringUrl(String root, String sub_cmd, String cmd) {
        // Plain concatenation, e.g. ("api/", "user", "login") gives "api/user/login", so root must
        // end with its own separator.
        return root + sub_cmd + "/" + cmd;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of value's bytes in the platform default charset,
     * or "" if digesting throws.
     */
    public static String encodeMD5(String value) {
        String algorithm = "MD5";
        String enStr = "";
        StringBuffer result = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);   //MessageDigest是消息摘要类，负责产生摘要信息；getInstance()是它的静态方法，其参数为消息摘要算法名称．
            digest.reset();                //重置摘要
            digest.update(value.getBytes()); //写入待摘要的数据
            byte[] bb = digest.digest();   //获取摘要值
            for (int i = 0; i < bb.length; i++) {
                String tmp = Integer.toHexString(0xFF & bb[i]);
                // Pads one-digit values so that every byte takes two characters, e.g. 0x0A becomes
                // "0a" rather than "a".
                if (tmp.length() == 1) {
                    result.append("0").append(tmp);
                } else {
                    result.append(tmp);
                }
            }
            enStr = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enStr;
    }

    /**
     * Indexes 0, 1 and 2 insert a size suffix before the last dot, e.g. "a/b.jpg" with index 1
     * gives "a/b_192x192.jpg"; any other index returns the URL unchanged. With no dot, substring
     * throws and the original url is returned, because url is reassigned only after the buffer is
     * built.
     */
    public static String getImgUrl(String url, int index) {
        StringBuffer sb = new StringBuffer();
        try {
            switch (index) {
                case 0:
                    // 缩略图地址
                    sb.append(url.substring(0, url.lastIndexOf(".")));
                    sb.append("_100x100");
                    sb.append(url.substring(url.lastIndexOf(".")));
                    break;
                case 1:
                    // 缩略图地址
                    sb.append(url.substring(0, url.lastIndexOf(".")));
                    sb.append("_192x192");
                    sb.append(url.substring(url.lastIndexOf(".")));
                    break;
                case 2:
                    // 缩略图地址
                    sb.append(url.substring(0, url.lastIndexOf(".")));
                    sb.append("_292x292");
                    sb.append(url.substring(url.lastIndexOf(".")));
                    break;
                default:
                    //直接加载原图
                    sb.append(url);
                    break;
            }
            url = sb.toString();
        } catch (Exception e) {
            ULogger.e("" + e);
        }
        return url;
    }
}
