// Stand-in for the TourGuide library (not served by any registry): the dim layer over the screen,
// with a hole around the guided view.
package tourguide.tourguide;

import android.graphics.Color;

public class Overlay {
    int backgroundColor = Color.argb(150, 0, 0, 0);
}
