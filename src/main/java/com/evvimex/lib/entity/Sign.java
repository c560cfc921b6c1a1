/*
 * Records one sign event as a serializable bean. It holds who signed (user id and name), for which
 * project and bill, and where (address, coordinates, house coordinates, distance). It also holds
 * abnormal, state and type flags, a long creation date and three client details. Getters and
 * setters pass values through unchanged. String fields start as "" and numbers as 0, except range,
 * which starts at 1000.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class Sign implements Serializable {
    public static final String serialName="Sign";
    private static final long serialVersionUID = 7737501462492648270L;
    private int abnormal = 0;
    private String addr = "";
    private String billno = "";
    private String context = "";
    /**
     * Both this and houseCoordinates are plain strings; this class does no parsing or distance
     * work with them.
     */
    private String coordinates = "";
    private long createdate = 0;
    /**
     * Held as an int while range is a double; nothing here compares the two or computes one from
     * the other.
     */
    private int distance = 0;
    private String houseCoordinates = "";
    private String projectid = "";
    /**
     * Like state, type and abnormal are bare ints; this class gives them no meaning and enforces
     * no range.
     */
    private int state = 0;
    private int type = 0;
    private String userid = "";
    private String username = "";
    // 客户签到签退时用限制距离
    private double range =1000;

    /**
     * The three client fields are separate strings filled only through their setters; no other
     * field here is derived from them.
     */
    private String clientDecordteplace = "";
    private String clientHousesAdd = "";
    private String clientname ="";

    public String getClientDecordteplace() {
        return clientDecordteplace;
    }

    public void setClientDecordteplace(String clientDecordteplace) {
        this.clientDecordteplace = clientDecordteplace;
    }

    public String getClientHousesAdd() {
        return clientHousesAdd;
    }

    public void setClientHousesAdd(String clientHousesAdd) {
        this.clientHousesAdd = clientHousesAdd;
    }

    public String getClientname() {
        return clientname;
    }

    public void setClientname(String clientname) {
        this.clientname = clientname;
    }

    public double getRange() {
        return range;
    }

    /**
     * Replaces the default of 1000 with any double, including zero or a negative value, without
     * checks.
     */
    public void setRange(double range) {
        this.range = range;
    }

    public int getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(int abnormal) {
        this.abnormal = abnormal;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public long getCreatedate() {
        return createdate;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getHouseCoordinates() {
        return houseCoordinates;
    }

    public void setHouseCoordinates(String houseCoordinates) {
        this.houseCoordinates = houseCoordinates;
    }

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
