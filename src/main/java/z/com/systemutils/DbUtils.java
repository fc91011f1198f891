/*
 * Opens a SQLite database at version 1 and, only when the file is first created, runs each given
 * statement in order.
 */
package z.com.systemutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类: 数据库第一次创建时依次执行 createsql 中的建表语句.
 */
public class DbUtils extends SQLiteOpenHelper {

	/**
	 * While the version stays 1, the statements run only for a new database file and never for an
	 * existing one.
	 */
	private static final int VERSION = 1;
	private String[] createsql;

	public DbUtils(Context context, String name, String[] createsql) {
		super(context, name, null, VERSION);
		this.createsql = createsql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (createsql != null) {
			for (int i = 0; i < createsql.length; i++) {
				// Statements run in array order, so a table must come before anything that refers
				// to it. A failing statement throws and stops the creation.
				db.execSQL(createsql[i]);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
