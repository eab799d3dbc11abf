/*
 * Vibrates the device for the given duration through the MIDlet's display.
 */
package unnamed;

import ru.lanvetia.taxi.MIDlet;

public final class Vibration {
    public static final void vibrate(int duration) {
        MIDlet.getDisplay().vibrate(duration);
    }
}
