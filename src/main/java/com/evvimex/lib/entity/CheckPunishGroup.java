/*
 * A named group of inspection items with its own bill number and amercement, holding its
 * CheckPunishChild entries in items.
 */
package com.evvimex.lib.entity;

import java.io.Serializable;
import java.util.List;

public class CheckPunishGroup implements Serializable {
    public static final String serialName = "CheckPunishGroup";
    private static final long serialVersionUID = -1997644122197472662L;
    public int id;
    public int sort;
    public List<CheckPunishChild> items;
    public String name;
    public String billno;
    public String description;
    public String require;
    public int amercement;

    @Override
    public String toString() {
        return "CheckPunishGroup{" +
                "id=" + id +
                ", sort=" + sort +
                ", items=" + items +
                ", name='" + name + '\'' +
                ", billno='" + billno + '\'' +
                ", amercement=" + amercement +
                '}';
    }
}
