/*
 * Bidirectional list iterator over positions 0 to size that reads elements through the abstract
 * get.
 */
package games.api;

import java.util.NoSuchElementException;

abstract class IndexedListIterator extends ListBase {
  private final int size;
  private int position;

  protected IndexedListIterator(int size, int position) {
    // The position may equal size, which puts the cursor after the last element; a position
    // outside 0..size fails.
    IndexChecks.checkPositionIndex(position, size, "index");
    this.size = size;
    this.position = position;
  }

  protected abstract Object get(int position);

  @Override
  public final boolean hasNext() {
    return position < size;
  }

  @Override
  public final boolean hasPrevious() {
    return position > 0;
  }

  @Override
  public final Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Returns the element at the cursor and then advances. Because previous steps back first,
    // calling next and then previous returns the same element.
    return get(position++);
  }

  @Override
  public final int nextIndex() {
    return position;
  }

  @Override
  public final Object previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    return get(--position);
  }

  @Override
  public final int previousIndex() {
    return position - 1;
  }
}
