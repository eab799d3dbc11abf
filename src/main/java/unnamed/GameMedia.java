/*
 * Parallel arrays of three media resource paths and their type ids, matched by index; each id is
 * resolved through SoundPlayer.typeIdOf, which gives 0 for "mmf".
 */
package unnamed;

public final class GameMedia extends AppResources {
    public static final String[] mediaPaths = new String[]{"/media/menu.mmf", "/media/win.mmf", "/media/loose.mmf"};
    public static final int[] mediaTypes;

    static {
        mediaTypes = new int[]{SoundPlayer.typeIdOf("mmf"), SoundPlayer.typeIdOf("mmf"), SoundPlayer.typeIdOf("mmf")};
    }
}
