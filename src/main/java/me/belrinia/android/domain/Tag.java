/*
 * Describes a tag with its name, type, sort and usage values, a file reference held both as
 * file_id and as an embedded BabyFile, and a list of Pin objects. It is Serializable, so writing a
 * Tag also writes its file and every Pin in pins, and through them their own embedded objects.
 */
package me.belrinia.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tag implements Serializable
{

	private static final long serialVersionUID = 1L;
	private long tag_id;
	private String tag_name;
	private int isused;
	private int tag_type;
	private int tag_sort;
	/**
	 * file_id and file are set separately; setFile does not update file_id.
	 */
	private long file_id;
	private long created_time;
	private BabyFile file;
	/**
	 * Empty ArrayList by default. The full constructor and setPins store the given list reference,
	 * null included, and getPins returns it for direct modification.
	 */
	private List<Pin> pins = new ArrayList<Pin>();
	public Tag()
	{
		super();
	}
	public Tag(long tag_id, String tag_name, int isused, int tag_type,
			int tag_sort, long file_id, long created_time, BabyFile file,
			List<Pin> pins)
	{
		super();
		this.tag_id = tag_id;
		this.tag_name = tag_name;
		this.isused = isused;
		this.tag_type = tag_type;
		this.tag_sort = tag_sort;
		this.file_id = file_id;
		this.created_time = created_time;
		this.file = file;
		this.pins = pins;
	}
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	public long getCreated_time()
	{
		return created_time;
	}
	public BabyFile getFile()
	{
		return file;
	}
	public long getFile_id()
	{
		return file_id;
	}
	public int getIsused()
	{
		return isused;
	}
	public List<Pin> getPins()
	{
		return pins;
	}
	public long getTag_id()
	{
		return tag_id;
	}
	public String getTag_name()
	{
		return tag_name;
	}
	public int getTag_sort()
	{
		return tag_sort;
	}
	public int getTag_type()
	{
		return tag_type;
	}
	public void setCreated_time(long created_time)
	{
		this.created_time = created_time;
	}
	public void setFile(BabyFile file)
	{
		this.file = file;
	}
	public void setFile_id(long file_id)
	{
		this.file_id = file_id;
	}
	public void setIsused(int isused)
	{
		this.isused = isused;
	}
	public void setPins(List<Pin> pins)
	{
		this.pins = pins;
	}
	public void setTag_id(long tag_id)
	{
		this.tag_id = tag_id;
	}
	public void setTag_name(String tag_name)
	{
		this.tag_name = tag_name;
	}
	public void setTag_sort(int tag_sort)
	{
		this.tag_sort = tag_sort;
	}
	public void setTag_type(int tag_type)
	{
		this.tag_type = tag_type;
	}
	/**
	 * Includes pins, so each Pin's full toString, with its users, board and comments, is appended
	 * and the string can grow large.
	 */
	@Override
	public String toString()
	{
		return "Tag [tag_id=" + tag_id + ", tag_name=" + tag_name + ", isused="
				+ isused + ", tag_type=" + tag_type + ", tag_sort=" + tag_sort
				+ ", file_id=" + file_id + ", created_time=" + created_time
				+ ", file=" + file + ", pins=" + pins + "]";
	}
	
	
	
}
