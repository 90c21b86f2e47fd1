package me.belrinia.android.domain;

import java.io.Serializable;

/**
 * A stored file (image, audio or video). Its URL is host + key, plus a size suffix for images.
 */
public class BabyFile implements Serializable
{

	private static final long serialVersionUID = 1L;
	private String host;//文件服务器地址
	private String key;//文件key
	public String getHost()
	{
		return host;
	}
	public String getKey()
	{
		return key;
	}
}
