/*
 * Mutable state for one falling sprite slot: image, position, speed, active flag, rotation.
 */
package ninja.c.clicker;

import android.graphics.Bitmap;

public class Cookie {
    Bitmap image;
    int x = 0;
    int y = 0;
    int y_v = 0;
    boolean flg = false;
    float angle = 0;
}
