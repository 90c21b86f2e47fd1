/*
 * Stores upload entries in the SQLite table upload_info, keyed by the original image path. It
 * reads them back as Gson JSON that wraps the list in an UploadInfoList. Each public method opens
 * its own UploadDatabaseHelper, does one query or write, and closes it, so no connection is held
 * between calls. save inserts or rewrites a whole row, while the update and delete methods touch
 * only rows whose file_image_original matches. The last query's list, wrapper and JSON stay in the
 * instance fields until the next query replaces them.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.belrinia.android.domain.UploadInfo;
import me.belrinia.android.domain.UploadInfoList;

public class UploadInfoDao {
	/**
	 * Used to create a fresh UploadDatabaseHelper on every call.
	 */
	private Context context;
	private String json;
	private UploadInfoList uploadInfoList;
	private List<UploadInfo> uploadInfos;
	
	public UploadInfoDao(Context context){
		this.context = context;
	}
	
	/**
	 * 保存一条上传信息，已存在则更新
	 */
	private void upsert(String file_image_original,
			String file_image_path,
			String file_video_path,
			String file_video_obj,
			String file_format,
			long file_time,
			long file_video_time,
			int file_isupload,
			long user_id, long board_id,
			String board_name,
			String raw_text,
			String at_uid,
			String tags,
			int is_private,
			int share_qq,
			int share_wb,
			int share_wx,
			int is_draft,
			int is_publish){
		// First looks for an existing row with the same original image path. If there is none it
		// inserts one; otherwise every matching row has all twenty columns overwritten.
		UploadDatabaseHelper databaseHelper = new UploadDatabaseHelper(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String table = "upload_info";
		String whereClause = "file_image_original=?";
		String[] whereArgs = {file_image_original};
		String[] columns = {"file_image_original"};
		Cursor cursor = db.query(table, columns, whereClause, whereArgs,null, null, null);
		ContentValues values = new ContentValues();
		values.put("file_image_original", file_image_original);
		values.put("file_image_path", file_image_path);
		values.put("file_video_path", file_video_path);
		values.put("file_video_obj", file_video_obj);
		values.put("file_format", file_format);
		values.put("file_time", file_time);
		values.put("file_video_time", file_video_time);
		values.put("file_isupload", file_isupload);
		values.put("user_id", user_id);
		values.put("board_id", board_id);
		values.put("board_name", board_name);
		values.put("raw_text", raw_text);
		values.put("at_uid", at_uid);
		values.put("tags", tags);
		values.put("is_private", is_private);
		values.put("share_qq", share_qq);
		values.put("share_wb", share_wb);
		values.put("share_wx", share_wx);
		values.put("is_draft", is_draft);
		values.put("is_publish", is_publish);
		db = databaseHelper.getWritableDatabase();
		// insertOrThrow raises SQLException when the insert fails instead of returning -1, so a
		// failed save reaches the caller.
		if(cursor.getCount()==0){
			db.insertOrThrow(table, null, values);
		}else{
			db.update(table, values, whereClause, whereArgs);
		}
		db.close();
		cursor.close();
		db.close();
		databaseHelper.close();
	}
	
	/**
	 * 按条件查询上传信息，返回json列表
	 */
	private String queryUploadInfos(String whereClause){

		// whereClause is raw SQL with no bound arguments, and null selects every row. The list is
		// rebuilt on each call.
		uploadInfos = new ArrayList<UploadInfo>();
		UploadDatabaseHelper databaseHelper = new UploadDatabaseHelper(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String table = "upload_info";
		// A null column array returns every column, which the loop below reads by name.
		Cursor cursor = db.query(table, null, whereClause, null, null, null, null);

		while(cursor.moveToNext()){
			// Each column is found by name, and getColumnIndexOrThrow throws
			// IllegalArgumentException if the table lacks it.
			String file_image_original = cursor.getString(cursor.getColumnIndexOrThrow("file_image_original"));
			String file_image_path = cursor.getString(cursor.getColumnIndexOrThrow("file_image_path"));
			String file_video_path = cursor.getString(cursor.getColumnIndexOrThrow("file_video_path"));
			String file_video_obj = cursor.getString(cursor.getColumnIndexOrThrow("file_video_obj"));
			String file_format = cursor.getString(cursor.getColumnIndexOrThrow("file_format"));
			long file_time = cursor.getLong(cursor.getColumnIndexOrThrow("file_time"));
			long file_video_time = cursor.getLong(cursor.getColumnIndexOrThrow("file_video_time"));
			int file_isupload = cursor.getInt(cursor.getColumnIndexOrThrow("file_isupload"));
			long user_id = cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
			long board_id = cursor.getLong(cursor.getColumnIndexOrThrow("board_id"));
			String board_name = cursor.getString(cursor.getColumnIndexOrThrow("board_name"));
			String raw_text = cursor.getString(cursor.getColumnIndexOrThrow("raw_text"));
			String at_uid = cursor.getString(cursor.getColumnIndexOrThrow("at_uid"));
			String tags = cursor.getString(cursor.getColumnIndexOrThrow("tags"));
			int is_private = cursor.getInt(cursor.getColumnIndexOrThrow("is_private"));
			int share_qq = cursor.getInt(cursor.getColumnIndexOrThrow("share_qq"));
			int share_wb = cursor.getInt(cursor.getColumnIndexOrThrow("share_wb"));
			int share_wx = cursor.getInt(cursor.getColumnIndexOrThrow("share_wx"));
			int is_draft = cursor.getInt(cursor.getColumnIndexOrThrow("is_draft"));
			int is_publish = cursor.getInt(cursor.getColumnIndexOrThrow("is_publish"));

			UploadInfo uploadInfo = new UploadInfo();

			uploadInfo.setFile_image_original(file_image_original);
			uploadInfo.setFile_image_path(file_image_path);
			uploadInfo.setFile_video_path(file_video_path);
			uploadInfo.setFile_video_obj(file_video_obj);
			uploadInfo.setFile_format(file_format);
			// Progress is not stored in the table, so every entry read back starts at 0.
			uploadInfo.setFile_progress(0);
			uploadInfo.setFile_time(file_time);
			uploadInfo.setFile_video_time(file_video_time);
			uploadInfo.setFile_isupload(file_isupload);

			uploadInfo.setUser_id(user_id);
			uploadInfo.setBoard_id(board_id);
			uploadInfo.setBoard_name(board_name);
			uploadInfo.setRaw_text(raw_text);
			uploadInfo.setAt_uid(at_uid);
			uploadInfo.setTags(tags);
			uploadInfo.setIs_private(is_private);
			uploadInfo.setShare_qq(share_qq);
			uploadInfo.setShare_wb(share_wb);
			uploadInfo.setShare_wx(share_wx);
			uploadInfo.setIs_draft(is_draft);
			uploadInfo.setIs_publish(is_publish);

			uploadInfos.add(uploadInfo);
		}

		uploadInfoList = new UploadInfoList();
		uploadInfoList.setInfo(uploadInfos);
		// Gson serializes the wrapper object, so the result is one JSON object holding the list
		// rather than a bare array.
		json = new Gson().toJson(uploadInfoList);
		cursor.close();
		db.close();
		databaseHelper.close();
		return json;
	}
	
	/**
	 * 查询上传数据的行数
	 */
	private int countUploadInfos(String whereClause){
		// Only the id column is fetched because only the row count is used. Any error is printed
		// and 0 is returned.
		int count = 0;
		UploadDatabaseHelper databaseHelper = new UploadDatabaseHelper(context);		
		try {
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			String table = "upload_info";
			String[] columns = {"id"};
			Cursor cursor = db.query(table, columns, whereClause, null, null, null, null);
			count = cursor.getCount();
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		databaseHelper.close();
		return count;
	}

	/**
	 * 获取待上传的信息，返回json列表
	 */
	public String getPendingUploadsJson() {
		// AND binds tighter than OR, so this reads as (jpg, file_isupload 0, not draft) or (not
		// jpg, file_isupload below 2, not draft). For example, an mp4 row with file_isupload 1 and
		// is_draft 0 is pending, but a jpg row with file_isupload 1 is not. A NULL file_format
		// matches neither branch.
		String whereClause = "file_format = 'jpg' and file_isupload =0 and is_draft =0 or file_format != 'jpg' and file_isupload <2 and is_draft =0";
		return queryUploadInfos(whereClause);
	}
	
	/**
	 * 根据原图uri获取json格式上传信息
	 */
	public String getJsonByImage(String file_image_original){
		// sqlEscapeString quotes the value and doubles any inner quotes, so it's becomes 'it''s'.
		// A null argument becomes the text "null" through String.valueOf and is matched as that
		// text.
		return queryUploadInfos("file_image_original = " + DatabaseUtils.sqlEscapeString(String.valueOf(file_image_original)));
	}

	/**
	 * 更新上传状态
	 */
	public void updateUploadStatus(String file_image_original,int file_isupload) {
		UploadDatabaseHelper databaseHelper = new UploadDatabaseHelper(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String table = "upload_info";
		ContentValues values = new ContentValues();
		// Changes only file_isupload. When no row matches, nothing changes and no error is raised.
		values.put("file_isupload", file_isupload);
		String whereClause = "file_image_original=?";
		String[] whereArgs = {file_image_original};
		db.update(table, values, whereClause, whereArgs);
		db.close();
		databaseHelper.close();
		
	}
	
	/**
	 * 保存一条上传记录
	 */
	public void save(UploadInfo uploadInfo) {
		// Arguments must stay in upsert's parameter order. Many neighbours are ints or longs, so a
		// swap would still compile and store values in the wrong columns.
		upsert(
				uploadInfo.getFile_image_original(),
				uploadInfo.getFile_image_path(),
				uploadInfo.getFile_video_path(),
				uploadInfo.getFile_video_obj(),
				uploadInfo.getFile_format(),
				uploadInfo.getFile_time(),
				uploadInfo.getFile_video_time(),
				uploadInfo.getFile_isupload(),
				uploadInfo.getUser_id(),
				uploadInfo.getBoard_id(),
				uploadInfo.getBoard_name(),
				uploadInfo.getRaw_text(),
				uploadInfo.getAt_uid(),
				uploadInfo.getTags(),
				uploadInfo.getIs_private(),
				uploadInfo.getShare_qq(),
				uploadInfo.getShare_wb(),
				uploadInfo.getShare_wx(),
				uploadInfo.getIs_draft(),
				uploadInfo.getIs_publish());
	}

	/**
	 * 获取草稿的数量
	 */
	public int countDrafts() {
		// Counts only rows whose is_draft is exactly 1; other nonzero values are not counted.
		String whereClause = "is_draft = 1";
		return countUploadInfos(whereClause);
	}

	/**
	 * 根据原图uri删除一条上传记录
	 */
	public void deleteByImage(String file_image_original) {
		UploadDatabaseHelper databaseHelper = new UploadDatabaseHelper(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String table = "upload_info";
        String whereClause = "file_image_original=?";
        String[] whereArgs = {file_image_original};

		// Removes every row with this original path. If no row matches, it is not an error.
		db.delete(table, whereClause, whereArgs);
		db.close();
		databaseHelper.close();
	}

	/**
	 * 更新当前上传项是否已经发表至云端
	 */
	public void updatePublishStatus(String file_image_original, int is_publish) {
		UploadDatabaseHelper databaseHelper = new UploadDatabaseHelper(context);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		String table = "upload_info";
		ContentValues values = new ContentValues();
		// Changes only is_publish and leaves the upload status and all other columns as they are.
		values.put("is_publish", is_publish);
		String whereClause = "file_image_original=?";
		String[] whereArgs = {file_image_original};
		db.update(table, values, whereClause, whereArgs);
		db.close();
		databaseHelper.close();
	}

}
