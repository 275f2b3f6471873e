/*
 * Flattens a JSON response into maps. jsonFormatToMap splits the top-level object, then walks the
 * object under "val", filing numbered brand, rentscene and driverscene keys into sorted maps.
 * getMapForJson is a plain one-level parse. The sorted maps and valArguments are public static
 * fields, and each jsonFormatToMap call replaces them, so readers see only the data of the latest
 * call.
 */
package com.velnemex.dandan.lfapp.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFormatUtils {
    public static TreeMap<Integer, Object> brandMap;
    public static TreeMap<Integer, Object> driversceneMap;
    public static TreeMap<Integer, Object> rentsceneMap;
    public static Map<String, Object> valArguments;

    /**
     * Copies the top-level keys of one JSON object into a new map; text that is not a JSON object
     * is logged and yields an empty map, not null.
     */
    private static Map<String, Object> jsonFormat(String jsonString) {
        Map<String, Object> parameter = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                parameter.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameter;
    }

    /**
     * Returns a two-element list: index 0 holds the top-level keys other than val plus entries
     * expanded from val's values, and index 1 holds the val entries whose key is listed in
     * regularExpression.
     */
    public static List<Map<String, Object>> jsonFormatToMap(Object obj, String[] regularExpression) {
        Map<String, Object> arguments = new HashMap<String, Object>();
        // All four static maps are replaced at the start of every call, so results of any earlier
        // call are dropped.
        valArguments = new HashMap<String, Object>();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> parameter = JsonFormatUtils.jsonFormat(obj.toString());
        brandMap = new TreeMap<Integer, Object>();
        rentsceneMap = new TreeMap<Integer, Object>();
        driversceneMap = new TreeMap<Integer, Object>();
        Set<Map.Entry<String, Object>> entries = parameter.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if ("val".equals(key)) {
                // The value is reparsed from its text, so it must be the text of a JSON object;
                // anything else leaves nothing to walk.
                Map<String, Object> valParams = JsonFormatUtils.jsonFormat(value.toString());
                Set<Map.Entry<String, Object>> entries1 = valParams.entrySet();
                for (Map.Entry<String, Object> valEntry : entries1) {
                    String valKey = valEntry.getKey();
                    Object valValue = valEntry.getValue();
                    // A key such as brand3 puts its value in brandMap under 3. The length check
                    // requires a suffix, and that suffix must parse as an int. The same rule
                    // applies to rentscene and driverscene below.
                    if ((valKey.length() > 5) && ("brand".equals(valKey.substring(0, 5)))) {
                        int subValKey = Integer.parseInt(valKey.substring(5));
                        brandMap.put(subValKey, valValue);
                    }
                    if ((valKey.length() > 9) && ("rentscene".equals(valKey.substring(0, 9)))) {
                        int subValKey = Integer.parseInt(valKey.substring(9));
                        rentsceneMap.put(subValKey, valValue);
                    }
                    if ((valKey.length() > 11) && ("driverscene".equals(valKey.substring(0, 11)))) {
                        int subValKey = Integer.parseInt(valKey.substring(11));
                        driversceneMap.put(subValKey, valValue);
                    }
                    // Runs once per listed key. On an exact match the entry is copied to
                    // valArguments. For each non-matching key, the value is parsed as an object
                    // and each of its keys is stored as a one-entry map under valKey plus a
                    // counter, so city's keys a and b become city0 and city1.
                    for (int i = 0; i < regularExpression.length; i++) {
                        if (regularExpression[i].equals(valKey)) {
                            valArguments.put(valKey, valValue);
                        } else {
                            int z = 0;
                            Map<String, Object> valItemParameter = JsonFormatUtils.jsonFormat(valValue.toString());
                            Set<Map.Entry<String, Object>> entries2 = valItemParameter.entrySet();
                            for (Map.Entry<String, Object> valItemEntry : entries2) {
                                String valItemKey = valItemEntry.getKey();
                                Object valItemValue = valItemEntry.getValue();
                                Map<String, Object> valItemArguments = new HashMap<String, Object>();
                                valItemArguments.put(valItemKey, valItemValue);
                                arguments.put(valKey + (z++), valItemArguments);
                            }
                        }
                    }

                }
            } else {
                // Top-level keys other than val go into arguments unchanged.
                arguments.put(key, value);
            }
        }
        list.add(arguments);
        list.add(valArguments);
        return list;
    }

    /**
     * Unlike jsonFormat, this returns null when parsing fails, so callers must check for null
     * before use.
     */
    public static Map<String, Object> getMapForJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }

            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
