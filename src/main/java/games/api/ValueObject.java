/*
 * Base for value wrappers whose equals, hashCode and toString all come from value().
 */
package games.api;

abstract class ValueObject implements ValueHolder {
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Any ValueHolder with an equal value counts as equal, not only ValueObject subclasses.
    if (obj instanceof ValueHolder) {
      ValueHolder that = (ValueHolder) obj;
      return value().equals(that.value());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return value().hashCode();
  }

  @Override
  public final String toString() {
    return value().toString();
  }
}
