/*
 * Defines six fixed grid layouts, each 16 rows by 12 columns, that split the grid into numbered
 * rectangular slots, and for each layout the top-left position of every slot.
 * shapeTable[layout][row][column] holds the number of the slot covering that cell, and 0 marks the
 * empty top-left corner that every layout leaves. offsetTable[layout][slot] holds {column, row} of
 * that slot's top-left cell. Its entry 0 is {0, 0}, the corner of the empty area. Both tables are
 * built once, when the interface is initialised. For each layout the offset array has one entry
 * per slot number plus entry 0, so a slot number read from shapeTable can index offsetTable
 * directly.
 */
package com.velrolor.photowidget;

public interface ShapeTables {
    /**
     * The tables are shared by every reader. final fixes only the outer reference, so writing into
     * any cell changes that layout wherever it is read.
     */
    final static int [][] [] shapeTable = buildShapeTable();
    /**
     * Indexed as offsetTable[layout][slot][0 for column, 1 for row]. Layout indexes match
     * shapeTable, so a change to one layout's cells needs the matching change to its offsets.
     */
    final static int [][] [] offsetTable = buildOffsetTable();

    /**
     * Builds layouts 0 to 5 in order. Every row is a fresh int[12] whose cells start at 0, so only
     * slot cells are written and any untouched cell reads as empty. The only slot sides used are
     * 6, 4 and 3 cells.
     */
    static int [][] [] buildShapeTable()
    {
        int [][] [] table = new int [6][][];

        // Layout 0 has six slots: three 6x6 blocks and a bottom row of three 4x4 blocks. Cell
        // check: 36 empty + 3 x 36 + 3 x 16 = 192 = 16 x 12.
        int[][] table1 = new int [16][];
        // Rows 0 to 5 keep columns 0 to 5 at 0, the 6x6 empty corner. Columns 6 to 11 are slot 1,
        // whose top-left {6, 0} is entry 1 of offsetTable[0].
        table1[0]  = new int [12];
        table1[0][6] = table1[0][7] = table1[0][8] = table1[0][9] = table1[0][10] = table1[0][11] = 1;
        table1[1]  = new int [12];
        table1[1][6] = table1[1][7] = table1[1][8] = table1[1][9] = table1[1][10] = table1[1][11] = 1;
        table1[2]  = new int [12];
        table1[2][6] = table1[2][7] = table1[2][8] = table1[2][9] = table1[2][10] = table1[2][11] = 1;
        table1[3]  = new int [12];
        table1[3][6] = table1[3][7] = table1[3][8] = table1[3][9] = table1[3][10] = table1[3][11] = 1;
        table1[4]  = new int [12];
        table1[4][6] = table1[4][7] = table1[4][8] = table1[4][9] = table1[4][10] = table1[4][11] = 1;
        table1[5]  = new int [12];
        table1[5][6] = table1[5][7] = table1[5][8] = table1[5][9] = table1[5][10] = table1[5][11] = 1;
        // Rows 6 to 11 split into two 6x6 slots, 2 at column 0 and 3 at column 6, matching offsets
        // {0, 6} and {6, 6}. Row 6 is the first row to write columns 0 to 5, which ends the empty
        // corner after row 5.
        table1[6]  = new int [12];
        table1[6][0] = table1[6][1] = table1[6][2] = table1[6][3] = table1[6][4] = table1[6][5] = 2;
        table1[6][6] = table1[6][7]  = table1[6][8] = table1[6][9] = table1[6][10] = table1[6][11] = 3;
        table1[7]  = new int [12];
        table1[7][0] = table1[7][1] = table1[7][2] = table1[7][3] = table1[7][4] = table1[7][5] = 2;
        table1[7][6] = table1[7][7]  = table1[7][8] = table1[7][9] = table1[7][10] = table1[7][11] = 3;
        table1[8]  = new int [12];
        table1[8][0] = table1[8][1] = table1[8][2] = table1[8][3] = table1[8][4] = table1[8][5] = 2;
        table1[8][6] = table1[8][7]  = table1[8][8] = table1[8][9] = table1[8][10] = table1[8][11] = 3;
        table1[9]  = new int [12];
        table1[9][0] = table1[9][1] = table1[9][2] = table1[9][3] = table1[9][4] = table1[9][5] = 2;
        table1[9][6] = table1[9][7]  = table1[9][8] = table1[9][9] = table1[9][10] = table1[9][11] = 3;
        table1[10]  = new int [12];
        table1[10][0] = table1[10][1] = table1[10][2] = table1[10][3] = table1[10][4] = table1[10][5] = 2;
        table1[10][6] = table1[10][7]  = table1[10][8] = table1[10][9] = table1[10][10] = table1[10][11] = 3;
        table1[11]  = new int [12];
        table1[11][0] = table1[11][1] = table1[11][2] = table1[11][3] = table1[11][4] = table1[11][5] = 2;
        table1[11][6] = table1[11][7]  = table1[11][8] = table1[11][9] = table1[11][10] = table1[11][11] = 3;
        // Rows 12 to 15 hold the 4x4 slots 4, 5 and 6 at columns 0, 4 and 8. The same bottom band
        // closes layouts 0, 1, 3 and 4.
        table1[12]  = new int [12];
        table1[12][0] = table1[12][1] = table1[12][2] = table1[12][3] = 4;
        table1[12][4] = table1[12][5] = table1[12][6] = table1[12][7] = 5;
        table1[12][8] = table1[12][9] = table1[12][10] = table1[12][11] = 6;
        table1[13]  = new int [12];
        table1[13][0] = table1[13][1] = table1[13][2] = table1[13][3] = 4;
        table1[13][4] = table1[13][5] = table1[13][6] = table1[13][7] = 5;
        table1[13][8] = table1[13][9] = table1[13][10] = table1[13][11] = 6;
        table1[14]  = new int [12];
        table1[14][0] = table1[14][1] = table1[14][2] = table1[14][3] = 4;
        table1[14][4] = table1[14][5] = table1[14][6] = table1[14][7] = 5;
        table1[14][8] = table1[14][9] = table1[14][10] = table1[14][11] = 6;
        table1[15]  = new int [12];
        table1[15][0] = table1[15][1] = table1[15][2] = table1[15][3] = 4;
        table1[15][4] = table1[15][5] = table1[15][6] = table1[15][7] = 5;
        table1[15][8] = table1[15][9] = table1[15][10] = table1[15][11] = 6;

        // Layout 0 uses slot numbers 1 to 6, so offsetTable[0] needs 7 entries.
        table[0] = table1;

        // Layout 1 has twelve slots: four 3x3 at the top right, a 6x6 at the left of rows 6 to 11
        // with four more 3x3 beside it, and three 4x4 at the bottom. Cell check: 36 empty + 8 x 9
        // + 36 + 3 x 16 = 192.
        int[][] table2 = new int [16][];
        // Rows 0 to 2 are empty in columns 0 to 5, then hold the 3x3 slots 1 and 2 at columns 6
        // and 9.
        table2[0]  = new int [12];
        table2[0][6] = table2[0][7] = table2[0][8] = 1;
        table2[0][9] = table2[0][10] = table2[0][11] = 2;
        table2[1]  = new int [12];
        table2[1][6] = table2[1][7] = table2[1][8] = 1;
        table2[1][9] = table2[1][10] = table2[1][11] = 2;
        table2[2]  = new int [12];
        table2[2][6] = table2[2][7] = table2[2][8] = 1;
        table2[2][9] = table2[2][10] = table2[2][11] = 2;
        // Rows 3 to 5 stack slots 3 and 4 below 1 and 2. Columns 0 to 5 stay 0, completing the
        // same 6x6 empty corner as in layout 0.
        table2[3]  = new int [12];
        table2[3][6] = table2[3][7] = table2[3][8] = 3;
        table2[3][9] = table2[3][10] = table2[3][11] = 4;
        table2[4]  = new int [12];
        table2[4][6] = table2[4][7] = table2[4][8] = 3;
        table2[4][9] = table2[4][10] = table2[4][11] = 4;
        table2[5]  = new int [12];
        table2[5][6] = table2[5][7] = table2[5][8] = 3;
        table2[5][9] = table2[5][10] = table2[5][11] = 4;
        // Rows 6 to 8 start slot 5 across columns 0 to 5. It continues through row 11, so it is
        // 6x6 at {0, 6}. Slots 6 and 7 are 3x3 at columns 6 and 9.
        table2[6]  = new int [12];
        table2[6][0] = table2[6][1] = table2[6][2] = table2[6][3] = table2[6][4] = table2[6][5] = 5;
        table2[6][6] = table2[6][7] = table2[6][8] = 6;
        table2[6][9] = table2[6][10] = table2[6][11] = 7;
        table2[7]  = new int [12];
        table2[7][0] = table2[7][1] = table2[7][2] = table2[7][3] = table2[7][4] = table2[7][5] = 5;
        table2[7][6] = table2[7][7] = table2[7][8] = 6;
        table2[7][9] = table2[7][10] = table2[7][11] = 7;
        table2[8]  = new int [12];
        table2[8][0] = table2[8][1] = table2[8][2] = table2[8][3] = table2[8][4] = table2[8][5] = 5;
        table2[8][6] = table2[8][7] = table2[8][8] = 6;
        table2[8][9] = table2[8][10] = table2[8][11] = 7;
        // Rows 9 to 11 continue slot 5, and columns 6 to 11 switch to slots 8 and 9 at offsets {6,
        // 9} and {9, 9}.
        table2[9]  = new int [12];
        table2[9][0] = table2[9][1] = table2[9][2] = table2[9][3] = table2[9][4] = table2[9][5] = 5;
        table2[9][6] = table2[9][7] = table2[9][8] = 8;
        table2[9][9] = table2[9][10] = table2[9][11] = 9;
        table2[10]  = new int [12];
        table2[10][0] = table2[10][1] = table2[10][2] = table2[10][3] = table2[10][4] = table2[10][5] = 5;
        table2[10][6] = table2[10][7] = table2[10][8] = 8;
        table2[10][9] = table2[10][10] = table2[10][11] = 9;
        table2[11]  = new int [12];
        table2[11][0] = table2[11][1] = table2[11][2] = table2[11][3] = table2[11][4] = table2[11][5] = 5;
        table2[11][6] = table2[11][7] = table2[11][8] = 8;
        table2[11][9] = table2[11][10] = table2[11][11] = 9;
        // Rows 12 to 15 hold the 4x4 band as slots 10, 11 and 12.
        table2[12]  = new int [12];
        table2[12][0] = table2[12][1] = table2[12][2] = table2[12][3] = 10;
        table2[12][4] = table2[12][5] = table2[12][6] = table2[12][7] = 11;
        table2[12][8] = table2[12][9] = table2[12][10] = table2[12][11] = 12;
        table2[13]  = new int [12];
        table2[13][0] = table2[13][1] = table2[13][2] = table2[13][3] = 10;
        table2[13][4] = table2[13][5] = table2[13][6] = table2[13][7] = 11;
        table2[13][8] = table2[13][9] = table2[13][10] = table2[13][11] = 12;
        table2[14]  = new int [12];
        table2[14][0] = table2[14][1] = table2[14][2] = table2[14][3] = 10;
        table2[14][4] = table2[14][5] = table2[14][6] = table2[14][7] = 11;
        table2[14][8] = table2[14][9] = table2[14][10] = table2[14][11] = 12;
        table2[15]  = new int [12];
        table2[15][0] = table2[15][1] = table2[15][2] = table2[15][3] = 10;
        table2[15][4] = table2[15][5] = table2[15][6] = table2[15][7] = 11;
        table2[15][8] = table2[15][9] = table2[15][10] = table2[15][11] = 12;

        // The highest slot here is 12, matching the 13 entries of offsetTable[1].
        table[1] = table2;

        // Layout 2 has twelve slots: one 6x6, a band of three 4x4, then two bands of four 3x3.
        // Cell check: 36 empty + 36 + 3 x 16 + 8 x 9 = 192.
        int[][] table3 = new int [16][];
        // Rows 0 to 5 repeat layout 0's empty corner and its 6x6 slot 1 at {6, 0}.
        table3[0]  = new int [12];
        table3[0][6] = table3[0][7] = table3[0][8] = table3[0][9] = table3[0][10] = table3[0][11] = 1;
        table3[1]  = new int [12];
        table3[1][6] = table3[1][7] = table3[1][8] = table3[1][9] = table3[1][10] = table3[1][11] = 1;
        table3[2]  = new int [12];
        table3[2][6] = table3[2][7] = table3[2][8] = table3[2][9] = table3[2][10] = table3[2][11] = 1;
        table3[3]  = new int [12];
        table3[3][6] = table3[3][7] = table3[3][8] = table3[3][9] = table3[3][10] = table3[3][11] = 1;
        table3[4]  = new int [12];
        table3[4][6] = table3[4][7] = table3[4][8] = table3[4][9] = table3[4][10] = table3[4][11] = 1;
        table3[5]  = new int [12];
        table3[5][6] = table3[5][7] = table3[5][8] = table3[5][9] = table3[5][10] = table3[5][11] = 1;
        // Rows 6 to 9 hold the 4x4 slots 2, 3 and 4 at columns 0, 4 and 8. This band is four rows
        // tall, so the next band starts at row 10.
        table3[6]  = new int [12];
        table3[6][0] = table3[6][1] = table3[6][2] = table3[6][3] = 2;
        table3[6][4] = table3[6][5] = table3[6][6] = table3[6][7] = 3;
        table3[6][8] = table3[6][9] = table3[6][10] = table3[6][11] = 4;
        table3[7]  = new int [12];
        table3[7][0] = table3[7][1] = table3[7][2] = table3[7][3] = 2;
        table3[7][4] = table3[7][5] = table3[7][6] = table3[7][7] = 3;
        table3[7][8] = table3[7][9] = table3[7][10] = table3[7][11] = 4;
        table3[8]  = new int [12];
        table3[8][0] = table3[8][1] = table3[8][2] = table3[8][3] = 2;
        table3[8][4] = table3[8][5] = table3[8][6] = table3[8][7] = 3;
        table3[8][8] = table3[8][9] = table3[8][10] = table3[8][11] = 4;
        table3[9]  = new int [12];
        table3[9][0] = table3[9][1] = table3[9][2] = table3[9][3] = 2;
        table3[9][4] = table3[9][5] = table3[9][6] = table3[9][7] = 3;
        table3[9][8] = table3[9][9] = table3[9][10] = table3[9][11] = 4;
        // Rows 10 to 12 hold the 3x3 slots 5 to 8 at columns 0, 3, 6 and 9.
        table3[10]  = new int [12];
        table3[10][0] = table3[10][1] = table3[10][2] = 5;
        table3[10][3] = table3[10][4] = table3[10][5] = 6;
        table3[10][6] = table3[10][7] = table3[10][8] = 7;
        table3[10][9] = table3[10][10] = table3[10][11] = 8;
        table3[11]  = new int [12];
        table3[11][0] = table3[11][1] = table3[11][2] = 5;
        table3[11][3] = table3[11][4] = table3[11][5] = 6;
        table3[11][6] = table3[11][7] = table3[11][8] = 7;
        table3[11][9] = table3[11][10] = table3[11][11] = 8;
        table3[12]  = new int [12];
        table3[12][0] = table3[12][1] = table3[12][2] = 5;
        table3[12][3] = table3[12][4] = table3[12][5] = 6;
        table3[12][6] = table3[12][7] = table3[12][8] = 7;
        table3[12][9] = table3[12][10] = table3[12][11] = 8;
        // Rows 13 to 15 hold slots 9 to 12 in the same columns, so their offsets all have row 13.
        table3[13]  = new int [12];
        table3[13][0] = table3[13][1] = table3[13][2] = 9;
        table3[13][3] = table3[13][4] = table3[13][5] = 10;
        table3[13][6] = table3[13][7] = table3[13][8] = 11;
        table3[13][9] = table3[13][10] = table3[13][11] = 12;
        table3[14]  = new int [12];
        table3[14][0] = table3[14][1] = table3[14][2] = 9;
        table3[14][3] = table3[14][4] = table3[14][5] = 10;
        table3[14][6] = table3[14][7] = table3[14][8] = 11;
        table3[14][9] = table3[14][10] = table3[14][11] = 12;
        table3[15]  = new int [12];
        table3[15][0] = table3[15][1] = table3[15][2] = 9;
        table3[15][3] = table3[15][4] = table3[15][5] = 10;
        table3[15][6] = table3[15][7] = table3[15][8] = 11;
        table3[15][9] = table3[15][10] = table3[15][11] = 12;

        table[2] = table3;

        // Layout 3 has fifteen slots around a central 6x6 slot 6 at {3, 3}. Numbering runs down
        // the left column first, so slot 5 sits below slot 4 before slot 6 is counted, and slot
        // numbers are not in row-major order. Cell check: 9 empty + 11 x 9 + 36 + 3 x 16 = 192.
        int[][] table4 = new int [16][];
        // Rows 0 to 2 leave only a 3x3 empty corner in columns 0 to 2, then hold the 3x3 slots 1
        // to 3.
        table4[0]  = new int [12];
        table4[0][3] = table4[0][4] = table4[0][5] = 1;
        table4[0][6] = table4[0][7] = table4[0][8] = 2;
        table4[0][9] = table4[0][10] = table4[0][11] = 3;
        table4[1]  = new int [12];
        table4[1][3] = table4[1][4] = table4[1][5] = 1;
        table4[1][6] = table4[1][7] = table4[1][8] = 2;
        table4[1][9] = table4[1][10] = table4[1][11] = 3;
        table4[2]  = new int [12];
        table4[2][3] = table4[2][4] = table4[2][5] = 1;
        table4[2][6] = table4[2][7] = table4[2][8] = 2;
        table4[2][9] = table4[2][10] = table4[2][11] = 3;
        // Rows 3 to 5 hold slot 4 on the left, the top half of slot 6 across columns 3 to 8, and
        // slot 7 on the right. Columns 3 to 5 and 6 to 8 are written separately, but both take the
        // value 6.
        table4[3]  = new int [12];
        table4[3][0] = table4[3][1] = table4[3][2] = 4;
        table4[3][3] = table4[3][4] = table4[3][5] = 6;
        table4[3][6] = table4[3][7] = table4[3][8] = 6;
        table4[3][9] = table4[3][10] = table4[3][11] = 7;
        table4[4]  = new int [12];
        table4[4][0] = table4[4][1] = table4[4][2] = 4;
        table4[4][3] = table4[4][4] = table4[4][5] = 6;
        table4[4][6] = table4[4][7] = table4[4][8] = 6;
        table4[4][9] = table4[4][10] = table4[4][11] = 7;
        table4[5]  = new int [12];
        table4[5][0] = table4[5][1] = table4[5][2] = 4;
        table4[5][3] = table4[5][4] = table4[5][5] = 6;
        table4[5][6] = table4[5][7] = table4[5][8] = 6;
        table4[5][9] = table4[5][10] = table4[5][11] = 7;
        // Rows 6 to 8 change only the side columns, to slots 5 and 8, while slot 6 continues. That
        // gives slot 6 six rows and six columns.
        table4[6]  = new int [12];
        table4[6][0] = table4[6][1] = table4[6][2] = 5;
        table4[6][3] = table4[6][4] = table4[6][5] = 6;
        table4[6][6] = table4[6][7] = table4[6][8] = 6;
        table4[6][9] = table4[6][10] = table4[6][11] = 8;
        table4[7]  = new int [12];
        table4[7][0] = table4[7][1] = table4[7][2] = 5;
        table4[7][3] = table4[7][4] = table4[7][5] = 6;
        table4[7][6] = table4[7][7] = table4[7][8] = 6;
        table4[7][9] = table4[7][10] = table4[7][11] = 8;
        table4[8]  = new int [12];
        table4[8][0] = table4[8][1] = table4[8][2] = 5;
        table4[8][3] = table4[8][4] = table4[8][5] = 6;
        table4[8][6] = table4[8][7] = table4[8][8] = 6;
        table4[8][9] = table4[8][10] = table4[8][11] = 8;
        // Rows 9 to 11 hold the four 3x3 slots 9 to 12.
        table4[9]  = new int [12];
        table4[9][0] = table4[9][1] = table4[9][2] = 9;
        table4[9][3] = table4[9][4] = table4[9][5] = 10;
        table4[9][6] = table4[9][7] = table4[9][8] = 11;
        table4[9][9] = table4[9][10] = table4[9][11] = 12;
        table4[10]  = new int [12];
        table4[10][0] = table4[10][1] = table4[10][2] = 9;
        table4[10][3] = table4[10][4] = table4[10][5] = 10;
        table4[10][6] = table4[10][7] = table4[10][8] = 11;
        table4[10][9] = table4[10][10] = table4[10][11] = 12;
        table4[11]  = new int [12];
        table4[11][0] = table4[11][1] = table4[11][2] = 9;
        table4[11][3] = table4[11][4] = table4[11][5] = 10;
        table4[11][6] = table4[11][7] = table4[11][8] = 11;
        table4[11][9] = table4[11][10] = table4[11][11] = 12;
        // Rows 12 to 15 hold the 4x4 band as slots 13 to 15, so offsetTable[3] needs 16 entries.
        table4[12]  = new int [12];
        table4[12][0] = table4[12][1] = table4[12][2] = table4[12][3] = 13;
        table4[12][4] = table4[12][5] = table4[12][6] = table4[12][7] = 14;
        table4[12][8] = table4[12][9] = table4[12][10] = table4[12][11] = 15;
        table4[13]  = new int [12];
        table4[13][0] = table4[13][1] = table4[13][2] = table4[13][3] = 13;
        table4[13][4] = table4[13][5] = table4[13][6] = table4[13][7] = 14;
        table4[13][8] = table4[13][9] = table4[13][10] = table4[13][11] = 15;
        table4[14]  = new int [12];
        table4[14][0] = table4[14][1] = table4[14][2] = table4[14][3] = 13;
        table4[14][4] = table4[14][5] = table4[14][6] = table4[14][7] = 14;
        table4[14][8] = table4[14][9] = table4[14][10] = table4[14][11] = 15;
        table4[15]  = new int [12];
        table4[15][0] = table4[15][1] = table4[15][2] = table4[15][3] = 13;
        table4[15][4] = table4[15][5] = table4[15][6] = table4[15][7] = 14;
        table4[15][8] = table4[15][9] = table4[15][10] = table4[15][11] = 15;

        table[3] = table4;

        // Layout 4 has 16 rows. Rows 0 to 3 hold a 4x4 empty corner and the 4x4 slots 1 and 2.
        // Rows 4 to 7 hold slots 3 to 5, rows 8 to 11 slots 6 to 8 and rows 12 to 15 slots 9 to 11.
        int[][] table5 = new int [16][];
        // Every slot in this layout is 4x4. Slots 1 and 2 start at column 4 x n, row 0. From slot
        // 3 on, slot n starts at column 4 x ((n - 3) % 3) and row 4 x ((n - 3) / 3 + 1). For
        // example, slot 11 gives 8 % 3 = 2 and 8 / 3 = 2, which is {8, 12}.
        table5[0]  = new int [12];
        table5[0][4] = table5[0][5] = table5[0][6] = table5[0][7] = 1;
        table5[0][8] = table5[0][9] = table5[0][10] = table5[0][11] = 2;
        table5[1]  = new int [12];
        table5[1][4] = table5[1][5] = table5[1][6] = table5[1][7] = 1;
        table5[1][8] = table5[1][9] = table5[1][10] = table5[1][11] = 2;
        table5[2]  = new int [12];
        table5[2][4] = table5[2][5] = table5[2][6] = table5[2][7] = 1;
        table5[2][8] = table5[2][9] = table5[2][10] = table5[2][11] = 2;
        table5[3]  = new int [12];
        table5[3][4] = table5[3][5] = table5[3][6] = table5[3][7] = 1;
        table5[3][8] = table5[3][9] = table5[3][10] = table5[3][11] = 2;
        table5[4]  = new int [12];
        table5[4][0] = table5[4][1] = table5[4][2] = table5[4][3] = 3;
        table5[4][4] = table5[4][5] = table5[4][6] = table5[4][7] = 4;
        table5[4][8] = table5[4][9] = table5[4][10] = table5[4][11] = 5;
        table5[5]  = new int [12];
        table5[5][0] = table5[5][1] = table5[5][2] = table5[5][3] = 3;
        table5[5][4] = table5[5][5] = table5[5][6] = table5[5][7] = 4;
        table5[5][8] = table5[5][9] = table5[5][10] = table5[5][11] = 5;
        table5[6]  = new int [12];
        table5[6][0] = table5[6][1] = table5[6][2] = table5[6][3] = 3;
        table5[6][4] = table5[6][5] = table5[6][6] = table5[6][7] = 4;
        table5[6][8] = table5[6][9] = table5[6][10] = table5[6][11] = 5;
        table5[7]  = new int [12];
        table5[7][0] = table5[7][1] = table5[7][2] = table5[7][3] = 3;
        table5[7][4] = table5[7][5] = table5[7][6] = table5[7][7] = 4;
        table5[7][8] = table5[7][9] = table5[7][10] = table5[7][11] = 5;
        table5[8]  = new int [12];
        table5[8][0] = table5[8][1] = table5[8][2] = table5[8][3] = 6;
        table5[8][4] = table5[8][5] = table5[8][6] = table5[8][7] = 7;
        table5[8][8] = table5[8][9] = table5[8][10] = table5[8][11] = 8;
        table5[9]  = new int [12];
        table5[9][0] = table5[9][1] = table5[9][2] = table5[9][3] = 6;
        table5[9][4] = table5[9][5] = table5[9][6] = table5[9][7] = 7;
        table5[9][8] = table5[9][9] = table5[9][10] = table5[9][11] = 8;
        table5[10]  = new int [12];
        table5[10][0] = table5[10][1] = table5[10][2] = table5[10][3] = 6;
        table5[10][4] = table5[10][5] = table5[10][6] = table5[10][7] = 7;
        table5[10][8] = table5[10][9] = table5[10][10] = table5[10][11] = 8;
        table5[11]  = new int [12];
        table5[11][0] = table5[11][1] = table5[11][2] = table5[11][3] = 6;
        table5[11][4] = table5[11][5] = table5[11][6] = table5[11][7] = 7;
        table5[11][8] = table5[11][9] = table5[11][10] = table5[11][11] = 8;
        table5[12]  = new int [12];
        table5[12][0] = table5[12][1] = table5[12][2] = table5[12][3] = 9;
        table5[12][4] = table5[12][5] = table5[12][6] = table5[12][7] = 10;
        table5[12][8] = table5[12][9] = table5[12][10] = table5[12][11] = 11;
        table5[13]  = new int [12];
        table5[13][0] = table5[13][1] = table5[13][2] = table5[13][3] = 9;
        table5[13][4] = table5[13][5] = table5[13][6] = table5[13][7] = 10;
        table5[13][8] = table5[13][9] = table5[13][10] = table5[13][11] = 11;
        table5[14]  = new int [12];
        table5[14][0] = table5[14][1] = table5[14][2] = table5[14][3] = 9;
        table5[14][4] = table5[14][5] = table5[14][6] = table5[14][7] = 10;
        table5[14][8] = table5[14][9] = table5[14][10] = table5[14][11] = 11;
        table5[15]  = new int [12];
        table5[15][0] = table5[15][1] = table5[15][2] = table5[15][3] = 9;
        table5[15][4] = table5[15][5] = table5[15][6] = table5[15][7] = 10;
        table5[15][8] = table5[15][9] = table5[15][10] = table5[15][11] = 11;

        // Layout 4 uses slots 1 to 11, matching the 12 entries of offsetTable[4]. Cell check: 16
        // empty + 11 x 16 = 192.
        table[4] = table5;

        // Layout 5 has eighteen slots: two 4x4 on top and four bands of four 3x3 slots each. Cell
        // check: 16 empty + 2 x 16 + 16 x 9 = 192.
        int[][] table6 = new int [16][];
        // Rows 0 to 3 match layout 4: a 4x4 empty corner, then the 4x4 slots 1 and 2 at columns 4
        // and 8.
        table6[0]  = new int [12];
        table6[0][4] = table6[0][5] = table6[0][6] = table6[0][7] = 1;
        table6[0][8] = table6[0][9] = table6[0][10] = table6[0][11] = 2;
        table6[1]  = new int [12];
        table6[1][4] = table6[1][5] = table6[1][6] = table6[1][7] = 1;
        table6[1][8] = table6[1][9] = table6[1][10] = table6[1][11] = 2;
        table6[2]  = new int [12];
        table6[2][4] = table6[2][5] = table6[2][6] = table6[2][7] = 1;
        table6[2][8] = table6[2][9] = table6[2][10] = table6[2][11] = 2;
        table6[3]  = new int [12];
        table6[3][4] = table6[3][5] = table6[3][6] = table6[3][7] = 1;
        table6[3][8] = table6[3][9] = table6[3][10] = table6[3][11] = 2;
        // Rows 4 to 6 hold the 3x3 slots 3 to 6 at columns 0, 3, 6 and 9. The bands start at rows
        // 4, 7, 10 and 13, so from slot 3 on, slot n starts at {3 x ((n - 3) % 4), 4 + 3 x ((n -
        // 3) / 4)}. For example, slot 18 gives 15 % 4 = 3 and 15 / 4 = 3, which is {9, 13}.
        table6[4]  = new int [12];
        table6[4][0] = table6[4][1] = table6[4][2] = 3;
        table6[4][3] = table6[4][4] = table6[4][5] = 4;
        table6[4][6] = table6[4][7] = table6[4][8] = 5;
        table6[4][9] = table6[4][10] = table6[4][11] = 6;
        table6[5]  = new int [12];
        table6[5][0] = table6[5][1] = table6[5][2] = 3;
        table6[5][3] = table6[5][4] = table6[5][5] = 4;
        table6[5][6] = table6[5][7] = table6[5][8] = 5;
        table6[5][9] = table6[5][10] = table6[5][11] = 6;
        table6[6]  = new int [12];
        table6[6][0] = table6[6][1] = table6[6][2] = 3;
        table6[6][3] = table6[6][4] = table6[6][5] = 4;
        table6[6][6] = table6[6][7] = table6[6][8] = 5;
        table6[6][9] = table6[6][10] = table6[6][11] = 6;
        // Rows 7 to 9 hold slots 7 to 10.
        table6[7]  = new int [12];
        table6[7][0] = table6[7][1] = table6[7][2] = 7;
        table6[7][3] = table6[7][4] = table6[7][5] = 8;
        table6[7][6] = table6[7][7] = table6[7][8] = 9;
        table6[7][9] = table6[7][10] = table6[7][11] = 10;
        table6[8]  = new int [12];
        table6[8][0] = table6[8][1] = table6[8][2] = 7;
        table6[8][3] = table6[8][4] = table6[8][5] = 8;
        table6[8][6] = table6[8][7] = table6[8][8] = 9;
        table6[8][9] = table6[8][10] = table6[8][11] = 10;
        table6[9]  = new int [12];
        table6[9][0] = table6[9][1] = table6[9][2] = 7;
        table6[9][3] = table6[9][4] = table6[9][5] = 8;
        table6[9][6] = table6[9][7] = table6[9][8] = 9;
        table6[9][9] = table6[9][10] = table6[9][11] = 10;
        // Rows 10 to 12 hold slots 11 to 14.
        table6[10]  = new int [12];
        table6[10][0] = table6[10][1] = table6[10][2] = 11;
        table6[10][3] = table6[10][4] = table6[10][5] = 12;
        table6[10][6] = table6[10][7] = table6[10][8] = 13;
        table6[10][9] = table6[10][10] = table6[10][11] = 14;
        table6[11]  = new int [12];
        table6[11][0] = table6[11][1] = table6[11][2] = 11;
        table6[11][3] = table6[11][4] = table6[11][5] = 12;
        table6[11][6] = table6[11][7] = table6[11][8] = 13;
        table6[11][9] = table6[11][10] = table6[11][11] = 14;
        table6[12]  = new int [12];
        table6[12][0] = table6[12][1] = table6[12][2] = 11;
        table6[12][3] = table6[12][4] = table6[12][5] = 12;
        table6[12][6] = table6[12][7] = table6[12][8] = 13;
        table6[12][9] = table6[12][10] = table6[12][11] = 14;
        // Rows 13 to 15 hold slots 15 to 18. 18 is the highest slot number in any layout.
        table6[13]  = new int [12];
        table6[13][0] = table6[13][1] = table6[13][2] = 15;
        table6[13][3] = table6[13][4] = table6[13][5] = 16;
        table6[13][6] = table6[13][7] = table6[13][8] = 17;
        table6[13][9] = table6[13][10] = table6[13][11] = 18;
        table6[14]  = new int [12];
        table6[14][0] = table6[14][1] = table6[14][2] = 15;
        table6[14][3] = table6[14][4] = table6[14][5] = 16;
        table6[14][6] = table6[14][7] = table6[14][8] = 17;
        table6[14][9] = table6[14][10] = table6[14][11] = 18;
        table6[15]  = new int [12];
        table6[15][0] = table6[15][1] = table6[15][2] = 15;
        table6[15][3] = table6[15][4] = table6[15][5] = 16;
        table6[15][6] = table6[15][7] = table6[15][8] = 17;
        table6[15][9] = table6[15][10] = table6[15][11] = 18;

        table[5] = table6;

        // Callers index the result with layouts 0 to 5. Any other index throws
        // ArrayIndexOutOfBoundsException.
        return table;
    }

    /**
     * Builds, for each layout, an array indexed by slot number whose entry is {column, row} of
     * that slot's top-left cell in shapeTable. Every entry is a fresh int[2] starting at {0, 0},
     * so only nonzero coordinates are assigned and entry 0 stays {0, 0}.
     */
    static int [][] [] buildOffsetTable()
    {
        int [][] [] table = new int [6][][];

        // Layout 0 has 7 entries, for the empty corner and slots 1 to 6. For example, slot 3
        // covers rows 6 to 11 and columns 6 to 11 in shapeTable, so its entry is {6, 6}.
        int[][] table1 = new int [7][];
        table1[0]  = new int [2];
        table1[1]  = new int [2];
        table1[1][0] = 6;
        table1[2]  = new int [2];
        table1[2][1] = 6;
        table1[3]  = new int [2];
        table1[3][0] = 6;              table1[3][1] = 6;
        // Entries 4 to 6 are the bottom 4x4 band: row 12 at columns 0, 4 and 8, the same values
        // that close layouts 1, 3 and 4.
        table1[4]  = new int [2];
        table1[4][1] = 12;
        table1[5]  = new int [2];
        table1[5][0] = 4;              table1[5][1] = 12;
        table1[6]  = new int [2];
        table1[6][0] = 8;              table1[6][1] = 12;

        table[0] = table1;

        // Layout 1 has 13 entries. The 3x3 slots step by 3 in both directions, and slot 5, the 6x6
        // block, is at {0, 6}.
        int[][] table2 = new int [13][];
        table2[0]  = new int [2];
        table2[1]  = new int [2];
        table2[1][0] = 6;
        table2[2]  = new int [2];
        table2[2][0] = 9;
        table2[3]  = new int [2];
        table2[3][0] = 6;              table2[3][1] = 3;
        table2[4]  = new int [2];
        table2[4][0] = 9;              table2[4][1] = 3;
        // Slot 5 is at column 0, so only its row 6 is set.
        table2[5]  = new int [2];
        table2[5][1] = 6;
        table2[6]  = new int [2];
        table2[6][0] = 6;              table2[6][1] = 6;
        table2[7]  = new int [2];
        table2[7][0] = 9;              table2[7][1] = 6;
        table2[8]  = new int [2];
        table2[8][0] = 6;              table2[8][1] = 9;
        table2[9]  = new int [2];
        table2[9][0] = 9;              table2[9][1] = 9;
        // Entries 10 to 12 are the 4x4 band at row 12.
        table2[10]  = new int [2];
        table2[10][1] = 12;
        table2[11]  = new int [2];
        table2[11][0] = 4;              table2[11][1] = 12;
        table2[12]  = new int [2];
        table2[12][0] = 8;              table2[12][1] = 12;

        table[1] = table2;

        // Layout 2 has 13 entries. After slot 1, the start rows go 6, 10 and 13, following band
        // heights of 4, 3 and 3 in shapeTable.
        int[][] table3 = new int [13][];
        table3[0]  = new int [2];
        table3[1]  = new int [2];
        table3[1][0] = 6;
        table3[2]  = new int [2];
        table3[2][1] = 6;
        table3[3]  = new int [2];
        table3[3][0] = 4;              table3[3][1] = 6;
        table3[4]  = new int [2];
        table3[4][0] = 8;              table3[4][1] = 6;
        // Slots 5 to 8 are 3 wide, so their columns step by 3.
        table3[5]  = new int [2];
        table3[5][1] = 10;
        table3[6]  = new int [2];
        table3[6][0] = 3;              table3[6][1] = 10;
        table3[7]  = new int [2];
        table3[7][0] = 6;              table3[7][1] = 10;
        table3[8]  = new int [2];
        table3[8][0] = 9;              table3[8][1] = 10;
        table3[9]  = new int [2];
        table3[9][1] = 13;
        table3[10]  = new int [2];
        table3[10][0] = 3;              table3[10][1] = 13;
        table3[11]  = new int [2];
        table3[11][0] = 6;              table3[11][1] = 13;
        table3[12]  = new int [2];
        table3[12][0] = 9;              table3[12][1] = 13;

        table[2] = table3;

        // Layout 3 has 16 entries. Entries follow slot numbers, not position, so entry 5 {0, 6}
        // comes before entry 6 {3, 3}.
        int[][] table4 = new int [16][];
        table4[0]  = new int [2];
        table4[1]  = new int [2];
        table4[1][0] = 3;
        table4[2] = new int [2];
        table4[2][0] = 6;
        table4[3] = new int [2];
        table4[3][0] = 9;
        table4[4] = new int [2];
        table4[4][1] = 3;
        table4[5] = new int [2];
        table4[5][1] = 6;
        // Slot 6 is the 6x6 centre block at {3, 3}, and slots 7 and 8 at column 9 flank it on the
        // right.
        table4[6] = new int [2];
        table4[6][0] = 3;              table4[6][1] = 3;
        table4[7] = new int [2];
        table4[7][0] = 9;              table4[7][1] = 3;
        table4[8] = new int [2];
        table4[8][0] = 9;              table4[8][1] = 6;
        // Entries 9 to 12 are the 3x3 slots at row 9.
        table4[9] = new int [2];
        table4[9][1] = 9;
        table4[10] = new int [2];
        table4[10][0] = 3;              table4[10][1] = 9;
        table4[11] = new int [2];
        table4[11][0] = 6;              table4[11][1] = 9;
        table4[12] = new int [2];
        table4[12][0] = 9;              table4[12][1] = 9;
        // Entries 13 to 15 are the 4x4 band at row 12.
        table4[13] = new int [2];
        table4[13][1] = 12;
        table4[14] = new int [2];
        table4[14][0] = 4;              table4[14][1] = 12;
        table4[15] = new int [2];
        table4[15][0] = 8;              table4[15][1] = 12;

        table[3] = table4;

        // Layout 4 has 12 entries, all with coordinates that are multiples of 4 because every slot
        // is 4x4. Entry 3, {0, 4}, is the first slot in column 0.
        int[][] table5 = new int [12][];
        table5[0]  = new int [2];
        table5[1]  = new int [2];
        table5[1][0] = 4;
        table5[2] = new int [2];
        table5[2][0] = 8;
        table5[3] = new int [2];
        table5[3][1] = 4;
        table5[4] = new int [2];
        table5[4][0] = 4;              table5[4][1] = 4;
        table5[5] = new int [2];
        table5[5][0] = 8;              table5[5][1] = 4;
        table5[6] = new int [2];
        table5[6][1] = 8;
        table5[7] = new int [2];
        table5[7][0] = 4;              table5[7][1] = 8;
        table5[8] = new int [2];
        table5[8][0] = 8;              table5[8][1] = 8;
        table5[9] = new int [2];
        table5[9][1] = 12;
        table5[10] = new int [2];
        table5[10][0] = 4;              table5[10][1] = 12;
        table5[11] = new int [2];
        table5[11][0] = 8;              table5[11][1] = 12;

        table[4] = table5;

        // Layout 5 has 19 entries. For example, slot 10 covers rows 7 to 9 and columns 9 to 11 in
        // shapeTable, so its entry is {9, 7}.
        int[][] table6 = new int [19][];
        table6[0]  = new int [2];
        table6[1]  = new int [2];
        table6[1][0] = 4;
        table6[2] = new int [2];
        table6[2][0] = 8;
        table6[3] = new int [2];
        table6[3][1] = 4;
        table6[4] = new int [2];
        table6[4][0] = 3;              table6[4][1] = 4;
        table6[5] = new int [2];
        table6[5][0] = 6;              table6[5][1] = 4;
        table6[6] = new int [2];
        table6[6][0] = 9;              table6[6][1] = 4;
        table6[7] = new int [2];
        table6[7][1] = 7;
        table6[8] = new int [2];
        table6[8][0] = 3;              table6[8][1] = 7;
        table6[9] = new int [2];
        table6[9][0] = 6;              table6[9][1] = 7;
        table6[10] = new int [2];
        table6[10][0] = 9;              table6[10][1] = 7;
        table6[11] = new int [2];
        table6[11][1] = 10;
        table6[12] = new int [2];
        table6[12][0] = 3;              table6[12][1] = 10;
        table6[13] = new int [2];
        table6[13][0] = 6;              table6[13][1] = 10;
        table6[14] = new int [2];
        table6[14][0] = 9;              table6[14][1] = 10;
        table6[15] = new int [2];
        table6[15][1] = 13;
        table6[16] = new int [2];
        table6[16][0] = 3;              table6[16][1] = 13;
        table6[17] = new int [2];
        table6[17][0] = 6;              table6[17][1] = 13;
        table6[18] = new int [2];
        table6[18][0] = 9;              table6[18][1] = 13;

        table[5] = table6;

        // Both tables must be read with the same layout index. Every slot number in shapeTable[k]
        // is below offsetTable[k].length.
        return table;
    }
}
