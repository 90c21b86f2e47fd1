/*
 * Models one posted item with its owner, board, media files, counters and text, both as numeric
 * ids and as optional embedded PinBoard, BabyFile, User and Comment objects. It is Serializable,
 * so a whole instance, with its embedded objects and lists, can be written with Java
 * serialization. Every field is a plain value set by the full constructor or a setter, and no
 * method derives one field from another.
 */
package me.belrinia.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pin implements Serializable
{
	/**
	 * Fixed at 1, so adding or removing fields still lets Java serialization read older streams,
	 * filling absent fields with defaults instead of throwing InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private long pin_id;//pin id
	private long user_id;//用户id
	private long board_id;//board id
	private long file_id;//图片文件id
	private long mp3_id;//音频文件id 若有的话
	private long video_id;//视频文件id 若有的话
	private long mp3_length;//音频时长
	private long video_length;//视频时长
	/**
	 * Kept apart from like_user, as comment_count is kept apart from comment: nothing here updates
	 * either counter when a list changes, so counts and list sizes may differ.
	 */
	private long like_count;//喜欢次数
	private long comment_count;//评论个数
	private int is_private;//是否为私人
	private String raw_text;//pin内容
	private long tag_id;//标签id
	private int media_type;//类别是否包含视频等
	private long created_at;//创建时间
	private int level;//层级
	private String keywords;//关键字
	/**
	 * file, file_mp3 and file_video are separate from file_id, mp3_id and video_id, and setting an
	 * object does not set its id. Serializing a Pin with any of these non-null needs BabyFile to
	 * be Serializable, or ObjectOutputStream throws NotSerializableException. The same holds for
	 * User and for the Comment elements in the fields below.
	 */
	private BabyFile file;//图片文件
	private BabyFile file_mp3;//音频文件
	private BabyFile file_video;//视频文件
	private PinBoard board;//内容所属列表
	private long liked;//当前用户是否喜欢
	/**
	 * Both lists start as empty ArrayLists, so a Pin built with the no-argument constructor
	 * returns non-null lists until a setter or the full constructor stores null. Those store the
	 * given reference without copying, and the getters hand back that same list, so edits through
	 * them change this Pin.
	 */
	private List<User> like_user = new ArrayList<User>();//喜欢此内容的用户列表
	private List<Comment> comment = new ArrayList<Comment>();//评论列表
	private User user;//内容所属用户节点
	public Pin()
	{
		super();
	}
	/**
	 * Takes all twenty-five fields in declaration order. Many adjacent parameters share the type
	 * long, so swapped arguments compile without error; match each position to the field list
	 * above.
	 */
	public Pin(long pin_id, long user_id, long board_id, long file_id,
			long mp3_id, long video_id, long mp3_length, long video_length,
			long like_count, long comment_count, int is_private,
			String raw_text, long tag_id, int media_type, long created_at,
			int level, String keywords, BabyFile file, BabyFile file_mp3,
			BabyFile file_video, PinBoard board, long liked,
			List<User> like_user, List<Comment> comment, User user)
	{
		super();
		this.pin_id = pin_id;
		this.user_id = user_id;
		this.board_id = board_id;
		this.file_id = file_id;
		this.mp3_id = mp3_id;
		this.video_id = video_id;
		this.mp3_length = mp3_length;
		this.video_length = video_length;
		this.like_count = like_count;
		this.comment_count = comment_count;
		this.is_private = is_private;
		this.raw_text = raw_text;
		this.tag_id = tag_id;
		this.media_type = media_type;
		this.created_at = created_at;
		this.level = level;
		this.keywords = keywords;
		this.file = file;
		this.file_mp3 = file_mp3;
		this.file_video = file_video;
		this.board = board;
		this.liked = liked;
		this.like_user = like_user;
		this.comment = comment;
		this.user = user;
	}
	/**
	 * Static accessor for the serialization constant, which is always 1.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	public PinBoard getBoard()
	{
		return board;
	}
	public long getBoard_id()
	{
		return board_id;
	}
	public List<Comment> getComment()
	{
		return comment;
	}
	public long getComment_count()
	{
		return comment_count;
	}
	public long getCreated_at()
	{
		return created_at;
	}
	public BabyFile getFile()
	{
		return file;
	}
	public long getFile_id()
	{
		return file_id;
	}
	public BabyFile getFile_mp3()
	{
		return file_mp3;
	}
	public BabyFile getFile_video()
	{
		return file_video;
	}
	public int getIs_private()
	{
		return is_private;
	}
	public String getKeywords()
	{
		return keywords;
	}
	public int getLevel()
	{
		return level;
	}
	public long getLike_count()
	{
		return like_count;
	}
	public List<User> getLike_user()
	{
		return like_user;
	}
	public long getLiked()
	{
		return liked;
	}
	public int getMedia_type()
	{
		return media_type;
	}
	public long getMp3_id()
	{
		return mp3_id;
	}
	public long getMp3_length()
	{
		return mp3_length;
	}
	public long getPin_id()
	{
		return pin_id;
	}
	public String getRaw_text()
	{
		return raw_text;
	}
	public long getTag_id()
	{
		return tag_id;
	}
	public User getUser()
	{
		return user;
	}
	public long getUser_id()
	{
		return user_id;
	}
	public long getVideo_id()
	{
		return video_id;
	}
	public long getVideo_length()
	{
		return video_length;
	}
	public void setBoard(PinBoard board)
	{
		this.board = board;
	}
	public void setBoard_id(long board_id)
	{
		this.board_id = board_id;
	}
	public void setComment(List<Comment> comment)
	{
		this.comment = comment;
	}
	public void setComment_count(long comment_count)
	{
		this.comment_count = comment_count;
	}
	public void setCreated_at(long created_at)
	{
		this.created_at = created_at;
	}
	public void setFile(BabyFile file)
	{
		this.file = file;
	}
	public void setFile_id(long file_id)
	{
		this.file_id = file_id;
	}
	public void setFile_mp3(BabyFile file_mp3)
	{
		this.file_mp3 = file_mp3;
	}
	public void setFile_video(BabyFile file_video)
	{
		this.file_video = file_video;
	}
	public void setIs_private(int is_private)
	{
		this.is_private = is_private;
	}
	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}
	public void setLevel(int level)
	{
		this.level = level;
	}
	public void setLike_count(long like_count)
	{
		this.like_count = like_count;
	}
	public void setLike_user(List<User> like_user)
	{
		this.like_user = like_user;
	}
	public void setLiked(long liked)
	{
		this.liked = liked;
	}
	public void setMedia_type(int media_type)
	{
		this.media_type = media_type;
	}
	public void setMp3_id(long mp3_id)
	{
		this.mp3_id = mp3_id;
	}
	public void setMp3_length(long mp3_length)
	{
		this.mp3_length = mp3_length;
	}
	public void setPin_id(long pin_id)
	{
		this.pin_id = pin_id;
	}
	public void setRaw_text(String raw_text)
	{
		this.raw_text = raw_text;
	}
	public void setTag_id(long tag_id)
	{
		this.tag_id = tag_id;
	}
	public void setUser(User user)
	{
		this.user = user;
	}
	public void setUser_id(long user_id)
	{
		this.user_id = user_id;
	}
	public void setVideo_id(long video_id)
	{
		this.video_id = video_id;
	}
	public void setVideo_length(long video_length)
	{
		this.video_length = video_length;
	}
	/**
	 * Concatenates every field, calling toString on board, the three BabyFile objects, user and
	 * each element of like_user and comment, so output length grows with those lists. Null
	 * references print as null.
	 */
	@Override
	public String toString()
	{
		return "Pin [pin_id=" + pin_id + ", user_id=" + user_id
				+ ", board_id=" + board_id + ", file_id=" + file_id
				+ ", mp3_id=" + mp3_id + ", video_id=" + video_id
				+ ", mp3_length=" + mp3_length + ", video_length="
				+ video_length + ", like_count=" + like_count
				+ ", comment_count=" + comment_count + ", is_private="
				+ is_private + ", raw_text=" + raw_text + ", tag_id=" + tag_id
				+ ", media_type=" + media_type + ", created_at=" + created_at
				+ ", level=" + level + ", keywords=" + keywords + ", file="
				+ file + ", file_mp3=" + file_mp3 + ", file_video="
				+ file_video + ", board=" + board + ", liked=" + liked
				+ ", like_user=" + like_user + ", comment=" + comment
				+ ", user=" + user + "]";
	}
	
	
}
