// Stand-in for the TourGuide library (not served by any registry): the hint box's text, colours,
// place beside the guided view and entry animation.
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;

public class ToolTip {
    String title = "";
    String description = "";
    int textColor = Color.WHITE;
    int backgroundColor = Color.rgb(63, 81, 181);
    boolean shadow = true;
    int gravity = Gravity.CENTER;
    Animation enterAnimation;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setTextColor(int color) {
        textColor = color;
        return this;
    }

    public ToolTip setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /** Side of the guided view the box goes to, e.g. Gravity.LEFT | Gravity.BOTTOM. */
    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }
}
