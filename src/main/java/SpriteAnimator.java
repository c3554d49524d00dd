import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays the timed sequences of a SpriteSheet; without an image of its own it draws the sheet's.
 */
public final class SpriteAnimator
{
  SpriteSheet sheet;
  /**
   * When set, drawn instead of the sheet's own image.
   */
  private Image image;
  /** {current frame, sequence, step index, tick counter}, as SpriteSheet.advance reads it. */
  private int[] anim = new int[4];

  public SpriteAnimator()
  {
  }

  public SpriteAnimator(SpriteSheet paramSheet, Image paramImage)
  {
    sheet = paramSheet;
    image = paramImage;
  }

  /**
   * Restarts the sequence at step 0, showing its first frame at once.
   */
  public final void setSequence(int seq)
  {
    anim[0] = sheet.getFrame(seq, 0);
    anim[1] = seq;
    anim[2] = 0;
    anim[3] = 0;
  }

  public final int getSequence()
  {
    return anim[1];
  }

  public final void paint(Graphics g, int x, int y, boolean flipH, boolean flipV)
  {
    sheet.drawFrame(g, image == null ? sheet.image : image, x, y, anim[0], flipH, flipV);
  }

  public final void update()
  {
    sheet.advance(anim, true);
  }
}
