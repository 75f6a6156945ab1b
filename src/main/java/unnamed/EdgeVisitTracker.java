/*
 * Records which pairs of (factor, level) values have been seen together, with one flag per
 * unordered pair of distinct factors and per combination of their levels. The constructor sizes a
 * triangular array from graph.factorLevels and adds up the flag count in totalEdges. markEdge sets
 * a flag and counts first visits, isEdgeVisited only reads, and reset clears every flag and the
 * count. Both lookups accept the two factors in either order.
 */
package unnamed;

import java.util.Arrays;

/**
 * Auxiliary structure for keeping track of edges that have been visited.
 */
class EdgeVisitTracker {
    private int totalEdges;
    /**
     * Indexed as [a][b - a - 1][av * factorLevels[b] + bv] with a < b, so each unordered factor
     * pair has exactly one slot.
     */
    private final boolean[][][] edgeFlags;
    private int visitedCount;

    final CoveringArrayGenerator graph;

    EdgeVisitTracker(CoveringArrayGenerator graph) {
        this.graph = graph;
        totalEdges = 0;
        visitedCount = 0;
        // The last factor has no higher partner, hence length - 1; a single factor gives an empty
        // array, and zero factors make the size negative and throw.
        edgeFlags = new boolean[graph.factorLevels.length - 1][][];
        for (int i = 0; i < edgeFlags.length; ++i) {
            edgeFlags[i] = new boolean[graph.factorLevels.length - 1 - i][];
            for (int j = 0; j < edgeFlags[i].length; ++j) {
                // Example with levels {2, 3, 4}: row [0][0] holds 2*3 = 6 flags, [0][1] holds 8
                // and [1][0] holds 12, so totalEdges is 26.
                edgeFlags[i][j] = new boolean[graph.factorLevels[i]
                        * graph.factorLevels[i + j + 1]];
                totalEdges += edgeFlags[i][j].length;
            }
        }
    }

    /**
     * Keeps the array shape and totalEdges; only the flags and the visit count are cleared.
     */
    void reset() {
        for (int i = 0; i < edgeFlags.length; ++i) {
            for (int j = 0; j < edgeFlags[i].length; ++j) {
                Arrays.fill(edgeFlags[i][j], false);
            }
        }
        visitedCount = 0;
    }

    int getVisitedCount() {
        return visitedCount;
    }

    /**
     * Returns the state before this call, so visitedCount grows only on the first visit of a pair.
     */
    boolean markEdge(int a, int av, int b, int bv) {
        if (a == b) {
            System.err.println("Seed " + graph.seed);
            throw new IllegalArgumentException("a == b");
        }
        // Swaps factor and level together so the lower factor indexes the outer array.
        if (a > b) {
            int temp = a;
            a = b;
            b = temp;
            temp = av;
            av = bv;
            bv = temp;
        }
        // Row-major index: with levels {2, 3, 4}, a=0 av=1 and b=2 bv=3 give ptrA = 1*4 + 3 = 7
        // and ptrB = 1.
        int ptrA = av * graph.factorLevels[b] + bv;
        int ptrB = b - a - 1;
        boolean hasBeenVisited = edgeFlags[a][ptrB][ptrA];
        if (!hasBeenVisited) {
            visitedCount++;
            edgeFlags[a][ptrB][ptrA] = true;
        }
        return hasBeenVisited;
    }

    /**
     * Same normalisation and same exception as markEdge, but never changes a flag or the count.
     */
    boolean isEdgeVisited(int a, int av, int b, int bv) {
        if (a == b) {
            System.err.println("Seed " + graph.seed);
            throw new IllegalArgumentException("a == b");
        }
        if (a > b) {
            int temp = a;
            a = b;
            b = temp;
            temp = av;
            av = bv;
            bv = temp;
        }
        int ptrA = av * graph.factorLevels[b] + bv;
        int ptrB = b - a - 1;
        return edgeFlags[a][ptrB][ptrA];
    }
}
