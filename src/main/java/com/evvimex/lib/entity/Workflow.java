/*
 * Carries one sub-item's schedule and progress as a serializable bean. It holds a name, a remark
 * and a long id that the field comment calls unique. It also holds an int for completion progress,
 * five long dates (planned start and completion, arranged start and two actual dates) and two more
 * ints, cunt and workState. Every field starts at "" or 0, and each setter stores its argument as
 * given.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class Workflow implements Serializable {
    public static final String serialName="Workflow";
    private static final long serialVersionUID = -4203170476496779428L;
    // 分项名称
    private String componentprojectname ="";
    // 说明
    private String remark = "";
    // 分项名称唯一key
    private long id = 0;
    // 完成进度
    private int process = 0;
    // 计划开工日期
    private long planstostartdate =0;
    // 计划完工日期
    private long intendedcompletiondate = 0;
    // 安排开工日期
    private long commencementdate = 0;
    //实际完工日期 验收日期
    private long acceptancedate = 0;
    //实际开工日期
    private long substantialcompletiondate = 0;
    /**
     * cunt and workState are plain ints; this class gives them no meaning and sets no range.
     */
    private int cunt = 0;
    private int workState = 0;

    public String getComponentprojectname() {
        return componentprojectname;
    }

    public long getAcceptancedate() {
        return acceptancedate;
    }

    public void setAcceptancedate(long acceptancedate) {
        this.acceptancedate = acceptancedate;
    }

    public void setComponentprojectname(String componentprojectname) {
        this.componentprojectname = componentprojectname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getProcess() {
        return process;
    }

    /**
     * Takes any int; nothing here bounds the progress value.
     */
    public void setProcess(int process) {
        this.process = process;
    }

    public long getPlanstostartdate() {
        return planstostartdate;
    }

    public void setPlanstostartdate(long planstostartdate) {
        this.planstostartdate = planstostartdate;
    }

    public long getIntendedcompletiondate() {
        return intendedcompletiondate;
    }

    public void setIntendedcompletiondate(long intendedcompletiondate) {
        this.intendedcompletiondate = intendedcompletiondate;
    }

    public long getCommencementdate() {
        return commencementdate;
    }

    /**
     * The date setters work independently, so nothing here makes a completion date follow its
     * start date, and any date that was never set stays 0.
     */
    public void setCommencementdate(long commencementdate) {
        this.commencementdate = commencementdate;
    }

    public long getSubstantialcompletiondate() {
        return substantialcompletiondate;
    }

    public void setSubstantialcompletiondate(long substantialcompletiondate) {
        this.substantialcompletiondate = substantialcompletiondate;
    }

    public int getCunt() {
        return cunt;
    }

    public void setCunt(int cunt) {
        this.cunt = cunt;
    }

    public int getWorkState() {
        return workState;
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }
}
