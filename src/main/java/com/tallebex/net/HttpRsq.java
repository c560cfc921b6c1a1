/*
 * Result of one request. error holds the HTTP status, or 0 for local failure, and is later
 * remapped by the manager; errmsg explains it and data holds the decoded body.
 */
package com.tallebex.net;

public class HttpRsq {
	/**
	 * 请求结果的返回
	 */
	public int error = -1;
	public String errmsg="";
	public String version="1.0";
	public String hash="";
	public Object data;
	public boolean result=false;
	@Override
	public String toString() {
		return "HttpRsq [error=" + error + ", errmsg=" + errmsg + ", version="
				+ version + ", hash=" + hash + ", data=" + data + "]";
	}
	
	
}
