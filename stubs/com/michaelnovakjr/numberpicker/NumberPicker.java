// Stand-in for the old number picker library, which no registry serves; EditSessionRuntimeDialogFragment
// uses it below API 11. The platform picker does the work; the value set before the range is kept.
package com.michaelnovakjr.numberpicker;

import android.content.Context;

public class NumberPicker extends android.widget.NumberPicker {
	private int current;

	public NumberPicker(Context context) {
		super(context);
	}

	public void setRange(int start, int end) {
		setMinValue(start);
		setMaxValue(end);
		setValue(current);
	}

	public void setCurrent(int current) {
		this.current = current;
		setValue(current);
	}

	public int getCurrent() {
		return getValue();
	}
}
