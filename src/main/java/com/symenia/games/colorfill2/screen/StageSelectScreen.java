/*
 * Builds a libGDX scene2d screen that lists the levels of one stage category, chosen by the
 * StageType given to the constructor. buildStage picks the category and title, then builds one
 * tinted group table per level: a header with the piece count and a five-dot difficulty meter,
 * followed by a grid of numbered buttons. Each button is stored in stageButtons under a
 * "TYPE-pieces-number" key, so updateCompletedStages and updateCompletedStage can restyle buttons
 * later. A button click writes the choice onto game.gameScreen and switches to it. render draws
 * the background, the stage and, for CHRISTMAS only, snow on top; adLoaded shrinks the scroll area
 * from the bottom, and show refreshes the tracker name and player level.
 */
package com.symenia.games.colorfill2.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.enums.StageType;
import com.symenia.games.colorfill2.go.gameparameters.LevelCategoryGO;
import com.symenia.games.colorfill2.go.gameparameters.LevelGO;
import com.symenia.games.colorfill2.ui.LevelGroupTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Extends Screen, which supplies the stage, batcher, screenWidth and screenHeight used throughout,
 * since none of them is declared here.
 */
public class StageSelectScreen extends Screen {
    
    //textures
    private TextureRegion backgroundTextureRegion;
    /**
     * Drawn in place of backgroundTextureRegion only when stageType is CHRISTMAS.
     */
    private TextureRegion christmasBackgroundRegion;
    
    //widgets
    private Button backButton;
    private Label titleLabel;
    private Label levelLabel;
    
    /**
     * Kept as a field so adLoaded can resize and move the pane after buildStage has laid it out.
     */
    private ScrollPane scrollPane;
    
    //variables
    private Map<String,TextButton> stageButtons;
    /**
     * Scratch variable that updateCompletedStages reuses for each key it visits; after the loop it
     * holds the last key seen.
     */
    private String cacheString;
    /**
     * Fixed at construction; it selects the level category, title, back button skin, background,
     * snow and tracker name.
     */
    private StageType stageType;
    
    /**
     * Stays null when stageType matches no switch case, and then no level groups are built.
     */
    private LevelCategoryGO levelCategory;
    
    /**
     * Both atlases are read with assetManager.get, so they must already be loaded before this
     * screen is constructed.
     */
    public StageSelectScreen(ColorFill2Game game,StageType stageType){
        super(game);
        this.backgroundTextureRegion = this.game.assetManager.get("textures/background.atlas", TextureAtlas.class).findRegion("background");
        this.christmasBackgroundRegion = this.game.assetManager.get("textures/christmasBackground.atlas", TextureAtlas.class).findRegion("christmasBackground");
        this.stageType = stageType;
        stageButtons = new HashMap<String,TextButton>();
        // Called here so that levelLabel and scrollPane exist before show or adLoaded touch them.
        buildStage();
    }
    
    @Override
    public void buildStage() {
        // Clearing the stage and the button map first lets buildStage run again without leaving
        // stale actors or keys behind.
        stage.clear();
        stageButtons.clear();
        
        // Reset on every build; if no case matches, the title stays empty and only the spacers,
        // title, back button and level label appear.
        levelCategory = null;
        String title = "";
        
        switch (stageType) {
            case CLASSIC:
                levelCategory = game.gameParameters.getClassicLevels();
                title = game.textManager.getText("stageselectscreen.title.classics");
                break;
            case BLOCK:
                levelCategory = game.gameParameters.getBlockLevels();
                title = game.textManager.getText("stageselectscreen.title.blocks");
                break;
            case CURVE:
                levelCategory = game.gameParameters.getCurveLevels();
                title = game.textManager.getText("stageselectscreen.title.curves");
                break;
            case MIX:
                levelCategory = game.gameParameters.getMixLevels();
                title = game.textManager.getText("stageselectscreen.title.mix");
                break;
            case TRIANGLE:
                levelCategory = game.gameParameters.getTriangleLevels();
                title = game.textManager.getText("stageselectscreen.title.triangles");
                break;
            case SPECIAL:
                levelCategory = game.gameParameters.getSpecialLevels();
                title = game.textManager.getText("stageselectscreen.title.specials");
                break;
            case RECTANGLE:
                levelCategory = game.gameParameters.getRectangleLevels();
                title = game.textManager.getText("stageselectscreen.title.rectangles");
                break;
            case CHRISTMAS:
                levelCategory = game.gameParameters.getChristmasLevels();
                title = game.textManager.getText("stageselectscreen.title.christmas");
                break;
            case NINE_MANIA:
                levelCategory = game.gameParameters.getNineManiaLevels();
                title = game.textManager.getText("stageselectscreen.title.9mania");
                break;
            case TEN_MANIA:
                levelCategory = game.gameParameters.getTenManiaLevels();
                title = game.textManager.getText("stageselectscreen.title.10mania");
                break;
        }
        
        titleLabel = new Label(title,game.stageSelectScreenSkin,"title");
        titleLabel.setFontScale(1.5f);
        titleLabel.setSize(720f, 138f);
        titleLabel.setAlignment(Align.center);
        // Anchors the 138-unit-high title band to the top edge, so its y is screenHeight - 138.
        titleLabel.setPosition(0, screenHeight - titleLabel.getHeight());
        
        //add levels
        Table scrollTable = new Table();
        // An empty cell the size of the title reserves space at the top of the scrolled content,
        // so the first group starts below the title label drawn over the pane.
        scrollTable.add().size(titleLabel.getWidth(), titleLabel.getHeight());
        scrollTable.row();
        
        if(levelCategory!=null){
            Table titleTable;
            Table piecesTable;
            Table levelGroupTable;
            Button levelButton;
            Image pieceIcon;
            Label pieces;
            Table difficultyTable;
            Label difficulty;
            Image difficultyImage1;
            Image difficultyImage2;
            Image difficultyImage3;
            Image difficultyImage4;
            Image difficultyImage5;
            Table difficultyPartialTable;
            Table difficultyFullTable;
            
            // Width of each header column; the two columns give a 580-unit-wide header row.
            float sideSize = 290f;
            
            for (int i = 0; i < levelCategory.getLevels().size(); i++) {
                final LevelGO levelGO = levelCategory.getLevels().get(i);
                
                // Each group is tinted with the level's RGB at full alpha, and it also receives
                // the Christmas skin and the stage type.
                levelGroupTable = new LevelGroupTable(game.stageSelectScreenSkin,new Color(levelGO.getColor().getR(), levelGO.getColor().getG(), levelGO.getColor().getB(), 1),game.christmasSkin,stageType);
                titleTable = new Table();
                piecesTable = new Table();
                
                pieceIcon = new Image(game.stageSelectScreenSkin.getDrawable("pieceIcon"));
                pieceIcon.setSize(95f, 91f);
                // For example, a level with 4 pieces shows "x 4" beside the piece icon.
                pieces = new Label("x "+levelGO.getPieces(),game.stageSelectScreenSkin,"pieces");
                
                piecesTable.add(pieceIcon);
                piecesTable.add(pieces).space(10).expand().left();
                
                difficultyTable = new Table();
                
                difficultyImage1 = new Image(game.stageSelectScreenSkin.getDrawable("difficultyBlank"));
                difficultyImage2 = new Image(game.stageSelectScreenSkin.getDrawable("difficultyBlank"));
                difficultyImage3 = new Image(game.stageSelectScreenSkin.getDrawable("difficultyBlank"));
                difficultyImage4 = new Image(game.stageSelectScreenSkin.getDrawable("difficultyBlank"));
                difficultyImage5 = new Image(game.stageSelectScreenSkin.getDrawable("difficultyBlank"));
                difficulty = new Label("", game.stageSelectScreenSkin,"default");
                
                difficulty.setFontScale(0.7f);
                
                difficultyImage1.setSize(28f, 28f);
                difficultyImage2.setSize(28f, 28f);
                difficultyImage3.setSize(28f, 28f);
                difficultyImage4.setSize(28f, 28f);
                difficultyImage5.setSize(28f, 28f);
                
                // The difficulty string fills dots from the left: VERY_EASY fills 1 and VERY_HARD
                // fills all 5, so NORMAL gives three filled and two blank. Any other value leaves
                // all five blank and the text empty.
                if(levelGO.getDifficulty().equals("VERY_EASY")){
                    difficultyImage1.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficulty.setText(game.textManager.getText("stageselectscreen.difficulty.veryeasy"));
                }
                else if(levelGO.getDifficulty().equals("EASY")){
                    difficultyImage1.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficultyImage2.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficulty.setText(game.textManager.getText("stageselectscreen.difficulty.easy"));
                }
                else if(levelGO.getDifficulty().equals("NORMAL")){
                    difficultyImage1.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficultyImage2.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficultyImage3.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficulty.setText(game.textManager.getText("stageselectscreen.difficulty.normal"));
                }
                else if(levelGO.getDifficulty().equals("HARD")){
                    difficultyImage1.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficultyImage2.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficultyImage3.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficultyImage4.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficulty.setText(game.textManager.getText("stageselectscreen.difficulty.hard"));
                }
                else if(levelGO.getDifficulty().equals("VERY_HARD")){
                    difficultyImage1.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficultyImage2.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficultyImage3.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficultyImage4.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficultyImage5.setDrawable(game.stageSelectScreenSkin.getDrawable("difficulty"));
                    difficulty.setText(game.textManager.getText("stageselectscreen.difficulty.veryhard"));
                }
                
                difficultyPartialTable = new Table();
                difficultyFullTable = new Table();
                
                difficultyPartialTable.add(difficultyImage1).space(5);
                difficultyPartialTable.add(difficultyImage2).space(5);
                difficultyPartialTable.add(difficultyImage3).space(5);
                difficultyPartialTable.add(difficultyImage4).space(5);
                difficultyPartialTable.add(difficultyImage5).space(5);
                
                difficultyFullTable.add(difficulty);
                
                // The dots and the text sit in two stacked 290x50 cells inside the 130-unit-high
                // header column.
                difficultyTable.add(difficultyPartialTable).size(sideSize, 50f);
                difficultyTable.row();
                difficultyTable.add(difficultyFullTable).size(sideSize, 50f);
                
                titleTable.add(piecesTable).size(sideSize, 130f);
                titleTable.add(difficultyTable).size(sideSize, 130f);
                
                // colspan(5) makes the header span the five button columns below it.
                levelGroupTable.add(titleTable).colspan(5);
                levelGroupTable.row();
                
                // rows counts the buttons placed so far in this group, starting at 1. A row break
                // follows every fifth button: with 12 levels, breaks come after 5 and 10, and the
                // last row holds 2.
                int rows = 1;
                float padding = 9f;
                
                for(int j=0;j<levelGO.getLevelsCount();j++){
                    // One-based and final, so each click listener keeps its own button number.
                    final int levelNumber = j+1;
                    
                    levelButton = new TextButton(""+levelNumber,game.stageSelectScreenSkin,"levelButton");
                    levelButton.setSize(92f, 92f);
                    ((TextButton)levelButton).getLabel().setFontScale(0.8f);
                    
                    levelButton.addListener(new ClickListener(){
                        public void clicked(InputEvent event, float x, float y){
                            // Passes the screen's stageType field together with this level's piece
                            // count and the button's number.
                            stageButtonAction(stageType,levelGO.getPieces(),levelNumber);
                        }
                    });
                    
                    levelGroupTable.add(levelButton).pad(padding).fill();
                    if(rows%5==0)
                        levelGroupTable.row();
                    rows++;
                    
                    // The key looks like "CLASSIC-4-3", the same format updateCompletedStage
                    // builds. Two levels in one category with the same piece count produce the
                    // same keys, and the later button replaces the earlier one in the map.
                    stageButtons.put(stageType.name() + "-" + levelGO.getPieces() + "-" + levelNumber, (TextButton)levelButton);
                }
                
                // Groups are separated by a tenth of the screen width.
                scrollTable.add(levelGroupTable).space(screenWidth*0.1f);
                scrollTable.row(); 
            }
        }
        
        // A 5-unit trailing spacer below the last group.
        scrollTable.add().size(720f, 5);
        
        // Packing first gives the table its preferred size before the ScrollPane measures its
        // content.
        scrollTable.pack();
        scrollPane = new ScrollPane(scrollTable);
        // The pane runs from y = 0 up to the title's top edge, so the content scrolls underneath
        // the title band.
        scrollPane.setSize(screenWidth, titleLabel.getY()+titleLabel.getHeight());
        
        // The Christmas category uses the back style from the Christmas skin; every other type
        // uses the normal skin.
        if(stageType==StageType.CHRISTMAS){
            backButton = new Button(game.christmasSkin, "back");
        }
        else{
            backButton = new Button(game.stageSelectScreenSkin,"backButton");
        }
        // Places the back button 19 units in from the title band's bottom-left corner.
        backButton.setBounds(titleLabel.getX()+19, titleLabel.getY()+19, 100, 100);
        backButton.addListener(new ClickListener(){
            public void clicked(InputEvent event, float x, float y){
                backButtonAction();
            }
        });
        
        // The initial text is overwritten in show with the current player level.
        levelLabel = new Label("15",game.stageSelectScreenSkin,"level");
        levelLabel.setSize(100, 100);
        levelLabel.setAlignment(Align.center);
        levelLabel.setFontScale(0.8f);
        // Right-aligned 10 units from the right edge, at the same height as the back button.
        levelLabel.setPosition(screenWidth-levelLabel.getWidth()-10, titleLabel.getY()+19);
        
        // Actors draw in the order they are added, so the scroll pane goes first and the title,
        // back button and level label stay on top of the scrolled content.
        stage.addActor(scrollPane);
        stage.addActor(titleLabel);
        stage.addActor(backButton);
        stage.addActor(levelLabel);
    }
    
    /**
     * Every key in stageButtons must have an entry in stagesStatus, because a missing entry
     * returns null and unboxing it throws a NullPointerException. Each button gets either the
     * completed style or the plain style, so this can also revert buttons.
     */
    public void updateCompletedStages(Map<String, Boolean> stagesStatus){
        Iterator<String> stageIterator = stageButtons.keySet().iterator();
        while(stageIterator.hasNext()){
            cacheString = stageIterator.next();
            if(stagesStatus.get(cacheString)){
                stageButtons.get(cacheString).setStyle(game.stageSelectScreenSkin.get("levelCompleteButton",TextButton.TextButtonStyle.class));
            }
            else{
                stageButtons.get(cacheString).setStyle(game.stageSelectScreenSkin.get("levelButton",TextButton.TextButtonStyle.class));                
            }
        }
    }
    
    /**
     * Marks a single button as completed, using the same key format as buildStage; it never
     * reverts a button. A key that is absent from the map makes get return null, and the setStyle
     * call then throws.
     */
    public void updateCompletedStage(int stagePieces, int stageNumber){
        stageButtons.get(stageType.name() + "-" + stagePieces + "-" + stageNumber).setStyle(game.stageSelectScreenSkin.get("levelCompleteButton",TextButton.TextButtonStyle.class));               
    }
    
    /**
     * The parameters are written onto gameScreen before setScreen so that they are already in
     * place when that screen is shown.
     */
    private void stageButtonAction(StageType stageType, int stagePieces, int stageNumber){
        game.soundManager.playSound("sounds/button.mp3");
        game.gameScreen.stageType = stageType;
        game.gameScreen.stagePieces = stagePieces;
        game.gameScreen.stageNumber = stageNumber;
        game.setScreen(game.gameScreen);
    }
    
    /**
     * Does the same as the back keys handled in keyDown: a click sound, then a switch to
     * singlePlayerScreen.
     */
    private void backButtonAction(){
        game.soundManager.playSound("sounds/button.mp3");
        game.setScreen(game.singlePlayerScreen);
    }

    @Override
    public void render(float delta) {
        // Game-wide updates run first; snow is advanced only for the Christmas category.
        game.update(delta);
        //UPDATE
        
        if(stageType==StageType.CHRISTMAS){
            game.snow.update(delta);
        }
        
        //RENDER
        Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
        batcher.begin();
        
        // The background is drawn from -2,-2 at 725x1290, in its own batch, before the stage.
        if(stageType==StageType.CHRISTMAS)
            batcher.draw(christmasBackgroundRegion, -2, -2, 725, 1290);
        else
            batcher.draw(backgroundTextureRegion, -2, -2, 725, 1290);
        
        batcher.end();
        
        // The no-argument act uses libGDX's frame delta instead of the delta passed to render.
        stage.act();
        stage.draw();
        
        // Snow is drawn in a second batch after the stage, so it falls over the widgets too.
        if(stageType==StageType.CHRISTMAS){
            batcher.begin();
            
            game.snow.draw(batcher);
            
            batcher.end();
        }
    }
    
    @Override
    public boolean keyDown(int keyCode) {
        // platform back keys
        if (keyCode == Keys.BACK||keyCode == Keys.DEL||keyCode == 131) {
            game.soundManager.playSound("sounds/button.mp3");
            game.setScreen(game.singlePlayerScreen);
        }
        // After any screen switch, the event is still forwarded to the superclass, and its return
        // value is the result.
        return super.keyDown(keyCode);
    }
    
    /**
     * h is in device pixels and is converted to screen units by the ratio screenHeight /
     * Gdx.graphics.getHeight(). With screenHeight 1280, a 640-pixel display and h = 100,
     * proportionalHeight is 200.
     */
    public void adLoaded(float w, float h){
        float proportionalHeight = screenHeight/Gdx.graphics.getHeight()*h;
        // The pane loses that height and moves up by the same amount, so its top edge stays at the
        // title's top while its bottom clears the area below.
        scrollPane.setSize(screenWidth, titleLabel.getY()+titleLabel.getHeight()-proportionalHeight);
        scrollPane.setY(proportionalHeight);
        titleLabel.validate();
        scrollPane.validate();
    }

    /**
     * Sets a tracker name for the category; a type that matches no case sets nothing.
     */
    @Override
    public void show() {
        switch (stageType) {
            case CLASSIC:
                game.setTrackerScreen("Classic Stages Select Screen");
                break;
            case BLOCK:
                game.setTrackerScreen("Block Stages Select Screen");
                break;
            case CURVE:
                game.setTrackerScreen("Curve Stages Select Screen");
                break;
            case MIX:
                game.setTrackerScreen("Mix Stages Select Screen");
                break;
            case TRIANGLE:
                game.setTrackerScreen("Triangle Stages Select Screen");
                break;
            case SPECIAL:
                game.setTrackerScreen("Special Stages Select Screen");
                break;
            case RECTANGLE:
                game.setTrackerScreen("Rectangle Stages Select Screen");
                break;
            case CHRISTMAS:
                game.setTrackerScreen("Christmas Stages Select Screen");
                break;
            case NINE_MANIA:
                game.setTrackerScreen("9 Mania Stages Select Screen");
                break;
            case TEN_MANIA:
                game.setTrackerScreen("10 Mania Stages Select Screen");
                break;
        }
        // Refreshed each time the screen is shown, so the label reflects the current player level
        // rather than the value at build time.
        levelLabel.setText(""+game.playerLevelManager.getPlayerLevel());
        // Runs after the label update, so the superclass show sees the refreshed label.
        super.show();
    }

}
