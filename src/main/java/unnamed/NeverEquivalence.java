/*
 * Guava equivalence under which distinct objects are never equivalent. The base class still treats
 * a reference as equivalent to itself.
 */
package unnamed;

import com.google.common.base.Equivalence;

import java.io.Serializable;

public final class NeverEquivalence extends Equivalence<Object>
    implements Serializable {
  public static final NeverEquivalence INSTANCE = new NeverEquivalence();

  NeverEquivalence() {}

  @Override protected boolean doEquivalent(Object a, Object b) {
    return false;
  }

  /**
   * An identity hash agrees with that rule, since only the same reference counts as equivalent.
   */
  @Override protected int doHash(Object o) {
    return System.identityHashCode(o);
  }

  /**
   * Deserialization returns the shared instance, so the singleton survives serialization.
   */
  private Object readResolve() {
    return INSTANCE;
  }
}
