package unnamed;

import android.hardware.Camera;

import java.util.Comparator;

public class SizeWidthComparator implements Comparator
{
  final CameraSizeSource selector;

  public SizeWidthComparator(CameraSizeSource paramCameraSizeSelector)
  {
    this.selector = paramCameraSizeSelector;
  }

  /**
   * Orders sizes by width only, ascending; equal widths compare equal whatever their heights, so a
   * stable sort keeps their input order.
   */
  public int compareWidth( Camera.Size paramSize1,  Camera.Size paramSize2)
  {
    if (paramSize1.width == paramSize2.width)
      return 0;
    if (paramSize1.width > paramSize2.width)
      return 1;
    return -1;
  }

  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareWidth((Camera.Size)paramObject1, (Camera.Size)paramObject2);
  }
}
