import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Covers tower building and upgrading by key and by call, the rules that refuse a build,
 * targeting, splash effects, slowing and hit flashes, the support bonus and kill rewards.
 */
public class TowerTest
{
  @Test
  public void keysMoveTheCursorChooseAKindBuildAndUpgrade()
  {
    Game game = Device.level();
    // The level puts the cursor at column 3 row 4, so RIGHT moves it to column 4, and KEY_NUM4
    // picks kind 3.
    Device.press(Canvas.RIGHT);
    game.keyPressed(Canvas.KEY_NUM4);
    Device.frames(1);
    // The centre of that tile is x 4 times 16 plus 8, which is 72, and y 28 plus 64 plus 8, which
    // is 100.
    assertEquals(0xF0F0F0, Device.pixel(4 * Game.tileWidth + 8, Game.offsetY + 4 * Game.tileHeight + 8));
    Device.press(Canvas.FIRE);
    Tower tower = (Tower)Game.units[4][4];
    assertEquals(3, tower.kind);
    assertEquals(60 - Game.costs[3], Game.money);
    // Two presses raise the rank to 2 and the third is refused, so 60 minus 15 three times leaves
    // 15.
    for (int i = 0; i < 3; i++)
      Device.press(Canvas.FIRE);
    assertEquals(2, tower.rank);
    assertEquals(Game.baseRanges[3][2], tower.range);
    assertEquals(60 - 3 * Game.costs[3], Game.money);
  }

  @Test
  public void noTowerIsBuiltOnThePathOverATowerOrWithoutMoney()
  {
    Device.level();
    // Column 5 row 3 is path code 1, so nothing is built there.
    Game.build(5, 3, 0);
    assertNull(Game.units[3][5]);
    // 19 is one short of the 20 that kind 0 costs.
    Game.money = Game.costs[0] - 1;
    Game.build(3, 4, 0);
    assertNull(Game.units[4][3]);
    Game.money = Game.costs[0];
    Game.build(3, 4, 0);
    Tower tower = (Tower)Game.units[4][3];
    // Money is now 0, below kind 0's cost of 20, so the upgrade is refused whatever kind is
    // passed.
    Game.build(3, 4, 1);
    assertSame(tower, Game.units[4][3]);
    assertEquals(0, tower.rank);
    assertEquals(0, Game.money);
  }

  @Test
  public void onItsReloadATowerShootsTheEnemyInRangeNearestTheExit()
  {
    Device.level();
    // No more spawns, so only the three placed enemies are on the map.
    Game.spawned = Game.waveSize;
    Tower tower = new Tower(4, 5, 0);
    Game.units[5][4] = tower;
    Enemy behind = new Enemy(5, 5, 0, 0);
    Enemy ahead = new Enemy(5, 7, 0, 0);
    // Row 10 is about 80 px from the tower, beyond kind 0's 40 px range.
    Enemy outOfRange = new Enemy(5, 10, 0, 0);
    Enemy[] wave = {behind, ahead, outOfRange};
    for (int i = 0; i < wave.length; i++)
    {
      Game.enemies.addElement(wave[i]);
      wave[i].computePathLength();
    }
    // One frame of countdown brings the cooldown to zero, so the tower fires on the next frame.
    tower.cooldown = Game.frameTime;
    Device.frames(1);
    // Kind 0 at rank 0 does 8 damage.
    assertEquals(40 - 8, ahead.health);
    assertEquals(40, behind.health);
    assertEquals(40, outOfRange.health);
    assertEquals(1, Game.effects.size());

    ahead.health = 0;
    // This frame removes the dead enemy, so the next shot goes to the enemy behind it.
    Device.frames(1);
    tower.cooldown = Game.frameTime;
    Device.frames(1);
    assertEquals(40 - 8, behind.health);
    // Four frames use up the hit mark's lifetime.
    Device.frames(4);
    assertTrue(Game.effects.isEmpty());
  }

  @Test
  public void splashHitsAllWithinItsRadiusAndSlowsOrPoisonsThem()
  {
    Device.level();
    Game.upgradeType = 3;
    // Level 10 of upgrade 3 lifts the damage over time from 2 to 3.
    Game.upgradeLevels[3] = 10;
    Enemy[][] hits = new Enemy[3][];
    for (int kind = 0; kind < 3; kind++)
    {
      Game.enemies.removeAllElements();
      // Rows 6, 8 and 9 put the second enemy 32 px and the third 48 px from the one that is hit.
      hits[kind] = new Enemy[] {new Enemy(5, 6, 0, 0), new Enemy(5, 8, 0, 0), new Enemy(5, 9, 0, 0)};
      for (int i = 0; i < 3; i++)
        Game.enemies.addElement(hits[kind][i]);
      Tower tower = new Tower(0, 0, new int[] {1, 2, 6}[kind]);
      tower.nearestEnemy = hits[kind][0];
      tower.attack();
    }
    // Kinds 1, 2 and 6 at rank 0 do 6, 4 and 3 damage.
    int[] damage = {6, 4, 3};
    for (int kind = 0; kind < 3; kind++)
    {
      assertEquals(40 - damage[kind], hits[kind][0].health);
      assertEquals(40 - damage[kind], hits[kind][1].health);
      assertEquals("48 pixels away is out of the splash", 40, hits[kind][2].health);
    }
    assertTrue(hits[1][1].slowed && !hits[1][2].slowed);
    // Kind 2 at rank 0 slows for 1500 ms.
    assertEquals(1500, hits[1][1].slowTimer);
    assertTrue(hits[2][1].hitFlash && !hits[2][2].hitFlash);
    assertEquals("2 per tick, 50% more at upgrade level 10", 3, hits[2][1].hitDamage);
  }

  @Test
  public void enemyDrawSlowsEvenAtSpeedOneAndTheHitFlashHurtsUntilItEnds()
  {
    Device.level();
    Game.spawned = Game.waveSize;
    Enemy slowOne = new Enemy(5, 5, 0, 0);
    Enemy slowTwo = new Enemy(5, 5, 1, 0);
    Enemy flashed = new Enemy(1, 3, 0, 0);
    Enemy[] enemies = {slowOne, slowTwo, flashed};
    for (int i = 0; i < 2; i++)
    {
      enemies[i].slowed = true;
      // Both stay slowed for 10 frames.
      enemies[i].slowTimer = 10 * Game.frameTime;
    }
    flashed.hitFlash = true;
    flashed.flashTime = 20 * Game.frameTime;
    flashed.hitDamage = 3;
    for (int i = 0; i < 3; i++)
      Game.enemies.addElement(enemies[i]);
    Device.frames(10);
    // In 10 slowed frames the speed 1 enemy moves 5 px and the speed 2 enemy 10 px, so both move
    // at half speed.
    assertEquals(5 * Game.tileHeight + 5, slowOne.mapY);
    assertEquals(5 * Game.tileHeight + 10, slowTwo.mapY);
    Device.frames(30);
    // After the slow ends, 30 frames at speed 1 add 30 px.
    assertEquals(5 * Game.tileHeight + 5 + 30, slowOne.mapY);
    // The 20 frame flash takes 3 health twice before hitFlash clears.
    assertEquals(40 - 2 * 3, flashed.health);
    assertFalse(flashed.hitFlash);
  }

  @Test
  public void aSupportTowerGivesItsNeighboursThirtyPercentOnce()
  {
    Device.level();
    Tower tower = new Tower(3, 4, 0);
    // Without support neighbours the value is unchanged.
    assertEquals(10, tower.applyTerrainBonus(10));
    Game.units[3][2] = new Tower(2, 3, 5);
    Game.units[5][4] = new Tower(4, 5, 5);
    Game.units[6][3] = new Tower(3, 6, 5);
    // Three kind 5 towers nearby still give one 30 percent bonus: 10 becomes 13.
    assertEquals(13, tower.applyTerrainBonus(10));
  }

  @Test
  public void aKilledEnemyPaysItsRewardAndMoreInModeThree()
  {
    Device.level();
    Game.spawned = Game.waveSize;
    // Type 2 is worth 12, and an enemy made after mode 3 reaches level 3 pays 12 times 110 over
    // 100, which is 13; the reward is fixed when the enemy is built.
    Enemy plain = new Enemy(5, 5, 2, 0);
    Game.mode = 3;
    Game.modeLevels[3] = 3;
    Enemy bonus = new Enemy(5, 5, 2, 0);
    plain.health = 0;
    bonus.health = 0;
    Game.enemies.addElement(plain);
    Game.enemies.addElement(bonus);
    Device.frames(1);
    // 60 plus 12 plus 13 gives 85.
    assertEquals(60 + 12 + 12 * 110 / 100, Game.money);
  }
}
