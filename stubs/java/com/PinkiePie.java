// Stand-in for the ad call the main activity makes after the home page loads. Ads are not
// rebuilt here: the call does nothing.
package com;

public class PinkiePie {
    public static void DianePie() {
    }
}
