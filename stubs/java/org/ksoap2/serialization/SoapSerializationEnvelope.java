/*
 * write builds the envelope as one string; parse steps through Envelope, an optional Header
 * skipped by depth, and Body, then throws on a Fault or reads the first child into bodyIn.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes bodyOut (a SoapObject) as a SOAP 1.1
 * request and reads the response's body element into bodyIn (a SoapObject).
 *
 * The method's parameters are written in the method's namespace, as .NET web services expect
 * (the app sets dotNet). Each parameter carries its XML Schema type (i:type): long or string.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Set by the app for its .NET service; the parameters are always written that way. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	public String write() {
		StringBuilder out = new StringBuilder();
		out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
		out.append("<v:Header />");
		out.append("<v:Body>");
		SoapObject body = (SoapObject) bodyOut;
		out.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\"");
		out.append(" id=\"o0\" c:root=\"1\">");
		writeProperties(out, body);
		out.append("</").append(body.getName()).append('>');
		out.append("</v:Body>");
		out.append("</v:Envelope>");
		return out.toString();
	}

	private void writeProperties(StringBuilder out, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			if (value == null) {
				out.append('<').append(name).append(" i:nil=\"true\" />");
			} else {
				out.append('<').append(name).append(" i:type=\"d:").append(value instanceof Long ? "long" : "string").append("\">");
				out.append(escape(value.toString()));
				out.append("</").append(name).append('>');
			}
		}
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (ENV.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		parser.nextTag();
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("SOAP body is empty");
		}
		// A fault is thrown at once as an IOException; ksoap2 instead puts a SoapFault in bodyIn
		// and throws it from getResponse.
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			throw new IOException(readFault(parser));
		}
		bodyIn = readObject(parser);
	}

	/** Reads the element at the parser (a start tag) with its children, up to its end tag. */
	private SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
			Object value = readValue(parser);
			object.addProperty(name, nil ? null : value);
		}
		return object;
	}

	/** The element at the parser: its text, or a SoapObject when it has child elements. */
	private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		StringBuilder text = new StringBuilder();
		SoapObject object = null;
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
				Object value = readValue(parser);
				object.addProperty(childName, nil ? null : value);
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the SOAP response");
			}
		}
		// An element with child elements yields only those children; any text beside them is
		// dropped.
		return object != null ? object : text.toString();
	}

	private String readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String code = "";
		String message = "";
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			Object value = readValue(parser);
			if ("faultcode".equals(name)) {
				code = String.valueOf(value);
			} else if ("faultstring".equals(name)) {
				message = String.valueOf(value);
			}
		}
		return "SOAP fault " + code + ": " + message;
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth != 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the SOAP response");
			}
		}
	}
}
