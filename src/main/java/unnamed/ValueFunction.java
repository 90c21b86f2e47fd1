/*
 * Maps a possibly null F input to a possibly null T result.
 */
package unnamed;

import javax.annotation.Nullable;

public abstract interface ValueFunction<F, T>
{
  @Nullable
  public abstract T apply(@Nullable F input);

  @Override
  public abstract boolean equals(@Nullable Object object);
}
