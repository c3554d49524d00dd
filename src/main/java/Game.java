/*
 * Holds the whole game as static state that the canvas, the unit classes and the tests all read
 * and write, and switches on screen to choose what paint draws and how keyPressed reacts. Screens
 * go from HELP to MENU, from MENU to PLAY through startLevel, from PLAY to RESULT through
 * endLevel, and from RESULT back to MENU. On the PLAY screen, drawing and game logic happen in the
 * same pass: each call of play spawns enemies, fires towers, removes finished enemies and ages hit
 * marks. The paused flag freezes only those timed steps, so a paused level is still drawn.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas of the game: the help text, the menu, and the map with its enemies and
 * towers. Its frame loop repaints every frameTime ms, and each paint of the map moves and draws one
 * frame of play.
 */
public final class Game extends Canvas implements Runnable
{
  /**
   * Values of screen; paint and keyPressed reach RESULT through their default branches.
   */
  static final int HELP = 0;
  static final int MENU = 1;
  static final int PLAY = 2;
  static final int RESULT = 3;

  /**
   * Twelve rows of 16 px below a 28 px header fill 220 px, and eleven columns of 16 px fill 176
   * px.
   */
  static int tileWidth = 16;
  static int tileHeight = 16;
  static int offsetX = 0;
  static int offsetY = 28;
  /**
   * Tile codes as Enemy reads them: 0 is ground to build on, 2 the entrance, 1 keeps the heading,
   * 3 to 6 turn, 10 and 15 are forks and 18 is the exit. Every choice at a fork leads on to 18.
   */
  static int[][] map = {
    {0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0},
    {0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0},
    {0, 3, 1, 1, 1, 15, 1, 1, 1, 3, 0},
    {0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0},
    {0, 1, 0, 0, 0, 10, 1, 3, 0, 1, 0},
    {0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0},
    {0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0},
    {0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0},
    {0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0},
    {0, 1, 0, 0, 0, 3, 1, 4, 0, 1, 0},
    {0, 6, 1, 1, 1, 3, 1, 1, 1, 4, 0},
    {0, 0, 0, 0, 0, 18, 0, 0, 0, 0, 0}};
  /**
   * Must match the column of the 2 in the top row, because new enemies start there at row 0.
   */
  static final int entranceColumn = 5;
  /**
   * Indexed [row][column] like map; an empty tile holds null.
   */
  static Unit[][] units = new Unit[map.length][map[0].length];
  static Vector enemies = new Vector();
  static Random random = new Random();
  /**
   * Both the sleep between frames and the milliseconds added to every timer per frame, so game
   * time counts painted frames rather than wall-clock time.
   */
  static int frameTime = 50;
  static boolean paused;
  static int mode;
  /**
   * Indexed by mode and by upgrade type; screens show each level plus one.
   */
  static int[] modeLevels = new int[4];
  static int upgradeType;
  static int[] upgradeLevels = new int[4];

  /** By enemy type, and by tower kind 0 to 6: both read frame 0 as the tower, 1 and 2 as the walk. */
  static SpriteSheet[] sheets = new SpriteSheet[7];
  static SpriteSheet frontSheet;
  static Image frontFrames;
  static SpriteSheet sideSheet;
  static Image sideFrames;

  // Enemy types.
  static int[] speeds = {1, 2, 1, 2};
  static int[] healths = {40, 25, 120, 70};
  static int[] defenses = {0, 0, 2, 1};
  static int[] rewards = {5, 6, 12, 10};
  /** How far above its feet an enemy type's sprite stands. */
  static int[] spriteOffsets = {7, 7, 7, 7};

  // Tower kinds, and per rank.
  static int[] costs = {20, 35, 30, 15, 40, 25, 35};
  /**
   * In ms, counted down by frameTime per frame: 600 ms is 12 frames at 50 ms.
   */
  static long[] reloadTimes = {600, 1200, 1200, 300, 1500, 1000, 1400};
  /**
   * Three ranks per kind; the length of a row caps the rank that build can reach, here 2.
   */
  static int[][] baseRanges = {{40, 48, 56}, {36, 42, 48}, {36, 42, 48}, {32, 36, 40}, {64, 76, 88}, {0, 0, 0}, {40, 46, 52}};
  static int[][] attackPower = {{8, 12, 18}, {6, 9, 13}, {4, 6, 9}, {3, 5, 8}, {20, 30, 45}, {0, 0, 0}, {3, 5, 7}};
  static int[] hitDamages = {2, 3, 5};
  static int[] flashTimes = {1500, 2000, 2500};
  static int[] slowDurations = {1500, 2000, 2500};

  /**
   * At 50 ms frames one enemy enters every 30 frames until 12 have entered.
   */
  static final int waveSize = 12;
  static final int spawnTime = 1500;
  static final String helpText = "Enemies walk from the top of the map to the exit at the bottom. "
    + "Each one that gets through costs a life; each one shot down pays its reward.\n"
    + "\tWin the level by holding out against the whole wave.\n\f"
    + "Arrows move the cursor and keys 1 to 7 choose a tower. "
    + "FIRE builds it on open ground, or raises the rank of the tower under the cursor.\n\f"
    + "In the menu UP and DOWN choose the mode, LEFT and RIGHT the upgrade, and FIRE starts a level.";
  /**
   * Indexed by effect kind, which also sets the mark's radius to 2 plus the kind.
   */
  private static final int[] effectColors = {0xFFFF00, 0xFF4040, 0xFF9000, 0x60C0FF, 0x60FF60};

  static int screen;
  static int lives;
  static int money;
  static int spawned;
  static long spawnTimer;
  static Turret cursor;
  static String result;
  /** Marks shown where a hit lands: {x, y, kind, frames left}. */
  static Vector effects = new Vector();
  /**
   * Static, so shutdown stops whichever loop is running; loop is never reset to null, so each Game
   * starts at most one thread.
   */
  private static boolean running;
  private Thread loop;

  public Game()
  {
    setFullScreenMode(true);
    // Every sheet reads the same /units.bin with its own image.
    for (int i = 0; i < sheets.length; i++)
      sheets[i] = loadSheet("/units.bin", "/unit" + i + ".png");
    frontSheet = loadSheet("/front.bin", "/front.png");
    frontFrames = frontSheet.image;
    sideSheet = loadSheet("/side.bin", "/side.png");
    sideFrames = sideSheet.image;
  }

  /**
   * A missing or unreadable resource surfaces as an unchecked exception naming the image, so the
   * constructor fails instead of leaving a sheet unloaded.
   */
  private static SpriteSheet loadSheet(String path, String imagePath)
  {
    SpriteSheet sheet = new SpriteSheet();
    try
    {
      sheet.load(path, Image.createImage(imagePath));
    }
    catch (IOException ex)
    {
      throw new RuntimeException(imagePath);
    }
    return sheet;
  }

  protected void showNotify()
  {
    paused = false;
    // Resuming only clears paused when the thread already exists.
    if (loop == null)
    {
      running = true;
      loop = new Thread(this);
      loop.start();
    }
  }

  public void run()
  {
    while (running)
    {
      // serviceRepaints blocks until paint has run, so each pass advances at most one frame before
      // the sleep.
      repaint();
      serviceRepaints();
      try
      {
        Thread.sleep(frameTime);
      }
      catch (InterruptedException ex) { }
    }
  }

  void pause()
  {
    // Only freezes the timed steps in play; the thread keeps repainting.
    paused = true;
  }

  static void shutdown()
  {
    running = false;
  }

  static void spawnEffect(int x, int y, int kind)
  {
    // The last value is the number of unpaused frames left before the mark is removed.
    effects.addElement(new int[] {x, y, kind, 4});
  }

  static void startLevel()
  {
    // A fresh array drops every tower from the last level.
    units = new Unit[map.length][map[0].length];
    enemies.removeAllElements();
    effects.removeAllElements();
    lives = 10;
    money = 60;
    spawned = 0;
    // Starting at spawnTime makes the first enemy enter on the first unpaused frame.
    spawnTimer = spawnTime;
    cursor = new Turret(3, 4, 0);
    screen = PLAY;
  }

  static void build(int col, int row, int kind)
  {
    // An empty tile builds kind on ground code 0 when money covers it; a tower there gains a rank
    // at its own kind's cost, and the kind argument is ignored. With 60 money and kind 3 at 15:
    // build leaves 45, rank 1 leaves 30, rank 2 leaves 15, and any further press changes nothing.
    Tower tower = (Tower)units[row][col];
    if (tower == null)
    {
      if (map[row][col] == 0 && money >= costs[kind])
      {
        money -= costs[kind];
        units[row][col] = new Tower(col, row, kind);
      }
    }
    else if (tower.rank + 1 < baseRanges[tower.kind].length && money >= costs[tower.kind])
    {
      money -= costs[tower.kind];
      tower.rank++;
      tower.refreshStats();
    }
  }

  static void endLevel(boolean won)
  {
    if (won)
    {
      // Only a win raises the chosen mode's and the chosen upgrade's levels.
      modeLevels[mode]++;
      upgradeLevels[upgradeType]++;
      result = "Level won.\nMode " + mode + " is at level " + (modeLevels[mode] + 1) + ", upgrade "
        + upgradeType + " at level " + (upgradeLevels[upgradeType] + 1) + ".\nFIRE: back to the menu.";
    }
    else
      result = "Level lost: no lives are left.\nFIRE: back to the menu.";
    // Resets paging so the result text starts on its first page.
    TextPager.reset();
    screen = RESULT;
  }

  protected void paint(Graphics g)
  {
    g.setColor(0);
    // The whole screen is cleared to black each frame before the current screen draws.
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setFont(TextStyle.font);
    switch (screen)
    {
    case HELP:
      TextPager.drawTyped(g, helpText, 0xFFFFFF, 4, 4, getWidth() - 8, getHeight() - 8);
      break;
    case MENU:
      g.setColor(0xFFFFFF);
      g.drawString("Mode " + mode + ": level " + (modeLevels[mode] + 1), getWidth() / 2, 60, Graphics.TOP | Graphics.HCENTER);
      g.drawString("Upgrade " + upgradeType + ": level " + (upgradeLevels[upgradeType] + 1), getWidth() / 2, 90, Graphics.TOP | Graphics.HCENTER);
      g.drawString("FIRE: start", getWidth() / 2, 130, Graphics.TOP | Graphics.HCENTER);
      break;
    case PLAY:
      play(g);
      break;
    default:
      TextPager.drawAll(g, result, 0xFFFF80, 4, 4, getWidth() - 8, getHeight() - 8);
    }
  }

  private void play(Graphics g)
  {
    // Drawing order gives layering: tiles, then towers, enemies, hit marks, the cursor and finally
    // the header text.
    for (int row = 0; row < map.length; row++)
      for (int col = 0; col < map[row].length; col++)
      {
        // Ground is green, the exit tile red, and every other path code tan.
        g.setColor(map[row][col] == 0 ? 0x306818 : map[row][col] == 18 ? 0x803020 : 0xA08858);
        g.fillRect(offsetX + col * tileWidth, offsetY + row * tileHeight, tileWidth, tileHeight);
      }
    if (!paused)
    {
      spawnTimer += frameTime;
      if (spawned < waveSize && spawnTimer >= spawnTime)
      {
        spawnTimer = 0;
        // The enemy type cycles 0, 1, 2, 3 by spawn count.
        enemies.addElement(new Enemy(entranceColumn, 0, spawned % speeds.length, 0));
        spawned++;
      }
    }
    for (int row = 0; row < map.length; row++)
      for (int col = 0; col < map[row].length; col++)
      {
        Tower tower = (Tower)units[row][col];
        if (tower == null)
          continue;
        // Short-circuit keeps a paused tower's cooldown from falling; once it reaches zero or
        // below, the tower picks a target, attacks and waits a full reloadTime again.
        if (!paused && (tower.cooldown -= frameTime) <= 0)
        {
          tower.findNearestEnemy();
          tower.attack();
          tower.cooldown = tower.reloadTime;
        }
        tower.sprite.paint(g, tower.screenX, tower.screenY, false, false);
      }
    // Walking backwards lets removeElementAt(i) drop an enemy without skipping the next one.
    for (int i = enemies.size() - 1; i >= 0; i--)
    {
      Enemy enemy = (Enemy)enemies.elementAt(i);
      enemy.draw(g);
      // A kill pays the enemy's reward, an enemy at the exit costs a life, and either way state 1
      // marks it out of play before removal.
      if (enemy.killed == 1 || enemy.reachedEnd)
      {
        if (enemy.killed == 1)
          money += enemy.reward;
        else
          lives--;
        enemy.state = 1;
        enemies.removeElementAt(i);
      }
      else
        enemy.computePathLength();
    }
    for (int i = effects.size() - 1; i >= 0; i--)
    {
      int[] effect = (int[])effects.elementAt(i);
      // Kind 4 gives radius 6, a 12 px disc.
      int radius = 2 + effect[2];
      g.setColor(effectColors[effect[2]]);
      g.fillArc(effect[0] - radius, effect[1] - radius, radius * 2, radius * 2, 0, 360);
      // Pre-decrement removes a mark after its fourth unpaused frame.
      if (!paused && --effect[3] == 0)
        effects.removeElementAt(i);
    }
    int x = offsetX + cursor.column * tileWidth;
    int y = offsetY + cursor.row * tileHeight;
    (cursor.kind == 1 || cursor.kind >= 5 ? cursor.sideAnim : cursor.frontAnim).paint(g, x + tileWidth / 2, y + tileHeight / 2, false, false);
    g.setColor(0xFFFFFF);
    g.drawRect(x, y, tileWidth - 1, tileHeight - 1);
    // Both text lines sit above offsetY, at y 0 and 13.
    g.drawString("Level " + (modeLevels[mode] + 1) + "   Lives " + lives, 2, 0, Graphics.TOP | Graphics.LEFT);
    g.drawString("$" + money + "   Tower " + (cursor.kind + 1) + ": $" + costs[cursor.kind], 2, 13, Graphics.TOP | Graphics.LEFT);
    if (!paused)
    {
      // Lives are checked first, so a last life lost as the wave ends counts as a loss; a win
      // needs all 12 spawned and none left on the map.
      if (lives <= 0)
        endLevel(false);
      else if (spawned == waveSize && enemies.isEmpty())
        endLevel(true);
    }
  }

  protected void keyPressed(int keyCode)
  {
    int action = getGameAction(keyCode);
    switch (screen)
    {
    case HELP:
      // FIRE first completes a page that is still typing, then turns it, and after the last page
      // goes to the menu.
      if (action == LEFT)
        TextPager.previousPage();
      else if (action == FIRE)
      {
        if (!TextPager.isPageDone())
          TextPager.updateVisibleCount();
        else if (!TextPager.nextPage())
        {
          TextPager.reset();
          screen = MENU;
        }
      }
      break;
    case MENU:
      if (action == UP || action == DOWN)
        mode = (mode + (action == UP ? 3 : 1)) % 4;
      else if (action == LEFT || action == RIGHT)
        upgradeType = (upgradeType + (action == LEFT ? 3 : 1)) % 4;
      else if (action == FIRE)
        startLevel();
      break;
    case PLAY:
      // Digit keys are tested before game actions, so a digit a device also maps to an action
      // picks a kind; KEY_NUM1 to KEY_NUM7 give kinds 0 to 6, keeping the cursor's tile.
      if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM7)
        cursor = new Turret(cursor.column, cursor.row, keyCode - KEY_NUM1);
      else if (action == UP && cursor.row > 0)
        cursor.row--;
      else if (action == DOWN && cursor.row < map.length - 1)
        cursor.row++;
      else if (action == LEFT && cursor.column > 0)
        cursor.column--;
      else if (action == RIGHT && cursor.column < map[0].length - 1)
        cursor.column++;
      else if (action == FIRE)
        build(cursor.column, cursor.row, cursor.kind);
      break;
    default:
      if (action == FIRE)
      {
        TextPager.reset();
        screen = MENU;
      }
    }
  }
}
