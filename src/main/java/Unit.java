/**
 * Anything that stands on the map: the enemies walking it and the towers built on it.
 */
public class Unit
{
  /** 0 while in play. */
  int state;
  /** Tile column and row. */
  int tileX;
  /**
   * Game.map and Game.units index a tile as [tileY][tileX].
   */
  int tileY;
  /** Position in map pixels. */
  int mapX;
  int mapY;
  /** Position in screen pixels. */
  int screenX;
  int screenY;
  /** A tower's kind, which picks its sprite sheet and its stats. */
  int kind;
}
