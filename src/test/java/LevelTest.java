import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class LevelTest
{
  @Test
  public void helpTextIsTypedCompletedTurnedAndLeadsToTheMenu()
  {
    Device.install();
    TextPager.reset();
    Game.screen = Game.HELP;
    Device.frames(3);
    assertEquals(0, TextPager.visibleLines);
    Device.press(Canvas.FIRE);
    assertTrue(TextPager.isPageDone());
    Device.press(Canvas.FIRE);
    assertFalse(TextPager.isPageDone());
    Device.press(Canvas.LEFT);
    for (int i = 0; i < 5; i++)
      Device.press(Canvas.FIRE);
    assertEquals("three pages, each completed then turned", Game.HELP, Game.screen);
    Device.press(Canvas.FIRE);
    assertEquals(Game.MENU, Game.screen);
  }

  @Test
  public void textPagerWrapsWidensTabsBreaksPagesAndTypesInItsColour()
  {
    Device.install();
    Graphics g = Device.graphics;
    int width = TextStyle.font.stringWidth("abcdefghij");
    TextPager.reset();
    TextPager.drawAll(g, "abcdefghijabcdefghijab\n\tabcdefghij\n\fnext", 0xFFFFFF, 0, 0, width, 220);
    assertEquals(5, TextPager.visibleLines);
    assertTrue(TextPager.nextPage());
    TextPager.drawAll(g, null, 0xFFFFFF, 0, 0, width, 220);
    assertEquals(1, TextPager.visibleLines);
    assertFalse(TextPager.nextPage());

    TextPager.reset();
    TextPager.drawAll(g, "ab\u0001\ncd", 0xFFFFFF, 0, 0, width, 220);
    assertEquals("a control character is dropped and the newline after it kept", 2, TextPager.visibleLines);

    TextPager.reset();
    g.setColor(0);
    g.fillRect(0, 0, 176, 220);
    for (int i = 0; i < 4; i++)
      TextPager.drawTyped(g, "abc\ndef", 0x00FF00, 0, 0, 176, 220);
    assertEquals(1, TextPager.visibleLines);
    assertFalse(TextPager.isPageDone());
    boolean green = false;
    for (int x = 0; x < width; x++)
      for (int y = 0; y < TextStyle.lineHeight; y++)
        green |= Device.pixel(x, y) == 0x00FF00;
    assertTrue(green);
  }

  @Test
  public void theMenuChoosesModeAndUpgradeAndStartsAFreshLevel()
  {
    Device.level();
    Game.lives = 0;
    Game.screen = Game.MENU;
    Device.press(Canvas.DOWN);
    Device.press(Canvas.UP);
    Device.press(Canvas.UP);
    Device.press(Canvas.LEFT);
    Device.press(Canvas.FIRE);
    assertEquals(Game.PLAY, Game.screen);
    assertEquals(3, Game.mode);
    assertEquals(3, Game.upgradeType);
    assertEquals(10, Game.lives);
  }

  @Test
  public void aWonLevelRaisesTheModesAndTheUpgradesLevels()
  {
    Device.level();
    Game.mode = 2;
    Game.upgradeType = 1;
    Game.spawned = Game.waveSize;
    Device.frames(2);
    assertEquals(Game.RESULT, Game.screen);
    assertArrayEquals(new int[] {0, 0, 1, 0}, Game.modeLevels);
    assertArrayEquals(new int[] {0, 1, 0, 0}, Game.upgradeLevels);
    Device.press(Canvas.FIRE);
    assertEquals(Game.MENU, Game.screen);
  }

  @Test
  public void modeOneWeakensEnemiesAndUpgradeZeroWidensRange()
  {
    Device.level();
    Game.mode = 1;
    Game.modeLevels[1] = 5;
    assertEquals(40 * 85 / 100, new Enemy(5, 0, 0, 0).health);
    Game.upgradeLevels[0] = 5;
    assertEquals(Game.baseRanges[0][0] * 120 / 100, new Tower(3, 4, 0).range);
  }
}
