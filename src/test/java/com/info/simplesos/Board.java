package com.info.simplesos;

import static com.info.simplesos.Screens.*;

import android.app.Activity;
import android.view.View;

/** A player's view of a game screen's board: the letters on it, and a greedy choice of move. */
final class Board {
    private static final int[][] DIRECTIONS = {{0, 1}, {1, 0}, {1, 1}, {1, -1}};

    private Board() {
    }

    /** Letters of cells 1..49 at [0..48]: 'S', 'O' or ' ', read from what each cell shows. */
    static char[] letters(Activity game) {
        char[] board = new char[49];
        for (int i = 0; i < 49; i++) {
            String shown = background(cell(game, i + 1));
            board[i] = shown.startsWith("s_") ? 'S' : shown.startsWith("o_") ? 'O' : ' ';
        }
        return board;
    }

    static int filled(Activity game) {
        int filled = 0;
        for (char letter : letters(game)) {
            filled += letter == ' ' ? 0 : 1;
        }
        return filled;
    }

    /** Whether the letter on cell (0-based) completes an SOS on the board. */
    static boolean completes(char[] board, int cell, char letter) {
        char[] after = board.clone();
        after[cell] = letter;
        int row = cell / 7, col = cell % 7;
        for (int[] d : DIRECTIONS) {
            for (int k = 0; k < 3; k++) {
                int r = row - k * d[0], c = col - k * d[1];
                if (r < 0 || c < 0 || c > 6 || r + 2 * d[0] > 6 || c + 2 * d[1] < 0 || c + 2 * d[1] > 6) {
                    continue;
                }
                int start = r * 7 + c, step = d[0] * 7 + d[1];
                if (after[start] == 'S' && after[start + step] == 'O' && after[start + 2 * step] == 'S') {
                    return true;
                }
            }
        }
        return false;
    }

    /** A move {cell 1..49, letter} that scores, else one that leaves no SOS to take, else any. */
    static Object[] greedyMove(char[] board) {
        Object[] safe = null, any = null;
        for (int cell = 0; cell < 49; cell++) {
            if (board[cell] != ' ') {
                continue;
            }
            for (char letter : new char[]{'S', 'O'}) {
                if (completes(board, cell, letter)) {
                    return new Object[]{cell + 1, letter};
                }
                any = any != null ? any : new Object[]{cell + 1, letter};
                if (safe == null && leavesNoSos(board, cell, letter)) {
                    safe = new Object[]{cell + 1, letter};
                }
            }
        }
        return safe != null ? safe : any;
    }

    private static boolean leavesNoSos(char[] board, int cell, char letter) {
        char[] after = board.clone();
        after[cell] = letter;
        for (int other = 0; other < 49; other++) {
            if (after[other] == ' ' && (completes(after, other, 'S') || completes(after, other, 'O'))) {
                return false;
            }
        }
        return true;
    }

    /** Plays greedy moves against the computer until the board is full, then waits for the end screen. */
    static void playAgainstTheComputer(Activity game) {
        while (filled(game) < 49) {
            Object[] move = greedyMove(letters(game));
            play(game, (Character) move[1], (Integer) move[0]);
            for (int before = -1; before != filled(game); ) {
                before = filled(game);
                idle(1300);
            }
        }
        idle(1100);
    }

    /** Every SOS on the board, each as its three cells 1..49. */
    static java.util.List<int[]> soses(char[] board) {
        java.util.List<int[]> found = new java.util.ArrayList<>();
        for (int o = 0; o < 49; o++) {
            int row = o / 7, col = o % 7;
            for (int[] d : DIRECTIONS) {
                if (board[o] == 'O' && row - d[0] >= 0 && row + d[0] <= 6 && col - d[1] >= 0 && col - d[1] <= 6
                        && col + d[1] >= 0 && col + d[1] <= 6) {
                    int step = d[0] * 7 + d[1];
                    if (board[o - step] == 'S' && board[o + step] == 'S') {
                        found.add(new int[]{o - step + 1, o + 1, o + step + 1});
                    }
                }
            }
        }
        return found;
    }

    static View line(Activity game) {
        return ((android.view.ViewGroup) game.findViewById(R.id.frameLayout)).getChildAt(0);
    }
}
