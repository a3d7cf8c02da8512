/*
 * Only VER11 exists, and write and parse work on strings and streams, whereas ksoap2's envelope
 * writes to an XmlSerializer and reads from an XmlPullParser.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ksoap2's SoapEnvelope: a SOAP 1.1 envelope, with the request body to send
 * (bodyOut) and the response body read back (bodyIn). SoapSerializationEnvelope writes and reads
 * the bodies.
 */
public abstract class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;

	/** The SOAP 1.1 envelope namespace. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** The SOAP 1.1 encoding namespace. */
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	/** The XML Schema instance namespace (i:type, i:nil). */
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	/** The XML Schema namespace (d:string, d:int ...). */
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The response body, set by the transport once the call returns. */
	public Object bodyIn;
	/** The request body to send. */
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request envelope as XML. */
	public abstract String write();

	/** Reads a response envelope and sets bodyIn; a SOAP fault is thrown as an IOException. */
	public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
