// Stand-in for the kerkee framework's bridge argument list (com.kercer.kerkee.bridge.KCArgList),
// written from the app's callers. Values keep their JSON types (a nested object arrives as a JSONObject).
package com.kercer.kerkee.bridge;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class KCArgList
{
    private final List<KCArg> mArgs = new ArrayList<KCArg>();

    public KCArgList()
    {
    }

    /** Adds an argument; a later one with the same name wins on lookup. */
    public void addArg(KCArg aArg)
    {
        if (aArg != null)
            mArgs.add(aArg);
    }

    /** The raw value (String, Number, Boolean, JSONObject, JSONArray), or null when absent or JSON null. */
    public Object getObject(String aName)
    {
        for (int i = mArgs.size() - 1; i >= 0; i--)
        {
            KCArg arg = mArgs.get(i);
            if (arg.getArgName() != null && arg.getArgName().equals(aName))
                return arg.getValue() == JSONObject.NULL ? null : arg.getValue();
        }
        return null;
    }

    /** The value as text, or null when absent. */
    public String getString(String aName)
    {
        Object value = getObject(aName);
        return value == null ? null : value.toString();
    }

    /** The value as an int; NumberFormatException when it is missing or not a whole number. */
    public int getInt(String aName)
    {
        Object value = getObject(aName);
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
            return ((Number) value).intValue();
        if (value == null)
            throw new NumberFormatException("no argument " + aName);
        return Integer.parseInt(value.toString().trim());
    }

    /** The value as a boolean; false when missing or not "true". */
    public boolean getBoolean(String aName)
    {
        Object value = getObject(aName);
        if (value instanceof Boolean)
            return (Boolean) value;
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    /** The page's callback id (argument "callbackId"). */
    public String getCallback()
    {
        return getString("callbackId");
    }

    @Override
    public String toString()
    {
        return mArgs.toString();
    }
}
