package com.dravevel.android.ganzicoupon.common;

public class Constant {
    /**
     * Every endpoint below is built from this base, so changing it changes the target of all five
     * requests.
     */
    public static final String ROOTURL = "https://server.example/coupon/h_scenic/";
    public static final String GETTEAMINFO = ROOTURL + "getInfo.do";//获取团队信息
    public static final String GETNAME = ROOTURL + "getName.do";//按名称查询
    public static final String REGISTERURL = ROOTURL + "register.do";//注册
    public static final String LOGINURL = ROOTURL + "login.do";//登录
    public static final String CONFIRMURL = ROOTURL + "confirm.do";//确认团队信息


}
