/*
 * Static helpers used across the app: storage paths, private files and SharedPreferences, SQLite
 * setup and queries, screen size and screenshots, network state, the soft keyboard, numeric system
 * settings, and fetching server paths. Most helpers take their context from
 * InitMainApplication.getContext(), and screenshots and openSetting cast
 * InitMainApplication.RUNNINGContext to an Activity, so that must be a live activity when they
 * run. dbcreate keeps the first opened database in the static resultdb and hands it back on later
 * calls. initSettingSystem must store the setting defaults before systemGetsettingfun can parse
 * them, and initSettingServerPath writes its results into the shared InitMainApplication
 * properties when the async post finishes.
 */
package z.com.systemutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class SysUtils {
    /**
     * Cached database shared by every dbcreate call; once set, later calls return it even when
     * they pass a different dbname.
     */
    public static SQLiteDatabase resultdb;
    /**
     * Uses the external cache when external storage is mounted or is built in (not removable);
     * otherwise it falls back to the internal cache dir.
     */
    @SuppressLint("NewApi")
    public static String getCacheDirPath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()){
            return context.getApplicationContext().getExternalCacheDir().getPath();
        }else{
            return context.getApplicationContext().getCacheDir().getPath();
        }
    }
    public static void deleteFile(String fileAbsPath) {
        if (TextUtils.isEmpty(fileAbsPath)) {
            return;
        }
        // Empty or null paths return early; a path that does not exist is skipped silently, and
        // the delete result is not reported.
        File file = new File(fileAbsPath);
        if (file.exists()) {
            file.delete();
        }
    }
    public static void filesave(Context ctxt,String filename,String filedata) throws Exception{
        // MODE_PRIVATE replaces any existing file of that name; the bytes use the platform default
        // charset, the same one fileread decodes with.
        FileOutputStream fos = ctxt.openFileOutput(filename,ctxt.MODE_PRIVATE);
        fos.write(filedata.getBytes());
        fos.close();
    }
    public static String fileread(Context ctxt,String filename) throws Exception{
        FileInputStream fis = ctxt.openFileInput(filename);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Copies 1024 bytes at a time until read returns -1, so the whole file is gathered before
        // it is decoded into one string.
        while((len = fis.read(buffer))!=-1){
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        return  new String(data);
    }
    public static boolean sdcardok(){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }
    }
    @SuppressLint("NewApi")
    public static  String getSDPath(){
        File sdDir = null;
        // Returns "" when external storage is not mounted, so callers must handle an empty path.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if(sdCardExist)
        {
            String pname = "defaultpname";
            try{
                // The "projectnamee" property names the app-specific subfolder; if reading it
                // throws, "defaultpname" is used instead.
                pname = InitMainApplication.getProperties().get("projectnamee");
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                sdDir = InitMainApplication.getContext().getExternalFilesDir(pname);
            }catch (Exception e){
                sdDir = Environment.getExternalStorageDirectory();//获取根目录
            }
            // getExternalFilesDir can return null, and it can also throw in the catch above; both
            // cases fall back to the external storage root.
            if(sdDir==null){
                sdDir = Environment.getExternalStorageDirectory();//获取根目录
            }
            return sdDir.getPath();
        }else{
            return "";
        }
    }
    /**
     *
     * @param ctxt 上下文
     * @param jsonstr json格式的字符串
     * @param sharename 存储文件名
     */
    public void filesaveToSharePreferences(Context ctxt,String jsonstr,String sharename) throws Exception{
        // Null or empty sharename falls back to the "sharepre" file, the same default
        // filegetPreferences reads.
        if(sharename==null||sharename.equals("")){
            sharename = "sharepre";
        }
        SharedPreferences sp =ctxt.getSharedPreferences(sharename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Invalid JSON throws here before anything is written, so a bad string leaves the
        // preferences unchanged.
        JSONObject jsonobj = new JSONObject(jsonstr);
        Iterator<String> it =  jsonobj.keys();
        while(it.hasNext()){
            String key = it.next();
            // Blank keys are skipped and the rest are trimmed; every value is stored as its string
            // form, so nested objects become JSON text and a JSON null becomes "null".
            if(key!=null&&!key.trim().equals("")){
                Object value = jsonobj.get(key);
                editor.putString(key.trim(), value+"");
            }
        }
        // commit writes synchronously, so the values are on disk when this method returns.
        editor.commit();
    }

    public Map<String,String> filegetPreferences(Context ctxt,String[] key,String sharename){
        if(sharename==null||sharename.equals("")){
            sharename = "sharepre";
        }
        Map<String,String> resultmap = new HashMap<String,String>();
        SharedPreferences sp =ctxt.getSharedPreferences(sharename, Context.MODE_PRIVATE);
        // Keys not found in the file map to ""; a key repeated in the array yields one map entry.
        for(int i=0;i<key.length;i++){
            resultmap.put(key[i], sp.getString(key[i], ""));
        }
        return resultmap;
    }
    /**
     * 开发所用打印
     * @param str
     */
    public static void p(String str){
        // Prints only when the "projecttype" property is exactly "development", so release builds
        // stay silent.
        if(InitMainApplication.getValbyKey("projecttype")!=null&&InitMainApplication.getValbyKey("projecttype").equals("development")){
            System.out.println(str);
        }
    }
    public static String getClassname(){
        // Frame 0 is this method and frame 1 its caller, so index 2 names the class of the
        // caller's caller.
        return new Throwable().fillInStackTrace().getStackTrace()[2].getClassName().trim();
    }
    public static SQLiteDatabase dbcreate(Context context,String dbname,String[] createsql){
        if(dbname==null||dbname.equals("")){
            dbname = "default.db";
        }
        // Builds the databases folder from the files folder, e.g. /data/data/pkg/files becomes
        // /data/data/pkg/databases/; note that replace changes every "files" in the path.
        String dbpath = context.getFilesDir().getAbsolutePath().replace("files", "databases/");
        // In development mode the database file is deleted on each call before it is opened, so
        // its data is reset.
        if(InitMainApplication.getValbyKey("projecttype").equals("development")){
            context.deleteDatabase(dbpath+dbname);
        }
        DbUtils dbhelper = new DbUtils(context, dbpath+dbname, createsql);
        // Only the first call opens a writable database; the helper built on later calls is not
        // used to open anything.
        if(resultdb==null){
            resultdb = dbhelper.getWritableDatabase();
        }
        return resultdb;
    }
    public static void dbdosql(SQLiteDatabase sqlitedb,String sql,Object[] obj){
        // A null database makes this a no-op; SQL errors from execSQL reach the caller.
        if(sqlitedb!=null){
            sqlitedb.execSQL(sql, obj);
        }
    }

    /**
     * 事务处理该方法只对单个sql语句
     * @param sqlitedb
     * @param sql
     * @param obj
     */
    public static void dbdosqltransactionOne(SQLiteDatabase sqlitedb,String sql,Object[] obj){
        if(sqlitedb!=null){
            try{
                // endTransaction in finally rolls the statement back unless
                // setTransactionSuccessful was reached, and any exception still reaches the
                // caller.
                sqlitedb.beginTransaction();
                sqlitedb.execSQL(sql, obj);
                sqlitedb.setTransactionSuccessful();
            }finally{
                sqlitedb.endTransaction();
            }

        }
    }
    /**
     * 该事务处理针对多条sql同时执行,且都执行成功则成功
     * @param sqlitedb
     * @param sql
     * @param obj
     */
    public static void dbdosqltransactionMore(SQLiteDatabase sqlitedb,String[] sql,Object[][] obj){
        if(sqlitedb!=null){
            /**
             * 保证所有的SQL语句成功才提交事务，保证了容错机制
             */
            sqlitedb.beginTransaction();
            try{
                // sql[i] is paired with obj[i], so obj needs at least sql.length entries; if any
                // statement fails, the earlier ones are rolled back too.
                for(int i=0;i<sql.length;i++){
                    sqlitedb.execSQL(sql[i],obj[i]);
                }
                sqlitedb.setTransactionSuccessful();
            }finally{
                sqlitedb.endTransaction();
            }
        }
    }
    /**
     * 数据库查询方法
     * @param sqlitedb 操作数据库哪个
     * @param sql sql语句
     * @param obj 参数对应sql语句问号处,若没有定须给为null
     * @param field 查询时所用字段
     * 返回第一条记录的<键-值>类型的map
     */
    public static Map<String,Object> dbdofind(SQLiteDatabase sqlitedb,String sql,String[] obj,String[] field){
        Map<String, Object> sql_result = new HashMap<String, Object>();
        if(sqlitedb!=null){
            Cursor cursor = sqlitedb.rawQuery(sql, obj);
            // Only the first row is read and each field is fetched as a string; the map stays
            // empty when no row matches or the database is null.
            if(cursor.moveToFirst()){
                for(int i=0;i<field.length;i++){
                    sql_result.put(field[i], cursor.getString(cursor.getColumnIndex(field[i])));
                }
            }
            cursor.close();
        }
        return sql_result;
    }
    /**
     * 根据sql语句查询数据库记录条数
     * @param sqlitedb 操作的数据库
     * @param sql 操作sql语句
     * @return
     */
    public static long dbgetcount(SQLiteDatabase sqlitedb,String sql){
        long result_cntsql = 0;
        if(sqlitedb!=null){
            Cursor cursor = sqlitedb.rawQuery(sql, null);
            // Reads column 0 of the first row as a long, so the query should return one number,
            // e.g. SELECT COUNT(*) FROM t.
            cursor.moveToFirst();
            result_cntsql =cursor.getLong(0);
            cursor.close();
        }
        return result_cntsql;
    }
    /**
     * 获取该版本下手机的屏幕宽度
     * @return
     */
    public static int getWindowwidth(){
        WindowManager wm = (WindowManager) InitMainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Reads the default display's width directly, while getScreenWidth reads it through
        // DisplayMetrics.
        return wm.getDefaultDisplay().getWidth();
    }
    /**
     * 获取该版本下手机的屏幕高度
     * @return
     */
    public static int getWindowheight(){
        WindowManager wm = (WindowManager) InitMainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) InitMainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics, and widthPixels is then read from it.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) InitMainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
    /**
     * 屏幕截图包含状态栏
     * @return
     */
    public static Bitmap snapShotWithStatusBar() {
        View view = ((Activity)InitMainApplication.RUNNINGContext).getWindow().getDecorView();
        // The drawing cache must be enabled and built before getDrawingCache returns the decor
        // view's image.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        int width = getScreenWidth();
        int height = getScreenHeight();
        Bitmap bp = null;
        // Crops from the top-left corner to the full screen size, which includes the status bar.
        bp = Bitmap.createBitmap(bmp, 0, 0, width, height);
        // The crop is taken before destroyDrawingCache releases the view's cache.
        view.destroyDrawingCache();
        return bp;

    }
    /**
     * 屏幕截图不包含状态栏
     * @return
     */
    public static Bitmap snapShotWithoutStatusBar() {
        View view = ((Activity)InitMainApplication.RUNNINGContext).getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        Rect frame = new Rect();
        ((Activity)InitMainApplication.RUNNINGContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height; e.g. top 72 on a 1920-pixel-high
        // screen gives a crop starting at y=72 that is 1848 pixels high.
        int statusBarHeight = frame.top;
        int width = getScreenWidth();
        int height = getScreenHeight();
        Bitmap bp = null;
        bp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight);
        view.destroyDrawingCache();
        return bp;

    }

    /**
     *
     * @return 返回是否重wifi进行联网
     */
    public static boolean isWifi(){
        boolean availible = false;
        ConnectivityManager conn = (ConnectivityManager) InitMainApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conn==null){
            return availible;
        }
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        // True only when the active network is Wi-Fi; whether it is actually connected is not
        // checked here.
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI){
            availible = true;
        } else {
            availible = false;
        }
        return availible;
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            return false;
        } else {
            int netType = info.getType();
            // Wi-Fi and mobile networks report isConnected; any other network type counts as not
            // connected.
            if (netType == ConnectivityManager.TYPE_WIFI ) {
                return info.isConnected();
            } else if ( netType == ConnectivityManager.TYPE_MOBILE) {
                return info.isConnected();
            } else {
                return false;
            }
        }
    }
    /**
     * 打开网络设置
     */
    public static void openSetting() {

        Intent intent = new Intent("/");
        // Targets the system settings' wireless screen by explicit component and launches it from
        // the running activity with request code 0.
        ComponentName cm = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        ((Activity)InitMainApplication.RUNNINGContext).startActivityForResult(intent, 0);
    }
    /**
     * dip转pix
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dp2px(Context context, float dp) {
        // The result is truncated, not rounded: with density 2.75, 10dp gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
    public static float px2dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density without rounding, e.g. 300px at density 3 gives 100.0.
        return px / scale;
    }
    public static float px2sp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scale;
    }
    /**
     * 系统设置操作该方法用来设置相关系统变量
     * @param action 操作类型
     */
    public static void systemSetsettingfun(int action,int value){
        // Actions 1 to 3 each map to one stored key and the value is saved as a string; any other
        // action is ignored.
        switch(action){
            case 1:
                PhoneUtils.sharepreDosave("EXIT_CLEAR_CACHE_ISORNOT", value+"");
                break;
            case 2:
                PhoneUtils.sharepreDosave("START_SYSTEM_AUTOUPDATE_DO", value+"");
                break;
            case 3:
                PhoneUtils.sharepreDosave("GET_NETWORK_DATA_EVERYTIME", value+"");
                break;
            default:
                break;
        }
    }
    /**
     * 获取程序名称
     *
     * @return
     */
    public static String getAppName() {
        try {
            PackageManager pm = InitMainApplication.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(InitMainApplication.getContext().getPackageName(), 0);
            return InitMainApplication.getContext().getResources().getString(pi.applicationInfo.labelRes);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取版本名称
     */
    public static String getVersionName() {
        try {
            PackageManager pm = InitMainApplication.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(InitMainApplication.getContext().getPackageName(), 0);
            return pi.versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 打开输入法
     * @param et
     */
    public static  void openKeybord(EditText et)
    {
        InputMethodManager imm = (InputMethodManager)InitMainApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭输入法
     * @param et
     */
    public static  void closeKeybord(EditText et)
    {
        InputMethodManager imm = (InputMethodManager)InitMainApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(),0);
    }
    public static int systemGetsettingfun(int action){
        int value = -1;
        switch(action){
            case 1:
                // Integer.parseInt throws if the stored value is not an integer, so
                // initSettingSystem must have stored defaults first; an unknown action returns -1.
                value = Integer.parseInt(PhoneUtils.sharepreDoget("EXIT_CLEAR_CACHE_ISORNOT"));
                break;
            case 2:
                value = Integer.parseInt(PhoneUtils.sharepreDoget("START_SYSTEM_AUTOUPDATE_DO"));
                break;
            case 3:
                value = Integer.parseInt(PhoneUtils.sharepreDoget("GET_NETWORK_DATA_EVERYTIME"));
                break;
        }
        return value;
    }
    /**
     * 初始化参数
     */
    public static void initSettingSystem(){
        // Defaults are written when setting 1 is null or setting 3 is empty, so a partly saved
        // state is filled in again.
        if(PhoneUtils.sharepreDoget("EXIT_CLEAR_CACHE_ISORNOT")==null||!HelpUtils.isnotNull(PhoneUtils.sharepreDoget("GET_NETWORK_DATA_EVERYTIME"))){
            String ss =  InitMainApplication.getValbyKey("settingsystem");
            // The "settingsystem" property holds '$'-separated values in action order, e.g.
            // "1$0$1" sets actions 1, 2 and 3 to 1, 0 and 1; extra segments reach the default
            // branch and are ignored.
            String[] ss_ = ss.split("\\$");
            for(int g=0;g<ss_.length;g++){
                systemSetsettingfun(g+1, Integer.parseInt(ss_[g]));
            }
        }
        int getnetdataforsize = systemGetsettingfun(3);
        if(InitMainApplication.getProperties().get("cachetxtboolean")!=null) {
            String uchecked = InitMainApplication.getProperties().get("cachetxtboolean");
            // When setting 3 is 1, the "cachetxtboolean" property is forced to "false", but only
            // if that property already exists.
            if (getnetdataforsize == 1) {
                InitMainApplication.getProperties().put("cachetxtboolean", "false");
            }
        }
    }
    /**
     * 初始化服务器路径
     */
    public static void initSettingServerPath(){
        Map<String, String> param =new HashMap<String, String>();
        param.put("Method", "AppConfigInfo");
        param.put("token", "YOUR_TOKEN");
        // Uses the "versionappid" property when set, otherwise a fixed app id.
        param.put("AppId",HelpUtils.isnotNull(InitMainApplication.getValbyKey("versionappid"))?InitMainApplication.getValbyKey("versionappid"):"YOUR_APP_ID");
        // Without a "versionserver" property no request is sent and the properties keep their
        // current server paths.
        if(HelpUtils.isnotNull(InitMainApplication.getValbyKey("versionserver")))
            new AsynPost(InitMainApplication.getValbyKey("versionserver")+"appserives/Services.aspx",param,0,new CompleteFuncData() {
                @Override
                public void success(String data) {
                    HelpUtils.p(data);
                    // Responses "0", "2" and "3" are treated as status codes and ignored; anything
                    // else is parsed as JSON.
                    if(data!=null&&!data.equals("3")&&!data.equals("2")&&!data.equals("0")) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(data);
                            // json.get throws JSONException when "_Apidomain" is absent, and that
                            // is caught below, so nothing is stored.
                            if (HelpUtils.isnotNull(json.get("_Apidomain"))) {
                                String path = ""+json.get("_Apidomain");
                                // An '&' after the first character means the value is a list of
                                // key=value pairs, e.g. "a=x&b=y" stores properties a=x and b=y;
                                // otherwise the whole value becomes "serverpath".
                                if(path.indexOf("&")>0){
                                    String[] pps = path.split("&");
                                    for(int f = 0;f<pps.length;f++){
                                        String[] vv = pps[f].split("=");
                                        // Pairs with no '=' or with an empty key or value are
                                        // skipped; only the first two parts are used, so "k=v=w"
                                        // stores k=v.
                                        if(vv!=null&&vv.length>1&&HelpUtils.isnotNull(vv[0])&&HelpUtils.isnotNull(vv[1])){
                                            InitMainApplication.getProperties().put((vv[0]+"").trim(),(vv[1]+"").trim());
                                        }
                                    }
                                }else
                                    InitMainApplication.getProperties().put("serverpath", ""+json.get("_Apidomain"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).execute();
    }

}
