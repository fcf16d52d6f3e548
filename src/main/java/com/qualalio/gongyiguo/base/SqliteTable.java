package com.qualalio.gongyiguo.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Base for single-table helpers, where subclasses supply the table name, columns and
 * create/upgrade steps. Each operation opens the database and closes it before returning. db and
 * cursor are shared fields, so one instance must not run calls on several threads at once.
 */
public abstract class SqliteTable
{
  private Cursor cursor = null;
  private SQLiteDatabase db = null;
  private DbHelper dbHelper = null;

  public SqliteTable(Context paramContext)
  {
    // Default database file at schema version 1.
    this.dbHelper = new DbHelper(this, paramContext, "duoduo.db", 1);
  }

  public SqliteTable(Context paramContext, String paramString, int paramInt)
  {
    this.dbHelper = new DbHelper(this, paramContext, paramString, paramInt);
  }

  /**
   * Counts the rows matching the where clause and its ? arguments. Returns 0 on error.
   */
  private int countRows(String paramString, String[] paramArrayOfString)
  {
    try
    {
      this.db = this.dbHelper.getReadableDatabase();
      this.cursor = this.db.query(getTableName(), getColumns(), paramString, paramArrayOfString, null, null, null);
      int i = this.cursor.getCount();
      return i;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (this.cursor != null)
        this.cursor.close();
      if (this.db != null)
        this.db.close();
    }
    return 0;
  }

  public final void delete(String paramString, String[] paramArrayOfString)
  {
    try
    {
      this.db = this.dbHelper.getWritableDatabase();
      // A null where clause deletes every row.
      this.db.delete(getTableName(), paramString, paramArrayOfString);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      if (this.db != null)
        this.db.close();
    }
  }

  public final void execute(String paramString)
  {
    try
    {
      this.db = this.dbHelper.getWritableDatabase();
      this.db.execSQL(paramString);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      if (this.db != null)
        this.db.close();
    }
  }

  /**
   * True only when at least one row matches; errors give false.
   */
  public final boolean exists(String paramString, String[] paramArrayOfString)
  {
    try
    {
      int i = countRows(paramString, paramArrayOfString);
      if (i > 0)
        return true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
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

  /**
   * Returns the new row id. SQLiteDatabase.insert gives -1 on failure; an exception gives 0.
   */
  public final long insert(ContentValues paramContentValues)
  {
    try
    {
      this.db = this.dbHelper.getWritableDatabase();
      long l = this.db.insert(getTableName(), null, paramContentValues);
      return l;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return 0L;
    }
    finally
    {
      if (this.db != null)
        this.db.close();
    }
  }

  protected abstract void onCreateTable(SQLiteDatabase paramSQLiteDatabase);

  protected abstract void onUpgradeTable(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2);

  /**
   * Values of the first matching row as strings, in column order. The list is empty when nothing
   * matches or on error.
   */
  public final ArrayList queryFirstRow(String paramString, String[] paramArrayOfString)
  {
    ArrayList localArrayList = new ArrayList();
    try
    {
      this.db = this.dbHelper.getReadableDatabase();
      this.cursor = this.db.query(getTableName(), getColumns(), paramString, paramArrayOfString, null, null, null);
      if (this.cursor.moveToNext())
      {
        int i = this.cursor.getColumnCount();
        for (int j = 0; j < i; j++)
          localArrayList.add(this.cursor.getString(j));
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return localArrayList;
    }
    finally
    {
      if (this.cursor != null)
        this.cursor.close();
      if (this.db != null)
        this.db.close();
    }
    return localArrayList;
  }

  public final ArrayList queryRows(String paramString1, String[] paramArrayOfString, String paramString2)
  {
    return queryRowsOrdered(paramString1, paramArrayOfString, paramString2, null);
  }

  /**
   * paramString2 is the ORDER BY clause and paramString3 the LIMIT, for example "10". Each row
   * comes back as a list of column strings.
   */
  public final ArrayList queryRowsOrdered(String paramString1, String[] paramArrayOfString, String paramString2, String paramString3)
  {
    ArrayList localArrayList1 = new ArrayList();
    try
    {
      this.db = this.dbHelper.getReadableDatabase();
      this.cursor = this.db.query(getTableName(), getColumns(), paramString1, paramArrayOfString, null, null, paramString2, paramString3);
      while (this.cursor.moveToNext())
      {
        int i = this.cursor.getColumnCount();
        ArrayList localArrayList2 = new ArrayList();
        for (int j = 0; j < i; j++)
          localArrayList2.add(this.cursor.getString(j));
        localArrayList1.add(localArrayList2);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return localArrayList1;
    }
    finally
    {
      if (this.cursor != null)
        this.cursor.close();
      if (this.db != null)
        this.db.close();
    }
    return localArrayList1;
  }

  /**
   * Drops the table and every row, then lets the helper rebuild it. Unlike the other calls,
   * exceptions propagate here and the database stays open.
   */
  public final void recreateTable()
  {
    this.db = this.dbHelper.getWritableDatabase();
    this.db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    this.dbHelper.onCreate(this.db);
  }

  public final void update(ContentValues paramContentValues, String paramString, String[] paramArrayOfString)
  {
    try
    {
      this.db = this.dbHelper.getWritableDatabase();
      // Changes only the rows matching the where clause; a null clause updates every row.
      this.db.update(getTableName(), paramContentValues, paramString, paramArrayOfString);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      if (this.db != null)
        this.db.close();
    }
  }
}
