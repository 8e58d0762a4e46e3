package Others_Classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The round progress view of the map screen. */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
