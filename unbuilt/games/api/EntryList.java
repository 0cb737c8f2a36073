/*
 * Read-only list of a map's entries, where each entry is built on demand from the map's flat
 * key/value array.
 */
package games.api;

import java.util.AbstractMap;
import java.util.Objects;

final class EntryList extends ImmutableList {
  final ArrayBackedMap map;

  EntryList(ArrayBackedMap map) {
    Objects.requireNonNull(map);
    this.map = map;
  }

  @Override
  public final Object get(int index) {
    IndexChecks.checkElementIndex(index, this.map.entryCount(), "index");
    // Keys and values sit in alternating slots, so entry 3 reads slot 6 for the key and slot 7 for
    // the value.
    Object key = this.map.flatEntries()[index + index];
    Objects.requireNonNull(key);
    Object value = this.map.flatEntries()[(index + index) + 1];
    // A null key or value throws NullPointerException.
    Objects.requireNonNull(value);
    return new AbstractMap.SimpleImmutableEntry<>(key, value);
  }

  @Override
  public final int size() {
    return this.map.entryCount();
  }
}
