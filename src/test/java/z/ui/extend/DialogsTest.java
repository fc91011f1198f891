package z.ui.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.zShowDialog;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3data.ZSelectDate;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.LoadingDialog;
import z.com.systemutils.PhoneUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private Activity activity;
	private final List<String> got = new ArrayList<>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = activity;
	}

	private static Dialog shown() {
		return ShadowDialog.getLatestDialog();
	}

	private static void click(int id) {
		shown().getWindow().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Map<String, String>> rooms() {
		List<Map<String, String>> values = new ArrayList<>();
		for (String[] r : new String[][] { { "单间", "1" }, { "双人间", "2" }, { "套房", "3" } }) {
			HashMap<String, String> m = new HashMap<>();
			m.put(r[0], r[1]);
			values.add(m);
		}
		return values;
	}

	@Test
	public void radioAndCheckListsShowTheLabelsAndHandBackTheCodes() {
		TextView tv = new TextView(activity);
		ShowDialog.showRadioDialog(activity, "房型", tv, rooms(), got::add, "2");
		assertEquals("房型", ((TextView) shown().findViewById(R.id.z_radio_tv_dialog_rg_title)).getText().toString());
		assertEquals("\n    双人间\n", ((TextView) shown().findViewById(101316)).getText().toString());
		click(R.id.z_radio_btn_dialog_rb_ok);
		assertEquals("2", got.get(0));
		assertEquals("双人间", tv.getText().toString());
		assertFalse(shown().isShowing());

		// a code that is in no row leaves nothing checked
		ShowDialog.showRadioDialog(activity, "房型", tv, rooms(), got::add, "9");
		click(R.id.z_radio_btn_dialog_rb_ok);
		assertEquals("请选择", got.get(1));

		// "1" comes pre-checked; check the third as well
		ShowDialog.showCheckDialog(activity, "设施", tv, 2, rooms(), got::add, "1");
		assertTrue(((CheckBox) shown().findViewById(101515)).isChecked());
		((CheckBox) shown().findViewById(101517)).setChecked(true);
		click(R.id.z_tv_dialog_cb_ok);
		assertEquals("1,3", got.get(2));
		assertEquals("单间,套房", tv.getText().toString());

		ShowDialog.showCheckDialog(activity, "设施", tv, 2, rooms(), got::add, null);
		click(R.id.z_tv_dialog_cb_ok);
		assertEquals("", got.get(3));
		assertEquals("请选择", tv.getText().toString());
	}

	@Test
	public void editTipJsAndTimedDialogs() {
		ShowDialog.showEditDialog("备注", "请输入备注", "最多20字", got::add);
		EditText et = (EditText) shown().findViewById(R.id.edit_dialog_et_content);
		assertEquals("最多20字", et.getHint().toString());
		et.setText("   ");
		click(R.id.edit_dialog_btn_sure);
		assertEquals("请先输入相应内容", ShadowToast.getTextOfLatestToast());
		assertTrue(shown().isShowing());
		et.setText(" 晚到 ");
		click(R.id.edit_dialog_btn_sure);
		assertEquals("[晚到]", got.toString());
		assertFalse(shown().isShowing());

		ShowDialog.showDialog(activity, null, "确认提交？", got::add);
		assertEquals("温馨提示", ((TextView) shown().findViewById(R.id.z_tip_tv_dialog_title)).getText().toString());
		assertEquals("确认提交？", ((TextView) shown().findViewById(R.id.z_tip_tv_dialog_description)).getText().toString());
		click(R.id.z_tip_btn_dialog_sure);
		ShowDialog.showJsDialog("删除", "删除这张图片？", r -> { got.add(r); return r; });
		click(R.id.z_tip_btn_dialog_cancel);
		assertEquals("[晚到, , 0]", got.toString());

		ShowDialog.showDialog(activity, "已保存");
		TextView desc = (TextView) shown().findViewById(R.id.z_tip_tv_dialog_toast_desc);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("已保存   9", desc.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertFalse(shown().isShowing());
	}

	@Test
	public void datePickerStartsAtTheTextAndReturnsTheChosenDate() {
		TextView tv = new TextView(activity);
		tv.setText("2024-03-05");
		ShowDialog.getDialogDateAndtime(1, tv, activity, got::add);
		DatePicker dp = (DatePicker) ZSelectDate.dialog.findViewById(R.id.z_select_date_dp);
		assertEquals(2024, dp.getYear());
		assertEquals(2, dp.getMonth());
		dp.updateDate(2024, 5, 9);
		ZSelectDate.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-06-09", tv.getText().toString());

		tv.setText("2024-03-05 08:30");
		ShowDialog.getDialogDateAndtime(5, tv, activity, got::add);
		ZSelectDate.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[2024-06-09, 2024-03-05 08:30]", got.toString());
	}

	@Test
	public void typeListDialogsHandBackTheChosenIds() {
		ArrayList<Type> types = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			Type t = new Type();
			t.setTypeIdL(i + 1);
			t.setTypeName("2024-05-0" + (i + 1));
			t.setSelect(i == 0);
			types.add(t);
		}
		TextView tv = new TextView(activity);
		zShowDialog.showRadioDialog(activity, "选择确认日期", tv, types, (data, id) -> got.add(id));
		((android.widget.RadioButton) shown().findViewById(101317)).setChecked(true);
		click(R.id.z_radio_btn_dialog_rb_ok);
		assertEquals("3", got.get(0));
		assertEquals("2024-05-03", tv.getText().toString());
		assertTrue(types.get(2).isSelect());
		assertFalse(types.get(0).isSelect());

		// the add row puts a typed entry (id 0) checked at the end
		zShowDialog.showCheckAddDialog(activity, "标签", tv, types, (data, id) -> got.add(id + "/" + data.size()));
		((EditText) shown().findViewById(R.id.z_et_dialog_addstr)).setText("自驾");
		click(R.id.z_btn_dialog_add);
		click(R.id.z_tv_dialog_cb_ok);
		assertEquals("3,0/4", got.get(1));
		assertEquals("2024-05-03,自驾", tv.getText().toString());

		// OK with no date chosen closes the dialog and changes nothing
		for (Type t : types) t.setSelect(false);
		zShowDialog.showRadioDialog(activity, "选择确认日期", tv, types, (data, id) -> got.add(id));
		click(R.id.z_radio_btn_dialog_rb_ok);
		assertFalse(shown().isShowing());
		assertEquals(2, got.size());
		assertEquals("2024-05-03,自驾", tv.getText().toString());
	}

	@Test
	public void loadingDialogsShowTheirTextAndTheCountdownTimesOut() {
		ShowCountdownDialog.showDialog(activity, "正在提交登录信息，请稍后...", "登录出错，请稍后再试！", 3);
		Dialog d = shown();
		TextView msg = (TextView) d.findViewById(R.id.z_countdown_tv_msg);
		assertEquals("正在提交登录信息，请稍后...", msg.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("登录出错，请稍后再试！", msg.getText().toString());
		assertTrue(d.isShowing());
		d.findViewById(R.id.z_countdown_ll).performClick();
		assertFalse(d.isShowing());
		// no timeout text: the overlay just closes when time is up; hideDialog closes it earlier
		ShowCountdownDialog.showDialogNoBg(activity, "", "", 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(ShowCountdownDialog.isShowing());
		ShowCountdownDialog.showDialogNoBg(activity, "数据加载中，请稍后...", "数据加载出错，点击重试！", 25);
		ShowCountdownDialog.hideDialog();
		assertFalse(ShowCountdownDialog.isShowing());

		LoadingDialog l = PhoneUtils.getLoading(activity, 0, "加载中...");
		assertTrue(l.isShowing());
		assertEquals("加载中...", ((TextView) l.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		PhoneUtils.closeLoading();
		assertFalse(l.isShowing());

		Dialog w = WapLoadingDialog.createLoadingDialog(activity, "请稍候", 0);
		assertEquals("请稍候", WapLoadingDialog.getCount().getText().toString());
		Dialog u = WapUploadfileDialog.createLoadingDialog(activity, "上传中",
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		u.show();
		WapUploadfileDialog.getPB().setProgress(40);
		assertEquals("上传中", ((TextView) u.findViewById(R.id.z_uploadfile_text_desc)).getText().toString());
		assertNotNull(z.com.systemutils.OpenpageDialog.createDialog(activity, R.layout.z_dialog_toast, ""));
		assertTrue(w.isShowing() && u.isShowing());
	}

	@Test
	public void revealingLoadingTextStopsWhenTheDialogCloses() throws Exception {
		java.lang.reflect.Field f = LoadingDialog.class.getDeclaredField("threadrun");
		f.setAccessible(true);
		InitMainApplication.getProperties().put("loadingbysora", "1");
		try {
			PhoneUtils.getLoading(activity, 0, "加载中");
			Thread worker = (Thread) f.get(null);
			assertTrue(worker.isAlive());
			PhoneUtils.closeLoading();
			worker.join(2000);
			assertFalse(worker.isAlive());
		} finally {
			InitMainApplication.getProperties().put("loadingbysora", "2");
		}
	}
}
