/**
 * Records a turret's grid cell, kind, level and active flag, and starts one animation by kind.
 * Kinds 0, 2, 3 and 4 set a sequence on the front-sheet animator, kinds 1, 5 and 6 on the
 * side-sheet one, and other kinds set neither.
 */
public final class Turret
{
  int column;
  int row;
  int kind;
  int level;
  boolean active;
  SpriteAnimator frontAnim;
  SpriteAnimator sideAnim;

  public Turret(int paramCol, int paramRow, int paramKind)
  {
    column = paramCol;
    row = paramRow;
    kind = paramKind;
    active = false;
    level = 0;
    frontAnim = new SpriteAnimator(Game.frontSheet, Game.frontFrames);
    sideAnim = new SpriteAnimator(Game.sideSheet, Game.sideFrames);
    switch (paramKind)
    {
    case 0:
      frontAnim.setSequence(0); break;
    case 1:
    case 6:
      sideAnim.setSequence(1); break;
    case 2:
      frontAnim.setSequence(3); break;
    case 3:
      frontAnim.setSequence(2); break;
    case 4:
      frontAnim.setSequence(1); break;
    case 5:
      sideAnim.setSequence(0);
    }
  }
}
