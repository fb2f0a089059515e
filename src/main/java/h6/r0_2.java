package h6;

/** Order in which children are played in shuffle mode; -1 = none. */
public interface r0_2 {

  int getLength();

  /** Next index after the given one, -1 at the end. */
  int d(int index);

  /** Previous index before the given one, -1 at the start. */
  int c(int index);

  /** First index, -1 if empty. */
  int b();

  /** Last index, -1 if empty. */
  int f();
}
