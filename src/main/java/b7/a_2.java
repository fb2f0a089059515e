package b7;

/** Argument and null checks. */
public final class a_2 {

  private a_2() {}

  public static void a(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  public static void b(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
  }

  public static <T> T e(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}
