package com.jallaren.antivirus.net.avservice.response;

import org.xml.sax.SAXException;

/**
 * Marker subtype of SAXException with no fields of its own; only its type sets it apart when
 * caught.
 */
public class SAXUserEndException extends SAXException{

	private static final long serialVersionUID = 1L;

}
