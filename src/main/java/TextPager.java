import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPager
{
	private static int charOffset;
	public static byte visibleLines;
	private static byte pageIndex;
	private static boolean pendingRelayout;
	private static String[][] pages;

	public static void drawTyped(Graphics g, String text, int color, int x, int y, int w, int h)
	{
		if (pages == null)
		{
			paginate(text, w, h);
		}
		int colLimit = charOffset;
		g.setFont(TextStyle.font);
		g.setColor(color);
		for (int row = 0; row < pages[pageIndex].length; row++)
		{
			if (row < visibleLines)
			{
				g.drawString(pages[pageIndex][row], x, y + TextStyle.lineHeight * row, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (visibleLines < pages[pageIndex].length)
		{
			if (colLimit > 0)
			{
				g.drawSubstring(pages[pageIndex][visibleLines], 0, colLimit, x, y + TextStyle.lineHeight * visibleLines, Graphics.TOP | Graphics.LEFT);
			}
			if (colLimit < pages[pageIndex][visibleLines].length())
			{
				charOffset++;
			}
			else
			{
				charOffset = 0;
				visibleLines++;
			}
		}
	}

	public static void drawAll(Graphics g, String text, int color, int x, int y, int w, int h)
	{
		if (pages == null)
		{
			paginate(text, w, h);
		}
		visibleLines = (byte)(pages[pageIndex]).length;
		g.setFont(TextStyle.font);
		g.setColor(color);
		for (int row = 0; row < pages[pageIndex].length; row++)
		{
			if (row < visibleLines)
			{
				g.drawString(pages[pageIndex][row], x, y + TextStyle.lineHeight * row, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	private static void paginate(String src, int textWidthPx, int availableHeightPx)
	{
		Font f = TextStyle.font;
		int wrapWidth = textWidthPx;
		Vector parts = new Vector();
		String buf = src;
		String[] echoLines = null;
		if (src != null)
		{
			if (wrapWidth < f.charWidth('\u54C8'))
			{
				wrapWidth = f.charWidth('\u54C8');
			}
			int runLen = 0;
			int i = 0;
			StringBuffer sb;
			line_wrap:
			while (true)
			{
				if (buf.length() <= i)
				{
					parts.addElement(buf);
					echoLines = new String[parts.size()];
					parts.copyInto(echoLines);
					break line_wrap;
				}
				char ch = buf.charAt(i);
				switch(ch)
				{
				case '\u000C':
					sb = new StringBuffer(buf);
					sb.deleteCharAt(i);
					buf = sb.toString();
					parts.addElement("Следующая страница");
					break;
				case '\t':
					sb = new StringBuffer(buf);
					sb.deleteCharAt(i);
					sb.insert(i, "　　");
					buf = sb.toString();
					break;
				default:
					switch(ch)
					{
					case '\r':
						sb = new StringBuffer(buf);
						sb.deleteCharAt(i);
						buf = sb.toString();
						break;
					default:
						switch(ch)
						{
						case '\u0001':
						case '\u0002':
						case '\u0003':
						case '\u0004':
						case '\u0005':
						case '\u0006':
						case '\u0007':
						case '\u000B':
						case '\u000E':
						case '\u000F':
						case '\u0011':
							buf = buf.substring(0, i) + buf.substring(i + 1);
							if (runLen + f.charWidth(ch) > wrapWidth)
							{
								parts.addElement(buf.substring(0, i));
								buf = buf.substring(i);
								runLen = 0;
								i = 0;
							}
							else
							{
								runLen += f.charWidth(ch);
							}
							break;
						case '\b':
							sb = new StringBuffer(buf);
							sb.deleteCharAt(i);
							buf = sb.toString();
							break;
						case '\n':
							parts.addElement(buf.substring(0, i));
							buf = buf.substring(i + 1);
							runLen = 0;
							i = 0;
							break;
						default:
							if (runLen + f.charWidth(ch) > wrapWidth)
							{
								parts.addElement(buf.substring(0, i));
								buf = buf.substring(i);
								runLen = 0;
								i = 0;
							}
							else
							{
								runLen += f.charWidth(ch);
								i++;
							}
						}
					}
				}
			}
		}
		int maxRows = availableHeightPx / TextStyle.lineHeight;
		pages = splitPages(echoLines, maxRows);
		pageIndex = 0;
		visibleLines = 0;
		charOffset = 0;
		if (pendingRelayout)
		{
			updateVisibleCount();
		}
		pendingRelayout = false;
	}

	public static void updateVisibleCount()
	{
		visibleLines = (byte)(pages[pageIndex]).length;
	}

	public static boolean isPageDone()
	{
		if (visibleLines >= pages[pageIndex].length)
		{
			return true;
		}
		return false;
	}

	public static boolean nextPage()
	{
		if (pageIndex < pages.length - 1)
		{
			pageIndex++;
			charOffset = 0;
			visibleLines = 0;
			return true;
		}
		return false;
	}

	public static void previousPage()
	{
		if (pageIndex > 0)
		{
			pageIndex--;
			charOffset = 0;
			visibleLines = 0;
		}
	}

	private static String[][] splitPages(String[] lines, int linesPerPage)
	{
		int linesBuffered = 0;
		int pageCount = 0;
		for (int idx = 0; idx < lines.length; idx++)
		{
			if (lines[idx].equals("Следующая страница"))
			{
				if (linesBuffered == 0)
				{
					continue;
				}
			}
			else
			{
				linesBuffered++;
				if (linesBuffered % linesPerPage != 0 && idx != lines.length - 1)
				{
					continue;
				}
			}
			pageCount++;
			linesBuffered = 0;
		}
		if (pageCount == 0)
		{
			pageCount = 1;
		}
		Vector tmp = new Vector();
		String[][] pages = new String[pageCount][];
		int pageIdx = 0;
		linesBuffered = 0;
		for (int idx2 = 0; idx2 < lines.length; idx2++)
		{
			if (lines[idx2].equals("Следующая страница"))
			{
				if (linesBuffered == 0)
				{
					continue;
				}
			}
			else
			{
				linesBuffered++;
				tmp.addElement(lines[idx2]);
				if (linesBuffered % linesPerPage != 0 && idx2 != lines.length - 1)
				{
					continue;
				}
			}
			pages[pageIdx] = new String[tmp.size()];
			tmp.copyInto(pages[pageIdx]);
			tmp.removeAllElements();
			pageIdx++;
			linesBuffered = 0;
		}
		System.gc();
		return pages;
	}

	public static void reset()
	{
		pages = null;
		pendingRelayout = false;
	}
}
