package unnamed;

import java.util.Arrays;

/**
 * A small Helper class to track if an edge between two nodes was already visited
 */
class EdgeVisitTracker {

	/**
	 * Internal tracking structure. 
	 * The first dimension is the level from where the edge is drawn. 
	 * The second dimension is the relative level to where the edge is terminating. 
	 * The third dimension is indexed by aPosition * levelSize(bLevel) + bPosition 
	 */
	private final boolean[][][] visited;
	
	/**
	 * Total number of Edges in the visit tracker
	 */
	private int totalSlots;
	
	/**
	 * The number of edges already marked as visited.
	 */
	private int visitedCount;
	
	
	/** The Graph to observe */
	final SeedGraph graph;
	
	/**
	 * Example: with levels {2,3,4}, visited[0] holds arrays of 2*3=6 and 2*4=8 slots and
	 * visited[1] one of 3*4=12, so totalSlots is 26. A graph with no levels fails on a negative
	 * array size.
	 */
	EdgeVisitTracker(SeedGraph graph) {
		this.graph = graph;
		totalSlots = 0;
		visitedCount = 0;
		
		// Initialize visit tracker. bottom level can never have an edge
		visited = new boolean[graph.levels.length - 1][][];
		for (int i=0; i < visited.length; i++) {
			visited[i] = new boolean[graph.levels.length - 1 - i][];
			for (int e = 0; e < visited[i].length; e++) {
				visited[i][e] = new boolean[ graph.levels[i] * graph.levels[i + e + 1]];
				totalSlots += visited[i][e].length;
			}
		}
	}
	
	/**
	 * Reset the visit tracker. All edges will be marked as not visited.
	 */
	void reset() {
		for (int i=0; i < visited.length; i++) {
			for (int e = 0; e < visited[i].length; e++) {
				Arrays.fill(visited[i][e], false);
			}
		}
		// totalSlots is left unchanged; only the marks and the count are cleared.
		visitedCount = 0;
	}
	
	/**
	 * Returns the number of edges already visited since last reset.
	 */
	int getVisitedCount() {
		return visitedCount;
	}
	
	/**
	 * Mark the edge between a and b as visited.
	 * @param aLevel level of the first node, not the same as bLevel
	 * @param aPosition position of the first node in its level
	 * @param bLevel level of the second node, not the same as aLevel
	 * @param bPosition position of the second node in its level
	 * @return true, if the edge has already been visited.
	 */
	boolean markVisited(int aLevel, int aPosition, int bLevel, int bPosition) {
		// Same-level edges have no slot. The seed is printed so the failing graph can be rebuilt.
		if (aLevel == bLevel) {
			System.err.println("Seed " + graph.seed);
			throw new IllegalArgumentException("a == b");
		}

		// Swapping makes edges undirected: (a,b) and (b,a) map to the same slot.
		if (aLevel > bLevel) { // swap to be sure b is always later in the graph than a
			int tmp = aLevel; aLevel = bLevel; bLevel = tmp;
			tmp = aPosition; aPosition = bPosition; bPosition = tmp;
		}
		
		// Example: aPosition 1, levels[bLevel] 3, bPosition 2 gives index 5. Adjacent levels use
		// sublevel 0.
		int index = aPosition * graph.levels[bLevel] + bPosition;
		int sublevel = bLevel - aLevel -1;
		boolean tmp = visited[aLevel][sublevel][index];
		// Counted only on the first mark, so visitedCount never exceeds totalSlots between resets.
		if (!tmp) {
			visitedCount++;
			visited[aLevel][sublevel][index]=true;
		}
		return tmp;
	}
	
	/**
	 * Lookup if the edge between a and b has already been visited.
	 * @param aLevel level of the first node, not the same as bLevel
	 * @param aPosition position of the first node in its level
	 * @param bLevel level of the second node, not the same as aLevel
	 * @param bPosition position of the second node in its level
	 * @return true, if the edge has already been visited.
	 */
	boolean isVisited(int aLevel, int aPosition, int bLevel, int bPosition) {
		if (aLevel == bLevel) {
			System.err.println("Seed " + graph.seed);
			throw new IllegalArgumentException("a == b");
		}
		if (aLevel > bLevel) { // swap to be sure b is always later in the graph than a
			int tmp = aLevel; aLevel = bLevel; bLevel = tmp;
			tmp = aPosition; aPosition = bPosition; bPosition = tmp;
		}
		int index = aPosition * graph.levels[bLevel] + bPosition;
		// Same indexing as markVisited, but the count is not changed.
		return visited[aLevel][bLevel-aLevel-1][index];
	}
	
	
}
