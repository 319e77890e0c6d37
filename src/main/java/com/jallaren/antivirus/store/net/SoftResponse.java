/*
 * Collects software entries from an XML stream as a SAX parser calls startElement, characters and
 * endElement. characters appends text to sbuffer, which each start tag empties. An end tag
 * therefore reads only the text since the last opened element. A SoftInfo start creates
 * currentInfo, its child end tags fill it, and the SoftInfo end appends it to
 * appValue.softwareList.
 */
package com.jallaren.antivirus.store.net;

import com.jallaren.antivirus.appprotocol.AppValue;
import com.jallaren.antivirus.store.data.IntegralAppInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Parser callbacks that fill appValue.softwareList from SoftInfo elements and set the template theme
 * and name.
 */
public class SoftResponse {

	/**
	 * Stays set until reset, so getInstance ignores any new AppValue passed to it until then.
	 */
	private static SoftResponse insatance;

	private AppValue appValue;

	private StringBuffer sbuffer;

	// SoftInfo element being parsed
	private IntegralAppInfo currentInfo;

	public static SoftResponse getInstance(AppValue appValue) {

		if (insatance == null) {
			insatance = new SoftResponse(appValue);
		}
		return insatance;
	}

	private SoftResponse(AppValue appValue) {

		this.appValue = appValue;
		sbuffer = new StringBuffer();

		// A list that already exists is kept, and parsed entries are added after its current
		// items.
		if (this.appValue.softwareList == null) {
			this.appValue.softwareList = new ArrayList<IntegralAppInfo>();
		}
	}

	public void reset() {

		insatance = null;
	}

	public void startElement(
			String uri,
			String localName,
			String name,
			Attributes attributes) {

		sbuffer.setLength(0);

		if (localName.equals("SoftInfo")) {

			currentInfo = new IntegralAppInfo();
			String softId = attributes.getValue("id");
			// A missing or non-numeric id attribute makes Long.parseLong throw.
			currentInfo.setSoftInfoId(Long.parseLong(softId));

		} else if (localName.equals("Version")) {

			String versionCode = attributes.getValue("Code");
			// Version, and every child read in endElement, must appear inside a SoftInfo because
			// they write to currentInfo. Its Code attribute holds the version code and its text
			// holds the version name.
			currentInfo.setVersionCode(versionCode);

		} else if (localName.equals("Template")) {

			String theme = attributes.getValue("theme");
			appValue.softTheme = theme;
		}
	}

	public void endElement(String uri, String localName, String name) {

		if (localName.equals("SoftName")) {

			currentInfo.setSoftName(sbuffer.toString());

		} else if (localName.equals("SoftDesc")) {

			currentInfo.setSoftDesc(sbuffer.toString());

		} else if (localName.equals("SoftIcon")) {

			currentInfo.setSoftIcon(sbuffer.toString());

		} else if (localName.equals("Version")) {

			currentInfo.setVersionName(sbuffer.toString());

		} else if (localName.equals("Points")) {

			// Integer.parseInt does not trim, so text with surrounding whitespace such as " 5"
			// throws.
			currentInfo.setScore(Integer.parseInt(sbuffer.toString()));

		} else if (localName.equals("DownLoadUrl")) {

			currentInfo.setDownLoadUrl(sbuffer.toString());

		} else if (localName.equals("PackageName")) {

			currentInfo.setPackageName(sbuffer.toString());

		} else if (localName.equals("SoftInfo")) {

			appValue.softwareList.add(currentInfo);
			currentInfo = null;

		} else if (localName.equals("Template")) {

			appValue.softTemplete = sbuffer.toString();
		}
	}

	public void characters(char[] ch, int start, int length) {

		// One text node can arrive in several calls, which is why the text is appended rather than
		// replaced.
		sbuffer.append(ch, start, length);
	}

	public enum Download_Type {
		GOOGLE_PALY,
		NQ;// come from NQ
	}
}
