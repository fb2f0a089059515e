package h6;

/** A media source. */
public interface w_2 {

  /** Identifies a period of the source. */
  final class b_2 {
    public final Object a;

    public b_2(Object periodUid) {
      this.a = periodUid;
    }
  }
}
