/*
 * A single inspection item with public fields and no accessors; CheckPunishGroup holds these in
 * its items list.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class CheckPunishChild implements Serializable {
    public static final String serialName = "CheckPunishChild";
    private static final long serialVersionUID = 3083966919280472796L;
    public int id;
    public int parentId;
    public int sort;
    public String name;
    public String billno;
    public String description;
    public String require;
    public int times;// 检查次数
    public int amercement;
    /**
     * Starts at -2, outside the 0/1 pair described beside it, so a freshly built item reads as
     * neither failed nor passed.
     */
    public int status = -2;// 检查状态 0：不合格,1：合格
    public long lastPatrolTime;// 最后巡查时间

    @Override
    public String toString() {
        return "CheckPunishChild{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", sort=" + sort +
                ", name='" + name + '\'' +
                ", billno='" + billno + '\'' +
                ", amercement=" + amercement +
                ", status=" + status +
                ", lastPatrolTime=" + lastPatrolTime +
                ", times=" + times +
                '}';
    }
}
