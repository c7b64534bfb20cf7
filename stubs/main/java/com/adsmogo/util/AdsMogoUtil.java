// Stand-in for the mediation layer's utilities: the log tag.
package com.adsmogo.util;

public class AdsMogoUtil {
	public static final String ADMOGO = "AdsMOGO";
}
