package com.d3.horrorblocks.crafting;

/** Pure checks for the Window Barricade choice recipe. */
public final class ChoiceRules
{
    private ChoiceRules()
    {
    }

    /** Boards on the even cells (corners and centre), odd cells empty. */
    public static boolean matches(final boolean[] board, final boolean[] empty)
    {
        if (board.length != 9 || empty.length != 9)
        {
            return false;
        }
        for (int i = 0; i < 9; i++)
        {
            // In a row-major 3×3 grid, even indices are the corners and the centre.
            if (i % 2 == 0 ? !board[i] : !empty[i])
            {
                return false;
            }
        }
        return true;
    }

    /** @return whether the credit is 5..320 and a multiple of 5. */
    public static boolean validCredit(final int credit)
    {
        // 320 is 64 batches × 5 boards, the most five full 64-board stacks can give.
        return credit >= 5 && credit <= 320 && credit % 5 == 0;
    }

    public static boolean canChoose(final int credit, final int option)
    {
        // Only options 0–2 pick a variant; option 3 is handled as cancel before this check.
        return validCredit(credit) && option >= 0 && option < 3;
    }

    /**
     * @return the smallest count on the even cells, or 0 if a count is out of range or an odd cell
     * is not empty.
     */
    public static int batchSize(final int[] counts)
    {
        if (counts.length != 9)
        {
            return 0;
        }
        // Starts at 64, the highest count accepted below.
        int minimum = 64;
        for (int i = 0; i < counts.length; i++)
        {
            if (i % 2 == 0)
            {
                if (counts[i] < 1 || counts[i] > 64)
                {
                    return 0;
                }
                minimum = Math.min(minimum, counts[i]);
            }
            else if (counts[i] != 0)
            {
                return 0;
            }
        }
        return minimum;
    }
}
