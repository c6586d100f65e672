/*
 * Board view for the drag puzzle. setPuzzle builds one tile per grid cell. The first layout with a
 * known size centres the board and scatters the tiles at random. Touches pick up the topmost loose
 * tile, move it with the finger, and drop it, snapping it into place when it is near enough. The
 * tiles list is shared by drawing, hit-testing and dropping: its order is the drawing order, and
 * the hit test walks it backwards.
 */
package com.ixtenix.talkingfriends.view.puzzle.drag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The drag puzzle board: the picture is cut into columns x rows tiles that lie scattered over the
 * view; the player drags each tile onto its place in the board frame, where it snaps in (within a
 * third of a tile) and stays. When the last tile is in place the listener is told.
 */
public class DragPuzzleView extends View {

    public interface OnPuzzleCompletedListener {
        void onPuzzleCompleted();
    }

    /** Board size as a share of the view's smaller side. */
    private static final float BOARD_RATIO = 0.8f;
    /**
     * For example, with 120-px tiles a tile snaps when both its x and y lie within 40 px of its
     * place.
     */
    private static final float SNAP_RATIO = 1f / 3f;

    /** One tile: its cell in the picture and where its top-left corner is on the view. */
    static final class Tile {
        final int column;
        final int row;
        float x;
        float y;
        boolean placed;

        Tile(int column, int row) {
            this.column = column;
            this.row = row;
        }
    }

    private final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    private Bitmap picture;
    private int columns;
    private int rows;
    /** Drawing order: placed tiles first, the dragged one last. */
    private final List<Tile> tiles = new ArrayList<Tile>();
    private final RectF board = new RectF();
    private float tileWidth;
    private float tileHeight;
    /**
     * Stays false until a layout with a picture and a known size, so tiles are scattered only once
     * the view size is known.
     */
    private boolean scattered;
    private Tile dragged;
    private float dragOffsetX;
    private float dragOffsetY;
    private boolean completed;
    private OnPuzzleCompletedListener onPuzzleCompletedListener;

    public DragPuzzleView(Context context) {
        super(context);
        init();
    }

    public DragPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        boardPaint.setColor(Color.argb(0x60, 0, 0, 0));
        outlinePaint.setColor(Color.argb(0xA0, 0xFF, 0xFF, 0xFF));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2f);
    }

    /** Starts a new puzzle from the picture. */
    public void setPuzzle(Bitmap picture, int columns, int rows) {
        this.picture = picture;
        this.columns = columns;
        this.rows = rows;
        tiles.clear();
        // Tiles are built row by row; a 3x2 grid gives (0,0), (1,0), (2,0), (0,1), (1,1), (2,1).
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                tiles.add(new Tile(column, row));
            }
        }
        completed = false;
        dragged = null;
        scattered = false;
        // An unmeasured view has zero size, so layout waits for onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0) {
            layoutBoard(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setOnPuzzleCompletedListener(OnPuzzleCompletedListener onPuzzleCompletedListener) {
        this.onPuzzleCompletedListener = onPuzzleCompletedListener;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBoard(w, h);
    }

    private void layoutBoard(int width, int height) {
        // This guard also keeps the tile-size division from running with zero columns or rows.
        if (picture == null || columns == 0 || rows == 0) {
            return;
        }
        // Example: a 1000x600 view gives side 480; a 400x300 picture scales by min(1.2, 1.6) = 1.2
        // to a 480x360 board at left 260, top 120; four columns and three rows give 120x120 tiles.
        float side = Math.min(width, height) * BOARD_RATIO;
        float scale = Math.min(side / picture.getWidth(), side / picture.getHeight());
        float boardWidth = picture.getWidth() * scale;
        float boardHeight = picture.getHeight() * scale;
        board.set((width - boardWidth) / 2f, (height - boardHeight) / 2f,
                (width + boardWidth) / 2f, (height + boardHeight) / 2f);
        tileWidth = boardWidth / columns;
        tileHeight = boardHeight / rows;
        if (!scattered) {
            scattered = true;
            for (Tile tile : tiles) {
                tile.placed = false;
                // Each tile is placed so it stays fully inside the view: x falls in 0 to width
                // minus tileWidth.
                tile.x = random.nextFloat() * (width - tileWidth);
                tile.y = random.nextFloat() * (height - tileHeight);
            }
        } else {
            // After a resize only placed tiles move to their new places; loose tiles keep their
            // old coordinates.
            for (Tile tile : tiles) {
                if (tile.placed) {
                    tile.x = targetX(tile);
                    tile.y = targetY(tile);
                }
            }
        }
    }

    private float targetX(Tile tile) {
        return board.left + tile.column * tileWidth;
    }

    private float targetY(Tile tile) {
        return board.top + tile.row * tileHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (picture == null) {
            return;
        }
        canvas.drawRect(board, boardPaint);
        canvas.drawRect(board, outlinePaint);
        for (Tile tile : tiles) {
            // Integer division lets the last cell take the remainder. For a 401-px picture in 4
            // columns the cells are 0-100, 100-200, 200-300 and 300-401.
            Rect src = new Rect(tile.column * picture.getWidth() / columns, tile.row * picture.getHeight() / rows,
                    (tile.column + 1) * picture.getWidth() / columns, (tile.row + 1) * picture.getHeight() / rows);
            RectF dst = new RectF(tile.x, tile.y, tile.x + tileWidth, tile.y + tileHeight);
            canvas.drawBitmap(picture, src, dst, tilePaint);
            // Only loose tiles get an outline, so the finished area reads as one picture.
            if (!tile.placed) {
                canvas.drawRect(dst, outlinePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means Android sends no more events of that gesture to
        // this view.
        if (picture == null || completed || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = findTileAt(x, y);
                if (dragged == null) {
                    return false;
                }
                // The offset keeps the grabbed point of the tile under the finger while it moves.
                dragOffsetX = x - dragged.x;
                dragOffsetY = y - dragged.y;
                // Moving the tile to the end draws it on top and makes findTileAt find it first.
                tiles.remove(dragged);
                tiles.add(dragged);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.x = x - dragOffsetX;
                    dragged.y = y - dragOffsetY;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release, so the tile is dropped where it lies.
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null) {
                    dropTile(dragged);
                    dragged = null;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    /** The topmost loose tile under the point, or null. */
    private Tile findTileAt(float x, float y) {
        // The list is walked from the end, so the tile drawn on top wins.
        for (int i = tiles.size() - 1; i >= 0; i--) {
            Tile tile = tiles.get(i);
            if (!tile.placed && x >= tile.x && x < tile.x + tileWidth && y >= tile.y && y < tile.y + tileHeight) {
                return tile;
            }
        }
        return null;
    }

    /** Snaps the tile into its place when it is close enough; tells the listener after the last one. */
    void dropTile(Tile tile) {
        if (Math.abs(tile.x - targetX(tile)) <= tileWidth * SNAP_RATIO
                && Math.abs(tile.y - targetY(tile)) <= tileHeight * SNAP_RATIO) {
            tile.x = targetX(tile);
            tile.y = targetY(tile);
            tile.placed = true;
            // placed tiles are drawn below the loose ones
            tiles.remove(tile);
            tiles.add(0, tile);
            // The first loose tile found ends the check; the puzzle is still unfinished.
            for (Tile other : tiles) {
                if (!other.placed) {
                    return;
                }
            }
            // completed is set before the listener runs, and onTouchEvent then refuses all
            // touches, so the listener fires once per puzzle.
            completed = true;
            if (onPuzzleCompletedListener != null) {
                onPuzzleCompletedListener.onPuzzleCompleted();
            }
        }
    }

    /** Forgets the picture (the view is not drawn afterwards). */
    public void release() {
        // Without a picture, onDraw and onTouchEvent do nothing.
        picture = null;
        tiles.clear();
        dragged = null;
        // The listener is dropped so a released board can no longer report completion.
        onPuzzleCompletedListener = null;
    }
}
