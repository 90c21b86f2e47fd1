/*
 * Attribute id arrays for custom views, each paired with index constants giving an attribute's
 * position in its array. An array passed to obtainStyledAttributes yields a TypedArray whose
 * values sit at these positions. Each constant must match the order of its array exactly.
 * Reordering an array without renumbering its constants makes every lookup after the change read a
 * different attribute.
 */
package unnamed;

import me.belrinia.android.R;

public final class StyleableIds {
  /**
   * Eight attributes for the circle flow indicator; the constants below number them 0 to 7 in this
   * order.
   */
  public static final int[] CircleFlowIndicator = new int[] {
      R.attr.activeColor,
      R.attr.inactiveColor,
      R.attr.ccradius,
      R.attr.fadeOut,
      R.attr.inactiveType,
      R.attr.activeType,
      R.attr.circleSeparation,
      R.attr.activeRadius
    };
  /**
   * For example, activeColor is the first entry, so its constant is 0.
   * typedArray.getColor(CircleFlowIndicator_activeColor, fallback) then reads that attribute.
   */
  public static final int CircleFlowIndicator_activeColor = 0;
  public static final int CircleFlowIndicator_inactiveColor = 1;
  public static final int CircleFlowIndicator_ccradius = 2;
  public static final int CircleFlowIndicator_fadeOut = 3;
  public static final int CircleFlowIndicator_inactiveType = 4;
  public static final int CircleFlowIndicator_activeType = 5;
  public static final int CircleFlowIndicator_circleSeparation = 6;
  public static final int CircleFlowIndicator_activeRadius = 7;

  /**
   * Five attributes for the circular progress bar, numbered 0 to 4 below.
   */
  public static final int[] CircleProgressBar = new int[] {
      R.attr.max,
      R.attr.fill,
      R.attr.Paint_Width,
      R.attr.Paint_Color,
      R.attr.Inside_Interval
    };
  public static final int CircleProgressBar_max = 0;
  public static final int CircleProgressBar_fill = 1;
  public static final int CircleProgressBar_Paint_Width = 2;
  public static final int CircleProgressBar_Paint_Color = 3;
  public static final int CircleProgressBar_Inside_Interval = 4;

  /**
   * Nine header attributes for pull to refresh, numbered 0 to 8 below.
   */
  public static final int[] PullToRefreshHeader = new int[] {
      R.attr.ptrHeaderBackground,
      R.attr.ptrHeaderHeight,
      R.attr.ptrHeaderTitleTextAppearance,
      R.attr.ptrProgressBarColor,
      R.attr.ptrProgressBarStyle,
      R.attr.ptrProgressBarHeight,
      R.attr.ptrPullText,
      R.attr.ptrRefreshingText,
      R.attr.ptrReleaseText
    };
  public static final int PullToRefreshHeader_ptrHeaderBackground = 0;
  public static final int PullToRefreshHeader_ptrHeaderHeight = 1;
  public static final int PullToRefreshHeader_ptrHeaderTitleTextAppearance = 2;
  public static final int PullToRefreshHeader_ptrProgressBarColor = 3;
  public static final int PullToRefreshHeader_ptrProgressBarStyle = 4;
  public static final int PullToRefreshHeader_ptrProgressBarHeight = 5;
  public static final int PullToRefreshHeader_ptrPullText = 6;
  public static final int PullToRefreshHeader_ptrRefreshingText = 7;
  public static final int PullToRefreshHeader_ptrReleaseText = 8;

  /**
   * A single-entry array, so its only index constant is 0.
   */
  public static final int[] PullToRefreshView = new int[] {
      R.attr.ptrViewDelegateClass
    };
  public static final int PullToRefreshView_ptrViewDelegateClass = 0;

  /**
   * Ten attributes numbered 0 to 9, with spb_colors last at 9.
   */
  public static final int[] SmoothProgressBar = new int[] {
      R.attr.spbStyle,
      R.attr.spb_color,
      R.attr.spb_stroke_width,
      R.attr.spb_stroke_separator_length,
      R.attr.spb_sections_count,
      R.attr.spb_speed,
      R.attr.spb_interpolator,
      R.attr.spb_reversed,
      R.attr.spb_mirror_mode,
      R.attr.spb_colors
    };
  public static final int SmoothProgressBar_spbStyle = 0;
  public static final int SmoothProgressBar_spb_color = 1;
  public static final int SmoothProgressBar_spb_stroke_width = 2;
  public static final int SmoothProgressBar_spb_stroke_separator_length = 3;
  public static final int SmoothProgressBar_spb_sections_count = 4;
  public static final int SmoothProgressBar_spb_speed = 5;
  public static final int SmoothProgressBar_spb_interpolator = 6;
  public static final int SmoothProgressBar_spb_reversed = 7;
  public static final int SmoothProgressBar_spb_mirror_mode = 8;
  public static final int SmoothProgressBar_spb_colors = 9;

  /**
   * One attribute, so ViewFlow_sidebuffer is 0.
   */
  public static final int[] ViewFlow = new int[] {
      R.attr.sidebuffer
    };
  public static final int ViewFlow_sidebuffer = 0;
}
