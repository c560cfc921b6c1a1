/*
 * Holds the details of one image as a serializable bean: a string id, file path, coordinates and
 * position, a long uptime, extra text, a local file name, an int upload status and a selection
 * flag. Each field has a plain getter and setter with no checks. Every string starts as an empty
 * string, so a fresh instance returns "" rather than null unless a setter is later given null.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class ImgInfo implements Serializable {
    /**
     * Holds the same text as the class's simple name.
     */
    public static final String serialName="ImgInfo";
    private static final long serialVersionUID = -8954081958366394252L;
    private String id = "";
    private String filepath = "";
    private String coordinates = "";
    private String position = "";
    private long uptime = 0;
    // 图片附加信息
    private String operValue = "";
    // 本地文件名
    private String filename = "";
    // 提交状态
    private int uploadStat = 0;
    //用于选择图片
    private boolean isSelect = false;

    public int getUploadStat() {
        return uploadStat;
    }

    public void setUploadStat(int uploadStat) {
        this.uploadStat = uploadStat;
    }

    public String getOperValue() {
        return operValue;
    }

    public void setOperValue(String operValue) {
        this.operValue = operValue;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Together with setSelect this follows the bean naming for a boolean, so bean tools see the
     * property as select, not isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }
}
