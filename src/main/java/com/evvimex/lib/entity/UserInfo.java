/*
 * Holds a user's profile as a serializable bean: id, account name, two picture fields, sex, work
 * duty, role description and status, mobile number, intro, the user name kept in easemobUsername,
 * and a free-form map of extra information. Most accessors store and return values unchanged. The
 * extra map is the exception: it starts as null and can be set either from a HashMap directly or
 * from a JSON string that fastjson parses.
 */
package com.evvimex.lib.entity;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

public class UserInfo implements Serializable{
    public static final String serialName="UserInfo";
    private static final long serialVersionUID = 4087595318770610147L;
    //用户id
    private String userid = "";
    // 账户
    private String operatorname = "";
    // 头像
    private String headImg = "";
    // 用户头像
    private String userpic = "";
    // 性别
    private int sex = 1;
    // 工作职责
    private String workduty ="";
    private String roleDesc ="";
    private String mobtel = "";
    private int roleStatus =0;
    /**
     * A raw HashMap and the only field that starts as null, so getContentinfo returns null until
     * one of the two setters runs.
     */
    private HashMap contentinfo = null;
    //用户简介
    private String intro = "";
    //环信用户ID
    private String easemobUsername = "";
    /**
     * 头像路径
     * @return
     */
    public String getHeadImg() {
        return headImg;
    }
    /**
     * 头像路径
     * @param headImg
     */
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
    /**
     * 用户ID
     * @return
     */
    public String getUserid() {
        return userid;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * 环信账号信息
     * @return
     */
    public String getEasemobUsername() {
        return easemobUsername;
    }

    public void setEasemobUsername(String easemobUsername) {
        this.easemobUsername = easemobUsername;
    }

    /**
     * 扩展信息
     * @param contentinfo
     */
    public void setContentinfo(HashMap contentinfo) {
        // Keeps the caller's own map, so later changes to that map show through getContentinfo.
        this.contentinfo = contentinfo;
    }

    /**
     * 用户ID
     * @param userid
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 账户名
     * @return
     */
    public String getOperatorname() {
        return operatorname;
    }

    /**
     * 账户名
     * @param username
     */
    public void setOperatorname(String username) {
        this.operatorname = username;
    }

    /**
     * userpic
     * @return
     */
    public String getUserpic() {
        return userpic;
    }

    /**
     * userpic
     * @param userpic
     */
    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }

    /**
     * sex
     * @return
     */
    public int getSex() {
        return sex;
    }

    /**
     * sex
     * @param sex
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 职务
     * @return
     */
    public String getWorkduty() {
        return workduty;
    }

    /**
     * 职务
     * @param jobtitle
     */
    public void setWorkduty(String jobtitle) {
        this.workduty = jobtitle;
    }

    /**
     * 职位描述
     * @return
     */
    public String getRoleDesc() {
        return roleDesc;
    }

    /**
     * 职位描述
     * @param roleDesc
     */
    public void setRoleDesc(String roleDesc) {
        this.roleDesc = roleDesc;
    }



    public String getMobtel() {
        return mobtel;
    }

    public void setMobtel(String mobtel) {
        this.mobtel = mobtel;
    }

    public int getRoleStatus() {
        return roleStatus;
    }

    public void setRoleStatus(int roleStatus) {
        this.roleStatus = roleStatus;
    }

    /**
     * otherinfo
     * @return
     */
    public HashMap getContentinfo() {
        // Returns the stored reference, not a copy, so edits made by the caller change this
        // object's map.
        return contentinfo;
    }

    /**
     * 从JSON字符串解析扩展信息
     * @param otherinfo
     */
    public void setContentinfo(String otherinfo) {
        // Parses the whole string as a JSON object into a new HashMap and replaces any map held
        // before. Both setContentinfo overloads accept null, so a call with a literal null won't
        // compile unless it is cast to one of the two types.
        this.contentinfo = JSONObject.parseObject(otherinfo, HashMap.class);
    }


}
