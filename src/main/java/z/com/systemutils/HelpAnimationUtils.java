/*
 * Builds alpha, scale, rotate and translate view animations, with the interpolator picked by an
 * integer code, and runs them one at a time or grouped in an AnimationSet. Scale and rotate pivot
 * on the view's centre, and translate distances are multiples of the view's own size. dodo1 adds a
 * small square view of random size to a parent, runs a random mix of fade, scale, spin and
 * downward drift on it, and removes it when the set ends.
 */
package z.com.systemutils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BaseInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.List;

public  class HelpAnimationUtils {
	//设置动画透明度
    public static Animation getAlphaAnimation(float fromAlpha,float toAlpha,long duration,int interpolatortype)throws Exception{
        AlphaAnimation a = new AlphaAnimation(fromAlpha, toAlpha);
        a.setInterpolator(getInterpolator(interpolatortype, 0));
        a.setDuration(duration);
        return a;
    }
    //设置动画大小 1从中间 左上角为0，y
    public static Animation getScaleAnimation(float fromX,float toX,float fromY,float toY,long duration,int interpolatortype){
        // Pivots of 0.5 relative to the view itself put the scaling centre in the middle of the
        // view.
        ScaleAnimation a = new ScaleAnimation(fromX, toX, fromY, toY,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        a.setInterpolator(getInterpolator(interpolatortype, 0));
        a.setDuration(duration);
        return a;
    }
    //设置动画旋转
    public static Animation getRotateAnimation(float fromDegress,float toDegress,long duration,int interpolatortype){
        RotateAnimation a = new RotateAnimation(fromDegress, toDegress,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        a.setInterpolator(getInterpolator(interpolatortype, 0));
        a.setDuration(duration);
        return a;
    }
    //设置动画移动 0开始原生
    public static Animation getTranslateAnimation(float fromXtmp,float toXtmp,float fromYtmp,float toYtmp,long duration,int interpolatortype){
    	// Values are fractions of the view's own width and height, so a toX of 2.0 moves the view
    	// two widths to the right.
    	TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXtmp,Animation.RELATIVE_TO_SELF, toXtmp, Animation.RELATIVE_TO_SELF, fromYtmp,Animation.RELATIVE_TO_SELF, toYtmp);
        a.setInterpolator(getInterpolator(interpolatortype, 0));
        a.setDuration(duration);
        return a;
    }
    //开始动画，单个
    public static void doanimationOne(View v,final Animation a){
        // Passing true makes each child use the set's interpolator rather than its own.
        final AnimationSet s = new AnimationSet(true);
        s.addAnimation(a);
        v.startAnimation(s);
    }
    //开始动画，多个
    public static void doanimationSets(View v,  List<Animation> aa){
        final AnimationSet s = new AnimationSet(true);
        for(int i=0;i<aa.size();i++){
            s.addAnimation(aa.get(i));
        }
        v.startAnimation(s);
    }
    //创建插值器
    public static Interpolator getInterpolator(int interpolatortype,int ct){
    	// Code 0 means linear; any code outside 1 to 5 also ends up linear through the initial
    	// value.
    	if(interpolatortype==0){
    		interpolatortype=4;
    	}
        BaseInterpolator a = new LinearInterpolator();
        switch (interpolatortype) {
            case 1: a = new AccelerateInterpolator();break; // 加速   
            case 2: a = new DecelerateInterpolator();break; // 减速   
            case 3: a =new AccelerateDecelerateInterpolator();break;//先加速后减速   
            case 4: a = new LinearInterpolator();break;//匀速   
            // Every builder in this class passes ct as 0.
            case 5: a =new CycleInterpolator(ct);break;//循环   
        }
		return a;
    }
    //保持动画最终状态
    public static void set2other1(Animation a){
    	// The final transformation persists after the animation ends instead of snapping back.
    	a.setFillAfter(true);
    	a.setFillEnabled(true);
    }
    //保持动画初始状态
    public static void set2other2(View v){
    	// Cancels any running animation, so the view draws untransformed again.
    	v.clearAnimation();
    }
    //回收（空实现）
    public static void set2other3(View v){
    }
    
    //练习1
    public static void dodo1(final View p,int cz) throws Exception {
    			// Picks the horizontal anchor: 1 is the left edge, 2 the centre and 3 the right
    			// edge; any other value centres the view.
    			int xx=HelpUtils.getRadionInt(1, 3);
    			int picwh=HelpUtils.getRadionInt(5, 30);
    			
    			final View cv=new View(InitMainApplication.getContext());
    			// picwh is the square's width and height in pixels; the rules set on lp only apply
    			// in a RelativeLayout parent.
    			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(picwh, picwh);
    			//这是x轴做动画依据
    			switch (xx) {
				case 1:
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					break;
				case 2:
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;
				case 3:
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					break;
				default:
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;
				}
    			//y轴随机值，结果未使用
    			HelpUtils.getRadionInt(1, 5);
    			 
    			if(p!=null&&cv!=null){
    				//设置图片
    				cv.setBackgroundResource(cz);
    				cv.setLayoutParams(lp);
    				
    				// The tag records when this view was created.
    				cv.setTag(System.currentTimeMillis());
    				((ViewGroup)p).addView(cv);
    				
    				//动画开始
    				//1透明度变化
    				//2缩放变化
    				//3旋转变化
    				//4左右移，上下移
    				int cs=HelpUtils.getRadionInt(10000, 30000);
    				
    				// Adding 0.3 keeps the fade from reaching full transparency whenever the
    				// random part is small.
    				float  alphaf =HelpUtils.getRadionFloat(0, 1)+0.3f ;
    				long  alphadura = (long) HelpUtils.getRadionFloat(500, 5000);
    				int  alphacs = HelpUtils.getRadionInt(0, 10);
    				int  alphainter = HelpUtils.getRadionInt(0, 4);
    				
    				
    				float  scalef =HelpUtils.getRadionFloat(0.5f, 1) ;
    				long  scaledura = (long) HelpUtils.getRadionFloat(3000, 8000);
    				int  scalecs = HelpUtils.getRadionInt(0, 10);
    				int  scaleinter = HelpUtils.getRadionInt(0, 4);
    				
    				
    				float  xuanzf =HelpUtils.getRadionFloat(-350, 350) ;
    				long  xuanzdura = (long) HelpUtils.getRadionFloat(1000, 10000);
    				int  xuanzcs = HelpUtils.getRadionInt(5, 10);
    				int  xuanzinter = HelpUtils.getRadionInt(0, 4);
    				
    				//平移距离以自身大小为单位
    				int xx1=  (SysUtils.getScreenWidth()+0)/picwh;
    				int xx2= (SysUtils.getScreenHeight()+0)/picwh;
    				// A horizontal drift of up to one screen width in either direction.
    				float transf = HelpUtils.getRadionFloat(-xx1, xx1);
    				int transinter=HelpUtils.getRadionInt(0, 4);

    				AnimationSet animatorSet = new AnimationSet(true);//组合动画 
    				
    				//透明渐变动画  
    				Animation anim01=getAlphaAnimation(1, alphaf, alphadura, alphainter);
    				anim01.setRepeatCount(alphacs);
    				// Together with the repeat count, REVERSE makes the fade run back and forth
    				// instead of restarting.
    				anim01.setRepeatMode(Animation.REVERSE);
    				animatorSet.addAnimation(anim01);
    				  
    				//缩放动画  ;
    				Animation anim02=getScaleAnimation(1.0f, scalef, 1.0f, scalef,scaledura,scaleinter);
    				anim02.setRepeatCount(scalecs);
    				anim02.setRepeatMode(Animation.REVERSE);
    				
    				animatorSet.addAnimation(anim02); 
    				//旋转动画  
    				Animation anim03=getRotateAnimation(0.0f, xuanzf, xuanzdura, xuanzinter);
    				anim03.setRepeatCount(xuanzcs);
    				anim03.setRepeatMode(Animation.REVERSE);
    				animatorSet.addAnimation(anim03);  
    				 
    				//平移动画  ;
    				Animation anim04=getTranslateAnimation(0.0f, transf, 0.0f, xx2+1, cs, transinter);
    				anim04.setStartOffset(200);//延时200毫秒开始
    				
    				animatorSet.addAnimation(anim04); 
    				
    				// Removing the view when the whole set ends keeps repeated calls from leaving
    				// finished views in the parent.
    				animatorSet.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							try {
								// Clears the animation before detaching, so the view no longer
								// carries the running set when it is removed.
								cv.clearAnimation();
								((ViewGroup)p).removeView(cv);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
    				cv.startAnimation(animatorSet);  
    			}
	
    }
}
