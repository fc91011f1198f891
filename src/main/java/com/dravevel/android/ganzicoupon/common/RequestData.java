/*
 * Sends five kinds of form data to the endpoints in Constant through AsynPost, showing a countdown
 * dialog until the reply arrives and hiding it first thing in success. Each reply is checked as a
 * bare string: "3" and "2" raise fixed error dialogs, and anything else goes on to the caller's
 * RequestInterface, parsed as JSON in four of the calls and passed raw by getName. commitLogin
 * must run before getTeamNum and commitTeamInfo, because it stores the leaderId and userType they
 * read from SpFile. In the JSON-parsing calls a reply that fails to parse only prints a stack
 * trace, and the caller hears nothing. The showLongToast and execToast pair re-shows one Toast on
 * timers so it stays up longer than one short showing.
 */
package com.dravevel.android.ganzicoupon.common;

import android.app.Activity;
import android.widget.Toast;

import com.dravevel.android.ganzicoupon.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class RequestData {
    static Toast toast;

    // 登陆
    public static void commitLogin(final Activity activity, String name, String pwd, final RequestInterface listener) {
        Map<String, String> map = new HashMap<>();
        map.put("account", name);
        map.put("pwd", pwd);
        // The dialog goes up before the post starts, and every reply path hides it first thing in success.
        ShowCountdownDialog.showDialog(activity, "正在提交登录信息，请稍后...", "登录出错，请稍后再试！", 0);
        new AsynPost(Constant.LOGINURL, map, 0, new CompleteFuncData() {
            @Override
            public void success(String data) {
                Log.e(data);
                ShowCountdownDialog.hideDialog();
                // The reply is tested as plain text before any JSON parse. "3" shows the
                // login-error tip and "2" the no-network tip, and in both cases the listener is
                // not called.
                if ("3".equals(data)) {
                    z.ui.extend.ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_login_error));
                } else if ("2".equals(data)) {
                    z.ui.extend.ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_no_network));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // These four SpFile entries hold the session. leaderId is sent as lid
                            // by getTeamNum and commitTeamInfo, and userType decides which date
                            // commitTeamInfo sends.
                            SpFile.putString("leaderId", dataObject.getString("id"));
                            SpFile.putString("leaderName", dataObject.getString("uname"));
                            SpFile.putString("teamDestination", dataObject.getString("name"));
                            SpFile.putString("userType", dataObject.getString("okey"));//hotel代表宾馆，其他的代表一般景区
                            // The listener gets the literal "success", not the reply data. When
                            // the success flag is false, only the server's message is shown and
                            // the listener is not called.
                            listener.returnData("success");
                        } else {
                            z.ui.extend.ShowDialog.showDialog(activity, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    //获取团队信息
    public static void getTeamNum(final Activity activity, final String uuid, final RequestInterface listener) {
        Map<String, String> map = new HashMap<>();
        map.put("team", uuid);
        // lid is read from SpFile at call time, so commitLogin must already have stored leaderId.
        map.put("lid", SpFile.getString("leaderId"));
        ShowCountdownDialog.showDialog(activity, "正在获取团队信息，请稍后...", "团队信息获取出错，请稍后再试！", 0);
        new AsynPost(Constant.GETTEAMINFO, map, 0, new CompleteFuncData() {
            @Override
            public void success(String data) {
                Log.e(data);
                ShowCountdownDialog.hideDialog();
                if ("3".equals(data)) {
                    z.ui.extend.ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_getTeamInfo_error));
                } else if ("2".equals(data)) {
                    z.ui.extend.ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_no_network));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            // The caller receives the data field as a string and has to parse it
                            // itself.
                            listener.returnData(jsonObject.getString("data"));
                        } else {
                            z.ui.extend.ShowDialog.showDialog(activity, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    //    提交团队信息
    public static void commitTeamInfo(final Activity activity, double latitude, double longitude, String ids, String num,
                                      String cars, String remark, String time, String time1, final RequestInterface listener) {
        Map<String, String> map = new HashMap<>();
        map.put("team", ids);
        map.put("lid", SpFile.getString("leaderId"));
        // The userType saved at login picks the date. "hotel" sends time as qdate, and any other
        // value sends time1.
        if (SpFile.getString("userType").equals("hotel")) {
            map.put("qdate", time);
        } else {
            map.put("qdate", time1);
        }
        // Coordinates are sent as Double text through string concatenation, so 30.5 becomes
        // "30.5".
        map.put("lng", longitude + "");
        map.put("lat", latitude + "");
        map.put("sjrs", num);
        map.put("sjcl", cars);
        map.put("bz", remark);
        ShowCountdownDialog.showDialog(activity, "正在提交团队信息，请稍后...", "团队信息提交出错，请稍后再试！", 0);
        new AsynPost(Constant.CONFIRMURL, map, 0, new CompleteFuncData() {
            @Override
            public void success(String data) {
                Log.e(data);
                ShowCountdownDialog.hideDialog();
                if ("3".equals(data)) {
                    z.ui.extend.ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_commitTeamInfo_error));
                } else if ("2".equals(data)) {
                    z.ui.extend.ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_no_network));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Both outcomes show the server's message. The listener then gets
                        // "success" or "false", so unlike login the caller also learns of a
                        // refusal.
                        if (jsonObject != null && jsonObject.getBoolean("success")) {
                            z.ui.extend.ShowDialog.showDialog(activity, jsonObject.getString("message"));
                            listener.returnData("success");
                        } else {
                            z.ui.extend.ShowDialog.showDialog(activity, jsonObject.getString("message"));
                            listener.returnData("false");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    // 注册
    public static void commitRegister(final Activity ac, String name, String pwd, String userName, String mId, String licenseScope,
                                      String artificialPersonName, String address, String tel, String type, String areaCode, String longitude, String latitude) {
        // No listener is taken here. The only outcome the caller sees is the activity closing when
        // success is true.
        ShowCountdownDialog.showDialog(ac, "正在提交注册信息，请稍后...", "信息提交出错，请稍后再试！", 0);
        final Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("pwd", pwd);
        map.put("email", userName);
        map.put("acode", mId);
        map.put("licenseScope", licenseScope);
        map.put("peopName", artificialPersonName);
        map.put("address", address);
        map.put("phone", tel);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("type", type);
        map.put("areacode", areaCode);
        new AsynPost(Constant.REGISTERURL, map, 0, new CompleteFuncData() {
            @Override
            public void success(String data) {
                Log.e(data);
                ShowCountdownDialog.hideDialog();
                // For a "3" reply, registration shows the same team-info error tip that getTeamNum
                // uses.
                if ("3".equals(data)) {
                    z.ui.extend.ShowDialog.showDialog(ac, ac.getResources().getString(R.string.tip_for_getTeamInfo_error));
                } else if ("2".equals(data)) {
                    z.ui.extend.ShowDialog.showDialog(ac, ac.getResources().getString(R.string.tip_for_no_network));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The message is shown whenever the reply parses; the activity closes only
                        // when success is true, so a refused registration keeps what was entered.
                        ShowToast.showText(jsonObject.getString("message"));
                        if (jsonObject.getBoolean("success")) {
                            ac.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    // 关键字搜索酒店+景点（自动提示）
    public static void getName(final Activity ac, final String name, final RequestInterface listener) {
        ShowCountdownDialog.showDialog(ac, "正在提交注册信息，请稍后...", "信息提交出错，请稍后再试！", 0);
        final Map<String, String> map = new HashMap<>();
        map.put("name", name);
        new AsynPost(Constant.GETNAME, map, 0, new CompleteFuncData() {
            @Override
            public void success(String data) {
                Log.e(data);
                ShowCountdownDialog.hideDialog();
                if ("3".equals(data)) {
                    z.ui.extend.ShowDialog.showDialog(ac, ac.getResources().getString(R.string.tip_for_getTeamInfo_error));
                    // getName is the only call that uses returnFailer. It passes the code matching
                    // the raw reply, 3 or 2, after showing the dialog.
                    listener.returnFailer(3);
                } else if ("2".equals(data)) {
                    z.ui.extend.ShowDialog.showDialog(ac, ac.getResources().getString(R.string.tip_for_no_network));
                    listener.returnFailer(2);
                } else {
                    // Unlike the other calls, the reply is not parsed here, and the caller
                    // receives the whole body.
                    listener.returnData(data);
                }
            }
        }).execute();
    }

    //返回数据到调用页面
    public interface RequestInterface {
        /**
         * Receives the result of a finished call: the literal "success" or "false" from login and
         * confirm, the data text from getTeamNum, or the whole reply from getName.
         */
        void returnData(String string);

        /**
         * Called only by getName, with 3 or 2 matching the reply that raised the error dialog.
         */
        void returnFailer(int code);
    }

    /**
     * 正常使用Toast只展示2秒。
     * 这里为了连续显示多个Toast信息，利用定时器多次显示。
     */
    public static void showLongToast(Toast toast, int totalCount) {
        // Each call shows the toast once and schedules the next call with totalCount-1, so the
        // toast is shown totalCount+1 times, 1.5 s apart. For example, totalCount 2 shows at 0,
        // 1.5 and 3 s (counts 2, 1, 0), and the call at 4.5 s gets -1 and stops.
        if(totalCount<0) return;//展示完成
        toast.show();
        execToast(toast, totalCount);
    }
    /**
     * 正常使用Toast只展示2秒。
     * 这里为了连续显示多个Toast信息，利用定时器多次显示。
     */
    public static void showLongToast(final String content,int totalCount) {
        // Builds a short Toast on the application context, then runs the same countdown as the
        // Toast overload.
        final Toast toast=Toast.makeText(InitMainApplication.getContext(), content, Toast.LENGTH_SHORT);
        if(totalCount<0) return;//展示完成
        toast.show();
        execToast(toast, totalCount);
    }
    /**
     * 延时器，规定多少s后执行代码展示Toast
     */
    public static void execToast(final Toast toast, final int totalCount) {
        // Each step creates a new Timer with a single 1500 ms task. The next showLongToast
        // therefore runs on that Timer's background thread, not on the caller's thread.
        Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showLongToast(toast, totalCount-1);
            }
        }, 1500);
    }


}
