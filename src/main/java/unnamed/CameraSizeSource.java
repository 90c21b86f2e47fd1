package unnamed;

/**
 * Whoever picks a camera preview size with a SizeWidthComparator.
 */
public interface CameraSizeSource {
}
