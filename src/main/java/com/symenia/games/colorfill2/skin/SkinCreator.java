package com.symenia.games.colorfill2.skin;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

/**
 * Builds a fresh Skin for each screen from the atlas and fonts passed in. Styles are keyed by name
 * and type together, so one name such as "default", "level" or "purchase" can hold a label, a
 * window and a progress style at once without clashing. Every style that uses defaultTextColor
 * holds this one Color instance, so changing its components at runtime recolours all of those
 * styles.
 */
public class SkinCreator {

	// CONSTANTS
	private Color defaultTextColor = new Color(0.83f, 0.96f, 1f, 1f);

	/**
	 * Creates the skin that contains all the styles for the widgets of the game
	 * screen
	 * 
	 * @return the skin for the game screen
	 */
	public Skin createGameScreenSkin(TextureAtlas atlas, BitmapFont font,
			BitmapFont lcdFont) {

		// create skin and add textures
		Skin skin = new Skin();
		// Regions must be added before any getDrawable call below. getDrawable throws when the
		// atlas has no region with the requested name, so every name used in this method must
		// exist in the atlas.
		skin.addRegions(atlas);

		// set the glyphs of the LCD font to fixed width
		lcdFont.setFixedWidthGlyphs("0123456789");

		Label.LabelStyle labelStyle;
		Button.ButtonStyle buttonStyle;
		TextButton.TextButtonStyle textButtonStyle;
		Window.WindowStyle windowStyle;
		ProgressBar.ProgressBarStyle progressStyle;

		// create default label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		// "default" is the name a Label looks up when it is built from this skin without a style
		// name.
		skin.add("default", labelStyle, Label.LabelStyle.class);

		// create lcd label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = lcdFont;
		labelStyle.fontColor = defaultTextColor;
		// Unlike the "lcd" style in createSinglePlayerScreenSkin, this one draws a background
		// behind the text.
		labelStyle.background = skin.getDrawable("timerBackground");
		skin.add("lcd", labelStyle, Label.LabelStyle.class);

		// create level label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		labelStyle.background = skin.getDrawable("levelImage");
		skin.add("level", labelStyle, Label.LabelStyle.class);

		// create back button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("backButton");
		buttonStyle.down = skin.getDrawable("backButtonPressed");
		// The game and Christmas skins register the back button as "back", while the other screens
		// use "backButton". Callers must use the key of the skin they hold.
		skin.add("back", buttonStyle, Button.ButtonStyle.class);

		// create cancel button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("cancelButton");
		buttonStyle.down = skin.getDrawable("cancelButtonPressed");
		skin.add("cancel", buttonStyle, Button.ButtonStyle.class);

		// create hint button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("hintButton");
		buttonStyle.down = skin.getDrawable("hintButtonPressed");
		skin.add("hint", buttonStyle, Button.ButtonStyle.class);
		
		// create next button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("nextButton");
		buttonStyle.down = skin.getDrawable("nextButtonPressed");
		skin.add("next", buttonStyle, Button.ButtonStyle.class);
		
		// create menu button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("menuButton");
		buttonStyle.down = skin.getDrawable("menuButtonPressed");
		skin.add("menu", buttonStyle, Button.ButtonStyle.class);
		
		// create facebook button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("facebookButton");
		buttonStyle.down = skin.getDrawable("facebookButtonPressed");
		skin.add("facebook", buttonStyle, Button.ButtonStyle.class);
		
		// create twitter button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("twitterButton");
		buttonStyle.down = skin.getDrawable("twitterButtonPressed");
		skin.add("twitter", buttonStyle, Button.ButtonStyle.class);

		// create ok button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("okButton");
		buttonStyle.down = skin.getDrawable("okButtonPressed");
		skin.add("ok", buttonStyle, Button.ButtonStyle.class);

		// create refresh button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("refreshButton");
		buttonStyle.down = skin.getDrawable("refreshButtonPressed");
		skin.add("refresh", buttonStyle, Button.ButtonStyle.class);

		// create purchase button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("purchaseButton");
		buttonStyle.down = skin.getDrawable("purchaseButtonPressed");
		skin.add("purchase", buttonStyle, Button.ButtonStyle.class);

		// create close button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("closeButton");
		textButtonStyle.down = skin.getDrawable("closeButtonPressed");
		textButtonStyle.font = font;
		textButtonStyle.fontColor = defaultTextColor;
		// This is a TextButtonStyle, so it must be fetched with TextButton.TextButtonStyle.class.
		// Skin lookups match the exact class, so asking for a Button.ButtonStyle named "close"
		// fails.
		skin.add("close", textButtonStyle, TextButton.TextButtonStyle.class);

		// create default window style
		windowStyle = new Window.WindowStyle();
		windowStyle.background = skin.getDrawable("popupBackground");
		windowStyle.titleFont = font;
		windowStyle.titleFontColor = defaultTextColor;
		skin.add("default", windowStyle, Window.WindowStyle.class);

		// create purchase window style
		windowStyle = new Window.WindowStyle();
		windowStyle.background = skin.getDrawable("purchaseBackground");
		windowStyle.titleFont = font;
		windowStyle.titleFontColor = defaultTextColor;
		skin.add("purchase", windowStyle, Window.WindowStyle.class);
		
		// create level progress style
		progressStyle = new ProgressBar.ProgressBarStyle();
		progressStyle.background = skin.getDrawable("levelBarBackground");
		// knobBefore is drawn from the start of the bar up to the current value, so the bar fills
		// as the value grows. No knob drawable is set.
		progressStyle.knobBefore = skin.getDrawable("levelBar");
		skin.add("level", progressStyle, ProgressBar.ProgressBarStyle.class);
		
		// create multiplayer progress style
		progressStyle = new ProgressBar.ProgressBarStyle();
		progressStyle.background = skin.getDrawable("multiplayerBarBackground");
		progressStyle.knobBefore = skin.getDrawable("multiplayerBar");
		skin.add("multiplayer", progressStyle, ProgressBar.ProgressBarStyle.class);

		return skin;
	}

	/**
	 * Creates the skin that contains all the styles for the widgets of the
	 * single player screen
	 * 
	 * @return the skin for the single player screen
	 */
	public Skin createSinglePlayerScreenSkin(TextureAtlas atlas,
			BitmapFont font, BitmapFont lcdFont) {

		// create skin and add textures
		Skin skin = new Skin();
		skin.addRegions(atlas);

		Label.LabelStyle labelStyle;
		Button.ButtonStyle buttonStyle;

		// create default label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		skin.add("default", labelStyle, Label.LabelStyle.class);

		// create lcd label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = lcdFont;
		labelStyle.fontColor = defaultTextColor;
		// This style has no background. This method never calls setFixedWidthGlyphs, so the digits
		// are fixed width only if an earlier call already changed the same font object.
		skin.add("lcd", labelStyle, Label.LabelStyle.class);
		
		// create title label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		labelStyle.background = skin.getDrawable("titleHeader");
		skin.add("title", labelStyle, Label.LabelStyle.class);
		
		// create level label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		labelStyle.background = skin.getDrawable("levelImage");
		skin.add("level", labelStyle, Label.LabelStyle.class);

		// create back button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("backButton");
		buttonStyle.down = skin.getDrawable("backButtonPressed");
		skin.add("backButton", buttonStyle, Button.ButtonStyle.class);
		
		// create classic button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("classicButton");
		// Up and down use the same drawable, so pressing gives no visual feedback. The same holds
		// for every mode button below.
		buttonStyle.down = skin.getDrawable("classicButton");
		skin.add("classic", buttonStyle, Button.ButtonStyle.class);

		// create block button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("blocksButton");
		buttonStyle.down = skin.getDrawable("blocksButton");
		skin.add("block", buttonStyle, Button.ButtonStyle.class);

		// create curve button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("curvesButton");
		buttonStyle.down = skin.getDrawable("curvesButton");
		skin.add("curve", buttonStyle, Button.ButtonStyle.class);

		// create triangles button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("trianglesButton");
		buttonStyle.down = skin.getDrawable("trianglesButton");
		skin.add("triangle", buttonStyle, Button.ButtonStyle.class);

		// create mix button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("mixButton");
		buttonStyle.down = skin.getDrawable("mixButton");
		skin.add("mix", buttonStyle, Button.ButtonStyle.class);

		// create specials button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("specialsButton");
		buttonStyle.down = skin.getDrawable("specialsButton");
		skin.add("special", buttonStyle, Button.ButtonStyle.class);

		// create rectangles button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("rectanglesButton");
		buttonStyle.down = skin.getDrawable("rectanglesButton");
		skin.add("rectangle", buttonStyle, Button.ButtonStyle.class);

		// create 9mania button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("nineManiaButton");
		buttonStyle.down = skin.getDrawable("nineManiaButton");
		// Lookup is by exact string, so callers must ask for "9mania" and "10mania" exactly as
		// written here.
		skin.add("9mania", buttonStyle, Button.ButtonStyle.class);
		
		// create 10mania button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("tenManiaButton");
		buttonStyle.down = skin.getDrawable("tenManiaButton");
		skin.add("10mania", buttonStyle, Button.ButtonStyle.class);

		return skin;
	}

	/**
	 * Creates the skin that contains all the styles for the widgets of the
	 * title screen
	 * 
	 * @return the skin for the title screen
	 */
	public Skin createTitleScreenSkin(TextureAtlas atlas, BitmapFont font) {

		Skin skin = new Skin();
		skin.addRegions(atlas);

		Label.LabelStyle labelStyle;
		Button.ButtonStyle buttonStyle;
		TextButton.TextButtonStyle textButtonStyle;
		Window.WindowStyle windowStyle;

		// create default label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		skin.add("default", labelStyle, Label.LabelStyle.class);
		
		// create level label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		labelStyle.background = skin.getDrawable("levelImage");
		skin.add("level", labelStyle, Label.LabelStyle.class);

		// create single player button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("singlePlayerButton");
		// Up and down share one drawable, so the button does not change when pressed.
		textButtonStyle.down = skin.getDrawable("singlePlayerButton");
		textButtonStyle.font = font;
		textButtonStyle.fontColor = defaultTextColor;
		skin.add("singlePlayer", textButtonStyle, TextButton.TextButtonStyle.class);
		
		// create multiplayer button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("multiplayerButton");
		textButtonStyle.down = skin.getDrawable("multiplayerButton");
		textButtonStyle.font = font;
		textButtonStyle.fontColor = defaultTextColor;
		skin.add("multiplayer", textButtonStyle, TextButton.TextButtonStyle.class);

		// create soundOn button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("soundOnButton");
		buttonStyle.down = skin.getDrawable("soundOnButtonPressed");
		skin.add("soundOn", buttonStyle, Button.ButtonStyle.class);

		// create soundOff button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("soundOffButton");
		buttonStyle.down = skin.getDrawable("soundOffButtonPressed");
		skin.add("soundOff", buttonStyle, Button.ButtonStyle.class);

		// create ok button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("okButton");
		buttonStyle.down = skin.getDrawable("okButtonPressed");
		skin.add("ok", buttonStyle, Button.ButtonStyle.class);

		// create cancel button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("cancelButton");
		buttonStyle.down = skin.getDrawable("cancelButtonPressed");
		skin.add("cancel", buttonStyle, Button.ButtonStyle.class);

		// create achievements button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("achievementsIcon");
		buttonStyle.down = skin.getDrawable("achievementsIconPressed");
		skin.add("achievements", buttonStyle, Button.ButtonStyle.class);

		// create leaderboard button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("leaderboardIcon");
		buttonStyle.down = skin.getDrawable("leaderboardIconPressed");
		skin.add("leaderboard", buttonStyle, Button.ButtonStyle.class);

		// create default window style
		windowStyle = new Window.WindowStyle();
		windowStyle.background = skin.getDrawable("popupBackground");
		windowStyle.titleFont = font;
		windowStyle.titleFontColor = defaultTextColor;
		skin.add("default", windowStyle, Window.WindowStyle.class);

		//create promo button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("blocksAndShapesIcon");
		buttonStyle.down = skin.getDrawable("blocksAndShapesIcon");
		// Up and down are the same image, so pressing shows no change.
		skin.add("promoButton", buttonStyle, Button.ButtonStyle.class);
		
		return skin;
	}
	
	/**
	 * Creates the skin that contains all the styles for the widgets of the
	 * stage select screen
	 * 
	 * @return the skin for the stage select screen
	 */
	public Skin createStageSelectScreenSkin(TextureAtlas atlas,
			BitmapFont font, BitmapFont completeFont, BitmapFont levelFont) {

		// create skin and add textures
		Skin skin = new Skin();
		skin.addRegions(atlas);
		
		Label.LabelStyle labelStyle;
		Button.ButtonStyle buttonStyle;
		TextButton.TextButtonStyle textButtonStyle;
		
		// create default label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		skin.add("default", labelStyle, Label.LabelStyle.class);
		
		// create title label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		labelStyle.background = skin.getDrawable("titleHeader");
		skin.add("title", labelStyle, Label.LabelStyle.class);
		
		// create pieces label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = levelFont;
		labelStyle.fontColor = defaultTextColor;
		skin.add("pieces", labelStyle, Label.LabelStyle.class);

		// create level label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		labelStyle.background = skin.getDrawable("levelImage");
		skin.add("level", labelStyle, Label.LabelStyle.class);
		
		// create back button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("backButton");
		buttonStyle.down = skin.getDrawable("backButtonPressed");
		skin.add("backButton", buttonStyle, Button.ButtonStyle.class);

		// create level button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("levelButton");
		textButtonStyle.down = skin.getDrawable("levelButtonPressed");
		textButtonStyle.font = levelFont;
		// Level buttons use the library's Color.WHITE and completed ones Color.BLACK instead of
		// defaultTextColor. The style holds a reference to those shared constants.
		textButtonStyle.fontColor = Color.WHITE;
		skin.add("levelButton", textButtonStyle, TextButton.TextButtonStyle.class);

		// create level complete button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("levelComplete");
		textButtonStyle.down = skin.getDrawable("levelCompletePressed");
		textButtonStyle.font = completeFont;
		textButtonStyle.fontColor = Color.BLACK;
		// Completed levels use completeFont, while open levels use levelFont. A label and a button
		// here can therefore differ in glyphs even at the same size.
		skin.add("levelCompleteButton", textButtonStyle, TextButton.TextButtonStyle.class);
		
		return skin;
	}
	
	/**
	 * Creates the skin that contains all the styles for the widgets of the
	 * multiplayer screen
	 * 
	 * @return the skin for the multiplayer screen
	 */
	public Skin createMultiplayerSkin(TextureAtlas atlas, BitmapFont font) {
		
		Skin skin = new Skin();
		// This skin registers no "default" LabelStyle, so a Label built from it without a style
		// name throws on lookup.
		skin.addRegions(atlas);
		
		Label.LabelStyle labelStyle;
		Button.ButtonStyle buttonStyle;
		TextButton.TextButtonStyle textButtonStyle;
		
		// create title label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		labelStyle.background = skin.getDrawable("titleHeader");
		skin.add("title", labelStyle, Label.LabelStyle.class);
		
		// create level label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		labelStyle.background = skin.getDrawable("levelImage");
		skin.add("level", labelStyle, Label.LabelStyle.class);
		
		// create back button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("backButton");
		buttonStyle.down = skin.getDrawable("backButtonPressed");
		skin.add("backButton", buttonStyle, Button.ButtonStyle.class);
		
		// create default button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("screenButton");
		textButtonStyle.down = skin.getDrawable("screenButtonPressed");
		textButtonStyle.font = font;
		textButtonStyle.fontColor = defaultTextColor;
		// "default" is the TextButtonStyle a TextButton picks up when it is built from this skin
		// without a style name.
		skin.add("default", textButtonStyle, TextButton.TextButtonStyle.class);
		
		// create invitations button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("invitationsButton");
		// The invitation, invite friend and quick match buttons reuse one drawable for up and
		// down, so only the "default" button shows a pressed state.
		textButtonStyle.down = skin.getDrawable("invitationsButton");
		textButtonStyle.font = font;
		textButtonStyle.fontColor = defaultTextColor;
		skin.add("invitations", textButtonStyle, TextButton.TextButtonStyle.class);
		
		// create invite friend button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("inviteFriendButton");
		textButtonStyle.down = skin.getDrawable("inviteFriendButton");
		textButtonStyle.font = font;
		textButtonStyle.fontColor = defaultTextColor;
		skin.add("inviteFriend", textButtonStyle, TextButton.TextButtonStyle.class);
		
		// create quick match button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("quickMatchButton");
		textButtonStyle.down = skin.getDrawable("quickMatchButton");
		textButtonStyle.font = font;
		textButtonStyle.fontColor = defaultTextColor;
		skin.add("quickMatch", textButtonStyle, TextButton.TextButtonStyle.class);

		return skin;
	}
	
	/**
	 * Creates the skin that contains all the styles for the widgets of the
	 * christmas screen
	 * 
	 * @return the skin for the christmas screen
	 */
	public Skin createChristmasSkin(TextureAtlas atlas) {
		
		Skin skin = new Skin();
		// This skin holds no font and no label or text button styles, only plain button styles.
		skin.addRegions(atlas);
		
		Button.ButtonStyle buttonStyle;
		
		// create christmas button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("christmasButton");
		buttonStyle.down = skin.getDrawable("christmasButton");
		skin.add("christmas", buttonStyle, Button.ButtonStyle.class);
		
		// create back button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("backButton");
		buttonStyle.down = skin.getDrawable("backButtonPressed");
		skin.add("back", buttonStyle, Button.ButtonStyle.class);
		
		// create clue button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("clueButton");
		buttonStyle.down = skin.getDrawable("clueButtonPressed");
		skin.add("clueButton", buttonStyle, Button.ButtonStyle.class);
		
		// create refresh button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("refreshButton");
		buttonStyle.down = skin.getDrawable("refreshButtonPressed");
		skin.add("refresh", buttonStyle, Button.ButtonStyle.class);
		
		return skin;
	}

	/**
	 * Creates the skin
	 */
	public Skin createSkin(TextureAtlas atlas, BitmapFont font) {
		// create skin and add images
		font.setFixedWidthGlyphs("1234567890-");
		// The setFixedWidthGlyphs call above changes the font object itself. Digits and '-' all
		// get one advance width, so a count going from -3 to 12 keeps its characters aligned.
		Skin skin = new Skin();
		skin.addRegions(atlas);

		// Registering the font under "default-font" makes it a resource of the skin.
		// Skin.dispose() disposes every Disposable resource it holds, so disposing this skin also
		// disposes the font the caller passed in.
		skin.add("default-font", font, BitmapFont.class);

		Label.LabelStyle labelStyle;
		Button.ButtonStyle buttonStyle;
		ImageButton.ImageButtonStyle imageButtonStyle;
		TextButton.TextButtonStyle textButtonStyle;
		Window.WindowStyle windowStyle;

		// create default label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = Color.WHITE;
		// The two-argument add uses the runtime class of the style as its type, so this is the
		// same as passing Label.LabelStyle.class. Unlike the other skins, the default label text
		// here is white.
		skin.add("default", labelStyle);
		
		// create level label style
		labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = defaultTextColor;
		labelStyle.background = skin.getDrawable("levelImage");
		skin.add("level", labelStyle, Label.LabelStyle.class);

		// create default button style
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("button");
		buttonStyle.down = skin.getDrawable("buttonPressed");
		skin.add("default", buttonStyle);

		// create default text button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("button");
		textButtonStyle.down = skin.getDrawable("buttonPressed");
		textButtonStyle.font = font;
		textButtonStyle.fontColor = Color.WHITE;
		// This shares the name "default" with the ButtonStyle above without a clash, because the
		// key includes the type.
		skin.add("default", textButtonStyle);

		// create stage complete text button style
		textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = skin.getDrawable("stageCompleteButton");
		// The pressed state reuses the generic "buttonPressed" drawable, so only the unpressed
		// look differs from the default text button.
		textButtonStyle.down = skin.getDrawable("buttonPressed");
		textButtonStyle.font = font;
		textButtonStyle.fontColor = Color.WHITE;
		skin.add("stageComplete", textButtonStyle);

		// create back button style
		imageButtonStyle = new ImageButton.ImageButtonStyle();
		imageButtonStyle.up = skin.getDrawable("button");
		imageButtonStyle.down = skin.getDrawable("buttonPressed");
		// The ImageButton draws up/down as its background and imageUp/imageDown on top of it. Both
		// images are the same, so only the background changes when the button is pressed.
		imageButtonStyle.imageUp = skin.getDrawable("backButton");
		imageButtonStyle.imageDown = skin.getDrawable("backButton");
		skin.add("backButton", imageButtonStyle);

		// create reload button style
		imageButtonStyle = new ImageButton.ImageButtonStyle();
		imageButtonStyle.up = skin.getDrawable("button");
		imageButtonStyle.down = skin.getDrawable("buttonPressed");
		imageButtonStyle.imageUp = skin.getDrawable("reloadButton");
		imageButtonStyle.imageDown = skin.getDrawable("reloadButton");
		skin.add("reloadButton", imageButtonStyle);

		// create clue button style
		imageButtonStyle = new ImageButton.ImageButtonStyle();
		imageButtonStyle.up = skin.getDrawable("button");
		imageButtonStyle.down = skin.getDrawable("buttonPressed");
		imageButtonStyle.imageUp = skin.getDrawable("clueButton");
		imageButtonStyle.imageDown = skin.getDrawable("clueButton");
		skin.add("clueButton", imageButtonStyle);

		// create next stage button style
		imageButtonStyle = new ImageButton.ImageButtonStyle();
		imageButtonStyle.up = skin.getDrawable("button");
		imageButtonStyle.down = skin.getDrawable("buttonPressed");
		imageButtonStyle.imageUp = skin.getDrawable("nextStageButton");
		imageButtonStyle.imageDown = skin.getDrawable("nextStageButton");
		skin.add("nextStageButton", imageButtonStyle);

		// create default window style
		windowStyle = new Window.WindowStyle();
		// The window uses the same "button" drawable as the buttons for its background.
		windowStyle.background = skin.getDrawable("button");
		windowStyle.titleFont = font;
		windowStyle.titleFontColor = Color.WHITE;
		skin.add("default", windowStyle);

		return skin;
	}

}
