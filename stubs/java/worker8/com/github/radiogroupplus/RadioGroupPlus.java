/*
 * Stand-in for RadioGroupPlus (worker8.com.github.radiogroupplus), which no registry serves: a
 * LinearLayout whose RadioButtons, nested at any depth, act as one group. Checking one unchecks the
 * one checked before.
 */
package worker8.com.github.radiogroupplus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class RadioGroupPlus extends LinearLayout {
    private int checkedId = View.NO_ID;

    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = (button, isChecked) -> {
        if (!isChecked || button.getId() == checkedId) {
            return;
        }
        View previous = checkedId == View.NO_ID ? null : findViewById(checkedId);
        checkedId = button.getId();
        if (previous instanceof RadioButton) {
            ((RadioButton) previous).setChecked(false);
        }
    };

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        joinGroup(child);
    }

    private void joinGroup(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(checkedChangeListener);
            if (button.isChecked()) {
                checkedChangeListener.onCheckedChanged(button, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                joinGroup(group.getChildAt(i));
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }
}
