/*
 * Solves the minimum-cost assignment between rows and columns with the potential-based Hungarian
 * method. Callers set the size, fill costs, then call solve; indices are 1-based, with row and
 * column 0 reserved as a dummy start. For each row, solve grows a shortest augmenting path over
 * columns using reduced costs and per-column slack, shifts the row and column potentials, then
 * flips the matches along the path. The result is the total cost of the final matching, leaving
 * out pairs whose cost was never set.
 */
package unnamed;

public final class HungarianAlgorithm {
    int rowCount;      // number of rows
    int colCount;      // number of cols
    int[][] cost;    // cost matrix
    /**
     * Shared by every instance to size the arrays; since index 0 is reserved, rows and columns can
     * go up to 299.
     */
    static int maxSize = 300;
    int[] rowPotentials;
    int[] colPotentials;
    int[] colMatch;
    int[] way;
    int[] minSlack;
    boolean[] used;
    /**
     * Marks pairs with no cost; setSize fills every cell with it, and solve leaves such pairs out
     * of its total.
     */
    int infinity;
    // Change infinity to a big number if your app will get wrong rusult


    public HungarianAlgorithm() {
        cost = new int[maxSize][maxSize];

        rowPotentials = new int[maxSize]; //row potentials
        colPotentials = new int[maxSize]; //column potentials
        colMatch = new int[maxSize];  //column assignments
        way = new int[maxSize];

        minSlack = new int[maxSize]; //column buffer
        used = new boolean[maxSize]; //column flags

        infinity = 1000000005; //big number to represent infinity

    }


    /**
     * Must precede setCost and solve. Resets potentials and matches and fills cells 0..rows by
     * 0..cols with infinity, inclusive because indices are 1-based.
     */
    public void setSize(final int rows, final int cols) {
        rowCount = rows;
        colCount = cols;
        for (int i = 0; i <= rowCount; ++i) {
            rowPotentials[i] = 0;
            for (int j = 0; j <= colCount; ++j)
                cost[i][j] = infinity;
        }
        for (int j = 0; j <= colCount; ++j) {
            colPotentials[j] = 0;
            colMatch[j] = 0;
        }
    }

    public void setCost(final int row, final int col, final int v) {
        cost[row][col] = v;
    }


    public int solve() {
        int INF = infinity;

        for (int i = 1; i <= rowCount; ++i) {
            colMatch[0] = i;
            int j0 = 0;
            for (int j = 0; j <= colCount; j++) {
                // INF + 1 lets even an infinity-cost pair beat the starting slack, so an unset
                // pair can still be chosen when nothing cheaper is left.
                minSlack[j] = INF + 1;
                used[j] = false;
            }
            do {

                used[j0] = true;
                int i0 = colMatch[j0];
                int delta = INF + 1;
                int j1 = 0;
                for (int j = 1; j <= colCount; j++)
                    if (!used[j]) {
                        // Reduced cost of pairing row i0 with column j; way records the column
                        // through which the best slack for j was reached.
                        int cur = cost[i0][j] - rowPotentials[i0] - colPotentials[j];
                        if (cur < minSlack[j]) {
                            minSlack[j] = cur;
                            way[j] = j0;
                        }

                        if (minSlack[j] < delta) {
                            delta = minSlack[j];
                            j1 = j;
                        }
                    }
                // Shifting potentials by the smallest slack makes at least one new pair tight
                // while leaving reduced costs along the current path unchanged.
                for (int j = 0; j <= colCount; j++) {
                    if (used[j]) {
                        rowPotentials[colMatch[j]] += delta;
                        colPotentials[j] -= delta;
                    } else {
                        minSlack[j] -= delta;
                    }
                }
                j0 = j1;
            } while (colMatch[j0] != 0);
            // Walks way back to column 0, moving each row one column along the path, which adds
            // row i to the matching.
            do {
                int j1 = way[j0];
                colMatch[j0] = colMatch[j1];
                j0 = j1;
            }
            while (j0 > 0);
        }

        int ret = 0;
        for (int j = 1; j <= colCount; ++j) {
            int id = colMatch[j];
            // Columns left unmatched point at row 0, whose cells stay infinity, so they add
            // nothing. Example: costs (1,1)=1, (1,2)=2, (2,1)=3, (2,2)=1 give 1 + 1 = 2.
            if (cost[id][j] >= INF)continue;
            ret += cost[id][j];
        }
        return ret;
    }

}
