/*
 * Runs one two-player match: it builds the board layout and popup windows once, agrees with the
 * peer on who is host, loads the stage the host picks, draws board and pieces each frame, and
 * settles the winner through messages. gameStart sends this player's info and a ready flag; render
 * calls playersReady once both flags are set; the host then sends STAGE_INFO and both sides call
 * generateStage with the same path. Progress goes out as PLAYER_GAME_STATUS, and finishing starts
 * an acknowledgement exchange in messageReceived that ends in youWin or gameOver. gameStatus is
 * shared by every handler and moves between WAITING_FOR_PLAYERS, WAITING, IN_PLAY and GAME_OVER.
 */
package com.symenia.games.colorfill2.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.enums.MultiplayerGameStatus;
import com.symenia.games.colorfill2.enums.PieceStatus;
import com.symenia.games.colorfill2.go.PieceGO;
import com.symenia.games.colorfill2.go.level.LevelGO;
import com.symenia.games.colorfill2.input.MultiplayerGameScreenInputProcessor;
import com.symenia.games.colorfill2.ui.LevelProgressBar;
import com.symenia.games.gameservices.HostInfo;
import com.symenia.games.gameservices.PlayerInfo;
import com.symenia.games.gameservices.ReliableMessageListener;
import com.symenia.games.gameservices.RoomInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MultiplayerGameScreen extends Screen {
	/**
	 * Clues allowed per match; clueButtonAction compares usedClues against it, and the max-clues
	 * popup text shows this number.
	 */
	private static final int MAX_CLUES = 1;

	/**
	 * Set by every handler and popup button; IN_PLAY only after generateStage, WAITING while a
	 * popup or a network answer is pending, GAME_OVER after gameOver.
	 */
	public MultiplayerGameStatus gameStatus;

	/** Input management **/
	public PieceGO selectedPiece;

	/** Line and rectangle datas **/
	public final float IN_GAME_LINE_WIDTH = screenWidth * 0.01f;
	/**
	 * Border and vertex-dot width for pieces still in the tray, half the width used on the board,
	 * both scaled from screen width.
	 */
	public final float STILL_POLYGON_LINE_WIDTH = screenWidth * 0.005f;

	/** Textures datas **/
	private TextureRegion backgroundTextureRegion;
	/**
	 * Regions looked up from the game screen skin in the constructor, after buildStage has created
	 * the widgets.
	 */
	private TextureRegion gridLineRegion;
	private TextureRegion pieceShadowRegion;
	private TextureRegion pieceBorderRegion;
	private TextureRegion pieceBorderPointRegion;
	private NinePatch boardPatch;
	
	/** Multiplayer datas **/
	private boolean player1Ready;
	/**
	 * player1 fields always describe the local player and player2 fields the opponent; the two
	 * ready flags gate the start in render.
	 */
	private boolean player2Ready;
	/**
	 * Fetched in gameStart, or lazily in messageReceived if HOST_INFO arrives first; it supplies
	 * the local participant id compared in several places.
	 */
	private RoomInfo roomInfo;
	private PlayerInfo myInfo;
	private PlayerInfo enemyInfo;
	/**
	 * Only the host draws the random stage and, when both players finish, the random winner.
	 */
	private boolean isHost;
	/**
	 * Match wins within the room; init zeros them but gameStart does not, so replays after
	 * gameOverReplayButtonAction keep counting.
	 */
	private int player1Score;
	private int player2Score;
	/**
	 * True once this side placed every piece; read when the opponent also claims a finish to tell
	 * whether both finished.
	 */
	private boolean hasWon;
	/**
	 * Set by gameOver or youWin and cleared by generateStage, so playerLeftRoom awards the
	 * leave-win only while no result was given this round.
	 */
	private boolean experienceGiven;
	
	/** Game helper tools **/
	private Json json;
	private Random rand;

	/** Drawing datas **/
	public Rectangle boardRectangle;
	/**
	 * Tray area below the board; generateStage cuts it into one cell per piece and stores the
	 * cells in stillRectangles.
	 */
	public Rectangle stillRectangle;
	public List<Rectangle> stillRectangles;
	public List<PieceGO> pieces;
	public List<PieceGO> fixedPieces;
	/**
	 * Grid corner positions indexed [column][row]; render draws a grid line through each inner
	 * column and row.
	 */
	public Vector2[][] boardPoints;
	private float blockSize;
	/**
	 * Scratch values reused by drawBorder for every edge so drawing a frame allocates no vectors.
	 */
	private Vector2 cacheVector1;
	private Vector2 cacheVector2;
	private float cacheLineWidth;
	private float cacheLineAngle;

	/** Input manager **/
	private MultiplayerGameScreenInputProcessor inputProcessor;
	/**
	 * Scratch list refilled by useClueButtonAction with the pieces still idle, from which one is
	 * picked at random.
	 */
	private List<PieceGO> cluePieces;
	private int usedClues;
	
	/** Scene2d elements **/
	private Window pleaseWaitWindow; 
	private Label gameOverLabel;
	private Window gameOverWindow;
	private Window playerHasLeftGameWindow;
	private Label playerHasLeftGameLabel;
	private Window quitWindow;
	private Window errorWindow;
	private Window maxCluesUsedWindow;
	private Window useClueWindow;
	private Label availableCluesLabel;
	private Window noMoreCluesWindow;
	private ProgressBar player1ProgressBar;
	private ProgressBar player2ProgressBar;
	private Label player1PercentageLabel;
	private Label player2PercentageLabel;
	private Label player1NameLabel;
	private Label player2NameLabel;
	private Label player1CounterNameLabel;
	private Label player2CounterNameLabel;
	private Label player1ScoreLabel;
	private Label player2ScoreLabel;
	private Label player1LevelLabel;
	private Label player2LevelLabel;
	private Label player1VictoriesLabel;
	private Label player2VictoriesLabel;
	private LevelProgressBar stageCompleteWindowLevelProgressBar;
	private Label stageCompleteWindowLevelLabel;
	private LevelProgressBar playerLeftWindowLevelProgressBar;
	private Label playerLeftWindowLevelLabel;
	
	/** Reference **/
	private String enemyDisplayName;

	/**
	 * buildStage must run first because it creates every label, bar and window that later methods
	 * touch; the Random is seeded from the clock.
	 */
	public MultiplayerGameScreen(ColorFill2Game game) {
		super(game);
		// Also places boardRectangle and stillRectangle, which generateStage needs for piece
		// layout.
		buildStage();
		TextureAtlas atlas = game.assetManager.get("textures/background.atlas", TextureAtlas.class);
		backgroundTextureRegion = atlas.findRegion("background");
		gridLineRegion = game.gameScreenSkin.getRegion("gridLine");
		pieceShadowRegion = game.gameScreenSkin.getRegion("pieceShadow");
		pieceBorderRegion = game.gameScreenSkin.getRegion("pieceBorder");
		pieceBorderPointRegion = game.gameScreenSkin.getRegion("pieceBorderPoint");
		boardPatch = game.gameScreenSkin.getPatch("gameGrid");
		json = new Json();
		rand = new Random();
		rand.setSeed(System.currentTimeMillis());
		pieces = new ArrayList<PieceGO>();
		fixedPieces = new ArrayList<PieceGO>();
		cacheVector1 = new Vector2();
		cacheVector2 = new Vector2();
		inputProcessor = new MultiplayerGameScreenInputProcessor(this);
		cluePieces = new ArrayList<PieceGO>();
		enemyDisplayName = "";
	}
	
	/**
	 * Resets round state, fills the player labels, then sends PLAYER_INFO and PLAYER_READY; the
	 * peer's PLAYER_READY sets player2Ready, and render starts the handshake once both flags are
	 * true.
	 */
	public void gameStart() {
		pieces.clear();
		cluePieces.clear();
		fixedPieces.clear();
		
		// Per-round clue count; with MAX_CLUES at 1 the second clue request in a round shows the
		// max-clues popup.
		usedClues = 0;
		
		// Cleared each round because the host is chosen again in playersReady.
		isHost = false;
		hasWon = false;
		gameStatus = MultiplayerGameStatus.WAITING_FOR_PLAYERS;
		// Run before any piece is generated, since generateStage reads the still scale from the
		// same generator.
		game.piecesGenerator.initScale();

		myInfo = game.gameServicesManager.getPlayerInfo();
		player1LevelLabel.setText(myInfo.getLevel()+"");
		player1VictoriesLabel.setText(myInfo.getMultiplayerVictories()+" "+(myInfo.getMultiplayerVictories() == 1?game.textManager.getText("multiplayergamescreen.victory"):game.textManager.getText("multiplayergamescreen.victories")));
		
		roomInfo = game.gameServicesManager.getRoomInfo();
		// Every participant whose id differs from the local id is treated as the opponent; with
		// two players this fills one name on each side.
		for(int i = 0; i < roomInfo.getParticipants().size(); i++) {
			if(!roomInfo.getParticipants().get(i).getParticipantId().equals(roomInfo.getParticipantId())) {
				enemyDisplayName = roomInfo.getParticipants().get(i).getDisplayName();
				player2CounterNameLabel.setText(enemyDisplayName);
				player2NameLabel.setText(enemyDisplayName);
			} else {
				player1NameLabel.setText(roomInfo.getParticipants().get(i).getDisplayName());
			}
		}
		player1CounterNameLabel.setText(myInfo.getDisplayName());
		player1ScoreLabel.setText(player1Score+"");
		player2ScoreLabel.setText(player2Score+"");

		// The peer parses this JSON in messageReceived to show this player's level and victory
		// count.
		String myInfoString = json.prettyPrint(myInfo);
		game.gameServicesManager.sendReliableMessage("PLAYER_INFO@" + myInfoString, new ReliableMessageListener() {

			@Override
			public void messageFailed(String message) {
			}

			@Override
			public void messageSent(String message) {
			}
		});
		
		// Marked locally before sending, so only the peer's PLAYER_READY is still needed for
		// render to proceed.
		player1Ready = true;
		game.gameServicesManager.sendReliableMessage("PLAYER_READY@" + roomInfo.getParticipantId(), new ReliableMessageListener() {

			@Override
			public void messageFailed(String message) {
			}

			@Override
			public void messageSent(String message) {
			}
		});

		// Both level bars are reset so a new round's experience animates from the current level.
		stageCompleteWindowLevelProgressBar.init();
		playerLeftWindowLevelProgressBar.init();

		player1PercentageLabel.setText("0%");
		player2PercentageLabel.setText("0%");

		player1ProgressBar.setValue(0);
		player2ProgressBar.setValue(0);
	}
	
	/**
	 * Only the participant whose id sorts first chooses the host, so a single choice is made; it
	 * picks a random index among the sorted ids and broadcasts HOST_INFO. If it chose itself it
	 * becomes host and loads a stage; otherwise the chosen peer does so when HOST_INFO arrives.
	 */
	public void playersReady() {
		List<String> participants = getSortedParticipants();
		if(participants.get(0).equals(roomInfo.getParticipantId())) {
			// With two participants nextInt(2) gives 0 (the chooser itself) or 1 (the other
			// player).
			int winnerIndex = rand.nextInt(participants.size());
			String hostParticipantId = participants.get(winnerIndex);
			HostInfo hostInfo = new HostInfo();
			hostInfo.setHost(hostParticipantId);
			String hostInfoString = json.prettyPrint(hostInfo);
			game.gameServicesManager.sendReliableMessage("HOST_INFO@" + hostInfoString, new ReliableMessageListener() {

				@Override
				public void messageFailed(String message) {
				}

				@Override
				public void messageSent(String message) {
				}
			});
			if(hostParticipantId.equals(roomInfo.getParticipantId())) {
				isHost = true;
				setRandomStage();
			}
		}
	}

	/**
	 * Returns the screen to its pre-match look: the wait popup shown, every other popup removed,
	 * scores zeroed and labels blanked or set to "?" until gameStart refills them.
	 */
	public void init() {
		stage.addActor(pleaseWaitWindow);
		gameOverWindow.remove();
		playerHasLeftGameWindow.remove();
		quitWindow.remove();
		errorWindow.remove();
		maxCluesUsedWindow.remove();
		// useClueWindow is only built by generateStage, so it is null until a first stage has
		// loaded.
		if (useClueWindow != null) useClueWindow.remove();
		noMoreCluesWindow.remove();
		pieces.clear();
		fixedPieces.clear();
		gameStatus = MultiplayerGameStatus.WAITING_FOR_PLAYERS;
		player1Ready  = false;
		player2Ready  = false;
		selectedPiece = null;

		player1Score = 0;
		player2Score = 0;
		player1ScoreLabel.setText("");
		player2ScoreLabel.setText("");
		player1CounterNameLabel.setText("");
		player2CounterNameLabel.setText("");
		player1NameLabel.setText("");
		player2NameLabel.setText("");

		player1PercentageLabel.setText("0%");
		player2PercentageLabel.setText("0%");

		player1ProgressBar.setValue(0);
		player2ProgressBar.setValue(0);

		player1LevelLabel.setText("?");
		player2LevelLabel.setText("?");

		player1VictoriesLabel.setText("");
		player2VictoriesLabel.setText("");
	}

	/**
	 * Sorting gives both peers the same order of ids, which playersReady relies on to agree on who
	 * picks the host.
	 */
	private List<String> getSortedParticipants() {
		// Ordenado alfabeticamente
		List<String> returnValue = new ArrayList<String>();
		for(int i = 0; i < roomInfo.getParticipants().size(); i++) {
			returnValue.add(roomInfo.getParticipants().get(i).getParticipantId());
		}
		Collections.sort(returnValue);
		return returnValue;
	}
	
	/**
	 * Shows the left-game popup with the opponent's name in place of '#'. If no result was given
	 * yet this round, leaving counts as a win for this player with winner experience and a point;
	 * otherwise the level bar is only reset.
	 */
	public void playerLeftRoom() {
		gameStatus = MultiplayerGameStatus.WAITING;
		playerHasLeftGameLabel.setText(game.textManager.getText("multiplayergamescreen.hasleftgame").replace("#", enemyDisplayName));
		pleaseWaitWindow.remove();
		gameOverWindow.remove();
		quitWindow.remove();
		errorWindow.remove();
		maxCluesUsedWindow.remove();
		if (useClueWindow != null) useClueWindow.remove();
		noMoreCluesWindow.remove();
		stage.addActor(playerHasLeftGameWindow);
		
		// experienceGiven stays false during play and is set by gameOver or youWin, so a leave
		// after the result gives nothing twice.
		if(!experienceGiven) {
			game.soundManager.playSound("sounds/levelComplete.mp3");
			game.multiplayerWon();
			game.playerLevelManager.experienceGained(game.gameParameters.getMultiplayerWinnerExperience());
			playerLeftWindowLevelProgressBar.experienceGained(game.gameParameters.getMultiplayerWinnerExperience());
			player1Score++;
			player1ScoreLabel.setText(player1Score+"");
		} else {
			playerLeftWindowLevelProgressBar.init();
		}
	}

	/**
	 * Host-only: draws a random stage path, sends it as STAGE_INFO so the peer loads the same
	 * file, then loads it locally.
	 */
	private void setRandomStage() {
		String stageType = "";
		// Seven stage families, chosen with equal chance from 0 to 6.
		switch (rand.nextInt(7)) {
		case 0:
			stageType = "blocks";
			break;
		case 1:
			stageType = "classics";
			break;
		case 2:
			stageType = "curves";
			break;
		case 3:
			stageType = "mix";
			break;
		case 4:
			stageType = "triangles";
			break;
		case 5:
			stageType = "specials";
			break;
		case 6:
			stageType = "rectangles";
			break;
		}
		// Size is 6 to 10 for blocks and rectangles and 8 to 14 for the rest, index 1 to 20; e.g.
		// draws 3, 2 and 4 give "stages/mix/10-5.json".
		String stagePath = "stages/" + stageType + "/"
				+ ((stageType.equals("blocks") || stageType.equals("rectangles")) ? (rand.nextInt(5) + 6) : (rand.nextInt(7) + 8)) + "-"
				+ (rand.nextInt(20) + 1) + ".json";
		game.gameServicesManager.sendReliableMessage("STAGE_INFO@" + stagePath, new ReliableMessageListener() {

			@Override
			public void messageFailed(String message) {
			}

			@Override
			public void messageSent(String message) {
			}
		});
		// Loaded after the message is handed off, so both sides build the same stage.
		generateStage(stagePath);
	}
	
	/**
	 * Accepts a received path only if it is non-null, starts with "stages/" and has no ".."
	 * segment once backslashes are read as slashes; "stages/mix/10-5.json" passes,
	 * "stages/../x.json" and "stages\..\x.json" do not.
	 */
	private boolean isStagePath(String path) {
		if (path == null || !path.startsWith("stages/")) {
			return false;
		}
		for (String segment : path.replace('\\', '/').split("/")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Loads the stage JSON, rebuilds the grid for its width and height, lays the loose pieces out
	 * in the tray and places any fixed pieces at their clue spots, then enters IN_PLAY and
	 * rebuilds the clue popup. The W, H, P and F values come from LevelGO.
	 */
	private void generateStage(String stagePath) {
		// READ DATA FROM THE STAGE FILE
		LevelGO stagegameobject = json.fromJson(LevelGO.class, Gdx.files.internal(stagePath));
		
		// CREATE TABLE POINTS
		boardPoints = new Vector2[stagegameobject.getW()][stagegameobject.getH()];
		// Corners are spaced width/W apart; with W of 10 each step is a tenth of the board, and
		// column W itself is not stored.
		Vector2 origin = new Vector2(boardRectangle.x, boardRectangle.y);
		for(int i = 0; i < boardPoints.length; i++) {
			for(int j = 0; j < boardPoints[i].length; j++) {
				boardPoints[i][j] = new Vector2(origin.x + (i * boardRectangle.width / stagegameobject.getW()), origin.y + (j * boardRectangle.height / stagegameobject.getH()));
			}
		}
		// Cell size used for clue and fixed-piece placement; width/W assumes square cells as the
		// board is square.
		blockSize = boardRectangle.width / stagegameobject.getW();
		
		// CREATE PIECES
		stillRectangles.clear();
		// Up to 8 pieces go in one row, 9 to 16 use rows of 8, more use rows of 10; e.g. 12 pieces
		// give 8 per row and ceil(12/8) = 2 rows.
		int piecesPerRow = stagegameobject.getP().size() <= 8 ? stagegameobject.getP().size() : (stagegameobject.getP().size() <= 16) ? 8 : 10;
		// Float division before ceil so a partly filled last row still counts.
		int totalRows = (int) Math.ceil((float)stagegameobject.getP().size() / (float)piecesPerRow);
		float rowWidth = stillRectangle.width / piecesPerRow;
		float rowHeight = stillRectangle.height / totalRows;
		float currentX = stillRectangle.x;
		// Filling starts in the top row of the tray because y grows upward.
		float currentY = stillRectangle.y + stillRectangle.height - rowHeight;
		for(int i = 0; i < stagegameobject.getP().size(); i++) {
			Rectangle rect = new Rectangle(currentX, currentY, rowWidth, rowHeight);
			PieceGO piece = game.piecesGenerator.newPiece(stagegameobject.getP().get(i), boardRectangle, rect, false);
			pieces.add(piece);
			stillRectangles.add(rect);
			currentX += rowWidth;
			// After every piecesPerRow pieces x goes back to the left edge and y drops one row;
			// for 12 pieces this happens after the 8th.
			if((i+1) % piecesPerRow == 0) {
				currentY -= rowHeight;
				currentX = stillRectangle.x;
			}
		}
		// Applied after all pieces exist so every tray polygon uses the same scale.
		for(int i = 0; i < pieces.size(); i++) {
			pieces.get(i).getStillPolygon().setScale(game.piecesGenerator.getStillScale());
		}
		// Fixed pieces are optional; they are created with the last tray cell only as a layout
		// rectangle and are then moved straight onto the board.
		if(stagegameobject.getF() != null) {
			for(int i = 0; i < stagegameobject.getF().size(); i++) {
				Rectangle rect = new Rectangle(currentX, currentY, rowWidth, rowHeight);
				PieceGO piece = game.piecesGenerator.newPiece(stagegameobject.getF().get(i), boardRectangle, rect, true);
				// The polygon origin is subtracted so the piece's origin, not its corner, lands on
				// the clue cell; e.g. clue x 3 with blockSize 60 on a board at x 30 gives 210
				// minus the origin.
				float x = boardRectangle.x + (piece.getCluePosition().x * blockSize) - piece.getPlayPolygon().getOriginX();
				float y = boardRectangle.y + (piece.getCluePosition().y * blockSize) - piece.getPlayPolygon().getOriginY();
				piece.getPlayPolygon().setPosition(x, y);
				fixedPieces.add(piece);
			}
		}

		// Play starts only after every piece exists, since input and validateStageComplete read
		// the pieces list.
		gameStatus = MultiplayerGameStatus.IN_PLAY;
		pleaseWaitWindow.remove();
		
		// A fresh window is made each stage, which is why earlier code checks useClueWindow for
		// null before removing it.
		useClueWindow = new Window("", game.gameScreenSkin, "default");
		Label usecluepopuplabel = new Label(game.textManager.getText("gamescreen.usecluepopup.text"), game.gameScreenSkin, "default");
		usecluepopuplabel.setAlignment(Align.center);
		Button iosUseClueWindowOkButton = new Button(game.gameScreenSkin, "ok");
		iosUseClueWindowOkButton.setSize(screenWidth * 0.15f, screenHeight * 0.15f);
		Button iosUseClueWindowCancelButton = new Button(game.gameScreenSkin, "cancel");
		iosUseClueWindowCancelButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		// Shows the clue balance, or the unlimited text when unlimited clues were bought.
		availableCluesLabel = new Label("x " + game.getCluesCount(), game.gameScreenSkin, "default");
		if(game.getUnlimitedCluesPurchased()) {
			availableCluesLabel.setText("x " + game.textManager.getText("gamescreen.usecluepopup.unlimited"));
		}
		Image cluePopUpIcon = new Image(game.gameScreenSkin.getDrawable("hintIcon"));
		cluePopUpIcon.setSize(screenWidth * 0.1f, screenWidth * 0.15f);
		iosUseClueWindowCancelButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.soundManager.playSound("sounds/button.mp3");
				useClueWindow.remove();
				// Closing the popup restores IN_PLAY, which clueButtonAction had changed to
				// WAITING.
				gameStatus = MultiplayerGameStatus.IN_PLAY;
			}

		});

		iosUseClueWindowOkButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				useClueButtonAction();
			}

		});
		Table iosCluesTable = new Table();
		iosCluesTable.add(cluePopUpIcon);
		iosCluesTable.add(availableCluesLabel);
		useClueWindow.add(usecluepopuplabel).colspan(2);
		useClueWindow.row();
		useClueWindow.add(iosCluesTable).colspan(2);
		useClueWindow.row();
		useClueWindow.add(iosUseClueWindowOkButton).left().expand();
		useClueWindow.add(iosUseClueWindowCancelButton).right().expand();
		useClueWindow.setModal(true);
		useClueWindow.setMovable(false);
		useClueWindow.pack();
		useClueWindow.setPosition((screenWidth - useClueWindow.getWidth()) / 2, (screenHeight - useClueWindow.getHeight()) / 2);
		
		// New round, so a later leave by the opponent will again be worth a win.
		experienceGiven = false;
	}

	/**
	 * Lays out the whole screen once: board and tray rectangles from screen size, a default 10 by
	 * 10 grid, the top button row, both progress bars with their labels, the score box and every
	 * popup window, which later methods only add or remove.
	 */
	@Override
	public void buildStage() {
		stage.clear();
		this.boardRectangle = new Rectangle(0, 0, 0, 0);
		// Tall screens with a ratio above 1.5 size the board to 90% of width, wider ones to half
		// the height; the board is always square.
		if(screenRatio <= 1.5f) {
			this.boardRectangle.setSize(screenHeight * 0.5f, screenHeight * 0.5f);
		} else {
			this.boardRectangle.setSize(screenWidth * 0.9f, screenWidth * 0.9f);
		}
		// Centred horizontally; vertically it sits at 40% of the free height plus 90 pixels,
		// leaving the tray below.
		this.boardRectangle.setPosition((screenWidth - this.boardRectangle.getWidth()) / 2, ((screenHeight - this.boardRectangle.getHeight()) * 0.4f) + 90);
		this.stillRectangle = new Rectangle(0, 0, 0, 0);
		// The tray takes 95% of width and the height from just above the bottom margin up to a
		// small gap under the board.
		this.stillRectangle.setSize(screenWidth * 0.95f, this.boardRectangle.y - (screenWidth * 0.05f) - 90);
		this.stillRectangle.setPosition(screenWidth * 0.025f, this.boardRectangle.getY() - this.stillRectangle.getHeight() - (screenWidth * 0.025f));
		this.stillRectangles = new ArrayList<Rectangle>();
		
		// Gives render grid points to draw before a stage is loaded; generateStage replaces them.
		boardPoints = new Vector2[10][10];
		Vector2 origin = new Vector2(boardRectangle.x, boardRectangle.y);
		for(int i = 0; i < boardPoints.length; i++) {
			for(int j = 0; j < boardPoints[i].length; j++) {
				boardPoints[i][j] = new Vector2(origin.x + (i * boardRectangle.width / 10), origin.y + (j * boardRectangle.height / 10));
			}
		}

		Button backButton = new Button(game.gameScreenSkin, "back");
		// Back, reload and hint buttons share a row 32 pixels above the board, each 94 square and
		// 20 apart.
		backButton.setBounds(20, boardRectangle.y + boardRectangle.height + 32, 94, 94);
		backButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				backButtonAction();
			}

		});

		Button reloadButton = new Button(game.gameScreenSkin, "refresh");
		reloadButton.setBounds(backButton.getX() + backButton.getWidth() + 20, boardRectangle.y + boardRectangle.height + 32, 94, 94);
		reloadButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				reloadButtonAction();
			}

		});

		Button clueButton = new Button(game.gameScreenSkin, "hint");
		clueButton.setBounds(reloadButton.getX() + reloadButton.getWidth() + 20, boardRectangle.y + boardRectangle.height + 32, 94, 94);
		clueButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				clueButtonAction();
			}

		});

		// Both bars run 0 to 100 so a piece percentage can be set directly.
		player1ProgressBar = new ProgressBar(0, 100, 1, false, game.gameScreenSkin, "multiplayer");
		player2ProgressBar = new ProgressBar(0, 100, 1, false, game.gameScreenSkin, "multiplayer");
		player1ProgressBar.setWidth(screenWidth * 0.4f);
		player2ProgressBar.setWidth(screenWidth * 0.4f);
		player1ProgressBar.setValue(50);
		player2ProgressBar.setValue(50);
		player1ProgressBar.setPosition(screenWidth * 0.05f, boardRectangle.y + boardRectangle.height + (screenWidth * 0.25f));
		player2ProgressBar.setPosition(screenWidth * 0.55f, boardRectangle.y + boardRectangle.height + (screenWidth * 0.25f));

		Table counterBar = new Table();
		counterBar.setBackground(game.gameScreenSkin.getDrawable("timerBackground"));
		// The score box continues the button row, holding a two by two table of names and scores.
		counterBar.setBounds(clueButton.getX() + clueButton.getWidth() + 20, boardRectangle.y + boardRectangle.height + 32, 340, 94);
		
		player1CounterNameLabel = new Label("", game.gameScreenSkin, "default");
		player1CounterNameLabel.setSize(counterBar.getWidth() * 0.45f, counterBar.getHeight() * 0.45f);
		player1CounterNameLabel.setAlignment(Align.left);
		player1CounterNameLabel.setFontScale(0.6f);
		player2CounterNameLabel = new Label("", game.gameScreenSkin, "default");
		player2CounterNameLabel.setSize(counterBar.getWidth() * 0.45f, counterBar.getHeight() * 0.45f);
		player2CounterNameLabel.setAlignment(Align.left);
		player2CounterNameLabel.setFontScale(0.6f);
		
		player1ScoreLabel = new Label("", game.gameScreenSkin, "default");
		player1ScoreLabel.setSize(counterBar.getWidth() * 0.45f, counterBar.getHeight() * 0.45f);
		player1ScoreLabel.setAlignment(Align.right);
		player1ScoreLabel.setFontScale(0.6f);
		player2ScoreLabel = new Label("", game.gameScreenSkin, "default");
		player2ScoreLabel.setSize(counterBar.getWidth() * 0.45f, counterBar.getHeight() * 0.45f);
		player2ScoreLabel.setAlignment(Align.right);
		player2ScoreLabel.setFontScale(0.6f);
		
		player1PercentageLabel = new Label("", game.gameScreenSkin, "default");
		player1PercentageLabel.setAlignment(Align.center);
		player1PercentageLabel.setFontScale(0.75f);
		player1PercentageLabel.setBounds(player1ProgressBar.getX(), player1ProgressBar.getY(), player1ProgressBar.getWidth(), player1ProgressBar.getHeight());
		player2PercentageLabel = new Label("", game.gameScreenSkin, "default");
		player2PercentageLabel.setAlignment(Align.center);
		player2PercentageLabel.setFontScale(0.75f);
		player2PercentageLabel.setBounds(player2ProgressBar.getX(), player2ProgressBar.getY(), player2ProgressBar.getWidth(), player2ProgressBar.getHeight());
		
		player1NameLabel = new Label("", game.gameScreenSkin, "default");
		player1NameLabel.setBounds(player1ProgressBar.getX() + (screenWidth * 0.1f), boardRectangle.y + boardRectangle.height + (screenWidth * 0.325f), player1ProgressBar.getWidth(), screenWidth * 0.1f);
		player1NameLabel.setAlignment(Align.left);
		player1NameLabel.setFontScale(0.75f);
		player2NameLabel = new Label("", game.gameScreenSkin, "default");
		player2NameLabel.setBounds(player2ProgressBar.getX() + (screenWidth * 0.1f), boardRectangle.y + boardRectangle.height + (screenWidth * 0.325f), player2ProgressBar.getWidth(), screenWidth * 0.1f);
		player2NameLabel.setAlignment(Align.left);
		player2NameLabel.setFontScale(0.75f);
		
		player1LevelLabel = new Label("?", game.gameScreenSkin, "level");
		player1LevelLabel.setBounds(player1ProgressBar.getX(), boardRectangle.y + boardRectangle.height + (screenWidth * 0.325f), screenWidth * 0.1f, screenWidth * 0.1f);
		player1LevelLabel.setFontScale(0.6f);
		player1LevelLabel.setAlignment(Align.center);
		player2LevelLabel = new Label("?", game.gameScreenSkin, "level");
		player2LevelLabel.setBounds(player2ProgressBar.getX(), boardRectangle.y + boardRectangle.height + (screenWidth * 0.325f), screenWidth * 0.1f, screenWidth * 0.1f);
		player2LevelLabel.setFontScale(0.6f);
		player2LevelLabel.setAlignment(Align.center);
		
		player1VictoriesLabel = new Label("", game.gameScreenSkin, "default");
		player1VictoriesLabel.setAlignment(Align.center);
		player1VictoriesLabel.setFontScale(0.6f);
		player1VictoriesLabel.setBounds(player1ProgressBar.getX(), boardRectangle.y + boardRectangle.height + (screenWidth * 0.175f), player1ProgressBar.getWidth(), screenWidth * 0.075f);
		player2VictoriesLabel = new Label("", game.gameScreenSkin, "default");
		player2VictoriesLabel.setAlignment(Align.center);
		player2VictoriesLabel.setFontScale(0.6f);
		player2VictoriesLabel.setBounds(player2ProgressBar.getX(), boardRectangle.y + boardRectangle.height + (screenWidth * 0.175f), player2ProgressBar.getWidth(), screenWidth * 0.075f);
		
		// Row one holds the local name and score, row two the opponent's.
		counterBar.add(player1CounterNameLabel).size(player1CounterNameLabel.getWidth(), player1CounterNameLabel.getHeight());
		counterBar.add(player1ScoreLabel).size(player1ScoreLabel.getWidth(), player1ScoreLabel.getHeight());
		counterBar.row();
		counterBar.add(player2CounterNameLabel).size(player2CounterNameLabel.getWidth(), player2CounterNameLabel.getHeight());
		counterBar.add(player2ScoreLabel).size(player2ScoreLabel.getWidth(), player2ScoreLabel.getHeight());
		
		stage.addActor(backButton);
		stage.addActor(reloadButton);
		stage.addActor(clueButton);
		stage.addActor(counterBar);
		stage.addActor(player1ProgressBar);
		stage.addActor(player2ProgressBar);
		stage.addActor(player1NameLabel);
		stage.addActor(player2NameLabel);
		stage.addActor(player1PercentageLabel);
		stage.addActor(player2PercentageLabel);
		stage.addActor(player1LevelLabel);
		stage.addActor(player2LevelLabel);
		stage.addActor(player1VictoriesLabel);
		stage.addActor(player2VictoriesLabel);

		// Created but not added here; init, validateStageComplete and the replay button add it
		// while waiting.
		pleaseWaitWindow = new Window("", game.gameScreenSkin, "default");
		Label pleasewaitlabel = new Label(game.textManager.getText("multiplayergamescreen.pleasewait"), game.gameScreenSkin, "default");
		pleasewaitlabel.setAlignment(Align.center);
		pleaseWaitWindow.add(pleasewaitlabel);
		pleaseWaitWindow.setModal(true);
		pleaseWaitWindow.setMovable(false);
		pleaseWaitWindow.pack();
		pleaseWaitWindow.setPosition((screenWidth - pleaseWaitWindow.getWidth()) / 2, (screenHeight - pleaseWaitWindow.getHeight()) / 2);

		gameOverWindow = new Window("", game.gameScreenSkin, "default");
		gameOverLabel = new Label(game.textManager.getText("multiplayergamescreen.youwon"), game.gameScreenSkin, "default");
		gameOverLabel.setAlignment(Align.center);
		gameOverLabel.setFontScale(0.8f);
		Button gameOverWindowOkButton = new Button(game.gameScreenSkin, "menu");
		Button gameOverWindowNextButton = new Button(game.gameScreenSkin, "next");
		gameOverWindowOkButton.setSize(94, 94);
		gameOverWindowNextButton.setSize(94, 94);
		gameOverWindowOkButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				quitWindowOkButtonAction();
			}
		});
		gameOverWindowNextButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				gameOverReplayButtonAction();
			}
		});
		Table stageCompleteLevelTable = new Table();
		stageCompleteWindowLevelLabel = new Label("", game.gameScreenSkin, "level");
		stageCompleteWindowLevelLabel.setSize(120, 120);
		stageCompleteWindowLevelLabel.setAlignment(Align.center);
		// Level bars in the result and left-game popups animate experience through
		// experienceGained.
		stageCompleteWindowLevelProgressBar = new LevelProgressBar(1, 100, 0.1f, false, game.gameScreenSkin, "level", null, stageCompleteWindowLevelLabel, game);
		stageCompleteWindowLevelProgressBar.setWidth(280);
		stageCompleteWindowLevelProgressBar.setValue(50);
		stageCompleteLevelTable.add(stageCompleteWindowLevelLabel).width(stageCompleteWindowLevelLabel.getWidth()).height(stageCompleteWindowLevelLabel.getHeight()).right().padRight(-9).padBottom(0.5f);
		stageCompleteLevelTable.add(stageCompleteWindowLevelProgressBar).width(stageCompleteWindowLevelProgressBar.getWidth()).height(stageCompleteWindowLevelProgressBar.getHeight()).left();
		// Puts the level label on the same z-level as the bar so they overlap as one badge, helped
		// by the negative right pad.
		stageCompleteWindowLevelLabel.setZIndex(stageCompleteWindowLevelProgressBar.getZIndex());
		gameOverWindow.add(gameOverLabel).colspan(2);
		gameOverWindow.row();
		gameOverWindow.add(stageCompleteLevelTable).colspan(2).padBottom(screenWidth * 0.025f);
		gameOverWindow.row();
		gameOverWindow.add(gameOverWindowOkButton);
		gameOverWindow.add(gameOverWindowNextButton);
		gameOverWindow.setModal(true);
		gameOverWindow.setMovable(false);
		gameOverWindow.pack();
		gameOverWindow.setPosition((screenWidth - gameOverWindow.getWidth()) / 2, (screenHeight - gameOverWindow.getHeight()) / 2);

		playerHasLeftGameWindow = new Window("", game.gameScreenSkin, "default");
		playerHasLeftGameLabel = new Label(game.textManager.getText("multiplayergamescreen.hasleftgame"), game.gameScreenSkin, "default");
		playerHasLeftGameLabel.setAlignment(Align.center);
		Button playerHasLeftGameWindowOkButton = new Button(game.gameScreenSkin, "ok");
		playerHasLeftGameWindowOkButton.setSize(94, 94);
		playerHasLeftGameWindowOkButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				quitWindowOkButtonAction();
			}
		});
		Table playerHasLeftGameLevelTable = new Table();
		playerLeftWindowLevelLabel = new Label("", game.gameScreenSkin, "level");
		playerLeftWindowLevelLabel.setSize(120, 120);
		playerLeftWindowLevelLabel.setAlignment(Align.center);
		playerLeftWindowLevelProgressBar = new LevelProgressBar(1, 100, 0.1f, false, game.gameScreenSkin, "level", null, playerLeftWindowLevelLabel, game);
		playerLeftWindowLevelProgressBar.setWidth(280);
		playerLeftWindowLevelProgressBar.setValue(50);
		playerHasLeftGameLevelTable.add(playerLeftWindowLevelLabel).width(playerLeftWindowLevelLabel.getWidth()).height(playerLeftWindowLevelLabel.getHeight()).right().padRight(-9).padBottom(0.5f);
		playerHasLeftGameLevelTable.add(playerLeftWindowLevelProgressBar).width(playerLeftWindowLevelProgressBar.getWidth()).height(playerLeftWindowLevelProgressBar.getHeight()).left();
		playerLeftWindowLevelLabel.setZIndex(playerLeftWindowLevelProgressBar.getZIndex());
		playerHasLeftGameWindow.add(playerHasLeftGameLabel);
		playerHasLeftGameWindow.row();
		playerHasLeftGameWindow.add(playerHasLeftGameLevelTable);
		playerHasLeftGameWindow.row();
		playerHasLeftGameWindow.add(playerHasLeftGameWindowOkButton);
		playerHasLeftGameWindow.setModal(true);
		playerHasLeftGameWindow.setMovable(false);
		playerHasLeftGameWindow.pack();
		playerHasLeftGameWindow.setPosition((screenWidth - playerHasLeftGameWindow.getWidth()) / 2, (screenHeight - playerHasLeftGameWindow.getHeight()) / 2);

		quitWindow = new Window("", game.gameScreenSkin, "default");
		Label quitlabel = new Label(game.textManager.getText("multiplayergamescreen.wanttoquit"), game.gameScreenSkin, "default");
		quitlabel.setAlignment(Align.center);
		quitlabel.setFontScale(0.8f);
		Button quitWindowOkButton = new Button(game.gameScreenSkin, "ok");
		quitWindowOkButton.setSize(94, 94);
		Button quitWindowCancelButton = new Button(game.gameScreenSkin, "cancel");
		quitWindowCancelButton.setSize(94, 94);
		quitWindowOkButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				quitWindowOkButtonAction();
			}
		});
		quitWindowCancelButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				quitWindowCancelButtonAction();
			}
		});
		quitWindow.add(quitlabel).colspan(2);
		quitWindow.row();
		quitWindow.add(quitWindowOkButton);
		quitWindow.add(quitWindowCancelButton);
		quitWindow.setModal(true);
		quitWindow.setMovable(false);
		quitWindow.pack();
		quitWindow.setPosition((screenWidth - quitWindow.getWidth()) / 2, (screenHeight - quitWindow.getHeight()) / 2);

		errorWindow = new Window("", game.gameScreenSkin, "default");
		Label errorWindowLabel = new Label(game.textManager.getText("multiplayergamescreen.error"), game.gameScreenSkin, "default");
		errorWindowLabel.setAlignment(Align.center);
		errorWindowLabel.setFontScale(0.8f);
		Button errorWindowOkButton = new Button(game.gameScreenSkin, "ok");
		errorWindowOkButton.setSize(94, 94);
		errorWindowOkButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				errorWindowOkButtonAction();
			}
		});
		errorWindow.add(errorWindowLabel);
		errorWindow.row();
		errorWindow.add(errorWindowOkButton);
		errorWindow.setModal(true);
		errorWindow.setMovable(false);
		errorWindow.pack();
		errorWindow.setPosition((screenWidth - errorWindow.getWidth()) / 2, (screenHeight - errorWindow.getHeight()) / 2);
		
		maxCluesUsedWindow = new Window("", game.gameScreenSkin, "default");
		// The message shows MAX_CLUES in place of '#'.
		Label android_maxCluesUsedWindowLabel = new Label(game.textManager.getText("gamescreen.maximumhintsmultiplayer").replace("#", MAX_CLUES + ""), game.gameScreenSkin, "default");
		android_maxCluesUsedWindowLabel.setAlignment(Align.center);
		android_maxCluesUsedWindowLabel.setFontScale(0.9f);
		Button android_maxCluesUsedWindowOkButton = new Button(game.gameScreenSkin, "ok");
		android_maxCluesUsedWindowOkButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		android_maxCluesUsedWindowOkButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				maxCluesUsedButtonAction();
			}
		});
		maxCluesUsedWindow.add(android_maxCluesUsedWindowLabel);
		maxCluesUsedWindow.row();
		maxCluesUsedWindow.add(android_maxCluesUsedWindowOkButton);
		maxCluesUsedWindow.pack();
		maxCluesUsedWindow.setPosition((screenWidth - maxCluesUsedWindow.getWidth()) / 2, (screenHeight - maxCluesUsedWindow.getHeight()) / 2);
		maxCluesUsedWindow.setModal(true);
		maxCluesUsedWindow.setMovable(false);

		availableCluesLabel = new Label("x " + game.getCluesCount(), game.gameScreenSkin, "default");
		if(game.getUnlimitedCluesPurchased()) {
			availableCluesLabel.setText("x " + game.textManager.getText("gamescreen.usecluepopup.unlimited"));
		}

		noMoreCluesWindow = new Window("", game.gameScreenSkin, "default");
		Label nomorecluespopuplabel = new Label(game.textManager.getText("gamescreen.nomorecluespopup.nomoreclues"), game.gameScreenSkin, "default");
		nomorecluespopuplabel.setAlignment(Align.center);
		Button iosOutOfCluesWindowOkButton = new Button(game.gameScreenSkin, "ok");
		iosOutOfCluesWindowOkButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		iosOutOfCluesWindowOkButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.soundManager.playSound("sounds/button.mp3");
				noMoreCluesWindow.remove();
				gameStatus = MultiplayerGameStatus.IN_PLAY;
			}

		});
		// The empty expanding cell pushes the OK button down below the message.
		noMoreCluesWindow.add(nomorecluespopuplabel).spaceBottom(screenWidth * 0.05f);
		noMoreCluesWindow.row();
		noMoreCluesWindow.add().expand();
		noMoreCluesWindow.row();
		noMoreCluesWindow.add(iosOutOfCluesWindowOkButton);
		noMoreCluesWindow.pack();
		noMoreCluesWindow.setModal(true);
		noMoreCluesWindow.setMovable(false);
		noMoreCluesWindow.setPosition((screenWidth - noMoreCluesWindow.getWidth()) / 2, (screenHeight - noMoreCluesWindow.getHeight()) / 2);
	}

	/**
	 * Each frame starts the match once both sides are ready, then draws background, board frame
	 * and grid, fills and outlines of all pieces, the selected piece on top with its shadow, and
	 * finally the scene2d popups. The sprite batch and polygon batch are alternated, each ended
	 * before the other begins.
	 */
	@Override
	public void render(float deltaTime) {
		game.update(deltaTime);

		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Switching to WAITING first makes this branch fire once, so playersReady runs once per
		// round.
		if (gameStatus == MultiplayerGameStatus.WAITING_FOR_PLAYERS && player1Ready && player2Ready) {
			gameStatus = MultiplayerGameStatus.WAITING;
			playersReady();
		}
		

		batcher.begin();

		// The background is drawn at a fixed 725 by 1290 from -2,-2, slightly past a 721 by 1286
		// area.
		batcher.draw(backgroundTextureRegion, -2, -2, 725, 1290);

		// The nine-patch is widened by its own border sizes so its inner area matches
		// boardRectangle exactly.
		boardPatch.draw(batcher, boardRectangle.x - boardPatch.getLeftWidth(), boardRectangle.y - boardPatch.getBottomHeight(), boardRectangle.width + boardPatch.getLeftWidth() + boardPatch.getRightWidth(), boardRectangle.height + boardPatch.getBottomHeight() + boardPatch.getTopHeight());

		// DRAW GRID
		for (int i = 1; i < boardPoints.length; i++) {
			// Lines start from index 1 because the frame already draws the edges; each line is 6
			// pixels wide, centred by the 3 pixel offset.
			if(boardPoints[i][0] != null) {
				batcher.draw(gridLineRegion, boardPoints[i][0].x - 3, boardPoints[i][0].y, 6, boardRectangle.height);
			}
		}
		for (int i = 1; i < boardPoints[0].length; i++) {
			if(boardPoints[0][i] != null) {
				batcher.draw(gridLineRegion, boardPoints[0][i].x, boardPoints[0][i].y - 3, boardRectangle.width, 6);
			}
		}

		batcher.end();

		// Idle pieces draw in the tray shape, others in their board shape; fixed pieces always
		// draw on the board.
		polyBatch.begin();
		for (int i = 0; i < pieces.size(); i++) {
			if(pieces.get(i).getStatus() == PieceStatus.IDLE) {
				pieces.get(i).getStillPolygon().draw(polyBatch);
			} else {
				pieces.get(i).getPlayPolygon().draw(polyBatch);
			}
		}
		for(int i = 0; i < fixedPieces.size(); i++) {
			fixedPieces.get(i).getPlayPolygon().draw(polyBatch);
		}
		polyBatch.end();

		// Outlines come after all fills so no fill covers another piece's border.
		batcher.begin();
		for (int i = 0; i < pieces.size(); i++) {
			if(pieces.get(i).getStatus() == PieceStatus.IDLE) {
				drawBorder(pieces.get(i).getStillPolygon().getVertices(), STILL_POLYGON_LINE_WIDTH, pieceBorderRegion);
				drawPoint(pieces.get(i).getStillPolygon().getVertices(), STILL_POLYGON_LINE_WIDTH, pieceBorderPointRegion);
			} else {
				drawBorder(pieces.get(i).getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderRegion);
				drawPoint(pieces.get(i).getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderPointRegion);
			}
		}
		for(int i = 0; i < fixedPieces.size(); i++) {
			drawBorder(fixedPieces.get(i).getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderRegion);
			drawPoint(fixedPieces.get(i).getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderPointRegion);
		}
		batcher.end();

		// The selected piece is drawn a second time last, shadow first, so it stays above
		// everything while dragged.
		if(selectedPiece != null) {
			batcher.begin();
			batcher.draw(pieceShadowRegion, selectedPiece.getScaledBoundingRectangle().x, selectedPiece.getScaledBoundingRectangle().y, selectedPiece.getScaledBoundingRectangle().width, selectedPiece.getScaledBoundingRectangle().height);
			batcher.end();
			
			polyBatch.begin();
			selectedPiece.getPlayPolygon().draw(polyBatch);
			polyBatch.end();

			batcher.begin();
			drawBorder(selectedPiece.getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderRegion);
			drawPoint(selectedPiece.getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderPointRegion);
			batcher.end();
		}

		// The stage is drawn last so popups cover the board.
		stage.act(deltaTime);
		stage.draw();
	}
	
	/**
	 * Draws one stretched, rotated strip per polygon edge; vertices come five floats apart with x
	 * and y first, and the last vertex links back to the first.
	 */
	private void drawBorder(float[] vert, float width, TextureRegion reg) {
		for (int i = 0; i < vert.length; i += 5) {
			cacheVector1.set(vert[i], vert[i + 1]);
			// Index wrap: past the end the next point is vertex 0, closing the outline.
			cacheVector2.set(vert[((i + 5 < vert.length) ? (i + 5) : 0)], vert[((i + 6 < vert.length) ? (i + 6) : 1)]);
			// Edge length by Pythagoras; from (0,0) to (3,4) it is 5, with angle atan2(4,3), about
			// 53.13 degrees.
			cacheLineWidth = (float) Math.sqrt((cacheVector1.x - cacheVector2.x) * (cacheVector1.x - cacheVector2.x) + (cacheVector1.y - cacheVector2.y) * (cacheVector1.y - cacheVector2.y));
			cacheLineAngle = (float) Math.toDegrees(Math.atan2(cacheVector2.y - cacheVector1.y, cacheVector2.x - cacheVector1.x));

			// Origin (0, width/2) makes the strip rotate about its start point and sit centred on
			// the edge.
			batcher.draw(reg, cacheVector1.x, cacheVector1.y - (width * 0.5f), 0, width * 0.5f, cacheLineWidth, width, 1, 1, cacheLineAngle);
		}
	}

	/**
	 * Draws a square of the given size centred on each vertex, rounding the joints between border
	 * strips.
	 */
	private void drawPoint(float[] vert, float iterpointWidth, TextureRegion reg) {
		for (int i = 0; i < vert.length; i += 5) {
			batcher.draw(reg, vert[i] - (iterpointWidth * 0.5f), vert[i + 1] - (iterpointWidth * 0.5f), iterpointWidth, iterpointWidth);
		}
	}

	/**
	 * Counts pieces on the board or shown as clue. When all are placed it claims the win with a
	 * reliable message and waits; otherwise it sends the count to the peer and updates this
	 * player's bar.
	 */
	public void validateStageComplete() {
		int playedPiecesCount = 0;
		for (int i = 0; i < pieces.size(); i++) {
			// Clue pieces count as placed, so a used clue adds to progress.
			if (pieces.get(i).getStatus() == PieceStatus.ON_BOARD || pieces.get(i).getStatus() == PieceStatus.CLUE) {
				playedPiecesCount++;
			}
		}
		
		// An empty piece list also counts as complete, since 0 equals 0.
		if (playedPiecesCount == pieces.size()) {
			game.gameServicesManager.sendReliableMessage("PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT@PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT", new ReliableMessageListener() {

				@Override
				public void messageFailed(String message) {
				}

				@Override
				public void messageSent(String message) {
				}
			});
			
			gameStatus = MultiplayerGameStatus.WAITING;
			hasWon = true;
			stage.addActor(pleaseWaitWindow);
		} else {
			// Progress goes unreliable since a later update replaces it; e.g. 3 of 8 pieces sends
			// "3/8" and shows 37.5, cut to "37%".
			game.gameServicesManager.sendUnreliableMessage("PLAYER_GAME_STATUS@"+playedPiecesCount+"/"+pieces.size());
			float percentage = ((float)playedPiecesCount/(float)pieces.size())*100;
			player1PercentageLabel.setText((int)percentage+"%");
			player1ProgressBar.setValue(percentage);
		}
	}
	
	/**
	 * Reply to the peer's finish claim. If this side also finished, it answers false and lets the
	 * host draw the winner; if not, it answers true and takes the loss.
	 */
	private void messageWonRequiredAcknowledgement() {
		if(hasWon) {
			// false tells the finisher both sides completed, so the finisher also goes to
			// setRandomWinner.
			game.gameServicesManager.sendReliableMessage("PLAYER_WON_ACKNOWLEDGEMENT@"+Boolean.FALSE.toString(), new ReliableMessageListener() {

				@Override
				public void messageFailed(String message) {
				}

				@Override
				public void messageSent(String message) {
				}
			});
			setRandomWinner();
		} else {
			game.gameServicesManager.sendReliableMessage("PLAYER_WON_ACKNOWLEDGEMENT@"+Boolean.TRUE.toString(), new ReliableMessageListener() {

				@Override
				public void messageFailed(String message) {
				}

				@Override
				public void messageSent(String message) {
				}
			});
			gameOver();
		}
	}
	
	/**
	 * Used when both players finished; only the host flips a coin and tells the peer, the other
	 * side waits for PLAYER_WON or PLAYER_LOST.
	 */
	private void setRandomWinner() {
		if(isHost) {
			// 0 means the host wins and the peer is sent PLAYER_LOST; 1 means the peer is sent
			// PLAYER_WON and the host loses.
			if(rand.nextInt(2) == 0) {
				game.gameServicesManager.sendReliableMessage("PLAYER_LOST@PLAYER_LOST", new ReliableMessageListener() {

					@Override
					public void messageFailed(String message) {
					}

					@Override
					public void messageSent(String message) {
					}
				});
				youWin();
			} else {
				game.gameServicesManager.sendReliableMessage("PLAYER_WON@PLAYER_WON", new ReliableMessageListener() {

					@Override
					public void messageFailed(String message) {
					}

					@Override
					public void messageSent(String message) {
					}
				});
				gameOver();
			}
		}
	}
	
	/**
	 * Shows the loss popup with the opponent's name in place of '#', gives loser experience and a
	 * point to the opponent. The check on gameOverWindow makes repeated calls in a round do
	 * nothing.
	 */
	private void gameOver() {
		if(!stage.getActors().contains(gameOverWindow, true)) {
			game.soundManager.playSound("sounds/levelComplete.mp3");
			pleaseWaitWindow.remove();
			gameOverLabel.setText(game.textManager.getText("multiplayergamescreen.youlost").replace("#", enemyDisplayName));
			gameOverWindow.pack();
			stage.addActor(gameOverWindow);
			gameStatus = MultiplayerGameStatus.GAME_OVER;
			player1Ready = false;
			player2Ready = false;
			game.multiplayerLost();
			game.playerLevelManager.experienceGained(game.gameParameters.getMultiplayerLoserExperience());
			stageCompleteWindowLevelProgressBar.experienceGained(game.gameParameters.getMultiplayerLoserExperience());
			// Counts for the opponent, and its bar is filled to 100% to show it finished.
			player2Score++;
			player2ScoreLabel.setText(player2Score+"");
			
			// Blocks the leave-win in playerLeftRoom for this round.
			experienceGiven = true;
			
			player2ProgressBar.setValue(100);
			player2PercentageLabel.setText("100%");
		}
	}
	
	/**
	 * Win counterpart of gameOver, guarded the same way, giving winner experience and a point to
	 * the local player.
	 */
	private void youWin() {
		if(!stage.getActors().contains(gameOverWindow, true)) {
			game.soundManager.playSound("sounds/levelComplete.mp3");
			pleaseWaitWindow.remove();
			gameOverLabel.setText(game.textManager.getText("multiplayergamescreen.youwon"));
			gameOverWindow.pack();
			stage.addActor(gameOverWindow);
			game.multiplayerWon();
			player1Ready = false;
			player2Ready = false;
			
			game.playerLevelManager.experienceGained(game.gameParameters.getMultiplayerWinnerExperience());
			stageCompleteWindowLevelProgressBar.experienceGained(game.gameParameters.getMultiplayerWinnerExperience());
			player1Score++;
			player1ScoreLabel.setText(player1Score+"");
			
			experienceGiven = true;
			
			player1ProgressBar.setValue(100);
			player1PercentageLabel.setText("100%");
		}
	}
	
	/**
	 * Replaces any match popups with the error window; its OK button leaves the room.
	 */
	public void error() {
		gameStatus = MultiplayerGameStatus.WAITING;
		pleaseWaitWindow.remove();
		gameOverWindow.remove();
		quitWindow.remove();
		playerHasLeftGameWindow.remove();
		stage.addActor(errorWindow);
	}

	/**
	 * While the wait popup is up it leaves the match at once; during play it asks to confirm with
	 * quitWindow; with quitWindow open it closes it and resumes.
	 */
	public void backButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		if (gameStatus == MultiplayerGameStatus.WAITING && stage.getActors().contains(pleaseWaitWindow, true)) {
			quitWindowOkButtonAction();
		} else if (gameStatus == MultiplayerGameStatus.IN_PLAY) {
			// WAITING holds play while the confirm popup is shown.
			gameStatus = MultiplayerGameStatus.WAITING;
			stage.addActor(quitWindow);
		} else if (gameStatus == MultiplayerGameStatus.WAITING && stage.getActors().contains(quitWindow, true)) {
			quitWindow.remove();
			gameStatus = MultiplayerGameStatus.IN_PLAY;
		}
	}

	/**
	 * Sends every placed piece back to the tray but keeps clue pieces, then reports zero progress
	 * to the peer.
	 */
	private void reloadButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");

		for (int i = 0; i < pieces.size(); i++) {
			// Clue pieces stay fixed because a clue cannot be taken back.
			if(pieces.get(i).getStatus() != PieceStatus.CLUE) {
				pieces.get(i).setStatus(PieceStatus.IDLE);
			}
		}
		
		player1PercentageLabel.setText("0%");
		player1ProgressBar.setValue(0);
		// Reported as 0 of the total, matching the reset bar.
		game.gameServicesManager.sendUnreliableMessage("PLAYER_GAME_STATUS@0/"+pieces.size());
		selectedPiece = null;
	}
	
	/**
	 * Closes the limit popup and resumes play.
	 */
	private void maxCluesUsedButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		maxCluesUsedWindow.remove();
		gameStatus = MultiplayerGameStatus.IN_PLAY;
	}

	/**
	 * Places one random tray piece at its clue spot with the clue texture, sends any other placed
	 * piece overlapping it back to the tray, uses up one clue and rechecks completion. With no
	 * tray pieces left nothing is placed or used.
	 */
	private void useClueButtonAction() {
		game.soundManager.playSound("sounds/clue.mp3");
		gameStatus = MultiplayerGameStatus.IN_PLAY;
		useClueWindow.remove();
		cluePieces.clear();
		// Only idle pieces are candidates, so a placed or already clued piece is never chosen.
		for (int i = 0; i < pieces.size(); i++) {
			if (pieces.get(i).getStatus() == PieceStatus.IDLE) {
				cluePieces.add(pieces.get(i));
			}
		}
		if (cluePieces.size() > 0) {
			// Random index in 0 to size minus 1, each tray piece equally likely.
			PieceGO cluePiece = cluePieces.get(rand.nextInt(cluePieces.size()));
			float x = boardRectangle.x + (cluePiece.getCluePosition().x * blockSize) - cluePiece.getPlayPolygon().getOriginX();
			float y = boardRectangle.y + (cluePiece.getCluePosition().y * blockSize) - cluePiece.getPlayPolygon().getOriginY();
			cluePiece.getPlayPolygon().setPosition(x, y);
			// The clue texture marks the piece as placed by a clue.
			cluePiece.getPlayPolygon().setRegion(cluePiece.getCluePolyReg());
			cluePiece.setStatus(PieceStatus.CLUE);
			// Overlap is tested through the input processor against every other placed piece.
			for (int i = 0; i < pieces.size(); i++) {
				if (pieces.get(i) != cluePiece && pieces.get(i).getStatus() != PieceStatus.IDLE) {
					if (inputProcessor.intersectPieces(cluePiece, pieces.get(i))) {
						pieces.get(i).setStatus(PieceStatus.IDLE);
					}
				}
			}
			// The clue is taken from the shared balance and also counted toward this round's
			// MAX_CLUES.
			game.consumeClue();
			usedClues++;
			// A clue can finish the board, so it may trigger the win claim.
			validateStageComplete();
		}
	}
	
	/**
	 * Opens one of three popups and holds play in WAITING: the limit popup once MAX_CLUES are
	 * used, the clue popup when clues remain or are unlimited, otherwise the no-clues popup.
	 */
	private void clueButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		gameStatus = MultiplayerGameStatus.WAITING;
		// The round limit is checked first, so it applies even with unlimited clues.
		if(usedClues >= MAX_CLUES) {
			stage.addActor(maxCluesUsedWindow);
		} else if (game.getUnlimitedCluesPurchased() || game.getCluesCount() > 0) {
			availableCluesLabel.setText("x " + game.getCluesCount());
			if (game.getUnlimitedCluesPurchased()) {
				availableCluesLabel.setText("x " + game.textManager.getText("gamescreen.usecluepopup.unlimited"));
			}
			useClueWindow.setPosition((screenWidth - useClueWindow.getWidth()) / 2, (screenHeight - useClueWindow.getHeight()) / 2);
			stage.addActor(useClueWindow);
		} else {
			stage.addActor(noMoreCluesWindow);
		}
	}
	
	/**
	 * Goes back to the multiplayer screen and then leaves the room; used by quit, game-over menu
	 * and left-game OK.
	 */
	private void quitWindowOkButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		
		game.setScreen(game.multiplayerScreen);
		game.gameServicesManager.leaveRoom();
	}
	
	/**
	 * Closes the quit confirm and resumes play.
	 */
	private void quitWindowCancelButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		quitWindow.remove();
		gameStatus = MultiplayerGameStatus.IN_PLAY;
	}
	
	/**
	 * Same exit as quitting: back to the multiplayer screen and out of the room.
	 */
	private void errorWindowOkButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		
		game.setScreen(game.multiplayerScreen);
		game.gameServicesManager.leaveRoom();
	}
	
	/**
	 * Starts another round in the same room: shows the wait popup, clears the other popups and
	 * pieces, then runs gameStart, which sends PLAYER_READY again and keeps the scores.
	 */
	private void gameOverReplayButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		
		stage.addActor(pleaseWaitWindow);
		gameOverWindow.remove();
		playerHasLeftGameWindow.remove();
		quitWindow.remove();
		errorWindow.remove();
		maxCluesUsedWindow.remove();
		if (useClueWindow != null) useClueWindow.remove();
		noMoreCluesWindow.remove();

		pieces.clear();
		gameStatus = MultiplayerGameStatus.WAITING_FOR_PLAYERS;
		selectedPiece = null;

		// gameStart sets player1Ready; player2Ready was cleared by gameOver or youWin, so the new
		// round waits for the peer's ready message.
		gameStart();
		game.soundManager.stopSound("sounds/experienceBar.mp3");
	}
	
	/**
	 * Handles peer messages of the form TYPE@data, with type before the first '@' and data after
	 * it. Any exception, from bad JSON to a short PLAYER_GAME_STATUS, is printed and the message
	 * dropped.
	 */
	public void messageReceived(String message) {
		try {
			String[] parts = message.split("@");
			String type = parts[0];
			String data = "";
			// Later parts are joined without separators, so an '@' inside the data is lost.
			for (int i = 1; i < parts.length; i++) {
				data += parts[i];
			}
			if (type.equals("PLAYER_INFO")) {
				enemyInfo = json.fromJson(PlayerInfo.class, data);
				player2LevelLabel.setText(enemyInfo.getLevel()+"");
				player2VictoriesLabel.setText(enemyInfo.getMultiplayerVictories()+" "+(enemyInfo.getMultiplayerVictories() == 1?game.textManager.getText("multiplayergamescreen.victory"):game.textManager.getText("multiplayergamescreen.victories")));
			} else if (type.equals("HOST_INFO")) {
				HostInfo hostInfo = json.fromJson(HostInfo.class, data);
				// roomInfo is only set by gameStart, so HOST_INFO reaching this side first needs
				// it fetched here.
				if (roomInfo == null) {
					roomInfo = game.gameServicesManager.getRoomInfo();
				}
				if (hostInfo.getHost().equals(roomInfo.getParticipantId())) {
					isHost = true;
					setRandomStage();
				}
			} else if (type.equals("STAGE_INFO")) {
				// A received path is loaded only after isStagePath accepts it; otherwise the
				// message is ignored.
				if (isStagePath(data)) {
					generateStage(data);
				}
			} else if (type.equals("PLAYER_READY")) {
				// Opponent is ready; render starts the handshake once player1Ready is also true.
				player2Ready = true;
			} else if (type.equals("PLAYER_WON_REQUIRES_ACKNOWLEDGEMENT")) {
				// The opponent finished all pieces and waits for this side's answer.
				messageWonRequiredAcknowledgement();
			} else if (type.equals("PLAYER_GAME_STATUS")) {
				String[] dataParts = data.split("/");
				int currentNumberOfPieces = Integer.valueOf(dataParts[0]);
				// The denominator is this side's own piece count, which matches the sender's as
				// both load the same stage; e.g. "5/10" shows 50%.
				float percentage = (((float)currentNumberOfPieces)/((float)pieces.size()))*100;
				player2PercentageLabel.setText(((int)percentage)+"%");
				player2ProgressBar.setValue(percentage);
			} else if (type.equals("PLAYER_WON_ACKNOWLEDGEMENT")) {
				// true means the peer had not finished, so this player wins; false means both
				// finished and the host decides.
				boolean hasWon = Boolean.valueOf(data);
				if(hasWon) {
					youWin();
				} else {
					setRandomWinner();
				}
			} else if (type.equals("PLAYER_WON")) {
				// Sent by the host after its coin flip: this side wins.
				youWin();
			} else if (type.equals("PLAYER_LOST")) {
				gameOver();
			}
		} catch (Exception e) {
			// Errors are only printed; the match state is left as it was.
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends touch input to this screen's processor and hides the banner while the match is shown.
	 */
	@Override
	public void show() {
		Gdx.input.setInputProcessor(inputProcessor);

		game.setTrackerScreen("Multiplayer Game Screen");
		game.bannerManager.setBannerVisible(false);
	}

	/**
	 * Stops the experience bar sound if the screen closes while the level bar is still animating.
	 */
	@Override
	public void hide() {
		game.soundManager.stopSound("sounds/experienceBar.mp3");
	}
}
