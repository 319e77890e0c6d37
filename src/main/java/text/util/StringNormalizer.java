/*
 * Lowercases with the English locale, so results do not depend on the device locale, then trims.
 */
package text.util;

import java.util.Locale;

public abstract class StringNormalizer {

	public static String toLower(String str) {
		return str.toLowerCase(Locale.ENGLISH);
	}
	
	public static String normalize(String str) {
		return toLower(str).trim();
	}
	
}
