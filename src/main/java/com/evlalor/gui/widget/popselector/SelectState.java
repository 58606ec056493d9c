package com.evlalor.gui.widget.popselector;

import java.util.ArrayList;

/**
 * A selector's state: the column concerned, its selected position, and the selected position of
 * every column (-1 for none).
 */
public class SelectState {

    private final int column;
    private final int selectedPosition;
    private final ArrayList<Integer> positions;

    public SelectState(int column, int selectedPosition, ArrayList<Integer> positions) {
        this.column = column;
        this.selectedPosition = selectedPosition;
        this.positions = positions;
    }

    public int getColumn() {
        return column;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ArrayList<Integer> getPositions() {
        return positions;
    }
}
