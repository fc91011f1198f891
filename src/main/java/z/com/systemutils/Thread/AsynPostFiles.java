/*
 * Uploads one file in the background as a multipart POST, passes the server reply to an
 * UploadImageListener and then deletes the local file. uploadtype 0 hands the file to
 * UploadUtil.uploadFile. Types 1 to 4 send it as a file part and type 11 as a Base64 text part,
 * each followed by any extra name=value fields, through an Apache DefaultHttpClient; other values
 * send nothing. While the entity is written, CustomMultipartEntity reports bytes sent. These
 * become percentages for the view that matches uploadtype and, when keys is set, for the shared
 * NOWWebView.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import z.com.basic.Log;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class AsynPostFiles extends AsyncTask<Integer, Integer, String> {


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
    /**
     * Divisor for progress percentages. It is set on the worker thread before the request is
     * executed.
     */
    long totalSize;
    String keys = null;
    public AsynPostFiles(String url, File f, UploadImageListener func,
                         int uploadtype, Context tcontext, ProgressBar pbaronpic) {
        this.url = url;
        this.file = f;
        this.func = func;
        this.uploadtype = uploadtype;
        this.tcontext = tcontext;
        this.pbaronpic = pbaronpic;

    }
    public AsynPostFiles(String url, File f, UploadImageListener func, int uploadtype,
                         Context tcontext, ProgressBar pbaronpic, TextView howcount) {
        this.url = url;
        this.file = f;
        this.func = func;
        this.uploadtype = uploadtype;
        this.tcontext = tcontext;
        this.pbaronpic = pbaronpic;
        this.howcount = howcount;
    }

    public AsynPostFiles(String url, File f, UploadImageListener func,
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
    public AsynPostFiles(String url, File f, UploadImageListener func,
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
        } else if( uploadtype == 1 ||  uploadtype == 2 ||  uploadtype == 3 ||  uploadtype == 4 ||  uploadtype == 11 ){
            // Each upload creates its own client. Its connection manager is shut down after the
            // reply has been read.
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(url);
            try {
                // ********************************上传文件部分start
                // ****************************
                CustomMultipartEntity reqEntity = new CustomMultipartEntity(
                        new CustomMultipartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // The percent is bytes sent over totalSize: 512 of 2048 gives 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                // The file part is named "fileupload" unless Fileparam is non-empty.
                String nameparam="" ;
                nameparam = "fileupload";
                if(HelpUtils.isnotNull(Fileparam)){
                    nameparam="" + Fileparam ;
                }
                // Type 11 sends the file as Base64 text in a UTF-8 string part. Types 1 to 4
                // attach the file itself as a FileBody.
                if(uploadtype==11){
                    StringBody uploadstrbody = new StringBody(encodeBase64File(file), Charset.forName("UTF-8"));
                    reqEntity.addPart(nameparam, uploadstrbody);
                }else{
                    FileBody uploadFilekey = new FileBody(file);
                    reqEntity.addPart(nameparam, uploadFilekey);
                }

                // totalSize is read after the file part is added but before the extra fields.
                totalSize = reqEntity.getContentLength();
                // Otherparams uses the form "uid=7&type=a", and each pair becomes a UTF-8 text
                // part. A piece with no value after '=' throws, so control jumps to the catch and
                // the request is never sent.
                if(HelpUtils.isnotNull(Otherparams)){
                    String[] strr = (""+Otherparams).split("&");
                    int leng = strr.length ;
                    if (leng == 0) {leng =1;}
                    for(int i=0;i<leng;i++){
                        StringBody uploadfilekey = new StringBody(
                                ("" + strr[i].split("=")[1].trim()), Charset.forName("UTF-8"));
                        reqEntity.addPart(("" + strr[i].split("=")[0].trim()), uploadfilekey);
                    }
                }

                // ********************************上传文件部分end *****************************
                httpPost.setEntity(reqEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost,
                        localContext);
                // The reply body is read fully into a string before the entity and the client are
                // released. If any step throws, rtn stays empty.
                String response = EntityUtils.toString(httpResponse.getEntity());
                if (reqEntity != null) {
                    reqEntity.consumeContent();
                }
                httpClient.getConnectionManager().shutdown();
                rtn = response;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return rtn;
    }

    /**
     * Reads the whole file into one array sized from file.length() and returns it as Base64 with
     * the default flags, which wrap the output in lines.
     */
    public static String encodeBase64File(File file) throws Exception {
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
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
            // Runs only when keys is set and NOWWebView is present. The page gets one string: the
            // percent and the escaped keys joined by a comma, for example "40,ab".
            if(HelpUtils.isnotNull(keys)){
                Log.e(keys+"-------------------------------------");
                if(HelpUtils.isnotNull(InitMainApplication.NOWWebView)){
                    InitMainApplication.NOWWebView.loadUrl("javascript:fun_z_returnuploadOneofpicprogress('"+ pro+","+escapeJsString(keys)+"')");
                }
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
            // " and the secondary bar stops at 100.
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
     * four-hex-digit Unicode escape; for a space, 0x10020 becomes "10020" and then "0020". A quote
     * therefore cannot end the surrounding JavaScript string literal.
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ',' || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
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
