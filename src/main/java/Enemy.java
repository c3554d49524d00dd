/*
 * Moves one enemy along a tile path, draws it with a hit effect and health bar, and steers it at
 * junctions. The constructor places the enemy and reads its per-type stats from Game tables. draw
 * runs once per frame and both paints and advances state: movement, the slow effect, damage ticks
 * and the death flag. Turning is split over two frames: a frame that reaches a tile center sets
 * needsTurn, and the next frame asks nextDirection for a heading from the map tile.
 * computePathLength walks the same map without randomness to count the tiles left to end tile 18.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy extends Unit
{
  int type;
  private int speed;
  private int currentSpeed;
  private int direction;
  private long maxHealth;
  long health;
  int killed;
  int defense;
  int baseReward;
  int reward;
  boolean slowed;
  long slowTimer;
  boolean hitFlash;
  long flashTime;
  int hitDamage;
  private boolean needsTurn;
  boolean reachedEnd;
  private SpriteAnimator animation;
  private int turnCooldown;
  private int pauseFrames = 0;
  private int flashStep;
  private long flashElapsed;
  private int[] flashPoints = new int[4];
  /**
   * Holds 999 until computePathLength overwrites it with a counted tile total.
   */
  int steps = 999;

  /**
   * Direction codes are 0 down, 1 left, 2 up and 3 right. Vertical movers start centered
   * horizontally in the tile, and horizontal movers start centered vertically; e.g. tileWidth 16,
   * col 2 and dir 0 give mapX 32 + 8 = 40.
   */
  Enemy(int col, int row, int enemyType, int dir) {
    mapX = (col * Game.tileWidth + (dir == 2 ? Game.tileWidth / 2 : 
      dir == 0 ? Game.tileWidth / 2 : 0));
    mapY = (row * Game.tileHeight + (dir == 3 ? Game.tileHeight / 2 : 
      dir == 1 ? Game.tileHeight / 2 : 0));
    screenX = mapX + Game.offsetX;
    screenY = mapY + Game.offsetY;
    tileX = col;
    tileY = row;
    type = enemyType;
    direction = dir;
    animation = new SpriteAnimator();
    animation.sheet = Game.sheets[enemyType];
    // Each direction uses the even sequence index direction × 2.
    animation.setSequence(direction << 1);
    speed = Game.speeds[enemyType];
    maxHealth = Game.healths[enemyType];
    // In mode 1, starting health drops 3 percent per mode level; e.g. maxHealth 200 at level 5
    // gives 85 × 200 / 100 = 170.
    health = ((Game.mode == 1 ? 100 - Game.modeLevels[1] * 3 : 
      100) * maxHealth / 100L);
    defense = Game.defenses[enemyType];
    baseReward = Game.rewards[enemyType];
    // In mode 3 the reward rises 5 percent every two levels.
    reward = (Game.rewards[enemyType] * (Game.mode == 3 ? 100 + (Game.modeLevels[3] + 1) / 2 * 5 : 100) / 100);
    currentSpeed = speed;
    killed = 0;
    slowed = false;
    hitFlash = false;
    needsTurn = false;
  }

  public final void draw(Graphics g)
  {
    // The screen position is recomputed every frame, so changing Game.offsetX or offsetY scrolls
    // the sprite.
    screenX = mapX + Game.offsetX;
    screenY = mapY + Game.offsetY;
    animation.paint(g, screenX, screenY, false, false);
    // While paused only the sprite is drawn; the flash, bar, movement and timers do not advance.
    if (!Game.paused) {
      if (hitFlash) {
        flashStep += 1;
        g.setColor(39969);
        // flashStep cycles through spark drawings at points chosen on step 1. Because nextInt() %
        // 5 can be negative, the jitter spans -4 to 4.
        switch (flashStep) {
        case 1:
          flashPoints[0] = screenX + Game.random.nextInt() % 5;
          flashPoints[1] = screenY - Game.spriteOffsets[type] + Game.random.nextInt() % 5;
          flashPoints[2] = screenX + Game.random.nextInt() % 5;
          flashPoints[3] = screenY - Game.spriteOffsets[type] + Game.random.nextInt() % 5;
          g.fillRoundRect(flashPoints[0], flashPoints[1], 3, 3, 2, 2);
          g.fillRoundRect(flashPoints[2], flashPoints[3], 5, 5, 3, 3);
          break;
        case 2:
          g.fillRoundRect(flashPoints[0], flashPoints[1], 3, 3, 2, 2);
          g.fillRoundRect(flashPoints[2], flashPoints[3], 5, 5, 3, 3);
          break;
        case 3:
        case 4:
          g.fillRoundRect(flashPoints[0], flashPoints[1] - 2, 5, 5, 3, 3);
          break;
        case 5:
          g.fillRoundRect(flashPoints[2], flashPoints[3] + 5, 3, 3, 2, 2);
        case 6:
          g.fillRoundRect(flashPoints[2], flashPoints[3] + 5, 3, 3, 2, 2);
          flashStep = 0;
        }

        flashTime -= Game.frameTime;
        flashElapsed += Game.frameTime;
        // While the flash lasts, hitDamage is subtracted once per 500 ms of accumulated frame
        // time.
        if (flashElapsed >= 500L) {
          health -= hitDamage;
          flashElapsed = 0L;
        }
        if (flashTime <= 0L) {
          hitFlash = false;
          flashStep = 0;
          flashElapsed = 0L;
        }
      }
      if (health > 0L) {
        g.setColor(47156);
        // The bar width scales to 20 pixels; e.g. health 30 of maxHealth 120 gives 5 pixels.
        g.fillRect(screenX - 10, screenY + 3, (int)(20L * health / maxHealth), 3);
      }
      g.setColor(0);
      g.drawRect(screenX - 10, screenY + 3, 20, 3);
      // Applies the turn flagged in the previous frame. The 3-frame cooldown stops the same tile
      // center from flagging another turn.
      if (needsTurn) {
        needsTurn = false;
        turnCooldown = 3;
        direction = nextDirection(tileX, tileY, direction, false);
        if (animation.getSequence() != direction << 1) {
          animation.setSequence(direction << 1);
        }
      }
      if (slowed) {
        slowTimer -= Game.frameTime;
        if (slowTimer <= 0L) {
          slowed = false;
        }
        // Slowing halves the speed. At speed 1 halving would give 0, so currentSpeed takes the
        // value of pauseFrames instead, which alternates between 0 and 1.
        if (speed == 1)
          currentSpeed = pauseFrames;
        else
          currentSpeed = (speed / 2);
      }
      else {
        currentSpeed = speed;
      }
      if (turnCooldown > 0) {
        turnCooldown -= 1;
      }
      // Offsets inside the tile are taken before moving, so the turn test below checks where the
      // enemy started this frame.
      int localX = mapX % Game.tileWidth;
      int localY = mapY % Game.tileHeight;
      tileX = mapX / Game.tileWidth;
      tileY = mapY / Game.tileHeight;
      switch (direction) {
      case 0:
        // Snapping the cross-axis coordinate to the tile center keeps the enemy on the lane after
        // a turn.
        mapX = tileX * Game.tileWidth + Game.tileWidth / 2;
        mapY += currentSpeed;
        // A turn is flagged when the start position lies within currentSpeed of the center, so one
        // step can't skip past it; e.g. tileHeight 16 and speed 2 accept localY 6 through 10.
        if ((localY >= Game.tileHeight / 2 - currentSpeed) && (localY <= Game.tileHeight / 2 + currentSpeed) && (turnCooldown == 0))
          needsTurn = true;
        break;
      case 1:
        mapY = tileY * Game.tileHeight + Game.tileHeight / 2;
        mapX -= currentSpeed;
        if ((localX >= Game.tileWidth / 2 - currentSpeed) && (localX <= Game.tileWidth / 2 + currentSpeed) && (turnCooldown == 0))
          needsTurn = true;
        break;
      case 2:
        mapX = tileX * Game.tileWidth + Game.tileWidth / 2;
        mapY -= currentSpeed;
        if ((localY >= Game.tileHeight / 2 - currentSpeed) && (localY <= Game.tileHeight / 2 + currentSpeed) && (turnCooldown == 0))
          needsTurn = true;
        break;
      case 3:
        mapY = tileY * Game.tileHeight + Game.tileHeight / 2;
        mapX += currentSpeed;
        if ((localX >= Game.tileWidth / 2 - currentSpeed) && (localX <= Game.tileWidth / 2 + currentSpeed) && (turnCooldown == 0)) {
          needsTurn = true;
        }
        break;
      }
      // With pauseFrames 1 the frame decrements it and returns right after moving, skipping the
      // animation and death check; otherwise it sets pauseFrames to 1. At speed 1 this makes moves
      // of 0 and 1 alternate.
      if (slowed) {
        if (pauseFrames > 0) {
          pauseFrames -= 1;
          return;
        }
        pauseFrames = 1;
      }

      animation.update();
      // killed is set only on frames that reach this line.
      if (health <= 0L)
        killed = 1;
    }
  }

  /**
   * Counts tiles from the current tile to the first tile 18, stores the count in steps and returns
   * it. It takes the first option at every junction, and tile 1 keeps the heading.
   */
  public final int computePathLength()
  {
    steps = 0;
    int x = tileX;
    int y = tileY;
    int dir = direction;
    while (Game.map[y][x] != 18) {
      if (Game.map[y][x] != 1)
        dir = nextDirection(x, y, dir, true);
      switch (dir)
      {
      case 0:
        y++; break;
      case 1:
        x--; break;
      case 2:
        y--; break;
      case 3:
        x++;
      }

      steps += 1;
    }
    return steps;
  }

  /**
   * Maps a tile code to a heading: 3, 4, 5 and 6 force down, left, up and right; 7–12 choose
   * between two headings and 13–16 among three. Tile 1 and other codes keep curDir, and tile 18
   * sets reachedEnd. With computeOnly the first listed option wins, so path counting is
   * repeatable.
   */
  private int nextDirection(int col, int row, int curDir, boolean computeOnly) {
    int dir = curDir;
    if (Game.map[row][col] != 1) {
      switch (Game.map[row][col]) {
      case 3:
        dir = 0;
        break;
      case 5:
        dir = 2;
        break;
      case 4:
        dir = 1;
        break;
      case 6:
        dir = 3;
        break;
      case 7:
        dir = chooseDirection2(2, 0, computeOnly);
        break;
      case 8:
        dir = chooseDirection2(1, 3, computeOnly);
        break;
      case 9:
        dir = chooseDirection2(2, 3, computeOnly);
        break;
      case 10:
        dir = chooseDirection2(0, 3, computeOnly);
        break;
      case 11:
        dir = chooseDirection2(1, 0, computeOnly);
        break;
      case 12:
        dir = chooseDirection2(1, 2, computeOnly);
        break;
      case 13:
        dir = chooseDirection3(2, 1, 3, computeOnly);
        break;
      case 16:
        dir = chooseDirection3(2, 1, 0, computeOnly);
        break;
      case 14:
        dir = chooseDirection3(2, 0, 3, computeOnly);
        break;
      case 15:
        dir = chooseDirection3(0, 1, 3, computeOnly);
      }

      if (Game.map[row][col] == 18)
        reachedEnd = true;
    }
    return dir;
  }

  /**
   * Returns rand0 when counting a path; otherwise it picks either heading with equal chance from
   * Game.random.
   */
  private static int chooseDirection2(int rand0, int rand1, boolean compute) {
    if (compute)
      return rand0;
    int roll;
    switch (Math.abs(Game.random.nextInt()) % 2) { case 0:
      roll = rand0; break;
    case 1:
      roll = rand1; break;
    default:
      roll = 0;
    }

    return roll;
  }

  /**
   * Works like chooseDirection2 with three headings. The default branch runs only if nextInt
   * returns Integer.MIN_VALUE, whose absolute value stays negative, and it gives heading 0.
   */
  private static int chooseDirection3(int rand0, int rand1, int rand2, boolean compute) {
    if (compute)
      return rand0;
    int roll;
    switch (Math.abs(Game.random.nextInt()) % 3) {
    case 0:
      roll = rand0; break;
    case 1:
      roll = rand1; break;
    case 2:
      roll = rand2; break;
    default:
      roll = 0;
    }

    return roll;
  }
}
