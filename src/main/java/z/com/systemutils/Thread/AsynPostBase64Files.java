/*
 * Uploads one file in the background, reports the server reply to an UploadImageListener and then
 * deletes the local file. uploadtype 0 passes the file to UploadUtil.uploadFile. Types 1 to 4 read
 * the whole file, Base64-encode it and post it as a form field along with any extra name=value
 * pairs. Any other value sends nothing and returns an empty string. uploadtype also picks the
 * progress display: a bottom dialog for 1, a progress bar for 2, and a bar plus percentage text
 * for 3. When keys is set, progress also goes to the shared NOWWebView through JavaScript.
 */
package z.com.systemutils.Thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.content.StringBody;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class AsynPostBase64Files extends AsyncTask<Integer, Integer, String> {


    private String url;
    private UploadImageListener func;
    File file;
    Context tcontext;
    int uploadtype;
    ProgressDialog pd;
    ProgressBar pbaronpic;
    TextView howcount;
    String Fileparam;
    String Otherparams;
    long totalSize;
    String keys = null;
    /**
     * The views each type needs come from the constructors. Type 1 needs tcontext for the dialog,
     * types 2 and 3 need pbaronpic, and type 3 also needs howcount, which only the seven-argument
     * constructor sets.
     */
    public AsynPostBase64Files(String url, File f, UploadImageListener func,
                               int uploadtype, Context tcontext, ProgressBar pbaronpic) {
        this.url = url;
        this.file = f;
        this.func = func;
        this.uploadtype = uploadtype;
        this.tcontext = tcontext;
        this.pbaronpic = pbaronpic;

    }
    public AsynPostBase64Files(String url, File f, UploadImageListener func, int uploadtype,
                               Context tcontext, ProgressBar pbaronpic, TextView howcount) {
        this.url = url;
        this.file = f;
        this.func = func;
        this.uploadtype = uploadtype;
        this.tcontext = tcontext;
        this.pbaronpic = pbaronpic;
        this.howcount = howcount;
    }

    public AsynPostBase64Files(String url, File f, UploadImageListener func,
                               int uploadtype, Context tcontext, ProgressBar pbaronpic,String Fileparam,String Otherparams) {
        this.url = url;
        this.file = f;
        this.func = func;
        this.uploadtype = uploadtype;
        this.tcontext = tcontext;
        this.pbaronpic = pbaronpic;
        this.Fileparam = Fileparam;
        this.Otherparams =Otherparams;
    }
    /**
     * Only this constructor sets keys. When it is present, each progress update is also sent to
     * the web page.
     */
    public AsynPostBase64Files(String url, File f, UploadImageListener func,
                               int uploadtype, Context tcontext, ProgressBar pbaronpic,String Fileparam,String Otherparams,String keys) {
        this.url = url;
        this.file = f;
        this.func = func;
        this.uploadtype = uploadtype;
        this.tcontext = tcontext;
        this.pbaronpic = pbaronpic;
        this.Fileparam = Fileparam;
        this.Otherparams =Otherparams;
        this.keys = keys ;
    }

    @Override
    protected String doInBackground(Integer... params) {
        String rtn = "";
        if (uploadtype == 0) {
            rtn = UploadUtil.uploadFile(this.file, url);
        } else if( uploadtype == 1 ||  uploadtype == 2 ||  uploadtype == 3 ||  uploadtype == 4  ){
            try {
                // ********************************上传文件部分start
                // ****************************
                CustomMultipartEntity reqEntity = new CustomMultipartEntity(
                        new CustomMultipartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                // The file field is named "fileupload" unless Fileparam is non-empty.
                String nameparam="" ;
                nameparam = "fileupload";
                if(HelpUtils.isnotNull(Fileparam)){
                    nameparam="" + Fileparam ;
                }
                Map<String, String> mm = new HashMap<String, String>();
                // The whole file is loaded into memory at once. Base64.DEFAULT wraps the encoded
                // text in lines.
                FileInputStream ss = new FileInputStream(file);
                byte[] data=new byte[(int) file.length()];
                ss.read(data);
                ss.close();
                mm.put(nameparam, Base64.encodeToString(data, Base64.DEFAULT));
                totalSize = reqEntity.getContentLength();
                // Otherparams is a query-style string: "uid=7&type=a" adds the fields uid=7 and
                // type=a. A piece with no value after '=' throws at index 1, so control jumps to
                // the catch and nothing is posted. A key equal to the file field name replaces the
                // file data.
                if(HelpUtils.isnotNull(Otherparams)){
                    String[] strr = (""+Otherparams).split("&");
                    int leng = strr.length ;
                    if (leng == 0) {leng =1;}
                    for(int i=0;i<leng;i++){
                        StringBody uploadfilekey = new StringBody(
                                ("" + strr[i].split("=")[1].trim()), Charset.forName("UTF-8"));
                        reqEntity.addPart(("" + strr[i].split("=")[0].trim()), uploadfilekey);
                        mm.put(("" + strr[i].split("=")[0].trim()), ("" + strr[i].split("=")[1].trim()));
                    }
                }
                // rtn is the raw reply from HelpUtils.postHttpUrlConnection. If any step above
                // throws, it stays empty.
                rtn =  HelpUtils.postHttpUrlConnection(url,mm);
                // 表单一次提交，没有中间进度；服务器回复后进度为100
                if (HelpUtils.isnotNull(rtn)) {
                    publishProgress(100);
                }
                // ********************************上传文件部分end *****************************
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return rtn;
    }


    @Override
    protected void onPreExecute() {
        // Type 1 shows a horizontal dialog the user cannot cancel. It is 200 by 200 and sits 100
        // pixels up from the bottom edge of the screen.
        if (uploadtype == 1) {
            pd = new ProgressDialog(tcontext);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("图片上传中...");
            pd.setCancelable(false);
            WindowManager.LayoutParams lp = pd.getWindow().getAttributes();
            pd.getWindow().setGravity(Gravity.BOTTOM);
            lp.y = 100;
            lp.width = 200;
            lp.height = 200;
            pd.getWindow().setAttributes(lp);
            pd.show();
        } else if (uploadtype == 2) {
            pbaronpic.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        int pro = progress[0];
        try {
            if(HelpUtils.isnotNull(keys)){
                // The page gets one string argument: the percent and the escaped keys joined by a
                // comma. For example, pro 40 and keys "ab" give "40,ab".
                InitMainApplication.NOWWebView.loadUrl("javascript:fun_z_returnuploadOneofpicprogress('"+ pro+","+escapeJsString(keys)+"')");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uploadtype == 1) {
            pd.setProgress(pro);
        }
        if (uploadtype == 2) {
            pbaronpic.setProgress(pro);
            // The secondary bar runs 5 points ahead of the main bar while progress is strictly
            // between 0 and 100.
            if( pro < 100  && pro >0  ){
                pbaronpic.setSecondaryProgress( pro + 5);
            }
        }
        if (uploadtype == 3) {

            // Type 3 caps the value at 100 for the text and both bars. At 97 the text reads "(97%)
            // " and the secondary bar goes to 100 rather than 102.
            if (pro >= 100) {
                pro = 100;
            }
            howcount.setText("(" + pro + "%) ");
            pbaronpic.setProgress(pro);
            if( pro < 100 && pro >0 ){
                pro = pro + 5;
                if(pro >=100){
                    pbaronpic.setSecondaryProgress(100);
                }else{
                    pbaronpic.setSecondaryProgress(pro);
                }
            }
        }
    }

    /**
     * Keeps letters, digits, comma, underscore, hyphen and dot. Every other character becomes a
     * four-hex-digit Unicode escape, so a quote cannot end the surrounding JavaScript string
     * literal.
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ',' || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                // OR-ing with 0x10000 pads to four digits. For a space, 0x20 becomes 0x10020,
                // whose hex text "10020" drops its first digit to give "0020".
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            }
        }
        return sb.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        if (uploadtype == 1) {
            pd.dismiss();
        }
        if (uploadtype == 2) {
            pbaronpic.setVisibility(View.GONE);
        }
        // The file is deleted whether or not the upload succeeded, so callers must not need it
        // afterwards.
        HelpUtils.deleteFile(file.getAbsolutePath());

        // result is the server reply, or an empty string after a failure or an unrecognised
        // uploadtype.
        func.uploadImageSuccess(result);

    }
}
