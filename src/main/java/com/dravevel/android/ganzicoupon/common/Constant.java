package com.dravevel.android.ganzicoupon.common;

public class Constant {
    /**
     * Every endpoint below is built from this base, so changing it changes the target of all five
     * requests. The system property coupon.root, read once when this class loads, replaces it
     * (runs and tests point it at the stand-in server, stubs/CouponServer.java).
     */
    public static final String ROOTURL = System.getProperty("coupon.root", "https://server.example/coupon/h_scenic/");
    public static final String GETTEAMINFO = ROOTURL + "getInfo.do";//获取团队信息
    public static final String GETNAME = ROOTURL + "getName.do";//按名称查询
    public static final String REGISTERURL = ROOTURL + "register.do";//注册
    public static final String LOGINURL = ROOTURL + "login.do";//登录
    public static final String CONFIRMURL = ROOTURL + "confirm.do";//确认团队信息


}
