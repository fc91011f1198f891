/*
 * Turns a RelativeLayout into a centered empty-list notice that can act as a retry button. The two
 * message constructors store the callback and call setNoDataOfList at once, one of them with a
 * built-in default message; the no-argument constructor does nothing. setNoDataOfList builds the
 * notice either as a plain TextView or from a layout configured in the application's STATICMAP.
 * When a callback is given, a click hides the container, opens the loading indicator and calls
 * returnclick.
 */
package z.com.systemutils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import z.com.basic.Log;

public class NodataListClickfun {
	private NodataListClickfuninterface nodataListClickfuninterface;
	public NodataListClickfun(final RelativeLayout relativeLayout,String nodatamessage,NodataListClickfuninterface nofunc){
		this.nodataListClickfuninterface=nofunc;
		setNoDataOfList(relativeLayout,nodatamessage,nodataListClickfuninterface);
	}
	
	public NodataListClickfun(final RelativeLayout relativeLayout,NodataListClickfuninterface nofunc){
		this.nodataListClickfuninterface=nofunc;
		setNoDataOfList(relativeLayout,"暂未请求到相关数据",nodataListClickfuninterface);
	}

	public NodataListClickfun(){

	}

	public static void setNoDataOfList(final RelativeLayout relativeLayout,String notifymessage,final NodataListClickfuninterface nofunc){
		relativeLayout.setVisibility(View.VISIBLE);
		// Clearing first makes repeated calls replace the notice instead of stacking a second one.
		relativeLayout.removeAllViews();
		final LinearLayout linearLayout = new LinearLayout(InitMainApplication.RUNNINGContext);
		android.widget.RelativeLayout.LayoutParams params_linearlayouts = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params_linearlayouts.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params_linearlayouts.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		relativeLayout.addView(linearLayout, params_linearlayouts);

		// The STATICMAP entry must exist as an Integer, since it is unboxed; 0 selects a plain
		// TextView, and any other value is a layout resource to inflate.
		int NotifyLayout=(Integer) InitMainApplication.STATICMAP.get("LISTVIEW_HAVENODATA_NOTIFYUSERPAGE");

		RelativeLayout.LayoutParams params_texts = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(NotifyLayout==0){
			TextView textView = new TextView(InitMainApplication.RUNNINGContext);
			textView.setText(notifymessage);
			params_texts.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			linearLayout.addView(textView,params_texts);
		}else {
			View vv = LayoutInflater.from(InitMainApplication.getContext()).inflate(NotifyLayout, null);
			int NotifyLayoutTextView=(Integer) InitMainApplication.STATICMAP.get("LISTVIEW_HAVENODATA_NOTIFYUSERPAGE_TEXTVIEW");
			// A text view id of 0 keeps the inflated layout's own text and ignores notifymessage.
			if(NotifyLayoutTextView!=0){
				TextView textView = (TextView) vv.findViewById(NotifyLayoutTextView);
				textView.setText(notifymessage);
			}
			linearLayout.addView(vv,params_texts);
		}

		//点击事件
		linearLayout.setClickable(true);
		linearLayout.setFocusable(true);
		// Without a callback the notice is still clickable and focusable, but a click does
		// nothing.
		if(nofunc!=null){
			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Hides the notice and shows the loading indicator before the callback runs,
					// so the callback starts its retry with the indicator already on screen.
					relativeLayout.setVisibility(View.GONE);
					Log.e(""+InitMainApplication.RUNNINGContext);
					HelpLoadingUtils.openLoading(0,0);
					nofunc.returnclick();
				}
			});
		}
	}
}
