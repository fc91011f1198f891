/*
 * Keeps a TextView's marquee scrolling whatever the real focus is, by always reporting itself as
 * focused and ignoring focus-change callbacks.
 */
package z.ui.extend;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终保持跑马灯效果的textview
 */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }


    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reporting true at all times lets TextView treat the view as focused, so a marquee keeps
     * running even while another view holds input focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Left empty so TextView's own focus handling never runs and losing focus cannot stop the
     * marquee.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
    }
}
