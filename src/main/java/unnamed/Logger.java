/*
 * Static error and debug reporting. In verbose mode messages go to standard output. Otherwise an
 * error is shown as an alert on the registered MIDlet's display, or thrown as a RuntimeException
 * if no MIDlet is set. init sets this shared state and must run before error can show alerts.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Logger {
    private static boolean verbose = false;
    private static MIDlet midlet = null;
    private static int alertTimeout;

    private Logger() {
    }

    public static final void init(MIDlet owner, boolean verboseOutput, int timeout) {
        midlet = owner;
        verbose = verboseOutput;
        alertTimeout = timeout;
    }

    public static final void error(String message) {
        if (verbose) {
            System.out.println(message);
        } else {
            if (midlet != null) {
                Alert alert = new Alert("Error!", message, null, null);
                alert.setTimeout(alertTimeout);
                Display.getDisplay(midlet).setCurrent(alert);
                return;
            }

            throw new RuntimeException(message);
        }

    }

    public static final void debug(String message) {
        if (verbose) {
            System.out.println(message);
        }

    }
}
