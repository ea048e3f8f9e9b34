/*
 * A sprite carrying game flags. Its overlaps method tests a circle inscribed by the sprite's
 * height against another circle.
 */
package com.prisatro.researcher;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Circle;

public class ModSprite extends Sprite {
    public boolean enemy;
    public boolean isEnabled;
    public boolean forDelete = false;
    private Circle bounds = new Circle();
    public ModSprite(Sprite sprite) {
       super(sprite);
    }
    public boolean overlaps(float x, float y, float radius){
        boolean result = false;
        // A sprite marked forDelete never reports contact, so planets the player has passed can't
        // be caught again.
        if(!forDelete){
           bounds.x = getX() + getHeight()/2;
           bounds.y = getY() + getHeight()/2;
           bounds.radius = getHeight()/2;
           result = bounds.overlaps(new Circle(x, y, radius));
        }
        return result;
    }
}
