package com.qualalio.gongyiguo.base;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A parsed server reply. Each top-level JSON key becomes a model or a list of models, stored under
 * its capitalized leading word.
 */
public final class ActionResponse
{
  private String action;
  private String code;
  private Map lists = new HashMap();
  private String message;
  private Map objects = new HashMap();
  private String result;

  // Instantiates the named model class and copies matching JSON values into its public fields
  private static BaseModel createModel(String paramString, JSONObject paramJSONObject)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    // The named class needs a public no-argument constructor and must extend BaseModel, or the
    // cast fails.
    BaseModel localBaseModel = (BaseModel)Class.forName(paramString).newInstance();
    Class localClass = localBaseModel.getClass();
    Iterator localIterator = paramJSONObject.keys();
    while (true)
    {
      if (!localIterator.hasNext())
        return localBaseModel;
      try
      {
        String str1 = (String)localIterator.next();
        String str2 = paramJSONObject.getString(str1);
        // getField finds only public fields. Every value is set as a string, so keys with no
        // matching String field are skipped silently.
        Field localField = localClass.getField(str1);
        localField.setAccessible(true);
        localField.set(localBaseModel, str2);
      }
      catch (Exception localException)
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

  public final ArrayList getList(String paramString)
  {
    // Returns null for a key that was not in the reply.
    ArrayList localArrayList = (ArrayList)this.lists.get(paramString);
    if (localArrayList != null)
    {
      localArrayList.size();
    }
    return localArrayList;
  }

  public final Object getObject(String paramString)
  {
    return this.objects.get(paramString);
  }

  public final String getMessage()
  {
    return this.message;
  }

  public final void parseResult(String paramString)
  {
    try
    {
      // result is stored before parsing, so toString shows it even when parsing fails.
      this.result = paramString;
      if ((paramString != null) && (paramString.length() > 0))
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        Iterator localIterator = localJSONObject.keys();
        while (localIterator.hasNext())
        {
          String str2 = (String)localIterator.next();
          // Keys are cut at the first non-word character. For example, "user.list" becomes "user",
          // then "User"; "_" is a word character and is kept.
          String[] arrayOfString = str2.split("\\W");
          String str1;
          if (arrayOfString.length > 0)
            str1 = arrayOfString[0];
          else
            str1 = str2;
          if ((str1 != null) && (str1 != ""))
            str1 = str1.substring(0, 1).toUpperCase() + str1.substring(1);
          // The capitalized key names the model class to build
          String str3 = "com.qualalio.gongyiguo.model." + str1;
          // Arrays become lists. Any other value must be an object, or parsing fails with "Message
          // result is invalid".
          JSONArray localJSONArray = localJSONObject.optJSONArray(str2);
          if (localJSONArray == null)
          {
            JSONObject localJSONObject2 = localJSONObject.optJSONObject(str2);
            if (localJSONObject2 == null)
              throw new Exception("Message result is invalid");
            this.objects.put(str1, createModel(str3, localJSONObject2));
            continue;
          }
          ArrayList localArrayList = new ArrayList();
          for (int i = 0; i < localJSONArray.length(); i++)
          {
            JSONObject localJSONObject1 = localJSONArray.optJSONObject(i);
            BaseModel localBaseModel = createModel(str3, localJSONObject1);
            localArrayList.add(localBaseModel);
          }
          this.lists.put(str1, localArrayList);
        }
      }
    }
    catch (Throwable localThrowable)
    {
      // Rethrows unchanged, so callers can receive checked exceptions such as JSONException
      // without a throws clause. Entries parsed before the failure stay in objects and lists.
      throw sneakyThrow(localThrowable);
    }
  }

  public final void setAction(String paramString)
  {
    this.action = paramString;
  }

  public final void setCode(String paramString)
  {
    this.code = paramString;
  }

  public final void setMessage(String paramString)
  {
    this.message = paramString;
  }

  public final String toString()
  {
    return "action=" + this.action + " code=" + this.code + " message=" + this.message + " result= " + this.result;
  }

  // Rethrows any throwable, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
  {
    throw (T)paramThrowable;
  }
}
