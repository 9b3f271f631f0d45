/*
 * Holds the game's fixed list of levels and exposes one of them by index: the constructor looks up
 * LEVELS once and keeps its text, hint, solution and type as read-only properties. A level's type
 * picks how its text is drawn, by the TEXT, PYRAMID and COLUMN constants.
 */
package com.talvelio.mathpuzzles

/** Level index + 1 of LEVELS. */
class ExerciseArray(index: Int) {
    /**
     * The index is zero-based, so level n is ExerciseArray(n - 1), as the tests read level 1
     * through ExerciseArray(0); an index outside 0 until LEVELS.size throws
     * ArrayIndexOutOfBoundsException.
     */
    private val level = LEVELS[index]
    val exerciseText = level.text
    val hint = level.hint
    val solution = level.solution
    val type = level.type

    /**
     * type TEXT shows text as it is; PYRAMID draws a triangle per line, "top left right middle";
     * COLUMN draws a cell per line. "?" marks the number to find.
     */
    class Level(val type: Int, val text: String, val hint: String, val solution: Int)

    companion object {
        const val TEXT = 0
        const val PYRAMID = 1
        const val COLUMN = 2

        /**
         * Entry order is play order. In each pyramid line, read as top left right middle, the
         * middle follows from the corners: in level 3, 1 + 2 + 3 = 6, so the last line gives 3 + 6
         * + 2 = 11.
         */
        val LEVELS = arrayOf(
            Level(TEXT, "7 + 8 × 2 = ?", "Multiply first, then add.", 23),
            Level(COLUMN, "2\n5\n8\n11\n?", "Each cell is 3 more than the one above it.", 14),
            Level(PYRAMID, "1 2 3 6\n4 2 5 11\n3 6 2 ?",
                "The middle number is the sum of the three corners.", 11),
            Level(TEXT, "3 → 9\n5 → 25\n8 → 64\n7 → ?", "Each number is multiplied by itself.", 49),
            Level(COLUMN, "1\n1\n2\n3\n5\n8\n?", "Each cell is the sum of the two cells above it.", 13),
            Level(PYRAMID, "2 3 4 24\n1 5 2 10\n3 3 2 ?",
                "The middle number is the product of the three corners.", 18),
            Level(TEXT, "12 ÷ 4 + 2 × 3 = ?", "Divide and multiply before you add.", 9),
            Level(COLUMN, "2\n6\n18\n54\n?", "Each cell is 3 times the one above it.", 162),
            Level(PYRAMID, "5 3 2 13\n4 6 4 20\n7 2 5 ?",
                "Multiply the top corner by the bottom-left one, then subtract the bottom-right one.", 9),
            Level(TEXT, "A brick weighs 1 kg\nplus half a brick.\nHow many grams\ndoes it weigh?",
                "Half a brick weighs 1 kg.", 2000),
            Level(COLUMN, "100\n81\n64\n49\n?", "The cells are 10 × 10, 9 × 9, 8 × 8 and so on.", 36),
            Level(PYRAMID, "1 2 3 14\n2 2 1 9\n3 1 4 ?", "Square each corner, then add the squares.", 26)
        )
    }
}
