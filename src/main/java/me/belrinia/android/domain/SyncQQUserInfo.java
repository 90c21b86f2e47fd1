/*
 * Holds a user profile record: nickname, gender, several picture URL strings, a set of int flags
 * and levels, and a ret code with a msg text. Every field is a plain value with a getter and
 * setter, and the class has a no-argument constructor. It is Serializable, so a copy can be stored
 * and read back with Java serialization. No method here reads ret or msg, so any check on them
 * happens in callers.
 */
package me.belrinia.android.domain;

import java.io.Serializable;

public class SyncQQUserInfo implements Serializable
{
	/**
	 * Fixed at 1, so added fields keep older serialized instances readable, with missing fields
	 * defaulting to 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	private int is_yellow_year_vip;
	/**
	 * ret is an int while msg here is a String, unlike the int msg in this package's list
	 * envelopes, so code cannot treat the two msg fields alike.
	 */
	private int ret;
	/**
	 * The five picture fields figureurl, figureurl_1, figureurl_2, figureurl_qq_1 and
	 * figureurl_qq_2 are independent Strings. None is derived from another, and any of them may be
	 * null.
	 */
	private String figureurl_qq_1;
	private String figureurl_qq_2;
	private String nickname;
	private int yellow_vip_level;
	private int is_lost;
	private String msg;
	private String figureurl_1;
	private int vip;
	private int level;
	private String figureurl_2;
	private int is_yellow_vip;
	private String gender;
	private String figureurl;
	public SyncQQUserInfo()
	{
		super();
	}
	/**
	 * Parameters follow field declaration order. Runs of adjacent int and String parameters mean
	 * swapped arguments of the same type still compile, so check each position.
	 */
	public SyncQQUserInfo(int is_yellow_year_vip, int ret,
			String figureurl_qq_1, String figureurl_qq_2, String nickname,
			int yellow_vip_level, int is_lost, String msg, String figureurl_1,
			int vip, int level, String figureurl_2, int is_yellow_vip,
			String gender, String figureurl)
	{
		super();
		this.is_yellow_year_vip = is_yellow_year_vip;
		this.ret = ret;
		this.figureurl_qq_1 = figureurl_qq_1;
		this.figureurl_qq_2 = figureurl_qq_2;
		this.nickname = nickname;
		this.yellow_vip_level = yellow_vip_level;
		this.is_lost = is_lost;
		this.msg = msg;
		this.figureurl_1 = figureurl_1;
		this.vip = vip;
		this.level = level;
		this.figureurl_2 = figureurl_2;
		this.is_yellow_vip = is_yellow_vip;
		this.gender = gender;
		this.figureurl = figureurl;
	}
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	public String getFigureurl()
	{
		return figureurl;
	}
	public String getFigureurl_1()
	{
		return figureurl_1;
	}
	public String getFigureurl_2()
	{
		return figureurl_2;
	}
	public String getFigureurl_qq_1()
	{
		return figureurl_qq_1;
	}
	public String getFigureurl_qq_2()
	{
		return figureurl_qq_2;
	}
	public String getGender()
	{
		return gender;
	}
	public int getIs_lost()
	{
		return is_lost;
	}
	public int getIs_yellow_vip()
	{
		return is_yellow_vip;
	}
	public int getIs_yellow_year_vip()
	{
		return is_yellow_year_vip;
	}
	public int getLevel()
	{
		return level;
	}
	public String getMsg()
	{
		return msg;
	}
	public String getNickname()
	{
		return nickname;
	}
	public int getRet()
	{
		return ret;
	}
	public int getVip()
	{
		return vip;
	}
	public int getYellow_vip_level()
	{
		return yellow_vip_level;
	}
	public void setFigureurl(String figureurl)
	{
		this.figureurl = figureurl;
	}
	public void setFigureurl_1(String figureurl_1)
	{
		this.figureurl_1 = figureurl_1;
	}
	public void setFigureurl_2(String figureurl_2)
	{
		this.figureurl_2 = figureurl_2;
	}
	public void setFigureurl_qq_1(String figureurl_qq_1)
	{
		this.figureurl_qq_1 = figureurl_qq_1;
	}
	public void setFigureurl_qq_2(String figureurl_qq_2)
	{
		this.figureurl_qq_2 = figureurl_qq_2;
	}
	public void setGender(String gender)
	{
		this.gender = gender;
	}
	public void setIs_lost(int is_lost)
	{
		this.is_lost = is_lost;
	}
	public void setIs_yellow_vip(int is_yellow_vip)
	{
		this.is_yellow_vip = is_yellow_vip;
	}
	public void setIs_yellow_year_vip(int is_yellow_year_vip)
	{
		this.is_yellow_year_vip = is_yellow_year_vip;
	}
	public void setLevel(int level)
	{
		this.level = level;
	}
	public void setMsg(String msg)
	{
		this.msg = msg;
	}
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	public void setRet(int ret)
	{
		this.ret = ret;
	}
	public void setVip(int vip)
	{
		this.vip = vip;
	}
	public void setYellow_vip_level(int yellow_vip_level)
	{
		this.yellow_vip_level = yellow_vip_level;
	}
	/**
	 * Lists all fifteen fields in declaration order; null strings print as null.
	 */
	@Override
	public String toString()
	{
		return "SyncQQUserInfo [is_yellow_year_vip=" + is_yellow_year_vip
				+ ", ret=" + ret + ", figureurl_qq_1=" + figureurl_qq_1
				+ ", figureurl_qq_2=" + figureurl_qq_2 + ", nickname="
				+ nickname + ", yellow_vip_level=" + yellow_vip_level
				+ ", is_lost=" + is_lost + ", msg=" + msg + ", figureurl_1="
				+ figureurl_1 + ", vip=" + vip + ", level=" + level
				+ ", figureurl_2=" + figureurl_2 + ", is_yellow_vip="
				+ is_yellow_vip + ", gender=" + gender + ", figureurl="
				+ figureurl + "]";
	}
	
	
}
