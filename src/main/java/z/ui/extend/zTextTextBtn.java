/*
 * Compound row of a label TextView, a value TextView and an ImageButton inside a RelativeLayout,
 * inflated from z_text_text_btn. Attributes from the shared zTextEditBtn styleable are applied
 * only when present. setOnClickListener makes the whole RelativeLayout the single click target by
 * turning off clicks and focus on the button and the label. The one-argument constructor delegates
 * to the inflating two-argument constructor; the three-argument one inflates nothing and leaves
 * every child null.
 */
package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * TextView + TextView + ImageButton
 *
 */
public class zTextTextBtn extends LinearLayout {

    private LayoutInflater inflater;
    private TextView keyText;
    private TextView valueText;
    private ImageButton imageBtn;
    /**
     * Holds the android:background attribute and receives the row's click listener.
     */
    private RelativeLayout relativeLayout;


    /**
     * Calls only super, so the accessors below find null children and do nothing.
     */
    @SuppressLint("NewApi")
    public zTextTextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Goes through the two-argument constructor, which inflates the layout.
     */
    public zTextTextBtn(Context context) {
        this(context, null);
    }


    /**
     * Inflates, looks up the children, then copies each present attribute; absent ones keep the
     * layout's own values.
     */
    @SuppressLint("NewApi")
    public zTextTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.z_text_text_btn, this);

        keyText = (TextView) findViewById(R.id.z_tv_text_text_btn_key);
        valueText = (TextView) findViewById(R.id.z_tv_text_text_btn_value);
        imageBtn = (ImageButton) findViewById(R.id.z_ib_text_text_btn);
        relativeLayout = (RelativeLayout) findViewById(R.id.z_rl_text_text_btn);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zTextEditBtn);
        CharSequence title = typedArray.getText(R.styleable.zTextEditBtn_android_text);
        if (title != null) {
            if (keyText != null) {
                keyText.setText(title);
            }
        }
        //icon
        Drawable icon = typedArray.getDrawable(R.styleable.zTextEditBtn_android_src);
        if (icon != null) {
            if (imageBtn != null) {
                imageBtn.setImageDrawable(icon);
            }
        }
        //background
        Drawable background = typedArray.getDrawable(R.styleable.zTextEditBtn_android_background);
        if (background != null) {
            if (relativeLayout != null) {
                relativeLayout.setBackground(background);
            }
        }

        // The hint is put on a plain TextView and shows while its text is empty.
        CharSequence hint = typedArray.getText(R.styleable.zTextEditBtn_android_hint);
        if (hint != null) {
            if (valueText != null) {
                valueText.setHint(hint);
            }
        }
        // The edittext attribute sets the value TextView's initial text.
        CharSequence editContent = typedArray.getText(R.styleable.zTextEditBtn_edittext);
        if (editContent != null) {
            if (valueText != null) {
                valueText.setText(editContent);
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
        // Looks up the same ids again after XML children are added; relativeLayout keeps its
        // constructor value.
        keyText = (TextView) findViewById(R.id.z_tv_text_text_btn_key);
        valueText = (TextView) findViewById(R.id.z_tv_text_text_btn_value);
        imageBtn = (ImageButton) findViewById(R.id.z_ib_text_text_btn);
    }

    //单击事件
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // When relativeLayout is null the call does nothing at all. Otherwise the ImageButton and
        // the label become non-clickable, so taps on them fall through to the RelativeLayout,
        // which takes the listener. The value TextView is left as it is.
        if (relativeLayout != null) {
            if (imageBtn != null) {
                imageBtn.setFocusable(false);
                imageBtn.setClickable(false);
            }

            if (keyText != null) {
                keyText.setFocusable(false);
                keyText.setClickable(false);
            }

            relativeLayout.setFocusable(true);
            relativeLayout.setClickable(true);
            relativeLayout.setOnClickListener(listener);
        }
    }


    //获取TextTextBtn里面的ImageButton
    public ImageButton getImageButton() {
        // Returns null when the layout was not inflated.
        if (imageBtn != null) {
            return imageBtn;
        }
        return null;
    }

    //获取TextTextBtn里面的RelativeLayout
    public RelativeLayout getRelativeLayout() {
        if (relativeLayout != null) {
            return relativeLayout;
        }
        return null;
    }

    /**
     * 获取内容
     */
    public String getValueText() {
        // Trimmed text of the value view, or an empty string when it is absent.
        if (valueText != null) {
            return valueText.getText().toString().trim();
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

    /**
     * Trimmed label text, or an empty string when the label is absent.
     */
    public String getKeyText() {
        if (keyText != null) {
            return keyText.getText().toString().trim();
        }
        return "";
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
     * Replaces any icon given through android:src.
     */
    public void setBtnIcon(int drawableId) {
        if (imageBtn != null) {
            imageBtn.setImageResource(drawableId);
        }
    }

}
