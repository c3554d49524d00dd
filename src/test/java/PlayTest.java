/*
 * Checks that a walk sequence changes the drawn sprite, that an undefended wave follows every fork
 * branch and ends the level lost, and that an enemy with no health leaves the wave without costing
 * a life.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest
{
  @Test
  public void spriteFileLoadsAndItsWalkSequenceAdvances()
  {
    Device.install();
    SpriteAnimator walk = new SpriteAnimator(Game.sheets[0], null);
    walk.setSequence(2);
    int[] heights = new int[3];
    for (int step = 0; step < heights.length; step++)
    {
      Device.graphics.setColor(0);
      Device.graphics.fillRect(0, 0, 40, 40);
      walk.paint(Device.graphics, 20, 30, false, false);
      // Counts the non-black pixels running up from y 30 in column 20, which is the sprite's
      // height in that frame.
      for (int y = 30; Device.pixel(20, y - 1) != 0; y--)
        heights[step]++;
      // Four updates between measurements move the walk from one frame to the next.
      for (int tick = 0; tick < 4; tick++)
        walk.update();
    }
    assertArrayEquals(new int[] {14, 12, 14}, heights);
  }

  @Test
  public void aWaveWalksThroughTheForksToTheExitAndCostsLivesUntilTheLevelIsLost()
  {
    Device.level();
    boolean[] columns = new boolean[Game.map[0].length];
    // With no towers each of the 12 enemies reaches the exit, so 10 lives run out; 5000 frames is
    // only a cap.
    for (int i = 0; i < 5000 && Game.screen == Game.PLAY; i++)
    {
      Device.frames(1);
      for (int j = 0; j < Game.enemies.size(); j++)
        columns[((Enemy)Game.enemies.elementAt(j)).tileX] = true;
    }
    // Columns 1, 7 and 9 lie on the branches that the forks lead into.
    assertTrue("every branch of both forks is taken", columns[1] && columns[7] && columns[9]);
    assertEquals(Game.RESULT, Game.screen);
    assertEquals(0, Game.lives);
    assertEquals(0, Game.modeLevels[0]);
    assertEquals(0, Game.upgradeLevels[0]);
  }

  @Test
  public void anEnemyWhoseHealthIsGoneLeavesTheWave()
  {
    Device.level();
    Device.frames(1);
    Enemy enemy = (Enemy)Game.enemies.elementAt(0);
    Device.frames(1);
    assertEquals(1, Game.enemies.size());
    enemy.health = 0;
    Device.frames(1);
    assertEquals(1, enemy.state);
    assertFalse(Game.enemies.contains(enemy));
    assertEquals(10, Game.lives);
  }
}
