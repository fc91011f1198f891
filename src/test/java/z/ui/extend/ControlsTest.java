package z.ui.extend;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.SpFile;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.NodataListClickfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = activity;
	}

	@Test
	public void compoundControlsTakeTheirLayoutAttributes() {
		zTextEdit edit = new zTextEdit(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.text, "人数")
				.addAttribute(R.attr.keyTextSize, "18")
				.addAttribute(R.attr.keyTextColor, "#FFFF0000")
				.addAttribute(android.R.attr.hint, "请输入人数")
				.addAttribute(R.attr.edittext, "12")
				.addAttribute(R.attr.valueGravity, "5")
				.addAttribute(R.attr.editable, "false")
				.build());
		TextView key = (TextView) edit.findViewById(R.id.z_tv_textedit_key);
		assertEquals("人数", key.getText().toString());
		assertEquals(18f * activity.getResources().getDisplayMetrics().scaledDensity, key.getTextSize(), 0.01f);
		assertEquals(Color.RED, key.getCurrentTextColor());
		EditText et = edit.getEditText();
		assertEquals("请输入人数", et.getHint().toString());
		assertEquals("12", edit.getValueText());
		assertEquals(Gravity.RIGHT, et.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertFalse(et.isEnabled());

		zTextText text = new zTextText(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.text, "团队").addAttribute(R.attr.edittext, "甘孜一日游")
				.addAttribute(R.attr.valueTextColor, "#FF0000FF").build());
		assertEquals("团队", text.getKeyText());
		assertEquals("甘孜一日游", text.getValueText());
		TextView value = (TextView) text.findViewById(R.id.z_et_texttext_value);
		assertEquals(Color.BLUE, value.getCurrentTextColor());
		assertEquals(Gravity.LEFT, value.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		zTextTextBtn btn = new zTextTextBtn(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.text, "日期").addAttribute(android.R.attr.hint, "请选择").build());
		assertEquals("日期", btn.getKeyText());
		assertEquals("请选择", ((TextView) btn.findViewById(R.id.z_tv_text_text_btn_value)).getHint().toString());

		zImageText it = new zImageText(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.text, " 扫一扫 ").addAttribute(R.attr.keyTextColor, "#FF00FF00").build());
		assertEquals("扫一扫", it.getZText());
		assertEquals(Color.GREEN, it.getTextView().getCurrentTextColor());
		it = new zImageText(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "扫一扫").build());
		assertEquals(activity.getResources().getColor(R.color.z_black), it.getTextView().getCurrentTextColor());
	}

	@Test
	public void controlsMadeInCodeHaveTheirLayout() {
		zTextTextBtn btn = new zTextTextBtn(activity);
		btn.setKeyText("日期");
		assertEquals("日期", btn.getKeyText());
		final int[] clicks = { 0 };
		btn.setOnClickListener(v -> clicks[0]++);
		btn.getRelativeLayout().performClick();
		assertEquals(1, clicks[0]);
		zTextEditBtn box = new zTextEditBtn(activity);
		box.setEditText("大巴");
		assertEquals("大巴", box.getInputText());

		zImageText it = new zImageText(activity);
		it.setZText("扫一扫");
		assertEquals("扫一扫", it.getZText());
		it.setZBackground(R.drawable.z_black);
		assertTrue(it.findViewById(R.id.z_ll_image_text).getBackground() != null);
		assertNull(it.getImageView().getBackground());
	}

	@Test
	public void scrollViewLetsAChildClick() {
		VerticalScrollView_noScrollvertical sv = new VerticalScrollView_noScrollvertical(activity, Robolectric.buildAttributeSet().build());
		android.widget.Button b = new android.widget.Button(activity);
		final int[] clicks = { 0 };
		b.setOnClickListener(v -> clicks[0]++);
		sv.addView(b, new android.view.ViewGroup.LayoutParams(200, 100));
		activity.setContentView(sv);
		shadowOf(Looper.getMainLooper()).idle();
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicks[0]);
	}

	@Test
	public void textEditBtnDropDownFillsTheFieldWithTheChosenItem() {
		zTextEditBtn box = new zTextEditBtn(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.text, "车型").addAttribute(R.attr.edittext, "大巴").build());
		activity.setContentView(box);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("大巴", box.getInputText());
		box.setOnClickListener(new String[] { "大巴", "中巴", "小车" });
		box.getImageButton().performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		((RadioButton) pop.getContentView().findViewById(100512 + 2)).setChecked(true);
		assertEquals("小车", box.getInputText());
		assertFalse(pop.isShowing());
	}

	@Test
	public void historyDropDownsOfferSavedEntriesNewestFirst() {
		SpFile.putString("z_hist", "");
		AutoText.saveHistory("张三", "z_hist");
		AutoText.saveHistory("李四", "z_hist");
		AutoText.saveHistory("张三", "z_hist");
		assertEquals("李四,张三,", SpFile.getString("z_hist"));

		AutoCompleteTextView actv = new AutoCompleteTextView(activity);
		AutoText.initAutoComplete(activity, actv, "z_hist");
		assertEquals(Arrays.asList("李四", "张三"), items(actv.getAdapter()));

		SpFile.dropTextView(activity, actv, "z_hist", "张");
		assertEquals(Collections.singletonList("张三"), items(actv.getAdapter()));
		// no entry matches: the whole history is offered
		SpFile.dropTextView(activity, actv, "z_hist", "王");
		assertEquals(Arrays.asList("李四", "张三"), items(actv.getAdapter()));

		AutoCompleteTextView empty = new AutoCompleteTextView(activity);
		AutoText.initAutoComplete(activity, empty, "z_nothing_saved");
		assertNull(empty.getAdapter());
	}

	private static List<String> items(ListAdapter a) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) l.add(String.valueOf(a.getItem(i)));
		return l;
	}

	@Test
	public void expandableListRefreshesOnAPullAndAsksForMoreWhenIdle() {
		BExpandableListView list = new BExpandableListView(activity);
		List<Map<String, String>> groups = new ArrayList<>();
		List<List<Map<String, String>>> children = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			Map<String, String> g = new HashMap<>();
			g.put("n", "团队" + i);
			groups.add(g);
			children.add(new ArrayList<Map<String, String>>());
		}
		list.setAdapter(new SimpleExpandableListAdapter(activity, groups, android.R.layout.simple_list_item_1,
				new String[] { "n" }, new int[] { android.R.id.text1 }, children, android.R.layout.simple_list_item_1,
				new String[] { "n" }, new int[] { android.R.id.text1 }));
		final List<String> calls = new ArrayList<>();
		list.setOnRefreshListener(new BExpandableListView.OnRefreshLoadingMoreListener() {
			public void onRefresh() { calls.add("refresh"); }
			public void onLoadMore() { calls.add("more"); }
			public void setRefresh(TextView label) { calls.add("label " + label.getText().toString().startsWith("最近更新:")); }
			public void onItemClick(AdapterView<?> a, View v, int p, long id) { }
			public void onsetPics(int i, int j) { }
			public void onLoadMoreAuto(AbsListView view) { calls.add("auto"); }
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 20, 0));   // a short pull
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 20, 0));
		assertTrue(calls.isEmpty());
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 20, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 2000, 0)); // past the header
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 2000, 0));
		assertEquals("[label true, refresh]", calls.toString());
		assertEquals("载入中...", ((TextView) list.findViewById(R.id.z_head_tipsTextView)).getText().toString());
		list.onRefreshComplete();

		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.setonautoLoadMoreLoading();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);   // busy: not asked
		list.onLoadMoreComplete(true);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);   // all loaded
		assertEquals("[label true, refresh, auto]", calls.toString());
		assertEquals(View.GONE, list.findViewById(R.id.z_exload_more_tv).getVisibility());
	}

	@Test
	public void listLayoutSearchBoxMarqueeAndNoDataPlaceholder() {
		ZlinearLayoutForListView ll = new ZlinearLayoutForListView(activity);
		ll.setAdapter(new ArrayAdapter<>(activity, R.layout.z_droptext, new String[] { "a", "b", "c" }));
		ll.bindLinearLayout();
		ll.bindLinearLayout();
		assertEquals(3, ll.getChildCount());

		AutoCompleteTextViewWithCenterDrawable search = new AutoCompleteTextViewWithCenterDrawable(activity);
		search.setText("康定");
		assertNull(search.getCompoundDrawables()[0]);
		search.setText("");
		assertTrue(search.getCompoundDrawables()[0] != null);
		search.layout(0, 0, 300, 60);
		search.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, 60, android.graphics.Bitmap.Config.ARGB_8888)));   // no hint set
		assertTrue(new AlwaysMarqueeTextView(activity).isFocused());

		InitMainApplication.STATICMAP.put("LISTVIEW_HAVENODATA_NOTIFYUSERPAGE", 0);
		RelativeLayout rl = new RelativeLayout(activity);
		final int[] clicks = { 0 };
		new NodataListClickfun(rl, "暂无团队信息", () -> clicks[0]++);
		View holder = rl.getChildAt(0);
		assertEquals("暂无团队信息", ((TextView) ((android.view.ViewGroup) holder).getChildAt(0)).getText().toString());
		holder.performClick();
		assertEquals(1, clicks[0]);
		assertEquals(View.GONE, rl.getVisibility());
		assertTrue(ShowCountdownDialog.isShowing());   // reloading
		ShowCountdownDialog.hideDialog();
	}
}
