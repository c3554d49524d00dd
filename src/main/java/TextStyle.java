import javax.microedition.lcdui.Font;

/**
 * The font that TextPager lays out and draws text with, and the height of one of its lines.
 */
public final class TextStyle
{
  static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /**
   * Read once when the class loads, so it follows only the initial font.
   */
  static int lineHeight = font.getHeight();
}
