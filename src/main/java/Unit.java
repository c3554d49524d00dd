/**
 * Anything that stands on the map: the enemies walking it and the towers built on it.
 */
public class Unit
{
  /** 0 while in play. */
  int state;
  /** Tile column and row. */
  int startX;
  int startY;
  /** Position in map pixels. */
  int endX;
  int endY;
  /** Position in screen pixels. */
  int speedX;
  int speedY;
  /** The type, which picks the sprite sheet and the stats. */
  int frameIndex;
  /** The rank, which indexes the per-rank tables. */
  int frameCount;
}
