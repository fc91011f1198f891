/*
 * Static helpers that put images into ImageViews or notification RemoteViews. Some hand the URL
 * straight to Glide. Others first turn the URL into a cache file path under the SD card via
 * getpathByurl. On a cache hit they decode that file. On a miss they start an AsynTaskpic download
 * and act in its CompleteFunc callbacks. The fields biv, contentViewthis and imageid are static
 * and hold the target of the latest set2 or setRemote call. The notification callback reads them
 * when the download completes, so it updates whatever view the latest setRemote stored.
 */
package z.com.systemutils.Thread;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z.com.basic.GlideRoundTransform;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

/**
 * @Note 图片设置的封装
 */
public class SetImage {

    /**
     * Opens the HTTP stream first, then writes it to the file only when the config value
     * "cachefileboolean" is "true" and the stream is not null. Any exception is printed and
     * swallowed, so a caller gets no signal that the download failed.
     */
    public static void downFiletoLocal(final String url, final String fileAbsolutePath) {
        try {
            //把网络资源变成流，写入文本
            InputStream inputStream = getHttpInputStream(url);
            if (InitMainApplication.getValbyKey("cachefileboolean").equals("true")) {
                if (inputStream != null) {
                    downLoadImageOrfile(HelpUtils.createFile(fileAbsolutePath), inputStream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 本地有缓存时直接设置，否则下载图片，完成后回调本地路径
     */
    public static void set2(ImageView biv, final String strurl, long positionorindex, final int i, final CompleteFuncData cfun) {
        final String path = getpathByurl(strurl.trim());
        // The cache is used only when positionorindex is a multiple of 33, the cached file exists
        // and the URL has an image extension. For example, 66 passes index 2 on, while 10 always
        // downloads even if the file is there.
        if (positionorindex % 33 == 0 && HelpUtils.isFileExist(path) && ishaveFile(strurl)) {
            // The long quotient goes through a string to become an int. A quotient outside int
            // range throws NumberFormatException here.
            setPathandurltotmpstatic(path, biv, i, Integer.parseInt(positionorindex / 33 + ""));
            return;
        }
        SetImage.biv = biv;
        // The default bitmap stays visible until the download callback fires, and it stays for
        // good when the URL has no image extension.
        biv.setImageBitmap(InitMainApplication.getDefaultbitmap());
        if (ishaveFile(strurl)) {
            // The callback hands cfun the local cache path computed above, not the URL. A null
            // cfun is allowed, and the other three callbacks do nothing.
            new AsynTaskpic(strurl.trim(), biv, i, new CompleteFunc() {
                @Override
                public void requestComplete(String orignurl) {
                    if (cfun != null) {
                        cfun.success(path);
                    }
                }

                @Override
                public void prerequest() {
                }

                @Override
                public void everyupdate(int j) {
                }

                @Override
                public void requestError(String errormessage) {
                }
            }, positionorindex).execute();


        }
    }

    /**
     * 用Glide加载网络图片，带默认占位图
     */
    public static void set2(ImageView biv, final String strurl, long positionorindex) {
        Glide.with(InitMainApplication.RUNNINGContext)
                .load(strurl.trim())
                .placeholder(R.drawable.tip_no_data_pic)
                .error(R.drawable.tip_no_data_pic)
                .into(biv);
    }

    public static void set2withDefault(ImageView biv, final String strurl, long positionorindex, int deffwith) {
        Glide.with(InitMainApplication.RUNNINGContext)
                .load(strurl)
                .placeholder(deffwith)
                .error(deffwith)
                .into(biv);
    }

    /**
     * 用Glide加载圆角图片
     */
    public static void set2(ImageView biv, final String strurl, long positionorindex, final int i) {
        // Does nothing when RUNNINGContext is null. It must be an Activity, or the cast throws
        // ClassCastException.
        if (InitMainApplication.RUNNINGContext != null) {
            Activity activity = (Activity) InitMainApplication.RUNNINGContext;
            Glide.with(activity).load(strurl)
                    .transform(new GlideRoundTransform(activity, i))
                    .placeholder(R.drawable.tip_no_data_pic)
                    .error(R.drawable.tip_no_data_pic)
                    .into(biv);
        }
    }

    /**
     * Uses the application context from getContext rather than RUNNINGContext. The defwith
     * resource serves as both placeholder and error image.
     */
    public static void set2withDefault(ImageView biv, final String strurl, long positionorindex, final int i, int defwith) {
        Glide.with(InitMainApplication.getContext()).load(strurl)
                .transform(new GlideRoundTransform(InitMainApplication.getContext(), i))
                .placeholder(defwith)
                .error(defwith)
                .into(biv);
       }


    /**
     * 带进度条的图片加载，本地有缓存时直接设置
     *
     * @param pb 进度条
     */
    public static void set2(final ImageView iv, final ProgressBar pb, final String strurl, final long positionorindex) {
        final String path = getpathByurl(strurl.trim());
        // Same cache rule as the callback variant. -100 tells setPathandurltotmpstatic to show the
        // bitmap unrounded.
        if (positionorindex % 33 == 0 && HelpUtils.isFileExist(path) && ishaveFile(strurl)) {
            pb.setVisibility(View.GONE);
            setPathandurltotmpstatic(path, iv, -100, Integer.parseInt(positionorindex / 33 + ""));
            return;
        }
        biv = iv;
        biv.setImageBitmap(InitMainApplication.getDefaultbitmap());
        if (ishaveFile(strurl)) {
            // The ImageView is passed as null, so this callback sets the image itself from the
            // static AsynTaskpic.getNetmap() result.
            new AsynTaskpic(strurl.trim(), null, pb, new CompleteFunc() {
                @Override
                public void requestComplete(String orignurl) {
                    // "default" marks a completion with no network bitmap, and then the
                    // placeholder is kept. The progress bar is hidden in both cases.
                    if (!orignurl.equals("default")) {
                        Bitmap netmap = AsynTaskpic.getNetmap();
                        if (netmap != null) {
                            iv.setImageBitmap(netmap);
                        }
                    }
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void prerequest() {
                    //显示进度条
                    if (pb != null) {
                        pb.setVisibility(View.VISIBLE);
                        pb.setProgress(0);
                        pb.setSecondaryProgress(0);
                    }
                }

                @Override
                public void everyupdate(int j) {
                    //更新进度
                    if (pb != null) {
                        pb.setProgress(j);
                        // Secondary progress runs 5 ahead of the primary one, so j=40 gives 45. At
                        // 0 and at 100 it is left unchanged.
                        if (j < 100 && j > 0) {
                            pb.setSecondaryProgress(j + 5);
                        }
                    }
                }

                @Override
                public void requestError(String errormessage) {
                }
            }, positionorindex).execute();


        }
    }

    /**
     * Static state shared by setRemote and its callback, overwritten on every call.
     */
    public static RemoteViews contentViewthis = null;
    public static int imageid = 0;
    public static ImageView biv;

    public static void setRemote(RemoteViews contentView, int imageid, final String strurl, long positionorindex, final NotificationManager myNotificationManager, final int NOTIFICATION_ID, final Notification myNotification) {
        String strurltmp = strurl.trim();
        contentViewthis = contentView;
        SetImage.imageid = imageid;
        // The default bitmap is only in the RemoteViews here. It reaches the screen when notify
        // runs in requestComplete. requestError posts nothing.
        contentViewthis.setImageViewBitmap(SetImage.imageid, InitMainApplication.getDefaultbitmap());
        if (ishaveFile(strurltmp)) {
            new AsynTaskpic(strurltmp, null, new CompleteFunc() {
                @Override
                public void requestComplete(String orignurl) {

                    if (!orignurl.equals("default")) {
                        Bitmap netmap = AsynTaskpic.getNetmap();
                        if (netmap != null) {
                            // Reads the static contentViewthis and imageid at completion, not the
                            // values passed to this call.
                            contentViewthis.setImageViewBitmap(SetImage.imageid, netmap);
                        }
                    }
                    myNotificationManager.notify(NOTIFICATION_ID, myNotification);

                }

                @Override
                public void prerequest() {

                }

                @Override
                public void everyupdate(int j) {

                }

                @Override
                public void requestError(String errormessage) {

                }
            }, positionorindex).execute();
        }
    }


    /**
     * @param url 根据图片的地址，在指定文件夹生成同名的文件
     * @return 返回的是一个path值
     */
    public static String getpathByurl(String url) {
        // The path is <SD path>/<projectnamee>/<cachefilepath>/<name><extension>. "default" and
        // "pictmp" are used only when the property lookup throws.
        String defaultsdpath = SysUtils.getSDPath();
        String defaultprojectnamee = "default";
        String defaultcachefilepath = "pictmp";

        try {
            defaultprojectnamee = InitMainApplication.getProperties().get("projectnamee");
            defaultcachefilepath = InitMainApplication.getProperties().get("cachefilepath");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called for the project folder first, then for the cache folder inside it.
        HelpUtils.isFilemak(defaultsdpath + File.separator + defaultprojectnamee);
        String filepath = defaultsdpath + File.separator + defaultprojectnamee + File.separator + defaultcachefilepath;
        HelpUtils.isFilemak(filepath);
        // The extension is everything from the last '.' onward, so "a/b.jpg?x=1" gives ".jpg?x=1".
        // A URL with no '.' throws StringIndexOutOfBoundsException. The set2 overloads call this
        // before ishaveFile has checked the URL.
        String fileName = HelpUtils.getSfromS(url) + url.substring(url.lastIndexOf("."));
        String findpath = filepath + File.separator + fileName;
        return findpath;
    }


    /**
     * @param path
     * @Note 根据Path的路径 将文件转成图片并且设置在某个view 上 ,同时将不存在static中，以备调用
     */
    public static void setPathandurltotmpstatic(String path, ImageView iv, int i, int positionorindex) {
        // Nothing happens when RUNNINGContext is null or the path fails isnotNull.
        if (InitMainApplication.RUNNINGContext != null) {
            if (HelpUtils.isnotNull(path)) {
                InitMainApplication.STATICMAP.put("Z_LAST_PIC_PATH", path);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                Bitmap source = HelpUtils.getBitmapbyFilePath(path);
                // -100 shows the decoded file as is. Any other i is passed to
                // HelpUtils.toRoundBitmap.
                if (i == -100) {
                    iv.setImageBitmap(source);
                } else {
                    iv.setImageBitmap(HelpUtils.toRoundBitmap(source, i));
                }
                // Takes the file name after the last '/', so "/sd/p/pictmp/abc.jpg" gives
                // "abc.jpg". It is stored under "<activity class name>_<index>", for example
                // "com.x.MainActivity_2".
                String key_default = path.substring(path.lastIndexOf("/") + 1);

                InitMainApplication.STATICMAP.put(InitMainApplication.RUNNINGContext.getClass().getName() + "_" + positionorindex, key_default);
            }
        }

    }


    /**
     * Copies the stream into the file in 4096-byte chunks until read returns -1. Both streams are
     * closed in finally, even on error. A failure partway leaves a partial file.
     */
    private static void downLoadImageOrfile(File file, InputStream inData) {
        FileOutputStream out = null;
        InputStream in = inData;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回网络资源的流
     */
    private static InputStream getHttpInputStream(String httpUrl)
            throws IOException {
        // Returns null instead of throwing on any failure, including a bad URL or an HTTP error
        // status from getInputStream.
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            if (httpConn != null) {
                return httpConn.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }


    public static boolean ishaveFile(String url) {
        // Lowercasing lets ".JPG" match. indexOf > 0 accepts the extension anywhere after the
        // first character, so "h/a.png?x=1" and "h/a.jpgx" both pass. A string starting with
        // ".png" fails.
        url = url.trim().toLowerCase();
        if (url.indexOf(".png") > 0
                || url.indexOf(".jpg") > 0
                || url.indexOf(".jpeg") > 0
                || url.indexOf(".gif") > 0) {
            return true;
        } else {
            return false;
        }
    }

}
