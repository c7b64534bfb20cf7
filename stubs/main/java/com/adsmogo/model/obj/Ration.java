// Stand-in for the mediation layer's ration: one network's slot and its key.
package com.adsmogo.model.obj;

public class Ration {
	public String key;
}
