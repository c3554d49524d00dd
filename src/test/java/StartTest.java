import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/**
 * Runs the real frame thread started through MyMIDlet: after pauseApp an enemy's mapY stays still,
 * after startApp it moves again on the same displayed Game, and after destroyApp it stays still
 * for good.
 */
public class StartTest
{
  @Test
  public void startShowsTheGameWhoseLoopPausesResumesAndEnds() throws Exception
  {
    Device.level();
    // One spawn left gives exactly one enemy to watch.
    Game.spawned = Game.waveSize - 1;
    MyMIDlet midlet = new MyMIDlet();
    MIDletBridge.setCurrentMIDlet(midlet);
    midlet.startApp();
    Enemy enemy = null;
    // Waits up to 100 steps of 50 ms for the thread to spawn it.
    for (int i = 0; i < 100 && enemy == null; i++)
    {
      Thread.sleep(50);
      enemy = Game.enemies.isEmpty() ? null : (Enemy)Game.enemies.elementAt(0);
    }
    Display display = Display.getDisplay(midlet);
    Object shown = display.getCurrent();
    assertTrue(shown instanceof Game);

    midlet.pauseApp();
    // Equal positions 400 ms apart show that paused frames do not move the enemy.
    int y = positionAfter(enemy, 200);
    assertEquals(y, positionAfter(enemy, 400));
    midlet.startApp();
    assertNotEquals(y, positionAfter(enemy, 400));
    assertSame(shown, display.getCurrent());

    // A proxy whose every method returns null is set as the emulator before destroyApp.
    MIDletBridge.setMicroEmulator((MicroEmulator)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class[] {MicroEmulator.class}, (InvocationHandler)(proxy, method, args) -> null));
    midlet.destroyApp(true);
    y = positionAfter(enemy, 200);
    assertEquals(y, positionAfter(enemy, 400));
  }

  private static int positionAfter(Enemy enemy, long millis) throws InterruptedException
  {
    Thread.sleep(millis);
    return enemy.mapY;
  }
}
