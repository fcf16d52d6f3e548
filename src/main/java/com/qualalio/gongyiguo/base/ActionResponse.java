/*
 * Holds the outcome of one server action: action, code and message are set by callers, and models
 * are built from a JSON result string. parseResult walks each top-level key of the JSON object and
 * turns the part before its first non-word character into a capitalized class name in the model
 * package. It fills new instances of that class by reflection, putting object values in the
 * objects map and array values in the lists map, both keyed by that name. getObject and getList
 * read those maps back, so they return null until parseResult has seen a matching key.
 */
package com.qualalio.gongyiguo.base;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionResponse
{
  private String action;
  private String code;
  /**
   * Maps a capitalized key name to an ArrayList of BaseModel instances, one per item of a JSON
   * array.
   */
  private Map lists = new HashMap();
  private String message;
  /**
   * Maps a capitalized key name to the single BaseModel built from a JSON object.
   */
  private Map objects = new HashMap();
  /**
   * The raw JSON text last passed to parseResult, read only by toString.
   */
  private String result;

  // Instantiates the named model class and copies matching JSON values into its public fields
  private static BaseModel createModel(String className, JSONObject json)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    // The named class needs a public no-arg constructor and must extend BaseModel. A missing class
    // throws ClassNotFoundException out of this method, and a class of another type fails the
    // cast.
    BaseModel model = (BaseModel)Class.forName(className).newInstance();
    Class modelClass = model.getClass();
    Iterator keys = json.keys();
    while (true)
    {
      if (!keys.hasNext())
        return model;
      // A failure for one key, such as no public field of that name or a value the field can't
      // take, is swallowed and the loop moves on to the next key, so unmatched JSON keys are
      // skipped silently.
      try
      {
        String key = (String)keys.next();
        String value = json.getString(key);
        Field field = modelClass.getField(key);
        field.setAccessible(true);
        field.set(model, value);
      }
      catch (Exception e)
      {
      }
    }
  }

  public final String getAction()
  {
    return this.action;
  }

  public final String getCode()
  {
    return this.code;
  }

  public final ArrayList getList(String key)
  {
    return (ArrayList)this.lists.get(key);
  }

  public final Object getObject(String key)
  {
    return this.objects.get(key);
  }

  public final String getMessage()
  {
    return this.message;
  }

  public final void parseResult(String json)
  {
    try
    {
      this.result = json;
      if ((json != null) && (json.length() > 0))
      {
        JSONObject root = new JSONObject(json);
        Iterator keys = root.keys();
        while (keys.hasNext())
        {
          String key = (String)keys.next();
          // Splitting on non-word characters keeps the first run, e.g. key "story.list" gives
          // "story", then "Story", so the class is com.qualalio.gongyiguo.model.Story.
          String[] words = key.split("\\W");
          String name;
          if (words.length > 0)
            name = words[0];
          else
            name = key;
          if ((name != null) && (name != ""))
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
          // The capitalized key names the model class to build
          String className = "com.qualalio.gongyiguo.model." + name;
          // optJSONArray yields null for anything but an array, so objects fall to the branch
          // below; a plain string or number value throws there and ends the whole parse.
          JSONArray array = root.optJSONArray(key);
          if (array == null)
          {
            JSONObject object = root.optJSONObject(key);
            if (object == null)
              throw new Exception("Message result is invalid");
            this.objects.put(name, createModel(className, object));
            continue;
          }
          ArrayList list = new ArrayList();
          // Each array item becomes its own model of the same class, added in array order.
          for (int i = 0; i < array.length(); i++)
          {
            JSONObject item = array.optJSONObject(i);
            BaseModel model = createModel(className, item);
            list.add(model);
          }
          // A later key that yields the same name replaces the earlier list under that name.
          this.lists.put(name, list);
        }
      }
    }
    catch (Throwable t)
    {
      // Every failure, including checked reflection exceptions, leaves unchanged through
      // sneakyThrow although the method declares none; the maps may already hold models from keys
      // handled before the failure.
      throw sneakyThrow(t);
    }
  }

  public final void setAction(String action)
  {
    this.action = action;
  }

  public final void setCode(String code)
  {
    this.code = code;
  }

  public final void setMessage(String message)
  {
    this.message = message;
  }

  public final String toString()
  {
    return "action=" + this.action + " code=" + this.code + " message=" + this.message + " result= " + this.result;
  }

  // Rethrows any throwable, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
