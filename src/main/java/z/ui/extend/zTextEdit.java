/*
 * Compound row pairing a label TextView with an EditText inside an inner LinearLayout. It is
 * inflated from z_text_edit and configured from the zTextEditBtn styleable. Only the two-argument
 * constructor, the one used when inflating from XML, inflates the layout and applies attributes;
 * the other two leave every child field null. Every getter and setter then delegates to a child
 * after a null check. On an uninflated instance the setters do nothing, getValueText returns an
 * empty string and getEditText returns null.
 */
package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * TextView+EditText
 *
 */
@SuppressLint("ResourceAsColor")
public class zTextEdit extends LinearLayout {

    private LayoutInflater inflater;
    /**
     * Child views are looked up once after inflation; each stays null if the layout lacks the id
     * or if a non-inflating constructor built this view.
     */
    private TextView textView;
    private EditText editText;
    private LinearLayout linearLayout;


    /**
     * Calls only super, so no layout is inflated and every child field stays null.
     */
    @SuppressLint("NewApi")
    public zTextEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Like the three-argument constructor, this inflates nothing, so the accessors below become
     * no-ops.
     */
    public zTextEdit(Context context) {
        super(context);
    }


    @SuppressLint("NewApi")
    public zTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout, which the findViewById calls below rely on.
        inflater.inflate(R.layout.z_text_edit, this);

        textView = (TextView) findViewById(R.id.z_tv_textedit_key);
        editText = (EditText) findViewById(R.id.z_et_textedit_value);
        linearLayout = (LinearLayout) findViewById(R.id.z_ll_textedit);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zTextEditBtn);
        CharSequence title = typedArray.getText(R.styleable.zTextEditBtn_android_text);
        // The size is read as a plain integer and passed to setTextSize, which treats it as scaled
        // pixels, so the default gives 14sp.
        int keyTextSize = typedArray.getInt(R.styleable.zTextEditBtn_keyTextSize, 14);
        // Zero is the not-set marker that is swapped for z_black below, so an explicit fully
        // transparent color also ends up black.
        int keyTextColor = typedArray.getColor(R.styleable.zTextEditBtn_keyTextColor, 0);
        if (textView != null) {
            textView.setText(title);
            textView.setTextSize(keyTextSize);
            textView.setTextColor(keyTextColor == 0 ? getResources().getColor(R.color.z_black) : keyTextColor);
        }
        //background
        Drawable background = typedArray.getDrawable(R.styleable.zTextEditBtn_android_background);
        // Padding is a plain integer in pixels applied to top, right and bottom, with left fixed
        // at 0; the default gives (0, 10, 10, 10).
        int padding = typedArray.getInt(R.styleable.zTextEditBtn_padding, 10);
        if (linearLayout != null) {
            linearLayout.setPadding(0, padding, padding, padding);
        }

        Drawable drawableRight = typedArray.getDrawable(R.styleable.zTextEditBtn_drawableRight);
        if (editText != null && drawableRight != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so they are first set to
            // its minimum size.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            //画在右边
            editText.setCompoundDrawables(null, null, drawableRight, null);
        }


        int inputType = typedArray.getInt(R.styleable.zTextEditBtn_android_inputType, InputType.TYPE_CLASS_TEXT);
        boolean editable = typedArray.getBoolean(R.styleable.zTextEditBtn_editable, true);
        CharSequence hint = typedArray.getText(R.styleable.zTextEditBtn_android_hint);
        CharSequence editContent = typedArray.getText(R.styleable.zTextEditBtn_edittext);
        // 10 is a sentinel: 10 maps to Gravity.LEFT and any other value to Gravity.RIGHT, so 5
        // gives RIGHT.
        int valueGravity = typedArray.getInt(R.styleable.zTextEditBtn_valueGravity, 10);
        int valueTextSize = typedArray.getInt(R.styleable.zTextEditBtn_valueTextSize, 14);
        int valueTextColor = typedArray.getColor(R.styleable.zTextEditBtn_valueTextColor, 0);

        if (editText != null) {
            editText.setTextSize(valueTextSize);
            editText.setTextColor(valueTextColor == 0 ? getResources().getColor(R.color.z_black) : valueTextColor);
            editText.setGravity(valueGravity == 10 ? Gravity.LEFT : Gravity.RIGHT);
            editText.setText(editContent);
            editText.setHint(hint);
            // A false editable attribute disables the whole EditText rather than only blocking
            // typing.
            editText.setEnabled(editable);
            editText.setInputType(inputType);
        }
        typedArray.recycle();
    }


    /**
     * 加载成功后 回调
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 获取EditText
     */
    public EditText getEditText() {
        // Returns the field itself, which is null when the layout was not inflated.
        if (editText != null) {
            return editText;
        }
        return null;
    }

    public String getValueText() {
        if (editText != null) {
            // Leading and trailing whitespace is stripped, so input of " 42 " returns "42".
            return editText.getText().toString().trim();
        }
        return "";
    }

    /**
     * 设置内容 文字为String
     */
    public void setValueText(String str) {

        if (editText != null) {
            editText.setText(str);
        }
    }

    /**
     * 设置 内容、文字为资源ID
     */
    public void setValueText(int resId) {
        if (editText != null) {
            editText.setText(resId);

        }
    }

    public void setKeyText(String str) {
        if (textView != null) {
            textView.setText(str);
        }
    }

    public void setKeyText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public void setValueHint(String str) {
        if (editText != null) {
            editText.setHint(str);
        }
    }

    public void setValueHint(int resId) {
        if (editText != null) {
            editText.setHint(resId);
        }
    }

    /**
     * Overloads View.setBackground with a resource id and applies it to the inner LinearLayout,
     * not to this view.
     */
    public void setBackground(int drawableId) {
        if (linearLayout != null) {
            linearLayout.setBackgroundResource(drawableId);
        }
    }
}
