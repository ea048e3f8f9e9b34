/*
 * Runs the game itself: it loads every texture and sprite, draws the start menu, the pause menu,
 * the play field and the result screen, and raises the one-shot flags isPlay, isResume, isMenu and
 * isStat for the caller to read and clear. During play, drawGame finds the enabled planet and
 * rotate either circles the player around it or lets the player fly free. A tap releases the
 * player, and catching a higher planet calls generate once and then move, which scrolls everything
 * down until zachistka can drop the planets left below the screen. Planets sit in one list in
 * bottom-to-top order, and new ones are always appended above the last.
 */
package com.prisatro.researcher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

public class Core {

    // Bool flags for start Controller
    public boolean isPlay = false;
    public boolean isMenu = false;
    public boolean isResume = false;
    public boolean isStat = false;
    

    //Time for pulse effect
    long loctime = 0;
    
    // Flags for debounce
    boolean cplay = false;
    /**
     * Like cplay, these record that a button was pressed on an earlier frame, so its action fires
     * on the first frame after that press ends.
     */
    boolean resumebool = false;
    boolean menubool = false;

    // Coords and radius of current rotate planet
    private float x = -1;
    /**
     * A value of -1 means no planet is being orbited this frame, and rotate then switches to free
     * flight; drawGame resets these every frame.
     */
    private float y = -1;
    private float radius = 0;
    // ID of the curent planet 
    private int lastPlanet = -1;
    // Fags for moving
    private boolean moveON = false;
    /**
     * Set by a release tap and cleared by generate, so new planets are added only once per catch.
     */
    private boolean isGenerate = false;
    // Int for distance and score
    int score, bonus;
    /**
     * The number of quick catches in the current streak; it is paid out as tempscore*bonus when
     * the streak ends.
     */
    int tempscore = 0;
    // Angle speed and pos
    private float rK = 0;
    /**
     * The per-frame step used while flying free, recomputed on every orbit frame, so the player
     * leaves along the last orbit position.
     */
    private float lastX = -1;
    private float lastY = -1;
    // Speed of rotate
    float speed;
    // Screen dimensions
    int w = Gdx.graphics.getWidth();
    /**
     * w and h are read only when Core is built, so Core must be created after the graphics backend
     * knows the screen size, and later resizes don't change them.
     */
    int h = Gdx.graphics.getHeight();
    // For numebers drawing
    BitmapFont font;

    // Last time touch screen
    long lastTouch;
    // Var for player sptite
    Sprite player;
    // Global var to store number of next rotate planet
    int moNow;
    // Var for UI texture and regions
    TextureRegion[] ui;
    Texture Ui;
    
    // list of HUD sprites 
    Sprite logo;
    Sprite play;
    Sprite resume;
    Sprite menu;
    
	/**
	 * Three background sprites, wrapped upward in drawGame and scrolled with the planets in move.
	 */
	Sprite[] Strange = new Sprite[3];

    // Planet images
    Texture planets3 = new Texture("planetsa.png");
    Texture spaceship;
    TextureRegion[] Planets;
    Texture planet4;
    Texture planet5;
    Texture s1;
    Texture s2;
    Texture strange; // black holes
    Sprite[] Planet;
    // Planets
    Array<ModSprite> planets;

    // Constructor
	public Core (){
        // Planet TextureAtlas
        planets3.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        spaceship = new Texture("spaceship.png");
        spaceship.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The 91x91 region is scaled to h/20.5; for example, with h=1920 the ship is about 93.7 px
        // square.
        player = new Sprite(new TextureRegion(spaceship,0,0,91,91));
        player.setSize(h/20.5f, h/20.5f);
        player.setPosition(h*0.25f, 0);
        // Initialize planets image
        Planets = new TextureRegion[3];
        Planets[0] = new TextureRegion(planets3, 0, 0, 256, 256);
        Planets[1] = new TextureRegion(planets3, 256, 0, 300, 300);
        Planets[2] = new TextureRegion(planets3, 580, 0, 320, 320);
        planet4 = new Texture("pl4.png");
        planet4.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        planet5 = new Texture("pl5.png");
        planet5.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        s1 = new Texture("sl1.png");
        s1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        s2 = new Texture("sl2.png");
        s2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        strange = new Texture("strange.png");
        strange.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Strange[0] = new Sprite(new TextureRegion(strange,0,0,256,256));
        Strange[1] = new Sprite(new TextureRegion(strange,256,0,256,256));
        Strange[2] = new Sprite(new TextureRegion(strange,0,256,256,256));
        // Initialize bakground
        for(int i = 0; i < 3 ; i++){
            Strange[i].setSize(h/6,h/6);
            // The sprites are stacked above the screen at different heights, with integer maths;
            // for h=1200 the y values are 1200, 2800 and 4400.
            Strange[i].setPosition(MathUtils.random(w-h/6), (i + 1) * h + h*i/3);
        }
        
        // Template sprites indexed by the type from MathUtils.random(6), which is 0 to 6
        // inclusive; newGame and generate give types 5 and 6 the enemy flag and size every type
        // from 3 up the same.
        Planet = new Sprite[7];
        Planet[0] = new Sprite(Planets[0]);
        Planet[1] = new Sprite(Planets[1]);
        Planet[2] = new Sprite(Planets[2]);
        Planet[3] = new Sprite(planet4);
        Planet[4] = new Sprite(planet5);
        Planet[5] = new Sprite(s1);
        Planet[6] = new Sprite(s2);
        // StartScreen image
        uiElements();
        // The list starts empty and newGame fills it; after that, a best-score file holding 0 is
        // written if none exists, so drawStat has a number to parse on the first run.
        planets = new Array<ModSprite>();
        // create Statistics file if not exist
        if(!Gdx.files.external(".researcher/stat").exists())
        Gdx.files.external(".researcher/stat").writeString("0", false);
        
	}

    //Create and position UI elements
	private void uiElements() {
		// Logo texture
		Ui = new Texture("ui.png");
		Ui.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		ui = new TextureRegion[4];
		ui[0] = new TextureRegion(Ui, 0, 0, 512, 128);
		ui[1] = new TextureRegion(Ui, 0, 128, 256, 64);
        ui[2] = new TextureRegion(Ui, 256, 128, 256, 64);
        ui[3] = new TextureRegion(Ui, 0, 192, 256, 64);
        logo = new Sprite(ui[0]);
        // The logo and the 256x64 buttons keep their 4:1 texture ratio (w/1.7 by w/6.8, w/2.4 by
        // w/9.6), and x = w/2 - width/2 centres them.
        logo.setSize(w/1.7f, w/6.8f);
		logo.setPosition(w/2f-w/1.7f/2, h*0.71f);
		play = new Sprite(ui[1]);
		play.setSize(w/2.4f, w/9.6f);
		play.setPosition(w/2f-w/2.4f/2f, h*0.6f);
		resume = new Sprite(ui[2]);
		resume.setSize(w/2.4f, w/9.6f);
		// Resume shares Play's position because the two are never drawn on the same screen.
		resume.setPosition(w/2f-w/2.4f/2f, h*0.6f);
	    menu = new Sprite(ui[3]);
	    menu.setSize(w/2.4f, w/9.6f);
	    menu.setPosition(w/2f-w/2.4f/2f, h*0.5f);
	    // Initialize BitmapFont from file. It is generated label for UI and score label
	    font = new BitmapFont( Gdx.files.internal("font.fnt"), false );
	}


    // New game
	private void newGame() {
			// Set score = 0 and speed of rotate
            score = 0; speed = 0.06f; bonus = 1; tempscore = 0;
            // Reset bool fugs
            lastTouch = -1;
        moveON = false;
        // Reset cord of next rotate planet
        moNow = -1;
        if(planets.size != 0)
            planets = new Array<ModSprite>();
        // Create and set position to first three planets
        for(int i = 0; i < 3  ;i++){
        	// Only one random draw per planet: it picks the template, the enemy flag and the size.
        	int type = MathUtils.random(6);
        	ModSprite planet = new ModSprite(Planet[type]);
        	if(type == 5 || type == 6 ) planet.enemy = true;
        	else
        	planet.enemy = false;
            planets.add(planet);
            // The margin h/20.5 equals the player size, so a planet's x leaves one ship width free
            // at each screen edge.
            float start = 20.5f;
        	
           switch(type){
           case 0: 
        	   planets.get(planets.size-1).setSize(h/7.6f, h/7.6f);
            // Each planet is centred in its own h/3 band; for h=1200, a type 0 planet (157.9 px)
            // in band 1 gets y = 400 + (400-157.9)/2 ≈ 521.
            planets.get(planets.size-1).setPosition(MathUtils.random(h/start, w-h/start-h/7.6f), h*i/3+(h/3f-h/7.6f)/2);
            break;
           case 1: 
        	   planets.get(planets.size-1).setSize(h/6.5f, h/6.5f);
               planets.get(planets.size-1).setPosition(MathUtils.random(h/start, w-h/start-h/6.5f), h*i/3+(h/3f-h/6.5f)/2);
               break;
           case 2: 
        	   planets.get(planets.size-1).setSize(h/6.08f, h/6.08f);
               planets.get(planets.size-1).setPosition(MathUtils.random(h/start, w-h/start-h/6.08f), h*i/3+(h/3f-h/6.08f)/2);
               break;
           default: 
        	   planets.get(planets.size-1).setSize(h/3.9f, h/3.9f);
               planets.get(planets.size-1).setPosition(MathUtils.random(h/start, w-h/start-h/3.9f), h*i/3+(h/3f-h/3.9f)/2);
               break;
           
           }
            // Set first one as "Rotaded Planed"
            planets.get(0).isEnabled = true;
        }
        
        // Reset position of player sprite
        player.setPosition(planets.get(0).getX(), planets.get(0).getY());
        // Planet 0 is enabled, so on the first game frame rotate moves the player from this corner
        // onto its orbit.
        player.setOrigin(planets.get(0).getWidth()/2, planets.get(0).getHeight()/2);
	}

	void Controller(){
		
	}
	
	// Function for pulse animation
	private void effect() {
		// Once the red spell ends, a new 250 ms red spell starts only on a frame whose millisecond
		// clock is a multiple of 17, which gives an irregular pulse.
		if(loctime > TimeUtils.millis()) logo.setColor(Color.RED);
       else {logo.setColor(Color.WHITE); if(TimeUtils.millis() % 17 == 0) loctime = TimeUtils.millis() + 250;}
	}

	// function for "Play" label
	private void playClick(){
		// The touch point becomes a 1x1 rectangle, with its y flipped by h - y because input
		// counts from the top while drawing counts from the bottom.
		if(Gdx.input.isTouched() && new Rectangle(play.getX(), play.getY(), play.getWidth(), play.getHeight()).overlaps(new Rectangle(Gdx.input.getX(), h-Gdx.input.getY(), 1, 1) ) ) {
            play.setColor(Color.RED);
            cplay = true;
        }
        else {
            play.setColor(Color.WHITE);
            // newGame runs before isPlay is raised, so the planets are ready on the first frame
            // Researcher spends in GAME.
            if(cplay){ newGame();  isPlay = true; cplay = false; }
        }
    }

	// func for "Resume" label
	private void resumeClick(){
		// Same press-then-end pattern as playClick; the caller reads and clears isResume.
		if(Gdx.input.isTouched() && new Rectangle(resume.getX(), resume.getY(), resume.getWidth(), resume.getHeight()).overlaps(new Rectangle(Gdx.input.getX(), h-Gdx.input.getY(), 1, 1) ) ) {
            resume.setColor(Color.RED);
            resumebool = true;
        }
        else {
            resume.setColor(Color.WHITE);
            if(resumebool){ isResume = true;  resumebool = false; }
        }
    }
	// func for "Menu" label
	private void menuClick(){
		// Same pattern again, with blue as the pressed colour.
		if(Gdx.input.isTouched() && new Rectangle(menu.getX(), menu.getY(), menu.getWidth(), menu.getHeight()).overlaps(new Rectangle(Gdx.input.getX(), h-Gdx.input.getY(), 1, 1) ) ) {
            menu.setColor(Color.BLUE);
            menubool = true;
        }
        else {
            menu.setColor(Color.WHITE);
            if(menubool){ isMenu = true;  menubool = false; }
        }
    }
    // Func to draw menu
	void drawMenu(SpriteBatch batch){
		logo.draw(batch); effect();
		play.draw(batch); playClick();
		// The font scales with screen width; at w=1300 the scale is 1.
		font.getData().setScale(w / 1300.0f); font.draw(batch,"Example Studio",0.37f*w,0.5f*h);
	}
	// Func to draw pausemenu
	void drawPause(SpriteBatch batch){
		logo.draw(batch); effect();
		resume.draw(batch); resumeClick();
		menu.draw(batch); menuClick();
		font.getData().setScale(w / 1300.0f); font.draw(batch,"Example Studio",0.37f*w,0.4f*h);
	}

	// Main func to draw GAME
	void drawGame(SpriteBatch batch){
		// Move background sprite's
		for(int i = 0; i < 3  ;i++){
			Strange[i].draw(batch);
            // A star that has fully left the bottom jumps up to 2h, so the three keep cycling
            // above the screen.
            if(Strange[i].getY() < -Strange[i].getHeight()) Strange[i].setY(h*2);
        }
			// Score and bonus labels
	     font.getData().setScale(w / 1000.0f); font.draw(batch, Integer.toString(score),0.01f*w,0.9f*h);
	     // The bonus line appears only while a streak is running (tempscore > 0).
	     if(tempscore != 0) font.draw(batch, "Bonus: " + tempscore + "x" + bonus,0.1f*w,0.1f*h);
        // set current position of rotated planet
        x=-1; y=-1; moNow = -1;
        // Draw planets
        for(int i = planets.size-1; i >= 0; i--) {
        	
        	planets.get(i).draw(batch);
            // The loop runs downward, so if several planets were enabled, the lowest index wins,
            // because its values are assigned last.
            if(planets.get(i).isEnabled) {
                x = planets.get(i).getX() + planets.get(i).getWidth()/2;
                y = planets.get(i).getY() + planets.get(i).getHeight()/2;
                radius = planets.get(i).getHeight()/2;
                // Set id of current rotated planet
                lastPlanet = i;
                // if the enabled planet is not the first one, scroll to it
                if(i != 0) {
                	// move receives the caught index plus one and uses it to decide how far to
                	// scroll.
                	moNow = i + 1;
                    moveON = true;
                    // generate runs on the first frame after a catch; it clears isGenerate, so
                    // later frames of the same scroll skip it.
                    if(isGenerate) generate(i);
                }
            }
        }
        // if planets does't move
        if(!moveON)	{
        	// lastPlanet stays -1 until some game frame has found an enabled planet.
        	if(lastPlanet != -1){
        		// if Mouse was clicked
	        	if(Gdx.input.justTouched()){
	        		// A tap disables the current planet and every planet below it and marks them
	        		// forDelete, so ModSprite.overlaps ignores them; with none enabled, x and y
	        		// stay -1 next frame and rotate flies free.
	        		for(int i = lastPlanet; i >=0; i--){
	        			planets.get(i).isEnabled = false;
	        			planets.get(i).forDelete = true;
	        			isGenerate = true;
	        		}
        		}
        	}
        } else if(moNow != -1) move(moNow);
		
        // When no planet is enabled, this call receives -1 for x and y and moves the player in a
        // straight line instead.
        rotate(x, y, radius);
        // Draw player Icon
        player.draw(batch);
        
       // The game ends once the player is more than three ship sizes beyond any screen edge.
       if(player.getY() > h + 3*player.getHeight() || player.getY() < -3*player.getHeight() || player.getX() > w + 3*player.getHeight() || player.getX() < -3*player.getWidth()) isStat = true;
		
	}

	// Generate more planets
	private void generate(int index) {
        // Each catch scores 1 while no streak runs. A catch within 1000 ms of the previous one
        // grows the streak, and a slower one banks tempscore*bonus. Catches at 0, 0.5, 0.9 and 3 s
        // give 1 + 1 + 2*3 = 8.
        if(bonus == 1) score++;
            // lastTouch is -1 only before the first catch of a round, so that catch just starts
            // the timer.
            if(lastTouch != -1) {
                if(lastTouch + 1000 > TimeUtils.millis()){ bonus++; tempscore++;
                }
                else {
                    score += tempscore * bonus;
                    tempscore = 0; bonus = 1;

                }
                lastTouch = TimeUtils.millis();
            }
            else lastTouch = TimeUtils.millis();

        // Adds as many planets as the caught index; a catch at index 2 adds two, which replaces
        // what the scroll will drop.
        for(int i = 3; i <= index + 2  ;i++){
        	int type = MathUtils.random(6);
        	ModSprite planet = new ModSprite(Planet[type]);
        	if(type == 5 || type == 6 ) planet.enemy = true;
        	else
        	planet.enemy = false;
            planets.add(planet);
            float start = 20.5f;
            	
            switch(type){
            case 0: 
         	   planets.get(planets.size-1).setSize(h/7.6f, h/7.6f);
             // The previous planet's top plus half its band's spare space reaches the start of the
             // next h/3 band, and adding (h/3 - size)/2 centres the new planet in that band.
             planets.get(planets.size-1).setPosition(MathUtils.random(h/start, w-h/start-h/7.6f), planets.get(planets.size-2).getY() + planets.get(planets.size-2).getHeight() + (h/3-planets.get(planets.size-2).getHeight())/2 + (h/3f-h/7.6f)/2);
             break;
            case 1: 
         	   planets.get(planets.size-1).setSize(h/6.5f, h/6.5f);
                planets.get(planets.size-1).setPosition(MathUtils.random(h/start, w-h/start-h/6.5f), planets.get(planets.size-2).getY() + planets.get(planets.size-2).getHeight() + (h/3-planets.get(planets.size-2).getHeight())/2 + (h/3f-h/6.5f)/2);
                break;
            case 2: 
         	   planets.get(planets.size-1).setSize(h/6.08f, h/6.08f);
                planets.get(planets.size-1).setPosition(MathUtils.random(h/start, w-h/start-h/6.08f), planets.get(planets.size-2).getY() + planets.get(planets.size-2).getHeight() + (h/3-planets.get(planets.size-2).getHeight())/2 + (h/3f-h/6.08f)/2);
                break;
            default: 
         	   planets.get(planets.size-1).setSize(h/3.9f, h/3.9f);
                planets.get(planets.size-1).setPosition(MathUtils.random(h/start, w-h/start-h/3.9f), planets.get(planets.size-2).getY() + planets.get(planets.size-2).getHeight() + (h/3-planets.get(planets.size-2).getHeight())/2 + (h/3f-h/3.9f)/2);
                break;
            
            }
        }
        isGenerate = false;
	}

	// Move to index planet 
	private void move(int i) {
        // get pos of first planet
        float y = planets.get(0).getY();
        // Scrolling continues until planet 0's top falls below -(i-2)*h/3; a catch at index 1
        // (i=2) stops once planet 0 is fully below y=0, and one at index 2 (i=3) stops at -h/3.
        if(planets.get(0).getHeight() + y >= -((i-2)*(h/3f))) {
        	// Everything moves down by h per second; at 60 fps with h=1920, that is 32 px per
        	// frame.
        	player.translateY(-Gdx.graphics.getDeltaTime() * h);
            for(int j = 0; j < planets.size  ;j++){
            	planets.get(j).translateY(-Gdx.graphics.getDeltaTime() * h);
            	// The stars move only within the first three loop passes, so they scroll only
            	// while at least three planets exist.
            	if(j<3) Strange[j].translateY(-Gdx.graphics.getDeltaTime() * h);
            }
        }
        else
        {
            moveON = false;
            // When the scroll ends, moveON is cleared before the cleanup, so the next frame goes
            // back to waiting for a tap.
            zachistka();
        }
	}
	
    // remove planets that out of the screen
    private void zachistka() {
        for(int i = planets.size-1; i >= 0; i--){
             // The loop runs from the end, so removing an element doesn't shift indexes it has not
             // yet checked.
             if(planets.get(i).getY() <= -planets.get(i).getHeight()) planets.removeIndex(i);
        }
    }

    // Rotate func
	private void rotate(float x, float y, float r) {
		if(x != -1 || y != -1){
			// The angle wraps at 2π, and the red catch colour lasts until this wrap.
			if(rK >= MathUtils.PI2) { rK = 0; player.setColor(Color.WHITE); }
            // The position is the centre plus r·(cos, sin), shifted by half the width on both
            // axes, which assumes a square ship.
            player.setPosition(MathUtils.cos(rK)*r + x - player.getWidth()/2, MathUtils.sin(rK)*r + y - player.getWidth()/2);
               // At the default speed of 0.06 rad per frame, one orbit takes about 105 frames.
               rK += speed;
               
            // The step is the offset from the planet centre to the ship's corner, scaled by
            // deltaTime*w/20, so free flight heads away from the planet.
            lastX = Gdx.graphics.getDeltaTime() * w/20 * (player.getX()-x);
            lastY = Gdx.graphics.getDeltaTime() * w/20 * (player.getY()-y);
		} else {
			// No planet to orbit: fly on in the last direction and look for a planet to catch
			player.translate(lastX, lastY);
			for(int i = planets.size-1; i >= 0; i--){
            	// The test uses a circle at the ship's centre with radius half its height.
            	if(planets.get(i).overlaps(player.getX() + player.getWidth()/2, player.getY() + player.getHeight()/2, player.getHeight()/2)){
            		planets.get(i).isEnabled = true;
            		player.setColor(Color.RED);
            		// The angle is reflected across the horizontal axis and stays within 0 to 2π.
            		rK = MathUtils.PI2 - rK;
            	}
        	}
		}
	}

	// Draw result stat
    void drawStat(SpriteBatch batch) {
        // This runs every frame but writes only when the score beats the stored best.
        if(score > Integer.valueOf(Gdx.files.external(".researcher/stat").readString())) Gdx.files.external(".researcher/stat").writeString(String.valueOf(score), false);

        font.draw(batch, "Game Over", w*0.2f, 0.8f*h);
        font.draw(batch, "Score: " + score, w*0.2f, 0.7f*h);
        // The best score is read back after the write, so a new record shows at once.
        font.draw(batch, "Best: " + Gdx.files.external(".researcher/stat").readString(), w*0.2f, 0.6f*h);
    }

	 /**
	  * The sprites and regions point into these textures, so none of them can be drawn after this
	  * call.
	  */
	 public void dispose(){
		 Ui.dispose();
		 font.dispose();
		 planets3.dispose();
		 spaceship.dispose();
		 planet4.dispose();
		 planet5.dispose();
		 s1.dispose();
		 s2.dispose();
		 strange.dispose();
	}


}
