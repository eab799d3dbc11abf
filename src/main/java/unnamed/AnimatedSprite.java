/*
 * Animates a sprite whose image is a horizontal strip of equal-width frames. setAnimation divides
 * the sprite's width by the frame count, update advances the frame index by elapsed time, and
 * paint clips to one frame and shifts the strip so that frame shows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends Sprite {
    public int frameCount;
    public int frameIndex;
    public long frameDuration = 300L;
    public long elapsed = 0L;
    public boolean stopped;

    public final void setAnimation(Image image, int frames) {
        if (image == null) {
            Logger.debug("Error: Set null image!");
        }

        super.setImage(image);
        this.elapsed = 0L;
        this.frameIndex = 0;
        this.frameCount = frames;
        // The image holds all frames side by side
        this.width /= this.frameCount;
        // Keeps the fixed-point width in step with the pixel width, so a 96-pixel strip with 4
        // frames becomes one 24-pixel frame in both.
        this.fixedWidth = FixedMath.div(this.fixedWidth, FixedMath.toFixed(this.frameCount));
        this.anchorX = FixedMath.half(this.fixedWidth);
    }

    public void paint(Graphics graphics) {
        int screenX = FixedMath.toInt(this.fixedX - this.anchorX) - Viewport.cameraX;
        int screenY = FixedMath.toInt(this.fixedY - this.anchorY) - Viewport.cameraY;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(screenX, screenY, this.width, this.height);
        // Shifting the strip left by frameIndex * width puts the chosen frame inside the clip;
        // frame 2 of 24-pixel frames draws the strip at screenX - 48.
        graphics.drawImage(this.image, screenX - this.frameIndex * this.width, screenY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void update(long delta) {
        this.elapsed += delta;
        // The test is strictly greater: with 300 ms frames, 250 + 100 = 350 advances one frame and
        // carries 50 over.
        if (this.elapsed > this.frameDuration) {
            this.elapsed -= this.frameDuration;
            this.frameIndex = (this.frameIndex + 1) % this.frameCount;
        }

    }
}
