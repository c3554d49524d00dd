/**
 * Anything that stands on the map: the enemies walking it and the towers built on it.
 */
public class Unit
{
  /** 0 while in play. */
  int state;
  /** Tile column and row. */
  int tileX;
  int tileY;
  /** Position in map pixels. */
  int mapX;
  int mapY;
  /** Position in screen pixels. */
  int screenX;
  int screenY;
  /** The type, which picks the sprite sheet and the stats. */
  int frameIndex;
  /** The rank, which indexes the per-rank tables. */
  int frameCount;
}
