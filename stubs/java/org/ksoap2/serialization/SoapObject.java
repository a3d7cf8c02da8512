/*
 * Names and values sit in parallel lists; the name, namespace and count getters are
 * package-private here but public in ksoap2.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2's SoapObject: a SOAP element with a namespace, a name and named
 * properties in order. A request's properties are the method's parameters; a response's are its
 * child elements, text as String and elements with children as SoapObject.
 */
public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> propertyNames = new ArrayList<String>();
	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds a property (a String, a Long or null); returns this object. */
	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	/** The index-th property's value. */
	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	String getNamespace() {
		return namespace;
	}

	String getName() {
		return name;
	}

	int getPropertyCount() {
		return propertyValues.size();
	}

	String getPropertyName(int index) {
		return propertyNames.get(index);
	}
}
