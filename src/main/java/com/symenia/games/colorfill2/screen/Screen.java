/*
 * Common base of the game's screens, set up once at construction: a world size taken from the
 * display, a y-up orthographic camera, two batches bound to its matrix, and a stage that draws
 * through one of them. Subclasses draw in render and may override the input callbacks and the
 * empty hooks. Every input callback here returns false, so each event passes on to the stage.
 */
package com.symenia.games.colorfill2.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.symenia.games.colorfill2.ColorFill2Game;

/**
 * Base of every screen: a world 720 units wide whose height follows the display's aspect ratio,
 * one camera shared by both batches and the stage. Keys go to keyDown, touches to the stage.
 */
public abstract class Screen implements com.badlogic.gdx.Screen, InputProcessor {

	public ColorFill2Game game;
	public Stage stage;
	public OrthographicCamera camera;
	public SpriteBatch batcher;
	public PolygonSpriteBatch polyBatch;
	public float screenWidth;
	public float screenHeight;
	/** Display height over width. */
	public float screenRatio;

	public Screen(ColorFill2Game game) {
		this.game = game;
		// Read once here, so later changes to the display size are not reflected; a 1080 by 1920
		// display gives 1.7778 and screenHeight 1280.
		screenRatio = (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
		screenWidth = 720;
		screenHeight = screenWidth * screenRatio;
		camera = new OrthographicCamera();
		camera.setToOrtho(false, screenWidth, screenHeight);
		batcher = new SpriteBatch();
		batcher.setProjectionMatrix(camera.combined);
		polyBatch = new PolygonSpriteBatch();
		polyBatch.setProjectionMatrix(camera.combined);
		// The stage shares the camera and the batcher, so it draws in the same world coordinates
		// as the screen's own drawing.
		stage = new Stage(new StretchViewport(screenWidth, screenHeight, camera), batcher);
	}

	public void buildStage() {
	}

	public void houseBannerLoaded() {
	}

	@Override
	public void show() {
		// The screen comes first in the multiplexer, so a handler that returns true stops the
		// event before it reaches the stage.
		Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
	}

	@Override
	public abstract void render(float delta);

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		stage.dispose();
		batcher.dispose();
		polyBatch.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
