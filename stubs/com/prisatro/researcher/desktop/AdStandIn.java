package com.prisatro.researcher.desktop;

import com.badlogic.gdx.Gdx;
import com.prisatro.researcher.IActivityRequestHandler;

/**
 * Stand-in for the phone's ad service, which is not rebuilt: it shows no ads and only logs
 * when the asked state changes.
 */
public class AdStandIn implements IActivityRequestHandler {
	private Boolean shown;

	@Override
	public void showAds(boolean show) {
		if(shown == null || shown != show) Gdx.app.log("Ads", show ? "shown" : "hidden");
		shown = show;
	}
}
