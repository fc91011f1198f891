/*
 * Posts a request in the background and hands the body to a CompleteFuncData callback. Responses
 * are cached as text files on external storage, and each file's fetch time is kept in the CACHES
 * table. Each constructor converts the cache lifetime to milliseconds and marks ISRUNNING_ASYNTASK
 * as running in the shared STATICMAP; onPostExecute clears it after the callback. doInBackground
 * tries a quick cache read first, then uses the stored timestamp and the network state to decide
 * whether to download. It writes fresh responses back to the file and falls back to the file when
 * the download gives nothing. An empty outcome becomes "2" offline or "3" online.
 */
package z.com.systemutils.Thread;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import taobe.tec.jcc.JChineseConvertor;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.zPhoneBaseInfo;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

public class AsynPost extends AsyncTask<Integer, Integer, String> {

    private String url;
    private CompleteFuncData func;
    /**
     * Cache lifetime in milliseconds. A stored response no older than this counts as fresh, and a
     * value of 0 stops the response from being written to the cache file.
     */
    private long time;
    /**
     * Passed to publishProgress when the task is found cancelled just before the request is sent.
     */
    private  static final int CANCELLED =0x03;
    /**
     * The parameters also go into the cache file name, so the same URL with different parameters
     * gets its own cache entry.
     */
    private Map<String, String> paramsmap = new HashMap<String, String>();
    /**
     * The time argument is in minutes. A negative value means the lifetime is read from the
     * cachetxttime property, which is also in minutes.
     */
    public AsynPost(String url,  long time,CompleteFuncData func) {
        InitMainApplication.STATICMAP.put("ISRUNNING_ASYNTASK", "running");
        this.url = url;
        this.func = func;
        if (time == -1 || time < 0) {
            // 从配置项目获取
            try {
                int timelong = Integer.parseInt(InitMainApplication
                        .getProperties().get("cachetxttime").trim());
                // For example, a cachetxttime of 30 gives 60 * 30 * 1000 = 1,800,000 ms.
                this.time = 1 * 60 * timelong * 1000;
            } catch (NumberFormatException e) {
                this.time = 1 * 60 * 60 * 24 * 1 * 1000;// 默认一天
                e.printStackTrace();
            } catch (Exception e) {
                this.time = 1 * 60 * 60 * 24 * 1 * 1000;// 默认一天
                e.printStackTrace();
            }
        } else {
            // A caller value of 5 gives 60 * 5 * 1000 = 300,000 ms. The product is computed in
            // long arithmetic because time is a long.
            this.time = 1 * 60 * time * 1000;
        }
    }

    public AsynPost(String url, Map<String, String> paramsmap, long time,
                    CompleteFuncData func) {
        // Only this constructor records the URL, the parameters and the raw time argument in the
        // shared STATICMAP, where other code can read the latest request.
        InitMainApplication.STATICMAP.put("Z_LAST_REQUEST_URL", url);
        InitMainApplication.STATICMAP.put("Z_LAST_REQUEST_PARAMS", paramsmap);
        InitMainApplication.STATICMAP.put("Z_LAST_REQUEST_CACHE", time);
        InitMainApplication.STATICMAP.put("ISRUNNING_ASYNTASK", "running");
        this.url = url;
        // The caller's map replaces the empty default by reference. If it is null, doInBackground
        // skips its page and start checks.
        this.paramsmap = paramsmap;
        this.func = func;

        if (time == -1 || time < 0) {
            // 从配置项目获取
            try {
                int timelong = Integer.parseInt(InitMainApplication
                        .getProperties().get("cachetxttime").trim());
                this.time = 1 * 60 * timelong * 1000;
            } catch (NumberFormatException e) {
                this.time = 1 * 60 * 60 * 24 * 1 * 1000;// 默认一天
                e.printStackTrace();
            } catch (Exception e) {
                this.time = 1 * 60 * 60 * 24 * 1 * 1000;// 默认一天
                e.printStackTrace();
            }
        } else {
            this.time = 1 * 60 * time * 1000;
        }
    }

    /**
     * names and vvals are parallel arrays, and vvals must be at least as long as names. Each
     * trimmed name maps to the trimmed value at the same index, and a repeated name keeps its last
     * value.
     */
    public AsynPost(String url, String[] names, String[] vvals, long time,
                    CompleteFuncData func) {
        InitMainApplication.STATICMAP.put("ISRUNNING_ASYNTASK", "running");
        this.url = url;
        for (int i = 0; i < names.length; i++) {
            paramsmap.put(names[i].trim(), vvals[i].trim());
        }
        this.func = func;
        if (time == -1 || time < 0) {
            // 从配置项目获取
            try {
                int timelong = Integer.parseInt(InitMainApplication
                        .getProperties().get("cachetxttime").trim());
                this.time = 1 * 60 * timelong * 1000;
            } catch (NumberFormatException e) {
                this.time = 1 * 60 * 60 * 24 * 1 * 1000;// 默认一天
                e.printStackTrace();
            } catch (Exception e) {
                this.time = 1 * 60 * 60 * 24 * 1 * 1000;// 默认一天
                e.printStackTrace();
            }
        } else {
            this.time = 1 * 60 * time * 1000;
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Integer... integers) {

    }

    @Override
    protected String doInBackground(Integer... params) {
        // The page number controls how the cache is used. While online, page 1 skips the quick
        // cache path and is always downloaded again. Without a page or start parameter the value
        // stays 1000, which is treated like any page other than 1.
        int currentpage = 1000;
        if (paramsmap != null && paramsmap.get("page") != null ) {
            currentpage = Integer.parseInt(paramsmap.get("page"));
        }else if (paramsmap != null && paramsmap.get("start")!= null && paramsmap.get("start").trim().equals("0")) {
            currentpage = 1;
        }
        String sdPath = SysUtils.getSDPath();
        String projectname = "default";
        String cachetxtpath = "ttmp";
        // If the first property read throws, the second is skipped, so projectname stays "default"
        // and cachetxtpath stays "ttmp".
        try {
            projectname = InitMainApplication.getProperties().get(
                    "projectnamee");
            cachetxtpath = InitMainApplication.getProperties().get(
                    "cachetxtpath");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        HelpUtils.isFilemak(sdPath + File.separator + projectname);// 创建工程目录
        String bpath = sdPath + File.separator + projectname + File.separator + cachetxtpath;
        HelpUtils.isFilemak(bpath);
        // The name is HelpUtils.getSfromS applied to the URL followed by the
        // getStringfromMap(false) parameter text, plus ".txt". The same string is the ckey in
        // CACHES.
        String filename = HelpUtils.getSfromS(url
                + HelpUtils.getStringfromMap(paramsmap, false)) + ".txt";
        Log.e("请求数据地址：" + url + HelpUtils.getStringfromMap(paramsmap, true));
        String filname = bpath + File.separator + filename;
        String showmessage = "";
        // 声名返回值
        String rtn = "";
        boolean needtodownload = true;
        // 缓存文件已读取但内容为空
        boolean emptycache = false;
        String urll = url.trim();
        // Fetches the stored fetch time for this key. Later checks treat a null or empty ctime as
        // no record.
        Map map = SysUtils.dbdofind(InitMainApplication.getDB(),
                "select * from CACHES where ckey=? ",
                new String[]{filename},
                new String[]{"ctime"});
        long currenttime = System.currentTimeMillis();
        // Because && binds tighter than ||, the quick path has two cases. The first is a page
        // other than 1 with an existing file, a recorded ctime no older than this.time and
        // cachetxtboolean set to "true". The second is no network and an existing file, whatever
        // its age or page.
        if ((currentpage != 1 && HelpUtils.isFileExist(filname))
                && (map.get("ctime") != null && !map.get("ctime").equals(""))
                && (currenttime - Long.parseLong(map.get("ctime").toString().trim()) <= this.time && InitMainApplication.getValbyKey("cachetxtboolean").equals("true"))
                || ( !InitMainApplication.gethaveNet() && HelpUtils.isFileExist(filname))
                ) {
            // 如果不是第一页或者 非获取数据页面的 ❤进行暴力缓存策略
            Log.w("快速使用缓存");
            try {
                if (!InitMainApplication.gethaveNet()) {
                    ShowToast.showTextLong("缓存数据使用，仅能查看部分信息，若需查看更多，请先开启网络！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 查询文件的内容
            File ttmpfile = new File(filname);
            try {
                FileInputStream fis = new FileInputStream(ttmpfile);
                byte datajson[] = new byte[fis.available()];
                fis.read(datajson);
                rtn = new String(datajson).trim();
                // An empty file is rejected. emptycache sends control on to the download path and
                // stops that path from treating the file as usable.
                if (rtn.trim().equals("")) {
                    needtodownload = true;
                    emptycache = true;
                }else{
                    needtodownload = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // When the read throws, no download follows, so rtn stays empty and the method
                // ends with the "2" or "3" code.
                needtodownload = false;
            }
            // 如果不是第一页或者 非获取数据页面的 ❤进行暴力缓存策略结束
        }
        if (needtodownload) {
            // 进行 正常缓存策略
            if (HelpUtils.isFileExist(filname) && !emptycache) {
                if(InitMainApplication.gethaveNet()) {
                    // 有网络数据
                    if ( !(map.get("ctime") == null || map.get("ctime").equals(""))) {
                        // The age is the current time minus ctime. For example, with this.time at
                        // 1,800,000 and a fetch made 2,000,000 ms ago, the entry has expired: its
                        // ctime is reset to now and a download follows.
                        if ((currenttime - Long.parseLong(map.get("ctime").toString().trim()) > this.time)) {
                            // 更新数据
                            SysUtils.dbdosqltransactionOne(
                                    InitMainApplication.getDB(),
                                    "update CACHES set ctime=? where ckey=? ",
                                    new Object[]{currenttime + "", filename});
                            showmessage = "更新1";
                            needtodownload = true;
                        }else{
                            showmessage = "时间未过期";
                            needtodownload = false;
                        }

                    } else {
                        showmessage = "原数据库无数据";
                        needtodownload = true;
                    }
                }
            } else {
                // This branch runs when the file is missing or was empty. An existing row has its
                // ctime reset; otherwise a row is inserted only when caching is enabled.
                if (!(map.get("ckey") == null || map.get("ckey").equals(""))) {
                    // 更新数据
                    SysUtils.dbdosqltransactionOne(
                            InitMainApplication.getDB(),
                            "update CACHES set ctime=? where ckey=? ",
                            new Object[]{currenttime + "", filename});
                    showmessage = "更新2";
                    needtodownload = true;
                } else {
                    if (InitMainApplication.getValbyKey("cachetxtboolean").equals("true")) {
                        // 新增数据
                        SysUtils.dbdosqltransactionOne(
                                InitMainApplication.getDB(),
                                "insert into CACHES(ckey,ctime) values (?,?)",
                                new Object[]{filename, currenttime + ""});
                        showmessage = "新增";
                        needtodownload = true;
                    }
                }
            }
            // 下载数据流程
            try {
                // When online, page 1 is downloaded even if the stored timestamp is still fresh.
                // Without a network nothing is downloaded here.
                if (   ( needtodownload && InitMainApplication.gethaveNet())  || currentpage ==1 && InitMainApplication.gethaveNet() ) {
                    Log.e("重新下载数据,当前页面" + currentpage);
                    showmessage += "重新下载数据";
                    InputStream isss =null;
                    try {
                        // Checking just before the request lets a cancelled task end without
                        // network traffic. AsyncTask then calls onCancelled instead of
                        // onPostExecute, so func is not called.
                        if (isCancelled()) {
                            publishProgress(CANCELLED);
                            return null;
                        }
                        rtn = HelpUtils.postHttpUrlConnection(urll,paramsmap);
                        // The response goes to the cache file only when the lifetime is positive,
                        // caching is enabled and its UTF-8 bytes number more than one.
                        if (this.time > 0 && InitMainApplication.getValbyKey("cachetxtboolean").equals("true")) {
                            try {
                                isss = new ByteArrayInputStream(rtn.getBytes("utf-8"));
                                if (isss != null && isss.available() > 1) {
                                    HelpUtils.downLoadImageOrfile(
                                            HelpUtils.createFile(filname), isss);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 使用原有数据
                    if (HelpUtils.isFileExist(filname)) {
                        Log.e("使用缓存数据" + filname);
                        showmessage += "使用缓存数据";
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // 下载数据流程结束
            if ( HelpUtils.isFileExist(filname) && rtn.equals("")) {
                // 查询文件的内容
                File ttmpfile = new File(filname);
                try {
                    FileInputStream fis = new FileInputStream(ttmpfile);
                    byte datajson[] = new byte[fis.available()];
                    fis.read(datajson);
                    rtn = new String(datajson).trim();
                } catch (Exception e) {
                    rtn = "";
                    e.printStackTrace();
                }
            }
            // 正常缓存策略结束
        }
        // An empty result is replaced by a status code for the callback: "2" without a network,
        // "3" with one.
        if (rtn.trim().equals("")) {
            if (!InitMainApplication.gethaveNet()) {
                rtn = "2";
            } else {
                rtn = "3";
            }
        }
        Log.w(rtn);
        return rtn;
    }

    @Override
    protected void onPostExecute(String result) {
        // Traditional-script conversion runs when isFanti_zi() is true; if it fails, the
        // unconverted text is passed on. The &#40; and &#41; entities become full-width
        // parentheses.
        InitMainApplication.STATICMAP.put("IS_SCROLLING_DO_DATAING", true);
        if (zPhoneBaseInfo.isFanti_zi()) {
            try {
                result = JChineseConvertor.getInstance().s2t(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String pagegtextt = result.replace("&#40;", "（").replace("&#41;", "）");
        func.success(pagegtextt);
        // Because it is cleared only after the callback, ISRUNNING_ASYNTASK reads "running" from
        // construction until the result has been delivered.
        InitMainApplication.STATICMAP.put("ISRUNNING_ASYNTASK", "");
    }
}
