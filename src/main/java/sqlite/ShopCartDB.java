/*
 * Keeps a per-user shopping cart in one SQLite table, one row per inserted item, holding its name,
 * prices, quantity, image and user id. Every query, update and delete filters by user id, and a
 * null user id is treated as the empty string, so all such rows share one bucket. The table has no
 * key, so insert adds a row even when that item id already exists for the user. A caller wanting
 * one row per item must check selectID before inserting.
 */
package sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShopCartDB extends SQLiteOpenHelper {
	
	final private static String DATABASE_NAME = "SHOPCART.db";
	final private static int    DATABASE_VERSION = 1;
	final private static String TABLE_NAME = "shopcart_table";
	//购物车表表头
	public final static String SHOPCART_ID 		 	= "shopcart_id";
	public final static String SHOPCART_NAME 	 	= "shopcart_name";
	public final static String SHOPCART_PRICE    	= "shopcart_price";
	public final static String SHOPCART_OLD_PRICE	= "shopcart_old_price";
	public final static String SHOPCART_NUMBER   	= "shopcart_number";
	public final static String SHOPCART_USERID   	= "shiopcart_userid";
	public final static String SHOPCART_IMAGE    	= "shopcart_image";
	
	public ShopCartDB(Context context) {
		// Opens at version 1 with no cursor factory; raising DATABASE_VERSION runs onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Prices are stored as text, so they sort and compare as strings in SQL.
		String sql = "CREATE TABLE " + TABLE_NAME + " (" +
				SHOPCART_ID + " INTEGER, " +
				SHOPCART_NAME + " text, " +
				SHOPCART_PRICE + " text, " +
				SHOPCART_OLD_PRICE + " text, " +
				SHOPCART_NUMBER + " INTEGER, " +
				SHOPCART_USERID + " text, " +
				SHOPCART_IMAGE + " text);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and recreates it empty, discarding every stored cart.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
	//查询用户的全部购物车商品
	public Cursor select(String userid) {
		if(null == userid)
			userid = "";
		
		/*
		 * 参数1 表名称
		 * 参数2 列名称 （null 代表*）
		 * 参数3 sql中 where 字句
		 * 参数4 sql字句参数
		 */
		SQLiteDatabase db = this.getReadableDatabase();
		String where = " " + SHOPCART_USERID + " = ?";
		String[] whereValue = { userid };
		// Returns all columns; the caller owns the returned cursor and must close it.
		Cursor cursor = db.query(TABLE_NAME, null, where, whereValue, null, null, null);
		return cursor;
	}
	//按照商品id查询购物车
	public Cursor selectID(int id, String userid) {
		
		if(null == userid)
			userid = "";
		
		/*
		 * 参数1 表名称
		 * 参数2 列名称 （null 代表*）
		 * 参数3 sql中 where 字句
		 * 参数4 sql字句参数
		 */
		SQLiteDatabase db = this.getReadableDatabase();
		String where = " " + SHOPCART_ID + " = ? and " + SHOPCART_USERID + " = ?";
		// The id is bound as a string; SQLite applies the column's INTEGER affinity, so "5" still
		// matches a stored 5.
		String[] whereValue = { Integer.toString(id), userid };
		Cursor cursor = db.query(TABLE_NAME, null, where, whereValue, null, null, null);
		return cursor;
	}
	//插入购物车商品
	public long insert(int id, String name, String price, String old_price, int number, String imageurl, String userid) {
		if(null == userid)
			userid = "";
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(SHOPCART_ID, id);
		cv.put(SHOPCART_NAME, name);
		cv.put(SHOPCART_PRICE, price);
		cv.put(SHOPCART_OLD_PRICE, old_price);
		cv.put(SHOPCART_NUMBER, number);
		cv.put(SHOPCART_IMAGE, imageurl);
		cv.put(SHOPCART_USERID, userid);
		// Returns the new rowid, or -1 if the insert failed.
		long row = db.insert(TABLE_NAME, null, cv);
		return row;
	}
	//删除购物车商品
	public void delete(int id, String userid) {
		
		if(null == userid)
			userid = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String where = SHOPCART_ID + " = ? and " + SHOPCART_USERID + " = ?";
		String[] whereValue = { Integer.toString(id), userid };
		// Removes every row for that item and user, duplicates included.
		db.delete(TABLE_NAME, where, whereValue);
	}
	//清空用户的购物车数据
	public void deleteAll(String userid) {
		
		if(null == userid)
			userid = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String where = SHOPCART_USERID + " = ?";
		String[] whereValue = { userid };
		db.delete(TABLE_NAME, where, whereValue);
	}
	public void deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes the rows of every user.
		db.delete(TABLE_NAME, null, null);
	}
	//更新购物车商品
	public int update(int id, String name, String price, String old_price, int number, String image_url, String userid) {
		
		if(null == userid)
			userid = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String where = SHOPCART_ID + " = ? and " + SHOPCART_USERID + " = ?";
		// The item id and user id only select rows and are not changed, and every matching
		// duplicate row is updated.
		String[] whereValue = { Integer.toString(id), userid };
		ContentValues cv = new ContentValues();
		cv.put(SHOPCART_NAME, name);
		cv.put(SHOPCART_PRICE, price);
		cv.put(SHOPCART_OLD_PRICE, old_price);
		cv.put(SHOPCART_NUMBER, number);
		cv.put(SHOPCART_IMAGE, image_url);
		db.update(TABLE_NAME, cv, where, whereValue);
		// Returns the number of rows matched by item id and user.
		return db.update(TABLE_NAME, cv, where, whereValue);
	}
}
