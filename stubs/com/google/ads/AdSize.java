// Stand-in for the ad library's banner size: only the size that the app names.
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
