/*
 * Shows a centered loading dialog whose progress image and message style come from static
 * settings. createDialog builds a new shared dialog on each call, stores the image code and
 * context in static fields, and picks a message mode from the "loadingbysora" setting. Modes "1"
 * and "3" install a Handler and start a worker thread through setshowmessage. The worker walks an
 * index over the message, sleeping between steps, and posts either a growing prefix string or a
 * two-colored SpannableStringBuilder, which the handler writes into the shared dialog's text view.
 * onWindowFocusChanged turns the static image code into an animation or hides the image.
 */
package z.com.systemutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import z.com.dravevel.sample.zskuangjia.R;

public class LoadingDialog extends Dialog {
	
	private Context context = null;
	/**
	 * The one dialog that the static methods, the handlers and the worker thread act on; each
	 * createDialog call replaces it, and setMessage writes into it rather than into this.
	 */
	private static LoadingDialog customProgressDialog = null;
	static Context thspagecontext;
	/**
	 * Position the worker thread has reached in the message, from 0 up to its length; only the
	 * worker writes it.
	 */
	static int currentIndex;
	
	public LoadingDialog(Context context){
		super(context);
		this.context = context;
	}
	  
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	  
	/**
	 * Call this on a thread with a Looper: the Handlers built here bind to the calling thread's
	 * Looper. Each call swaps in a new handler. The worker thread is started once for the shared
	 * dialog, always posts to whichever handler is current, and ends when that dialog is dismissed.
	 */
	public static LoadingDialog createDialog(Context context,int setcustProgresspict,String showText){
		// Pict is static, so the image code chosen here also applies to any other LoadingDialog
		// whose window gains focus later.
		Pict=setcustProgresspict;
		thspagecontext=context;
		customProgressDialog = new LoadingDialog(context,R.style.LondingDialog);
		customProgressDialog.setContentView(R.layout.z_loadingdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Mode "2" shows the text at once, "1" types it out one character per step, and "3" shows
		// it whole, then colors a growing prefix; any other value leaves the layout's own text.
		if(InitMainApplication.getValbyKey("loadingbysora").equals("2")){
			customProgressDialog.setMessage(showText);
		}else if(InitMainApplication.getValbyKey("loadingbysora").equals("1")){
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					String downData = (String) msg.obj;
					customProgressDialog.setMessage(downData);
				}};
				setshowmessage(showText);
		}else if(InitMainApplication.getValbyKey("loadingbysora").equals("3")){
			customProgressDialog.setMessage(showText);
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					TextView tv3 = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
				      if (tv3!=null)
				      {
				    	  // In mode "3" the worker posts a new SpannableStringBuilder on each
				    	  // step, so this cast matches what it sends while the setting stays "3".
				    	  SpannableStringBuilder builder2 = (SpannableStringBuilder) msg.obj; 
				    	  tv3.setText(builder2);
				      }
				}};
				setshowmessage(showText);
		}
		return customProgressDialog;
	}
	
	public void onWindowFocusChanged(boolean hasFocus){
		  if (customProgressDialog == null){
		   return;
		  }
		  // Image codes: 1 starts the frame animation set as the view's background; 2 to 99 show
		  // HelpUtils' image for that code and play z_progress_round2 on it; 100 and up hide the
		  // image; 0 and negatives leave the view as the layout sets it.
		  if(Pict<100){
			  if(Pict==1){
				  ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
				  imageView.setVisibility(View.VISIBLE);
				  AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
				  animationDrawable.start();
			  }else if(Pict>=2){
				      ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
				      imageView.setVisibility(View.VISIBLE);
				      // Clearing the background removes the layout's frame-animation drawable
				      // before the code's image is shown.
				      imageView.setBackgroundResource(0);
					  imageView.setImageResource(HelpUtils.getWhichProgressid(Pict));
					  Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(thspagecontext,R.anim.z_progress_round2);
					  imageView.startAnimation(hyperspaceJumpAnimation);
			  }
		  }else{
			      ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
			      imageView.setBackgroundResource(0);
			      imageView.setVisibility(View.GONE);
		  }
	}
  
	/**
	 * Dismissing or cancelling the shared dialog ends the worker thread; the next createDialog
	 * starts a new one.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (customProgressDialog == this) {
			threadrun = null;
		}
	}

	public LoadingDialog setTitile(String strTitle){
		return customProgressDialog;
	}
	  	  
	public LoadingDialog setMessage(String strMessage){
		// Looks the view up in the shared dialog and does nothing when the layout has no such text
		// view.
		TextView tipTextView = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);
		  if (tipTextView!=null){
			  tipTextView.setText(strMessage);
		  }
		  return customProgressDialog;
	}
	
	/**
	 * Message length and text read by the worker on every step; setshowmessage overwrites both
	 * with the trimmed text, so a running thread picks up new text without restarting.
	 */
	static int textLength =0;  
	static String textthis = "";  
	static int Pict=0;
	static Handler handler;
	/**
	 * Identity of the live worker: it keeps running only while this field refers to it, so setting
	 * it to null or to another thread ends it after its current step, which can include a sleep.
	 */
	static volatile Thread threadrun=null;
	
	
	// 启动后台线程，循环逐字展示提示文字
	public static void setshowmessage(final String text){ 
		// Null or empty text changes nothing; the previous message and any running worker stay.
		if(text!=null && !text.equals("")){
			textthis = text.trim();  
			textLength = textthis.length();  
			// At most one worker is started here; later calls only update textthis and textLength.
			if(threadrun==null){
			threadrun = new Thread(new Runnable() {  
	            public void run() {  
	                while (threadrun == Thread.currentThread()) {  
	                	System.out.println(textLength);
	                	  // Walks i from 0 to the length inclusive; at the end i is set to 0 and
	                	  // the increment makes the next pass start at 1, so the loop keeps
	                	  // cycling and is left once threadrun changes.
	                	  for (int i = 0; i <= textLength && threadrun == Thread.currentThread(); i++) {  
	                          // Snapshots for this step, since setshowmessage can replace the
	                          // shared text and length meanwhile; the bounds checks below keep
	                          // indices within the snapshot.
	                          String text = textthis;  
	                          int textlengthtemp = textLength;
	                          currentIndex = i;  
	                          Message msg;
	                          if(InitMainApplication.getValbyKey("loadingbysora").trim().equals("1")){
	  	                        try {  
	  	                              msg = Message.obtain();  
	  	                              // For "Loading": index 0 posts a tab, index 3 posts "Loa",
	  	                              // and index 7 posts the whole word.
	  	                              if (currentIndex == 0) {  
	  	                                  msg.obj ="\t";  
	  	                              } else if (currentIndex <= text.length()) {  
	  	                                  msg.obj = text.substring(0, currentIndex);  
	  	                              } else {  
	  	                                  msg.obj = text;  
	  	                              }  
	  	                              handler.sendMessage(msg);  
	  	                              // Each step waits 300 to 399 ms; an interrupt is printed and
	  	                              // the loop goes on.
	  	                              Thread.sleep(new Random()
	  	  	                      .nextInt(100)
	  	  	                      + 300);  
	  	                        
	  	                          } catch (InterruptedException e) {  
	  	                              e.printStackTrace();  
	  	                          }
	                         }else if(InitMainApplication.getValbyKey("loadingbysora").trim().equals("3")){
	                        	 SpannableStringBuilder builder = new SpannableStringBuilder(text);
	                        	 ForegroundColorSpan foregroundColorSpan;
	                        	 // A configured non-zero color replaces gray for the part of the
	                        	 // text already passed.
	                        	 if(InitMainApplication.getLoading3color()!=0){
	                                 int CCColor=InitMainApplication.getLoading3color();
	                                 foregroundColorSpan = new ForegroundColorSpan(CCColor);
	                        	 }else{
	                        		  foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);
	                        	 }
		                          
		                            ForegroundColorSpan foregroundColorSpanWHITE = new ForegroundColorSpan(Color.WHITE); 
	             	                // Setting the same span object again moves it, so after this
	             	                // loop it covers 0 to currentIndex, provided that is within
	             	                // the text.
	             	                for(int j=0;j<=currentIndex;j++){
	             	                	if (j > 0 && j<=text.length()){
	                                        builder.setSpan(foregroundColorSpan, 0, j,
	                                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	             	                	}
	             	                }
	                                // For "Loading" with currentIndex 3, "Loa" gets the passed
	                                // color and "ding" white; at 0 nothing is colored, and at 7
	                                // the whole word has the passed color.
	                                if (currentIndex > 0 && currentIndex < textlengthtemp && textlengthtemp<=text.length()){
	                                    builder.setSpan(foregroundColorSpanWHITE, currentIndex,
	                                                    textlengthtemp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                                }
	                                msg = Message.obtain();
	                                msg.obj = builder;
		  	                        handler.sendMessage(msg);  
		  	                        try {  
		  	  	                              Thread.sleep(new Random()
		  	  	  	                      .nextInt(100)
		  	  	  	                      + 300);  
		  	  	                          } catch (InterruptedException e) {  
		  	  	                              e.printStackTrace();  
		  	  	                          }
	                            }
	                          if(i>=textlengthtemp || i>=textLength){
	                        	  i=0;
	                          }
	                      }  
	            }  
	         }}); 
			threadrun.start();
			}
		}
	} 
  
}
