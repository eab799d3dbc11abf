/*
 * Plays AudioClip sounds by index over parallel arrays of names, type ids and enabled flags
 * supplied by the caller. Without AudioClip support every entry is disabled and the clip array is
 * never created, so the enabled check in each method keeps it untouched. loadClip creates a clip,
 * which can then be played or stopped, and releasing a clip stops it and drops the reference.
 */
package unnamed;

import com.samsung.util.AudioClip;

public final class SoundPlayer {
    /**
     * Indexed by the id from typeIdOf, so id 0 maps to 1.
     */
    private static final int[] clipTypes = new int[]{1};
    private String[] clipNames;
    private int[] clipTypeIds;
    private boolean[] clipEnabled;
    private int clipCount;
    private AudioClip[] clips;

    public SoundPlayer(String[] names, int[] typeIds, boolean[] enabled) {
        this.clipNames = names;
        this.clipTypeIds = typeIds;
        this.clipEnabled = enabled;
        this.clipCount = this.clipNames.length;
        if (AudioClip.isSupported()) {
            this.clips = new AudioClip[this.clipCount];
        } else {
            for(int i = 0; i < this.clipCount; ++i) {
                // This writes into the caller's enabled array.
                this.clipEnabled[i] = false;
            }
        }

    }

    public final boolean loadClip(int index) {
        if (this.clipEnabled[index]) {
            if (this.clips[index] != null) {
                // Reloading stops and drops any previous clip first.
                this.releaseClip(index);
            }

            this.clips[index] = new AudioClip(clipTypes[this.clipTypeIds[index]], this.clipNames[index]);
        }

        return true;
    }

    public final void playClip(int index, int loops) {
        if (this.clipEnabled[index]) {
            if (loops == 0) {
                // A loop count of 0 is treated as one play.
                loops = 1;
            }

            this.clips[index].play(loops, 5);
        }

    }

    public final void stopClip(int index) {
        if (this.clipEnabled[index]) {
            this.clips[index].stop();
        }

    }

    public final void stopAll() {
        for(int i = 0; i < this.clipCount; ++i) {
            if (this.clipEnabled[i] && this.clips[i] != null) {
                this.stopClip(i);
            }
        }

    }

    public final void releaseClip(int index) {
        if (this.clipEnabled[index]) {
            this.stopClip(index);
            this.clips[index] = null;
        }

    }

    public final void releaseAll() {
        for(int i = 0; i < this.clipCount; ++i) {
            if (this.clipEnabled[i] && this.clips[i] != null) {
                this.releaseClip(i);
            }
        }

    }

    public static final int typeIdOf(String type) {
        // Compares by reference, so only the same String instance, such as the identical literal,
        // yields 0.
        return type == "mmf" ? 0 : -1;
    }
}
