/*
 * Builds and starts one-off view animations: rotation, fade, scale, translation, and a shake
 * loaded from an animation resource. Each method wraps its animations in a new AnimationSet
 * constructed with true, so the children share the set's interpolator. The set starts on the view
 * at once and replaces any animation the view was running. Fill-after keeps its default of false,
 * so the view returns to its drawn state when the animation ends.
 */
package z.com.basic;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;

public class ZAnimation {

    public static void setRotateAnima(View v) {
        AnimationSet as = new AnimationSet(true);
        // Pivot values of 0.5 relative to self put the pivot at the view's centre, so the view
        // spins in place. Going from 0 to 360 degrees over 300 ms makes one full turn.
        RotateAnimation regionRotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        regionRotate.setDuration(300);
        as.addAnimation(regionRotate);
        v.startAnimation(as);
    }

    public static void setRotateAnima(View v, float degree, long time) {
        AnimationSet as = new AnimationSet(true);
        RotateAnimation regionRotate = new RotateAnimation(0, degree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        regionRotate.setDuration(time);
        as.addAnimation(regionRotate);
        v.startAnimation(as);
    }

    public static void setRotateForeverAnima(View v, float degree, long time) {
        AnimationSet as = new AnimationSet(true);
        RotateAnimation regionRotate = new RotateAnimation(0, degree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        regionRotate.setDuration(time);
        regionRotate.setFillAfter(false);
        regionRotate.setFillEnabled(false);
        // INFINITE repeats until the animation is cleared or another one replaces it. For example,
        // a degree of 360 with a time of 1000 gives one turn per second.
        regionRotate.setRepeatCount(Animation.INFINITE);
        as.addAnimation(regionRotate);
        v.startAnimation(as);
    }

    public static void setAlphaAnima(View v) {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation regionAlpha = new AlphaAnimation(0, 1);
        regionAlpha.setDuration(1000);
        as.addAnimation(regionAlpha);
        v.startAnimation(as);
    }

    public static void setAlphaAnima(View v, float start, float end, long time) {
        AnimationSet as = new AnimationSet(true);
        AlphaAnimation regionAlpha = new AlphaAnimation(start, end);
        regionAlpha.setDuration(time);
        as.addAnimation(regionAlpha);
        v.startAnimation(as);
    }

    public static void setScaleRotateAnima(View v, float start, float end, long time) {
        AnimationSet as = new AnimationSet(true);
        RotateAnimation regionRotate = new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        ScaleAnimation regionScale = new ScaleAnimation(start, end, start, end,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        as.addAnimation(regionRotate);
        as.addAnimation(regionScale);
        // Setting the duration on the set applies it to both children, so the rotation and the
        // scale start and finish together.
        as.setDuration(time);
        v.startAnimation(as);
    }

    public static void setScaleAnima(View v) {
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation regionScale = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        regionScale.setDuration(300);
        as.addAnimation(regionScale);
        v.startAnimation(as);
    }

    public static void setScaleAnima(View v, float startX, float startY,
                                     float endX, float endY, long time) {
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation regionScale = new ScaleAnimation(startX, endX, startY,
                endY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        regionScale.setDuration(time);
        as.addAnimation(regionScale);
        v.startAnimation(as);
    }

    public static void setTranslateAnima(View v) {
        AnimationSet as = new AnimationSet(true);
        // Values relative to self are fractions of the view's own size. On a 200 by 100 view this
        // moves 100 px right and 50 px down over 300 ms, then snaps back.
        TranslateAnimation t = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.5f);
        t.setDuration(300);
        as.addAnimation(t);
        v.startAnimation(as);
    }
    public static void setTranslateAnima(View v,float startx,float endx,long time) {
        AnimationSet as = new AnimationSet(true);
        // startx and endx are fractions of the view's width, while the vertical move stays fixed
        // at 0 to half the view's height. With startx 0 and endx 1, a 200 by 100 view moves 200 px
        // right and 50 px down.
        TranslateAnimation t = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, startx,
                Animation.RELATIVE_TO_SELF, endx,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.5f);
        t.setDuration(time);
        as.addAnimation(t);
        v.startAnimation(as);
    }

    /**
     * 抖动
     * @param v 对象
     */
    public static void setShakeAnima(View v){
        try{
            // The shake resource is loaded with the application context. Any failure, such as a
            // missing resource, is caught and printed, and the view is left still.
            Animation animation = AnimationUtils.loadAnimation(InitMainApplication.getContext(), R.anim.shake);
            v.startAnimation(animation);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
