package unnamed;

/**
 * Tap on a grid cell; position is the index of the pin.
 */
public interface GridItemClickListener {

	void onItemClick(int firstVisibleItem, int position);
}
