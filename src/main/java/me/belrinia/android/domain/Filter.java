/*
 * Filter holds one filter as a serializable record: a long id, a name, an int type, an image path
 * and an icon path as strings, an int icon drawable and an int filter_is_down value. Values arrive
 * only through the constructors and setters, with no checks or derived values.
 */
package me.belrinia.android.domain;

import java.io.Serializable;

public class Filter implements Serializable {

	/**
	 * Kept at 1L; a different value would make previously serialized Filter objects unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String filter_name;
	private int filter_type;
	private String filter_image_path;
	private String filter_icon_path;
	private int filter_icon_drawable;
	private int filter_is_down;

	public Filter() {

	}

	/**
	 * The two path strings are adjacent parameters, as are the two ints at the end, so passing
	 * either pair in the wrong order compiles without error.
	 */
	public Filter(long id, String filter_name, int filter_type,
			String filter_image_path, String filter_icon_path,
			int filter_icon_drawable, int filter_is_down) {
		super();
		this.id = id;
		this.filter_name = filter_name;
		this.filter_type = filter_type;
		this.filter_image_path = filter_image_path;
		this.filter_icon_path = filter_icon_path;
		this.filter_icon_drawable = filter_icon_drawable;
		this.filter_is_down = filter_is_down;
	}

	/**
	 * Static, so it returns the serialization constant without reading any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getFilter_icon_drawable() {
		return filter_icon_drawable;
	}

	public String getFilter_icon_path() {
		return filter_icon_path;
	}

	public String getFilter_image_path() {
		return filter_image_path;
	}

	public int getFilter_is_down() {
		return filter_is_down;
	}

	public String getFilter_name() {
		return filter_name;
	}

	public int getFilter_type() {
		return filter_type;
	}

	public long getId() {
		return id;
	}

	public void setFilter_icon_drawable(int filter_icon_drawable) {
		this.filter_icon_drawable = filter_icon_drawable;
	}

	public void setFilter_icon_path(String filter_icon_path) {
		this.filter_icon_path = filter_icon_path;
	}

	public void setFilter_image_path(String filter_image_path) {
		this.filter_image_path = filter_image_path;
	}

	public void setFilter_is_down(int filter_is_down) {
		this.filter_is_down = filter_is_down;
	}

	public void setFilter_name(String filter_name) {
		this.filter_name = filter_name;
	}

	public void setFilter_type(int filter_type) {
		this.filter_type = filter_type;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "Filter [id=" + id + ", filter_name=" + filter_name
				+ ", filter_type=" + filter_type
				+ ", filter_image_path=" + filter_image_path
				+ ", filter_icon_path=" + filter_icon_path
				+ ", filter_icon_drawable=" + filter_icon_drawable
				+ ", filter_is_down=" + filter_is_down + "]";
	}

}
