/*
 * Sets up a MicroEmulator device with a headless display, J2SE input and fonts, and classpath
 * resources, so Game can be built and painted in an ordinary JVM. install does this once and keeps
 * the one Game; level resets the shared static state for each test. frames calls paint directly,
 * so every call advances one game frame with no thread, and pixel reads back what was drawn on an
 * off-screen 176 by 220 image.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Installs MicroEmulator's headless device once, so that lcdui runs in a plain JVM, and starts
 * each test on a fresh level of the Game that MyMIDlet builds.
 */
final class Device
{
  static Image screen;
  static Graphics graphics;
  static Game game;

  static void install()
  {
    // Once game is set, every later call reuses the installed device and Game.
    if (game != null)
      return;
    EmulatorContext context = new EmulatorContext()
    {
      private DisplayComponent display = new NoUiDisplayComponent();
      private InputMethod input = new J2SEInputMethod();
      private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
      private FontManager fonts = new J2SEFontManager();
      public DisplayComponent getDisplayComponent() { return display; }
      public InputMethod getDeviceInputMethod() { return input; }
      public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
      public FontManager getDeviceFontManager() { return fonts; }
      public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
      public boolean platformRequest(String url) { return false; }
    };
    J2SEDevice device = new J2SEDevice();
    device.init(context);
    DeviceFactory.setDevice(device);
    // Sized to the map: 11 columns of 16 px across, and 28 plus 12 rows of 16 px down.
    screen = Image.createImage(176, 220);
    graphics = screen.getGraphics();
    game = new Game();
  }

  /** A fresh level in mode 0 with upgrade 0, both at level 0, and forks taken in a fixed order. */
  static Game level()
  {
    install();
    Game.mode = 0;
    Game.upgradeType = 0;
    Game.modeLevels = new int[4];
    Game.upgradeLevels = new int[4];
    // A fixed seed gives the same fork choices on every run.
    Game.random = new Random(7);
    // Cleared because a test that pauses the game leaves the static flag set.
    Game.paused = false;
    Game.startLevel();
    return game;
  }

  static void frames(int count)
  {
    for (int i = 0; i < count; i++)
      game.paint(graphics);
  }

  static void press(int gameAction)
  {
    // getKeyCode turns the action into a device key, which keyPressed maps back with
    // getGameAction.
    game.keyPressed(game.getKeyCode(gameAction));
  }

  static int pixel(int x, int y)
  {
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, x, y, 1, 1);
    // Drops the alpha byte so results compare with plain 0xRRGGBB colours.
    return rgb[0] & 0xFFFFFF;
  }
}
