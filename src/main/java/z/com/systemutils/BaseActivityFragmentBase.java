/*
 * Base activity that wraps a subclass's layout inside a shared frame: a title bar with back and
 * menu buttons, a network-state banner and an optional bottom navigation bar. A subclass calls one
 * of the setContent overloads. Each one sets the z_base_main layout and picks the content and
 * footer container ids from the "bottomnavigationtype" setting. It then looks up the frame views
 * in doInit and inflates the page into the content container. The lifecycle methods keep shared
 * state in InitMainApplication current: the list of open activities, the running context, flags in
 * STATICMAP, and the checked tab, which onResume restores. The footer buttons start activities by
 * class name, using names taken from STATICMAP.
 */
package z.com.systemutils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import cn.dravevel.ylh.broad.NetBroad;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.Thread.AsynPost;

public class BaseActivityFragmentBase extends FragmentActivity
{

	private LinearLayout rlTitle;
	private FrameLayout frameContent;
	private TextView tvTitle, tvDark;
	private Button btnBack, btnMenu;
	/**
	 * Resource ids of the content and footer containers. setCheckOfbottomtype chooses them, and
	 * they stay 0 until it runs.
	 */
	int ZCONTENTOFID=0,ZBOTTOMOFID=0;
	/**
	 * Background resource for the back and menu buttons. It is shared by every instance, and 0
	 * keeps the layout's own background.
	 */
	public static int selectBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A task stored under this key is cancelled when any new page is created, so work started
		// for the previous page does not go on.
		if (InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS") != null)
		{
			AsynPost ap = (AsynPost) InitMainApplication.STATICMAP.get("NOW_HAVE_TASK_RUNNING_IS");
			ap.cancel(true);
		}
		InitMainApplication.allACTIVITY.add(this);
		InitMainApplication.RUNNINGContext = this;
		InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
		InitMainApplication.STATICMAP.put("Z_SOCKET_ONLY_OF_KEY_IS_WHAT", null);
	}


	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Once the exit flag is set to true, each activity of this type finishes itself as soon as
		// it starts again.
		if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION")))
		{
			if((Boolean) InitMainApplication.STATICMAP.get("Z_EXIT_Z_THIS_APPLICATION"))
			{
				this.finish();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
		InitMainApplication.RUNNINGContext = this;
		if (InitMainApplication.STATICMAP.get("NOW_GROUPRADIO_IS_CHECK_NO") != null)
		{
			// The stored number is 1-based: 2 selects child index 1, and 0 or less leaves every
			// tab unchecked.
			int checkno = (Integer) InitMainApplication.STATICMAP.get("NOW_GROUPRADIO_IS_CHECK_NO");
			if (findViewById(ZBOTTOMOFID) != null)
			{
				FrameLayout zbottomlay = (FrameLayout) findViewById(ZBOTTOMOFID);
				if (zbottomlay.getChildCount() > 0)
				{
					LinearLayout lay = (LinearLayout) zbottomlay.getChildAt(0);
					ViewGroup llbottom = (ViewGroup) lay.getChildAt(0);
					RadioGroup rgbottom = (RadioGroup) llbottom;
					// radiogroup.clearCheck里面的checked虽然会隐藏掉，但是状态依然保留 必须手动制为false
					for (int i = 0; i < llbottom.getChildCount(); i++)
					{
						((RadioButton) llbottom.getChildAt(i)).setSelected(false);
					}
					// Every selected state is reset and the group's check cleared before the
					// stored tab is checked. The checked tab is also disabled, so tapping the
					// current tab does nothing.
					rgbottom.clearCheck();
					if (checkno > 0)
					{
						RadioButton rb = (RadioButton) llbottom.getChildAt(checkno - 1);
						rb.setChecked(true);
						rb.setEnabled(false);
					}
				}
			}

		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		StatService.onPause(this);
		// The current-activity name is cleared while no page is in front.
		InitMainApplication.nowactivity = "";
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		InitMainApplication.allACTIVITY.remove(this);
	}
	


	public void startServers(Intent it)
	{
		startService(it);
	}

	/**
	 * 初始化
	 */
	private void doInit()
	{
		tvDark = (TextView) findViewById(R.id.z_main_tv_title_bottom);
		tvDark.setBackgroundColor(PhoneUtils.getDarkMianColor());

		rlTitle = (LinearLayout) findViewById(R.id.z_main_rl_title);
		rlTitle.setBackgroundColor(PhoneUtils.getMainColor());

		frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
		tvTitle = (TextView) findViewById(R.id.z_main_tv_title);
		btnBack = (Button) findViewById(R.id.z_main_btn_back);
		btnMenu = (Button) findViewById(R.id.z_main_btn_top_menu);
		// The banner button is stored in a static field, so it points at the one from the activity
		// that ran doInit most recently.
		tvNetWorkState = (Button) findViewById(R.id.z_main_tv_error_network);
		if (selectBackground != 0)
		{
			btnBack.setBackgroundResource(selectBackground);
			btnMenu.setBackgroundResource(selectBackground);
		}
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HelpLoadingUtils.closeLoading();
				// Finishing with no transition animation matches the back-key handling in
				// dispatchKeyEvent.
				BaseActivityFragmentBase.this.finish();
				BaseActivityFragmentBase.this.overridePendingTransition(0, 0);
			}
		});

		tvNetWorkState.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HelpUtils.skipToSetting(BaseActivityFragmentBase.this);
			}
		});

	}

	/**
	 * Both footer styles are hidden, and only the one named by the "bottomnavigationtype" setting
	 * is shown: 1 picks style 1 and 0 or no setting picks style 0. Any other number leaves both
	 * hidden and keeps the previous container ids, and a value that is not a number throws
	 * NumberFormatException.
	 */
	public void setCheckOfbottomtype()
	{
		View z_bottom_style_0=findViewById(R.id.z_bottom_style_0);
		View z_bottom_style_1=findViewById(R.id.z_bottom_style_1);
		z_bottom_style_0.setVisibility(View.GONE);
		z_bottom_style_1.setVisibility(View.GONE);
		if(InitMainApplication.getValbyKey("bottomnavigationtype")!=null)
		{
			if(Integer.parseInt(InitMainApplication.getValbyKey("bottomnavigationtype"))==1)
			{
				z_bottom_style_1.setVisibility(View.VISIBLE);
				ZCONTENTOFID=R.id.z_main_fl_content_1;
				ZBOTTOMOFID=R.id.z_main_fl_bottom_footer_1;
			}
			else if(Integer.parseInt(InitMainApplication.getValbyKey("bottomnavigationtype"))==0)
			{
				z_bottom_style_0.setVisibility(View.VISIBLE);
				ZCONTENTOFID=R.id.z_main_fl_content;
				ZBOTTOMOFID=R.id.z_main_fl_bottom_footer;
			}
		}
		else
		{
			z_bottom_style_0.setVisibility(View.VISIBLE);
			ZCONTENTOFID=R.id.z_main_fl_content;
			ZBOTTOMOFID=R.id.z_main_fl_bottom_footer;
		}
	}

	/**
	 * The steps run in this order: frame layout, footer style choice, view lookup, optional
	 * network receiver, then the page itself. When showNetWork is true the banner is registered to
	 * report network state.
	 */
	public void setContent(int id, boolean showNetWork)
	{
		setContentView(R.layout.z_base_main);
		setCheckOfbottomtype();
		currentIsShowNetWork = showNetWork;
		doInit();
		if (showNetWork) NetBroad.registerNetReceiver(tvNetWorkState);// 没网时显示提示
		try
		{
			if (frameContent == null)
			{
				frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
			}
			// Inflating with a null parent adds the page without the layout parameters its root
			// declares.
			View vcontent = this.getLayoutInflater().inflate(id, null);
			frameContent.addView(vcontent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same as the two-argument form, but it neither updates currentIsShowNetWork nor registers the
	 * network receiver.
	 */
	public void setContent(int id)
	{
		setContentView(R.layout.z_base_main);
		setCheckOfbottomtype();
		doInit();
		try
		{
			if (frameContent == null)
			{
				frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
			}
			View vcontent = this.getLayoutInflater().inflate(id, null);
			frameContent.addView(vcontent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static boolean currentIsShowNetWork;
	public static Button tvNetWorkState;

	public void setContent(int contentLay, int bottomKey, int navagationNum, boolean showNetWork)
	{
		// The tab number is stored so that onResume can restore the checked tab when the page
		// returns to front.
		InitMainApplication.STATICMAP.put("NOW_GROUPRADIO_IS_CHECK_NO", navagationNum);
		setContentView(R.layout.z_base_main);
		setCheckOfbottomtype();
		currentIsShowNetWork = showNetWork;

		// A bottomKey of 1 hides the title bar and the dark strip under it, and 0 shows no footer
		// at all. Any other non-zero value keeps the title and still builds the footer.
		if (bottomKey == 1)
		{
			findViewById(R.id.z_main_rl_title).setVisibility(View.GONE);
			TextView zzmian_tv_dark_close = (TextView) findViewById(R.id.z_main_tv_title_bottom);
			zzmian_tv_dark_close.setVisibility(View.GONE);
		}
		doInit();
		if (showNetWork) NetBroad.registerNetReceiver(tvNetWorkState);// 没网时显示提示
		View vbottom = null;
		try
		{
			if (frameContent == null)
			{
				frameContent = (FrameLayout) findViewById(ZCONTENTOFID);
			}
			View vcontent = this.getLayoutInflater().inflate(contentLay, null);
			frameContent.addView(vcontent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (bottomKey != 0)
		{
			if(InitMainApplication.STATICMAP!=null&&InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_RADIOGROUP")!=null)
			{
				FrameLayout zbottomlay =  (FrameLayout) findViewById(ZBOTTOMOFID);
				zbottomlay.setVisibility(View.VISIBLE);
				if (zbottomlay != null)
				{
					try
					{

						// The footer layout id comes from STATICMAP, and the buttons are wired
						// only if this inflation succeeds.
						vbottom = this.getLayoutInflater().inflate((Integer) InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_RADIOGROUP"), null);
						zbottomlay.addView(vbottom);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				if (vbottom != null)
				{
					initFooterbuttons(bottomKey, navagationNum, vbottom);
				}
			}
		}

	}
	

	public static void initFooterbuttons(int bottomKey, int navagationNum, View vbottom)
	{
		// The inflated footer's first child holds the radio buttons. The class-name array in
		// STATICMAP is read by the same index as the buttons, so it needs at least as many entries
		// as there are buttons.
		ViewGroup bottomlay = (ViewGroup) vbottom;
		ViewGroup linebottom = (ViewGroup) bottomlay.getChildAt(0);
		String[] functionpageclass = (String[]) InitMainApplication.STATICMAP.get("FOOTER_NAVAGATION_BUTTON_FUNCTION_ACTIVITYGO");
		if (navagationNum > 0)
		{
			// navagationNum is 1-based: 3 checks child index 2 and records functionpageclass[2] as
			// the selected menu's class name.
			RadioButton rb = (RadioButton) linebottom.getChildAt(navagationNum - 1);
			rb.setChecked(true);
			InitMainApplication.STATICMAP.put("NO_SELECTED_OF_MENU_NO_PACKAGENAME", functionpageclass[navagationNum - 1]);
		}
		for (int x = 0; x < linebottom.getChildCount(); x++)
		{
			final String packageactivity = functionpageclass[x];
			RadioButton rb = (RadioButton) linebottom.getChildAt(x);
			rb.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						// An entry of "nil" makes its button do nothing. Any other entry is loaded
						// by name, instantiated and passed with the running context to
						// PhoneUtils.hrefActivity.
						if (!packageactivity.equals("nil"))
						{
							Class<?> clazzobj = Class.forName(packageactivity);
							PhoneUtils.hrefActivity(InitMainApplication.RUNNINGContext, clazzobj.newInstance(), 1);
						}
						else
						{
							HelpUtils.p("为nil的菜单怎么都不做");
						}
					}
					catch (ClassNotFoundException e)
					{
						// A class name that cannot be found is shown to the user as a "not yet
						// available" message.
						PhoneUtils.alert("该功能暂未开放", 0);
						e.printStackTrace();
					}
					catch (InstantiationException e)
					{
						PhoneUtils.alert("classobj实例化错误", 0);
						e.printStackTrace();
					}
					catch (IllegalAccessException e)
					{
						PhoneUtils.alert("classobj实例化错误", 0);
						e.printStackTrace();
					}

				}

			});
		}
		PhoneUtils.clearactivityBeforeThis();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Every key event closes the loading indicator. A back-key release also finishes the page
		// without animation, and the event still goes on to the default handling.
		HelpLoadingUtils.closeLoading();
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			BaseActivityFragmentBase.this.finish();
			BaseActivityFragmentBase.this.overridePendingTransition(0, 0);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The result is null until a setContent call has run doInit.
	 */
	public TextView getTitleView()
	{
		if (tvTitle != null)
		{
			return tvTitle;
		}
		return null;
	}

	public void setZTitle(int strid)
	{
		if (tvTitle != null)
		{
			tvTitle.setText(getString(strid));
		}
	}

	public void setZTitle(String title)
	{
		if (tvTitle != null)
		{
			tvTitle.setText(title);
		}
	}

	public void hideBack()
	{
		if (btnBack != null)
		{
			btnBack.setVisibility(View.GONE);
		}
	}

	public void setMenuIcon(int iconid)
	{
		try
		{
			if (btnMenu != null)
			{
				// An icon id of 0 hides the menu button. Any other id is shown as a drawable on
				// the button's left, and every error from the lookup is ignored.
				if (iconid == 0)
				{
					btnMenu.setVisibility(View.GONE);
				}
				else
				{

					Drawable drawable = getResources().getDrawable(iconid);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					btnMenu.setCompoundDrawables(drawable, null, null, null);
				}
			}
		}
		catch (Exception e)
		{
		}

	}

	public void setBaseInfo(String titlename, boolean isshowback, int menuicon, View.OnClickListener listner)
	{
		this.setZTitle(titlename);
		if (!isshowback)
		{
			this.hideBack();
		}
		// The id is read as a string resource when getResourceTypeName reports "string", and as a
		// drawable otherwise. A value of 0 or a drawable takes the icon path, while a string id
		// turns the menu button into a white text label.
		Drawable topmenu = menuicon == 0 || "string".equals(this.getResources().getResourceTypeName(menuicon)) ? null : this.getResources().getDrawable(menuicon);
		if (menuicon == 0 || topmenu != null)
		{
			this.setMenuIcon(menuicon);
			if (btnMenu != null)
			{
				btnMenu.setOnClickListener(listner);
			}
		}
		else
		{
			if (btnMenu != null && HelpUtils.isnotNull(this.getString(menuicon)))
			{
				btnMenu.setCompoundDrawables(null, null, null, null);
				btnMenu.setPadding(0, 15, 5, 15);
				if (menuicon != 0)
					btnMenu.setText(this.getString(menuicon));
				btnMenu.setTextColor(this.getResources().getColor(R.color.z_white));
				btnMenu.setOnClickListener(listner);
			}
		}
	}

	/**
	 * 设置头部基本信息(不设置icon就只是文字)
	 * 
	 */
	public void setBaseInfo(String titlename, boolean isshowback, String label, View.OnClickListener listner)
	{
		this.setZTitle(titlename);
		if (!isshowback)
		{
			this.hideBack();
		}
		if (btnMenu != null)
		{
			btnMenu.setCompoundDrawables(null, null, null, null);
			btnMenu.setPadding(0, 15, 5, 15);
			// An empty label makes the menu button invisible with a transparent background,
			// keeping its space in the title bar. Any other label shows it as white text bound to
			// the listener.
			if (label.equals(""))
			{
				btnMenu.setVisibility(View.INVISIBLE);
				btnMenu.setBackgroundResource(R.color.z_transparent);
			}
			else
			{
				btnMenu.setVisibility(View.VISIBLE);
				btnMenu.setText(label);
				btnMenu.setTextColor(this.getResources().getColor(R.color.z_white));
				btnMenu.setOnClickListener(listner);
			}
		}
	}

	public Button getTopMenuView()
	{
		if (btnMenu != null)
		{
			return btnMenu;
		}
		return null;
	}
}
