/*
 * Builds and runs the title menu: a scene2d stage with the title image, single player and
 * multiplayer buttons, a sound toggle, achievements and leaderboard buttons, a promo strip and the
 * player level, drawn over an atlas background. The constructor calls buildStage, which creates
 * every actor and the quit confirmation window, and wires each click listener to one of the
 * private action methods. On iOS only the title, sound button, single player button and level
 * label go on the stage. show refreshes the level text and ads each time the screen appears, and
 * keyDown toggles the quit window, which buildStage creates but never adds.
 */
package com.symenia.games.colorfill2.screen;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.ui.TitleScreenButton;
import com.symenia.games.gameservices.GameServicesLoginInterface;

public class TitleScreen extends Screen
{
	/**
	 * Placeholder text is set in buildStage and replaced with the real player level on every show.
	 */
	private Label levelLabel;
	/**
	 * Built once per buildStage and added or removed by keyDown and the cancel button, so its
	 * presence on the stage is the open/closed state.
	 */
	private Window quitAppWindow;
	private Button soundButton;
	/**
	 * Counts how many times show has run; the house interstitial is requested only while it is
	 * still 0.
	 */
	private int screenCount;
	private TextureRegion backgroundTextureRegion;

	public TitleScreen(ColorFill2Game game)
	{
		super(game);
		// buildStage runs before the background region is looked up; render is the only reader of
		// that region.
		buildStage();
		backgroundTextureRegion = game.assetManager.get("textures/background.atlas", TextureAtlas.class).findRegion("background");
		game.bannerManager.setBannerVisible(false);
	}

	@Override
	public void buildStage()
	{
		// Clearing first lets buildStage run again without stacking a second copy of every actor.
		stage.clear();

		Image titleImage = new Image(game.titleScreenSkin.getDrawable("title"));
		// The title sits at a fixed fraction of the height plus 90; for a screenHeight of 1280
		// that puts its bottom at 986.
		titleImage.setBounds(0, screenHeight * 0.7f + 90, 720, 235);

		soundButton = new Button(game.titleScreenSkin, "soundOn");
		// The three icon buttons share y = 140 and are 100 wide with 50 between them: x =
		// centre-200, centre-50 and centre+100, e.g. 160, 310 and 460 for a width of 720.
		soundButton.setBounds(screenWidth * 0.5f - 200, 140, 100, 100);
		updateSoundButton();

		TitleScreenButton singlePlayerButton = new TitleScreenButton(game.textManager.getText("titlescreen.singleplayer"), game.titleScreenSkin,
				"singlePlayer");
		singlePlayerButton.setBounds(screenWidth * 0.175f, screenHeight * 0.5f + 90, screenWidth * 0.65f, screenWidth * 0.2f);
		singlePlayerButton.getLabel().setFontScale(0.8f);
		TitleScreenButton multiplayerButton = new TitleScreenButton(game.textManager.getText("titlescreen.multiplayer"), game.titleScreenSkin,
				"multiplayer");
		multiplayerButton.setBounds(screenWidth * 0.175f, screenHeight * 0.3f + 90, screenWidth * 0.65f, screenWidth * 0.2f);
		multiplayerButton.getLabel().setFontScale(0.8f);
		// Both buttons are validated so their layout is computed before updatePositions is called
		// on them.
		singlePlayerButton.validate();
		multiplayerButton.validate();
		singlePlayerButton.updatePositions();
		multiplayerButton.updatePositions();

		Image controllerImage = new Image(game.titleScreenSkin.getDrawable("controllerIcon"));
		controllerImage.setBounds(screenWidth * 0.5f - 50, 265, 100, 100);

		Button achievementsButton = new Button(game.titleScreenSkin, "achievements");
		achievementsButton.setBounds(screenWidth * 0.5f - 50, 140, 100, 100);
		Button leaderboardButton = new Button(game.titleScreenSkin, "leaderboard");
		leaderboardButton.setBounds(screenWidth * 0.5f + 100, 140, 100, 100);

		Table table = new Table();
		table.setBounds(0, 0, 720, 120);
		Button promoButton = new Button(game.titleScreenSkin, "promoButton");
		promoButton.setSize(100, 100);
		Label promoLabel = new Label(game.textManager.getText("titlescreen.promo"), game.titleScreenSkin, "default");
		promoLabel.setSize(500, 100);
		promoLabel.setWrap(true);
		promoLabel.setAlignment(Align.center);
		promoLabel.setFontScale(0.8f);

		levelLabel = new Label("15", game.titleScreenSkin, "level");
		levelLabel.setSize(100, 100);
		levelLabel.setAlignment(Align.center);
		// Placed in the top right corner, 110 below the title image's bottom edge, so it follows
		// the title's position.
		levelLabel.setPosition(screenWidth - 110, titleImage.getY() - 110);
		levelLabel.setFontScale(0.8f);

		table.add(promoButton).size(promoButton.getWidth(), promoButton.getHeight());
		table.add(promoLabel).size(promoLabel.getWidth(), promoLabel.getHeight());

		// The listener is on the whole table, so tapping either the icon or the text triggers it;
		// on other platforms the click does nothing.
		table.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if (Gdx.app.getType() == ApplicationType.Android)
				{
					game.soundManager.playSound("sounds/button.mp3");
					Gdx.net.openURI("market://details?id=com.symenia.games.blocksandshapes.android");
				}
			}
		});

		// iOS gets a reduced layout: single player is centred on screen and the sound button moves
		// beside the level label, since the multiplayer, game service and promo actors are not
		// added below.
		if (Gdx.app.getType() == ApplicationType.iOS)
		{
			singlePlayerButton.setPosition((screenWidth - singlePlayerButton.getWidth()) * 0.5f, (screenHeight - singlePlayerButton.getHeight()) * 0.5f);
			soundButton.setPosition(levelLabel.getX() - soundButton.getWidth() - screenWidth * 0.025f, levelLabel.getY());
		}

		soundButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				soundButtonAction();
			}
		});

		singlePlayerButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				singlePlayerButtonAction();
			}
		});

		multiplayerButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				multiplayerButtonAction();
			}
		});

		achievementsButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				achievementsButtonAction();
			}
		});

		leaderboardButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				leaderboardButtonAction();
			}
		});

		stage.addActor(titleImage);
		stage.addActor(soundButton);
		stage.addActor(singlePlayerButton);
		if (Gdx.app.getType() != ApplicationType.iOS)
		{
			stage.addActor(multiplayerButton);
			stage.addActor(controllerImage);
			stage.addActor(achievementsButton);
			stage.addActor(leaderboardButton);
			stage.addActor(table);
		}
		stage.addActor(levelLabel);

		// The quit window is configured here but left off the stage; keyDown adds it.
		quitAppWindow = new Window("", game.titleScreenSkin, "default");
		Label quitAppLabel = new Label(game.textManager.getText("titlescreen.quitapp"), game.titleScreenSkin, "default");
		quitAppLabel.setAlignment(Align.center);
		Button okButton = new Button(game.titleScreenSkin, "ok");
		okButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		Button cancelButton = new Button(game.titleScreenSkin, "cancel");
		cancelButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);

		okButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				quitPopupYesButton();
			}
		});

		cancelButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				quitPopupNoButton();
			}
		});

		quitAppWindow.add(quitAppLabel).colspan(2);
		quitAppWindow.row();
		quitAppWindow.add().expand().colspan(2);
		quitAppWindow.row();
		quitAppWindow.add(okButton).left();
		quitAppWindow.add(cancelButton).right();
		// pack sizes the window to its rows first, because the centring on the next line uses its
		// width and height.
		quitAppWindow.pack();
		quitAppWindow.setPosition((screenWidth - quitAppWindow.getWidth()) * 0.5f, (screenHeight - quitAppWindow.getHeight()) * 0.5f);
		quitAppWindow.setMovable(false);
		// Modal so taps outside it do not reach the menu buttons behind.
		quitAppWindow.setModal(true);
	}

	@Override
	public void render(float delta)
	{
		game.update(delta);
		// The background is drawn before stage.draw so the UI appears on top of it.
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
		batcher.begin();
		batcher.draw(backgroundTextureRegion, -2, -2, 725, 1290);
		batcher.end();
		// Frames longer than 0.1 s skip stage.act so actions do not jump forward after a stall;
		// the stage is still drawn.
		if (delta <= 0.1f)
			stage.act(delta);
		stage.draw();
	}

	private void singlePlayerButtonAction()
	{
		game.soundManager.playSound("sounds/button.mp3");
		game.setScreen(game.singlePlayerScreen);
	}

	private void multiplayerButtonAction()
	{
		game.soundManager.playSound("sounds/button.mp3");
		// Signed-in players go straight to the multiplayer screen; otherwise a login is started
		// and the screen change waits for its callback.
		if (game.gameServicesManager.isSignedIn())
		{
			game.setScreen(game.multiplayerScreen);
		}
		else
		{
			game.gameServicesManager.login(new GameServicesLoginInterface()
			{
				@Override
				public void connected()
				{
					game.setScreen(game.multiplayerScreen);
					game.setUserCancelledSignIn(false);
					game.gameServicesLoginFinished();
				}

				@Override
				public void connectionFailed()
				{
					// On Android a failed or cancelled login leaves the player on the title
					// screen; other platforms still open the multiplayer screen.
					if (Gdx.app.getType() != ApplicationType.Android)
						game.setScreen(game.multiplayerScreen);
					// The cancelled flag is set here and cleared again in connected, so a later
					// successful login resets it.
					game.setUserCancelledSignIn(true);
				}

				@Override
				public void connectionSuspended()
				{
				}

				@Override
				public void achievementsDataObtained()
				{
				}
			});
		}
	}

	private void achievementsButtonAction()
	{
		game.soundManager.playSound("sounds/button.mp3");
		game.gameServicesManager.openAchievementScreen();
	}

	private void leaderboardButtonAction()
	{
		game.soundManager.playSound("sounds/button.mp3");
		game.gameServicesManager.openLeaderboardScreen("leaderboard_player_levels");
	}

	private void soundButtonAction()
	{
		game.soundManager.playSound("sounds/button.mp3");
		// Flips the saved setting, then updateSoundButton reads it back to choose the matching
		// icon.
		game.saveSoundEnabled(!game.getSoundEnabled());
		updateSoundButton();
	}
	
	private void updateSoundButton()
	{
		// The style is picked from the current saved setting, so calling this at build time also
		// shows the right icon on first display.
		if (game.getSoundEnabled())
			soundButton.setStyle(game.titleScreenSkin.get("soundOn", ButtonStyle.class));
		else
			soundButton.setStyle(game.titleScreenSkin.get("soundOff", ButtonStyle.class));
	}

	private void quitPopupYesButton()
	{
		game.soundManager.playSound("sounds/button.mp3");
		Gdx.app.exit();
	}

	private void quitPopupNoButton()
	{
		game.soundManager.playSound("sounds/button.mp3");
		// Removing the window from the stage is all that closes it; keyDown checks stage
		// membership to decide whether it is open.
		quitAppWindow.remove();
	}

	@Override
	public void show()
	{
		super.show();
		game.bannerManager.setBannerVisible(false);
		// Each showing hides the banner and requests the house ad.
		game.bannerManager.showHouseAd();

		game.gameServicesManager.showPlusOneButton();
		// Only the first showing after construction asks for the house interstitial; screenCount
		// is incremented after this check.
		if (screenCount == 0)
			game.interstitialManager.showHouseInterstitial();
		game.setTrackerScreen("Title Screen");
		// Refreshes the level every time the screen is shown, so it reflects progress made on
		// other screens.
		levelLabel.setText("" + (game.playerLevelManager.getPlayerLevel()));
		screenCount++;
	}

	@Override
	public void hide()
	{
		super.hide();
		// The plus one button is hidden when leaving and shown again by show and resume.
		game.gameServicesManager.hidePlusOneButton();
	}

	@Override
	public void resume()
	{
		super.resume();
		game.gameServicesManager.showPlusOneButton();
		game.gameServicesManager.refreshPlusOneButtonState();
	}

	@Override
	public boolean keyDown(int keycode)
	{
		// Back, delete and key code 131 are all handled the same way here.
		if (keycode == Keys.BACK || keycode == Keys.DEL || keycode == 131)
		{
			// While a house interstitial is loaded the key only closes it, so the quit window
			// cannot open behind the ad.
			if (game.interstitialManager.isHouseInterstitialLoaded())
			{
				game.interstitialManager.closeInterstitial();
				game.gameServicesManager.showPlusOneButton();
			}
			else
			{
				// Identity comparison finds this exact window; the key toggles it, adding it when
				// absent and removing it when shown.
				if (stage.getActors().contains(quitAppWindow, true))
				{
					game.soundManager.playSound("sounds/button.mp3");
					quitAppWindow.remove();
				}
				else
				{
					game.soundManager.playSound("sounds/button.mp3");
					stage.addActor(quitAppWindow);
				}
			}
		}
		// The key is passed to the superclass whether or not it was handled above.
		return super.keyDown(keycode);
	}
}
