/*
 * Shows a Spine loading animation on a white screen while the game's asset manager loads, then
 * queues the main batch of atlases, font, textures and sounds once the animation has played
 * through. The constructor builds the skeleton and registers a listener whose completion callback
 * sets ANIMATION_FINISHED. Each render call advances the animation and steps the asset manager
 * once. Control moves through render in three stages: wait for loading and the animation to end,
 * queue the big batch and create the ad managers, then, once that batch finishes, hand off through
 * finishedLoadingAssets, show the banner and request an interstitial.
 */
package com.symenia.games.colorfill2.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.ad.BannerManager;
import com.symenia.games.colorfill2.ad.InterstitialManager;

public class LoadingScreen extends Screen  {
    /**
     * Set once the main asset batch has been queued, so the queuing branch in render runs a single
     * time and the next completed load takes the hand-off branch instead.
     */
    private boolean loadingAssets;
    /**
     * Set only by the listener's complete callback, when the non-looping animation on track 0
     * reaches its end.
     */
    boolean ANIMATION_FINISHED = false;
    boolean MAINSCREEN_LOADED = false;
    // Skips the first frame so the screen is fully set up before drawing
    boolean update = false;
    private TextureAtlas atlas;
    private TextureRegion logoRegion;
    private Rectangle logoRectangle;
    private Color bgColor;
    PolygonSpriteBatch polygonSpriteBatch;
    SkeletonRenderer skeletonRenderer;
    Skeleton skeleton;
    AnimationState state;

    public LoadingScreen(ColorFill2Game game) {
        super(game);
        loadAssets();

        atlas = new TextureAtlas(Gdx.files.internal("textures/loadingScreen.atlas"));
        logoRegion = atlas.findRegion("logo");
        logoRectangle = new Rectangle();
        logoRectangle.setSize(720.0F, 251.0F);
        // Centres the 720 by 251 logo in world units; for example, if screenWidth were 720 the x
        // would be 0, and the y is half of the spare height.
        logoRectangle.setPosition((screenWidth - logoRectangle.getWidth()) * 0.5f, (screenHeight - logoRectangle.getHeight()) * 0.5f);

        bgColor = new Color(Color.WHITE);
        // Sets the clear colour to white; the later glClear calls in render clear without setting
        // a colour, so they keep using this white.
        Gdx.gl.glClearColor(bgColor.r,bgColor.g, bgColor.b ,bgColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        polygonSpriteBatch = new PolygonSpriteBatch();
        skeletonRenderer = new SkeletonRenderer();
        TextureAtlas textureAtlas = new TextureAtlas(Gdx.files.internal("atlas/loading.atlas"));
        SkeletonJson skeletonJson = new SkeletonJson(textureAtlas);

        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("atlas/loading.json"));
        skeleton = new Skeleton(skeletonData);
        // Centres the skeleton in window pixels from Gdx.graphics, not in
        // screenWidth/screenHeight, because the PolygonSpriteBatch has no projection set here and
        // draws in its default pixel coordinates.
        skeleton.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        state = new AnimationState(stateData);
        
        // Queue animations on track 0.
        state.setAnimation(0, "animation", false);

        // Only complete does anything: the animation does not loop, so it fires when the animation
        // ends, which unblocks the hand-off in render.
        state.addListener(new AnimationState.AnimationStateListener() {
			public void start (AnimationState.TrackEntry entry) {
			}
			public void interrupt (AnimationState.TrackEntry entry) {
			}
			public void end (AnimationState.TrackEntry entry) {
			}
			public void dispose (AnimationState.TrackEntry entry) {
			}
			public void complete (AnimationState.TrackEntry entry) {
                ANIMATION_FINISHED = true;
			}
			public void event (AnimationState.TrackEntry entry, Event event) {
			}
		});
    }

    @Override
    public void render (float delta) {
        if (update){

            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            
            // Time advances, then the pose is applied, then world transforms are computed; drawing
            // without updateWorldTransform would use stale bone positions.
            state.update(delta);
            state.apply(skeleton);
            skeleton.updateWorldTransform();
            
            polygonSpriteBatch.begin();
            skeletonRenderer.draw(polygonSpriteBatch, skeleton);
            polygonSpriteBatch.end();

            // The asset manager is stepped once per frame while anything queued is unfinished;
            // libGDX reports progress 1 when nothing is queued, so with an empty queue the frame
            // goes straight to the animation check.
            if (game.assetManager.getProgress() < 1){
                game.assetManager.update();
            }else if (ANIMATION_FINISHED && !MAINSCREEN_LOADED){

                // First pass after the animation ends: queuing the batch pushes progress back
                // below 1, so the following frames return to the update branch above until the
                // batch is done.
                if (!loadingAssets){
                    BitmapFontLoader.BitmapFontParameter bitmapFontparams = new BitmapFontLoader.BitmapFontParameter();
                    bitmapFontparams.minFilter = Texture.TextureFilter.Linear;
                    bitmapFontparams.magFilter = Texture.TextureFilter.Linear;

                    TextureLoader.TextureParameter textureparams = new TextureLoader.TextureParameter();
                    textureparams.magFilter = Texture.TextureFilter.Linear;
                    textureparams.minFilter = Texture.TextureFilter.Linear;
                    // Repeat wrapping and linear filtering apply to the three static square
                    // textures; the font gets linear filtering only.
                    textureparams.wrapU = Texture.TextureWrap.Repeat;
                    textureparams.wrapV = Texture.TextureWrap.Repeat;

                    game.assetManager.load("textures/titleScreen.atlas", TextureAtlas.class);
                    game.assetManager.load("textures/singlePlayerScreen.atlas", TextureAtlas.class);
                    game.assetManager.load("textures/multiplayerScreen.atlas", TextureAtlas.class);
                    game.assetManager.load("textures/stageSelectScreen.atlas", TextureAtlas.class);
                    game.assetManager.load("textures/gameScreen.atlas", TextureAtlas.class);
                    game.assetManager.load("textures/background.atlas", TextureAtlas.class);
                    game.assetManager.load("textures/christmas.atlas", TextureAtlas.class);
                    game.assetManager.load("textures/christmasBackground.atlas", TextureAtlas.class);

                    game.assetManager.load("fonts/textFont.fnt", BitmapFont.class, bitmapFontparams);

                    game.assetManager.load("staticTextures/blankSquare.png", Texture.class, textureparams);
                    game.assetManager.load("staticTextures/clueSquare.png", Texture.class, textureparams);
                    game.assetManager.load("staticTextures/fixedSquare.png", Texture.class, textureparams);

                    game.assetManager.load("sounds/backButton.mp3", Sound.class);
                    game.assetManager.load("sounds/button.mp3", Sound.class);
                    game.assetManager.load("sounds/clue.mp3", Sound.class);
                    game.assetManager.load("sounds/dragPiece.mp3", Sound.class);
                    game.assetManager.load("sounds/levelComplete.mp3", Sound.class);
                    game.assetManager.load("sounds/dropPiece.mp3", Sound.class);
                    game.assetManager.load("sounds/levelUp.mp3", Sound.class);
                    game.assetManager.load("sounds/experienceBar.mp3", Sound.class);

                    // The ad managers are created here because the hand-off branch below calls
                    // showBanner and requestInterstitial on them, so it depends on this branch
                    // having run first.
                    game.bannerManager = new BannerManager(game.adInterface,game);
                    game.bannerManager.requestHouseAd();
                    game.interstitialManager = new InterstitialManager(game.interstitialInterface, game);
                    game.interstitialManager.requestHouseInterstitial();

                    loadingAssets = true;
                }else{
                    // Reached on a frame where the queued batch has fully loaded and the animation
                    // has ended.
                    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                    game.finishedLoadingAssets();
                    game.bannerManager.showBanner();
                    game.interstitialManager.requestInterstitial();
                }
            }
        }

        update = true;
    }

    private void loadAssets(){
    }
}
