/*
 * Compound row of a label, an EditText and an ImageButton inflated from z_edit_pop and configured
 * from the shared zTextEditBtn styleable. The button either forwards a caller's click listener or,
 * given a string array, opens a drop-down under the EditText that lists the strings as radio
 * buttons. Picking one copies its text into the EditText and closes the drop-down. The layout, and
 * the inflater the drop-down needs, come only from the two-argument constructor, which the
 * one-argument constructor calls; the three-argument constructor leaves them null.
 */
package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

public class zTextEditBtn extends LinearLayout {
    /**
     * Kept after construction because each time the drop-down opens, its container is inflated
     * with this inflater.
     */
    private LayoutInflater inflater;
    private TextView textView;
    private EditText editText;
    private ImageButton imageBtn;
    /**
     * Receives the android:background attribute; it is the only child not looked up again in
     * onFinishInflate.
     */
    private RelativeLayout relativeLayout;


    /**
     * Calls only super, so neither the layout nor the inflater is set up.
     */
    @SuppressLint("NewApi")
    public zTextEditBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Goes through the two-argument constructor, which inflates the layout and keeps the inflater
     * that showPopWindow needs.
     */
    public zTextEditBtn(Context context) {
        this(context, null);
    }


    /**
     * Each attribute is applied only when present, so an absent one leaves the value defined in
     * z_edit_pop untouched.
     */
    @SuppressLint("NewApi")
    public zTextEditBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.z_edit_pop, this);

        textView = (TextView) findViewById(R.id.z_tv_edit_pop);
        editText = (EditText) findViewById(R.id.z_et_edit_pop);
        imageBtn = (ImageButton) findViewById(R.id.z_ib_edit_pop);
        relativeLayout = (RelativeLayout) findViewById(R.id.z_rl_edit_pop);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.zTextEditBtn);
        CharSequence title = typedArray.getText(R.styleable.zTextEditBtn_android_text);
        if (title != null) {
            if (textView != null) {
                textView.setText(title);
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
        // The background goes onto the inner RelativeLayout, not onto this view.
        if (background != null) {
            if (imageBtn != null) {
                relativeLayout.setBackground(background);
            }
        }

        CharSequence hint = typedArray.getText(R.styleable.zTextEditBtn_android_hint);
        if (hint != null) {
            if (editText != null) {
                editText.setHint(hint);
            }
        }
        CharSequence editContent = typedArray.getText(R.styleable.zTextEditBtn_edittext);
        if (editContent != null) {
            if (editText != null) {
                editText.setText(editContent);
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
        // Looks up the same three ids again once children declared in XML have been added;
        // relativeLayout keeps the value set in the constructor.
        textView = (TextView) findViewById(R.id.z_tv_edit_pop);
        editText = (EditText) findViewById(R.id.z_et_edit_pop);
        imageBtn = (ImageButton) findViewById(R.id.z_ib_edit_pop);
    }

    //单击事件
    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (imageBtn != null) {
            imageBtn.setOnClickListener(listener);
        }
    }

    /**
     * The array reference is captured, so each click rebuilds the drop-down from the array's
     * contents at that moment. This replaces any listener set through the other overload.
     */
    public void setOnClickListener(final String[] items) {
        if (imageBtn != null) {
            imageBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopWindow(items);
                }
            });

        }
    }

    //获取TextEditBtn里面的ImageButton
    public ImageButton getImageButton() {
        if (imageBtn != null) {
            return imageBtn;
        }
        return null;
    }

    //获取TextEditBtn里面的RelativeLayout
    public RelativeLayout getRelativeLayout() {
        if (relativeLayout != null) {
            return relativeLayout;
        }
        return null;
    }

    /**
     * 获取EditText 内容
     */
    public String getInputText() {
        if (editText != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }

    /**
     * 设置内容 文字为String
     */
    public void setEditText(String str) {

        if (editText != null) {
            editText.setText(str);
        }
    }

    /**
     * 设置 内容、文字为资源ID
     */
    public void setEditText(int resId) {
        if (editText != null) {
            editText.setText(resId);

        }
    }

    /**
     * Sets the label, not the EditText; setEditText changes the input.
     */
    public void setText(String str) {
        if (textView != null) {
            textView.setText(str);
        }
    }

    public void setText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public void setHint(String str) {
        if (editText != null) {
            editText.setHint(str);
        }
    }

    public void setHint(int resId) {
        if (editText != null) {
            editText.setHint(resId);
        }
    }

    public void setBtnIcon(int drawableId) {
        if (imageBtn != null) {
            imageBtn.setImageResource(drawableId);
        }
    }

    /**
     * Builds a new popup on every call. z_pop_back is inflated with no parent and must have a
     * ViewGroup root for the cast below. Widths come from the EditText's current width, which is 0
     * before the row is laid out.
     */
    private void showPopWindow(String[] items) {
        final View view = inflater.inflate(R.layout.z_pop_back, null);
        final RadioGroup radioGroup = new RadioGroup(getContext());
        radioGroup.setLayoutParams(new LayoutParams(editText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        // One RadioButton per string, in array order. Ids start at 100512, so the third item gets
        // 100514, and the listener uses the checked id to find the chosen button.
        for (int i = 0; i < items.length; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setWidth(editText.getWidth());
            radioButton.setText(items[i]);
            radioButton.setCompoundDrawablePadding(20);
            radioButton.setGravity(Gravity.LEFT);
            radioButton.setPadding(10, 10, 10, 10);
            // A transparent button drawable hides the radio circle, so each row looks like a plain
            // list entry.
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.stroke_rect_no_top);
            radioButton.setTextColor(getContext().getResources().getColor(R.drawable.z_black));
            radioButton.setId(100512 + i);
            radioGroup.addView(radioButton);
        }
        ((ViewGroup) view).addView(radioGroup);
        final PopupWindow popupWindow = new PopupWindow(view, editText.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // showAsDropDown anchors the popup's top-left corner at the EditText's bottom-left
            // corner.
            popupWindow.showAsDropDown(editText);
        }

        // Fires when the user checks an item. Because the group is new on each call, no item
        // starts checked and the previous choice is not shown when the list reopens.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) view.findViewById(id);
                // Copies the chosen text into the EditText and closes this popup, which is not
                // reused.
                editText.setText(radioButton.getText().toString());
                popupWindow.dismiss();

            }
        });

    }
}
