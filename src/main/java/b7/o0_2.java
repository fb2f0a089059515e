package b7;

public final class o0_2 {

  private o0_2() {}

  /** The number in base 36. */
  public static String r0(int i) {
    return Integer.toString(i, Character.MAX_RADIX);
  }
}
