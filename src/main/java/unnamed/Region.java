package unnamed;

/** A box on the screen. */
public class Region {
	public int x;
	public int y;
	public int width;
	public int height;
}
