// Stand-in for the mediation layer's config extras: the ad's background and text colours.
package com.adsmogo.model.obj;

public class Extra {
	public int bgRed, bgGreen, bgBlue, fgRed, fgGreen, fgBlue;
}
