/*
 * Touch events drive the view. ACTION_DOWN clears and starts a pattern; each move and the final
 * lift test points against the nine dots and add them through addCell, which also fills in a
 * skipped middle dot and notifies the listener. ACTION_UP hands a non-empty pattern to
 * onPatternDetected. onDraw reads the same pattern list to draw lines between successive dots, a
 * trailing line to the finger while drawing, and dots sized and coloured by selection and display
 * mode. Stealth mode hides the drawing but still takes input.
 */
package com.velvavex.filelocker.applock.lo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern pad. A touch adds each dot the finger crosses once, in order; lifting the finger
 * reports the pattern.
 */
public class LockPatternView extends View {

    /**
     * Each position gets one Cell, created once and reused, so identity-based contains finds a dot
     * again; row and column run from 0 to 2.
     */
    public static class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternCellAdded(List<Cell> pattern, MotionEvent event);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * These are the nine shared Cell objects; pattern holds references to them, never copies.
     */
    private final Cell[][] cells = new Cell[3][3];
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback = true;
    private boolean stealthMode = false;
    /**
     * The last touch point, used only for the trailing line while inProgress is set.
     */
    private float fingerX, fingerY;
    private boolean inProgress = false;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                cells[r][c] = new Cell(r, c);
            }
        }
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setInStealthMode(boolean inStealthMode) {
        stealthMode = inStealthMode;
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellSize() {
        // A cell is a third of the smaller inner side; at 300 by 360 with no padding, cells are
        // 100 and centres fall at 50, 150 and 250.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /**
     * The dot under the point, or null; a dot answers within a third of a cell from its centre.
     */
    private Cell hit(float x, float y) {
        // With a 100-pixel cell, a point within about 33.3 pixels of a centre hits, and the gaps
        // between dots hit nothing.
        float radius = cellSize() / 3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Centres are a whole cell apart and the radius is a third of a cell, so the
                // circles never overlap and at most one dot can answer.
                if (Math.hypot(x - centerX(c), y - centerY(r)) <= radius) {
                    return cells[r][c];
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell, MotionEvent event) {
        // A dot is never added twice, so crossing it again does nothing.
        if (pattern.contains(cell)) {
            return;
        }
        if (!pattern.isEmpty()) {
            // A dot that lies halfway on the straight line from the last one is crossed too.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            // Both differences are even only when the dots are two apart in a row, column or
            // diagonal line. From (0,0) to (2,2), dr is 2 and dc is 2, so the middle is (1,1).
            // From (0,0) to (1,2), dr is 1, so there is no middle.
            if (dr % 2 == 0 && dc % 2 == 0) {
                Cell middle = cells[last.row + dr / 2][last.column + dc / 2];
                if (!pattern.contains(middle)) {
                    // The middle dot is added first through this same method, so it gets its own
                    // feedback and listener calls before the target dot.
                    addCell(middle, event);
                }
            }
        }
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // Both overloads are called on each addition, and both receive the live list, not a
            // copy.
            listener.onPatternCellAdded(pattern);
            listener.onPatternCellAdded(pattern, event);
        }
    }

    private void track(float x, float y, MotionEvent event) {
        Cell cell = hit(x, y);
        if (cell != null) {
            addCell(cell, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts from an empty pattern, even if the owner left the
                // previous one showing.
                clearPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternCleared();
                    listener.onPatternStart();
                }
                track(event.getX(), event.getY(), event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into one move event are tracked in order, so a fast swipe still
                // catches the dots between samples.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    track(event.getHistoricalX(i), event.getHistoricalY(i), event);
                }
                track(event.getX(), event.getY(), event);
                break;
            case MotionEvent.ACTION_UP:
                // The lift point itself can still add a dot before the pattern is reported.
                track(event.getX(), event.getY(), event);
                inProgress = false;
                // A touch that crossed no dot reports nothing, and the listener decides what
                // counts as too short.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(pattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                break;
        }
        // The finger position is recorded for every action before the redraw.
        fingerX = event.getX();
        fingerY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is made square at the smaller measured side, matching how cellSize lays out the
        // grid.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The display mode colours both the lines and the selected dots, while unselected dots
        // stay light grey.
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        float size = cellSize();
        if (!stealthMode && !pattern.isEmpty()) {
            paint.setColor(color);
            paint.setStrokeWidth(size / 12f);
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1), b = pattern.get(i);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
            }
            if (inProgress) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, paint);
            }
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // Selected dots are drawn with radius a sixth of a cell and others a tenth; in
                // stealth mode every dot is drawn as unselected.
                boolean shown = pattern.contains(cells[r][c]) && !stealthMode;
                paint.setColor(shown ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(c), centerY(r), size / (shown ? 6f : 10f), paint);
            }
        }
    }
}
