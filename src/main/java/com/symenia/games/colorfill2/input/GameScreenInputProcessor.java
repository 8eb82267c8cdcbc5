/*
 * Turns touch and key input on the game screen into dragging puzzle pieces onto a board. Every
 * event is first passed to the screen's stage; piece handling then runs only while the game status
 * is IN_PLAY, and only for pointer 0. Touch down picks a piece and marks it DRAGGING. Each drag
 * moves its polygon under the touch and snaps its scaled bounding rectangle to the board grid.
 * Touch up either places the piece ON_BOARD at that snapped spot or returns it to IDLE. The back
 * keys leave for the stage select screen of the current stage type. The screen's selectedPiece
 * field carries the dragged piece between these calls.
 */
package com.symenia.games.colorfill2.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.symenia.games.colorfill2.enums.GameStatus;
import com.symenia.games.colorfill2.enums.PieceStatus;
import com.symenia.games.colorfill2.go.PieceGO;
import com.symenia.games.colorfill2.screen.GameScreen;

public class GameScreenInputProcessor implements InputProcessor {
    private GameScreen screen;
    private Vector3 touchPoint;

    /**
     * Scratch objects reused by the hit-test, overlap and snapping helpers, so handling an event
     * allocates nothing.
     */
    private Vector2 cacheVector1;
    private Vector2 cacheVector2;
    private Vector2 cacheVector3;
    private Vector2 cacheVector4;
    private Rectangle cacheRectangle;
    private float[] cacheTriangleVertices1;
    private float[] cacheTriangleVertices2;
    /**
     * Filled by overlapConvexPolygons with the overlap depth that intersectPieces compares against
     * its threshold.
     */
    private Intersector.MinimumTranslationVector mtv;
    private short cacheIndex1;
    private short cacheIndex2;
    private short cacheIndex3;
    private short cacheIndex4;
    private short cacheIndex5;
    private short cacheIndex6;
    private boolean cacheBoolean;
    private float cachePosX;
    private float cachePosY;

    public GameScreenInputProcessor(GameScreen screen) {
        this.screen = screen;
        touchPoint = new Vector3();

        cacheVector1 = new Vector2();
        cacheVector2 = new Vector2();
        cacheVector3 = new Vector2();
        cacheVector4 = new Vector2();
        cacheRectangle=new Rectangle();
        cacheTriangleVertices1 = new float[6];
        cacheTriangleVertices2 = new float[6];
        mtv = new Intersector.MinimumTranslationVector();
    }

    @Override
    public boolean keyDown(int keycode) {
        // The stage sees every key first; returning false leaves the event unhandled for any other
        // processor.
        screen.stage.keyDown(keycode);
        // BACK, DEL and ESCAPE all act as back. During play, or after the stage is complete, this
        // leaves for the select screen of the current stageType; in any other status it calls
        // closeWindowAction instead.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.DEL || keycode == Input.Keys.ESCAPE) {
            if (screen.gameStatus == GameStatus.IN_PLAY || screen.gameStatus == GameStatus.STAGE_COMPLETE) {
                screen.game.soundManager.playSound("sounds/button.mp3");
                switch (screen.stageType) {
                    case CLASSIC:
                        screen.game.setScreen(screen.game.classicStageSelectScreen);
                        break;
                    case BLOCK:
                        screen.game.setScreen(screen.game.blockStageSelectScreen);
                        break;
                    case CURVE:
                        screen.game.setScreen(screen.game.curveStageSelectScreen);
                        break;
                    case MIX:
                        screen.game.setScreen(screen.game.mixStageSelectScreen);
                        break;
                    case TRIANGLE:
                        screen.game.setScreen(screen.game.triangleStageSelectScreen);
                        break;
                    case SPECIAL:
                        screen.game.setScreen(screen.game.specialStageSelectScreen);
                        break;
                    case RECTANGLE:
                        screen.game.setScreen(screen.game.rectangleStageSelectScreen);
                        break;
                    case CHRISTMAS:
                        screen.game.setScreen(screen.game.christmasStageSelectScreen);
                        break;
                    case NINE_MANIA:
                        screen.game.setScreen(screen.game.nineManiaStageSelectScreen);
                        break;
                    case TEN_MANIA:
                        screen.game.setScreen(screen.game.tenManiaStageSelectScreen);
                        break;
                }
            } else {
                screen.closeWindowAction();
            }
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
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The stage's result is ignored, so a touch that hits a stage widget can still pick up a
        // piece underneath.
        screen.stage.touchDown(screenX, screenY, pointer, button);
        if (screen.gameStatus == GameStatus.IN_PLAY) {
            //if is the mouse or first touch
            if (pointer == 0) {
                //if we are not dragging any piece
                if (screen.selectedPiece == null) {
                    // Converts the pixel position into the screen camera's world coordinates, the
                    // space in which it is compared with the piece polygons and rectangles.
                    touchPoint.set(screenX, screenY, 0);
                    screen.camera.unproject(touchPoint);

                    screen.selectedPiece = null;
                    //check if the touch is over a piece, the last matching piece wins
                    for (int i = 0; i < screen.pieces.size(); i++) {
                        //check if the point touch this piece triangles
                        boolean touchesPiece = touchesPolygon(touchPoint, screen.pieces.get(i).getPlayPolygon(), screen.pieces.get(i).getTriangleIndices());
                        //check quick test over the still rectangle
                        boolean rectangleTouch = screen.pieces.get(i).getStillRectangle().contains(touchPoint.x, touchPoint.y);
                        //pieces on the board are hit by their triangles, idle pieces by their still rectangle
                        if (touchesPiece && screen.pieces.get(i).getStatus() == PieceStatus.ON_BOARD) {
                            // A piece in any other status, such as one already DRAGGING, is never
                            // picked up.
                            screen.selectedPiece = screen.pieces.get(i);
                        } else if (rectangleTouch && screen.pieces.get(i).getStatus() == PieceStatus.IDLE) {
                            screen.selectedPiece = screen.pieces.get(i);
                        }
                    }
                    if (screen.selectedPiece != null) {
                        screen.game.soundManager.playSound("sounds/dragPiece.mp3");
                        // Order matters here. The polygon is moved to the touch before the
                        // over-board test, and setOverBoard must run before the rectangle snap,
                        // which reads isOverBoard to choose between parking and snapping.
                        screen.selectedPiece.setStatus(PieceStatus.DRAGGING);
                        setPolygonPosition(touchPoint, screen.selectedPiece.getPlayPolygon());
                        screen.selectedPiece.setOverBoard(isPolygonInBoard(screen.selectedPiece.getPlayPolygon()));
                        setPolygonBoundingRectanglePosition(screen.selectedPiece);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        screen.stage.touchUp(screenX, screenY, pointer, button);
        // Only a release of pointer 0, the one that picks pieces up, drops the selected piece.
        if (screen.gameStatus == GameStatus.IN_PLAY && pointer == 0) {
            //if exist the selected piece
            if (screen.selectedPiece != null) {
                screen.game.soundManager.playSound("sounds/dropPiece.mp3");
                //check if the piece is over the board
                if (screen.selectedPiece.isOverBoard()) {
                    screen.selectedPiece.setStatus(PieceStatus.ON_BOARD);
                    // Moves the polygon to the grid position that the last drag snapped the scaled
                    // bounding rectangle to, minus the polygon origin.
                    screen.selectedPiece.getPlayPolygon().setPosition(screen.selectedPiece.getScaledBoundingRectangle().x - screen.selectedPiece.getPlayPolygon().getOriginX(), screen.selectedPiece.getScaledBoundingRectangle().y - screen.selectedPiece.getPlayPolygon().getOriginY());

                    // The piece is already ON_BOARD here, so the overlap tests below use its
                    // snapped vertices. Any overlap with another non-IDLE piece or with a fixed
                    // piece sends it back to IDLE, and the first hit ends the search.
                    boolean backToIdle = false;
                    for (int i = 0; i < screen.pieces.size(); i++) {
                        if (screen.pieces.get(i) != screen.selectedPiece && screen.pieces.get(i).getStatus() != PieceStatus.IDLE) {
                            if (intersectPieces(screen.selectedPiece, screen.pieces.get(i))) {
                                backToIdle = true;
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < screen.fixedPieces.size(); i++) {
                        if (intersectPieces(screen.selectedPiece, screen.fixedPieces.get(i))) {
                            backToIdle = true;
                            break;
                        }
                    }
                    if (backToIdle) {
                        screen.selectedPiece.setStatus(PieceStatus.IDLE);
                    }
                } else {
                    screen.selectedPiece.setStatus(PieceStatus.IDLE);
                }
                // Runs after every drop, whether the piece stayed on the board or went back to
                // IDLE.
                screen.validateStageComplete();
            }
            // Cleared on every pointer-0 release during play, so the next touch down can pick a
            // piece again.
            screen.selectedPiece = null;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        screen.stage.touchDragged(screenX, screenY, pointer);
        if (screen.gameStatus == GameStatus.IN_PLAY) {
            //if is the mouse or first touch
            if (pointer == 0) {
                //if we are dragging a selected piece
                if (screen.selectedPiece != null) {
                    // Repeats the touch-down placement on every move, so overBoard and the snapped
                    // rectangle follow the latest drag position.
                    touchPoint.set(screenX, screenY, 0);
                    screen.camera.unproject(touchPoint);
                    setPolygonPosition(touchPoint, screen.selectedPiece.getPlayPolygon());
                    screen.selectedPiece.setOverBoard(isPolygonInBoard(screen.selectedPiece.getPlayPolygon()));
                    setPolygonBoundingRectanglePosition(screen.selectedPiece);
                }
            }
        }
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

    /**
     * Hit-tests a world point against a piece's triangles. triangleIndices holds three vertex
     * indices per triangle, and each vertex takes five floats in the sprite's vertex array with x
     * and y first, so index 3 reads floats 15 and 16. The method returns on the first triangle
     * that contains the point; an empty index array gives false.
     */
    private boolean touchesPolygon(Vector3 touch, PolygonSprite polygonSprite, short[] triangleIndices) {
        for (int j = 0; j < triangleIndices.length; j += 3) {
            cacheIndex1 = triangleIndices[j];
            cacheIndex2 = triangleIndices[j + 1];
            cacheIndex3 = triangleIndices[j + 2];

            cacheVector1.set(touch.x, touch.y);
            cacheVector2.set(polygonSprite.getVertices()[cacheIndex1 * 5], polygonSprite.getVertices()[cacheIndex1 * 5 + 1]);
            cacheVector3.set(polygonSprite.getVertices()[cacheIndex2 * 5], polygonSprite.getVertices()[cacheIndex2 * 5 + 1]);
            cacheVector4.set(polygonSprite.getVertices()[cacheIndex3 * 5], polygonSprite.getVertices()[cacheIndex3 * 5 + 1]);

            if (Intersector.isPointInTriangle(cacheVector1, cacheVector2, cacheVector3, cacheVector4)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests every triangle of the first piece against every triangle of the second with the
     * separating-axis overlap test, so cost grows with the product of their triangle counts. An
     * overlap counts only if its depth is at least 4 world units, so pieces that merely touch
     * along an edge, or overlap by less such as 3.5 units, are not treated as intersecting.
     */
    public boolean intersectPieces(PieceGO pieceGO1, PieceGO pieceGO2) {
        //check overlap on each piece triangles on the adjacent piece
        for (int i = 0; i < pieceGO1.getTriangleIndices().length; i += 3) {
            for (int j = 0; j < pieceGO2.getTriangleIndices().length; j += 3) {
                cacheIndex1 = pieceGO1.getTriangleIndices()[i];
                cacheIndex2 = pieceGO1.getTriangleIndices()[i + 1];
                cacheIndex3 = pieceGO1.getTriangleIndices()[i + 2];
                cacheIndex4 = pieceGO2.getTriangleIndices()[j];
                cacheIndex5 = pieceGO2.getTriangleIndices()[j + 1];
                cacheIndex6 = pieceGO2.getTriangleIndices()[j + 2];

                // Copies the x and y of each triangle corner into a flat six-float array, the
                // format overlapConvexPolygons takes.
                cacheTriangleVertices1[0] = pieceGO1.getPlayPolygon().getVertices()[cacheIndex1 * 5];
                cacheTriangleVertices1[1] = pieceGO1.getPlayPolygon().getVertices()[cacheIndex1 * 5 + 1];
                cacheTriangleVertices1[2] = pieceGO1.getPlayPolygon().getVertices()[cacheIndex2 * 5];
                cacheTriangleVertices1[3] = pieceGO1.getPlayPolygon().getVertices()[cacheIndex2 * 5 + 1];
                cacheTriangleVertices1[4] = pieceGO1.getPlayPolygon().getVertices()[cacheIndex3 * 5];
                cacheTriangleVertices1[5] = pieceGO1.getPlayPolygon().getVertices()[cacheIndex3 * 5 + 1];

                cacheTriangleVertices2[0] = pieceGO2.getPlayPolygon().getVertices()[cacheIndex4 * 5];
                cacheTriangleVertices2[1] = pieceGO2.getPlayPolygon().getVertices()[cacheIndex4 * 5 + 1];
                cacheTriangleVertices2[2] = pieceGO2.getPlayPolygon().getVertices()[cacheIndex5 * 5];
                cacheTriangleVertices2[3] = pieceGO2.getPlayPolygon().getVertices()[cacheIndex5 * 5 + 1];
                cacheTriangleVertices2[4] = pieceGO2.getPlayPolygon().getVertices()[cacheIndex6 * 5];
                cacheTriangleVertices2[5] = pieceGO2.getPlayPolygon().getVertices()[cacheIndex6 * 5 + 1];

                cacheBoolean = Intersector.overlapConvexPolygons(cacheTriangleVertices1, cacheTriangleVertices2, mtv);
                if (cacheBoolean && mtv.depth >= 4f) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Places the sprite relative to the touch: x is the touch minus half the bounding width minus
     * originX, and y is the touch minus originY. For example, a touch at (100, 200) with width 60
     * and a zero origin gives position (70, 200).
     */
    private void setPolygonPosition(Vector3 touch, PolygonSprite polygonSprite) {
        polygonSprite.setPosition(
                touch.x - polygonSprite.getBoundingRectangle().getWidth() * 0.5f - polygonSprite.getOriginX(),
                touch.y - polygonSprite.getOriginY());
    }

    /**
     * Splits the sprite's bounding rectangle into four quarters and reports the piece as over the
     * board if any one quarter lies entirely inside boardRectangle. For an 80 by 80 box at (0, 0)
     * the quarters are 40 by 40 at (0, 0), (0, 40), (40, 0) and (40, 40), so a piece with three
     * quarters off the board still counts.
     */
    private boolean isPolygonInBoard(PolygonSprite polygonSprite) {
        cacheRectangle.set(polygonSprite.getBoundingRectangle().x, polygonSprite.getBoundingRectangle().y, polygonSprite.getBoundingRectangle().width * 0.5f, polygonSprite.getBoundingRectangle().height * 0.5f);
        if (screen.boardRectangle.contains(cacheRectangle)) {
            return true;
        }
        cacheRectangle.set(polygonSprite.getBoundingRectangle().x, polygonSprite.getBoundingRectangle().y + polygonSprite.getBoundingRectangle().height*0.5f, polygonSprite.getBoundingRectangle().width * 0.5f, polygonSprite.getBoundingRectangle().height * 0.5f);
        if (screen.boardRectangle.contains(cacheRectangle)) {
            return true;
        }
        cacheRectangle.set(polygonSprite.getBoundingRectangle().x + polygonSprite.getBoundingRectangle().width*0.5f, polygonSprite.getBoundingRectangle().y, polygonSprite.getBoundingRectangle().width * 0.5f, polygonSprite.getBoundingRectangle().height * 0.5f);
        if (screen.boardRectangle.contains(cacheRectangle)) {
            return true;
        }
        cacheRectangle.set(polygonSprite.getBoundingRectangle().x + polygonSprite.getBoundingRectangle().width*0.5f, polygonSprite.getBoundingRectangle().y + polygonSprite.getBoundingRectangle().height*0.5f, polygonSprite.getBoundingRectangle().width * 0.5f, polygonSprite.getBoundingRectangle().height * 0.5f);
        if (screen.boardRectangle.contains(cacheRectangle)) {
            return true;
        }
        return false;
    }

    private void setPolygonBoundingRectanglePosition(PieceGO pieceGO) {
        // Off the board, the rectangle is moved to (screenWidth, screenHeight) rather than
        // snapped.
        if (!pieceGO.isOverBoard()) {
            pieceGO.getScaledBoundingRectangle().setPosition(screen.screenWidth, screen.screenHeight);
        } else {

            // X snapping works on the bounding x minus the piece offset. Left of the first grid x
            // it takes that first value; otherwise it takes the nearer of the two grid x values
            // around it, with ties going to the right one. With grid x values 100, 150 and 200, a
            // value of 160 snaps to 150 and 175 snaps to 200. Only boardPoints[i][0] is read, so
            // the first index walks x.
            if(pieceGO.getPlayPolygon().getBoundingRectangle().getX()-pieceGO.getOffsetX()<screen.boardPoints[0][0].x){
                cachePosX = screen.boardPoints[0][0].x;
            }else{
                for (int i = 0; i < screen.boardPoints.length - 1; i++) {
                    if (pieceGO.getPlayPolygon().getBoundingRectangle().getX() - pieceGO.getOffsetX() >= screen.boardPoints[i][0].x && pieceGO.getPlayPolygon().getBoundingRectangle().getX() - pieceGO.getOffsetX() <= screen.boardPoints[i + 1][0].x) {
                        if (Math.abs(pieceGO.getPlayPolygon().getBoundingRectangle().getX() - pieceGO.getOffsetX() - screen.boardPoints[i][0].x) < Math.abs(pieceGO.getPlayPolygon().getBoundingRectangle().getX() - pieceGO.getOffsetX() - screen.boardPoints[i + 1][0].x)) {
                            cachePosX = screen.boardPoints[i][0].x;
                        } else {
                            cachePosX = screen.boardPoints[i + 1][0].x;
                        }
                    }
                }
            }

            // Y is snapped the same way along boardPoints[0][i].y, so the second index walks y.
            if(pieceGO.getPlayPolygon().getBoundingRectangle().getY()-pieceGO.getOffsetY()<screen.boardPoints[0][0].y){
                cachePosY = screen.boardPoints[0][0].y;
            }else{
                for (int i = 0; i < screen.boardPoints[0].length - 1; i++) {
                    if (pieceGO.getPlayPolygon().getBoundingRectangle().getY() - pieceGO.getOffsetY() >= screen.boardPoints[0][i].y && pieceGO.getPlayPolygon().getBoundingRectangle().getY() - pieceGO.getOffsetY() <= screen.boardPoints[0][i + 1].y) {
                        if (Math.abs(pieceGO.getPlayPolygon().getBoundingRectangle().getY() - pieceGO.getOffsetY() - screen.boardPoints[0][i].y) < Math.abs(pieceGO.getPlayPolygon().getBoundingRectangle().getY() - pieceGO.getOffsetY() - screen.boardPoints[0][i + 1].y)) {
                            cachePosY = screen.boardPoints[0][i].y;
                        } else {
                            cachePosY = screen.boardPoints[0][i + 1].y;
                        }
                    }
                }
            }
            pieceGO.getScaledBoundingRectangle().setPosition(cachePosX, cachePosY);

            // If the snapped box would stick past the board's right edge, allowing 1 unit of
            // slack, it steps left by boardRectangle.width / boardPoints.length until it fits. For
            // a board at x 100 with width 300, boardPoints.length 6 and offset 0, the step is 50,
            // so a 100-wide box at 350 moves to 300, where 300 + 100 - 1 = 399 is within 400.
            while (pieceGO.getScaledBoundingRectangle().x + pieceGO.getScaledBoundingRectangle().width + pieceGO.getOffsetX() - 1f > screen.boardRectangle.x + screen.boardRectangle.width) {
                pieceGO.getScaledBoundingRectangle().setX(pieceGO.getScaledBoundingRectangle().x - screen.boardRectangle.width / screen.boardPoints.length);
            }

            // The top edge is pulled down the same way, in steps of boardRectangle.height /
            // boardPoints[0].length.
            while (pieceGO.getScaledBoundingRectangle().y + pieceGO.getScaledBoundingRectangle().height + pieceGO.getOffsetY() - 1f > screen.boardRectangle.y + screen.boardRectangle.height) {
                pieceGO.getScaledBoundingRectangle().setY(pieceGO.getScaledBoundingRectangle().y - screen.boardRectangle.height / screen.boardPoints[0].length);
            }

            // The offsets subtracted before snapping are added back, so the rectangle ends at a
            // grid point plus the piece offset; touchUp places the polygon from this position.
            pieceGO.getScaledBoundingRectangle().setX(pieceGO.getScaledBoundingRectangle().getX() + pieceGO.getOffsetX());
            pieceGO.getScaledBoundingRectangle().setY(pieceGO.getScaledBoundingRectangle().getY() + pieceGO.getOffsetY());
        }
    }

}
