/*
 * Serves as the libGDX entry point: it connects the platform bridges for ads, purchases,
 * analytics, rating, sharing and game services to shared managers, and it owns every screen.
 * create() builds the core managers and shows a LoadingScreen. It then parses level parameters
 * from JSON, reads the saved completion flags, and may start a game-services sign-in.
 * finishedLoadingAssets() needs the asset manager to already hold the textures and fonts it reads,
 * because it builds the skins, the piece generator and all screens from them before choosing the
 * first screen. After that, screens call back into the game to record completions, spend clues,
 * toggle sound, track events and share results, and many of these calls go through
 * SaveDataManager.
 */
package com.symenia.games.colorfill2;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Json;
import com.symenia.ad.BannerInterface;
import com.symenia.ad.InterstitialInterface;
import com.symenia.games.colorfill2.ad.BannerManager;
import com.symenia.games.colorfill2.ad.InterstitialManager;
import com.symenia.games.colorfill2.christmas.ChristmasSnow;
import com.symenia.games.colorfill2.enums.StageType;
import com.symenia.games.colorfill2.gameservices.GameServicesManager;
import com.symenia.games.colorfill2.go.gameparameters.GameParametersGO;
import com.symenia.games.colorfill2.go.gameparameters.LevelGO;
import com.symenia.games.colorfill2.iap.IAPManager;
import com.symenia.games.colorfill2.playerlevel.PlayerLevelManager;
import com.symenia.games.colorfill2.savedata.SaveDataManager;
import com.symenia.games.colorfill2.screen.GameScreen;
import com.symenia.games.colorfill2.screen.LoadingScreen;
import com.symenia.games.colorfill2.screen.MultiplayerGameScreen;
import com.symenia.games.colorfill2.screen.MultiplayerScreen;
import com.symenia.games.colorfill2.screen.Screen;
import com.symenia.games.colorfill2.screen.SinglePlayerScreen;
import com.symenia.games.colorfill2.screen.StageSelectScreen;
import com.symenia.games.colorfill2.screen.TitleScreen;
import com.symenia.games.colorfill2.skin.SkinCreator;
import com.symenia.games.colorfill2.sound.SoundManager;
import com.symenia.games.gameservices.GameServicesInterface;
import com.symenia.games.gameservices.GameServicesLoginInterface;
import com.symenia.iap.IAPInterface;
import com.symenia.localization.TextManager;
import com.symenia.rate.RateUsInterface;
import com.symenia.share.ShareInterface;
import com.symenia.tracker.TrackerInterface;

import java.util.Locale;
import java.util.Map;

public class ColorFill2Game extends Game {
    /**
     * Bridges passed in by the launcher. The ad, interstitial, tracker, rate and share bridges are
     * each null-checked before every use in this class, so a platform can pass null to leave a
     * service out.
     */
    private IAPInterface iapInterface;
    public BannerInterface adInterface;
    private TrackerInterface trackerInterface;
    private RateUsInterface rateUsInterface;
    private ShareInterface shareInterface;
    public InterstitialInterface interstitialInterface;
    public GameServicesManager gameServicesManager;

    private Json json;
    public GameParametersGO gameParameters;

    public SaveDataManager saveData;
    public IAPManager iapManager;
    public AssetManager assetManager;
    public TextManager textManager;
    public BannerManager bannerManager;
    public InterstitialManager interstitialManager;
    public GameScreen gameScreen;
    public MultiplayerGameScreen multiplayerGameScreen;
    public MultiplayerScreen multiplayerScreen;
    public TitleScreen titleScreen;
    public SinglePlayerScreen singlePlayerScreen;
    public StageSelectScreen classicStageSelectScreen;
    public StageSelectScreen blockStageSelectScreen;
    public StageSelectScreen curveStageSelectScreen;
    public StageSelectScreen mixStageSelectScreen;
    public StageSelectScreen triangleStageSelectScreen;
    public StageSelectScreen specialStageSelectScreen;
    public StageSelectScreen rectangleStageSelectScreen;
    public StageSelectScreen christmasStageSelectScreen;
    public StageSelectScreen nineManiaStageSelectScreen;
    public StageSelectScreen tenManiaStageSelectScreen;
    public Skin singlePlayerScreenSkin;
    public Skin multiplayerScreenSkin;
    public Skin titleScreenSkin;
    public Skin stageSelectScreenSkin;
    public Skin gameScreenSkin;
    public PlayerLevelManager playerLevelManager;
    public PiecesGenerator piecesGenerator;
    public SoundManager soundManager;
    public Skin christmasSkin;
    public ChristmasSnow snow;
    /**
     * Completion flags keyed as STAGE-pieces-level, with the level counted from 1, and loaded in
     * create(). Lookups unbox the Boolean, so every key that is queried must be present in the
     * map.
     */
    private Map<String, Boolean> completedStages;

    /**
     * Running sum of every deltaTime passed to update().
     */
    private float interstitialTime;

    public boolean FIRST_RENDER = true;

    public ColorFill2Game(IAPInterface iapInterface, BannerInterface adInterface, TrackerInterface trackerInterface,
                          RateUsInterface rateUsInterface, ShareInterface shareInterface, GameServicesInterface gsi,
                          InterstitialInterface interstitialInterface) {
        this.iapInterface = iapInterface;
        this.adInterface = adInterface;
        this.trackerInterface = trackerInterface;
        this.rateUsInterface = rateUsInterface;
        this.shareInterface = shareInterface;
        this.interstitialInterface = interstitialInterface;

        // Created in the constructor, so it is already non-null when create() starts the sign-in.
        gameServicesManager = new GameServicesManager(this, gsi);
    }

    @Override
    public void create() {
        // Ads are initialised before any screen exists; a null bridge just skips that service.
        if (adInterface != null) {
            adInterface.init();
        }
        if (interstitialInterface != null) {
            interstitialInterface.init();
        }
        json = new Json();
        assetManager = new AssetManager();
        // Texts are picked by the device's default language code, such as "en" or "es".
        textManager = TextManager.create(Locale.getDefault().getLanguage());
        saveData = new SaveDataManager();
        iapManager = new IAPManager(this, iapInterface);
        // The loading screen is set before the parameters are parsed; the JSON read below is
        // synchronous and finishes inside create().
        setScreen(new LoadingScreen(this));
        gameParameters = json.fromJson(GameParametersGO.class, Gdx.files.internal("data/gameParameters.json"));
        // Needs gameParameters, so it must stay after the JSON load. calculateInitialExperience,
        // isStageComplete and the select screens all read the resulting map.
        completedStages = saveData.getStages(gameParameters);
        if (trackerInterface != null) {
            trackerInterface.initTracker();
        }
        playerLevelManager = new PlayerLevelManager(this);

        // Sign-in is tried only while the saved cancelled flag is false. A failed connection sets
        // the flag, so later launches skip the attempt until connected() or
        // setUserCancelledSignIn(false) clears it.
        if (!saveData.getUserCancelledSignIn()) {
            gameServicesManager.login(new GameServicesLoginInterface() {
                @Override
                public void connected() {
                    saveData.setUserCancelledSignIn(false);
                    gameServicesLoginFinished();
                }

                @Override
                public void connectionFailed() {
                    saveData.setUserCancelledSignIn(true);
                }

                @Override
                public void connectionSuspended() {

                }

                @Override
                public void achievementsDataObtained() {

                }
            });
        }
    }

    public void gameServicesLoginFinished() {

    }

    /**
     * Reads every texture and font with AssetManager.get, which throws if an asset is not loaded
     * yet, so this must run only after loading completes. The current screen must also be a Screen
     * subclass here, because the snow effect takes its size from it.
     */
    public void finishedLoadingAssets() {
        soundManager = new SoundManager(assetManager);
        soundManager.setSoundEnabled(saveData.getSoundEnabled());

        SkinCreator skinCreator = new SkinCreator();
        snow = new ChristmasSnow(this, ((Screen) getScreen()).screenWidth, ((Screen) getScreen()).screenHeight);
        // The LCD and level fonts take their glyph image from a region in the atlas rather than a
        // separate page file. These BitmapFonts are built directly here and are not loaded through
        // the asset manager.
        this.singlePlayerScreenSkin = skinCreator.createSinglePlayerScreenSkin(assetManager.get("textures/singlePlayerScreen.atlas", TextureAtlas.class),
                assetManager.get("fonts/textFont.fnt", BitmapFont.class),
                new BitmapFont(Gdx.files.internal("fonts/lcdFont.fnt"),
                        assetManager.get("textures/singlePlayerScreen.atlas", TextureAtlas.class).findRegion("lcdFont")));
        this.multiplayerScreenSkin = skinCreator.createMultiplayerSkin(assetManager.get("textures/multiplayerScreen.atlas", TextureAtlas.class),
                assetManager.get("fonts/textFont.fnt", BitmapFont.class));
        this.titleScreenSkin = skinCreator.createTitleScreenSkin(assetManager.get("textures/titleScreen.atlas", TextureAtlas.class),
                assetManager.get("fonts/textFont.fnt", BitmapFont.class));
        this.stageSelectScreenSkin = skinCreator.createStageSelectScreenSkin(assetManager.get("textures/stageSelectScreen.atlas", TextureAtlas.class),
                assetManager.get("fonts/textFont.fnt", BitmapFont.class),
                new BitmapFont(Gdx.files.internal("fonts/levelCompleteFont.fnt"),
                        assetManager.get("textures/stageSelectScreen.atlas", TextureAtlas.class).findRegion("levelCompleteFont")),
                new BitmapFont(Gdx.files.internal("fonts/levelIncompleteFont.fnt"),
                        assetManager.get("textures/stageSelectScreen.atlas", TextureAtlas.class).findRegion("levelIncompleteFont")));
        this.gameScreenSkin = skinCreator.createGameScreenSkin(assetManager.get("textures/gameScreen.atlas", TextureAtlas.class),
                assetManager.get("fonts/textFont.fnt", BitmapFont.class), new BitmapFont(Gdx.files.internal("fonts/lcdFont.fnt"),
                        assetManager.get("textures/gameScreen.atlas", TextureAtlas.class).findRegion("lcdFont")));
        this.christmasSkin = skinCreator.createChristmasSkin(assetManager.get("textures/christmas.atlas", TextureAtlas.class));

        // The blank, clue and fixed square textures are wrapped, in that order, as TextureRegions
        // for the generator.
        piecesGenerator = new PiecesGenerator(new TextureRegion(assetManager.get("staticTextures/blankSquare.png", Texture.class)), new TextureRegion(assetManager.get("staticTextures/clueSquare.png", Texture.class)),
                new TextureRegion(assetManager.get("staticTextures/fixedSquare.png", Texture.class)));

        // One-time gift: on the first run the count rises by 5 and the gifted flag is saved. For
        // example, a saved 0 becomes 5, and later runs leave the count alone.
        int cluesCount = saveData.getCluesCount();
        if (!saveData.getInitialCluesGifted()) {
            cluesCount += 5;
            saveData.saveCluesCount(cluesCount);
            saveData.saveInitialCluesGifted(true);
        }
        // Every screen is built here, after the skins, sound, snow and piecesGenerator fields have
        // been set.
        gameScreen = new GameScreen(this);
        multiplayerGameScreen = new MultiplayerGameScreen(this);
        titleScreen = new TitleScreen(this);
        singlePlayerScreen = new SinglePlayerScreen(this);
        singlePlayerScreen.setCompletedLevels(completedStages);
        multiplayerScreen = new MultiplayerScreen(this);
        classicStageSelectScreen = new StageSelectScreen(this, StageType.CLASSIC);
        blockStageSelectScreen = new StageSelectScreen(this, StageType.BLOCK);
        curveStageSelectScreen = new StageSelectScreen(this, StageType.CURVE);
        mixStageSelectScreen = new StageSelectScreen(this, StageType.MIX);
        triangleStageSelectScreen = new StageSelectScreen(this, StageType.TRIANGLE);
        specialStageSelectScreen = new StageSelectScreen(this, StageType.SPECIAL);
        rectangleStageSelectScreen = new StageSelectScreen(this, StageType.RECTANGLE);
        christmasStageSelectScreen = new StageSelectScreen(this, StageType.CHRISTMAS);
        nineManiaStageSelectScreen = new StageSelectScreen(this, StageType.NINE_MANIA);
        tenManiaStageSelectScreen = new StageSelectScreen(this, StageType.TEN_MANIA);
        // Each select screen receives the same completion map that was loaded in create().
        classicStageSelectScreen.updateCompletedStages(completedStages);
        blockStageSelectScreen.updateCompletedStages(completedStages);
        curveStageSelectScreen.updateCompletedStages(completedStages);
        mixStageSelectScreen.updateCompletedStages(completedStages);
        triangleStageSelectScreen.updateCompletedStages(completedStages);
        specialStageSelectScreen.updateCompletedStages(completedStages);
        rectangleStageSelectScreen.updateCompletedStages(completedStages);
        christmasStageSelectScreen.updateCompletedStages(completedStages);
        nineManiaStageSelectScreen.updateCompletedStages(completedStages);
        tenManiaStageSelectScreen.updateCompletedStages(completedStages);

        // A pending multiplayer invitation is consumed and opens the multiplayer game directly;
        // otherwise the title screen replaces the loading screen.
        if (!gameServicesManager.hasInvitation()) {
            setScreen(titleScreen);
        } else {
            gameServicesManager.useInvitation();
            setScreen(multiplayerGameScreen);
        }
    }

    /**
     * Adds the experience value of each completed level in the block, classic, curve, mix and
     * triangle groups; other stage types add nothing. Example: a block group with 4 pieces, 3
     * levels and experience 10, where BLOCK-4-1 and BLOCK-4-3 are complete, adds 20.
     */
    public long calculateInitialExperience() {
        long result = 0;
        for (int i = 0; i < gameParameters.getBlockLevels().getLevels().size(); i++) {
            for (int j = 1; j <= gameParameters.getBlockLevels().getLevels().get(i).getLevelsCount(); j++) {
                // The enum is concatenated through toString(), which returns its name unless
                // overridden, so these keys line up with the name()-based key in isStageComplete.
                if (completedStages.get(StageType.BLOCK + "-" + gameParameters.getBlockLevels().getLevels().get(i).getPieces() + "-" + j)) {
                    result += gameParameters.getBlockLevels().getLevels().get(i).getExperience();
                }
            }
        }

        for (int i = 0; i < gameParameters.getClassicLevels().getLevels().size(); i++) {
            for (int j = 1; j <= gameParameters.getClassicLevels().getLevels().get(i).getLevelsCount(); j++) {
                if (completedStages.get(StageType.CLASSIC + "-" + gameParameters.getClassicLevels().getLevels().get(i).getPieces() + "-" + j)) {
                    result += gameParameters.getClassicLevels().getLevels().get(i).getExperience();
                }
            }
        }

        for (int i = 0; i < gameParameters.getCurveLevels().getLevels().size(); i++) {
            for (int j = 1; j <= gameParameters.getCurveLevels().getLevels().get(i).getLevelsCount(); j++) {
                if (completedStages.get(StageType.CURVE + "-" + gameParameters.getCurveLevels().getLevels().get(i).getPieces() + "-" + j)) {
                    result += gameParameters.getCurveLevels().getLevels().get(i).getExperience();
                }
            }
        }

        for (int i = 0; i < gameParameters.getMixLevels().getLevels().size(); i++) {
            for (int j = 1; j <= gameParameters.getMixLevels().getLevels().get(i).getLevelsCount(); j++) {
                if (completedStages.get(StageType.MIX + "-" + gameParameters.getMixLevels().getLevels().get(i).getPieces() + "-" + j)) {
                    result += gameParameters.getMixLevels().getLevels().get(i).getExperience();
                }
            }
        }
        for (int i = 0; i < gameParameters.getTriangleLevels().getLevels().size(); i++) {
            for (int j = 1; j <= gameParameters.getTriangleLevels().getLevels().get(i).getLevelsCount(); j++) {
                if (completedStages.get(StageType.TRIANGLE + "-" + gameParameters.getTriangleLevels().getLevels().get(i).getPieces() + "-" + j)) {
                    result += gameParameters.getTriangleLevels().getLevels().get(i).getExperience();
                }
            }
        }
        return result;
    }

    public float getHighScore(StageType stage, int pieces, int level) {
        return saveData.getHighScore(stage, pieces, level);
    }

    /**
     * Saves the result first. It then marks only that level on the matching select screen and on
     * the single-player screen. Last, it reports to game services with the time multiplied by 1000
     * and truncated, so 12.3456 becomes 12345.
     */
    public void stageComplete(StageType stage, int pieces, int level, float time) {
        saveData.saveStageComplete(stage, pieces, level, time);
        // A stage type with no case here updates no select screen but still reaches the two calls
        // after the switch.
        switch (stage) {
            case CLASSIC:
                classicStageSelectScreen.updateCompletedStage(pieces, level);
                break;
            case BLOCK:
                blockStageSelectScreen.updateCompletedStage(pieces, level);
                break;
            case CURVE:
                curveStageSelectScreen.updateCompletedStage(pieces, level);
                break;
            case MIX:
                mixStageSelectScreen.updateCompletedStage(pieces, level);
                break;
            case TRIANGLE:
                triangleStageSelectScreen.updateCompletedStage(pieces, level);
                break;
            case SPECIAL:
                specialStageSelectScreen.updateCompletedStage(pieces, level);
                break;
            case RECTANGLE:
                rectangleStageSelectScreen.updateCompletedStage(pieces, level);
                break;
            case CHRISTMAS:
                christmasStageSelectScreen.updateCompletedStage(pieces, level);
                break;
            case NINE_MANIA:
                nineManiaStageSelectScreen.updateCompletedStage(pieces, level);
                break;
            case TEN_MANIA:
                tenManiaStageSelectScreen.updateCompletedStage(pieces, level);
                break;
        }
        singlePlayerScreen.updateCompletedLevels(stage, pieces, level);
        gameServicesManager.offlineStageComplete(stage, pieces, level, (long) (time * 1000));
    }

    /**
     * The key must exist in the map loaded in create(), since the Boolean is unboxed.
     */
    public boolean isStageComplete(StageType stage, int pieces, int level) {
        return completedStages.get(stage.name() + "-" + pieces + "-" + level);
    }

    /**
     * Records the win locally before reporting it online; multiplayerLost follows the same order
     * with false.
     */
    public void multiplayerWon() {
        saveData.multiplayerWin();
        gameServicesManager.onlineStageComplete(true);
    }

    public void multiplayerLost() {
        saveData.multiplayerLost();
        gameServicesManager.onlineStageComplete(false);
    }

    /**
     * With unlimited clues the stored count stays as it is; otherwise it drops by one, for example
     * from 3 to 2, and no lower bound is checked here. Game services is told about the clue in
     * both cases.
     */
    public void consumeClue() {
        if (!saveData.getUnlimitedCluesPurchased()) {
            saveData.saveCluesCount(saveData.getCluesCount() - 1);
        }
        gameServicesManager.useClue();
    }

    public int getCluesCount() {
        return saveData.getCluesCount();
    }

    public boolean getUnlimitedCluesPurchased() {
        return saveData.getUnlimitedCluesPurchased();
    }

    /**
     * Both tracker methods do nothing when the platform supplied no tracker.
     */
    public void setTrackerScreen(String screen) {
        if (trackerInterface != null) {
            trackerInterface.sendScreenView(screen);
        }
    }

    public void setTrackerEvent(String category, String action, String label, long value) {
        if (trackerInterface != null) {
            trackerInterface.sendEvent(category, action, label, value);
        }
    }

    public int getConsecutiveMultiplayerWins() {
        return saveData.getConsecutiveMultiplayerWins();
    }

    /**
     * Also updates the live SoundManager. That manager only exists after finishedLoadingAssets(),
     * so this call needs assets loaded first.
     */
    public void saveSoundEnabled(boolean enabled) {
        saveData.saveSoundEnabled(enabled);
        soundManager.setSoundEnabled(enabled);
    }

    public boolean getSoundEnabled() {
        return saveData.getSoundEnabled();
    }

    /**
     * The rated flag is saved as soon as the store page is requested, and only when a rating
     * bridge exists.
     */
    public void rateUs() {
        if (rateUsInterface != null) {
            rateUsInterface.openRateUsMarketApp();
            saveData.saveAppRated(true);
        }
    }

    public void setUserCancelledSignIn(boolean value) {
        saveData.setUserCancelledSignIn(value);
    }

    public boolean getAppRated() {
        return saveData.getAppRated();
    }

    /**
     * Maps the stage type to its localized title and passes it with the raw numbers to the share
     * bridge. A type with no case here is sent with an empty title.
     */
    public void openFacebookShareWindow(StageType stageType, int pieces, int level, int time) {
        if (shareInterface != null) {
            String sStageType = "";
            switch (stageType) {
                case CLASSIC:
                    sStageType = textManager.getText("gamescreen.title.classic");
                    break;
                case BLOCK:
                    sStageType = textManager.getText("gamescreen.title.block");
                    break;
                case CURVE:
                    sStageType = textManager.getText("gamescreen.title.curve");
                    break;
                case MIX:
                    sStageType = textManager.getText("gamescreen.title.mix");
                    break;
                case TRIANGLE:
                    sStageType = textManager.getText("gamescreen.title.triangle");
                    break;
                case SPECIAL:
                    sStageType = textManager.getText("gamescreen.title.special");
                    break;
                case RECTANGLE:
                    sStageType = textManager.getText("gamescreen.title.rectangle");
                    break;
                case CHRISTMAS:
                    sStageType = textManager.getText("gamescreen.title.christmas");
                    break;
                case NINE_MANIA:
                    sStageType = textManager.getText("gamescreen.title.9mania");
                    break;
                case TEN_MANIA:
                    sStageType = textManager.getText("gamescreen.title.10mania");
                    break;
            }
            shareInterface.openFacebookShareWindow(sStageType, pieces, level, time);
        }
    }

    /**
     * Empty override: libGDX's Game.resize forwards the size to the current screen, so with this
     * body screens get no resize calls.
     */
    @Override
    public void resize(int width, int height) {
    }

    /**
     * Adds each frame's delta to interstitialTime; for example, 60 calls of 0.016 add 0.96.
     */
    public void update(float deltaTime) {
        interstitialTime += deltaTime;
    }

    /**
     * Uses the same title mapping as the Facebook variant; only the bridge method differs.
     */
    public void openTwitterShareWindow(StageType stageType, int pieces, int level, int time) {
        if (shareInterface != null) {
            String sStageType = "";
            switch (stageType) {
                case CLASSIC:
                    sStageType = textManager.getText("gamescreen.title.classic");
                    break;
                case BLOCK:
                    sStageType = textManager.getText("gamescreen.title.block");
                    break;
                case CURVE:
                    sStageType = textManager.getText("gamescreen.title.curve");
                    break;
                case MIX:
                    sStageType = textManager.getText("gamescreen.title.mix");
                    break;
                case TRIANGLE:
                    sStageType = textManager.getText("gamescreen.title.triangle");
                    break;
                case SPECIAL:
                    sStageType = textManager.getText("gamescreen.title.special");
                    break;
                case RECTANGLE:
                    sStageType = textManager.getText("gamescreen.title.rectangle");
                    break;
                case CHRISTMAS:
                    sStageType = textManager.getText("gamescreen.title.christmas");
                    break;
                case NINE_MANIA:
                    sStageType = textManager.getText("gamescreen.title.9mania");
                    break;
                case TEN_MANIA:
                    sStageType = textManager.getText("gamescreen.title.10mania");
                    break;
            }
            shareInterface.openTwitterShareWindow(sStageType, pieces, level, time);
        }
    }

    /**
     * singlePlayerScreen is still null if assets never finished loading, hence the check; the
     * other screens are not disposed here.
     */
    @Override
    public void dispose() {
        assetManager.dispose();
        if (singlePlayerScreen != null) {
            singlePlayerScreen.dispose();
        }
    }

    /**
     * Draws the current screen first, then advances the interstitial manager by the frame delta
     * when one has been set.
     */
    @Override
    public void render() {
        super.render();
        if (interstitialManager != null) {
            interstitialManager.update(Gdx.graphics.getDeltaTime());
        }
    }

    @Override
    public void pause() {
        if (getScreen() != null) {
            getScreen().pause();
        }
    }

    /**
     * Sets the clear color to opaque black before the screen resumes. Both pause and resume do
     * nothing to a screen when none is set.
     */
    @Override
    public void resume() {
        Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
        if (getScreen() != null) {
            getScreen().resume();
        }
    }
}
