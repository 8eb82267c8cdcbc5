/*
 * Builds the multiplayer menu: a title bar with a back button and a player-level badge, and a
 * column of three buttons that start a quick match, invite a friend or open the invitations window
 * through the game's services manager. buildStage lays out the actors in world units. show
 * refreshes the level and makes the banner visible, and adLoaded later shrinks the button column
 * so it sits above the banner. The background region is fetched from the asset manager, so the
 * background atlas must already be loaded when this screen is constructed.
 */
package com.symenia.games.colorfill2.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.ui.MultiplayerScreenButton;

public class MultiplayerScreen extends Screen {

    private Label titleLabel;
    private Button backButton;
    private Label levelLabel;
    private Table buttonsTable;
    private TextureRegion backgroundTextureRegion;

    public MultiplayerScreen(ColorFill2Game game) {
        super(game);
        buildStage();
        // AssetManager.get throws if the atlas has not finished loading, so this screen can only
        // be created after the loading screen's batch completes.
        backgroundTextureRegion = this.game.assetManager.get("textures/background.atlas", TextureAtlas.class).findRegion("background");
    }

    @Override
    public void buildStage(){
        // Clearing first lets buildStage run again without stacking duplicate actors.
        stage.clear();

        titleLabel = new Label(game.textManager.getText("multiplayerscreen.title"), game.singlePlayerScreenSkin, "title");
        titleLabel.setFontScale(1.5F);
        titleLabel.setSize(720, 138);
        titleLabel.setAlignment(Align.center);
        titleLabel.setPosition(0, screenHeight - titleLabel.getHeight());

        backButton = new Button(game.singlePlayerScreenSkin, "backButton");
        // Places the 100-unit back button 19 units in from the title bar's bottom-left corner, so
        // it sits inside the 138-unit-tall bar.
        backButton.setBounds(titleLabel.getX() + 19, titleLabel.getY() + 19, 100, 100);
        backButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                backButtonAction();
            }
        });

        buttonsTable = new Table();
        // The column spans the middle 60% of the width and everything below the title; adLoaded
        // later raises its bottom edge above the banner.
        buttonsTable.setBounds(screenWidth * 0.2F, 0, screenWidth * 0.6F, screenHeight - titleLabel.getHeight());

        MultiplayerScreenButton quickMatchButton = new MultiplayerScreenButton(game.textManager.getText("multiplayerscreen.quickmatch"), game.multiplayerScreenSkin, "quickMatch");
        // Buttons are sized from the width alone, keeping a 3.5:1 aspect ratio on any screen.
        quickMatchButton.setSize(screenWidth * 0.7F, screenWidth * 0.2F);
        MultiplayerScreenButton inviteFriendButton = new MultiplayerScreenButton(game.textManager.getText("multiplayerscreen.invitefriend"), game.multiplayerScreenSkin, "inviteFriend");
        inviteFriendButton.setSize(screenWidth * 0.7F, screenWidth * 0.2F);
        MultiplayerScreenButton invitationsButton = new MultiplayerScreenButton(game.textManager.getText("multiplayerscreen.invitations"), game.multiplayerScreenSkin, "invitations");
        invitationsButton.setSize(screenWidth * 0.7F, screenWidth * 0.2F);

        quickMatchButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                quickMatchButtonAction();
            }
        });
        inviteFriendButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                inviteFriendButtonAction();
            }
        });
        invitationsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                notificationsButtonAction();
            }
        });

        // expand with uniform gives the three rows equal shares of the table's height.
        buttonsTable.add(quickMatchButton).expand().uniform();
        buttonsTable.row();
        buttonsTable.add(inviteFriendButton).expand().uniform();
        buttonsTable.row();
        buttonsTable.add(invitationsButton).expand().uniform();

        // Placeholder text; show replaces it with the current player level each time the screen
        // appears.
        levelLabel = new Label("15", game.multiplayerScreenSkin, "level");
        levelLabel.setSize(100, 100);
        levelLabel.setAlignment(Align.center);
        // Mirrors the back button on the right: 10 units in from the right edge and 19 above the
        // title bar's bottom.
        levelLabel.setPosition(screenWidth - 110, titleLabel.getY() + 19);
        levelLabel.setFontScale(0.8F);

        stage.addActor(titleLabel);
        stage.addActor(backButton);
        stage.addActor(buttonsTable);
        stage.addActor(levelLabel);
    }

    private void backButtonAction() {
        game.soundManager.playSound("sounds/button.mp3");
        game.setScreen(game.titleScreen);
    }

    @Override
    public void render(float delta) {
        game.update(delta);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batcher.begin();
        // Drawn 2 units past each edge so no cleared strip shows at the borders.
        batcher.draw(backgroundTextureRegion, -2, -2, 725, 1290);
        batcher.end();

        stage.draw();
    }

    private void quickMatchButtonAction() {
        game.soundManager.playSound("sounds/button.mp3");
        game.gameServicesManager.startQuickMultiplayerMatch();
    }

    private void inviteFriendButtonAction() {
        game.soundManager.playSound("sounds/button.mp3");
        game.gameServicesManager.startFriendMultiplayerInvitation();
    }


    private void notificationsButtonAction() {
        game.soundManager.playSound("sounds/button.mp3");
        game.gameServicesManager.openInvitationsWindow();
    }

    @Override
    public void show() {
        super.show();
        game.setTrackerScreen("Multiplayer Screen");
        game.bannerManager.setBannerVisible(true);
        levelLabel.setText("" + game.playerLevelManager.getPlayerLevel());
    }

    // Shrinks the buttons table so the banner at the bottom does not cover it
    public void adLoaded(float bannerWidth, float bannerHeigh){
        // Converts the banner height from window pixels to world units. For example, with a
        // 1280-unit-tall world on a 1920-pixel window, a 150-pixel banner is 100 units, so the
        // table becomes 1280 - 138 - 100 = 1042 units tall, starting at y 100.
        float bannerHeightWorld = (screenHeight / Gdx.graphics.getHeight()) * bannerHeigh;
        buttonsTable.setHeight(screenHeight - titleLabel.getHeight() - bannerHeightWorld);
        buttonsTable.setY(bannerHeightWorld);
        titleLabel.validate();
        buttonsTable.validate();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Android Back, Delete and Escape all act like the on-screen back button; the key is still
        // passed on to the superclass handler.
        if(keycode == Keys.BACK || keycode == Keys.DEL || keycode == Keys.ESCAPE){
            backButtonAction();
        }
        return super.keyDown(keycode);
    }
}
