/*
 * Serializable holder for a list of PinTag start and offset pairs. The list starts empty, and the
 * constructor or setTags replace it with the caller's reference.
 */
package me.belrinia.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Text_meta implements Serializable
{


	private static final long serialVersionUID = 1L;
	private List<PinTag> tags = new ArrayList<PinTag>();
	public Text_meta()
	{
		super();
	}
	public Text_meta(List<PinTag> tags)
	{
		super();
		this.tags = tags;
	}
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	public List<PinTag> getTags()
	{
		return tags;
	}
	public void setTags(List<PinTag> tags)
	{
		this.tags = tags;
	}
	@Override
	public String toString()
	{
		return "Text_meta [tags=" + tags + "]";
	}
	
	
	
}
