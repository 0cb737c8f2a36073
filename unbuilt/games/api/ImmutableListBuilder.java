/*
 * Appends elements one at a time, starting at capacity 4 unless a capacity is given, and builds an
 * ImmutableList from the collected array and count.
 */
package games.api;

public final class ImmutableListBuilder extends ImmutableListBuilderBase {
  public ImmutableListBuilder() {
    super(4);
  }

  ImmutableListBuilder(int capacity) {
    super(capacity);
  }

  public final ImmutableListBuilder add(Object element) {
    super.addInternal(element);
    return this;
  }

  public final ImmutableList build() {
    this.forceCopy = true;
    return ImmutableList.asImmutableList(this.contents, this.size);
  }
}
