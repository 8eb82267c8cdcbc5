/*
 * Turns touch input on a multiplayer board screen into picking up, dragging and dropping pieces,
 * after first forwarding each key and touch event to the screen's stage. A pointer-0 press during
 * IN_PLAY picks a piece by hit-testing its triangles (on-board pieces) or its still rectangle
 * (idle pieces). Dragging moves the polygon under the finger and snaps the piece's scaled bounding
 * rectangle to the nearest board node. Release places the piece or returns it to IDLE after
 * overlap checks. The handlers share state through screen.selectedPiece: touchDown sets it,
 * touchDragged uses it, and touchUp clears it.
 */
package com.symenia.games.colorfill2.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Intersector.MinimumTranslationVector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.symenia.games.colorfill2.enums.MultiplayerGameStatus;
import com.symenia.games.colorfill2.enums.PieceStatus;
import com.symenia.games.colorfill2.go.PieceGO;
import com.symenia.games.colorfill2.screen.MultiplayerGameScreen;

public class MultiplayerGameScreenInputProcessor implements InputProcessor {
	private MultiplayerGameScreen screen;
	/**
	 * Filled with screen coordinates, then overwritten in place by camera.unproject with world
	 * coordinates.
	 */
	private Vector3 touchPoint;
	private float cachePosX, cachePosY;
	/**
	 * Vertex indices of the triangle or triangle pair being tested, rewritten on every loop
	 * iteration.
	 */
	private short cacheIndex1, cacheIndex2, cacheIndex3, cacheIndex4, cacheIndex5, cacheIndex6;
	private Vector2 cacheVector1, cacheVector2, cacheVector3, cacheVector4;
	private Rectangle cacheRectangle;
	/**
	 * Each array holds one triangle as x0,y0,x1,y1,x2,y2 for Intersector.overlapConvexPolygons.
	 */
	private float[] cacheTriangleVertices1, cacheTriangleVertices2;
	/**
	 * Filled by overlapConvexPolygons, whose depth intersectPieces reads after an overlap.
	 */
	private MinimumTranslationVector mtv;
	private boolean cacheBoolean;

	public MultiplayerGameScreenInputProcessor(MultiplayerGameScreen screen) {
		this.screen = screen;
		touchPoint = new Vector3();
		cacheVector1 = new Vector2();
		cacheVector2 = new Vector2();
		cacheVector3 = new Vector2();
		cacheVector4 = new Vector2();
		cacheRectangle = new Rectangle();
		cacheTriangleVertices1 = new float[6];
		cacheTriangleVertices2 = new float[6];
		mtv = new MinimumTranslationVector();
	}

	@Override
	public boolean keyDown(int keycode) {
		screen.stage.keyDown(keycode);
		// Each of these three keys triggers the screen's back action; returning false reports the
		// key as not handled.
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.DEL || keycode == Input.Keys.ESCAPE) {
			screen.backButtonAction();
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		screen.stage.keyUp(keycode);
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		screen.stage.keyTyped(character);
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		screen.stage.touchDown(x, y, pointer, button);
		// Only the first pointer moves pieces, and only while the game is in play.
		if (screen.gameStatus == MultiplayerGameStatus.IN_PLAY && pointer == 0) {
			// A press is ignored while a piece is already held.
			if (screen.selectedPiece == null) {
				touchPoint.set(x, y, 0);
				screen.camera.unproject(touchPoint);
				screen.selectedPiece = null;
				// The loop does not stop at the first match, so when several pieces qualify the
				// last one in the list is selected.
				for (int i = 0; i < screen.pieces.size(); i++) {
					boolean insideBigPolygon = touchesPolygon(touchPoint, screen.pieces.get(i).getPlayPolygon(), screen.pieces.get(i).getTriangleIndices());
					boolean insideStillPolygon = screen.pieces.get(i).getStillRectangle().contains(touchPoint.x, touchPoint.y);
					// && binds tighter than ||, so this reads (inside triangles and ON_BOARD) or
					// (inside still rectangle and IDLE).
					if (insideBigPolygon && screen.pieces.get(i).getStatus() == PieceStatus.ON_BOARD || insideStillPolygon && screen.pieces.get(i).getStatus() == PieceStatus.IDLE)
						screen.selectedPiece = screen.pieces.get(i);
				}
				if (screen.selectedPiece != null) {
					screen.game.soundManager.playSound("sounds/dragPiece.mp3");
					screen.selectedPiece.setStatus(PieceStatus.DRAGGING);
					// Order matters: the polygon is moved first, overBoard is computed from that
					// new position, and the snap reads overBoard.
					setPolygonPosition(touchPoint, screen.selectedPiece.getPlayPolygon());
					screen.selectedPiece.setOverBoard(isPolygonInBoard(screen.selectedPiece.getPlayPolygon()));
					setPolygonBoundingRectanglePosition(screen.selectedPiece);
				}
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		screen.stage.touchUp(x, y, pointer, button);
		if (screen.gameStatus == MultiplayerGameStatus.IN_PLAY && pointer == 0) {
			if (screen.selectedPiece != null) {
				screen.game.soundManager.playSound("sounds/dropPiece.mp3");
				if (screen.selectedPiece.isOverBoard()) {
					screen.selectedPiece.setStatus(PieceStatus.ON_BOARD);
					// Aligns the polygon with the snapped rectangle, subtracting the origin so the
					// sprite lands on the same spot the rectangle marks.
					screen.selectedPiece
					.getPlayPolygon()
					.setPosition(
							screen.selectedPiece.getScaledBoundingRectangle().x - screen.selectedPiece.getPlayPolygon().getOriginX(),
							screen.selectedPiece.getScaledBoundingRectangle().y - screen.selectedPiece.getPlayPolygon().getOriginY());
					boolean backToIdle = false;
					for (int i = 0; i < screen.pieces.size(); i++) {
						// The piece itself and IDLE pieces are skipped, so only placed pieces can
						// block the drop.
						if (screen.pieces.get(i) != screen.selectedPiece && screen.pieces.get(i).getStatus() != PieceStatus.IDLE) {
							if (intersectPieces(screen.selectedPiece, screen.pieces.get(i))) {
								backToIdle = true;
								break;
							}
						}
					}
					// Fixed pieces are checked on every drop, whatever their status.
					for (int i = 0; i < screen.fixedPieces.size(); i++) {
						if (intersectPieces(screen.selectedPiece, screen.fixedPieces.get(i))) {
							backToIdle = true;
							break;
						}
					}
					// A collision overrides the ON_BOARD status set above and sends the piece back
					// to IDLE.
					if (backToIdle)
						screen.selectedPiece.setStatus(PieceStatus.IDLE);
				}
				else
					screen.selectedPiece.setStatus(PieceStatus.IDLE);
				
				// Runs after every drop, whether the piece was placed or returned.
				screen.validateStageComplete();
			}
			// Cleared even when nothing was held, ending the drag for touchDragged.
			screen.selectedPiece = null;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		screen.stage.touchDragged(x, y, pointer);
		if (screen.gameStatus == MultiplayerGameStatus.IN_PLAY && pointer == 0) {
			if (screen.selectedPiece != null) {
				touchPoint.set(x, y, 0);
				screen.camera.unproject(touchPoint);
				// Same three steps as touchDown, repeated each move so overBoard and the snapped
				// rectangle follow the finger.
				setPolygonPosition(touchPoint, screen.selectedPiece.getPlayPolygon());
				screen.selectedPiece.setOverBoard(isPolygonInBoard(screen.selectedPiece.getPlayPolygon()));
				setPolygonBoundingRectanglePosition(screen.selectedPiece);
			}
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
	
	/**
	 * PolygonSprite vertices use five floats per vertex with x and y first, so index 2 reads x at
	 * 10 and y at 11. An empty index array yields false.
	 */
	private boolean touchesPolygon(Vector3 touchPoint, PolygonSprite polygon, short[] triangleIndices) {
		for (int i = 0; i < triangleIndices.length; i += 3) {
			cacheIndex1 = triangleIndices[i];
			cacheIndex2 = triangleIndices[i + 1];
			cacheIndex3 = triangleIndices[i + 2];
			cacheVector1.set(touchPoint.x, touchPoint.y);
			cacheVector2.set(polygon.getVertices()[cacheIndex1 * 5], polygon.getVertices()[(cacheIndex1 * 5) + 1]);
			cacheVector3.set(polygon.getVertices()[cacheIndex2 * 5], polygon.getVertices()[(cacheIndex2 * 5) + 1]);
			cacheVector4.set(polygon.getVertices()[cacheIndex3 * 5], polygon.getVertices()[(cacheIndex3 * 5) + 1]);
			if (Intersector.isPointInTriangle(cacheVector1, cacheVector2, cacheVector3, cacheVector4))
				return true;
		}
		return false;
	}

	/**
	 * Tests every triangle of piece1 against every triangle of piece2. Overlaps shallower than a
	 * depth of 4 are ignored, so pieces that only touch or slightly graze do not count as
	 * colliding.
	 */
	public boolean intersectPieces(PieceGO piece1, PieceGO piece2) {
		for (int i = 0; i < piece1.getTriangleIndices().length; i += 3) {
			for (int j = 0; j < piece2.getTriangleIndices().length; j += 3) {
				cacheIndex1 = piece1.getTriangleIndices()[i];
				cacheIndex2 = piece1.getTriangleIndices()[i + 1];
				cacheIndex3 = piece1.getTriangleIndices()[i + 2];

				cacheIndex4 = piece2.getTriangleIndices()[j];
				cacheIndex5 = piece2.getTriangleIndices()[j + 1];
				cacheIndex6 = piece2.getTriangleIndices()[j + 2];

				cacheTriangleVertices1[0] = piece1.getPlayPolygon().getVertices()[cacheIndex1 * 5];
				cacheTriangleVertices1[1] = piece1.getPlayPolygon().getVertices()[(cacheIndex1 * 5) + 1];
				cacheTriangleVertices1[2] = piece1.getPlayPolygon().getVertices()[cacheIndex2 * 5];
				cacheTriangleVertices1[3] = piece1.getPlayPolygon().getVertices()[(cacheIndex2 * 5) + 1];
				cacheTriangleVertices1[4] = piece1.getPlayPolygon().getVertices()[cacheIndex3 * 5];
				cacheTriangleVertices1[5] = piece1.getPlayPolygon().getVertices()[(cacheIndex3 * 5) + 1];

				cacheTriangleVertices2[0] = piece2.getPlayPolygon().getVertices()[cacheIndex4 * 5];
				cacheTriangleVertices2[1] = piece2.getPlayPolygon().getVertices()[(cacheIndex4 * 5) + 1];
				cacheTriangleVertices2[2] = piece2.getPlayPolygon().getVertices()[cacheIndex5 * 5];
				cacheTriangleVertices2[3] = piece2.getPlayPolygon().getVertices()[(cacheIndex5 * 5) + 1];
				cacheTriangleVertices2[4] = piece2.getPlayPolygon().getVertices()[cacheIndex6 * 5];
				cacheTriangleVertices2[5] = piece2.getPlayPolygon().getVertices()[(cacheIndex6 * 5) + 1];

				cacheBoolean = Intersector.overlapConvexPolygons(cacheTriangleVertices1, cacheTriangleVertices2, mtv);
				// mtv.depth is only read after overlapConvexPolygons has reported an overlap.
				if (cacheBoolean && mtv.depth >= 4) {
					return true;
				}
			}
		}
		return false;
	}

	private void setPolygonPosition(Vector3 touch, PolygonSprite polygon) {
		// Places the touch at the horizontal middle of the bounding width and puts the polygon's y
		// at the touch height; for example, width 100 with origin 0 and touch x 300 gives x 250.
		polygon.setPosition(touch.x - polygon.getBoundingRectangle().getWidth() * 0.5f - polygon.getOriginX(), touch.y - polygon.getOriginY());
	}

	private boolean isPolygonInBoard(PolygonSprite polygon) {
		// Splits the bounding rectangle into four quadrants and counts the polygon as over the
		// board if any one lies wholly inside boardRectangle. For example, an 80x80 box at 0,0
		// gives 40x40 quadrants at 0,0, 0,40, 40,0 and 40,40.
		cacheRectangle.set(polygon.getBoundingRectangle().x, polygon.getBoundingRectangle().y, polygon.getBoundingRectangle().width * 0.5f,
				polygon.getBoundingRectangle().height * 0.5f);
		if (screen.boardRectangle.contains(cacheRectangle))
			return true;
		cacheRectangle.set(polygon.getBoundingRectangle().x, polygon.getBoundingRectangle().y + polygon.getBoundingRectangle().height * 0.5f,
				polygon.getBoundingRectangle().width * 0.5f, polygon.getBoundingRectangle().height * 0.5f);
		if (screen.boardRectangle.contains(cacheRectangle))
			return true;
		cacheRectangle.set(polygon.getBoundingRectangle().x + polygon.getBoundingRectangle().width * 0.5f, polygon.getBoundingRectangle().y,
				polygon.getBoundingRectangle().width * 0.5f, polygon.getBoundingRectangle().height * 0.5f);
		if (screen.boardRectangle.contains(cacheRectangle))
			return true;
		cacheRectangle.set(polygon.getBoundingRectangle().x + polygon.getBoundingRectangle().width * 0.5f, polygon.getBoundingRectangle().y
				+ polygon.getBoundingRectangle().height * 0.5f, polygon.getBoundingRectangle().width * 0.5f, polygon.getBoundingRectangle().height * 0.5f);
		if (screen.boardRectangle.contains(cacheRectangle))
			return true;
		return false;
	}

	private void setPolygonBoundingRectanglePosition(PieceGO piece) {
		// Off the board, the rectangle is moved to the screenWidth, screenHeight corner.
		if (!piece.isOverBoard()) {
			piece.getScaledBoundingRectangle().setPosition(screen.screenWidth, screen.screenHeight);
		}
		else {
			// Find nearest node
			// x
			if (piece.getPlayPolygon().getBoundingRectangle().getX() - piece.getOffsetX() < screen.boardPoints[0][0].x)
				cachePosX = screen.boardPoints[0][0].x;
			else {
				// Walks adjacent column x values, with the first index as the column, and takes
				// the nearer end of the bracketing pair, offset removed. For example, nodes 100
				// and 150 with position 130 give distances 30 and 20, so 150 wins; ties go to the
				// higher node. Past the last node no pair matches, and cachePosX keeps its earlier
				// value.
				for (int i = 0; i < screen.boardPoints.length - 1; i++) {
					if (piece.getPlayPolygon().getBoundingRectangle().getX() - piece.getOffsetX() >= screen.boardPoints[i][0].x
							&& piece.getPlayPolygon().getBoundingRectangle().getX() - piece.getOffsetX() <= screen.boardPoints[i + 1][0].x) {
						// Check who's the nearest
						if (Math.abs(piece.getPlayPolygon().getBoundingRectangle().getX() - piece.getOffsetX() - screen.boardPoints[i][0].x) < Math.abs(piece.getPlayPolygon().getBoundingRectangle().getX()
								- piece.getOffsetX() - screen.boardPoints[i + 1][0].x))
							cachePosX = screen.boardPoints[i][0].x;
						else
							cachePosX = screen.boardPoints[i + 1][0].x;
					}
				}
			}
			// y
			if (piece.getPlayPolygon().getBoundingRectangle().getY() - piece.getOffsetY() < screen.boardPoints[0][0].y)
				cachePosY = screen.boardPoints[0][0].y;
			else {
				// Same nearest-node search along y, using the rows of column 0.
				for (int i = 0; i < screen.boardPoints[0].length - 1; i++) {
					if (piece.getPlayPolygon().getBoundingRectangle().getY() - piece.getOffsetY() >= screen.boardPoints[0][i].y
							&& piece.getPlayPolygon().getBoundingRectangle().getY() - piece.getOffsetY() <= screen.boardPoints[0][i + 1].y) {
						// Check who's the nearest
						if (Math.abs(piece.getPlayPolygon().getBoundingRectangle().getY() - piece.getOffsetY() - screen.boardPoints[0][i].y) < Math.abs(piece.getPlayPolygon().getBoundingRectangle().getY()
								- piece.getOffsetY() - screen.boardPoints[0][i + 1].y))
							cachePosY = screen.boardPoints[0][i].y;
						else
							cachePosY = screen.boardPoints[0][i + 1].y;
					}
				}
			}

			// The snapped position excludes the offset here; the offset is added back after
			// clamping.
			piece.getScaledBoundingRectangle().setPosition(cachePosX, cachePosY);
			// Check collisions with board
			while ((piece.getScaledBoundingRectangle().x + piece.getScaledBoundingRectangle().width + piece.getOffsetX() - 1) > (screen.boardRectangle.x + screen.boardRectangle.width)) {
				// Steps back one column width until the right edge, offset included with one unit
				// of slack, fits the board; for example, board width 400 with 8 columns steps by
				// 50.
				piece.getScaledBoundingRectangle().setX(piece.getScaledBoundingRectangle().x - (screen.boardRectangle.width / screen.boardPoints.length));
			}
			while ((piece.getScaledBoundingRectangle().y + piece.getScaledBoundingRectangle().height + piece.getOffsetY() - 1) > (screen.boardRectangle.y + screen.boardRectangle.height)) {
				// Same clamp vertically, stepping back by one row height per pass.
				piece.getScaledBoundingRectangle().setY(piece.getScaledBoundingRectangle().y - (screen.boardRectangle.height / screen.boardPoints[0].length));
			}
			// Offsets are added only after clamping, because the clamp tests already include them.
			piece.getScaledBoundingRectangle().setX(piece.getScaledBoundingRectangle().getX() + piece.getOffsetX());
			piece.getScaledBoundingRectangle().setY(piece.getScaledBoundingRectangle().getY() + piece.getOffsetY());
		}
	}
}
