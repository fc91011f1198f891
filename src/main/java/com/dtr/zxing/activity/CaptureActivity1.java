/*
 * The camera is opened in onResume and released in onPause, while the preview surface is created
 * and destroyed on its own schedule. hasSurface and the camera field let whichever of the two
 * arrives second start the preview. Each preview frame is decoded only while decoding is set. A
 * successful decode clears that flag before handleResult runs, and resumeDecoding sets it again on
 * every resume and on every tap on the preview.
 */
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dravevel.android.ganzicoupon.DetailInfoActivity;
import com.dravevel.android.ganzicoupon.R;
import com.dravevel.android.ganzicoupon.common.RequestData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

import z.com.basic.Log;
import z.com.basic.ShowToast;

/**
 * 扫描团队二维码：打开摄像头预览，用 zxing 逐帧解码整幅画面（NV21 的亮度平面）。
 * 解出文字后暂停解码，用 RequestData.getTeamNum 查询团队，查到后打开团队信息页（extra "teamInfo"）。
 * 返回本页或点击画面后继续扫描。
 */
public class CaptureActivity1 extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Null while paused or when opening failed; onPause and surfaceCreated both check it.
     */
    private Camera camera;
    private SurfaceHolder holder;
    private TextView tvHint;
    private boolean hasSurface = false;
    /**
     * Stays false from a successful decode until resumeDecoding runs.
     */
    private boolean decoding = true;
    /**
     * One reader is reused for every frame and reset after each attempt, so no state carries over
     * between frames.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        tvHint = (TextView) findViewById(R.id.tv_capture_hint);
        SurfaceView preview = (SurfaceView) findViewById(R.id.sv_capture_preview);
        holder = preview.getHolder();
        holder.addCallback(this);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumeDecoding();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the camera is opened, so coming back from the team page starts scanning
        // again.
        resumeDecoding();
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait use; the bytes passed to
            // onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the camera keeps
            // its default focus mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewCallback(this);
            if (hasSurface) {
                startPreview();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Camera.open and the parameter calls report failure with RuntimeException. Leaving
            // the field null makes surfaceCreated and onPause skip the camera.
            camera = null;
            ShowToast.showText("无法打开相机，请检查相机权限！");
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed before stopping and releasing, so no frame is delivered for
            // a camera that has been released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeDecoding() {
        decoding = true;
        tvHint.setText("将团队二维码放入画面中，即可自动扫描");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    // 预览帧（NV21）：前 width*height 字节即亮度平面
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!decoding || data == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The crop is the whole frame (left 0, top 0, full width and height) with no mirroring, so
        // a code anywhere in view can be found.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Cleared before the team lookup, so frames that arrive while the lookup runs are
            // ignored.
            decoding = false;
            handleResult(text);
        } catch (ReaderException e) {
            // 本帧没有可识别的二维码
        } finally {
            reader.reset();
        }
    }

    // 用扫到的团队码查询团队信息，查到后打开团队信息页
    public void handleResult(String text) {
        Log.e("扫描结果：" + text);
        tvHint.setText("点击画面继续扫描");
        // On failure nothing is done; the hint already asks for a tap, and a tap calls
        // resumeDecoding.
        RequestData.getTeamNum(this, text, new RequestData.RequestInterface() {
            @Override
            public void returnData(String data) {
                Intent intent = new Intent(CaptureActivity1.this, DetailInfoActivity.class);
                intent.putExtra("teamInfo", data);
                startActivity(intent);
            }

            @Override
            public void returnFailer(int code) {
            }
        });
    }
}
