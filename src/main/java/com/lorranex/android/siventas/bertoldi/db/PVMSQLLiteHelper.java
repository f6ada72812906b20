/*
 * Creates and upgrades a local SQLite database named "db_pvm" that holds one product table seeded
 * with two rows, and runs batches of SQL statements read from a raw resource. onCreate and
 * onUpgrade run the same create and insert statements, and onUpgrade drops the table first, so any
 * stored product rows are replaced by the seed rows. getInstance builds one helper lazily and
 * returns it from then on, keeping the context of its first caller.
 */
package com.lorranex.android.siventas.bertoldi.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PVMSQLLiteHelper extends SQLiteOpenHelper{

	private final Context context;

	/**
	 * SQLiteOpenHelper calls onUpgrade when the stored database version is lower than this value,
	 * so raising it resets the product table.
	 */
	private static final int VERSION = 29;

	String sqlCreate = "CREATE table product (id INTEGER, name TEXT, count TEXT, discount TEXT,price REAL,isRequest INTEGER)";
	/**
	 * Only id, name, price and isRequest are given, so count and discount start as NULL in both
	 * seed rows.
	 */
	String sqlInsert = " insert into product(id,name,price,isRequest) values (1,'Producto 1',2.50,0),(2,'Producto 2',3.00,0)";

	private static PVMSQLLiteHelper instance = null;

	public static PVMSQLLiteHelper newInstance(Context context) {
		return new PVMSQLLiteHelper(context, "db_pvm", null, VERSION);
	}

	public PVMSQLLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase bd) {
		bd.execSQL(sqlCreate);
		bd.execSQL(sqlInsert);
	}

	@Override
	public void onUpgrade(SQLiteDatabase bd, int oldVersion, int newVersion) {
		// Se elimina la version anterior de la tabla
		bd.execSQL("DROP TABLE IF EXISTS product");

		// Se continua con la creacion de la nueva version de la tabla
		bd.execSQL(sqlCreate);
		bd.execSQL(sqlInsert);
	}

	/**
	 * Runs every statement in the resource on the given database and returns how many lines were
	 * read, or 0 if reading or any statement fails; statements that ran before a failure are not
	 * undone here.
	 */
	public int insertFromFile(SQLiteDatabase db, int resourceId) {
		// Contador de lineas leidas
		int result = 0;
		// Abrimos el recurso en modo lectura
		InputStream inputStream = context.getResources().openRawResource(resourceId);
		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new InputStreamReader(inputStream));

			String line;
			String statements = "";

			while (reader.ready()) {
				line = reader.readLine();
				// Lines are joined with no separator, so statements are split only at semicolons,
				// never at line ends.
				statements += line;
				result++;
			}
			// Example: "A;\tB;" becomes "A; B;" and splits into "A" and " B"; split drops the
			// trailing empty piece after the last semicolon.
			String[] parsedStatement = statements.replace("\t", " ").split(";");

			for (String s : parsedStatement) {
				db.execSQL(s);
			}
		} catch (IOException e) {
			Log.i("", e.getMessage());
			return 0;
		} catch (SQLException e) {
			Log.i("SQL Error:", e.getMessage());

			return 0;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					/* ignored */ }
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					/* ignored */ }
			}
		}

		return result;
	}

	public static PVMSQLLiteHelper getInstance(Context context) {
		if (instance == null) {
			instance = PVMSQLLiteHelper.newInstance(context);
		}

		return instance;
	}
}
