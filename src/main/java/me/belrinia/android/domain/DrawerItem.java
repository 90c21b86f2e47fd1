/*
 * DrawerItem pairs two int values, drawer_image and drawer_text, with no checks. The no-arg
 * constructor leaves both at 0, and because both constructor arguments are ints, swapping them
 * still compiles.
 */
package me.belrinia.android.domain;

public class DrawerItem {
	private int drawer_image;
	private int drawer_text;

	public DrawerItem() {

	}

	public DrawerItem(int drawer_image, int drawer_text) {
		super();
		this.drawer_image = drawer_image;
		this.drawer_text = drawer_text;
	}

	public int getDrawer_image() {
		return drawer_image;
	}

	public int getDrawer_text() {
		return drawer_text;
	}

	public void setDrawer_image(int drawer_image) {
		this.drawer_image = drawer_image;
	}

	public void setDrawer_text(int drawer_text) {
		this.drawer_text = drawer_text;
	}

	@Override
	public String toString() {
		return "DrawerItem [drawer_image=" + drawer_image + ", drawer_text="
				+ drawer_text + "]";
	}

}
