/*
 * Carries one reimbursement bill as a serializable bean: bill number, creation date as a long,
 * verification flag, category and amount, each with a plain getter and setter.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;

public class Incomes  implements Serializable {
    public static final String serialName="Incomes";
    private static final long serialVersionUID = -4709327958685527497L;
    // 单据编号
    private String billno = "";
    // 创建日期
    private long createdate =0;
    // 是否核实1核实0未核实
    private int isverify =0;
    // 报销分类
    private String takeclasses ="";
    // 报销金额
    private String takecost ="";

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public long getCreatedate() {
        return createdate;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public int getIsverify() {
        return isverify;
    }

    /**
     * Stores any int as given; nothing here limits it to the 1 and 0 that the field's comment
     * describes.
     */
    public void setIsverify(int isverify) {
        this.isverify = isverify;
    }

    public String getTakeclasses() {
        return takeclasses;
    }

    public void setTakeclasses(String takeclasses) {
        this.takeclasses = takeclasses;
    }

    public String getTakecost() {
        return takecost;
    }

    /**
     * The amount stays a String, so this class does no number parsing or rounding.
     */
    public void setTakecost(String takecost) {
        this.takecost = takecost;
    }
}
