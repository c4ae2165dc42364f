// Stand-in for the TourGuide library (not served by any registry): the dot drawn on the guided
// view's centre.
package tourguide.tourguide;

import android.graphics.Color;

public class Pointer {
    int color = Color.argb(150, 255, 255, 255);
}
