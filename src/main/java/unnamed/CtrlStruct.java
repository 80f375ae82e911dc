/*
 * Holds control-code data from a response: int and string tables keyed by id, plus a status and a
 * count. Lookups return 0 or null when a table is null, empty or lacks the key. Several getters
 * are aliases over one string lookup.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 通讯控制码数据
 * 
 */
public class CtrlStruct extends ResponseData
{

	private static final long serialVersionUID = 9057473630280382032L;
	/**
	 * 默认无效值
	 */
	public static final int NO_VALUE = -1;

	private int status;

	public int count;

	public Hashtable<Integer, Integer> intValues;

	public Hashtable<Integer, Integer> extraIntValues;

	public Hashtable<Integer, String> stringValues;

	/**
	 * Reads extraIntValues. A missing key gives 0, which cannot be told apart from a stored 0.
	 */
	public int getExtraIntValue(int key)
	{
		if (extraIntValues != null && extraIntValues.size() > 0)
		{
			Object object = extraIntValues.get(key);
			if (object instanceof Integer)
			{
				return ((Integer) object).intValue();
			}
		}
		return 0;
	}

	/**
	 * 通过key得到value值，没有时返回null
	 */
	public String getStringValue(int key)
	{
		if (stringValues != null && stringValues.size() > 0)
		{
			Object object = stringValues.get(key);
			if (object instanceof String)
				return (String) object;
		}
		return null;
	}

	/** The text of a control id, as getStringValue. */
	public String getCtrlContent(int key)
	{
		return getStringValue(key);
	}

	/**
	 * getCtrlValue, getValue, getData and getCtrlContent all give the same result for a key.
	 */
	public String getCtrlValue(int key)
	{
		return getStringValue(key);
	}

	public String getValue(int key)
	{
		return getStringValue(key);
	}

	public String getData(int key)
	{
		return getStringValue(key);
	}

	public int getStatus()
	{
		return status;
	}

	/**
	 * Same lookup rule as getExtraIntValue, applied to intValues.
	 */
	public int getIntValue(int key)
	{
		if (intValues != null && intValues.size() > 0)
		{
			Object object = intValues.get(key);
			if (object instanceof Integer)
			{
				return ((Integer) object).intValue();
			}
		}
		return 0;
	}

	public int getCount()
	{
		return count;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
}
