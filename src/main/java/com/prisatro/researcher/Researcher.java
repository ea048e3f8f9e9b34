/*
 * Entry point: it owns the SpriteBatch, the background and Core, and runs a four-state machine
 * (MENU, GAME, PAUSE, STAT). render advances it using Core's one-shot flags; keyDown and pause
 * advance it on the back key and on app pause. Each frame clears the screen and draws the
 * background and then the current screen inside one batch.begin/end. It also tells the optional
 * ads handler whether to show ads, which are hidden only in GAME.
 */
package com.prisatro.researcher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Researcher extends InputAdapter implements ApplicationListener{
	// Spritebacth for drawing
	SpriteBatch batch;
		// Screen's dimention
	int w, h; Core core;
    // Background
    Texture bg;
    
    // Enam for current state
    enum Controller {MENU, GAME, PAUSE, STAT}
    Controller controller = Controller.MENU;
    
    /**
     * This stays null when the no-argument constructor is used, so every call is guarded.
     */
    private IActivityRequestHandler ads;
    
    public Researcher(IActivityRequestHandler ads){
    	this.ads = ads;
    }
    
    public Researcher(){}
    
	@Override
	public void create () {
		Gdx.input.setInputProcessor(this);
		// Catching the back key routes it to keyDown instead of letting the platform close the
		// app.
		Gdx.input.setCatchBackKey(true);
		w = Gdx.graphics.getWidth();
        h = Gdx.graphics.getHeight();
		 // Spritebacth for drawing
        batch = new SpriteBatch();
        // Screens 1024 px wide or more load bg.png; narrower ones load bg2.png.
        if(w>=1024) bg = new Texture("bg.png");
        else bg = new Texture("bg2.png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Init Core class
        core = new Core();
	}

	@Override
	public void render () {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		// The background is drawn h/2 wide and full height, centred horizontally; for w=1080 and
		// h=1920 it starts at x=60.
		batch.draw(bg,(w-h/2)/2,0,h/2,h);
		// Controller for game
		switch( controller ) {
		case MENU: core.drawMenu(batch);
		// Each flag is cleared as it is consumed, so one button release causes only one state
		// change.
		if(core.isPlay){ core.isPlay = false; controller = Controller.GAME; }
		if(ads != null) ads.showAds(true);
		break;
		case GAME: core.drawGame(batch); 
		if(core.isStat) { core.isStat = false;  controller = Controller.STAT; }
		if(ads != null) ads.showAds(false);
		break;
		case PAUSE: core.drawPause(batch);
		if(core.isResume){ core.isResume = false;  controller = Controller.GAME; }
		else if(core.isMenu){ core.isMenu = false; controller = Controller.MENU; }
		if(ads != null) ads.showAds(true);
		break;
		case STAT: core.drawStat(batch);
		// Any new touch on the result screen returns to the menu.
		if(Gdx.input.justTouched()) controller = Controller.MENU;
		if(ads != null) ads.showAds(true);
		break;
		default: Gdx.app.exit();
	}
		batch.end();
	}
	
	@Override
  public void pause () {
	  // A system pause during play opens the pause menu; the other states are kept.
	  if(controller == Controller.GAME) controller = Controller.PAUSE;
  }

  @Override
  public void resume () {
	
  }

	
	@Override
	public void dispose() {
		core.dispose();
		batch.dispose();
		bg.dispose();
	}
	
	@Override
	  public boolean keyDown (int keycode) {
			if(keycode == Keys.BACK) {
				switch( controller ) {
				case MENU: Gdx.app.exit();
				break;
				case GAME: controller = Controller.PAUSE;
				break;
				case PAUSE: controller = Controller.GAME;
				break;
				case STAT: controller = Controller.MENU;
				break;
				default: Gdx.app.exit();
			}
		}
		 // Returning false leaves the key event unmarked as handled.
		 return false;
	}

	@Override
	public void resize(int width, int height) {
	}
}
