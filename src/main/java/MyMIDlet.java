/*
 * Handles the MIDlet lifecycle. It creates a single Game canvas on first start and shows it on
 * every start, pauses it on pauseApp, and calls Game.shutdown before notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MyMIDlet extends MIDlet
{
    static MyMIDlet instance;
    private static Game canvas;
    
    public MyMIDlet()
    {
        instance = this;
    }
    
    protected void destroyApp(boolean unconditional)
    {
    	Game.shutdown();
        notifyDestroyed();
    }

    protected void pauseApp()
    {
        canvas.pause();
    }

    protected void startApp()
    {
        if (canvas == null)
            canvas = new Game();
        Display.getDisplay(instance).setCurrent(canvas);
        canvas.showNotify();
    }
}
