package unnamed;

/** An object of the level map: a place with an id. */
public class TrackMark {
	public int id;
	public Rect rect;
}
