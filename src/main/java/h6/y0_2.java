package h6;

/** The track groups of a period. */
public final class y0_2 {

  /** No track groups. */
  public static final y0_2 d = new y0_2();

  private y0_2() {}
}
