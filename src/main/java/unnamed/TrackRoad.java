package unnamed;

/** The stretch of road where the taxi stops at a stop. */
public final class TrackRoad extends TrackMark {
}
