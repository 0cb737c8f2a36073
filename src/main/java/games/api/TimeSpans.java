/*
 * Maps the integer time-span codes 0, 1 and 2 to DAILY, WEEKLY and ALL_TIME; any other code throws
 * IllegalArgumentException.
 */
package games.api;

final public class TimeSpans {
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
    throw new IllegalArgumentException("Unknown time span " + timeSpan);
  }
}
