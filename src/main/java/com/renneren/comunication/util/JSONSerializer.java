/*
 * Converts objects to and from JSON text by reflection over their fields, using json-simple for
 * parsing and output. Writing goes through getJsonValue. It keeps wrappers, turns enums into
 * names, arrays and collections into JSONArray, maps into JSONObject and dates into epoch
 * milliseconds. Any other object goes to toJSONObject, which tags it with "@Class". Reading parses
 * the text and picks a branch: arrays go to parseJSONArray, maps build a HashMap, and objects go
 * to toObject(JSONObject, Class), which fills fields through setJsonValue. Nested JSON objects are
 * rebuilt by serializing them back to text and calling toObject again, with the target class named
 * by their "@Class" tag and loaded through classOf.
 */
package com.renneren.comunication.util;

import com.renneren.entities.transaction.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public abstract class JSONSerializer {
	
	/**
	 * Only a non-null value goes through getJsonValue, so scalars come out as bare text, e.g. the
	 * Integer 5 gives "5" and the String abc gives abc without quotes.
	 */
	public static <T> String toJSONString(T object){
		return object == null ? null : getJsonValue(object).toString();
	}

	public static <T> JSONObject toJSONObject(T object){
		JSONObject jsonObject = new JSONObject();
		// The object must not be null. Superclass fields are listed first, so if a subclass field
		// has the same name, its value is put later and wins.
		List<Field> fieldNames = getFieldNames(object.getClass());
		// The tag lets toObject and the map branches rebuild the concrete class; no Java field can
		// be named "@Class", so it never collides.
		jsonObject.put("@Class", object.getClass().getName());
		for (Field field : fieldNames) {
			// Needed to read private fields.
			field.setAccessible(true);
			try {
				Object value = field.get(object);
				// ignore the field if it is transient or the value is null
				if(value != null && !Modifier.isTransient(field.getModifiers()))
					jsonObject.put(field.getName(), getJsonValue(value));
			} catch (IllegalAccessException e) {
				// A field that cannot be read is left out and the loop goes on with the others.
				e.printStackTrace();	    
			}
		}

		return jsonObject;
	}

	/**
	 * Parse the JSON string to the given class
	 * @param string
	 * @param clazz
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toObject(String string, Class<T> clazz) {
		T out = null;
		JSONParser parser = new JSONParser(); 
		Object tmpOut;
		try {
			tmpOut = parser.parse(string);
			// for arrays and lists
			if(JSONArray.class.equals(tmpOut.getClass())){
				out = parseJSONArray((JSONArray)tmpOut, clazz);
			}
			else if(Map.class.isAssignableFrom(tmpOut.getClass()) && Map.class.isAssignableFrom(clazz)){
				try {
					// a HashMap is instantiated because the Map interface cannot be
					@SuppressWarnings("rawtypes")
					Map tmpMap = (Map)Class.forName("java.util.HashMap").getConstructor().newInstance();
					out = (T)tmpMap;
					// Values must be non-null. A value tagged with "@Class" is rebuilt as that
					// class; every other key and value is copied through getJsonValue.
					for (Map.Entry<?, ?> iterable_element : ((Map<?, ?>)tmpOut).entrySet()) {
						if(JSONObject.class.equals(iterable_element.getValue().getClass()) && ((JSONObject)iterable_element.getValue()).get("@Class") != null){
							String className = ((JSONObject)iterable_element.getValue()).get("@Class").toString();
							tmpMap.put(getJsonValue(iterable_element.getKey()), classOf(className).cast(toObject(iterable_element.getValue().toString(), classOf(className))));
						}
						else{
							tmpMap.put(getJsonValue(iterable_element.getKey()), getJsonValue(iterable_element.getValue()));
						}
					}	
				} catch (InstantiationException e) {
					// out already points at tmpMap, so after a failure the entries added so far
					// are still returned.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			}
			// for pojos
			else{
				out = toObject((JSONObject)tmpOut, clazz);
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return out;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T parseJSONArray(JSONArray jsonArray, Class<T> clazz) {
		T out = null;
		if(List.class.isAssignableFrom(clazz)){
			JSONArray tmpArray = new JSONArray();
			for (Object elem : jsonArray) {
				try {
					if(JSONArray.class.equals(elem.getClass())){
						tmpArray.add(parseJSONArray((JSONArray)elem, clazz));
					}		
					else if ( JSONObject.class.equals(elem.getClass()) ){
						String className = ((JSONObject)elem).get("@Class").toString();
						tmpArray.add(toObject(elem.toString(), classOf(className))); 
					}
					else{
						tmpArray.add(elem);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			out = (T)new ArrayList(Arrays.asList(tmpArray.toArray()));
		}
		else if(clazz.isArray()){
			Class<T> componentType = (Class<T>) clazz.getComponentType();
			Object newValue = Array.newInstance(componentType, jsonArray.size());
			for (int i = 0; i < jsonArray.size(); i++) {
				if(JSONArray.class.equals(jsonArray.get(i).getClass())
						|| JSONObject.class.equals(jsonArray.get(i).getClass()) ){
					Array.set(newValue, i, toObject(jsonArray.get(i).toString(), clazz.getComponentType()));
				}
				else
					Array.set(newValue, i, asDeclared(componentType, jsonArray.get(i)));
			}
			out = (T) newValue;
		}
		
		return out;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T toObject(JSONObject jsonObject, Class<T> clazz) {
		T out = null;
		System.out.println("clazz : " + clazz);
		try {
			if( ! Modifier.isAbstract(clazz.getModifiers()) )
				out = clazz.newInstance();
			else{
				String className = jsonObject.get("@Class").toString();
				System.out.println("abstract clazz : " + clazz + " - child className : " + className );
				if(className != null)
					out = (T)classOf(className).newInstance();
			}

			// Fields come from the built instance, so a subclass chosen by tag gets its own fields
			// filled too.
			List<Field> fieldNames = getFieldNames(out.getClass());
			for (Field field : fieldNames) {
				field.setAccessible(true);
				try {
					// Transient fields are skipped, as on writing; keys that are missing or null
					// leave the value the constructor set.
					if(!Modifier.isTransient(field.getModifiers())){
						Object value = jsonObject.get(field.getName());
						if(value != null)
							setJsonValue(field, out, value);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();	    
				}
			}

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return out;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object getJsonValue(Object valueObject) {
		Object out = null;
		if(isPrimitive(valueObject.getClass()))
			out = valueObject;
		else if(valueObject.getClass().isEnum() || String.class.equals(valueObject.getClass()))
			out = valueObject.getClass().isEnum() ? ((Enum<?>) valueObject).name() : valueObject.toString();
		else if(valueObject.getClass().isArray()){
			out = new JSONArray();
			for (int i = 0; i < Array.getLength(valueObject); i++) {
				((JSONArray)out).add(getJsonValue(Array.get(valueObject, i)));
			}
		}
		else if(Collection.class.isAssignableFrom(valueObject.getClass())){
			out = new JSONArray();
			for (Object object : (Collection<?>)valueObject) {
				((JSONArray)out).add(getJsonValue(object));
			}
		}
		else if(Map.class.isAssignableFrom(valueObject.getClass())){
			out = null;
			try {
				// a HashMap: the map's own class may have no public constructor
				out = HashMap.class.newInstance();
				for (Map.Entry<?, ?> iterable_element : ((Map<?, ?>)valueObject).entrySet()) {
					if(JSONObject.class.equals(iterable_element.getValue().getClass()) && ((JSONObject)iterable_element.getValue()).get("@Class") != null){
						String className = ((JSONObject)iterable_element.getValue()).get("@Class").toString();
						((Map)out).put(getJsonValue(iterable_element.getKey()), classOf(className).cast(toObject(iterable_element.getValue().toString(), classOf(className))));
					}
					else{
						((Map)out).put(getJsonValue(iterable_element.getKey()), getJsonValue(iterable_element.getValue()));
					}
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// Copying into a JSONObject makes the result print as JSON text.
			JSONObject tmpOut = new JSONObject();
			tmpOut.putAll((Map<?, ?>)out);
			out = tmpOut;
		}
		else if(Date.class.isAssignableFrom(valueObject.getClass())){
			out = ((Date)valueObject).getTime();
		}
		else
			out = toJSONObject(valueObject);
		return out;
	}

	/**
	 * JSON gives numbers as Long or Double and map keys as String; an element, key or value
	 * declared as an Integer, Double, Float or Short (boxed or primitive) is given back as one.
	 */
	private static Object asDeclared(Object declaredType, Object value) {
		if (Integer.class.equals(declaredType) || Integer.TYPE.equals(declaredType))
			return Integer.valueOf(value.toString());
		else if (Double.class.equals(declaredType) || Double.TYPE.equals(declaredType))
			return Double.valueOf(value.toString());
		else if (Float.class.equals(declaredType) || Float.TYPE.equals(declaredType))
			return Float.valueOf(value.toString());
		else if (Short.class.equals(declaredType) || Short.TYPE.equals(declaredType))
			return Short.valueOf(value.toString());
		return value;
	}

	/**
	 * Loads the class that a type tag names; only the project's own classes are loaded.
	 */
	private static Class<?> classOf(String className) throws ClassNotFoundException {
		if (!className.startsWith("com.renneren."))
			throw new ClassNotFoundException(className + " is not a class of the project");
		return Class.forName(className);
	}

	/**
	 * Sets the field value
	 * @param field
	 * @param object
	 * @param value
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> void setJsonValue(Field field, Object object, Object value)
			throws IllegalArgumentException, IllegalAccessException {
		if(JSONArray.class.isAssignableFrom(value.getClass())){
			if(List.class.isAssignableFrom(field.getType())){
				JSONArray tmpArray = new JSONArray();
				ParameterizedType listType = (ParameterizedType) field.getGenericType();
				T listTypeClass = (T) listType.getActualTypeArguments()[0];
				for (Object elem : (JSONArray)value) {
					try {
						if(JSONArray.class.equals(elem.getClass())){
							// A nested array is parsed with the raw element type, e.g. for
							// List<List<Integer>> the inner list is built by parseJSONArray and
							// keeps the parsed Longs.
							tmpArray.add(parseJSONArray((JSONArray)elem, (Class) (listTypeClass instanceof ParameterizedType ? ((ParameterizedType) listTypeClass).getRawType() : listTypeClass)));
						}		
						else if ( JSONObject.class.equals(elem.getClass()) ){
							String className = ((JSONObject)elem).get("@Class").toString();
							tmpArray.add(toObject(elem.toString(), classOf(className))); 
						}
						else{
							// Scalars are converted to the element type, e.g. [1,2] into
							// List<Integer> gives Integers.
							tmpArray.add(asDeclared(listTypeClass, elem));
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				System.out.println("toArray : " + tmpArray.toJSONString());
				System.out.println("Arrays.arraylist : " + Arrays.asList(tmpArray.toArray()));
				// The field receives a new ArrayList whatever List type it declares.
				List<T> list = new ArrayList(Arrays.asList(tmpArray.toArray()));
				field.set(object, list);
			}
			else if(field.getType().isArray()){
				Class<T> componentType = (Class<T>) field.getType().getComponentType();
				JSONArray jsonArray = (JSONArray)value;
				Object newValue = Array.newInstance(componentType, jsonArray.size());
				for (int i = 0; i < jsonArray.size(); i++) {
					if(JSONArray.class.equals(jsonArray.get(i).getClass())
							|| JSONObject.class.equals(jsonArray.get(i).getClass()) ){
						Array.set(newValue, i, toObject(jsonArray.get(i).toString(), field.getType().getComponentType()));
					}
					else
						Array.set(newValue, i, asDeclared(componentType, jsonArray.get(i)));
				}
				field.set(object, newValue);
			}
		}	
		else if(JSONObject.class.isAssignableFrom(value.getClass())){
			// JSONObject is always a Map, so this only tests whether the field is a Map. The new
			// map has the class of the parsed value, a JSONObject.
			if(Map.class.isAssignableFrom(value.getClass()) && Map.class.isAssignableFrom(field.getType())){
				Map mapOut = null;
				try {
					mapOut = (Map) value.getClass().newInstance();
					Type[] mapTypes = ((ParameterizedType) field.getGenericType()).getActualTypeArguments();
					for (Map.Entry<?, ?> iterable_element : ((Map<?, ?>)value).entrySet()) {
						// E.g. for Map<Integer,String> the JSON key "5" becomes Integer 5.
						Object key = asDeclared(mapTypes[0], getJsonValue(iterable_element.getKey()));
						if(JSONObject.class.equals(iterable_element.getValue().getClass()) && ((JSONObject)iterable_element.getValue()).get("@Class") != null){
							String className = ((JSONObject)iterable_element.getValue()).get("@Class").toString();
							mapOut.put(key, classOf(className).cast(toObject(iterable_element.getValue().toString(), classOf(className))));
						}
						else{
							mapOut.put(key, asDeclared(mapTypes[1], getJsonValue(iterable_element.getValue())));
						}
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				field.set(object, mapOut);
			}
			else{
				// Non-map objects recurse with the field's declared type; an abstract type is
				// resolved from the nested "@Class" tag.
				field.set(object, toObject((JSONObject)value, field.getType()));
			}
		}
		else if(field.getType().isEnum()){
			// The text must match a constant name exactly, or Enum.valueOf throws.
			field.set(object, Enum.valueOf((Class<Enum>)field.getType(), value.toString()));
		}
		else if(String.class.equals(value.getClass())){
			field.set(object, value);
		}

		else if(field.getType().equals(Short.TYPE) || field.getType().equals(Short.class)){
			field.set(object, Short.parseShort(value.toString()));

		}
		else if(field.getType().equals(Integer.TYPE) || field.getType().equals(Integer.class)){
			field.set(object, Integer.parseInt(value.toString()));
		}
		else if(field.getType().equals(Long.TYPE)){
			field.set(object, Long.parseLong(value.toString()));
		}
		else if(field.getType().equals(Double.TYPE) || field.getType().equals(Double.class)){
			field.set(object, Double.parseDouble(value.toString()));
		}
		else if(field.getType().equals(Float.TYPE) || field.getType().equals(Float.class)){
			field.set(object, Float.parseFloat(value.toString()));
		}
		else if(Date.class.isAssignableFrom(field.getType())){
			try{
				if(Timestamp.class.equals(field.getType())){
					field.set(object, field.getType().cast(new Timestamp(Long.parseLong(value.toString()))));
				}else if(java.sql.Date.class.equals(field.getType())){
					field.set(object, field.getType().cast(new java.sql.Date(Long.parseLong(value.toString()))));
				}else if(Date.class.equals(field.getType())){
					field.set(object, field.getType().cast(new Date(Long.parseLong(value.toString()))));
				}
			}
			catch (Exception e) {
				System.err.println("JSONSerializer.setJsonValue - class : " + field.getType() + " - value : " + value.toString());
				e.printStackTrace();
				field.set(object, null);
			}
		}
		else{
			// Covers boolean, Boolean, Long and the other remaining types, which are stored as
			// parsed.
			field.set(object, value);	
		}

	}


	/**
	 * Get the fields of the given class and its superclasses
	 * @param clazz
	 * @return
	 */
	private static List<Field> getFieldNames(Class<?> clazz) {
		ArrayList<Field> fields = new ArrayList<Field>();
		addFields(fields, clazz);
		return fields;
	}
	
	/**
	 * The recursion ends at Object and adds the superclass fields before the class's own. Static
	 * fields are left out; transient ones are kept for callers to filter.
	 */
	private static void addFields(ArrayList<Field> fields, Class<?> clazz) {
		if(Object.class.equals(clazz)){
			return;
		}
		addFields(fields, clazz.getSuperclass());
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()))
				fields.add(field);
		}
	}


	/**
	 * Check if the given class is a primitive or a primitive wrapper type
	 * @param clazz
	 * @return
	 */
	private static boolean isPrimitive(Class<?> clazz) {
		// Only the eight primitives and their wrappers count. Other Number types such as
		// BigDecimal fall through to the object branch of getJsonValue.
		return clazz.isPrimitive() || clazz == Double.class || clazz == Float.class
				|| clazz == Long.class || clazz == Integer.class
				|| clazz == Short.class || clazz == Character.class
				|| clazz == Byte.class || clazz == Boolean.class;
	}
	
	/**
	 * Parses a sample JSON string as a Log and prints it serialized again.
	 */
	public static void main(String[] args) throws ParseException {
		String json = 
				"{\"@Class\":\"com.digitaxi.entities.transaction.Log\",\"status\":\"successfull\"," +
				"\"user\":{\"licence\":\"1\",\"filesUrl\":\"null\",\"afp\":\"OLD_MUTUAL\",\"phone\":\"5550100000\"," +
				"\"urlPhoto\":\"http://files.example/images/driver/2015-10-09_testName.jpg\"," +
				"\"relatedTaxis\":[1],\"password\":\"1\"," +
				"\"@Class\":\"com.digitaxi.entities.Driver\",\"id\":6,\"bloodType\":\"N_A\",\"eps\":\"CRUZ_BLANCA\",\"creationDate\":1458192728000," +
				"\"document\":\"1\",\"currentTaxiId\":1,\"email\":\"1\",\"address\":\"1\"," +
				"\"name\":\"Sample Driver\",\"currentDeviceId\":\"0000000000000000\",\"card\":\"1\",\"companyId\":2" +
				",\"locked\":false,\"rating\":5.0,\"arl\":\"EQUIDAD_SEGUROS\",\"lastModificationDate\":1458762107574}," +
				"\"automaticLogin\":false," +
				"\"attachedObjects\":{\"Device\":{\"id\":20," +
				"\"@Class\":\"com.digitaxi.entities.Device\"," +
				"\"creationDate\":1458762106864,\"gcmId\":\"GCM_REGISTRATION_ID_PLACEHOLDER\",\"locked\":false,\"lastModificationDate\":1458762107567,\"deviceId\":\"0000000000000000\"},\"taxiPlates\":[\"aaaaaa\"]}}";
				
				
		System.out.println(JSONSerializer.toJSONString(JSONSerializer.toObject(json, Log.class)));
	}
	
}
