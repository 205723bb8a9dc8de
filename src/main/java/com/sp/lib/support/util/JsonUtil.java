/*
 * Fills plain Java objects from a JSON array by reflection, matching public field names to JSON
 * keys and choosing a getter by the field's type.
 */
package com.sp.lib.support.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * JSON工具
 */
public class JsonUtil {

	/**
	 * 把JSON数组解析为对象，追加到list
	 * 
	 * Creates one clz per JSON object with its no-argument constructor and fills its public
	 * int/long/double/float/boolean/String fields from the keys of the same name. Numbers given as
	 * strings and strings given as numbers are converted, e.g. "12" fills an int with 12. Keys the
	 * class lacks, missing keys and JSON nulls leave the field as it is. Throws JSONException when a
	 * value cannot be converted to its field's type.
	 */
	public static <T> void getArray(JSONArray array, Class<T> clz, List<T> list) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			// Throws JSONException when an element is not an object, and items added before it
			// stay in list.
			JSONObject object = array.getJSONObject(i);
			try {
				// Needs an accessible no-argument constructor; a failure here is rethrown
				// unchecked below.
				T item = clz.newInstance();
				// Covers public fields only, inherited ones included; non-public fields are never
				// filled.
				for (Field field : clz.getFields()) {
					String name = field.getName();
					// Static fields are skipped so that class-level values are not overwritten.
					if (Modifier.isStatic(field.getModifiers()) || !object.has(name) || object.isNull(name)) {
						continue;
					}

					// Any other field type, such as Integer, a list or a nested class, matches no
					// branch and stays unset.
					Class<?> type = field.getType();
					if (type == int.class) {
						field.setInt(item, object.getInt(name));
					} else if (type == long.class) {
						field.setLong(item, object.getLong(name));
					} else if (type == double.class) {
						field.setDouble(item, object.getDouble(name));
					} else if (type == float.class) {
						// Read as a double and narrowed, so 0.1 becomes the nearest float.
						field.setFloat(item, (float) object.getDouble(name));
					} else if (type == boolean.class) {
						field.setBoolean(item, object.getBoolean(name));
					} else if (type == String.class) {
						field.set(item, object.getString(name));
					}
				}
				// Added only after every field succeeds, so a conversion failure leaves the
				// half-filled item out.
				list.add(item);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
