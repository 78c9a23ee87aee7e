/*
 * Converts objects to and from XML with XStream and a DOM driver, aliasing each class by its full
 * name.
 */
package com.renneren.comunication.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.util.Base64Encoder;
import com.thoughtworks.xstream.io.xml.DomDriver;

 public class ObjectSerializer{
private static Base64Encoder encoder =new Base64Encoder();
/**
 * The alias only maps a name; the XML content decides the returned object's type.
 */
public static Object fromXML(String xmlString, Class<?> object){
	XStream xstream = new XStream(new DomDriver());
	xstream.alias(object.getName(), object);
	return xstream.fromXML(xmlString);
}
public static String toXML(Object object){
	XStream xStream = new XStream(new DomDriver());
	xStream.alias(object.getClass().getName(), object.getClass());
	return xStream.toXML(object);
}
}
