/*
 * Opens a local SQLite database at version 1. When the file is first created, it builds the
 * upload_info table: an autoincrement id, TEXT columns for file paths, times, board, text,
 * mentions and tags, and TINYINT columns for upload, privacy, sharing, draft and publish flags.
 * onUpgrade has no body, so raising the version leaves the existing table unchanged.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadDatabaseHelper extends SQLiteOpenHelper {
	private String createPrefix = "CREATE TABLE IF NOT EXISTS ";
	private String createSql = createPrefix + "upload_info" + "(" + "id"
			+ " integer primary key autoincrement," + "file_image_original"
			+ " TEXT," + "file_image_path" + " TEXT," + "file_video_path"
			+ " TEXT," + "file_video_obj" + " TEXT," + "file_format" + " TEXT,"
			+ "file_time" + " TEXT," + "file_video_time" + " TEXT,"
			+ "file_isupload" + " TINYINT," + "user_id" + " TEXT," + "board_id"
			+ " TEXT," + "board_name" + " TEXT," + "raw_text" + " TEXT,"
			+ "at_uid" + " TEXT," + "tags" + " TEXT," + "is_private"
			+ " TINYINT," + "share_qq" + " TINYINT," + "share_wb"
			+ " TINYINT," + "share_wx" + " TINYINT," + "is_draft" + " TINYINT,"
			+ "is_publish" + " TINYINT)";

	public UploadDatabaseHelper(Context context) {
		super(context, "belrinia.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
