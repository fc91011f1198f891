/*
 * A check box that also holds a long value, which stays -1 until setValue is called, so code can
 * tie each box to an id.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 可以携带数据的复选框
 */
public class ValueCheckBox extends CheckBox {
	private long value = -1;

	public ValueCheckBox(Context context) {
		super(context);
	}

	public ValueCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ValueCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
