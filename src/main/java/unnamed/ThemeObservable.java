package unnamed;

import java.util.Observable;

import me.belrinia.android.widget.ThemeGroupLayout;

/**
 * The observable of one ThemeGroupLayout: every notification reaches the row's tiles.
 */
public class ThemeObservable extends Observable {
	final ThemeGroupLayout layout;

	public ThemeObservable(ThemeGroupLayout layout) {
		this.layout = layout;
	}

	@Override
	public void notifyObservers(Object data) {
		// Observable only notifies after setChanged.
		setChanged();
		super.notifyObservers(data);
	}
}
