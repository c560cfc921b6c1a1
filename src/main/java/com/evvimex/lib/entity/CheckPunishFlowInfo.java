/*
 * One recorded step on an inspection item: who acted, their role text, when it happened, the times
 * count, a status and the attached images, all held as public fields.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckPunishFlowInfo implements Serializable {
    public static final String serialName = "CheckPunishFlowInfo";
    /**
     * Holds a name distinct from serialName, so the two constants are not interchangeable.
     */
    public static final String clazzName = "projectPatrolInfo";
    private static final long serialVersionUID = -2655685126263252137L;
    public int id;
    public int itemid;
    public String billno;
    public int amercement;
    public long createtime;
    public String description;
    public int times;
    public String userid;
    public String username;
    public String roleDesc;
    public int status;
    public ArrayList<ImgInfo> imgs;

    @Override
    public String toString() {
        return "CheckPunishFlowInfo{" +
                "id=" + id +
                ", itemid=" + itemid +
                ", billno='" + billno + '\'' +
                ", amercement=" + amercement +
                ", createtime=" + createtime +
                ", description='" + description + '\'' +
                ", times=" + times +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", status=" + status +
                ", imgs=" + imgs +
                '}';
    }
}
