// Stand-in for the ad library's ad request: it carries nothing.
package com.google.ads;

public class AdRequest {
}
