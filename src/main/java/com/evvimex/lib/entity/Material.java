/*
 * Describes one sub-item of a project together with its material figures: name, owning special
 * item, fixed number, work content, price, budgeted quantity, units, material type name, two int
 * counts, a completion state and a long count of arrived pieces. All of it is a serializable bean
 * whose setters store values unchanged and whose getters return them. Strings default to "" and
 * numbers to 0.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class Material implements Serializable {
    public static final String serialName="Material";
    private static final long serialVersionUID = -7767964226585783508L;
    /**
     * Defaults to 0, so an instance that was never given an id reports 0.
     */
    private long id =0;
    // 分项名称
    private String subitemname ="";
    // 所属专项
    private String specialitem ="";
    // 定额编号
    private String fixednumber ="";
    // 工作内容
    private String workcontent ="";
    // 结算取价
    private String settlementgetprice ="";
    // 预算工程量
    private String budgetworkamount ="";
    // 单位
    private String units ="";
    // 材料类名称
    private String materielnamety ="";
    // 材料线程类总数
    private int materieCunt =0;
    // 材料总数
    private int cunt =0;
    // 材料状态 状态 0未完成 1完成
    private int mateState =0;
    // 入场材料件数
    private long einlass = 0;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSubitemname() {
        return subitemname;
    }

    public void setSubitemname(String subitemname) {
        this.subitemname = subitemname;
    }

    public String getSpecialitem() {
        return specialitem;
    }

    public void setSpecialitem(String specialitem) {
        this.specialitem = specialitem;
    }

    public String getFixednumber() {
        return fixednumber;
    }

    public void setFixednumber(String fixednumber) {
        this.fixednumber = fixednumber;
    }

    public String getWorkcontent() {
        return workcontent;
    }

    public void setWorkcontent(String workcontent) {
        this.workcontent = workcontent;
    }

    public String getSettlementgetprice() {
        return settlementgetprice;
    }

    /**
     * The price and the budgeted quantity are both kept as text, so callers must parse them before
     * doing any arithmetic.
     */
    public void setSettlementgetprice(String settlementgetprice) {
        this.settlementgetprice = settlementgetprice;
    }

    public String getBudgetworkamount() {
        return budgetworkamount;
    }

    public void setBudgetworkamount(String budgetworkamount) {
        this.budgetworkamount = budgetworkamount;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getMaterielnamety() {
        return materielnamety;
    }

    public void setMaterielnamety(String materielnamety) {
        this.materielnamety = materielnamety;
    }

    public int getMaterieCunt() {
        return materieCunt;
    }

    /**
     * Neither this setter nor setCunt updates the other count, so only callers keep the two in
     * step.
     */
    public void setMaterieCunt(int materieCunt) {
        this.materieCunt = materieCunt;
    }

    public int getCunt() {
        return cunt;
    }

    public void setCunt(int cunt) {
        this.cunt = cunt;
    }

    public int getMateState() {
        return mateState;
    }

    /**
     * Accepts any int; nothing here restricts it to the 0 and 1 states noted on the field.
     */
    public void setMateState(int mateState) {
        this.mateState = mateState;
    }

    public long getEinlass() {
        return einlass;
    }

    public void setEinlass(long einlass) {
        this.einlass = einlass;
    }
}
