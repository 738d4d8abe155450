/* Stand-in for the FancyButtons library (not on Maven Central): a plain Button usable from XML (label with android:text). */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
