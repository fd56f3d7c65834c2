/*
 * Draws the ic_bell_1 bitmap across the whole view, with a small highlight bar marking the
 * selected pad, and maps screen touches to one of eight pad rectangles. The pad rectangles are
 * laid out once in 1196x670 design units. onSizeChanged builds a ScreenScaler for the real size
 * and rescales the rectangles and bitmaps, which findPadAt and onDraw then read. selectedPad is
 * written from outside, and that caller must invalidate to redraw.
 */
package mcp.electomusicdrumpad.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import mcp.electomusicdrumpad.R;

public class DrumPadView extends View {
    // Maps coordinates of the 1196x670 design layout to view pixels
    class ScreenScaler {
        /**
         * Separate factors for each axis, so the design layout stretches to the view's aspect
         * ratio instead of keeping its own.
         */
        private float scaleX, scaleY;
        final DrumPadView view;

        public ScreenScaler(DrumPadView view, float scaleX, float scaleY) {
            this.view = view;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        public float toScreenX(float drawCoord) {
            return drawCoord * scaleX;
        }

        public float toScreenY(float drawCoord) {
            return drawCoord * scaleY;
        }

        public RectF toScreenRect(RectF drawCoords) {
            return new RectF(toScreenX(drawCoords.left),
                    toScreenY(drawCoords.top), toScreenX(drawCoords.right),
                    toScreenY(drawCoords.bottom));
        }
    }

    private RectF[] padRects;
    /**
     * Index into padRects of the pad to highlight. It starts at 0 and is set by DrumTouchHandler,
     * which also calls invalidate.
     */
    public int selectedPad;
    private Bitmap bellBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.ic_bell_1);

    private Bitmap background;
    /**
     * Null until the first onSizeChanged, so findPadAt and onDraw depend on layout having
     * happened.
     */
    private RectF[] scaledPadRects;
    private ScreenScaler scaler;
    private Bitmap padLightBitmap = BitmapFactory.decodeResource(
            getResources(), R.drawable.padlight);
    private Bitmap highlight;

    public DrumPadView(Context context) {
        super(context);
        setFocusable(true);
        computePadRects();
    }

    private static RectF makePadRect(int left, int top) {
        // Each pad is 200 wide and 240 tall in design units; e.g. left 60 and top 85 give (60, 85,
        // 260, 325).
        return new RectF(left, top, left + 200, top + 240);
    }

    // Two rows of four pads, in design-layout coordinates
    private void computePadRects() {
        final int barTop = 85;
        final int barBottom = 334;
        final int[] barLefts = { 60, 275, 496, 707 };
        int[] barTops = new int[] { barTop, barBottom };
        // Indices run row by row, 0 to 3 across the top and 4 to 7 across the bottom; e.g. row 1,
        // column 2 is index 6 at (496, 334, 696, 574).
        padRects = new RectF[barTops.length * barLefts.length];
        for (int barRow = 0; barRow < barTops.length; barRow++) {
            for (int barCol = 0; barCol < barLefts.length; barCol++) {
                padRects[barRow * barLefts.length + barCol] = makePadRect(barLefts[barCol],
                        barTops[barRow]);
            }
        }
    }

    private void scalePadRects() {
        scaledPadRects = new RectF[padRects.length];
        for (int iSrc = 0; iSrc < padRects.length; iSrc++) {
            scaledPadRects[iSrc] = scaler.toScreenRect(padRects[iSrc]);
        }
    }


    /**
     * Takes raw screen coordinates, moves them into view-local ones using the view's on-screen
     * position, and returns the first scaled pad that contains the point, or -1 when none does.
     */
    public int findPadAt(float screenX, float screenY) {
        int[] padViewLocation = new int[2];
        super.getLocationOnScreen(padViewLocation);
        float x = screenX - padViewLocation[0];
        float y = screenY - padViewLocation[1];
        for (int iPad = 0; iPad < scaledPadRects.length; iPad++) {
            if (scaledPadRects[iPad].contains(x, y)) {
                return iPad;
            }
        }
        return -1;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateLayout(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void updateLayout(float width, float height) {
        background = Bitmap.createScaledBitmap(bellBitmap, (int) width,
                (int) height, true);
        // Example: a 2392x1340 view gives factors of 2.0 and 2.0, so pad 0's left edge at 60 lands
        // at 120.
        scaler = new ScreenScaler(this, width / 1196, height / 670);
        // The highlight is 54x13 design units and is rescaled with the same factors.
        highlight = Bitmap.createScaledBitmap(padLightBitmap,
                (int) scaler.toScreenX(54), (int) scaler.toScreenY(13), true);
        // Must come after the scaler assignment, because scalePadRects reads the scaler.
        scalePadRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        canvas.drawBitmap(background, 0, 0, paint);
        RectF padRect = scaledPadRects[selectedPad];
        // Top-row pads get the bar at design y 53, just above the pads, which start at 85.
        // Bottom-row pads get it at 595, below their bottom edge at 574. The bar sits 74 units
        // right of the pad's left edge; e.g. pad 5 uses left 275 and y 595.
        float dy = selectedPad < 4 ? 53 : 595;
        canvas.drawBitmap(highlight, padRect.left + scaler.toScreenX(74),
                scaler.toScreenY(dy), paint);
    }
}
