/*
 * Runs Researcher on the LWJGL3 desktop backend, passing it an ad handler that only logs when the
 * requested ad state changes.
 */
package com.prisatro.researcher.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.prisatro.researcher.Researcher;

// Starts the game in a portrait desktop window.
public class DesktopLauncher {
	public static void main (String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		// 540x960 is the same screen size the tests give their mocked graphics.
		config.setWindowedMode(540, 960);
		new Lwjgl3Application(new Researcher(new AdStandIn()), config);
	}
}
