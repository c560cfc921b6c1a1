/*
 * Plain holder for a region's code, name, attach domain and coordinate text; unlike the other
 * entities here it does not implement Serializable.
 */
package com.evvimex.lib.entity;

public class Area {
	/**
	 * Every field starts as an empty string, so a getter returns null only after a setter stores
	 * null.
	 */
	private String code = ""; //区域编码
	private String name = ""; //区域名称
	private String attachDomain = ""; //attach 域名
	private String coordinates = ""; //坐标
	
	
	
	public String getCode() {
		return code;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttachDomain() {
		return attachDomain;
	}

	public void setAttachDomain(String attachDomain) {
		this.attachDomain = attachDomain;
	}
	
	
}
