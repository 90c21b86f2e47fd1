/*
 * Callback with one method, onScroll, that takes two int values.
 */
package unnamed;

public abstract interface ScrollListener
{
  public abstract void onScroll(int paramInt1, int paramInt2);
}
