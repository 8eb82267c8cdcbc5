/*
 * A 450 by 139.5 button showing a text label above a percentage label whose background is a
 * generated bar texture, green for the filled share and black for the rest. setPercentage rebuilds
 * that texture and the label text, onResume rebuilds the texture from the stored percentage, and
 * dispose frees the last texture; while pressed with the pointer over it, the skin's pressed layer
 * is drawn over the whole button.
 */
package com.symenia.games.colorfill2.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class SinglePlayerScreenButton extends Button {
	
	private TextureRegion touchLayerTextureRegion;
	private float percentage;
	private Vector2 componentSizes;
	private Label textLabel;
	private Label percentageLabel;
	private Pixmap pixmap;
	private TextureRegionDrawable drawable;
	private TextureRegion textureRegion;
	private Texture texture;
	private Vector2 localCoordinates;
	private Label.LabelStyle percentageLabelStyle;
	
	public SinglePlayerScreenButton(Skin skin, String styleName, String labelText, Skin christmasSkin) {
		// The button style comes from christmasSkin when one is given, but the overlay and both
		// labels always use skin.
		super(christmasSkin==null?skin:christmasSkin, styleName);
		touchLayerTextureRegion = skin.getRegion("buttonPressedLayer");
		componentSizes = new Vector2(314, 55);
		drawable = new TextureRegionDrawable();
		textureRegion = new TextureRegion();
		setSize(450, 139.5f);
		textLabel = new Label(labelText, skin, "default");
		textLabel.setSize(componentSizes.x, componentSizes.y);
		textLabel.setAlignment(Align.center);
		percentageLabel = new Label("", skin, "lcd");
		percentageLabel.setSize(componentSizes.x, componentSizes.y);
		percentageLabel.setAlignment(Align.center);
		percentageLabel.setFontScale(0.7f);
		localCoordinates = new Vector2(0,0);
		
		// Gives this label its own style copy so setting its background later does not change the
		// shared lcd style other labels use.
		percentageLabelStyle = new Label.LabelStyle();
		percentageLabelStyle.background = percentageLabel.getStyle().background;
		percentageLabelStyle.font = percentageLabel.getStyle().font;
		percentageLabelStyle.fontColor = percentageLabel.getStyle().fontColor;
		percentageLabel.setStyle(percentageLabelStyle);
		
		add(textLabel).size(textLabel.getWidth(), textLabel.getHeight()).padBottom(5.7f).padLeft(123f);
		row();
		add(percentageLabel).size(textLabel.getWidth(), textLabel.getHeight()).padTop(5.7f).padLeft(123f);
	}

	public void onPause(){
	}
	
	public void setPercentage(float percentage){
		pixmap = new Pixmap(128, 32, Format.RGBA8888);
		this.percentage = percentage;
		// Truncates to one decimal: 57.68 becomes 57.6, shown as "57.6%", and the green part is
		// (int)(128 * 57.6 / 100) = 73 of 128 pixels.
		float tempPercentage = (int)(this.percentage*10)/(float)10;
		percentageLabel.setText(tempPercentage+"%");
		pixmap.setColor(Color.BLACK);
		pixmap.fill();
		pixmap.setColor(Color.GREEN);
		pixmap.fillRectangle(0, 0, (int)(128*tempPercentage/100), 32);
	    if(texture!=null){
	    	// Frees the texture from the previous call before it is replaced.
	    	texture.dispose();
	    }
	    texture = new Texture(pixmap);
	    texture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
	    textureRegion.setTexture(texture);
	    textureRegion.setRegion(0, 0, 128, 32);
	    drawable.setRegion(textureRegion);
	    // The pixel data has already been uploaded into the texture, so the pixmap is no longer
	    // needed.
	    pixmap.dispose();
	    // The label draws the bar through this shared drawable, which now points at the new
	    // texture.
	    percentageLabel.getStyle().background = drawable;
	}
	
	public void onResume(){
		pixmap = new Pixmap(128, 32, Format.RGBA8888);
		// Only the texture is rebuilt; the label text set by setPercentage stays as it was.
		float tempPercentage = (int)(percentage*10)/(float)10;
		
		pixmap.setColor(Color.BLACK);
		pixmap.fill();
		pixmap.setColor(Color.GREEN);
		pixmap.fillRectangle(0, 0, (int)(128*tempPercentage/100), 32);
	    texture = new Texture(pixmap);
	    texture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
	    textureRegion.setTexture(texture);
	    textureRegion.setRegion(0, 0, 128, 32);
	    drawable.setRegion(textureRegion);
	    pixmap.dispose();
	    percentageLabel.getStyle().background = drawable;
	}
	
	public void dispose(){
		if(texture!=null){
			texture.dispose();
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		textLabel.act(delta);
		percentageLabel.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if(isPressed() && isOver()){
			localCoordinates.set(0,0);
			localToStageCoordinates(localCoordinates);
			batch.draw(touchLayerTextureRegion, this.getX(), this.getY(), this.getWidth(), this.getHeight());
		}
	}
}
