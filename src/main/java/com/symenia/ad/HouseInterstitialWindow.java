/*
 * Shows a modal 500x700 window holding a house interstitial image over a full-screen backdrop,
 * with a close button kept outside the window. init slides the window in from one hudWidth left of
 * centre while it grows from quarter scale to full size. end, which the close button triggers,
 * slides it one hudWidth to the right while it shrinks, then removes both the window and the
 * button. act moves the button each frame to track the scaled window's top-right corner.
 */
package com.symenia.ad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HouseInterstitialWindow extends Window {

	
	public Button closeButton;
	public Image image;
	
	float hudWidth;
	float hudHeight;
	
	/**
	 * Inside the Runnable, this refers to the Runnable, so getThis supplies the window; removal is
	 * skipped once the window is no longer on a stage.
	 */
	Runnable endRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(getStage() != null && getStage().getActors().contains(getThis(), true)){
				getThis().remove();
				closeButton.remove();
			}
		}
	};

	TextureRegion backRegion;
	
	public HouseInterstitialWindow(String title, Skin skin, TextureRegion region, float hudWidth, float hudHeight) {
		super(title, skin);
		
		setSize(500, 700);
		
		// The origin at the centre (250, 350) makes scaling shrink toward the middle, which the
		// close-button placement in act relies on.
		setOrigin(getWidth()*0.5f, getHeight()*0.5f);
		
		setModal(true);
		setMovable(false);
		setKeepWithinStage(false);
		
		this.hudWidth = hudWidth;
		this.hudHeight = hudHeight;
		
		// The close button is not added to the window, so it appears only once it is added to a
		// stage, where act positions it.
		closeButton = new Button(skin,"close");
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				end();
			}
		});
		
		image = new Image(region);
		// The image fills the window minus the background drawable's padding on each side.
		image.setSize(this.getWidth()-this.getStyle().background.getLeftWidth()-this.getStyle().background.getRightWidth(), this.getHeight()-getStyle().background.getTopHeight()-getStyle().background.getBottomHeight());
		add(image).size(image.getWidth(), image.getHeight());
		
		addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button) {
				// Each touch on the window lifts the close button's z-index ten above the
				// window's, so the button stays drawn over it.
				closeButton.setZIndex(getZIndex()+10);
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		backRegion = new TextureRegion(new Texture(Gdx.files.internal("ad/back_bg.png")));
	}

	public void init() {
		clearActions();
		// Starts one hudWidth left of centre and moves hudWidth to the right over 0.5 s; with
		// hudWidth 720 and hudHeight 1280, x goes from -610 to 110 at y 290 while scale grows from
		// 0.25 to 1.
		this.setPosition(-hudWidth+hudWidth*0.5f - this.getWidth()*0.5f, hudHeight*0.5f - this.getHeight()*0.5f);
		this.setScale(0.25f);
		this.addAction(
				Actions.parallel(
						Actions.moveBy(hudWidth, 0, 0.5f),
						Actions.scaleTo(1, 1, 0.5f, Interpolation.exp5In)
						));	
	}
	
	public void end() {
		clearActions();
		// Starts centred at full size, moves one hudWidth to the right while shrinking to 0.25,
		// then runs endRunnable.
		this.setPosition(hudWidth*0.5f - this.getWidth()*0.5f, hudHeight*0.5f - this.getHeight()*0.5f);
		this.setScale(1);
		final MoveByAction moveAction = Actions.moveBy(hudWidth, 0, 0.5f);
		final ScaleToAction scaleAction = Actions.scaleTo(0.25f, 0.25f, 0.5f, Interpolation.exp5Out);
		final RunnableAction runAction =  Actions.run(endRunnable);
		
		this.addAction(
				Actions.sequence(
						Actions.parallel(
								moveAction,
								scaleAction
								),
						runAction
						));	
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Finds the right and top edges of the scaled box around the centred origin and places the
		// button so that a quarter of it overhangs them; at scale 1 and x 110 the right edge is
		// 610, so the button's x is 610 minus 0.75 of its width.
		closeButton.setPosition(getX()+getOriginX()-getWidth()*0.5f*getScaleX()+getWidth()*getScaleX()-closeButton.getWidth()*0.75f, getY()+getOriginY()-getHeight()*0.5f*getScaleY()+getHeight()*getScaleY()-closeButton.getHeight()*0.75f);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The backdrop is drawn before the window so that it lies beneath it, at a fixed 720x1280
		// from 0, 0.
		batch.draw(backRegion, 0, 0, 720, 1280);
		super.draw(batch, parentAlpha);
	}
	
	private Actor getThis(){
		return this;
	}
	
}
