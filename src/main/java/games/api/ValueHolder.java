package games.api;

/** Something that stands for a single value. */
interface ValueHolder {
  Object value();
}
