package games.api;

final public class TimeSpans {
  /**
   * Only 0, 1 and 2 have names. Any other value throws.
   */
  public static String toName(int timeSpan) {
    switch (timeSpan) {
      case 0:
        {
          return "DAILY";
        }
      case 1:
        {
          return "WEEKLY";
        }
      case 2:
        {
          return "ALL_TIME";
        }
    }
    String valueOf = String.valueOf(timeSpan);
    // 18 is the length of "Unknown time span ", so the buffer fits the message exactly.
    throw new IllegalArgumentException(
        new StringBuilder(valueOf.length() + 18).append("Unknown time span ").append(valueOf).toString());
  }
}
