/*
 * Draws a tinted grid of cells and lets the user mark cells in one of two touch modes. In area
 * mode a drag draws a selection rectangle, and on release each cell overlapping it takes the state
 * chosen from the cell under the first touch. In line mode each drag adds a straight line, and
 * markLineCells recomputes every cell state from the whole line list. onMeasure fills each
 * GridItem's bounds, which drawing and line marking read, so cells rebuilt by createGridItems draw
 * nothing until the next measure. selectedIndexes holds an area selection captured by
 * collectSelectedIndexes, which setLineMode(false) puts back after line mode has overwritten the
 * states.
 */
package com.bravora.commonutils.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravora.commonutils.utils.BitmapUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of cells that can be selected by dragging an area or by drawing lines across it.
 * Cell state 10 means untouched, 11 means touched.
 */
public class JAGridView extends View {
    /**
     * Grid size defaults to 8 x 6, whose cells init builds; setGridNumX or setGridNumY rebuilds
     * them through createGridItems.
     */
    private int columns;
    private int rows;
    private List<GridItem> gridItems;
    private List<Integer> selectedIndexes;
    private Paint gridLinePaint;
    private float gridLineWidth;
    private int gridLineColor;
    private Paint cellPaint;
    private int areaTouchedColor;
    private int cordonTouchedColor;
    private int untouchedColor;
    private float cellWidth;
    private float cellHeight;
    /**
     * Receives every touch while lineMode is false; its isIdle flag tells drawSelectionArea
     * whether a drag is in progress.
     */
    private AreaTouchListener areaTouchListener = new AreaTouchListener();
    private boolean isAreaDragging;

    /**
     * True makes the current drag set cells to 11, false sets them to 10; updateSelectMode picks
     * it at ACTION_DOWN.
     */
    private boolean selectMode = true;
    private Paint linePaint;
    private int lineColor;
    private float lineWidth;
    private List<Line> lines;
    /**
     * On release, a line whose end lies closer than this to its start on both axes is dropped
     * (10dp).
     */
    private float lineSnapDistance;
    /**
     * The line being dragged, null between gestures; drawLines gives it no handle.
     */
    private Line currentLine;
    private Bitmap handleBitmap;
    /**
     * Widens the handle's hit box on every side beyond the bitmap's size.
     */
    private float touchPadding;
    /**
     * Chooses the touch handler, the overlay that draws and which touched color cells use.
     */
    private boolean lineMode = false;
    private Paint selectionPaint;
    private GridCallback callback;

    public JAGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        lineSnapDistance = DensityUtils.dp2px(context, 10f);
        touchPadding = DensityUtils.dp2px(context, 5f);
        gridLineWidth = 1.5f;
        gridLineColor = Color.WHITE;
        untouchedColor = Color.parseColor("#609C9C9C");
        areaTouchedColor = Color.parseColor("#60860B14");
        cordonTouchedColor = Color.parseColor("#609C9C9C");
        // The second assignment wins, so line-touched cells use the area color until
        // setCordonTouchedGridColor is called.
        cordonTouchedColor = areaTouchedColor;
        columns = 8;
        rows = 6;
        gridItems = new ArrayList<>();
        selectedIndexes = new ArrayList<>();
        gridLinePaint = new Paint();
        gridLinePaint.setColor(gridLineColor);
        gridLinePaint.setAntiAlias(true);
        gridLinePaint.setStrokeWidth(gridLineWidth);
        cellPaint = new Paint();
        cellPaint.setAntiAlias(true);
        lineWidth = DensityUtils.dp2px(context, 2f);
        lineColor = Color.RED;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
        lines = new ArrayList<>();
        selectionPaint = new Paint();
        selectionPaint.setColor(Color.RED);
        selectionPaint.setStrokeWidth(5);
        selectionPaint.setStyle(Paint.Style.STROKE);
        createGridItems();
    }

    /**
     * Builds rows * columns items in row-major order, so a cell's list index is row * columns +
     * column. Replacing the list resets every state to 10, and cell bounds stay null until the
     * next measure, which it requests. A dimension of zero or less keeps the old items.
     */
    private void createGridItems() {
        if (columns <= 0 || rows <= 0) {
            return;
        }
        // The same list object is refilled, so a reference taken from getGridItem sees the new
        // items.
        gridItems.clear();
        int index = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                GridItem gridItem = new GridItem();
                gridItem.setIndex(index);
                gridItems.add(gridItem);
                index++;
            }
        }
        // Needed so onMeasure runs again and gives the new items their bounds.
        requestLayout();
    }

    @Override
    public void draw(Canvas canvas) {
        // Cells are painted first, then the selection outline, then lines and handles on top.
        super.draw(canvas);
        drawGrid(canvas);
        drawSelectionArea(canvas);
        drawLines(canvas);
    }

    /**
     * Returns the live list, so state changes made through it show at the next redraw.
     */
    public List<GridItem> getGridItem() {
        return gridItems;
    }

    public List<Line> getLineItem() {
        return lines;
    }

    /**
     * markLineCells rebuilds all states from the remaining lines, so cells crossed only by removed
     * lines go back to 10.
     */
    public void clearLines() {
        lines.clear();
        markLineCells(true);
        invalidate();
    }

    public void removeLine(Line line) {
        lines.remove(line);
        markLineCells(true);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero size keeps the previous cell sizes and bounds.
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            return;
        }
        // Example: 800 x 600 px with 8 columns and 6 rows gives 100 px cells, and item 10 (row 1,
        // column 2) gets topLeft (200, 100) and bottomRight (300, 200).
        cellWidth = (float) getMeasuredWidth() / columns;
        cellHeight = (float) getMeasuredHeight() / rows;
        int index = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // Relies on the list holding rows * columns items, as createGridItems builds.
                GridItem gridItem = gridItems.get(index);
                gridItem.topLeft = new PointF(j * cellWidth, i * cellHeight);
                gridItem.bottomRight = new PointF((j + 1) * cellWidth, (i + 1) * cellHeight);
                index++;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lineMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down on an existing line's start handle counts as a tap on that line, the
                    // first match in list order; returning false means the view takes no further
                    // events from this gesture.
                    for (Line line : lines) {
                        // Example: a 34 px handle and 10 px padding accept x from start.x - 27 to
                        // start.x + 27, using integer halving of the width.
                        if (event.getX() >= line.start.x - handleBitmap.getWidth() / 2 - touchPadding &&
                                event.getX() <= line.start.x + handleBitmap.getWidth() / 2 + touchPadding &&
                                event.getY() >= line.start.y - handleBitmap.getHeight() / 2 - touchPadding &&
                                event.getY() <= line.start.y + handleBitmap.getHeight() / 2 + touchPadding) {
                            if (callback != null) {
                                callback.onLineTapped(line);
                            }
                            return false;
                        }
                    }
                    // canAddLine sees the count before the new line is added; a refusal also gives
                    // up the gesture.
                    if (callback != null && !callback.canAddLine(lines.size())) {
                        return false;
                    }
                    // The line joins the list at once, with start and end at the touch point, so
                    // it is drawn and marked while being dragged.
                    currentLine = new Line();
                    lines.add(currentLine);
                    currentLine.start = new PointF(event.getX(), event.getY());
                    currentLine.end = new PointF(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Guards moves that come with no line in progress.
                    if (currentLine == null) {
                        return true;
                    }
                    currentLine.end.x = event.getX();
                    currentLine.end.y = event.getY();
                    // Keeps the end inside 0..width-1 and 0..height-1 so the cell indexes derived
                    // from it stay within the grid.
                    if (event.getX() < 0) {
                        currentLine.end.x = 0;
                    }
                    if (event.getX() >= getMeasuredWidth()) {
                        currentLine.end.x = getMeasuredWidth() - 1;
                    }
                    if (event.getY() < 0) {
                        currentLine.end.y = 0;
                    }
                    if (event.getY() >= getMeasuredHeight()) {
                        currentLine.end.y = getMeasuredHeight() - 1;
                    }
                    // Each move recomputes all cell states from all lines, not only the current
                    // one.
                    markLineCells(true);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (currentLine == null) {
                        return true;
                    }
                    // Example: with lineSnapDistance 30 px, start (100, 100) and end (120, 90)
                    // differ by 20 and 10, so the line is removed as a tap.
                    if (Math.abs(currentLine.start.x - currentLine.end.x) < lineSnapDistance &&
                            Math.abs(currentLine.start.y - currentLine.end.y) < lineSnapDistance) {
                        lines.remove(currentLine);
                        markLineCells(true);
                    } else if (callback != null) {
                        // Only lines that survive the snap check are reported.
                        callback.onLineReleased();
                    }
                    currentLine = null;
                    invalidate();
                    break;
            }
        } else {
            // Whatever the listener returns, the view returns true so it receives the rest of the
            // gesture.
            areaTouchListener.onTouch(this, event);
        }
        return true;
    }

    private void drawLines(Canvas canvas) {
        if (!lineMode) {
            return;
        }
        for (Line line : lines) {
            canvas.drawLine(line.start.x, line.start.y, line.end.x, line.end.y, linePaint);
            // Every finished line gets a handle centred on its start; the line being dragged has
            // none.
            if (line != currentLine) {
                canvas.drawBitmap(handleBitmap, line.start.x - handleBitmap.getWidth() / 2,
                        line.start.y - handleBitmap.getWidth() / 2, new Paint());
            }
        }
    }

    private void drawGrid(Canvas canvas) {
        if (gridItems.size() == 0) {
            return;
        }
        int index = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                GridItem gridItem = gridItems.get(index);
                // State 10 uses the untouched color; 11 uses the line color in line mode and the
                // area color otherwise; any other value keeps the paint's previous color.
                switch (gridItem.state) {
                    case 10:
                        cellPaint.setColor(untouchedColor);
                        break;
                    case 11:
                        cellPaint.setColor(lineMode ? cordonTouchedColor : areaTouchedColor);
                        break;
                }
                // Cells without bounds, before the first measure, are not painted.
                if (gridItem.topLeft == null || gridItem.bottomRight == null) {
                    continue;
                }
                canvas.drawRect(gridItem.topLeft.x, gridItem.topLeft.y, gridItem.bottomRight.x, gridItem.bottomRight.y, cellPaint);
                index++;
            }
        }
        int index2 = 0;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                GridItem gridItem = gridItems.get(index2);
                if (gridItem.topLeft == null || gridItem.bottomRight == null) {
                    continue;
                }
                if (i == 0) {
                    // In the first row each column draws one full-height vertical line; a line at
                    // x 0 moves to gridLineWidth so the left border is not clipped by the view
                    // edge.
                    canvas.drawLine(gridItem.topLeft.x == 0f ? gridLineWidth : gridItem.topLeft.x, 0,
                            gridItem.topLeft.x == 0f ? gridLineWidth : gridItem.topLeft.x, cellHeight * rows, gridLinePaint);

                    // In row 0, index2 equals j, so this is the last column, whose right border is
                    // pulled in by gridLineWidth.
                    if (index2 == columns - 1) {
                        canvas.drawLine(gridItem.topLeft.x + cellWidth - gridLineWidth, 0, gridItem.topLeft.x + cellWidth - gridLineWidth,
                                cellHeight * rows, gridLinePaint);
                    }
                }
                if (j == 0) {
                    // The first cell of each row draws one full-width horizontal line, with the
                    // top border moved down to gridLineWidth.
                    canvas.drawLine(0, gridItem.topLeft.y == 0f ? gridLineWidth : gridItem.topLeft.y,
                            cellWidth * columns, gridItem.topLeft.y == 0f ? gridLineWidth : gridItem.topLeft.y, gridLinePaint);
                }
                if (index2 == (rows - 1) * columns + 1) {
                    canvas.drawLine(0, gridItem.topLeft.y + cellHeight - gridLineWidth, cellWidth * columns,
                            gridItem.topLeft.y + cellHeight - gridLineWidth, gridLinePaint);
                }
                index2++;
            }
        }
    }

    /**
     * Entering line mode replays existing lines with realMark false so the callback can tell them
     * from live edits; leaving restores states only from selectedIndexes, so an area selection
     * survives only if collectSelectedIndexes ran before the switch.
     */
    public void setLineMode(boolean lineMode) {
        this.lineMode = lineMode;
        if (lineMode) {
            if (handleBitmap == null) {
                // The handle is decoded and scaled to 17dp square only on the first switch, then
                // reused.
                handleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.d);
                handleBitmap = BitmapUtils.scaleBitmap(handleBitmap, DensityUtils.dp2px(getContext(), 17f), DensityUtils.dp2px(getContext(), 17f));
            }
            markLineCells(false);
        } else {
            // Line marks are discarded; the area selection is rebuilt from the stored indexes.
            for (int i = 0; i < gridItems.size(); i++) {
                gridItems.get(i).setState(10);
            }
            for (int i = 0; i < selectedIndexes.size(); i++) {
                gridItems.get(selectedIndexes.get(i)).setState(11);
            }
        }
        invalidate();
    }

    private void drawSelectionArea(Canvas canvas) {
        if (lineMode) {
            return;
        }
        // The outline shows only during a drag: a flat rectangle draws as a line, and an empty
        // one, right after a press, draws nothing.
        if (!areaTouchListener.isIdle) {
            RectF rectF = areaTouchListener.getSelectionRect();
            if (rectF.width() > 0 || rectF.height() > 0) {
                if (rectF.width() == 0 || rectF.height() == 0) {
                    canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.bottom, selectionPaint);
                } else {
                    canvas.drawRect(rectF, selectionPaint);
                }
            }
            // ACTION_MOVE only updates the rectangle, so this redraw about every 20 ms keeps the
            // outline following the finger until isIdle is set again.
            postInvalidateDelayed(20);
        }
    }

    /**
     * Rebuilding resets every state to 10; bounds wait for the next measure.
     */
    public void setGridNumY(int rows) {
        this.rows = rows;
        createGridItems();
    }

    public void setGridNumX(int columns) {
        this.columns = columns;
        createGridItems();
    }

    public void setUnTouchedGridColor(int untouchedGridColor) {
        this.untouchedColor = untouchedGridColor;
    }

    public void setAreaTouchedGridColor(int areaTouchedGridColor) {
        this.areaTouchedColor = areaTouchedGridColor;
    }

    public void setCordonTouchedGridColor(int cordonTouchedGridColor) {
        this.cordonTouchedColor = cordonTouchedGridColor;
    }

    /**
     * Marks every cell 11 by its row-major index; lines and selectedIndexes are left unchanged.
     */
    public void selectAll() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                gridItems.get(i * columns + j).setState(11);
            }
        }
        invalidate();
    }

    /**
     * Only cell states change; lines and selectedIndexes are kept.
     */
    public void resetGridState() {
        for (int i = 0; i < gridItems.size(); i++) {
            gridItems.get(i).setState(10);
        }
        invalidate();
    }

    /**
     * Stores the indexes of all cells in state 11, the snapshot setLineMode(false) restores.
     */
    public void collectSelectedIndexes() {
        selectedIndexes.clear();
        for (int i = 0; i < gridItems.size(); i++) {
            if (gridItems.get(i).getState() == 11) {
                selectedIndexes.add(i);
            }
        }
    }

    public class AreaTouchListener implements OnTouchListener {
        private RectF selectionRect = new RectF();
        private float touchDownX;
        private float touchDownY;
        private boolean isIdle = true;

        /**
         * Private so only the enclosing view creates it.
         */
        private AreaTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stores the anchor corner and picks select or clear from the cell under the
                    // finger.
                    isIdle = false;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    updateSelectMode(event);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateSelectionRect(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    updateSelectionRect(event.getX(), event.getY());
                    boolean anySelected = false;
                    int index;
                    // Each cell overlapping the rectangle takes the selectMode state; anySelected
                    // reports whether any cell in the whole grid is 11 afterwards, not only in the
                    // rectangle.
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < columns; j++) {
                            index = i * columns + j;
                            GridItem gridItem = gridItems.get(index);
                            // Bounds are computed from cell sizes here rather than read from
                            // GridItem.
                            float cellLeft = j * cellWidth;
                            float cellRight = cellLeft + cellWidth;
                            float cellTop = i * cellHeight;
                            float cellBottom = cellTop + cellHeight;
                            if (intersects(selectionRect, cellLeft, cellRight, cellTop, cellBottom)) {
                                gridItem.setState(selectMode ? 11 : 10);
                            }
                            if (gridItem.getState() == 11 && !anySelected) {
                                anySelected = true;
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onAreaSelectionEnd(anySelected);
                    }
                    // Emptying the rectangle and setting isIdle stops the redraw loop and starts
                    // the next drag clean.
                    selectionRect.left = 0;
                    selectionRect.right = 0;
                    selectionRect.top = 0;
                    selectionRect.bottom = 0;
                    isIdle = true;
                    isAreaDragging = false;
                    invalidate();
                    break;
            }
            return true;
        }

        /**
         * Orders the corners whatever the drag direction: down (300, 200) and up (100, 50) give
         * left 100, right 300, top 50, bottom 200.
         */
        private void updateSelectionRect(float endX, float endY) {
            selectionRect.left = Math.min(touchDownX, endX);
            selectionRect.right = Math.max(touchDownX, endX);
            selectionRect.top = Math.min(touchDownY, endY);
            selectionRect.bottom = Math.max(touchDownY, endY);
        }

        public RectF getSelectionRect() {
            return selectionRect;
        }

        /**
         * Compares centre distance with summed half-sizes, so overlapping or edge-touching cells
         * count and a tap's empty rectangle still selects the cells it lies on. Example on x: cell
         * 0..100 and rectangle 100..150 have centres 50 and 125, distance 75 <= 50 + 25, so x
         * matches.
         */
        private boolean intersects(RectF selectionRect, float rectL, float rectR, float rectT, float rectB) {
            float centerX1 = (selectionRect.right + selectionRect.left) / 2;
            float centerY1 = (selectionRect.top + selectionRect.bottom) / 2;
            float centerX2 = (rectR + rectL) / 2;
            float centerY2 = (rectT + rectB) / 2;
            float distanceX = Math.abs(centerX2 - centerX1);
            float distanceY = Math.abs(centerY2 - centerY1);
            return distanceX <= (rectR - rectL) / 2 + selectionRect.width() / 2 &&
                    distanceY <= (rectB - rectT) / 2 + selectionRect.height() / 2;
        }

        private void updateSelectMode(MotionEvent event) {
            // Example: touch (250, 130) with 100 px cells and 8 columns gives 2 + 1 * 8 = 10; an
            // index outside the list keeps the previous selectMode.
            int index = (int) (event.getX() / cellWidth) + (int) (event.getY() / cellHeight) * columns;
            if (index < 0 || index >= gridItems.size()) {
                return;
            }
            GridItem gridItem = gridItems.get(index);
            selectMode = gridItem.state == 11 ? false : true;
        }
    }

    public static final class GridItem {
        /**
         * New cells start untouched.
         */
        private int state = 10;
        private PointF topLeft;
        private PointF bottomRight;

        public int getState() {
            return state;
        }

        public void setIndex(int index) {
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    /**
     * Resets every cell to 10, then marks cells crossed by each line; realMark goes to
     * onGridItemTouched, which can fire more than once for one cell.
     */
    private void markLineCells(boolean realMark) {
        int index;
        for (GridItem item : gridItems) {
            item.setState(10);
        }
        for (Line line : lines) {
            // Column and row bounds of the line's box; columns are clamped at 0 below and rows at
            // rows - 1 above.
            int leftCellIndex = (int) (line.start.x / cellWidth) < 0 ? 0 : (int) (line.start.x / cellWidth);
            int topCellIndex = (int) (line.start.y / cellHeight) >= rows ? rows - 1 : (int) (line.start.y / cellHeight);
            int rightCellIndex = (int) (line.end.x / cellWidth) < 0 ? 0 : (int) (line.end.x / cellWidth);
            int bottomCellIndex = (int) (line.end.y / cellHeight) >= rows ? rows - 1 : (int) (line.end.y / cellHeight);
            // Coefficients a, b, c of a*x + b*y + c = 0 through start and end: lineRangeX is a,
            // lineRangeY is b, lineRangeC is c.
            float lineRangeX = line.end.y - line.start.y;
            float lineRangeY = line.start.x - line.end.x;
            float lineRangeC = line.end.x * line.start.y - line.start.x * line.end.y;
            // Only cells inside the line's bounding box are tested.
            for (int i = Math.min(leftCellIndex, rightCellIndex); i <= Math.max(leftCellIndex, rightCellIndex); i++) {
                for (int j = Math.min(topCellIndex, bottomCellIndex); j <= Math.max(topCellIndex, bottomCellIndex); j++) {
                    index = j * columns + i;
                    if (index < 0 || index >= gridItems.size()) {
                        return;
                    }
                    // Solves the line equation for x on the cell's top and bottom edges and for y
                    // on its left and right edges.
                    float intersectLeftX = -(lineRangeC + lineRangeY * gridItems.get(index).topLeft.y) / lineRangeX;
                    float intersectLeftY = -(lineRangeC + lineRangeX * gridItems.get(index).topLeft.x) / lineRangeY;
                    float intersectRightX = -(lineRangeC + lineRangeY * gridItems.get(index).bottomRight.y) / lineRangeX;
                    float intersectRightY = -(lineRangeC + lineRangeX * gridItems.get(index).bottomRight.x) / lineRangeY;
                    // The cell is marked if the line crosses its top or bottom edge within the
                    // cell's x span.
                    if ((intersectLeftX >= gridItems.get(index).topLeft.x && intersectLeftX <= gridItems.get(index).bottomRight.x) ||
                            (intersectRightX >= gridItems.get(index).topLeft.x && intersectRightX <= gridItems.get(index).bottomRight.x)) {
                        gridItems.get(index).setState(11);
                        if (callback != null) {
                            callback.onGridItemTouched(gridItems.get(index), realMark);
                        }
                    }
                    // Or if it crosses the left or right edge within the cell's y span.
                    if ((intersectLeftY >= gridItems.get(index).topLeft.y && intersectLeftY <= gridItems.get(index).bottomRight.y) ||
                            (intersectRightY >= gridItems.get(index).topLeft.y && intersectRightY <= gridItems.get(index).bottomRight.y)) {
                        gridItems.get(index).setState(11);
                        if (callback != null) {
                            callback.onGridItemTouched(gridItems.get(index), realMark);
                        }
                    }
                }
            }
        }
    }

    /**
     * Endpoints in view pixels; during a drag end is changed in place.
     */
    public static final class Line {
        private PointF start;
        private PointF end;

        public Line() {
        }

        public PointF getEnd() {
            return end;
        }

        public PointF getStart() {
            return start;
        }

        public void setEnd(PointF end) {
            this.end = end;
        }

        public void setStart(PointF start) {
            this.start = start;
        }
    }

    /**
     * May be null; every callback use checks for it.
     */
    public void setCallback(GridCallback callback) {
        this.callback = callback;
    }

    public interface GridCallback {
        boolean canAddLine(int size);

        /**
         * The second argument is realMark: true for live drags and removals, false when
         * setLineMode replays existing lines.
         */
        void onGridItemTouched(GridItem gridItem, boolean line);

        void onAreaSelectionEnd(boolean anySelected);

        void onLineReleased();

        void onLineTapped(Line line);
    }
}
