/*
 * Immutable list over the first size slots of a backing array, starting at offset 0, so that other
 * list code can read or copy the array directly.
 */
package games.api;

import java.util.Objects;

final class ArrayImmutableList extends ImmutableList {
  /**
   * Shared empty instance over a zero-length array.
   */
  static final ImmutableList EMPTY = new ArrayImmutableList(new Object[0], 0);
  final transient Object[] elements;
  private final transient int size;

  ArrayImmutableList(Object[] elements, int size) {
    this.elements = elements;
    this.size = size;
  }

  @Override
  final Object[] internalArray() {
    return this.elements;
  }

  @Override
  public final Object get(int index) {
    // The index must lie in [0, size), so slots past size are never read.
    IndexChecks.checkElementIndex(index, this.size, "index");
    Object element = this.elements[index];
    // A null slot inside the range throws NullPointerException instead of being returned.
    Objects.requireNonNull(element);
    return element;
  }

  @Override
  final int internalOffset() {
    return 0;
  }

  @Override
  final int internalLength() {
    return this.size;
  }

  @Override
  final int copyInto(Object[] destination, int offset) {
    // Returns the index just past the copied run; offset 3 with size 2 gives 5.
    System.arraycopy(this.elements, 0, destination, offset, this.size);
    return offset + this.size;
  }

  @Override
  public final int size() {
    return this.size;
  }
}
