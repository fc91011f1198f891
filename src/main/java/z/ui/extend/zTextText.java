/*
 * Read-only key/value row of two TextViews inside an inner LinearLayout, inflated from z_text_text
 * and configured from the shared zTextEditBtn styleable. Only the two-argument constructor
 * inflates and applies the key size and color, background, padding, right drawable, value size,
 * color, gravity and text, and optional synthetic bold. The other constructors leave every child
 * null, so the setters then do nothing and the getters return empty strings.
 */
package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * TextView+TextView
 *
 */
@SuppressLint("ResourceAsColor")
public class zTextText extends LinearLayout {
    private LayoutInflater inflater;
    /**
     * Set only by the two-argument constructor; each accessor checks for null first.
     */
    private TextView keyText;
    private TextView valueText;
    private LinearLayout linearLayout;


    /**
     * Calls only super, so no children exist and the accessors become no-ops.
     */
    @SuppressLint("NewApi")
    public zTextText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public zTextText(Context context) {
        super(context);
    }


    @SuppressLint("NewApi")
    public zTextText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this as root makes the findViewById calls below find the inflated children.
        inflater.inflate(R.layout.z_text_text, this);
        keyText = (TextView) findViewById(R.id.z_tv_texttext_key);
        valueText = (TextView) findViewById(R.id.z_et_texttext_value);
        linearLayout = (LinearLayout) findViewById(R.id.z_ll_texttext);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zTextEditBtn);
        CharSequence title = typedArray.getText(R.styleable.zTextEditBtn_android_text);
        // A plain integer passed to setTextSize as scaled pixels; the default is 14sp.
        int keyTextSize = typedArray.getInt(R.styleable.zTextEditBtn_keyTextSize, 14);
        // Zero means not set and becomes z_black below; an explicit fully transparent color is
        // treated the same way.
        int keyTextColor = typedArray.getColor(R.styleable.zTextEditBtn_keyTextColor, 0);
        if (keyText != null) {
            keyText.setText(title);
            keyText.setTextSize(keyTextSize);
            keyText.setTextColor(keyTextColor == 0 ? getResources().getColor(R.color.z_black) : keyTextColor);
        }
        //background
        Drawable background = typedArray.getDrawable(R.styleable.zTextEditBtn_android_background);
        int padding = typedArray.getInt(R.styleable.zTextEditBtn_padding, 10);
        if (linearLayout != null) {
            // The background is applied only when given, so otherwise the layout's own background
            // stays; padding is applied either way.
            if (background != null) {
                linearLayout.setBackground(background);
            }
            // Pixels on top, right and bottom, with left kept at 0; the default gives (0, 10, 10,
            // 10).
            linearLayout.setPadding(0, padding, padding, padding);
        }

        Drawable drawableRight = typedArray.getDrawable(R.styleable.zTextEditBtn_drawableRight);
        if (valueText != null && drawableRight != null) {
            // Bounds must be set before setCompoundDrawables, which draws with them.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            //画在右边
            valueText.setCompoundDrawables(null, null, drawableRight, null);
        }

        CharSequence editContent = typedArray.getText(R.styleable.zTextEditBtn_edittext);
        // 10 maps to Gravity.LEFT and any other value to Gravity.RIGHT.
        int valueGravity = typedArray.getInt(R.styleable.zTextEditBtn_valueGravity, 10);
        int valueTextSize = typedArray.getInt(R.styleable.zTextEditBtn_valueTextSize, 14);
        int valueTextColor = typedArray.getColor(R.styleable.zTextEditBtn_valueTextColor, 0);
        boolean isBold = typedArray.getBoolean(R.styleable.zTextEditBtn_isbold, false);


        if (valueText != null) {
            valueText.setTextSize(valueTextSize);
            valueText.setTextColor(valueTextColor == 0 ? getResources().getColor(R.color.z_black) : valueTextColor);
            valueText.setGravity(valueGravity == 10 ? Gravity.LEFT : Gravity.RIGHT);
            valueText.setText(editContent);
            if (isBold) {
                // setFakeBoldText draws a synthetic bold on the view's own paint. Nothing here
                // turns it off, so text set later through setValueText stays bold.
                TextPaint paint = valueText.getPaint();
                paint.setFakeBoldText(true);//字体加粗
            }

        }
        typedArray.recycle();
    }


    /**
     * 加载后 回调
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * 获取内容
     */

    public String getValueText() {
        if (valueText != null) {
            // The returned text is trimmed, so " Total " comes back as "Total".
            return valueText.getText().toString().trim();
        }
        return "";
    }

    public String getKeyText() {
        if (keyText != null) {
            return keyText.getText().toString().trim();
        }
        return "";
    }

    /**
     * 设置内容 文字为String
     */
    public void setValueText(String str) {

        if (valueText != null) {
            valueText.setText(str);
        }
    }

    /**
     * 设置 内容、文字为资源ID
     */
    public void setValueText(int resId) {
        if (valueText != null) {
            valueText.setText(resId);

        }
    }

    public void setKeyText(String str) {
        if (keyText != null) {
            keyText.setText(str);
        }
    }

    public void setKeyText(int resId) {
        if (keyText != null) {
            keyText.setText(resId);
        }
    }

    /**
     * Overloads View.setBackground with a resource id and targets the inner LinearLayout rather
     * than this view.
     */
    public void setBackground(int drawableId) {
        if (linearLayout != null) {
            linearLayout.setBackgroundResource(drawableId);
        }
    }
}
