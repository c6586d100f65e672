package com.ixtenix.talkingfriends.view.puzzle.progress.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixtenix.talkingfriends.view.puzzle.progress.model.ProgressPuzzlePiece;

/**
 * Shows a puzzle picture with only its unlocked pieces: the frame drawable is drawn first (it shows
 * through where pieces are locked), then the picture cut by the masks of the unlocked pieces, then
 * the overlay drawable (the grid lines) on top. Set the pieces, picture, active pieces and drawables,
 * then call init.
 */
public class ProgressPuzzlePieceView extends ImageView {

	private ProgressPuzzlePiece[][] puzzlePieces;
	private Bitmap puzzlePicture;
	private boolean[][] activePieces;
	private int puzzleOverlayRID;
	private int puzzleFrameRID;
	private Bitmap puzzleBitmap;

	public ProgressPuzzlePieceView(Context context) {
		super(context);
	}

	public ProgressPuzzlePieceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressPuzzlePieceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Renders the puzzle and shows it. */
	public void init() {
		Bitmap old = puzzleBitmap;
		puzzleBitmap = createPuzzleBitmap();
		setImageBitmap(puzzleBitmap);
		if (old != null && old != puzzleBitmap) {
			old.recycle();
		}
	}

	/**
	 * A new bitmap of the picture's size (without a picture: the frame's size) with the frame, the
	 * unlocked pieces and the overlay. Returns null when neither a picture nor a sized frame exists.
	 */
	public Bitmap createPuzzleBitmap() {
		Drawable frame = puzzleFrameRID != 0 ? getResources().getDrawable(puzzleFrameRID, null) : null;
		int width;
		int height;
		if (puzzlePicture != null) {
			width = puzzlePicture.getWidth();
			height = puzzlePicture.getHeight();
		} else if (frame != null && frame.getIntrinsicWidth() > 0 && frame.getIntrinsicHeight() > 0) {
			width = frame.getIntrinsicWidth();
			height = frame.getIntrinsicHeight();
		} else {
			return null;
		}

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		if (frame != null) {
			frame.setBounds(0, 0, width, height);
			frame.draw(canvas);
		}

		if (puzzlePicture != null && puzzlePieces != null && activePieces != null) {
			// masks of the unlocked pieces first, then the picture kept only where a mask is
			Bitmap pieces = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas piecesCanvas = new Canvas(pieces);
			int rows = puzzlePieces.length;
			for (int y = 0; y < rows && y < activePieces.length; y++) {
				int columns = puzzlePieces[y].length;
				for (int x = 0; x < columns && x < activePieces[y].length; x++) {
					if (activePieces[y][x] && puzzlePieces[y][x] != null) {
						Rect cell = new Rect(x * width / columns, y * height / rows,
								(x + 1) * width / columns, (y + 1) * height / rows);
						Drawable mask = puzzlePieces[y][x].getMask();
						mask.setBounds(puzzlePieces[y][x].getMaskBounds(cell));
						mask.draw(piecesCanvas);
					}
				}
			}
			Paint srcIn = new Paint(Paint.FILTER_BITMAP_FLAG);
			srcIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			piecesCanvas.drawBitmap(puzzlePicture, 0, 0, srcIn);
			canvas.drawBitmap(pieces, 0, 0, null);
			pieces.recycle();
		}

		if (puzzleOverlayRID != 0) {
			Drawable overlay = getResources().getDrawable(puzzleOverlayRID, null);
			overlay.setBounds(0, 0, width, height);
			overlay.draw(canvas);
		}
		return result;
	}

	/** Drops the shown bitmap and the picture; the view is not used afterwards. */
	public void destroyView() {
		setImageDrawable(null);
		if (puzzleBitmap != null) {
			puzzleBitmap.recycle();
			puzzleBitmap = null;
		}
		puzzlePicture = null;
		puzzlePieces = null;
		activePieces = null;
	}

	public void setPuzzlePieces(ProgressPuzzlePiece[][] puzzlePieces) {
		this.puzzlePieces = puzzlePieces;
	}

	public void setPuzzlePicture(Bitmap puzzlePicture) {
		this.puzzlePicture = puzzlePicture;
	}

	/** Which pieces are unlocked, rows first. */
	public void setActivePieces(boolean[][] activePieces) {
		this.activePieces = activePieces;
	}

	public void setPuzzleOverlayRID(int puzzleOverlayRID) {
		this.puzzleOverlayRID = puzzleOverlayRID;
	}

	public void setPuzzleFrameRID(int puzzleFrameRID) {
		this.puzzleFrameRID = puzzleFrameRID;
	}
}
