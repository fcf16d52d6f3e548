/*
 * Base for one SQLite table, where subclasses give its name, columns and create and upgrade steps.
 * Each public operation except recreateTable opens the database through a DbHelper, runs one
 * statement and closes it in finally. The database and cursor handles live in instance fields
 * shared by every call. Errors are printed and turned into empty, zero or false results, while
 * recreateTable lets them through. Rows come back as lists of column strings in getColumns order.
 */
package com.qualalio.gongyiguo.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public abstract class SqliteTable
{
  private Cursor cursor = null;
  private SQLiteDatabase db = null;
  private DbHelper dbHelper = null;

  public SqliteTable(Context context)
  {
    this.dbHelper = new DbHelper(this, context, "duoduo.db", 1);
  }

  public SqliteTable(Context context, String name, int version)
  {
    this.dbHelper = new DbHelper(this, context, name, version);
  }

  /**
   * Counts matches by running the full column query and reading the cursor's count; a null where
   * matches every row. It returns 0 after any error.
   */
  private int countRows(String where, String[] whereArgs)
  {
    try
    {
      this.db = this.dbHelper.getReadableDatabase();
      this.cursor = this.db.query(getTableName(), getColumns(), where, whereArgs, null, null, null);
      return this.cursor.getCount();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (this.cursor != null)
        this.cursor.close();
      if (this.db != null)
        this.db.close();
    }
    // Reached only after an exception, since the try block returns.
    return 0;
  }

  /**
   * A null where makes SQLiteDatabase.delete remove every row.
   */
  public final void delete(String where, String[] whereArgs)
  {
    try
    {
      this.db = this.dbHelper.getWritableDatabase();
      this.db.delete(getTableName(), where, whereArgs);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    finally
    {
      if (this.db != null)
        this.db.close();
    }
  }

  public final void execute(String sql)
  {
    try
    {
      this.db = this.dbHelper.getWritableDatabase();
      this.db.execSQL(sql);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    finally
    {
      if (this.db != null)
        this.db.close();
    }
  }

  /**
   * True only for a count above 0; countRows already turns errors into 0, so failures read as
   * false.
   */
  public final boolean exists(String where, String[] whereArgs)
  {
    try
    {
      int i = countRows(where, whereArgs);
      if (i > 0)
        return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    finally
    {
      if (this.cursor != null)
        this.cursor.close();
    }
    return false;
  }

  protected abstract String[] getColumns();

  protected abstract String getTableName();

  public final long insert(ContentValues values)
  {
    try
    {
      this.db = this.dbHelper.getWritableDatabase();
      // Returns the new row id, or -1 when SQLiteDatabase.insert fails without throwing; 0 means
      // an exception was caught.
      return this.db.insert(getTableName(), null, values);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return 0L;
    }
    finally
    {
      if (this.db != null)
        this.db.close();
    }
  }

  protected abstract void onCreateTable(SQLiteDatabase db);

  protected abstract void onUpgradeTable(SQLiteDatabase db, int oldVersion, int newVersion);

  public final ArrayList queryFirstRow(String where, String[] whereArgs)
  {
    ArrayList values = new ArrayList();
    try
    {
      this.db = this.dbHelper.getReadableDatabase();
      this.cursor = this.db.query(getTableName(), getColumns(), where, whereArgs, null, null, null);
      // Only the first matching row is read, and no match leaves the list empty. Values are read
      // with getString, so numbers come back as text.
      if (this.cursor.moveToNext())
      {
        int i = this.cursor.getColumnCount();
        for (int j = 0; j < i; j++)
          values.add(this.cursor.getString(j));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return values;
    }
    finally
    {
      if (this.cursor != null)
        this.cursor.close();
      if (this.db != null)
        this.db.close();
    }
    return values;
  }

  public final ArrayList queryRows(String where, String[] whereArgs, String orderBy)
  {
    return queryRowsOrdered(where, whereArgs, orderBy, null);
  }

  /**
   * orderBy is the ORDER BY clause and limit the LIMIT, for example "10". Each row
   * comes back as a list of column strings.
   */
  public final ArrayList queryRowsOrdered(String where, String[] whereArgs, String orderBy, String limit)
  {
    ArrayList rows = new ArrayList();
    try
    {
      this.db = this.dbHelper.getReadableDatabase();
      // A null orderBy or limit gives SQLite's default order with no limit; queryRows always
      // passes a null limit.
      this.cursor = this.db.query(getTableName(), getColumns(), where, whereArgs, null, null, orderBy, limit);
      while (this.cursor.moveToNext())
      {
        int i = this.cursor.getColumnCount();
        // Each row gets a fresh list, e.g. two rows over columns id and name give
        // [["1","a"],["2","b"]].
        ArrayList row = new ArrayList();
        for (int j = 0; j < i; j++)
          row.add(this.cursor.getString(j));
        rows.add(row);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return rows;
    }
    finally
    {
      if (this.cursor != null)
        this.cursor.close();
      if (this.db != null)
        this.db.close();
    }
    return rows;
  }

  /**
   * Catches nothing, so errors reach the caller. It drops the table, then calls dbHelper.onCreate
   * on the same handle to build it again.
   */
  public final void recreateTable()
  {
    this.db = this.dbHelper.getWritableDatabase();
    this.db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    this.dbHelper.onCreate(this.db);
  }

  /**
   * A null where updates every row.
   */
  public final void update(ContentValues values, String where, String[] whereArgs)
  {
    try
    {
      this.db = this.dbHelper.getWritableDatabase();
      this.db.update(getTableName(), values, where, whereArgs);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    finally
    {
      if (this.db != null)
        this.db.close();
    }
  }
}
