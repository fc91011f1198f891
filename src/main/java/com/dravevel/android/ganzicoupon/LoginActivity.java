/*
 * Login screen that requests camera, location, storage and settings permissions on creation and
 * offers a link to registration that forwards the "address" extra. On login it checks both fields,
 * hashes the password with lowercase MD5 and sends it through RequestData.commitLogin. On success
 * it stores the user name, stores an empty password, opens the scanner activity and closes itself.
 * A back press only exits if it comes within two seconds of the previous one.
 */
package com.dravevel.android.ganzicoupon;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevel.android.ganzicoupon.common.RequestData;
import com.dtr.zxing.activity.CaptureActivity1;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import z.com.basic.Log;
import z.com.basic.MD5Encrypt;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.basic.ZAnimation;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.ShowDialog;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    private TextView tvRegister;
    private EditText etName;
    private EditText etPassword;
    private RxPermissions permissions;
    private String strPassword;
    private String strName;
    private boolean isFromSplash = true;
    private String address = "";
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    long exitTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        PhoneUtils.InitApplication(R.drawable.logo, R.drawable.logo, -10041755, 0);
        // Defaults to true when the extra is absent, which skips prefilling the fields.
        isFromSplash = getIntent().getBooleanExtra("isFromSplash", true);
        address = getIntent().getStringExtra("address");
        initView();
        permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.CAMERA
                , Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.et_login_name);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("address", address);
                startActivity(intent);
            }
        });
        if (!isFromSplash) {
            // The stored password is written as "" on success, so this normally fills the password
            // field with an empty string.
            etName.setText(SpFile.getString("userName"));
            etPassword.setText(SpFile.getString("userPassword"));
        }
    }


    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_login) {
            if (InitMainApplication.gethaveNet()) {
                strName = etName.getText().toString().trim();
                strPassword = etPassword.getText().toString().trim();
                if (!HelpUtils.isnotNull(strPassword) || !HelpUtils.isnotNull(strName)) {
                    // Shakes the name field if it is empty, otherwise the password field.
                    ZAnimation.setShakeAnima(!HelpUtils.isnotNull(strName) ? etName : etPassword);
                } else {
                    // The hash overwrites strPassword, so only the hash is sent.
                    strPassword = MD5Encrypt.MD5LowerEncode(strPassword);
                    RequestData.commitLogin(this, strName, strPassword, new RequestData.RequestInterface() {
                        @Override
                        public void returnData(String json) {
                            Log.e(json);
                            SpFile.putBoolean("isFirst", false);
                            SpFile.putString("userName", strName);
                            SpFile.putString("userPassword", "");//不保存明文密码
                            PhoneUtils.hrefActivity(LoginActivity.this, new CaptureActivity1(), 0);
                            LoginActivity.this.finish();
                        }

                        @Override
                        public void returnFailer(int code) {

                        }
                    });
                }
            } else {
                ShowDialog.showDialog(this, "网络异常，请检查您的网络！");
            }
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every key event, down and up, before the back-key check.
        HelpLoadingUtils.closeLoading();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // A back release more than 2000 ms after the last one only shows the hint and resets
            // the timer. One within 2000 ms finishes the activity.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ShowToast.showText("再按一次退出!");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back release, so the default back handling does not also
            // run.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
