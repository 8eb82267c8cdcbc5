/*
 * A text button that caches the stage position of its own origin and, while pressed with the
 * pointer still over it, draws the skin's pressed layer there at the button's size.
 */
package com.symenia.games.colorfill2.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class MultiplayerScreenButton extends TextButton {
	
	private TextureRegion touchLayerTextureRegion;
	private Vector2 localCoordinates;
	
	public MultiplayerScreenButton(String text, Skin skin, String styleName) {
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
	 * Call after an ancestor moves, since setPosition and setBounds only recompute the cached
	 * origin when this button itself moves.
	 */
	public void updatePositions(){
		localCoordinates.set(0,0);
		localToStageCoordinates(localCoordinates);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Dragging off the button ends isOver, so the overlay disappears though the press
		// continues.
		if(isPressed() && isOver()){
			batch.draw(touchLayerTextureRegion, localCoordinates.x, localCoordinates.y, this.getWidth(), this.getHeight());
		}
	}
}
