/*
 * Builds each product from a PointsProduct element's child elements and adds it to the list only
 * at the product's closing tag.
 */
package com.jallaren.antivirus.store.net;

import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.store.data.pointsproduct.PointsProduct;

import org.xml.sax.Attributes;

import java.util.ArrayList;

/**
 * Parser callbacks that fill appValue.pointsProductList from the PointsProduct elements of a
 * points-mall answer; the list is made empty first, so an answer without products leaves none.
 */
public class PointsProductResponse {
	private final AppValue appValue;
	private final StringBuilder text = new StringBuilder();
	private PointsProduct current;

	public PointsProductResponse(AppValue appValue) {
		this.appValue = appValue;
		appValue.pointsProductList = new ArrayList<PointsProduct>();
	}

	public void startElement(String uri, String localName, String name, Attributes attributes) {
		// Text is collected per element, and clearing it at each start keeps earlier text out of
		// the next value.
		text.setLength(0);
		if (localName.equals("PointsProduct")) {
			current = new PointsProduct();
			// The id attribute must be present and numeric, or parseLong throws.
			current.setProductId(Long.parseLong(attributes.getValue("id")));
		}
	}

	public void endElement(String uri, String localName, String name) {
		if (current == null) {
			return;
		}
		String value = text.toString().trim();
		if (localName.equals("ProductName")) {
			current.setProductName(value);
		} else if (localName.equals("ProductDesc")) {
			current.setProductDesc(value);
		} else if (localName.equals("ProductAmount")) {
			// Amount and Type must be whole numbers after trimming, so " 120 " gives 120 and
			// anything else throws.
			current.setProductAmount(Integer.parseInt(value));
		} else if (localName.equals("Type")) {
			current.setType(Integer.parseInt(value));
		} else if (localName.equals("PointsProduct")) {
			appValue.pointsProductList.add(current);
			current = null;
		}
	}

	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one text run in several pieces, so the pieces are appended.
		text.append(ch, start, length);
	}
}
