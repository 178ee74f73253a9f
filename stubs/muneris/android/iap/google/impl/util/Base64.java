/*
 * Stand-in for Muneris' Base64 codec (muneris.android.iap.google.impl.util.Base64): decodes through
 * the JDK. Line breaks and other white space in the input are skipped; other bad input throws.
 */
package muneris.android.iap.google.impl.util;

public class Base64 {
	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s.replaceAll("\\s", ""));
	}
}
