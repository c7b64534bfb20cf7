// Stand-in for the Baidu SDK's ad kinds.
package com.baidu.mobads;

public enum AdType {
	TEXT, IMAGE, VIDEO
}
