package z6;

/** Result of a track selection. */
public class b0_2 {}
