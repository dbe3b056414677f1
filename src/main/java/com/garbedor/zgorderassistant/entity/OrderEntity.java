/*
 * A serializable holder for one order: its name, time, price as text, a commodity count and a list
 * of commodityEntity items. The accessors only read and assign fields, with no checks.
 */
package com.garbedor.zgorderassistant.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderEntity implements Serializable {
    private String Name;
    private String time;
    private String price;
    private int commodityCount;
    /**
     * The getter and setter share this list reference directly. commodityCount is set separately
     * and is not derived from this list's size.
     */
    private ArrayList<commodityEntity> commodityList;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name=Name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time=time;
    }

    public int getCommodityCount() {
        return commodityCount;
    }

    public void setCommodityCount(int commodityCount) {
        this.commodityCount=commodityCount;
    }

    public ArrayList<commodityEntity> getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(ArrayList<commodityEntity> commodityList) {
        this.commodityList=commodityList;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price=price;
    }

}
