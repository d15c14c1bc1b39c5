/*
 * Stand-in for the widget library's switch, which is not served: a framework Switch.
 */
package views.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class Switch extends android.widget.Switch {
    /** Hears each change of the checked state. */
    public interface b_2 {
        void a(Switch view, boolean checked);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final b_2 listener) {
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.a(Switch.this, isChecked);
            }
        });
    }
}
