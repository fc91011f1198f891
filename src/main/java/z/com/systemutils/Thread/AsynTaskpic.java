/*
 * Loads an image for an ImageView off the UI thread, using a file cache in the app's cache
 * directory whose age is tracked per URL in the CACHES database table. The constructors turn a
 * lifetime in minutes into milliseconds. doInBackground decides between cached file, fresh
 * download or the "defaultpic" fallback, decodes a bitmap, and parks both bitmap and view in
 * InitMainApplication's temp map under keys built from the cache file name. onPostExecute looks
 * them up again by the returned string and shows the image only when the view's tag matches. The
 * netmap and the download counters are static, so every instance shares them.
 */
package z.com.systemutils.Thread;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import z.com.basic.Log;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

/**
 * Params are ignored. The result string is the cache file name when a bitmap was decoded,
 * otherwise the file path that was tried (cache file or default picture). That string doubles as
 * the key prefix for the temp map.
 */
public class AsynTaskpic extends AsyncTask<Integer, Integer, String> {

    /**
     * Called on every lifecycle step without a null check, so each constructor needs a non-null
     * callback.
     */
    private CompleteFunc func;// 线程结束接口

    ImageView thisimageview = null;
    ProgressBar thisbar = null;
    /**
     * -100 means "show the bitmap as is"; any other value is passed to toRoundBitmap.
     */
    int thisround = -100;

    private String url;
    /**
     * Cache lifetime in milliseconds. onPostExecute also decodes an expected view tag from it.
     */
    private long time;

    /**
     * Static, so it holds whichever task wrote it last: doInBackground on the worker thread, then
     * onPostExecute on the UI thread.
     */
    public static Bitmap netmap;

    /**
     * url2 must be non-null because it is trimmed at once. A negative cachefiletime selects the
     * "cachefiletime" property; for example, 30 minutes gives 30 * 60,000 = 1,800,000 ms.
     */
    public AsynTaskpic(String url2, ImageView myimageview, ProgressBar thisbar,
                       CompleteFunc compfunc, long cachefiletime) {

        if (null != myimageview) {
            this.thisimageview = myimageview;
        }
        if (null != thisbar) {
            this.thisbar = thisbar;
        }
        this.url = url2.trim();
        func = compfunc;

        // 传入缓存时间
        if (cachefiletime == -1 || cachefiletime < 0) {
            try {
                // The property is in minutes. A missing property reaches the generic catch through
                // trim on null.
                time = Integer.parseInt(InitMainApplication.getProperties()
                        .get("cachefiletime").trim())
                        * 60 * 1000;
            } catch (NumberFormatException e) {
                // The fallback is one day, 60 * 60 * 24 * 1000 = 86,400,000 ms.
                time = 60L * 60 * 24 * 1000;
                e.printStackTrace();
            } catch (Exception e) {
                time = 60L * 60 * 24 * 1000;
                e.printStackTrace();
            }

        } else {
            this.time = cachefiletime * 60L * 1000;
        }
    }

    /**
     * Same as the first constructor, but with no progress bar.
     */
    public AsynTaskpic(String url2, ImageView myimageview,
                       CompleteFunc compfunc, long cachefiletime) {

        if (null != myimageview) {
            this.thisimageview = myimageview;
        }
        this.url = url2.trim();
        func = compfunc;
        // 传入缓存时间
        if (cachefiletime == -1 || cachefiletime < 0) {
            try {
                time = Integer.parseInt(InitMainApplication.getProperties()
                        .get("cachefiletime").trim())
                        * 60 * 1000;
            } catch (NumberFormatException e) {
                time = 60L * 60 * 24 * 1000;
                e.printStackTrace();
            } catch (Exception e) {
                time = 60L * 60 * 24 * 1000;
                e.printStackTrace();
            }
        } else {
            this.time = cachefiletime * 60L * 1000;
        }
    }

    /**
     * cancelinroundimg is the rounding value stored in thisround; pass -100 for no rounding.
     */
    public AsynTaskpic(String url2, ImageView myimageview,
                       int cancelinroundimg, CompleteFunc compfunc, long cachefiletime) {

        if (null != myimageview) {
            this.thisimageview = myimageview;
        }
        this.thisround = cancelinroundimg;
        this.url = url2.trim();
        func = compfunc;
        // 传入缓存时间
        if (cachefiletime == -1 || cachefiletime < 0) {
            try {
                time = Integer.parseInt(InitMainApplication.getProperties()
                        .get("cachefiletime").trim())
                        * 60 * 1000;
            } catch (NumberFormatException e) {
                time = 60L * 60 * 24 * 1000;
                e.printStackTrace();
            } catch (Exception e) {
                time = 60L * 60 * 24 * 1000;
                e.printStackTrace();
            }
        } else {
            this.time = cachefiletime * 60L * 1000;
        }
    }

    @Override
    protected String doInBackground(Integer... params) {
        // The project folder under the SD path keeps the name "default" when the "projectnamee"
        // property cannot be read.
        String sdpath = SysUtils.getSDPath();
        String projectname = "default";
        try {
            projectname = InitMainApplication.getProperties().get("projectnamee");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tempurlpath = sdpath + File.separator + projectname;
        HelpUtils.isFilemak(tempurlpath);
        // 防止图库扫描缓存目录
        try {
            new File(tempurlpath, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Images are stored in HelpUtils' cache directory, not in the project folder prepared
        // above.
        tempurlpath = HelpUtils.getcacheDirect();
        HelpUtils.isFilemak(tempurlpath);

        // The file name is getSfromS of the URL plus the URL's extension from its last '.'. A URL
        // with no '.' makes substring(-1) throw.
        String firstpath = HelpUtils.getSfromS(url)
                + url.substring(url.lastIndexOf("."));
        String path = tempurlpath + File.separator + firstpath;

        // Stored so onPostExecute can find the view, but only when the returned string equals
        // firstpath.
        InitMainApplication.setTmpMap(firstpath + "_IMAGEVIEW",
                this.thisimageview);

        String defaultpath;
        boolean flag = false;

        InputStream mInput = null;

        String url = this.url.trim();

        SQLiteDatabase db = InitMainApplication.getDB();
        // The CACHES row is keyed by the full URL; its ctime is the fetch time in milliseconds,
        // stored as text.
        Map cache = SysUtils.dbdofind(
                db,
                "select * from CACHES where ckey=? ",
                new String[]{this.url}, new String[]{"ctime"});
        long nowTIme = System.currentTimeMillis();

        // Enters the refresh branch unless the cache is fresh or the device is offline with a file
        // present. Fresh means the file exists, ctime is set, age <= time and "cachefileboolean"
        // is "true". For example, ctime 1,000,000, now 4,000,000 and time 3,600,000 gives age
        // 3,000,000, which counts as fresh and skips to the else branch.
        if (!(HelpUtils.isFileExist(path)
                && cache.get("ctime") != null
                && (!(cache.get("ctime")).equals(""))
                && nowTIme - Long.parseLong((cache.get("ctime")).toString()
                .trim()) <= this.time && InitMainApplication
                .getValbyKey("cachefileboolean").equals("true"))
                && !(!InitMainApplication.gethaveNet() && HelpUtils
                .isFileExist(path))) {

            // A file at this point implies the device is online. It is refetched only when ctime
            // is older than time; otherwise flag stays false and the existing file is used.
            if (HelpUtils.isFileExist(path)) {
                if (InitMainApplication.gethaveNet()) {
                    if (cache.get("ctime") != null
                            && (!(cache.get("ctime")).equals(""))
                            && nowTIme - Long.parseLong((cache.get("ctime"))
                            .toString().trim()) > this.time) {
                        flag = true;
                        SysUtils.dbdosql(
                                InitMainApplication.getDB(),
                                "update CACHES set ctime=? where ckey=? ",
                                new Object[]{"" + nowTIme, this.url});
                    }
                }
            } else {
                // No file, so always fetch. An existing row gets a new ctime; a new row is
                // inserted only when caching is enabled.
                flag = true;
                if (cache.get("ckey") != null
                        && (!(cache.get("ckey")).equals(""))) {
                    SysUtils.dbdosql(
                            InitMainApplication.getDB(),
                            "update CACHES set ctime=? where ckey=? ",
                            new Object[]{"" + nowTIme, this.url});
                } else {
                    if (InitMainApplication.getValbyKey("cachefileboolean")
                            .equals("true")) {
                        SysUtils.dbdosql(
                                InitMainApplication.getDB(),
                                "insert into CACHES(ckey,ctime) values (?,?)",
                                new Object[]{this.url, "" + nowTIme});
                    }
                }
            }
            // With caching off nothing is written, and mInput stays unread for the in-memory
            // decode further down.
            if (flag && InitMainApplication.gethaveNet()) {

                HelpUtils.p("重新下载,下载地址：" + url);
                try {
                    mInput = getHttpInputStream(url);
                    if (InitMainApplication.getValbyKey("cachefileboolean")
                            .equals("true") && mInput != null) {
                        File file = HelpUtils.createFile(path);
                        downLoadImageOrfile(file, mInput);
                    }
                } catch (FileNotFoundException e) {
                    // A missing resource gives FileNotFoundException from HttpURLConnection; path
                    // switches to the "defaultpic" property.
                    try {

                        defaultpath = InitMainApplication
                                .getProperties().get("defaultpic");
                        path = defaultpath;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    try {

                        defaultpath = InitMainApplication
                                .getProperties().get("defaultpic");
                        path = defaultpath;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }

            } else {
                // Not downloading (cache still valid or offline): use the cached file if it
                // exists, else the default picture.
                if (HelpUtils.isFileExist(path)) {
                    Log.e("使用缓存");
                } else {
                    try {

                        defaultpath = InitMainApplication
                                .getProperties().get("defaultpic");
                        path = defaultpath;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }
            // If no file is present at path, the bitmap comes from the still-open network stream
            // read fully into memory.
            if (HelpUtils.isFileExist(path)) {
                netmap = BitmapFactory.decodeFile(path,
                        new BitmapFactory.Options());
            } else {
                // 本地文件不存在时直接解码网络流
                try {
                    if (mInput != null) {
                        byte[] bytes = readStream(mInput);
                        if (bytes != null)
                            netmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    } else {
                        netmap = null;
                    }
                } catch (Exception e) {
                    netmap = null;
                    e.printStackTrace();
                }

            }

        } else {
            // Fresh cache, or offline with a cached file.
            defaultpath = path;
            netmap = BitmapFactory.decodeFile(defaultpath,
                    new BitmapFactory.Options());
        }
        // May store null when decoding failed; onPostExecute then leaves the view unchanged.
        InitMainApplication.setTmpMap(firstpath + "_BITMAP", netmap);

        // Returning firstpath is what makes the "_IMAGEVIEW"/"_BITMAP" lookups in onPostExecute
        // succeed.
        if (netmap != null) {
            return firstpath;
        } else {
            return path;
        }
    }

    /**
     * netmap is static; onPostExecute sets it to this task's bitmap before the callback runs, so
     * it holds that task's bitmap during requestComplete.
     */
    public static Bitmap getNetmap() {
        return netmap;
    }

    @Override
    protected void onPostExecute(String result) {
        // Records the last result globally, whether or not an image gets shown.
        InitMainApplication.STATICMAP.put("Z_LAST_PIC_PATH", result.trim());
        ImageView Iview = (ImageView) InitMainApplication
                .getTmpMap(result + "_IMAGEVIEW");
        Bitmap newmap = (Bitmap) InitMainApplication.getTmpMap(result
                + "_BITMAP");

        // Runs only when an ImageView was given and both temp-map lookups hit, i.e. the result is
        // firstpath.
        if (null != thisimageview) {

            if (Iview != null && newmap != null) {

                if (Iview != null) {
                    Iview.clearAnimation();
                }
                // A result beginning with "default" sets no image.
                if (result.startsWith("default")) {

                } else {
                    // A time divisible by 33 carries an expected tag: times = time / 33 / 60,000.
                    // For example, cachefiletime 165 gives 9,900,000 ms and times 5, so the image
                    // is shown only if the view's tag is the Integer 5. This drops results for
                    // views that have since been reused. A non-Integer tag makes the cast throw.
                    if (time > 0 && time % (33) == 0 && Iview.getTag() != null) {
                        int times = (int) ((time / 33) / 60 / 1000);
                        int tempkek = (Integer) Iview.getTag();
                        if (tempkek == times) {

                            if (newmap != null) {
                                // Records the shown result under a key built from the running
                                // context's class name and times.
                                InitMainApplication.STATICMAP.put(
                                        InitMainApplication.RUNNINGContext
                                                .getClass().getName()
                                                .replaceAll(".", "T")
                                                + "_" + times, result);
                                try {
                                    if (thisround == -100) {
                                        Iview.setImageBitmap(newmap);
                                    } else {
                                        Iview.setImageBitmap(HelpUtils
                                                .toRoundBitmap(newmap, thisround));
                                    }

                                } catch (Exception e) {
                                    // If setting or rounding fails, the image is reloaded scaled
                                    // to the screen from result and set again. That retry is
                                    // outside any try, so a second failure propagates.
                                    try {

                                        int screenwidth = SysUtils
                                                .getScreenWidth();
                                        int screentheight = SysUtils
                                                .getScreenHeight();
                                        newmap = HelpUtils
                                                .getBitmapbyFilePathgood(
                                                        result.trim(),
                                                        screenwidth,
                                                        screentheight);
                                    } catch (FileNotFoundException e1) {
                                        e1.printStackTrace();
                                    }

                                    if (thisround == -100) {
                                        Iview.setImageBitmap(newmap);
                                    } else {
                                        Iview.setImageBitmap(HelpUtils
                                                .toRoundBitmap(newmap, thisround));
                                    }
                                    e.printStackTrace();
                                }
                            }

                        }
                    } else if (Iview.getTag() == null) {
                        Iview.getTag();
                        if (newmap != null) {
                            try {
                                if (thisround == -100) {
                                    Iview.setImageBitmap(newmap);
                                } else {
                                    Iview.setImageBitmap(HelpUtils
                                            .toRoundBitmap(newmap, thisround));
                                }
                            } catch (Exception e) {
                                try {

                                    int screenwidth = SysUtils
                                            .getScreenWidth();
                                    int screentheight = SysUtils
                                            .getScreenHeight();
                                    newmap = HelpUtils
                                            .getBitmapbyFilePathgood(
                                                    result.trim(),
                                                    screenwidth, screentheight);
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                }

                                if (thisround == -100) {
                                    Iview.setImageBitmap(newmap);
                                } else {
                                    Iview.setImageBitmap(HelpUtils
                                            .toRoundBitmap(newmap, thisround));
                                }
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        }
        // Set before the callback so getNetmap returns this task's bitmap inside requestComplete.
        netmap = newmap;
        func.requestComplete(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        func.prerequest();
    }

    @Override
    protected void onProgressUpdate(Integer... progresses) {

        func.everyupdate(progresses[0]);

    }

    /**
     * Shared by all instances. fileallsize comes from the latest getHttpInputStream call in any
     * task, and downsize is reset at the start of each copy.
     */
    static int downsize = 0, fileallsize = 0;

    /**
     * 从流中获取数据
     *
     * @param is 流
     * @return 字节数组
     * @throws Exception
     */
    public byte[] readStream(InputStream is) throws Exception {

        // Reads is to the end and reports a percentage after each chunk; 51,200 of 204,800 bytes
        // gives 25. Without a known length (-1 or 0) no percentage is reported.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Progress goes to func.everyupdate directly on the calling thread, the worker thread
        // here, not through onProgressUpdate.
        downsize = 0;

        while ((len = is.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
            downsize += len;
            if (AsynTaskpic.fileallsize > 0) {
                int mDownpresent = downsize * 100 / AsynTaskpic.fileallsize;
                // 需要修改状态
                func.everyupdate(mDownpresent);
            }
        }
        // The input is closed here, so the stream cannot be read again.
        outStream.close();
        is.close();

        return outStream.toByteArray();

    }


    /**
     * 写入（保存图片）
     *
     * @param file 写入
     */
    public void downLoadImageOrfile(File file, InputStream is) {
        // Copies is into file and closes both streams in finally. A read or write error is
        // printed and the partial file is deleted, so it is fetched again next time.
        FileOutputStream out = null;

        try {

            try {
                // Copies in 4096-byte chunks. Percent is integer math on the shared counters, so
                // 8,192 of 10,000 bytes gives 81.
                out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                int len = 0;
                downsize = 0;

                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    downsize += len;
                    if (AsynTaskpic.fileallsize > 0) {
                        int mDownpresent = downsize * 100 / AsynTaskpic.fileallsize;
                        // 需要修改状态
                        func.everyupdate(mDownpresent);
                    }

                }

                // 此处必须为flush并且close
                out.flush();

            } catch (Exception ex) {
                ex.printStackTrace();
                // Deleting the partial file means the isFileExist check in doInBackground fails
                // afterwards.
                file.delete();
            }

        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从服务器读取图片,不进行缓存
     *
     * @param cacheAddress
     * @return
     * @throws IOException
     */
    public static InputStream getHttpInputStream(final String cacheAddress)
            throws IOException {
        // Throws when the URL or the connection fails or the server answers an error status, so
        // the caller falls back to "defaultpic". getContentLength gives -1 when the length is
        // unknown.
        final URL url2;
        InputStream input = null;
        try {
            url2 = new URL(cacheAddress);
            HttpURLConnection conn2 = (HttpURLConnection) url2.openConnection();

            if (null != conn2) {
                // Recorded in the shared static, so the percentage in a running copy reflects the
                // most recent connection opened by any task.
                AsynTaskpic.fileallsize = conn2.getContentLength();
                input = conn2.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return input;

    }

}
