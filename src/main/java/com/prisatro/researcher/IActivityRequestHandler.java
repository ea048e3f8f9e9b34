/*
 * A hook through which the game asks the host platform to show or hide ads.
 */
package com.prisatro.researcher;

public interface IActivityRequestHandler {
   public void showAds(boolean show);
}
