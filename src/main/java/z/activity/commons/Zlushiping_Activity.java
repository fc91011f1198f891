/*
 * Records a short video from a device camera into a timestamped .3gp file and hands its path to
 * the rest of the app. onCreate builds the path and one MediaRecorder. The start button calls
 * recorder(), which opens and unlocks the camera, configures the recorder and starts it. The stop
 * button stops and releases both, publishes the path in the temp map and may open a follow-up
 * page. The recorder and camera fields are shared by the handlers and onDestroy, and each release
 * sets them to null so later code can skip them.
 */
package z.activity.commons;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import java.io.File;
import java.io.IOException;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;

public class Zlushiping_Activity extends BaseActivity
{
	Camera camera;
	private MediaRecorder recorder;
	private File dir;
	private File myRecAudioFile;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private ImageButton kbutton;
	private ImageButton buttonStart;
	private ImageButton buttonStop;
	/**
	 * Time in ms of the last start press or touch event; the stop handler measures elapsed time
	 * from it.
	 */
	private long time = 0;
	String filePath = "";// 存放路径
	int cameraPosition = 1;// 1代表后置摄像头，其他值代表前置摄像头
	boolean is_open = false;// 录制完成后是否打开指定页面
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Any value HelpUtils treats as non-null under this key makes a successful stop open the
		// page URL kept in STATICMAP.
		if(HelpUtils.isnotNull(InitMainApplication.getTmpMap("Z_IS_LU_SHIPING_2")))
		{
			is_open = true;
		}
		super.onCreate(savedInstanceState);
		this.setContent(R.layout.z_kelushiping);
		setBaseInfo("视频拍摄", true, "", null);

		kbutton = (ImageButton) this.findViewById(R.id.z_kelu_button_do);// 录音按钮
		mSurfaceView = (SurfaceView) this.findViewById(R.id.z_kelu_videoView);// 显示视频的控件
		mSurfaceHolder = mSurfaceView.getHolder();
		// Older Android versions require the push-buffer type on a surface that shows camera
		// preview.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		buttonStart = (ImageButton) this.findViewById(R.id.z_kelu_start);// 开始录制
		buttonStop = (ImageButton) this.findViewById(R.id.z_kelu_stop);// 停止录制
		String tmp_dir = SysUtils.getSDPath() + File.separator + "V" + File.separator;
		HelpUtils.p("视频存放地址:"+tmp_dir);
		dir = new File(tmp_dir);
		if (!dir.exists())
		{
			dir.mkdir();// 创建文件夹
		}
		// The name is fixed once here, for example video1700000000123.3gp in the V folder, so each
		// visit to the page writes one new file and the stop handler publishes this same path.
		filePath = dir + File.separator + "video" + System.currentTimeMillis() + ".3gp";
		// One recorder per page: recorder() configures it, and the stop handler or onDestroy
		// releases it and sets it to null.
		recorder = new MediaRecorder();// 创建mediarecorder对象
		buttonStart.setOnClickListener(new android.view.View.OnClickListener()
		{// 开始录制
			@Override
			public void onClick(View v)
			{
				time = System.currentTimeMillis();
				buttonStart.setVisibility(View.GONE);
				buttonStop.setVisibility(View.VISIBLE);
				recorder();
			}
		});
		buttonStop.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 停止录制
				if (System.currentTimeMillis() - time > 2000)
				{
					// Taps within 2000 ms of the start press are ignored: started at t, a tap at
					// t+1500 does nothing, while one at t+2500 stops.
					try
					{
						if (recorder != null)
						{
							// Stop, reset, release is the MediaRecorder teardown order; the camera
							// is released only after the recorder no longer uses it.
							recorder.stop();
							recorder.reset(); // You can reuse the object by
												// going back to
												// setAudioSource() step
							recorder.release(); // Now the object cannot be
												// reused
							recorder = null;
							camera.stopPreview();// 释放资源
							camera.release();// 释放资源
							camera = null;// 释放资源
							// The path is published under two keys only after the recorder and
							// camera were stopped without an exception.
							InitMainApplication.setTmpMap("Z_VIDEO_KELU_NOW", filePath);
							InitMainApplication.setTmpMap("Z_VIDEO_KELU_NOW_2", filePath);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// A failed stop closes the page without publishing the path or opening the
						// follow-up page.
						finish();
						return;
						
					}
					
					if(is_open)
					{
						if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_VIDEOS_WILL_OPEN_URL")))
						{
							FunJavaScript.hrefPage(""+InitMainApplication.STATICMAP.get("Z_VIDEOS_WILL_OPEN_URL"));
						}
					}
					finish();
				}
			}
		});

		kbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});

		kbutton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{// 设置Button的触摸事件
				time = System.currentTimeMillis();
				switch (event.getAction())
				{
					case MotionEvent.ACTION_UP:// 手指放开屏幕
						if (System.currentTimeMillis() - time > 5000)
						{
							recorder.stop();
							recorder.reset(); // You can reuse the object by
												// going back to
												// setAudioSource() step
							recorder.release(); // Now the object cannot be
												// reused
							recorder = null;
						}
						break;
					case MotionEvent.ACTION_CANCEL:// 事件被拦截
						if (System.currentTimeMillis() - time > 5000)
						{
							recorder.stop();
							recorder.reset(); // You can reuse the object by
												// going back to
												// setAudioSource() step
							recorder.release(); // Now the object cannot be
												// reused
							recorder = null;
						}
						break;
					case MotionEvent.ACTION_DOWN:// 手指按下屏幕
						HelpUtils.p("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
						try
						{
							recorder.prepare();
							recorder.start(); // Recording is now started
						}
						catch (IllegalStateException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
				return true;
			}
		});
	}
	public void recorder()
	{
		try
		{
			myRecAudioFile = new File(filePath);
			// Any earlier camera is released first, so a second start press does not leave the old
			// one open.
			if (camera != null)
			{
				camera.release();// 释放资源
			}
			if (cameraPosition == 1)
			{
				// 获取后置摄像头
				try
				{
					camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				}
				catch (Exception e)
				{
					// Camera.open throws when the camera is busy or not permitted; the user is
					// alerted and the page closes, as it also does for a null camera.
					e.printStackTrace();
					System.out.println("权限问题，直接关闭页面");
					PhoneUtils.alert("请开启相机和语音权限再重试");
					finish();
					return;
				}
				if (camera == null)
				{// 如果后置摄像头打开不成功
					finish();
					return;
				}
				// The preview is turned 90 degrees for portrait, and the hint of 90 tags the
				// back-camera file so players rotate it the same way.
				camera.setDisplayOrientation(90);// 设置镜头正方向
				recorder.setOrientationHint(90);// 视频录制的时候进行旋转
			}
			else
			{
				// 获取前置摄像头
				try
				{
					camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.out.println("权限问题，直接关闭页面");
					PhoneUtils.alert("请开启相机和语音权限再重试");
					finish();
					return;
				}
				if (camera == null)
				{// 如果前置摄像头打开失败
					finish();
					return;
				}
				Camera.Parameters params = camera.getParameters();
				camera.setDisplayOrientation(90);// 设置镜头正方向
				camera.setParameters(params);
				// Front-camera output is tagged with 270 rather than 90 so it plays upright in
				// portrait.
				recorder.setOrientationHint(270);// 视频录制的时候进行旋转
				
			}
			Camera.Parameters params = camera.getParameters();
			params.set("orientation", "portrait");
			camera.setParameters(params);
			// The camera must be unlocked before setCamera so the recorder can use it; the calls
			// below keep MediaRecorder's required order: sources, output format, encoders and
			// output file, then prepare and start.
			camera.unlock();
			recorder.setCamera(camera);

			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// 3 * 1024 * 1024 is 3,145,728 bits per second; setMaxDuration then caps a clip at
			// 10,000 ms, that is 10 seconds.
			recorder.setVideoEncodingBitRate(3 * 1024 * 1024);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setMaxDuration(10000);
			// 设置视频文件输出的路径
			recorder.setPreviewDisplay(mSurfaceHolder.getSurface());// 预览
			recorder.setOutputFile(myRecAudioFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		}
		catch (Exception e)
		{
			// Configuration failures are only printed; the page stays open with the stop button
			// showing.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Leaving before stop (Back, or the page closed) releases the recorder and the camera, so
		// other apps can open the camera again. After a stop both are already null.
		if (recorder != null)
		{
			recorder.release();
			recorder = null;
		}
		if (camera != null)
		{
			camera.release();// 释放资源
			camera = null;
		}
		super.onDestroy();
	}
}
