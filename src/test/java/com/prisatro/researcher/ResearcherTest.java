/*
 * Runs the real Researcher on the libGDX headless backend with mocked GL, graphics and input,
 * calling render() once per frame as a backend would. Static touch fields feed the mocked Input,
 * so click() fakes a press frame and then a release frame at a screen point. Each test starts from
 * a fresh create(), and the best score lives in a stat file under a temporary home directory.
 * catchPlanet steers a real flight onto a chosen planet so that scoring and scrolling can be
 * checked.
 */
package com.prisatro.researcher;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Drives the real Researcher as the backend does, frame by frame, on a 540x960 screen.
 */
public class ResearcherTest {
	static final int W = 540, H = 960;
	// Play and Resume share one spot, Menu is below them (input y grows downward)
	static final int BUTTON_X = 270, PLAY_Y = 356, MENU_Y = 452;
	/**
	 * Static because the mocked Input answers, set up once per class, read them on every call;
	 * tests write them before each render().
	 */
	static boolean touched, justTouched;
	static int touchX, touchY;

	Researcher r;
	Core core;

	// Headless backend for files and natives, with mocked GL, graphics and input
	@BeforeClass
	public static void setUpGdx() throws Exception {
		// A fresh temp directory as user.home keeps the stat file, reached through
		// Gdx.files.external, out of the real home.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		new HeadlessApplication(new ApplicationAdapter() {});
		// Shaders and programs get id 1 and report compile success, so shader programs can be
		// built without a GL context.
		GL20 gl = mock(GL20.class);
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(a -> ((IntBuffer)a.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		// Only GL_LINK_STATUS reads 1; every other program query, such as attribute or uniform
		// counts, reads 0.
		doAnswer(a -> ((IntBuffer)a.getArgument(2)).put(0, a.<Integer>getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
			.when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(W);
		when(Gdx.graphics.getHeight()).thenReturn(H);
		// A fixed 1/60 s delta makes each render() exactly one frame step, so frame counts repeat
		// from run to run.
		when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
		Gdx.input = mock(Input.class);
		when(Gdx.input.isTouched()).thenAnswer(a -> touched);
		when(Gdx.input.justTouched()).thenAnswer(a -> justTouched);
		when(Gdx.input.getX()).thenAnswer(a -> touchX);
		when(Gdx.input.getY()).thenAnswer(a -> touchY);
	}

	@Before
	public void setUp() {
		touched = justTouched = false;
		start(new Researcher());
	}

	void start(Researcher researcher) {
		r = researcher;
		r.create();
		core = r.core;
	}

	static FileHandle stat() {
		return Gdx.files.external(".researcher/stat");
	}

	// A press held for one frame, then its release frame
	void click(int x, int y) {
		// The state change lands on the release frame, not the press frame, as
		// playStartsGameWithShipOnFirstPlanet shows.
		touchX = x; touchY = y;
		touched = justTouched = true;
		r.render();
		touched = justTouched = false;
		r.render();
	}

	void startGame() {
		click(BUTTON_X, PLAY_Y);
		// One frame after the release places the ship on its orbit around the first planet.
		r.render();
	}

	void framesUntil(BooleanSupplier done) {
		for(int i = 0; !done.getAsBoolean(); i++) {
			// At 1/60 s a frame, this fails after about 33 simulated seconds instead of looping
			// forever.
			assertTrue("too many frames", i < 2000);
			r.render();
		}
	}

	// Aims the orbit so that the flight goes straight up, releases the ship, puts planet index
	// on its path and runs to the frame in which the view stops scrolling to it.
	ModSprite catchPlanet(int index) {
		ModSprite from = core.planets.get(0), to = core.planets.get(index);
		float half = core.player.getWidth() / 2, radius = from.getHeight() / 2;
		float cx = from.getX() + radius, cy = from.getY() + radius;
		float speed = core.speed;
		// a frame at speed 0 holds the angle; the next frame's step then sets it
		core.speed = 0;
		r.render();
		float at = (float)Math.atan2(core.player.getY() + half - cy, core.player.getX() + half - cx);
		if(at < 0) at += 2 * Math.PI;
		// the flight step is the player's corner minus the centre: its x is 0 at cos = half/radius
		core.speed = (float)Math.acos(half / radius) - at;
		// Speed is the gap from the current angle to the target, so this one frame lands on
		// acos(half/radius); at = 1.0 and a target of 1.2 give speed 0.2.
		r.render();
		click(BUTTON_X, PLAY_Y);
		core.speed = speed;
		// Planets between the first and the target move H pixels left of the screen so that the
		// ship cannot catch them on the way.
		for(int i = 1; i < index; i++) core.planets.get(i).setX(-H);
		assertFalse(from.overlaps(cx, cy, 1));
		to.setX(core.player.getX() + half - to.getWidth() / 2);
		framesUntil(() -> to.isEnabled);
		float[] y = {Float.NaN};
		// The left operand reads the old y before the assignment stores the new one, so this stops
		// on the first frame in which the planet did not move; the starting NaN makes the first
		// check fail.
		framesUntil(() -> y[0] == (y[0] = to.getY()));
		return to;
	}

	@Test
	public void startShowsMenuAndKeepsStatFile() {
		// With no file, create() writes 0; on restart it leaves an existing value alone.
		stat().delete();
		start(new Researcher());
		assertEquals(Researcher.Controller.MENU, r.controller);
		assertEquals("0", stat().readString());
		stat().writeString("12", false);
		start(new Researcher());
		assertEquals("12", stat().readString());
	}

	@Test
	public void playStartsGameWithShipOnFirstPlanet() {
		touchX = BUTTON_X; touchY = PLAY_Y;
		touched = justTouched = true;
		r.render();
		assertEquals(Researcher.Controller.MENU, r.controller);
		touched = justTouched = false;
		r.render();
		assertEquals(Researcher.Controller.GAME, r.controller);
		assertEquals(3, core.planets.size);
		assertTrue(core.planets.get(0).isEnabled);
		assertFalse(core.planets.get(1).isEnabled || core.planets.get(2).isEnabled);
		r.render();
		ModSprite first = core.planets.get(0);
		float half = core.player.getWidth() / 2;
		// The ship's centre must sit one planet radius from the planet's centre, within a pixel.
		assertEquals(first.getHeight() / 2, (float)Math.hypot(core.player.getX() + half - first.getX() - first.getWidth() / 2,
			core.player.getY() + half - first.getY() - first.getHeight() / 2), 1f);
	}

	@Test
	public void tapReleasesShipOnItsLastStep() {
		startGame();
		click(BUTTON_X, PLAY_Y);
		assertFalse(core.planets.get(0).isEnabled);
		assertTrue(core.planets.get(0).forDelete);
		assertFalse(core.planets.get(1).forDelete);
		float x = core.player.getX(), y = core.player.getY();
		r.render();
		float dx = core.player.getX() - x, dy = core.player.getY() - y;
		assertTrue(dx != 0 || dy != 0);
		r.render();
		// The two-frame displacement is twice the one-frame displacement, so the released ship
		// moves at a constant step per frame.
		assertEquals(x + 2 * dx, core.player.getX(), 0.01f);
		assertEquals(y + 2 * dy, core.player.getY(), 0.01f);
	}

	@Test
	public void catchScrollsToPlanetAndGeneratesAsManyAsItsIndex() {
		startGame();
		ModSprite caught = catchPlanet(2);
		assertTrue(caught.isEnabled);
		// 3 planets, 2 added by generate(2), the 2 below the screen removed when it stops
		assertEquals(3, core.planets.size);
		// The caught planet becomes the first entry, no planet lies wholly below the screen, and
		// the next planet is above it.
		assertSame(caught, core.planets.first());
		for(ModSprite planet : core.planets) assertTrue(planet.getY() > -planet.getHeight());
		assertTrue(core.planets.get(1).getY() > caught.getY());
	}

	@Test
	public void fastCatchesGrowStreakAndSlowOneBanksIt() {
		startGame();
		catchPlanet(1);
		assertEquals(1, core.score);
		// Setting lastTouch just before catchPlanet's tap makes a near-zero gap, a fast catch;
		// 2000 ms back makes a slow one.
		core.lastTouch = TimeUtils.millis();
		catchPlanet(1);
		core.lastTouch = TimeUtils.millis();
		catchPlanet(1);
		assertEquals(2, core.score);
		assertEquals(3, core.bonus);
		assertEquals(2, core.tempscore);
		core.lastTouch = TimeUtils.millis() - 2000;
		catchPlanet(1);
		// The slow catch adds tempscore times bonus, 2 + 2 * 3 = 8, then resets bonus to 1 and
		// tempscore to 0.
		assertEquals(2 + 2 * 3, core.score);
		assertEquals(1, core.bonus);
		assertEquals(0, core.tempscore);
	}

	@Test
	public void flyingOffEndsGameAndKeepsBestScore() {
		stat().writeString("3", false);
		startGame();
		click(BUTTON_X, PLAY_Y);
		framesUntil(() -> r.controller == Researcher.Controller.STAT);
		float size = core.player.getHeight();
		assertTrue(core.player.getX() > W + 3 * size || core.player.getX() < -3 * size
			|| core.player.getY() > H + 3 * size || core.player.getY() < -3 * size);
		r.render();
		// A score below the stored 3 leaves the file unchanged; raising it to 5 rewrites the file
		// on the next STAT frame.
		assertEquals("3", stat().readString());
		core.score = 5;
		r.render();
		assertEquals("5", stat().readString());
		click(BUTTON_X, PLAY_Y);
		assertEquals(Researcher.Controller.MENU, r.controller);
	}

	@Test
	public void pauseMenuResumesSameGameOrGoesToMenu() {
		r.pause();
		assertEquals(Researcher.Controller.MENU, r.controller);
		startGame();
		ModSprite first = core.planets.get(0);
		r.pause();
		assertEquals(Researcher.Controller.PAUSE, r.controller);
		click(BUTTON_X, PLAY_Y);
		assertEquals(Researcher.Controller.GAME, r.controller);
		assertSame(first, core.planets.get(0));
		assertTrue(first.isEnabled);
		r.pause();
		click(BUTTON_X, MENU_Y);
		assertEquals(Researcher.Controller.MENU, r.controller);
	}

	@Test
	public void backKeyFollowsState() {
		Application app = Gdx.app;
		// Gdx.app is swapped for a mock so that exit() can be verified without ending the headless
		// application, and it is restored for later tests.
		Gdx.app = mock(Application.class);
		try {
			r.keyDown(Keys.BACK);
			verify(Gdx.app).exit();
		} finally {
			Gdx.app = app;
		}
		r.controller = Researcher.Controller.GAME;
		r.keyDown(Keys.BACK);
		assertEquals(Researcher.Controller.PAUSE, r.controller);
		r.keyDown(Keys.BACK);
		assertEquals(Researcher.Controller.GAME, r.controller);
		r.controller = Researcher.Controller.STAT;
		r.keyDown(Keys.BACK);
		assertEquals(Researcher.Controller.MENU, r.controller);
	}

	// The other tests run a Researcher made without a handler
	@Test
	public void adsHiddenOnlyDuringGame() {
		IActivityRequestHandler ads = mock(IActivityRequestHandler.class);
		start(new Researcher(ads));
		r.render();
		verify(ads).showAds(true);
		startGame();
		verify(ads, atLeastOnce()).showAds(false);
		for(Researcher.Controller state : new Researcher.Controller[] {Researcher.Controller.PAUSE, Researcher.Controller.STAT}) {
			// reset clears calls from earlier frames so that each state is checked on its own
			// single render.
			reset(ads);
			r.controller = state;
			r.render();
			verify(ads).showAds(true);
			verify(ads, never()).showAds(false);
		}
	}
}
