/*
 * Holds one node of a province/city/district tree. The child list starts as an empty ArrayList, so
 * getList returns an empty list rather than null until setList replaces it.
 */
package com.dravevel.android.ganzicoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 省/市/区 一级地址：名称、行政区划代码、选中状态（"0"选中，"1"未选中）及下一级地址
 */
public class Address {
    private String name;
    private String region;
    private String state;
    private List<Address> list = new ArrayList<>();

    public Address(String name, String region, String state) {
        this.name = name;
        this.region = region;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<Address> getList() {
        return list;
    }

    public void setList(List<Address> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Prints only the number of children, so logging any node of the tree stays on one line.
        return "Address{name='" + name + "', region='" + region + "', state='" + state + "', list=" + list.size() + "}";
    }
}
