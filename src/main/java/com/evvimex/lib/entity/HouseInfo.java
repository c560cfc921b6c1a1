/*
 * Holds the detailed profile of one client's house: client contact and addresses, the project
 * manager, supervisor, designer and measurer contacts, decoration style, comfort, use, layout,
 * contract text, coordinates and source channel. Every field is private with a plain getter and
 * setter, with no validation, derivation or toString override. It shares many fields with House,
 * but the two classes keep separate copies and nothing here converts between them.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class HouseInfo implements Serializable{
	public static final String serialName = "HouseInfo";

	private static final long serialVersionUID = -8513629716360039951L;
	/**
	 * The only numeric field, starting at 0; as an int the short code cannot keep leading zeros.
	 */
	private int clientshortcode = 0;//客户简码
	/**
	 * All String fields except afewset and afewsign start empty, so getters return null only if a
	 * setter is given null.
	 */
	private String clientHouresAdd = "";//客户地址
	private String clientname = "";//客户姓名
	private String clientphone = "";//客户电话
	private String projectmanager = "";//项目经理
	private String projectmanagerphone = "";//项目经理电话
	private String supervision = "";//监理
	/**
	 * Spelled supervisionphone here, while House names the matching field supervisonphone, so code
	 * copying between the two classes must map these names by hand.
	 */
	private String supervisionphone = "";//监理电话
	/**
	 * clientDecordteplace and clientCoveredplace are separate fields even though both carry the
	 * same note, so writing one does not change the other.
	 */
	private String clientDecordteplace = "";//装修地点
	private String clientCoveredplace = "";//装修地点
	private String clientLiveplace = "";//实际居住地址
	private String clientDecro = "";//装饰风格
	private String clientCombor = "";//舒适度
	private String decorateproperties = "";//用途
	private String clientHourcingtype = "";//户型类型
	/**
	 * afewset and afewsign start as the text 0 rather than empty, so an unset record reports 0
	 * instead of a blank; as strings, any count in them must be parsed by the caller.
	 */
	private String afewset = "0";//几房几厅
	private String afewsign = "0";//几房几厅
	private String contract = "";//合同
	/**
	 * Coordinates are one string, as in House and Area, so any parsing into numbers is left to
	 * callers.
	 */
	private String coordinates = "";//坐标
	private String clientsource = "";//来源渠道
	/**
	 * The designer fields use the same names as in House, so values can be copied field for field.
	 */
	private String sjbcy = "";//设计表现员
	private String sjsid = "";//设计师
	private String sjsphone = "";//设计师电话
	/**
	 * The three measurer fields are set independently; nothing ties csuserid to csname or csphone.
	 */
	private String csname = "";//测量师
	private String csuserid = "";//测量师userid
	private String csphone = "";//测量师电话

	public String getCsname() {
		return csname;
	}

	public void setCsname(String csname) {
		this.csname = csname;
	}

	public String getCsuserid() {
		return csuserid;
	}

	public void setCsuserid(String csuserid) {
		this.csuserid = csuserid;
	}

	public String getCsphone() {
		return csphone;
	}

	public void setCsphone(String csphone) {
		this.csphone = csphone;
	}

	public String getSjbcy() {
		return sjbcy;
	}
	
	public void setSjbcy(String sjbcy) {
		this.sjbcy = sjbcy;
	}

	public String getSjsid() {
		return sjsid;
	}

	public void setSjsid(String sjsid) {
		this.sjsid = sjsid;
	}

	public String getSjsphone() {
		return sjsphone;
	}

	public void setSjsphone(String sjsphone) {
		this.sjsphone = sjsphone;
	}

	public int getClientshortcode() {
		return clientshortcode;
	}
	
	
	
	public void setClientshortcode(int clientshortcode) {
		this.clientshortcode = clientshortcode;
	}

	public String getClientHouresAdd() {
		return clientHouresAdd;
	}

	public void setClientHouresAdd(String clientHouresAdd) {
		this.clientHouresAdd = clientHouresAdd;
	}

	public String getClientname() {
		return clientname;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

	public String getClientphone() {
		return clientphone;
	}

	public void setClientphone(String clientphone) {
		this.clientphone = clientphone;
	}

	public String getProjectmanager() {
		return projectmanager;
	}

	public void setProjectmanager(String projectmanager) {
		this.projectmanager = projectmanager;
	}

	public String getProjectmanagerphone() {
		return projectmanagerphone;
	}

	public void setProjectmanagerphone(String projectmanagerphone) {
		this.projectmanagerphone = projectmanagerphone;
	}

	public String getSupervision() {
		return supervision;
	}

	public void setSupervision(String supervision) {
		this.supervision = supervision;
	}

	public String getSupervisionphone() {
		return supervisionphone;
	}

	public void setSupervisionphone(String supervisionphone) {
		this.supervisionphone = supervisionphone;
	}

	public String getClientDecordteplace() {
		return clientDecordteplace;
	}

	public void setClientDecordteplace(String clientDecordteplace) {
		this.clientDecordteplace = clientDecordteplace;
	}

	public String getClientCoveredplace() {
		return clientCoveredplace;
	}

	public void setClientCoveredplace(String clientCoveredplace) {
		this.clientCoveredplace = clientCoveredplace;
	}

	public String getClientLiveplace() {
		return clientLiveplace;
	}

	public void setClientLiveplace(String clientLiveplace) {
		this.clientLiveplace = clientLiveplace;
	}

	public String getClientDecro() {
		return clientDecro;
	}

	public void setClientDecro(String clientDecro) {
		this.clientDecro = clientDecro;
	}

	public String getClientCombor() {
		return clientCombor;
	}

	public void setClientCombor(String clientCombor) {
		this.clientCombor = clientCombor;
	}

	public String getDecorateproperties() {
		return decorateproperties;
	}

	public void setDecorateproperties(String decorateproperties) {
		this.decorateproperties = decorateproperties;
	}

	public String getClientHourcingtype() {
		return clientHourcingtype;
	}

	public void setClientHourcingtype(String clientHourcingtype) {
		this.clientHourcingtype = clientHourcingtype;
	}

	public String getAfewset() {
		return afewset;
	}

	public void setAfewset(String afewset) {
		this.afewset = afewset;
	}

	public String getAfewsign() {
		return afewsign;
	}

	public void setAfewsign(String afewsign) {
		this.afewsign = afewsign;
	}

	public String getContract() {
		return contract;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getClientsource() {
		return clientsource;
	}

	public void setClientsource(String clientsource) {
		this.clientsource = clientsource;
	}
	
	
	
}
