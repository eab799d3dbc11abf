/*
 * Loads 63 strings from one resource into the shared static array. The resource holds a packed
 * text and then a string whose 63 chars each give the length of one entry, so the text is cut into
 * entries in order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StringTable {
    public static String[] strings = new String[63];

    public static final void loadStrings(String path) throws IOException {
        InputStream resource;
        DataInputStream stream;
        if ((resource = strings.getClass().getResourceAsStream(path)) == null) {
            throw new IOException(new StringBuffer().append(path).append(": File not found").toString());
        } else {
            stream = new DataInputStream(resource);
            String text;
            String lengths;
            try {
                text = stream.readUTF();
                lengths = stream.readUTF();
            } finally {
                // The stream is closed even if a read fails.
                stream.close();
            }

            int offset = 0;
            // Any other count is rejected before the array is changed.
            if ((offset = lengths.length()) != 63) {
                throw new IOException(new StringBuffer().append("Wrong string count: ").append(offset).toString());
            } else {
                offset = 0;

                // Each char of the second string holds the length of one entry in the first
                for(int i = 0; i < 63; ++i) {
                    int length = lengths.charAt(i) & '\uffff';
                    // Example: lengths 3 and 5 give text[0,3) and text[3,8); if the lengths add up
                    // past the end of the text, substring throws.
                    strings[i] = text.substring(offset, offset + length);
                    offset += length;
                }

            }
        }
    }
}
