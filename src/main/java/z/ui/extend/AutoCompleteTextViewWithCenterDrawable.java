/*
 * Keeps a search icon and the text or hint of an AutoCompleteTextView centred as one block. onDraw
 * shifts the canvas right by half the free width whenever a left compound drawable is present.
 * onTextChanged shows the search drawable with vertical-centre gravity only while the field is
 * empty. Once something is typed it removes the drawable and switches to fully centred gravity.
 */
package z.ui.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AutoCompleteTextView;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 自动完成的textview drawableLeft
 */
public class AutoCompleteTextViewWithCenterDrawable extends AutoCompleteTextView {
    public AutoCompleteTextViewWithCenterDrawable(Context context, AttributeSet attributeSet,
                                                  int defStyle) {
        super(context, attributeSet, defStyle);

    }

    public AutoCompleteTextViewWithCenterDrawable(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }

    public AutoCompleteTextViewWithCenterDrawable(Context context) {
        super(context);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // Both widths come from the view's own Paint, so they match what super.onDraw will
                // render; a null hint counts as width 0.
                float textWidth = getPaint().measureText(getText().toString());
                float hintWidth = getHint() == null ? 0 : getPaint().measureText(getHint().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = 0;
                // With no text the hint is what shows, so its width sizes the block instead.
                if (textWidth == 0) {
                    bodyWidth = (hintWidth + drawableWidth + drawablePadding);
                } else {
                    bodyWidth = textWidth + drawableWidth + drawablePadding;
                }
                // Example: view width 400, hint 100, icon 40, padding 10 gives bodyWidth 150 and a
                // shift of 125, so icon plus hint sit centred; the translate must precede
                // super.onDraw to take effect.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
                                 int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!TextUtils.isEmpty(text)) {
            // With the drawable gone, onDraw skips its shift and plain CENTER gravity centres the
            // typed text.
            setCompoundDrawables(null, null, null, null);
            setGravity(Gravity.CENTER);
        } else {
            Drawable drawable = this.getResources().getDrawable(R.drawable.search);
            // setCompoundDrawables uses the drawable's existing bounds, so they are set here from
            // its minimum size or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.setCompoundDrawables(drawable, null, null, null);
            setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
