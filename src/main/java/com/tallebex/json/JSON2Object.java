/*
 * Maps org.json objects onto Java objects by reflection, matching each JSON key to a public field
 * of the target class. The two-argument parseJSONObject creates the instance with its no-argument
 * constructor. buildObject then fills String, number, boolean and Date fields and queues every
 * other field type in fieldMemberList. parseJSONObject walks that queue afterwards, parsing List,
 * array and nested-object fields by recursion. The queue is per-instance state that is reset on
 * each call, so nested parses run on new JSON2Object instances and the outer loop keeps reading
 * its own list.
 */
package com.tallebex.json;

import android.annotation.SuppressLint;

import com.tallebex.utils.ULogger;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON2Object {
	/**
	 * 记录字段中复杂类型的属性的字段
	 */
	private List<Field> fieldMemberList;

	/**
	 * 解析JSON得到List对象
	 * 
	 * @param cls
	 *            List中成员的类型
	 * @param jObject
	 *            包含json数据的对象
	 * @param elementName
	 *            节点名
	 * @return
	 * @throws Exception
	 */
	public ArrayList parseJSONList(Class<?> cls, JSONObject jObject,
			String elementName) throws Exception {
		// Replaced wholesale when the elements are basic types.
		ArrayList objectList = new ArrayList();

		// org.json throws JSONException if the key is absent or its value is not an array.
		JSONArray jsonArray = jObject.getJSONArray(elementName);
		// Strings, primitives, numbers and booleans are copied as raw JSON values; any other element
		// type is parsed object by object.
		if (cls == String.class || cls.isPrimitive() || Number.class.isAssignableFrom(cls)
				|| cls == Boolean.class) {// 基本类型集合
			// Elements are kept as org.json returned them and are not converted to cls.
			objectList = parseBaseJSONArray(jsonArray);
		} else {// 复杂类型
			int listLength = jsonArray.length();
			for (int i = 0; i < listLength; i++) {
				// Throws JSONException if any element is not a JSON object, which aborts the whole
				// list.
				JSONObject jobj = jsonArray.getJSONObject(i);
				// A fresh parser for each element keeps each object's queue of pending members
				// separate.
				Object object = new JSON2Object().parseJSONObject(cls, jobj);
				if (object != null)
					objectList.add(object);
			}
		}
		return objectList;
	}

	/**
	 * 解析基本类型的json数组
	 * 
	 * @param jArray
	 * @return
	 */
	public ArrayList<?> parseBaseJSONArray(JSONArray jArray) {
		ArrayList<Object> objectList = new ArrayList<Object>();
		int count = jArray.length();
		for (int i = 0; i < count; i++) {
			// An element that get() rejects is printed and skipped, so the result can be shorter
			// than the array.
			try {
				Object object = jArray.get(i);
				if (object != null)
					objectList.add(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return objectList;
	}

	/***
	 * 解析 JSON 成类
	 * 
	 * @param cls
	 *            该类的Class
	 * @param jObject
	 *            包含json数据的对象
	 * @param rootElement
	 *            rootElement不能为空
	 * @return Object, cls类的对象
	 * @throws Exception
	 */
	public Object parseJSONObject(Class<?> cls, JSONObject jObject,
			String rootElement) throws Exception {
		Object result;
		// Checked before jObject, so a null root name fails even when there is no data.
		if (rootElement == null) {
			throw new RuntimeException("解析参数错误:rootElement为空");
		}
		if (jObject != null) {
			// The root key must hold an object; a missing key or another type throws
			// JSONException.
			JSONObject fieldJSONObject = jObject.getJSONObject(rootElement);
			result = parseJSONObject(cls, fieldJSONObject);
		} else {
			// A null source is logged and yields null rather than an exception.
			ULogger.e("解析json对象为空");
			result = null;
		}
		return result;
	}

	/***
	 * 解析 JSON 成类
	 * 
	 * @param cls
	 *            该类的Class
	 * @param jObject
	 *            包含json数据的对象
	 * @return Object, cls类的对象
	 * @throws Exception
	 */
	public Object parseJSONObject(Class<?> cls, JSONObject jObject)
			throws Exception {
		// Needs an accessible no-argument constructor; reflection exceptions propagate to the
		// caller.
		Object tempObject = cls.newInstance();
		// Reset before buildObject, which appends the fields that need a deeper parse.
		fieldMemberList = new ArrayList<Field>();
		Object object = buildObject(tempObject, cls, jObject);

		int listcount = fieldMemberList.size();
		for (int complexMemberIndex = 0; complexMemberIndex < listcount; complexMemberIndex++) {
			Object memberValue = null;
			Field field = fieldMemberList.get(complexMemberIndex);
			Class<?> memberType = field.getType();
			String memberName = field.getName();
			// For example, a field List<Item> items becomes the "items" array parsed into Item
			// objects; a List whose declared type is not parameterized leaves the value null.
			if (List.class.isAssignableFrom(memberType)) {// List
				Type genericType = field.getGenericType();
				if (genericType == null)
					continue;
				if (genericType instanceof ParameterizedType) {
					ParameterizedType pt = (ParameterizedType) genericType;
					Class<?> clz = (Class<?>) pt.getActualTypeArguments()[0];
					memberValue = new JSON2Object().parseJSONList(clz, jObject,
							memberName);
				}
			} else if (Map.class.isAssignableFrom(memberType)) {// Map
			} else if (memberType.isArray()) {// Object[]
				// Arrays are looked up under the field name, like lists.
				memberValue = new JSON2Object().parseJSONArray(
						memberType, jObject, memberName);
			} else {// 复杂类型
				// A nested object is read from the key that has the same name as the field.
				JSONObject fieldJSONObject = jObject.getJSONObject(memberName);
				memberValue = new JSON2Object().parseJSONObject(memberType,
						fieldJSONObject);
			}
			// Assigns null when no branch produced a value, as for Map fields.
			field.set(object, memberValue);
		}
		return object;
	}

	/***
	 * 解析 JSON 成类 Array
	 * 
	 * @param cls
	 *            该类的Class
	 * @param jObject
	 *            从HTTP Response中得到的对象
	 * @param elementName
	 *            节点名
	 * @return Object[], cls类的数组
	 * @throws Exception
	 */
	public Object[] parseJSONArray(Class<?> cls, JSONObject jObject,
			String elementName) throws Exception {
		Object[] objArray = null;
		// Returns null rather than throwing when cls is not an array type, or when the JSON is
		// null or has no keys.
		if (!cls.isArray() || jObject == null || jObject.length() < 1) {
			return objArray;
		}
		String rootElement = null;
		// A null or empty name falls back to the component's simple name, so Item[] reads the
		// "Item" key.
		if (elementName == null || "".equals(elementName)) {
			rootElement = cls.getComponentType().getSimpleName();
		} else {
			rootElement = elementName;
		}
		JSONArray jsonArray = jObject.getJSONArray(rootElement);
		int listLength = jsonArray.length();
		// The array is created with the real component type, so callers can cast it to, for
		// example, Item[].
		objArray = (Object[]) Array.newInstance(cls.getComponentType(), listLength);
		for (int i = 0; i < listLength; i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			// Each call resets this instance's fieldMemberList, which is safe here because the
			// lists are not shared across elements.
			objArray[i] = this.parseJSONObject(cls.getComponentType(), object);
		}
		return objArray;
	}

	/**
	 * Copies scalar values onto tempObject and queues the other matched fields for
	 * parseJSONObject. Keys with no matching public field are ignored.
	 */
	@SuppressLint("SimpleDateFormat")
	private Object buildObject(Object tempObject, Class<?> toClass,
			JSONObject fieldJSONObject) throws Exception {

		Field field = null;
		Iterator<String> objectKeys = fieldJSONObject.keys();
		for (; objectKeys.hasNext();) {

			String keyString = objectKeys.next();

			field = getField(toClass, keyString);

			if (field != null) {

				field.setAccessible(true);

				Class<?> fieldClass = field.getType();

				if (fieldJSONObject.has(keyString)) {

					// getString turns non-string values into text, so 5 becomes "5" and JSON null
					// becomes "null".
					String fieldValue = fieldJSONObject.getString(keyString);

					// Empty, "null" and "nochange" mean no value: number primitives get -1, booleans
					// and other fields keep their current value.
					if (fieldValue == null || "".equals(fieldValue)
							|| fieldValue.equals("null")
							|| fieldValue.equals("nochange")) {
						if (fieldClass.isPrimitive() && fieldClass != boolean.class) {
							// The boxed -1 widens into int, long, float or double fields; for
							// example, "age": null gives age = -1.
							field.set(tempObject, -1);
						} else {
							// The field keeps its current value, which is the constructor's
							// default.
							continue;
						}
					} else {
						if (fieldClass == String.class) {

							field.set(tempObject, String.valueOf(fieldJSONObject
									.getString(keyString)));

						} else if (fieldClass == int.class) {

							// getInt also accepts numeric strings such as "12" and truncates
							// fractions.
							field.setInt(tempObject,
									fieldJSONObject.getInt(keyString));

						} else if (fieldClass == boolean.class) {

							field.setBoolean(tempObject,
									fieldJSONObject.getBoolean(keyString));

						} else if (fieldClass == double.class) {

							field.setDouble(tempObject,
									fieldJSONObject.getDouble(keyString));

						} else if (long.class == fieldClass) {

							field.setLong(tempObject,
									fieldJSONObject.getLong(keyString));

						} else if (float.class == fieldClass) {

							// Parsed from the value's text, so both 1.5 and "1.5" work.
							field.setFloat(tempObject, Float
									.parseFloat(fieldJSONObject.get(keyString)
											.toString()));

						} else if (fieldClass == Date.class) {

							// Uses the default time zone; text in any other layout throws
							// ParseException, which ends the whole parse.
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date date = simpleDateFormat
									.parse(fieldJSONObject.get(keyString)
											.toString());
							field.set(tempObject, date);
						} else {
							// Filled in later by parseJSONObject, after every scalar field has
							// been set.
							fieldMemberList.add(field);
						}
					}
				} else {

					field.set(tempObject, "");

				}
			}
		}
		return tempObject;
	}

	/**
	 * Class.getField finds public fields only, including inherited ones. It returns null when the
	 * name is absent.
	 */
	public Field getField(Class<?> toClass, String keyString) {
		try {
			return toClass.getField(keyString);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
		}
		return null;

	}

}
