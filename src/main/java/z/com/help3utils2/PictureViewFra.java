/*
 * Shows a swipeable gallery of pictures with optional captions. It reads the caption list and the
 * image-address list from the shared static map and wires the gallery listeners. It then starts a
 * loader whose result fills the adapter and selects a stored start index. Selecting an item
 * updates the counter and caption: HTML captions go to a WebView page and plain text to a
 * TextView. Tapping an item toggles between the rl layout and the caption panel, and double-tap
 * toggles zoom. Delete removes the current item and notifies a stored handler; download passes the
 * current image address on.
 */
package z.com.help3utils2;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.ZHandler;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.JsMain;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class PictureViewFra extends Fragment implements
		LoaderManager.LoaderCallbacks<List<String>> {

	private static final String TAG = "PictureViewFra";
	private boolean mTweetShow = false;
	private GalleryAdapter mAdapter;
	private PicGallery gallery;

	RelativeLayout rl = null;

	RelativeLayout rdescl = null;
	TextView desctext = null;

	WebView descwebview = null;// 当做webview使用

	/**
	 * True means the next tap shows rl and hides the caption panel; false means the next tap hides
	 * rl and restores the caption panel if it has text.
	 */
	boolean descShown = true;

	TextView tvtitle = null;
	List<String> descall = null;
	List<String> listtolook = null;

	public GalleryAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.z_lookpics_picture_view, null);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// May be null, which means no captions. If it is not null, it is read with get(position),
		// so it needs an entry for each gallery position.
		descall = (List<String>) InitMainApplication.STATICMAP
				.get("Z_LOOK_OF_PICS_LIST_DESC_FORPIC");// 表示展示说明数组用的
		// Indexed by the same gallery position as the adapter; the download button reads it.
		listtolook = (List<String>) InitMainApplication.STATICMAP
				.get("LOOK_OF_PICS_LISTSTRING_SAVEOFLIST");// 表示大图地址的数组
		rdescl = (RelativeLayout) view
				.findViewById(R.id.z_framentlook_pics_all_desc_msg_layout);
		desctext = (TextView) view
				.findViewById(R.id.z_framentlook_pics_all_desc_text);
		descwebview = (WebView) view
				.findViewById(R.id.z_framentlook_pics_foot_webview_desc);

		gallery = (PicGallery) view.findViewById(R.id.pic_gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		// The detector handed to the gallery delivers double taps to MySimpleGesture for zoom
		// toggling.
		gallery.setDetector(new GestureDetector(getActivity(),
				new MySimpleGesture()));
		mAdapter = new GalleryAdapter(getActivity());
		gallery.setAdapter(mAdapter);
		gallery.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, int position, long id) {
						return false;}});

		rl = (RelativeLayout) view
				.findViewById(R.id.z_framentlook_pics_all_relativelayout2);
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				if (descShown) {
					descShown = false;
					rl.setVisibility(View.VISIBLE);
					rdescl.setVisibility(View.GONE);
				} else {
					descShown = true;
					rl.setVisibility(View.GONE);
					// The caption panel comes back only when there is caption text, so an empty
					// caption leaves both areas hidden.
					if (HelpUtils.isnotNull(desctext.getText())) {
						rdescl.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		tvtitle = (TextView) view
				.findViewById(R.id.z_piclook_tvTitleof_nowCount);
		// The "n/total" counter stays visible only when this flag is true.
		if (!(Boolean) InitMainApplication.getTmpMap("Z_NOW_SHOW_PICSLIST_COUNT")) {
			tvtitle.setVisibility(View.GONE);
		}
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				// For example, position 0 with 5 items shows "1/5".
				tvtitle.setText((position + 1) + "/" + mAdapter.getCount());// 修改当前的展示图片的
				if ((descall != null && HelpUtils.isnotNull(descall.get(position)))) {
					// Any '<' marks the caption as HTML. It is stored under "data1" before the
					// page is loaded into the WebView.
					if (descall.get(position).indexOf("<") != -1) {
						PhoneUtils.putDataToHtml("data1", descall.get(position));
						descwebview.setFocusable(false);
						JsMain.loadPage(descwebview,
								"Shopaction_detail_Activity_userhead.html", 1);
						descwebview.setVisibility(View.VISIBLE);
						desctext.setVisibility(View.GONE);
					} else {
						descwebview.setVisibility(View.GONE);
						desctext.setVisibility(View.VISIBLE);
					}
					// The text is set in the HTML case too, so the check below still sees a
					// non-empty caption and shows the panel.
					desctext.setText(descall.get(position));
				} else {
					// No caption for this image: the previous image's caption is cleared.
					desctext.setText("");
				}
				// Every new selection hides rl, whatever state descShown is in.
				rl.setVisibility(View.GONE);
				if (HelpUtils.isnotNull(desctext.getText() + "")) {
					rdescl.setVisibility(View.VISIBLE);
				} else {
					rdescl.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Loader id 0. The list from PictureLoader reaches onLoadFinished, which fills the
		// adapter.
		getLoaderManager().initLoader(0, null, this);

		/** 点击事件，关闭show界面 */
		((Button) view.findViewById(R.id.z_framentlookpics_button_close))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PhoneUtils
								.closeSingleActivity("z.com.help3utils2.PictureViewActivity");
					}
				});

		/** 删除按钮事件，删除图片 */
		Button btn1 = (Button) view.findViewById(R.id.z_down_load_look_pic);
		Button btn2 = (Button) view
				.findViewById(R.id.z_framentdeletepics_button_delete);
		// When the flag is true, delete shows and download hides; otherwise the reverse.
		if ((Boolean) InitMainApplication.getTmpMap("Z_CAN_HAVECLOSE_DO_BUTTON")) {
			btn1.setVisibility(View.GONE);
		} else {
			btn2.setVisibility(View.GONE);
			btn1.setVisibility(View.VISIBLE);
		}

		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The removed position is saved in the temp map before the handler gets what = 2,
				// so the handler can read which item went. The handler must already be in
				// STATICMAP.
				int position = gallery.getSelectedItemPosition();
				mAdapter.removeOneitem(position);
				mAdapter.notifyDataSetChanged();
				InitMainApplication.setTmpMap("LOOK_PICS_DELETE_OF_POSITION",
						position);
				ZHandler handler = (ZHandler) InitMainApplication.STATICMAP
						.get("coustomHander_oflook_pic_delete");
				Message m = new Message();
				m.what = 2;
				handler.sendMessage(m);

				// This keeps the left number and refreshes the total. For example, "3/5" becomes
				// "3/4" after a delete.
				String title = (String) tvtitle.getText();
				if (title != null && !title.equals("")) {
					String newdata = title.split("/")[0];
					tvtitle.setText(newdata + "/" + mAdapter.getCount());
				}
				// Deleting the last picture closes the viewer.
				if (mAdapter.getCount() == 0) {
					PhoneUtils
							.closeSingleActivity("z.com.help3utils2.PictureViewActivity");
				}

			}
		});

		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = gallery.getSelectedItemPosition();
				// Uses the gallery's selected position as the index into the address list.
				FunJavaScript.downfiletoLocal(listtolook.get(position));// 当前显示的位置
			}
		});
	}

	@Override
	public Loader<List<String>> onCreateLoader(int id, Bundle args) {
		PictureLoader loader = new PictureLoader(getActivity());
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
		mAdapter.setData(data);
		// The start index must be stored in the temp map as an Integer.
		int nowCount = (Integer) InitMainApplication
				.getTmpMap("Z_NOW_SELECT_HOW_NUMBER_COUNT");
		gallery.setSelection(nowCount);
	}

	@Override
	public void onLoaderReset(Loader<List<String>> loader) {
		// Clears the adapter when the loader's data is no longer valid.
		mAdapter.setData(null);
	}

	private class MySimpleGesture extends SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Acts on the image inside the currently selected gallery item. If it is zoomed above
			// its minimum, it returns to the minimum; at the minimum, it jumps to the maximum.
			View view = gallery.getSelectedView().findViewById(
					R.id.z_gallery_iv);
			if (view instanceof MyImageView) {// 双击
				MyImageView iv = (MyImageView) view;
				if (iv.getScale() > iv.getMiniZoom()) {
					iv.zoomTo(iv.getMiniZoom());
				} else {
					iv.zoomTo(iv.getMaxZoom());
				}
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {// 单击屏幕
			// Consumes single taps without action. Showing and hiding the panels is left to the
			// item click listener.
			return true;
		}
	}

}
