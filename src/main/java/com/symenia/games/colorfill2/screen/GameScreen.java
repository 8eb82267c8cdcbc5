/*
 * Runs one puzzle stage: the player drags pieces from a tray onto a square grid board, against a
 * timer. `show` calls `init`, which loads the level JSON chosen by `stageType`, `stagePieces` and
 * `stageNumber`, then builds the board's grid points and the tray cells and creates the pieces.
 * Those three fields must be set before the screen is shown. `render` advances the timer while
 * `gameStatus` is IN_PLAY and draws background, board, grid, piece fills, piece borders, the
 * selected piece and then the scene2d UI, in that order. `GameScreenInputProcessor` gets this
 * screen in its constructor and can reach the public fields (pieces, `selectedPiece`,
 * `gameStatus`, `boardPoints`, rectangles). Clue, purchase, rate-us and completion dialogs are
 * modal windows added to and removed from the stage; each one switches `gameStatus`, which freezes
 * or resumes the timer.
 */
package com.symenia.games.colorfill2.screen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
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
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.colorfill2.ColorFill2Game;
import com.symenia.games.colorfill2.enums.GameStatus;
import com.symenia.games.colorfill2.enums.PieceStatus;
import com.symenia.games.colorfill2.enums.StageType;
import com.symenia.games.colorfill2.go.PieceGO;
import com.symenia.games.colorfill2.go.gameparameters.LevelCategoryGO;
import com.symenia.games.colorfill2.go.level.LevelGO;
import com.symenia.games.colorfill2.iap.IAPManager;
import com.symenia.games.colorfill2.input.GameScreenInputProcessor;
import com.symenia.games.colorfill2.time.TimeHelper;
import com.symenia.games.colorfill2.ui.LevelProgressBar;
import com.symenia.iap.IAPPurchaseListener;
import com.symenia.iap.ProductGO;
import com.symenia.iap.PurchaseDataGO;
import com.symenia.iap.RestorePurchasesListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameScreen extends Screen {
	/**
	 * Upper bound on clues per stage attempt; `usedClues` is reset in `init` and compared against
	 * this in `clueButtonAction`.
	 */
	private static final int MAX_CLUES = 3;
	/**
	 * The rate-us window is offered when `appRatedCounter` is a multiple of this, e.g. on the 15th
	 * and 30th completion counted by this screen instance.
	 */
	private static final int RATE_US_COUNTER = 15;
	
	/**
	 * Instance initializers run after the `Screen` constructor, so `screenWidth` is already set
	 * here; for a width of 720 these give 7.2 and 3.6. The larger width is for pieces on the
	 * board, the smaller for pieces in the tray.
	 */
	public final float IN_GAME_LINE_WIDTH = screenWidth * 0.01f;
	public final float STILL_POLYGON_LINE_WIDTH = screenWidth * 0.005f;

	/**
	 * Together with `stagePieces` and `stageNumber`, selects the level file
	 * `stages/<folder>/<pieces>-<number>.json`. The caller sets them before `show`, and
	 * `nextStageButton` advances them.
	 */
	public StageType stageType;
	public int stagePieces;
	public int stageNumber;
	/**
	 * Square board area in screen coordinates, sized and placed once in `buildStage`; all grid
	 * points and piece snapping are measured from its corner.
	 */
	public Rectangle boardRectangle;
	/**
	 * Tray area below the board where unplaced pieces are shown; `stillRectangles` holds one cell
	 * of it per piece, rebuilt in `init`.
	 */
	public Rectangle stillRectangle;
	public List<Rectangle> stillRectangles;
	/**
	 * `pieces` are the movable pieces checked for completion; `fixedPieces` come from the level's
	 * optional F list, are pre-placed on the board and are only drawn.
	 */
	public List<PieceGO> pieces;
	public List<PieceGO> fixedPieces;
	public PieceGO selectedPiece;
	public GameStatus gameStatus;
	/**
	 * `boardPoints[i][j]` is the lower-left corner of grid cell column i, row j, sized W by H from
	 * the level; the board's far edges have no entry.
	 */
	public Vector2[][] boardPoints;

	/**
	 * Scratch list refilled on each clue with the pieces still IDLE, so one can be picked at
	 * random.
	 */
	private List<PieceGO> cluePieces;
	private Random rand;
	private Json json = new Json();
	private GameScreenInputProcessor inputProcessor;
	private TextureRegion backgroundTextureRegion;
	private TextureRegion christmasTextureRegion;
	private TextureRegion christmasGrid1Region;
	private TextureRegion christmasGrid2Region;
	private TextureRegion christmasGrid3Region;
	private TextureRegion christmasGrid4Region;
	private TextureRegion gridLineRegion;
	private TextureRegion pieceShadowRegion;
	private TextureRegion pieceBorderRegion;
	private TextureRegion pieceBorderPointRegion;
	private NinePatch boardPatch;
	private NinePatch christmasBoardPatch;
	private float blockSize;
	private float time;
	private int usedClues;
	
	/**
	 * Scratch values reused by `drawBorder` for every edge of every piece each frame, so no
	 * vectors are allocated while drawing.
	 */
	private float cacheLineWidth;
	private float cacheLineAngle;
	private Vector2 cacheVector1;
	private Vector2 cacheVector2;

	private Label titleLabel;
	private Label bestTimeLabel;
	private Label currentTimeLabel;
	private Label levelLabel;
	private Button backButton;
	private Button clueButton;
	private Button reloadButton;

	private LevelProgressBar levelProgressBar;

	private Window stageCompleteWindow;
	private Label stageCompleteWindowLevelLabel;
	private Label stageCompleteTimeLabel;
	private Window useClueWindow;
	private Window noMoreCluesWindow;
	private Window purchaseCluesWindow;
	private Window rateUsWindow;
	private Label availableCluesLabel;
	private Window purchaseErrorWindow;
	private Window purchaseCancelledWindow;
	private Window pleaseWaitWindow;
	private Window maxCluesUsedWindow;

	/**
	 * Counts completions since this screen was built; it is not reset by `init`, so it spans
	 * stages.
	 */
	private int appRatedCounter;

	/**
	 * Texture atlases are fetched from `game.assetManager`, so they must already be loaded when
	 * the screen is built. `buildStage` runs last, creating every UI actor that `init` and
	 * `render` later use; the stage type is not yet known here, so no level is loaded.
	 */
	public GameScreen(ColorFill2Game game) {
		super(game);
		pieces = new ArrayList<PieceGO>();
		fixedPieces = new ArrayList<PieceGO>();
		cluePieces = new ArrayList<PieceGO>();
		rand = new Random();
		inputProcessor = new GameScreenInputProcessor(this);
		backgroundTextureRegion = game.assetManager.get("textures/background.atlas", TextureAtlas.class).findRegion("background");
		christmasTextureRegion = game.assetManager.get("textures/christmasBackground.atlas", TextureAtlas.class).findRegion("christmasBackground");
		christmasGrid1Region = game.assetManager.get("textures/christmas.atlas", TextureAtlas.class).findRegion("christmasGrid1");
		christmasGrid2Region = game.assetManager.get("textures/christmas.atlas", TextureAtlas.class).findRegion("christmasGrid2");
		christmasGrid3Region = game.assetManager.get("textures/christmas.atlas", TextureAtlas.class).findRegion("christmasGrid3");
		christmasGrid4Region = game.assetManager.get("textures/christmas.atlas", TextureAtlas.class).findRegion("christmasGrid4");
		gridLineRegion = game.gameScreenSkin.getRegion("gridLine");
		pieceShadowRegion = game.gameScreenSkin.getRegion("pieceShadow");
		pieceBorderRegion = game.gameScreenSkin.getRegion("pieceBorder");
		pieceBorderPointRegion = game.gameScreenSkin.getRegion("pieceBorderPoint");
		boardPatch = game.gameScreenSkin.getPatch("gameGrid");
		christmasBoardPatch = game.christmasSkin.getPatch("gameGrid");
		cacheVector1 = new Vector2();
		cacheVector2 = new Vector2();

		buildStage();
	}

	/**
	 * Resets per-attempt state and rebuilds the level. It is called from `show` and from
	 * `nextStageButton`; the latter runs while the completion or rate-us window is on stage, which
	 * is why those windows are removed here.
	 */
	public void init() {
		selectedPiece = null;
		pieces.clear();
		fixedPieces.clear();
		cluePieces.clear();
		stageCompleteWindow.remove();
		rateUsWindow.remove();
		maxCluesUsedWindow.remove();
		gameStatus = GameStatus.IN_PLAY;
		// Called before any `newPiece` call below, so pieces of this level are created after the
		// generator's scale has been reset.
		game.piecesGenerator.initScale();
		time = 0f;

		String path = "stages/";
		// Each stage type selects both the title text key and the level folder; a type not listed
		// leaves the path as `stages/` and the title unchanged.
		switch (stageType) {
		case CLASSIC:
			titleLabel.setText(game.textManager.getText("gamescreen.title.classic"));
			path += "classics/";
			break;
		case BLOCK:
			titleLabel.setText(game.textManager.getText("gamescreen.title.block"));
			path += "blocks/";
			break;
		case CURVE:
			titleLabel.setText(game.textManager.getText("gamescreen.title.curve"));
			path += "curves/";
			break;
		case MIX:
			titleLabel.setText(game.textManager.getText("gamescreen.title.mix"));
			path += "mix/";
			break;
		case TRIANGLE:
			titleLabel.setText(game.textManager.getText("gamescreen.title.triangle"));
			path += "triangles/";
			break;
		case SPECIAL:
			titleLabel.setText(game.textManager.getText("gamescreen.title.special"));
			path += "specials/";
			break;
		case RECTANGLE:
			titleLabel.setText(game.textManager.getText("gamescreen.title.rectangle"));
			path += "rectangles/";
			break;
		case CHRISTMAS:
			titleLabel.setText(game.textManager.getText("gamescreen.title.christmas"));
			path += "christmas/";
			break;
		case NINE_MANIA:
			titleLabel.setText(game.textManager.getText("gamescreen.title.9mania"));
			path += "9mania/";
			break;
		case TEN_MANIA:
			titleLabel.setText(game.textManager.getText("gamescreen.title.10mania"));
			path += "10mania/";
			break;
		}
		// The appended suffix has the form " <pieces>-<number>", e.g. " 5-3" for stagePieces 5 and
		// stageNumber 3.
		if (stageType != StageType.NINE_MANIA) {
			titleLabel.setText(titleLabel.getText() + " " + stagePieces + "-"
					+ stageNumber);
		} else if (stageType != StageType.TEN_MANIA) {
			titleLabel.setText(titleLabel.getText() + " " + stagePieces + "-"
					+ stageNumber);
		} else {
			titleLabel.setText(titleLabel.getText() + " " + stageNumber);
		}
		// Title sits 128 units above the board's top edge, above the HUD button row placed at
		// board top + 32.
		titleLabel.setBounds(16, boardRectangle.y + boardRectangle.height + 128,
				250, 70);

		// Best times are stored in seconds as a float, the same unit as `time`, and are multiplied
		// by 1000 because `formatTime` is given milliseconds.
		float bestTime = game.getHighScore(stageType, stagePieces, stageNumber);
		bestTimeLabel.setText(game.textManager.getText("gamescreen.highscore").replace("#",
						TimeHelper.formatTime((long) (bestTime * 1000))));

		// Example: CLASSIC with 5 pieces, stage 3 reads `stages/classics/5-3.json` from internal
		// files.
		String levelPath = path + stagePieces + "-" + stageNumber + ".json";
		LevelGO level = json.fromJson(LevelGO.class, Gdx.files.internal(levelPath));
		// Grid corner i along x is x + i * width / W. With a 648-wide board at x 36 and W = 6,
		// column 2 starts at 36 + 1296 / 6 = 252.
		boardPoints = new Vector2[level.getW()][level.getH()];
		Vector2 origin = new Vector2(boardRectangle.x, boardRectangle.y);
		for (int i = 0; i < boardPoints.length; i++) {
			for (int j = 0; j < boardPoints[i].length; j++) {
				boardPoints[i][j] = new Vector2(origin.x + (i * boardRectangle.width)
						/ level.getW(), origin.y + (j * boardRectangle.height)
						/ level.getH());
			}
		}
		// One cell's width, used for both axes when snapping clue and fixed pieces. It matches the
		// cell height only when W equals H, because the board is square.
		blockSize = boardRectangle.width / level.getW();

		// Tray layout: 8 pieces per row by default, fewer if the level has 8 or less, 10 if it has
		// more than 16. For 12 pieces that gives 8 per row and ceil(12 / 8) = 2 rows, each cell
		// being tray width / 8 by tray height / 2.
		stillRectangles.clear();
		int size = level.getP().size();
		float currentX = stillRectangle.x;
		float currentY = stillRectangle.y + stillRectangle.height;
		int piecesPerRow = 8;
		if (size <= piecesPerRow) {
			piecesPerRow = size;
		} else if (size > 16) {
			piecesPerRow = 10;
		}
		int numRows = (int) Math.ceil(size / ((float) piecesPerRow));

		float width = stillRectangle.width / piecesPerRow;
		float height = stillRectangle.height / numRows;
		// Filling starts at the tray's top-left, so the cursor is first moved down by one row
		// height.
		currentY -= height;
		for (int i = 0; i < level.getP().size(); i++) {
			Rectangle rec = new Rectangle(currentX, currentY, width, height);
			PieceGO piece = game.piecesGenerator.newPiece(level.getP().get(i), boardRectangle, rec, false);
			pieces.add(piece);
			stillRectangles.add(rec);
			currentX += width;
			// After every `piecesPerRow` pieces the cursor returns to the tray's left edge one row
			// lower. With 8 per row this happens after pieces 8, 16 and so on.
			if (((i + 1) % piecesPerRow) == 0) {
				currentY -= height;
				currentX = stillRectangle.x;
			}
		}
		// Runs as a second pass after all `newPiece` calls, so every still polygon gets the value
		// the generator reports once the whole level is created.
		for (int i = 0; i < pieces.size(); i++) {
			pieces.get(i).getStillPolygon().setScale(game.piecesGenerator.getStillScale());
		}

		// F is optional in the level file. Fixed pieces get a rectangle at the tray cursor's
		// current position, but it is not added to `stillRectangles`, since these pieces never sit
		// in the tray.
		if (level.getF() != null) {
			for(int i = 0; i < level.getF().size(); i++) {
				Rectangle rec = new Rectangle(currentX, currentY, width, height);
				PieceGO piece = game.piecesGenerator.newPiece(level.getF().get(i), boardRectangle, rec, true);
				// Snapping subtracts the polygon origin so the origin lands on the clue cell's
				// corner. With board x 36, blockSize 108 and clue x 2, the corner is at 252, and
				// the polygon is set to 252 - originX.
				float posX = boardRectangle.x + piece.getCluePosition().x * blockSize - piece.getPlayPolygon().getOriginX();
				float posY = boardRectangle.y + piece.getCluePosition().y * blockSize - piece.getPlayPolygon().getOriginY();
				piece.getPlayPolygon().setPosition(posX, posY);
				fixedPieces.add(piece);
			} 
		}

		// The clue allowance is per attempt, so it resets here along with the completion window's
		// level label and the progress bar.
		usedClues = 0;
		stageCompleteWindowLevelLabel.setText("" + game.playerLevelManager.getPlayerLevel());
		levelProgressBar.init();
	}

	@Override
	public void render(float delta) {
		// The game's shared update runs first, every frame, even while a dialog pauses the stage.
		game.update(delta);

		// The timer only runs in IN_PLAY. It stops behind PAUSED, PURCHASING and STAGE_COMPLETE
		// dialogs, so the shown and saved time excludes them.
		if (gameStatus == GameStatus.IN_PLAY) {
			time += delta;
			currentTimeLabel.setText(TimeHelper.formatTime((long) (time * 1000)));
		}
		if (stageType == StageType.CHRISTMAS) {
			game.snow.update(delta);
		}

		// Only the colour buffer is cleared; the background fills the view anyway.
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		batcher.begin();
		if (stageType == StageType.CHRISTMAS) {
			batcher.draw(christmasTextureRegion, -2f, -2f, 725f,
					1290f);
		} else {
			batcher.draw(backgroundTextureRegion, -2f, -2f, 725f,
					1290f);
		}
		// The nine-patch is widened by its own border sizes on each side so that its inner area
		// coincides exactly with `boardRectangle`.
		if (stageType != StageType.CHRISTMAS) {
			boardPatch.draw(batcher, boardRectangle.x - boardPatch.getLeftWidth(), boardRectangle.y
					- boardPatch.getBottomHeight(), boardRectangle.width
					+ boardPatch.getLeftWidth() + boardPatch.getRightWidth(),
					boardRectangle.height + boardPatch.getBottomHeight()
							+ boardPatch.getTopHeight());
		} else {
			christmasBoardPatch.draw(batcher, boardRectangle.x
					- christmasBoardPatch.getLeftWidth(), boardRectangle.y
					- christmasBoardPatch.getBottomHeight(), boardRectangle.width
					+ christmasBoardPatch.getLeftWidth()
					+ christmasBoardPatch.getRightWidth(), boardRectangle.height
					+ christmasBoardPatch.getBottomHeight()
					+ christmasBoardPatch.getTopHeight());

			// The CHRISTMAS theme adds four 20-unit strips, left, bottom, right and top, framing
			// the board.
			batcher.draw(christmasGrid1Region, boardRectangle.x
					- boardPatch.getLeftWidth(), boardRectangle.y - 20f, 20f,
					boardRectangle.height + 40f);
			batcher.draw(christmasGrid2Region, boardRectangle.x
					- boardPatch.getLeftWidth(), boardRectangle.y - 20f,
					boardRectangle.width + 40f, 20f);
			batcher.draw(christmasGrid3Region, boardRectangle.x
					+ boardRectangle.getWidth(), boardRectangle.y - 20f, 20f,
					boardRectangle.height + 40f);
			batcher.draw(christmasGrid4Region, boardRectangle.x
					- boardPatch.getLeftWidth(), boardRectangle.y
					+ boardRectangle.getHeight(), boardRectangle.width + 40f, 20f);

		}
		// Starts at 1 because index 0 is the board's outer edge, already covered by the frame.
		// Each line is 6 wide and shifted by 3 so it is centred on the cell boundary.
		for (int i = 1; i < boardPoints.length; i++) {
			batcher.draw(gridLineRegion, boardPoints[i][0].x - 3, boardPoints[i][0].y,
					6, boardRectangle.height);
		}
		// Same as the vertical lines, for row boundaries, using column 0's points for their y
		// values.
		for (int i = 1; i < boardPoints[0].length; i++) {
			batcher.draw(gridLineRegion, boardPoints[0][i].x, boardPoints[0][i].y - 3,
					boardRectangle.width, 6);
		}
		batcher.end();

		// Fills are drawn with the polygon batch and all borders afterwards with the sprite batch,
		// so outlines sit above every fill. Only one batch may be open at a time, so each is ended
		// before the other begins.
		polyBatch.begin();
		for (int i = 0; i < pieces.size(); i++) {
			// IDLE pieces are in the tray and use their scaled-down still polygon; any other
			// status means the piece is on the board and uses its play polygon.
			if (pieces.get(i).getStatus() == PieceStatus.IDLE) {
				pieces.get(i).getStillPolygon().draw(polyBatch);
			} else {
				pieces.get(i).getPlayPolygon().draw(polyBatch);
			}
		}
		for (int i = 0; i < fixedPieces.size(); i++) {
			fixedPieces.get(i).getPlayPolygon().draw(polyBatch);
		}
		polyBatch.end();

		batcher.begin();
		for (int i = 0; i < pieces.size(); i++) {
			if (pieces.get(i).getStatus() == PieceStatus.IDLE) {
				drawBorder(pieces.get(i).getStillPolygon().getVertices(), STILL_POLYGON_LINE_WIDTH, pieceBorderRegion);
				drawPoint(pieces.get(i).getStillPolygon().getVertices(), STILL_POLYGON_LINE_WIDTH, pieceBorderPointRegion);
			} else {
				drawBorder(pieces.get(i).getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderRegion);
				drawPoint(pieces.get(i).getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderPointRegion);
			}
		}
		for (int i = 0; i < fixedPieces.size(); i++) {
			drawBorder(fixedPieces.get(i).getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderRegion);
			drawPoint(fixedPieces.get(i).getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderPointRegion);
		}
		batcher.end();

		// The selected piece is drawn last, after a shadow sized to its scaled bounding rectangle,
		// so it appears above every other piece. Only the UI stage and snow are drawn over it.
		if (selectedPiece != null) {
			batcher.begin();
			batcher.draw(pieceShadowRegion,
					selectedPiece.getScaledBoundingRectangle().x,
					selectedPiece.getScaledBoundingRectangle().y,
					selectedPiece.getScaledBoundingRectangle().width,
					selectedPiece.getScaledBoundingRectangle().height);
			batcher.end();

			polyBatch.begin();
			selectedPiece.getPlayPolygon().draw(polyBatch);
			polyBatch.end();
			
			batcher.begin();
			drawBorder(selectedPiece.getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderRegion);
			drawPoint(selectedPiece.getPlayPolygon().getVertices(), IN_GAME_LINE_WIDTH, pieceBorderPointRegion);
			batcher.end();
		}

		// The UI comes after the board so that modal windows cover the game.
		stage.act(delta);
		stage.draw();
		
		// Snow is drawn after the stage, so it falls over dialogs as well.
		if (stageType == StageType.CHRISTMAS) {
			batcher.begin();
			game.snow.draw(batcher);
			batcher.end();
		}
	}
	
	// Vertices are laid out 5 floats per point; the first two are x and y.
	private void drawBorder(float[] vertices, float width, TextureRegion region) {
		// Each vertex is joined to the next one; for the last vertex the index runs past the array
		// and wraps to 0 and 1, closing the polygon.
		for (int i = 0; i < vertices.length;) {
			cacheVector1.set(vertices[i], vertices[i + 1]);
			cacheVector2.set(vertices[i + 5 < vertices.length ? i + 5 : 0], vertices[i + 6 < vertices.length ? i + 6 : 1]);
			// Edge length and angle. From (0, 0) to (30, 40) this gives length 50 and atan2(40,
			// 30), about 53.13 degrees.
			cacheLineWidth = (float) Math.sqrt((cacheVector1.x - cacheVector2.x) * (cacheVector1.x - cacheVector2.x) + (cacheVector1.y - cacheVector2.y) * (cacheVector1.y - cacheVector2.y));
			cacheLineAngle = (float) Math.toDegrees(Math.atan2(cacheVector2.y - cacheVector1.y, cacheVector2.x - cacheVector1.x));
			// The region is drawn with origin (0, width / 2) and offset down by width / 2. The
			// strip is therefore centred on the edge and rotates about the edge's start point.
			batcher.draw(region, cacheVector1.x, cacheVector1.y - 0.5f * width, 0, 0.5f * width, cacheLineWidth, width, 1f, 1f, cacheLineAngle);
			i += 5;
		}
	}
	
	/**
	 * Draws a square of side `width` centred on every vertex, filling the gaps that rotated edge
	 * strips leave at the corners.
	 */
	private void drawPoint(float[] vertices, float width, TextureRegion region) {
		for (int i = 0; i < vertices.length;) {
			batcher.draw(region, vertices[i] - 0.5f * width, vertices[i + 1] - 0.5f * width, width, width);
			i += 5;
		}
	}

	@Override
	public void buildStage() {
		boardRectangle = new Rectangle(0, 0, 0, 0);
		if (screenRatio <= 1.5f) {
			boardRectangle.setSize(screenHeight * 0.5f, screenHeight * 0.5f);
		} else {
			boardRectangle.setSize(screenWidth * 0.9f, screenWidth * 0.9f);
		}
		boardRectangle.setPosition(
				(screenWidth - boardRectangle.getWidth()) * 0.5f,
				(screenHeight - boardRectangle.getHeight()) * 0.40f + 90);

		stillRectangle = new Rectangle(0, 0, 0, 0);
		// The tray spans from a margin of 0.025 * width above the bottom band up to just below the
		// board. At 720 wide with the board at 342.8, the height is 342.8 - 36 - 90 = 216.8 and y
		// is 342.8 - 216.8 - 18 = 108.
		stillRectangle.setSize(screenWidth * 0.95f, boardRectangle.y - screenWidth
				* 0.05f - 90);
		stillRectangle.setPosition(
				screenWidth * 0.025f,
				boardRectangle.getY() - stillRectangle.getHeight() - screenWidth
						* 0.025f);

		stillRectangles = new ArrayList<Rectangle>();

		titleLabel = new Label("", game.gameScreenSkin, "default");
		titleLabel.setAlignment(Align.left);

		bestTimeLabel = new Label("", game.gameScreenSkin, "default");
		// The timer labels are stacked at a fixed x on the right: best time just above the board,
		// current time directly on top of it.
		bestTimeLabel.setBounds(507,
				boardRectangle.y + boardRectangle.height + 28, 179, 40);
		bestTimeLabel.setFontScale(0.75f);
		bestTimeLabel.setAlignment(Align.center);

		currentTimeLabel = new Label("", game.gameScreenSkin, "lcd");
		currentTimeLabel.setBounds(507, bestTimeLabel.getY()
				+ bestTimeLabel.getHeight(), 179, 90);
		currentTimeLabel.setAlignment(Align.center);

		backButton = new Button(game.gameScreenSkin, "back");
		// The HUD buttons share the row at board top + 32, laid left to right with 20-unit gaps:
		// back at 20, reload at 134, clue at 248, then the level label at 362.
		backButton.setBounds(20, boardRectangle.y + boardRectangle.height + 32, 94,
				94);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				backButtonAction();
			}
		});

		reloadButton = new Button(game.gameScreenSkin, "refresh");
		reloadButton.setBounds(backButton.getX() + backButton.getWidth() + 20,
				boardRectangle.y + boardRectangle.height + 32, 94, 94);
		reloadButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				reloadButtonAction();
			}
		});

		clueButton = new Button(game.gameScreenSkin, "hint");
		clueButton.setBounds(
				reloadButton.getX() + reloadButton.getWidth() + 20,
				boardRectangle.y + boardRectangle.height + 32, 94, 94);
		clueButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				clueButtonAction();
			}
		});

		levelLabel = new Label("15", game.gameScreenSkin, "level");
		levelLabel.setSize(100, 100);
		levelLabel.setAlignment(Align.center);
		levelLabel.setFontScale(0.8f);
		levelLabel.setPosition(
				clueButton.getX() + clueButton.getWidth() + 20,
				boardRectangle.y + boardRectangle.height + 32);

		stage.addActor(titleLabel);
		stage.addActor(bestTimeLabel);
		stage.addActor(currentTimeLabel);
		stage.addActor(backButton);
		stage.addActor(reloadButton);
		stage.addActor(clueButton);
		stage.addActor(levelLabel);

		// The completion window uses three columns. Message, time and level rows span all three,
		// and the last row puts the share buttons left and centre and Next on the right. It is
		// packed again in `validateStageComplete` once the time text is known.
		stageCompleteWindow = new Window("", game.gameScreenSkin, "default");
		Label stageCompleteMessageLabel = new Label(game.textManager.getText("gamescreen.stagecompletepopup.message"),
				game.gameScreenSkin, "default");
		Label yourTimeLabel = new Label(game.textManager.getText("gamescreen.stagecompletepopup.yourtime"),game.gameScreenSkin, "default");
		stageCompleteTimeLabel = new Label("", game.gameScreenSkin, "lcd");
		stageCompleteTimeLabel.setAlignment(Align.center);
		stageCompleteTimeLabel.setSize(179, 90);
		yourTimeLabel.setFontScale(0.8f);
		Button nextButton = new Button(game.gameScreenSkin, "next");
		nextButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		nextButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				stageCompleteButtonAction();
			}
		});
		Button facebookButton = new Button(game.gameScreenSkin, "facebook");
		facebookButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		facebookButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				facebookButtonAction();
			}
		});
		Button twitterButton = new Button(game.gameScreenSkin, "twitter");
		twitterButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		twitterButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				twitterButtonAction();
			}
		});

		Table levelTable = new Table();
		stageCompleteWindowLevelLabel = new Label("", game.gameScreenSkin, "level");
		stageCompleteWindowLevelLabel.setSize(120, 120);
		stageCompleteWindowLevelLabel.setAlignment(Align.center);
		// The bar is given both level labels: the HUD one and the one in the completion window.
		levelProgressBar = new LevelProgressBar(1f, 100f, 0.1f, false, game.gameScreenSkin, "level", levelLabel, stageCompleteWindowLevelLabel, game);
		levelProgressBar.setWidth(280f);
		levelProgressBar.setValue(50f);
		// The negative right padding pulls the level label 9 units over the bar's left end.
		levelTable.add(stageCompleteWindowLevelLabel).width(stageCompleteWindowLevelLabel.getWidth()).height(stageCompleteWindowLevelLabel.getHeight()).right().padRight(-9f).padBottom(0.5f);
		levelTable.add(levelProgressBar).width(levelProgressBar.getWidth()).height(levelProgressBar.getHeight()).left();
		stageCompleteWindowLevelLabel.setZIndex(levelProgressBar.getZIndex());

		stageCompleteWindow.add(stageCompleteMessageLabel).colspan(3);
		stageCompleteWindow.row();
		stageCompleteWindow.add(yourTimeLabel).colspan(3);
		stageCompleteWindow.row();
		stageCompleteWindow.add(stageCompleteTimeLabel)
				.size(stageCompleteTimeLabel.getWidth(), stageCompleteTimeLabel.getHeight()).colspan(3)
				.padBottom(screenWidth * 0.025f);
		stageCompleteWindow.row();
		stageCompleteWindow.add(levelTable).colspan(3)
				.padBottom(screenWidth * 0.025f);
		stageCompleteWindow.row();
		stageCompleteWindow.add(facebookButton).expand().left();
		stageCompleteWindow.add(twitterButton);
		stageCompleteWindow.add(nextButton).expand().right();
		stageCompleteWindow.setModal(true);
		stageCompleteWindow.setMovable(false);
		stageCompleteWindow.pack();

		// OK spends a clue via `useClueButtonAction`; Cancel only closes the window and resumes
		// play.
		useClueWindow = new Window("", game.gameScreenSkin, "default");
		Label useClueLabel = new Label(game.textManager.getText("gamescreen.usecluepopup.text"), game.gameScreenSkin, "default");
		useClueLabel.setAlignment(Align.center);
		Button useClueOkButton = new Button(game.gameScreenSkin, "ok");
		useClueOkButton.setSize(screenWidth * 0.15f, screenHeight * 0.15f);
		Button useClueCancelButton = new Button(game.gameScreenSkin, "cancel");
		useClueCancelButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		// The count shown here is refreshed every time the window is opened in `clueButtonAction`,
		// since it changes after use or purchase.
		availableCluesLabel = new Label("x " + game.getCluesCount(), game.gameScreenSkin, "default");
		if (game.getUnlimitedCluesPurchased()) {
			availableCluesLabel.setText("x " + game.textManager.getText("gamescreen.usecluepopup.unlimited"));
		}
		Image hintIcon = new Image(game.gameScreenSkin.getDrawable("hintIcon"));
		hintIcon.setSize(screenWidth * 0.1f, screenWidth * 0.15f);
		useClueCancelButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.soundManager.playSound("sounds/button.mp3");
				useClueWindow.remove();
				gameStatus = GameStatus.IN_PLAY;
			}
		});
		useClueOkButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				useClueButtonAction();
			}
		});

		Table useClueTable = new Table();
		useClueTable.add(hintIcon);
		useClueTable.add(availableCluesLabel);

		useClueWindow.add(useClueLabel).colspan(2);
		useClueWindow.row();
		useClueWindow.add(useClueTable).colspan(2);
		useClueWindow.row();
		useClueWindow.add(useClueOkButton).left().expand();
		useClueWindow.add(useClueCancelButton).right().expand();
		useClueWindow.setModal(true);
		useClueWindow.setMovable(false);
		useClueWindow.pack();
		useClueWindow.setPosition((screenWidth - useClueWindow.getWidth()) * 0.5f,
				(screenHeight - useClueWindow.getHeight()) * 0.5f);

		// Starts as an empty window so that `closeWindowAction` and the purchase actions can call
		// remove on it before `openPurchaseCluesPopupAction` has built the real one.
		purchaseCluesWindow = new Window("", game.gameScreenSkin, "default");

		// Has no button; it is removed by the purchase or restore callbacks, or by
		// `closeWindowAction`.
		pleaseWaitWindow = new Window("", game.gameScreenSkin, "default");
		Label pleaseWaitLabel = new Label(game.textManager.getText("gamescreen.pleasewaitpopup.text"), game.gameScreenSkin,
				"default");
		pleaseWaitLabel.setAlignment(Align.center);
		pleaseWaitWindow.add(pleaseWaitLabel);
		pleaseWaitWindow.pack();
		pleaseWaitWindow.setPosition(
				(screenWidth - pleaseWaitWindow.getWidth()) * 0.5f,
				(screenHeight - pleaseWaitWindow.getHeight()) * 0.5f);
		pleaseWaitWindow.setModal(true);
		pleaseWaitWindow.setMovable(false);

		purchaseCancelledWindow = new Window("", game.gameScreenSkin, "default");
		Label purchaseCancelledLabel = new Label(game.textManager.getText("gamescreen.purchasecancelledpopup.text"),
				game.gameScreenSkin, "default");
		Button purchaseCancelledOkButton = new Button(game.gameScreenSkin, "ok");
		purchaseCancelledOkButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		purchaseCancelledOkButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeWindowAction();
			}
		});
		purchaseCancelledWindow.add(purchaseCancelledLabel);
		purchaseCancelledWindow.row();
		purchaseCancelledWindow.add().expand();
		purchaseCancelledWindow.row();
		purchaseCancelledWindow.add(purchaseCancelledOkButton);
		purchaseCancelledWindow.pack();
		purchaseCancelledWindow.setPosition(
				(screenWidth - purchaseCancelledWindow.getWidth()) * 0.5f,
				(screenHeight - purchaseCancelledWindow.getHeight()) * 0.5f);
		purchaseCancelledWindow.setModal(true);
		purchaseCancelledWindow.setMovable(false);

		purchaseErrorWindow = new Window("", game.gameScreenSkin, "default");
		Label purchaseErrorLabel = new Label(game.textManager.getText("gamescreen.purchaseerrorpopup.text"),
				game.gameScreenSkin, "default");
		purchaseErrorLabel.setAlignment(Align.center);
		Button purchaseErrorOkButton = new Button(game.gameScreenSkin, "ok");
		purchaseErrorOkButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		purchaseErrorOkButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeWindowAction();
			}
		});
		purchaseErrorWindow.add(purchaseErrorLabel);
		purchaseErrorWindow.row();
		purchaseErrorWindow.add().expand();
		purchaseErrorWindow.row();
		purchaseErrorWindow.add(purchaseErrorOkButton);
		purchaseErrorWindow.pack();
		purchaseErrorWindow.setPosition(
				(screenWidth - purchaseErrorWindow.getWidth()) * 0.5f,
				(screenHeight - purchaseErrorWindow.getHeight()) * 0.5f);
		purchaseErrorWindow.setModal(true);
		purchaseErrorWindow.setMovable(false);

		// Both answers continue to the next stage; only Yes calls `game.rateUs`.
		rateUsWindow = new Window("", game.gameScreenSkin, "default");
		Label rateUsHavingFunLabel = new Label(game.textManager.getText("gamescreen.rateuspopup.havingfun"), game.gameScreenSkin,
				"default");
		Label rateUsLabel = new Label(game.textManager.getText("gamescreen.rateuspopup.rateus"), game.gameScreenSkin,
				"default");
		rateUsHavingFunLabel.setAlignment(Align.center);
		rateUsLabel.setAlignment(Align.center);
		rateUsLabel.setFontScale(0.8f);
		Button rateUsYesButton = new Button(game.gameScreenSkin, "ok");
		rateUsYesButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		Button rateUsNoButton = new Button(game.gameScreenSkin, "cancel");
		rateUsNoButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);

		rateUsYesButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				rateUsYesButtonAction();
			}
		});
		rateUsNoButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				rateUsNoButtonAction();
			}
		});
		rateUsWindow.add(rateUsHavingFunLabel).colspan(2);
		rateUsWindow.row();
		rateUsWindow.add(rateUsLabel).colspan(2);
		rateUsWindow.row();
		rateUsWindow.add().colspan(2).expand();
		rateUsWindow.row();
		rateUsWindow.add(rateUsYesButton).left().expand();
		rateUsWindow.add(rateUsNoButton).right().expand();
		rateUsWindow.pack();
		rateUsWindow.setPosition((screenWidth - rateUsWindow.getWidth()) * 0.5f,
				(screenHeight - rateUsWindow.getHeight()) * 0.5f);
		rateUsWindow.setModal(true);
		rateUsWindow.setMovable(false);

		maxCluesUsedWindow = new Window("", game.gameScreenSkin, "default");
		// The # in the text is replaced with the limit, e.g. 3.
		Label maxCluesUsedLabel = new Label(game.textManager.getText("gamescreen.maximumhints").replace("#",
				MAX_CLUES + ""), game.gameScreenSkin, "default");
		maxCluesUsedLabel.setAlignment(Align.center);
		maxCluesUsedLabel.setFontScale(0.9f);
		Button maxCluesUsedOkButton = new Button(game.gameScreenSkin, "ok");
		maxCluesUsedOkButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
		maxCluesUsedOkButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				maxCluesUsedButtonAction();
			}
		});
		maxCluesUsedWindow.add(maxCluesUsedLabel);
		maxCluesUsedWindow.row();
		maxCluesUsedWindow.add(maxCluesUsedOkButton);
		maxCluesUsedWindow.pack();
		maxCluesUsedWindow.setPosition(
				(screenWidth - maxCluesUsedWindow.getWidth()) * 0.5f,
				(screenHeight - maxCluesUsedWindow.getHeight()) * 0.5f);
		maxCluesUsedWindow.setModal(true);
		maxCluesUsedWindow.setMovable(false);
	}

	/**
	 * Shared close action for clue and purchase dialogs: it removes each of them and resumes play.
	 * `noMoreCluesWindow` needs a null check because it is only created on the first attempt to
	 * use a clue with none left.
	 */
	public void closeWindowAction() {
		gameStatus = GameStatus.IN_PLAY;
		game.soundManager.playSound("sounds/button.mp3");
		useClueWindow.remove();
		if (noMoreCluesWindow != null) noMoreCluesWindow.remove();
		purchaseCluesWindow.remove();
		pleaseWaitWindow.remove();
		purchaseCancelledWindow.remove();
		purchaseErrorWindow.remove();
		maxCluesUsedWindow.remove();
	}

	/**
	 * Every movable piece must be in a status other than DRAGGING, ERROR or IDLE, for example CLUE
	 * or another placed status. An empty `pieces` list therefore counts as complete, and fixed
	 * pieces are not checked.
	 */
	public void validateStageComplete() {
		boolean completed = true;
		for (int j = 0; j < pieces.size(); j++) {
			if (pieces.get(j).getStatus() == PieceStatus.DRAGGING) {
				completed = false;
			} else if (pieces.get(j).getStatus() == PieceStatus.ERROR) {
				completed = false;
			} else if (pieces.get(j).getStatus() == PieceStatus.IDLE) {
				completed = false;
			}
		}
		if (completed) {
			game.soundManager.playSound("sounds/levelComplete.mp3");
			appRatedCounter++;
			stageCompleteTimeLabel.setText(TimeHelper.formatTime((long) (time * 1000)));
			// Repacked after the time text is set so the window fits the new label, then
			// re-centred.
			stageCompleteWindow.pack();
			stageCompleteWindow.setPosition(
					(screenWidth - stageCompleteWindow.getWidth()) * 0.5f,
					(screenHeight - stageCompleteWindow.getHeight()) * 0.5f);
			stage.addActor(stageCompleteWindow);
			gameStatus = GameStatus.STAGE_COMPLETE;
			// The first-completion check must run before `stageComplete` records the stage, or
			// experience would never be granted.
			if(!game.isStageComplete(stageType, stagePieces, stageNumber)) {
				gainExperience();
			}
			game.stageComplete(stageType, stagePieces, stageNumber, time);
			String areaLevelText;
			switch (stageType) {
			case CLASSIC:
				areaLevelText = "Classic Level Complete";
				break;
			case BLOCK:
				areaLevelText = "Block Level Complete";
				break;
			case CURVE:
				areaLevelText = "Curve Level Complete";
				break;
			case MIX:
				areaLevelText = "Mix Level Complete";
				break;
			case TRIANGLE:
				areaLevelText = "Triangle Level Complete";
				break;
			case SPECIAL:
				areaLevelText = "Special Level Complete";
				break;
			case RECTANGLE:
				areaLevelText = "Rectangle Level Complete";
				break;
			case CHRISTMAS:
				areaLevelText = "Christmas Level Complete";
				break;
			case NINE_MANIA:
				areaLevelText = "9 Mania Level Complete";
				break;
			case TEN_MANIA:
				areaLevelText = "10 Mania Level Complete";
				break;
			default:
				areaLevelText = "";
				break;
			}
			// Example event: category "Stages", action "Classic Level Complete", label "5-3".
			game.setTrackerEvent("Stages", areaLevelText, stagePieces + "-"
					+ stageNumber, 0);
		}
	}
	
	/**
	 * Experience is taken from the first level entry of this stage type whose piece count equals
	 * `stagePieces`; if none matches, 0 is awarded. The same amount goes to the player level
	 * manager and to the progress bar.
	 */
	public void gainExperience() {
		LevelCategoryGO levels = null;
		switch (stageType) {
		case CLASSIC:
			levels = game.gameParameters.getClassicLevels();
			break;
		case BLOCK:
			levels = game.gameParameters.getBlockLevels();
			break;
		case CURVE:
			levels = game.gameParameters.getCurveLevels();
			break;
		case MIX:
			levels = game.gameParameters.getMixLevels();
			break;
		case TRIANGLE:
			levels = game.gameParameters.getTriangleLevels();
			break;
		case SPECIAL:
			levels = game.gameParameters.getSpecialLevels();
			break;
		case RECTANGLE:
			levels = game.gameParameters.getRectangleLevels();
			break;
		case CHRISTMAS:
			levels = game.gameParameters.getChristmasLevels();
			break;
		case NINE_MANIA:
			levels = game.gameParameters.getNineManiaLevels();
			break;
		case TEN_MANIA:
			levels = game.gameParameters.getTenManiaLevels();
			break;
		}
		long experienceGained = 0;
		for (int i = 0; i < levels.getLevels().size(); i++) {
			if (levels.getLevels().get(i).getPieces() == stagePieces) {
				experienceGained = levels.getLevels().get(i).getExperience();
				break;
			}
		}

		game.playerLevelManager.experienceGained(experienceGained);
		levelProgressBar.experienceGained(experienceGained);
	}

	/**
	 * Leaves for the stage-select screen that matches the current stage type.
	 */
	private void backButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		switch (stageType) {
		case CLASSIC:
			game.setScreen(game.classicStageSelectScreen);
			break;
		case BLOCK:
			game.setScreen(game.blockStageSelectScreen);
			break;
		case CURVE:
			game.setScreen(game.curveStageSelectScreen);
			break;
		case MIX:
			game.setScreen(game.mixStageSelectScreen);
			break;
		case TRIANGLE:
			game.setScreen(game.triangleStageSelectScreen);
			break;
		case SPECIAL:
			game.setScreen(game.specialStageSelectScreen);
			break;
		case RECTANGLE:
			game.setScreen(game.rectangleStageSelectScreen);
			break;
		case CHRISTMAS:
			game.setScreen(game.christmasStageSelectScreen);
			break;
		case NINE_MANIA:
			game.setScreen(game.nineManiaStageSelectScreen);
			break;
		case TEN_MANIA:
			game.setScreen(game.tenManiaStageSelectScreen);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends every non-clue piece back to the tray. Placed clues stay, and neither the timer nor
	 * `usedClues` is reset.
	 */
	private void reloadButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		selectedPiece = null;
		for (int i = 0; i < pieces.size(); i++) {
			if (pieces.get(i).getStatus() != PieceStatus.CLUE) {
				pieces.get(i).setStatus(PieceStatus.IDLE);
			}
		}
	}

	/**
	 * Builds a fresh window on every call, replacing the placeholder, with one button per product
	 * from `iapManager.productsList`. Each button's row holds a 5% spacer, a 45% description, a
	 * 45% price and another 5% spacer.
	 */
	private void openPurchaseCluesPopupAction() {
		game.soundManager.playSound("sounds/button.mp3");
		purchaseCluesWindow = new Window("", game.gameScreenSkin, "purchase");
		Label titlePopupLabel = new Label(game.textManager.getText("gamescreen.purchasecluespopup.title"), game.gameScreenSkin,
				"default");
		TextButton closeButton = new TextButton(game.textManager.getText("gamescreen.purchasecluespopup.closebutton"),
				game.gameScreenSkin, "close");
		closeButton.getLabel().setFontScale(0.6f);
		final ProductGO[] productList = game.iapManager.productsList;
		purchaseCluesWindow.add(titlePopupLabel).space(screenWidth * 0.025f);
		purchaseCluesWindow.row();
		for (int i = 0; i < productList.length; i++) {
			Button productButton = new Button(game.gameScreenSkin, "purchase");
			productButton.setSize(screenWidth * 0.7f, screenWidth * 0.2f);
			Label descriptionLabel = new Label(productList[i].description, game.gameScreenSkin, "default");
			descriptionLabel.setSize(productButton.getWidth() * 0.45f, productButton.getHeight());
			descriptionLabel.setFontScale(0.8f);
			descriptionLabel.setWrap(true);
			descriptionLabel.setAlignment(Align.left);
			Label priceLabel = new Label(productList[i].price, game.gameScreenSkin, "default");
			priceLabel.setSize(productButton.getWidth() * 0.45f, productButton.getHeight());
			priceLabel.setFontScale(0.8f);
			priceLabel.setWrap(true);
			priceLabel.setAlignment(Align.right);
			productButton.add().width(productButton.getWidth() * 0.05f);
			productButton.add(descriptionLabel).size(descriptionLabel.getWidth(), descriptionLabel.getHeight());
			productButton.add(priceLabel).size(priceLabel.getWidth(), priceLabel.getHeight());
			productButton.add().width(productButton.getWidth() * 0.05f);

			// A final copy of the loop index is captured by the listener, so each button reads its
			// own product. Ids other than the three known SKUs do nothing.
			final int index = i;
			productButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (productList[index].productId.equals(IAPManager.SKU_5_CLUES)) {
						purchase5CluesButtonAction();
					} else if (productList[index].productId.equals(IAPManager.SKU_20_CLUES)) {
						purchase20CluesButtonAction();
					} else if (productList[index].productId.equals(IAPManager.SKU_UNLIMITED_CLUES)) {
						purchaseUnlimitedCluesButtonAction();
					}
				}
			});
			purchaseCluesWindow.add(productButton).space(screenWidth * 0.025f);
			purchaseCluesWindow.row();
		}
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				closeWindowAction();
			}
		});

		Table buttonTable = new Table();
		buttonTable.add(closeButton).space(screenWidth * 0.025f);
		// The restore button is only added when running on iOS.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			TextButton restoreButton = new TextButton(game.textManager.getText("gamescreen.purchasecluespopup.restorepurchases"), game.gameScreenSkin,
					"close");
			restoreButton.getLabel().setFontScale(0.6f);
			buttonTable.add(restoreButton).space(screenWidth * 0.025f);
			restoreButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					restoreUnlimitedCluesButtonAction();
				}
			});
		}
		purchaseCluesWindow.add(buttonTable);

		purchaseCluesWindow.setSize(652f, 850f);
		purchaseCluesWindow.setPosition(
				(screenWidth - purchaseCluesWindow.getWidth()) * 0.5f,
				(screenHeight - purchaseCluesWindow.getHeight()) * 0.5f);
		stage.addActor(purchaseCluesWindow);
	}

	/**
	 * Pauses first, then picks one of three dialogs. If the per-stage limit is reached, the
	 * max-clues window is shown. If there is no unlimited purchase and the count is 0 or less, the
	 * no-more-clues window is shown. Otherwise the use-clue window is shown.
	 */
	private void clueButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		gameStatus = GameStatus.PAUSED;
		if (usedClues >= MAX_CLUES) {
			stage.addActor(maxCluesUsedWindow);
		} else if (!game.getUnlimitedCluesPurchased() && game.getCluesCount() <= 0) {
			// Rebuilt on every call; the field holds the latest window so `closeWindowAction` and
			// the purchase button can remove it.
			noMoreCluesWindow = new Window("", game.gameScreenSkin, "default");
			Label noMoreCluesLabel = new Label(game.textManager.getText("gamescreen.nomorecluespopup.nomoreclues"),
					game.gameScreenSkin, "default");
			noMoreCluesLabel.setAlignment(Align.center);
			Label purchaseLabel = new Label(game.textManager.getText("gamescreen.nomorecluespopup.purchase"),
					game.gameScreenSkin, "default");
			purchaseLabel.setAlignment(Align.center);
			Button purchaseOkButton = new Button(game.gameScreenSkin, "ok");
			purchaseOkButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
			Button cancelButton = new Button(game.gameScreenSkin, "cancel");
			cancelButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
			Button okButton = new Button(game.gameScreenSkin, "ok");
			okButton.setSize(screenWidth * 0.15f, screenWidth * 0.15f);
			purchaseOkButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					noMoreCluesWindow.remove();
					openPurchaseCluesPopupAction();
				}
			});
			cancelButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					closeWindowAction();
				}
			});
			okButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					closeWindowAction();
				}
			});

			// Buying is offered only while the IAP manager reports a connection; otherwise the
			// window shows just the message and an OK that closes it.
			if (game.iapManager.connected) {
				noMoreCluesWindow.add(noMoreCluesLabel).colspan(2);
				noMoreCluesWindow.row();
				noMoreCluesWindow.add(purchaseLabel).colspan(2);
				noMoreCluesWindow.row();
				noMoreCluesWindow.add().expand();
				noMoreCluesWindow.row();
				noMoreCluesWindow.add(purchaseOkButton).left().expand();
				noMoreCluesWindow.add(cancelButton).right().expand();
				noMoreCluesWindow.pack();
			} else {
				noMoreCluesWindow.add(noMoreCluesLabel).spaceBottom(screenWidth * 0.05f);
				noMoreCluesWindow.row();
				noMoreCluesWindow.add().expand();
				noMoreCluesWindow.row();
				noMoreCluesWindow.add(okButton);
				noMoreCluesWindow.pack();
			}

			noMoreCluesWindow.setModal(true);
			noMoreCluesWindow.setMovable(false);
			noMoreCluesWindow.setPosition(
					(screenWidth - noMoreCluesWindow.getWidth()) * 0.5f,
					(screenHeight - noMoreCluesWindow.getHeight()) * 0.5f);

			stage.addActor(noMoreCluesWindow);
		} else {
			availableCluesLabel.setText("x " + game.getCluesCount());
			if (game.getUnlimitedCluesPurchased()) {
				availableCluesLabel.setText("x " + game.textManager.getText("gamescreen.usecluepopup.unlimited"));
			}
			useClueWindow.setPosition(
					(screenWidth - useClueWindow.getWidth()) * 0.5f,
					(screenHeight - useClueWindow.getHeight()) * 0.5f);
			stage.addActor(useClueWindow);
		}
	}

	/**
	 * Advances within the current category. The entry whose piece count equals the current one is
	 * found, and the stage number is increased. Past that entry's `levelsCount`, it moves to
	 * pieces + 1 if such an entry exists, otherwise to the smallest piece count, with stage 1.
	 * With entries 5 (30 levels) and 6 (20 levels), 5-30 becomes 6-1 and 6-20 becomes 5-1.
	 */
	private void nextStageButton() {
		game.soundManager.stopSound("sounds/experienceBar.mp3");
		LevelCategoryGO levels = null;
		switch (stageType) {
		case CLASSIC:
			levels = game.gameParameters.getClassicLevels();
			break;
		case BLOCK:
			levels = game.gameParameters.getBlockLevels();
			break;
		case CURVE:
			levels = game.gameParameters.getCurveLevels();
			break;
		case MIX:
			levels = game.gameParameters.getMixLevels();
			break;
		case TRIANGLE:
			levels = game.gameParameters.getTriangleLevels();
			break;
		case SPECIAL:
			levels = game.gameParameters.getSpecialLevels();
			break;
		case RECTANGLE:
			levels = game.gameParameters.getRectangleLevels();
			break;
		case CHRISTMAS:
			levels = game.gameParameters.getChristmasLevels();
			break;
		case NINE_MANIA:
			levels = game.gameParameters.getNineManiaLevels();
			break;
		case TEN_MANIA:
			levels = game.gameParameters.getTenManiaLevels();
			break;
		}
		// Locals shadow the fields so the loop can keep comparing against the unchanged
		// `this.stagePieces`; they are written back before `init` reads the fields.
		int stagePieces = this.stagePieces;
		int stageNumber = this.stageNumber;
		for (int i = 0; i < levels.getLevels().size(); i++) {
			if (levels.getLevels().get(i).getPieces() == this.stagePieces) {
				stageNumber++;
				if (stageNumber > levels.getLevels().get(i).getLevelsCount()) {
					stagePieces++;
					boolean piecesExists = false;
					int minimum = Integer.MAX_VALUE;
					for (int j = 0; j < levels.getLevels().size(); j++) {
						if (levels.getLevels().get(j).getPieces() == stagePieces) {
							piecesExists = true;
						}
						if (levels.getLevels().get(j).getPieces() < minimum) {
							minimum = levels.getLevels().get(j).getPieces();
						}
					}
					if (!piecesExists) {
						stagePieces = minimum;
					}
					stageNumber = 1;
				}
			}
		}
		this.stagePieces = stagePieces;
		this.stageNumber = stageNumber;
		init();
	}

	/**
	 * The rate-us branch removes the completion window and defers `nextStageButton` to the rate-us
	 * buttons; `init` later removes the rate-us window.
	 */
	private void stageCompleteButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.interstitialManager.showIntersitial();
		// Example: on the 15th completion, 15 % 15 == 0, so the window appears unless the app is
		// already marked as rated.
		if ((appRatedCounter % RATE_US_COUNTER) == 0 && !game.getAppRated()) {
			stageCompleteWindow.remove();
			stage.addActor(rateUsWindow);
		} else {
			nextStageButton();
		}
	}

	private void facebookButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		// The elapsed time is passed as whole seconds truncated toward zero, so 83.9 becomes 83.
		game.openFacebookShareWindow(stageType, stagePieces, stageNumber, (int) time);
		game.setTrackerEvent("Social Networks", "Facebook Share Button", "", 0);
	}

	private void twitterButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.openTwitterShareWindow(stageType, stagePieces, stageNumber, (int) time);
		game.setTrackerEvent("Social Networks", "Twitter Share Button", "", 0);
	}

	/**
	 * Chooses a random tray piece and places it at its solution cell, showing the clue region
	 * tinted white with status CLUE. Any other placed piece that `intersectPieces` reports
	 * overlapping it goes back to the tray. If no piece is IDLE, no clue is consumed.
	 */
	private void useClueButtonAction() {
		game.soundManager.playSound("sounds/clue.mp3");
		gameStatus = GameStatus.IN_PLAY;
		useClueWindow.remove();
		cluePieces.clear();
		for (int i = 0; i < pieces.size(); i++) {
			if(pieces.get(i).getStatus() == PieceStatus.IDLE) {
				cluePieces.add(pieces.get(i));
			}
		}
		if (cluePieces.size() > 0) {
			PieceGO cluePiece = cluePieces.get(rand.nextInt(cluePieces.size()));
			float posX = boardRectangle.x + cluePiece.getCluePosition().x * blockSize - cluePiece.getPlayPolygon().getOriginX();
			float posY = boardRectangle.y + cluePiece.getCluePosition().y * blockSize - cluePiece.getPlayPolygon().getOriginY();
			cluePiece.getPlayPolygon().setPosition(posX, posY);
			cluePiece.getPlayPolygon().setRegion(cluePiece.getCluePolyReg());
			cluePiece.getPlayPolygon().setColor(Color.WHITE);
			cluePiece.setStatus(PieceStatus.CLUE);
			for (int j = 0; j < pieces.size(); j++) {
				if (pieces.get(j) != cluePiece && pieces.get(j).getStatus() != PieceStatus.IDLE) {
					if (inputProcessor.intersectPieces(cluePiece, pieces.get(j))) {
						pieces.get(j).setStatus(PieceStatus.IDLE);
					}
				}
			}
			game.consumeClue();
			usedClues++;
			// A clue can place the last piece, so completion is checked immediately.
			validateStageComplete();
		}
	}

	/**
	 * A consumable purchase of 5. On success the saved count grows by 5 and `clueButtonAction`
	 * runs again, which now finds clues available and opens the use-clue window. On error the
	 * error window is shown and play stays paused.
	 */
	private void purchase5CluesButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		gameStatus = GameStatus.PURCHASING;
		purchaseCluesWindow.remove();
		stage.addActor(pleaseWaitWindow);
		game.iapManager.purchaseConsumable(IAPManager.SKU_5_CLUES, new IAPPurchaseListener() {
			@Override
			public void purchaseOk(String purchaseId) {
				game.saveData.saveCluesCount(game.saveData.getCluesCount() + 5);
				pleaseWaitWindow.remove();
				gameStatus = GameStatus.PAUSED;
				clueButtonAction();
			}

			@Override
			public void purchaseError() {
				pleaseWaitWindow.remove();
				gameStatus = GameStatus.PAUSED;
				stage.addActor(purchaseErrorWindow);
			}
		});
	}

	/**
	 * Same flow as the 5-clue purchase, adding 20 to the saved count.
	 */
	private void purchase20CluesButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		gameStatus = GameStatus.PURCHASING;
		purchaseCluesWindow.remove();
		stage.addActor(pleaseWaitWindow);
		game.iapManager.purchaseConsumable(IAPManager.SKU_20_CLUES, new IAPPurchaseListener() {
			@Override
			public void purchaseOk(String purchaseId) {
				game.saveData.saveCluesCount(game.saveData.getCluesCount() + 20);
				pleaseWaitWindow.remove();
				gameStatus = GameStatus.PAUSED;
				clueButtonAction();
			}

			@Override
			public void purchaseError() {
				pleaseWaitWindow.remove();
				gameStatus = GameStatus.PAUSED;
				stage.addActor(purchaseErrorWindow);
			}
		});
	}

	/**
	 * A non-consumable purchase. On success the unlimited flag is saved, so `clueButtonAction`
	 * skips the count check from then on.
	 */
	private void purchaseUnlimitedCluesButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		gameStatus = GameStatus.PURCHASING;
		purchaseCluesWindow.remove();
		stage.addActor(pleaseWaitWindow);
		game.iapManager.purchaseNonConsumable(IAPManager.SKU_UNLIMITED_CLUES, new IAPPurchaseListener() {
			@Override
			public void purchaseOk(String purchaseId) {
				game.saveData.saveUnlimitedCluesPurchased(true);
				pleaseWaitWindow.remove();
				gameStatus = GameStatus.PAUSED;
				clueButtonAction();
			}

			@Override
			public void purchaseError() {
				pleaseWaitWindow.remove();
				gameStatus = GameStatus.PAUSED;
				stage.addActor(purchaseErrorWindow);
			}
		});
	}

	/**
	 * Sets the unlimited flag if any restored purchase has the unlimited SKU, then reopens the
	 * clue flow. If the list is null, only the wait window is removed. On failure `gameStatus`
	 * stays PURCHASING until the error window's OK calls `closeWindowAction`.
	 */
	private void restoreUnlimitedCluesButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		gameStatus = GameStatus.PURCHASING;
		purchaseCluesWindow.remove();
		stage.addActor(pleaseWaitWindow);
		game.iapManager.restorePurchases(new RestorePurchasesListener() {
			@Override
			public void purchasesRestored(List<PurchaseDataGO> purchasesList) {
				pleaseWaitWindow.remove();
				if (purchasesList != null) {
					for (int i = 0; i < purchasesList.size(); i++) {
						if (purchasesList.get(i).productId.equals(IAPManager.SKU_UNLIMITED_CLUES)) {
							game.saveData.saveUnlimitedCluesPurchased(true);
						}
					}
					clueButtonAction();
				}
			}

			@Override
			public void restorePurchasesFailed() {
				pleaseWaitWindow.remove();
				stage.addActor(purchaseErrorWindow);
			}
		});
	}

	private void rateUsYesButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		game.rateUs();
		nextStageButton();
	}

	private void rateUsNoButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		nextStageButton();
	}

	private void maxCluesUsedButtonAction() {
		game.soundManager.playSound("sounds/button.mp3");
		maxCluesUsedWindow.remove();
		gameStatus = GameStatus.IN_PLAY;
	}

	@Override
	public void resume() {

	}

	/**
	 * `stageType` must be non-null here, since a Java switch on a null enum throws. `init` runs
	 * before the button skins are swapped to the CHRISTMAS or default styles.
	 */
	@Override
	public void show() {
		Gdx.input.setInputProcessor(inputProcessor);
		switch (stageType) {
		case CLASSIC:
			game.setTrackerScreen("Classic Stages Game Screen");
			break;
		case BLOCK:
			game.setTrackerScreen("Block Stages Game Screen");
			break;
		case CURVE:
			game.setTrackerScreen("Curve Stages Game Screen");
			break;
		case MIX:
			game.setTrackerScreen("Mix Stages Game Screen");
			break;
		case TRIANGLE:
			game.setTrackerScreen("Triangle Stages Game Screen");
			break;
		case SPECIAL:
			game.setTrackerScreen("Special Stages Game Screen");
			break;
		case RECTANGLE:
			game.setTrackerScreen("Rectangle Stages Game Screen");
			break;
		case CHRISTMAS:
			game.setTrackerScreen("Christmas Stages Game Screen");
			break;
		case NINE_MANIA:
			game.setTrackerScreen("9 Mania Stages Game Screen");
			break;
		case TEN_MANIA:
			game.setTrackerScreen("10 Mania Stages Game Screen");
			break;
		}
		levelLabel.setText("" + game.playerLevelManager.getPlayerLevel());
		init();

		if (stageType == StageType.CHRISTMAS) {
			backButton.setSkin(game.christmasSkin);
			backButton.setStyle(game.christmasSkin.get("back", Button.ButtonStyle.class));
			clueButton.setSkin(game.christmasSkin);
			clueButton.setStyle(game.christmasSkin.get("clueButton", Button.ButtonStyle.class));
			reloadButton.setSkin(game.christmasSkin);
			reloadButton.setStyle(game.christmasSkin.get("refresh", Button.ButtonStyle.class));
		} else {
			backButton.setSkin(game.gameScreenSkin);
			backButton.setStyle(game.gameScreenSkin.get("back", Button.ButtonStyle.class));
			clueButton.setSkin(game.gameScreenSkin);
			clueButton.setStyle(game.gameScreenSkin.get("hint", Button.ButtonStyle.class));
			reloadButton.setSkin(game.gameScreenSkin);
			reloadButton.setStyle(game.gameScreenSkin.get("refresh", Button.ButtonStyle.class));
		}
	}

	/**
	 * Clears the selection and clue scratch list and stops the experience bar sound. The piece
	 * lists stay until the next `init`.
	 */
	@Override
	public void hide() {
		selectedPiece = null;
		cluePieces.clear();
		game.soundManager.stopSound("sounds/experienceBar.mp3");
	}
}
