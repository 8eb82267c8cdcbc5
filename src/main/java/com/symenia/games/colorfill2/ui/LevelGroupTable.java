/*
 * Draws a table inside a color-tinted background and a nine-patch frame, both grown outward by the
 * frame's border widths plus 5 pixels per side, then the table's children on top. For the
 * CHRISTMAS stage type four more strips, 20 pixels thick, are drawn around the table's bounds
 * after the children, so they cover the frame.
 */
package com.symenia.games.colorfill2.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symenia.games.colorfill2.enums.StageType;

public class LevelGroupTable extends Table {

	private TextureRegion backgroundTextureRegion;
	private NinePatch framePatch;
	private Color color;
	private Skin christmasSkin;
	private TextureRegion christmasGrid1Region;
	private TextureRegion christmasGrid2Region;
	private TextureRegion christmasGrid3Region;
	private TextureRegion christmasGrid4Region;
	private StageType stageType;
	
	public LevelGroupTable(Skin skin, Color color, Skin christmasSkin, StageType stageType) {
		backgroundTextureRegion = skin.getRegion("groupBackground");
		framePatch = skin.getPatch("groupFrame");
		this.color = color;
		this.christmasSkin = christmasSkin;
		this.stageType = stageType;
		// All four regions are read from christmasSkin whatever the stage type, so a skin holding
		// these names must always be passed.
		christmasGrid1Region = this.christmasSkin.getRegion("christmasGrid1");
		christmasGrid2Region = this.christmasSkin.getRegion("christmasGrid2");
		christmasGrid3Region = this.christmasSkin.getRegion("christmasGrid3");
		christmasGrid4Region = this.christmasSkin.getRegion("christmasGrid4");
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.setColor(color);
		// With a width of 200 and left and right borders of 10, the background is 200 + 10 + 10 +
		// 10 = 230 wide, starting 15 left of the table.
		batch.draw(backgroundTextureRegion, getX()-framePatch.getLeftWidth()-5, getY()-framePatch.getBottomHeight()-5, 
				getWidth()+framePatch.getLeftWidth()+framePatch.getRightWidth()+10, 
				getHeight()+framePatch.getBottomHeight()+framePatch.getTopHeight()+10);
		// Resets the tint so the frame is not drawn in the group color.
		batch.setColor(Color.WHITE);
		framePatch.draw(batch, getX()-framePatch.getLeftWidth()-5, getY()-framePatch.getBottomHeight()-5, 
				getWidth()+framePatch.getLeftWidth()+framePatch.getRightWidth()+10, 
				getHeight()+framePatch.getBottomHeight()+framePatch.getTopHeight()+10);
		super.draw(batch, parentAlpha);
		if(stageType==StageType.CHRISTMAS){
			batch.draw(christmasGrid1Region, getX()-20, getY()-20, 20, getHeight()+40);
			batch.draw(christmasGrid2Region, getX()-20, getY()-20, getWidth()+40, 20);
			batch.draw(christmasGrid3Region, getX()+getWidth(), getY()-20, 20, getHeight()+40);
			batch.draw(christmasGrid4Region, getX()-20, getY()+getHeight(), getWidth()+40, 20);
		}
	}
}
