package unnamed;

import ru.lanvetia.taxi.MIDlet;

public final class Vibration {
    public static final void vibrate(int duration) {
        MIDlet.a().vibrate(duration);
    }
}
