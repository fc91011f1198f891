/*
 * Shows the splash layout and reads the bundled address.txt asset on a background thread. Half a
 * second after the text reaches the main thread, it hands LoginActivity and a bundle holding the
 * text under "address", with isFromSplash set to true, to PhoneUtils.hrefActivity, then closes
 * itself. The reading thread and the screen change meet only through the handler's what == 1
 * message.
 */
package com.dravevel.android.ganzicoupon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import z.com.basic.Log;
import z.com.basic.zPhoneBaseInfo;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 闪屏页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //主应用退出命令：
        InitMainApplication.STATICMAP.put("Z_EXIT_Z_THIS_APPLICATION", false);
        zPhoneBaseInfo.uploadErrorLog();
        getAreaData();
    }

    /**
     * readLine drops the line breaks, so the result is every line of the asset joined with no
     * separator.
     */
    public void getAreaData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStreamReader inputReader = new InputStreamReader(
                            getResources().getAssets().open("address.txt"));
                    BufferedReader bufReader = new BufferedReader(inputReader);
                    String line = "";
                    String result = "";
                    while ((line = bufReader.readLine()) != null)
                        result += line;
                    Log.e(result);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    // The whole text travels in msg.obj. On an IOException no message is sent, so
                    // the splash stays open.
                    handler.sendMessage(msg);
                    inputReader.close();
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and can start the
     * next screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                final String address = msg.obj + "";
                // Waits 500 ms before leaving; finish afterwards removes the splash, so going back
                // does not return to it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromSplash", true);
                        bundle.putString("address", address);
                        PhoneUtils.hrefActivity(SplashActivity.this, new LoginActivity(), bundle, 0);
                        finish();
                    }
                }, 500);
            }
        }
    };
}
