/*
 * Stand-in for the widget library's slider, which is not served: a framework SeekBar whose range
 * comes from the layout. Its value is its position.
 */
package views.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {
    /** Hears each change of position, by touch or by x, with the old and new value and position. */
    public interface b_2 {
        void a(Slider slider, float fromValue, float toValue, int fromPosition, int toPosition);
    }

    private b_2 listener;
    private int position;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        position = getProgress();
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int from = position;
                position = progress;
                if (listener != null) {
                    listener.a(Slider.this, from, progress, from, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Moves the slider to position. */
    public void x(int position, boolean animate) {
        setProgress(position, animate);
    }

    public void setOnPositionChangeListener(b_2 listener) {
        this.listener = listener;
    }
}
