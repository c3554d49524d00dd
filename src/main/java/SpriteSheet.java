/*
 * Loads a binary sprite description and draws animated frames from one image. load parses source
 * rectangles, frames built from placed rectangle parts, and sequences of frame/duration pairs.
 * Callers keep animation state in an int array that advance updates; drawFrame then paints the
 * chosen frame.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
  public Image image;
  private short[] frameRects;
  private short[][] frames;
  private byte[] sequenceLengths;
  private short[][] sequences;

  public final void load(String path, Image img)
  {
    try
    {
      System.out.println(path);
      DataInputStream istream = new DataInputStream(path.getClass()
			.getResourceAsStream(path));
      // The header holds three unsigned shorts: rectangle count (four values each, hence the
      // shift), frame count and sequence count.
      int rectValueCount = readValue(istream, 1, true) << 2;
      int frameCount = readValue(istream, 1, true);
      int sequenceCount = readValue(istream, 1, true);
      frameRects = new short[rectValueCount];
      for (int i = 0; i < rectValueCount; i++)
        frameRects[i] = (short)readValue(istream, 1, true);
      frames = new short[frameCount][];
      for (int i = 0; i < frameCount; i++)
      {
        // Each frame part has four values: a flag byte, then signed shorts for rectangle index, x
        // offset and y offset.
        int len = readValue(istream, 1, true) << 2;
        frames[i] = new short[len];
        for (int j = 0; j < len; j++)
          if ((j % 4) == 0)
          {
            frames[i][j] = (short)(readValue(istream, 0, true));
          }
          else
            frames[i][j] = (short)(readValue(istream, 1, false));
      }
      sequences = new short[sequenceCount][];
      sequenceLengths = new byte[sequenceCount];
      for (int i = 0; i < sequenceCount; i++)
      {
        int len = readValue(istream, 1, false);
        sequenceLengths[i] = (byte)len;
        // Frame index and duration alternate, so entry j sits at 2j and 2j+1.
        sequences[i] = new short[len << 1];
        for (int j = 0; j < len; j++)
        {
          sequences[i][j << 1] = (short)(readValue(istream, 1, false));
          sequences[i][(j << 1) + 1] = (short)(readValue(istream, 0, false));
        }
      }
      istream.close();
      System.gc();
    }
    catch (IOException ex) { }
    image = img;
  }

  private static int readValue(DataInputStream stream, int size, boolean unsigned) throws IOException
  {
    if (size == 0)
      if (unsigned)
        return stream.readUnsignedByte();
      else return stream.readByte();
    else if (size == 1)
    {
      if (unsigned)
        return stream.readUnsignedShort();
      else return stream.readShort();
    }
    else {
      return stream.readInt();
    }
  }

  protected final int getFrame(int seq, int idx) {
    return sequences[seq][(idx << 1)] & 0xFF;
  }

  /**
   * anim holds the frame, sequence, index and tick count. Each call adds a tick, and reaching the
   * entry's duration advances the index; e.g. a duration of 3 changes the frame on the third call.
   * Past the last entry the index wraps or holds, and the method returns true.
   */
  protected final boolean advance(int[] anim, boolean wrap) {
    anim[3] += 1;
    if (anim[3] < sequences[anim[1]][(anim[2] << 1) + 1])
      return false;
    anim[2] += 1;
    boolean ended = false;
    if (anim[2] > sequenceLengths[anim[1]] - 1)
    {
      if (wrap)
        anim[2] = 0;
      else {
        anim[2] -= 1;
      }
      ended = true;
    }
    anim[0] = getFrame(anim[1], anim[2]);
    anim[3] = 0;
    return ended;
  }

  protected final void drawFrame(Graphics g, Image img, int x, int y, int frame, boolean flipH, boolean flipV) {
    short[] fd = frames[frame];
    for (int i = 0; i < fd.length; i += 4) {
      int rectIndex = fd[(i + 1)] << 2;
      int type = fd[i] & 0xFF;
      int srcX = frameRects[rectIndex];
      int srcY = frameRects[(rectIndex + 1)];
      int srcW = frameRects[(rectIndex + 2)];
      int srcH = frameRects[(rectIndex + 3)];
      // In the part flags, bit 0 mirrors horizontally, bit 1 vertically, and bit 2 swaps width and
      // height; they combine with the frame flips by XOR.
      boolean flipH2 = flipH ^ (type & 0x1) != 0;
      boolean flipV2 = flipV ^ (type & 0x2) != 0;
      boolean swap = (type & 0x4) != 0;
      int tx = flipH ? x - fd[(i + 2)] : x + fd[(i + 2)];
      int ty = flipV ? y - fd[(i + 3)] : y + fd[(i + 3)];
      int w = swap ? srcH : srcW;
      int h = swap ? srcW : srcH;
      // A frame flip mirrors the offset around x,y and then shifts the part by its size, so it
      // keeps its extent.
      tx -= (flipH ? w : 0);
      ty -= (flipV ? h : 0);
      // Sprite transform built from the mirror flags; +4 adds the 90-degree rotation
      int transform;
      if (swap)
        transform = (flipH2 ? 0 : 1) + (flipV2 ? 2 : 0) + 4;
      else
        transform = (flipH2 ? 2 : 0) + (flipV2 ? 1 : 0);
      g.drawRegion(img, srcX, srcY, srcW, srcH, transform, tx, ty, 0);
    }
  }
}
