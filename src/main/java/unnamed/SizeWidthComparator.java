/*
 * Orders camera sizes by width alone, in ascending order; sizes of equal width compare as 0
 * whatever their heights, and an argument that isn't a Camera.Size throws ClassCastException.
 */
package unnamed;

import android.hardware.Camera;

import java.util.Comparator;

public class SizeWidthComparator implements Comparator
{
  final CameraSizeSource selector;

  public SizeWidthComparator(CameraSizeSource selector)
  {
    this.selector = selector;
  }

  public int compareWidth( Camera.Size size1,  Camera.Size size2)
  {
    if (size1.width == size2.width)
      return 0;
    if (size1.width > size2.width)
      return 1;
    return -1;
  }

  @Override
  public int compare(Object object1, Object object2)
  {
    return compareWidth((Camera.Size)object1, (Camera.Size)object2);
  }
}
