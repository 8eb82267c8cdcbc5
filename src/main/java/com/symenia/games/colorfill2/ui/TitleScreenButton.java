/*
 * A text button that draws the skin's pressed layer over itself, at its own position and size,
 * while it is pressed and the pointer is still over it.
 */
package com.symenia.games.colorfill2.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class TitleScreenButton extends TextButton {
	
	private TextureRegion touchLayerTextureRegion;
	private Vector2 localCoordinates;
	
	public TitleScreenButton(String text, Skin skin, String styleName) {
		super(text, skin, styleName);
		touchLayerTextureRegion = skin.getRegion("buttonPressedLayer");
		localCoordinates = new Vector2(0,0);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		localCoordinates.set(0,0);
		localToStageCoordinates(localCoordinates);
	}

	@Override
	public void setBounds(float x, float y, float width, float height) {
		super.setBounds(x, y, width, height);
		localCoordinates.set(0,0);
		localToStageCoordinates(localCoordinates);
	}
	
	/**
	 * Recomputes the stage position of the button's origin, as setPosition and setBounds also do;
	 * needed after an ancestor moves.
	 */
	public void updatePositions(){
		localCoordinates.set(0,0);
		localToStageCoordinates(localCoordinates);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Dragging off the button ends isOver, so the overlay vanishes while the press is held.
		if(isPressed() && isOver()){
			batch.draw(touchLayerTextureRegion, this.getX(), this.getY(), this.getWidth(), this.getHeight());
		}
	}
}
