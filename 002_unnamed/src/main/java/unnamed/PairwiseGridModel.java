package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

/**
 * Pairwise generator. Each row is built greedily to cover as many unvisited value pairs of two
 * parameters as possible.
 */
public class PairwiseGridModel extends GridModel {

	/**
	 * Product of all level counts. For {3, 4, 6} it is 72.
	 */
	protected long combinationCount = 1;

	/** A structure to store the coverage details of this {@link GridModel}. */
	private EdgeVisitTracker coverage = null;

	/**
	 * Per-pair counters, indexed as pairIndex[p1][v1][p2][v2] for value v1 of
	 * parameter p1 and value v2 of parameter p2.
	 */
	private int[][][][] pairIndex = null;

	long seed;

	private static int[] primes = { 2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37 };

	private int maxLevel;

	private int primeBase;
	private int primeExponent;
	private int degree;
	private int rowWidth;

	/**
	 * Rows of the base table: maxLevel * maxLevel rows of rowWidth cells.
	 */
	int[][] table;

	/**
	 * Number of levels of each parameter.
	 */
	final int[] levels;

	private Random random;

	/**
	 * The total number of levels = sum(i, {#levels in parameter i}).
	 */
	private int totalLevels;

	/**
	 * Each entry in <code>buckets</code> is an ArrayList of Bounds objects,
	 * grouped by their {@link Bounds#right} count. {@link Bounds#bottom} is the
	 * index of a Bounds object within its bucket.
	 */
	private ArrayList[] buckets = null;

	/**
	 * A two-dimensional array of {@link Bounds} objects, indexed by parameter
	 * and value.
	 */
	private Bounds[][] nodes = null;

	/**
	 * With one parameter or none, construction stops early and coverage stays null; reset checks
	 * the length before touching it.
	 */
	public PairwiseGridModel(int[] flatCells, long seed) {
		this.flatCells = flatCells;
		for (int i = 0; i < flatCells.length; i++) {
			combinationCount *= flatCells[i];
		} 
		System.out.println("Total number of combinations: " + combinationCount);
		this.levels = (int[]) flatCells.clone();
		this.seed = seed;
		if (levels.length <= 1) {
			return;
		}
		coverage = new EdgeVisitTracker(this);
		pairIndex = new int[levels.length][][][];
		for (int p1 = 0; p1 < pairIndex.length; p1++) {
			pairIndex[p1] = new int[levels[p1]][][];
			for (int v1 = 0; v1 < levels[p1]; v1++) {
				pairIndex[p1][v1] = new int[levels.length][];
				for (int p2 = 0; p2 < levels.length; p2++) {
					pairIndex[p1][v1][p2] = new int[levels[p2]];
				}
			}
		}
		// At least 2, even if every parameter has fewer levels.
		maxLevel = 2;
		for (int i = 0; i < levels.length; i++) {
			if (levels[i] > maxLevel){
				maxLevel = levels[i];
			}
		}
		// Find if maxLevel is prime or prime power; otherwise raise it until
		// it is.
		top:
		for (;;) {
			// Count how many times we can divide maxLevel by each built-in
			// prime (primeExponent).
			for (int i = 0, count = primes.length; i < count; i++) {
				int prime = primes[i];
				if (maxLevel == prime) {
					primeBase = prime;
					primeExponent = 1;
					break top;
				}
				int maxLevel2 = maxLevel;
				primeExponent = 1;
				while ((maxLevel2 % prime) == 0) {
					maxLevel2 /= prime;
					if (maxLevel2 == 1) {
						primeBase = prime;
						break top;
					}
					primeExponent++;
				}
				// Reaching here with primeExponent above 1 means the prime divides maxLevel but
				// leaves another factor, so maxLevel is not a prime power. Even values become odd;
				// odd values step by 2. Example: 6 becomes 7, and 15 becomes 17.
				if (primeExponent > 1) {
					// can't handle this prime power > prime
					if ((maxLevel & 1) == 0) {
						maxLevel++;
					} else {
						maxLevel += 2;
					}
					continue top;
				}
			}

			// No built-in prime divides maxLevel: look for an odd divisor
			// above the biggest built-in prime; if none, maxLevel is prime.
			int prime = primes[primes.length - 1] + 2;
			// No built-in prime divides maxLevel here, so trial division starts at 39 with odd
			// divisors. For 41, 39*39 exceeds 41, so 41 is taken as prime.
			while (prime * prime <= maxLevel) {
				if ((maxLevel % prime) == 0) {
					if ((maxLevel & 1) == 0) {
						maxLevel++;
					} else {
						maxLevel += 2;
					}
					continue top;
				} else {
					prime += 2;
				}
			}
			primeBase = maxLevel;
			primeExponent = 1;
			break top;
		}

		rowWidth = maxLevel + 1;
		table = new int[maxLevel * maxLevel][];

		// Reached only for true prime powers such as 4, 8, 9 or 25.
		if (primeExponent != 1) {
			// find a primitive polynomial.
			int matchCount = 0;
			int[] kk = new int[primeExponent];
			int[] p = new int[primeExponent];
			// Adding primeBase squared keeps p[s] - top1*kk[s] non-negative before the remainder,
			// since that product is below primeBase squared.
			int mod = primeBase * primeBase;
			int i;
			i = 1;

			// Each i encodes candidate coefficients kk in base primeBase. p is multiplied by x
			// once per step, and x must first return to 1 at power maxLevel - 1, giving a match
			// count of exactly maxLevel - 1.
			for (; i < maxLevel; i++) {
				int k = i;
				for (int j = 0; j < primeExponent; j++) {
					kk[j] = k % primeBase;
					k /= primeBase;
				}
				for (int j = 0; j < p.length; j++) {
					p[j] = 0;
				}
				p[0] = 1;

				for (int j = 0; true; j++) {
					int top1 = p[p.length - 1];
					for (int s = p.length - 1; s > 0; s--) {
						p[s] = p[s - 1];
					}
					p[0] = 0;
					for (int s = 0; s < p.length; s++) {
						p[s] = (p[s] - top1 * kk[s] + mod) % primeBase;
					}
					if (j == maxLevel - 2) {
						int s;
						for (s = 1; s < p.length; s++) {
							if (p[s] != 0) {
								break;
							}
						}
						// the last power must come back to 1
						if (s == p.length && p[0] == 1) {
							matchCount++;
						}
						break;
					} else {
						int s;
						for (s = 1; s < p.length; s++) {
							if (p[s] != 0) {
								break;
							}
						}
						// a lower power reduced to 0 or 1: not primitive
						if (s == p.length && (p[0] == 1 || p[0] == 0)) {
							break;
						}
					}
					matchCount++;
				}
				if (matchCount == maxLevel - 1) {
					break;
				}
				matchCount = 0;
			}
			if (i == maxLevel) {
				// No primitive polynomial was found for maxLevel.
				throw new IllegalStateException("Could not find good polynomial");
			}

			table = new int[maxLevel * maxLevel][];

			for (int j = 0; j < table.length; j++) {
				table[j] = new int[rowWidth];
			}

			int[] a = new int[primeExponent];
			int[] b = new int[primeExponent];

			// Row j starts with a = j / maxLevel and b = j % maxLevel. Then cell m holds a +
			// b*x^(m-2) in the field: base-primeBase digits are added without carry, and b is
			// multiplied by x after each cell.
			for (int j = 0; j < table.length; j++) {
				int k = j / maxLevel;
				table[j][0] = k;
				int k2 = j % maxLevel;
				table[j][1] = k2;

				// base-primeBase digits of both leading cells
				for (int l = 0; l < primeExponent; l++) {
					a[l] = k % primeBase;
					k /= primeBase;

					b[l] = k2 % primeBase;
					k2 /= primeBase;
				}
				
				for (int m = 2, maxBound = rowWidth - 1; true; m++) {
					k = 0;
					int weight = 1;
					for (int l = 0; l < primeExponent; l++) {
						k = k
								+ ((a[l] + b[l]) % primeBase)
								* weight;
						weight *= primeBase;
					}

					
					table[j][m] = k;
					if (m == maxBound) {
						break;
					}

					int top1 = b[b.length - 1];
					for (int s = b.length - 1; s > 0; s--) {
						b[s] = b[s - 1];
					}
					b[0] = 0;
					for (int s = 0; s < b.length; s++) {
						b[s] = (
								b[s] 
										- top1 * kk[s] + mod) % primeBase;
					}
				}
				
			}

		}
		else { // primeExponent == 1
			for (int i = 0; i < table.length; i++) {
				int[] row = table[i] = new int[rowWidth];
				int a = i / maxLevel;
				int b = i % maxLevel;
				row[0] = a;
				row[1] = b;
				// a, b, then (a + b*(j - 1)) mod maxLevel for the remaining cells
				for (int j = 2; j < rowWidth; j++) {
					// Example with maxLevel 3 and i = 5: a = 1, b = 2, so the row is [1, 2, 0, 2].
					row[j] = (a + b * (j - 1)) % maxLevel;
				}
			}
		}
		
		// grow rowWidth by factors of (maxLevel + 1) until it covers all
		// parameters
		degree = 1;
		// Example: maxLevel 3 gives rowWidth 4, so 10 parameters make it 16 and degree 2.
		while (rowWidth < levels.length) {
			degree++;
			rowWidth *= (maxLevel + 1);
		}

		totalLevels = 0;
		for (int i = 0; i < levels.length; i++) {
			totalLevels += levels[i];
		}
		// The bucket index is a node's count of still uncovered pairs. It starts at totalLevels -
		// levels[p], the number of values of all other parameters.
		buckets = new ArrayList[totalLevels];
		for (int i = 0; i < buckets.length; i++) {
			buckets[i] = new ArrayList();
		}

		nodes = new Bounds[levels.length][];
		for (int v1 = 0; v1 < levels.length; v1++) {
			Bounds[] nodes1 = new Bounds[levels[v1]];
			nodes[v1] = nodes1;

			for (int v2 = 0; v2 < nodes1.length; v2++) {
				Bounds node = new Bounds();
				node.left = v1;
				node.top = v2;
				node.right = totalLevels - levels[v1];
				nodes1[v2] = node;
				// add to appropriate bucket
				node.bottom = buckets[0].size();
				buckets[0].add(node);
			}
		}
	}

	/**
	 * Removes a bounds from the bucket. Also resets its <code>bottom</code>
	 * value to -1.
	 */
	private void removeFromBucket(Bounds node) {
		// Removal in constant time: the last entry takes the removed slot and its bottom index is
		// updated. This also works when node is the last entry.
		final ArrayList bucket = buckets[node.right];
		final int topIndex = bucket.size() - 1;
		final Bounds top = (Bounds) bucket.get(topIndex);
		top.bottom = node.bottom;
		bucket.set(node.bottom, top);
		bucket.remove(topIndex);
		node.bottom = -1;
	}

	/**
	 * Adds a bounds to the bucket appropriate for its {@link Bounds#right}
	 * parameter.
	 */
	private void addToBucket(Bounds node) {
		node.bottom = buckets[node.right].size();
		buckets[node.right].add(node);
	}

	/**
	 * Moves <code>nodes[p1, v1]</code> down from its current {@link
	 * Bounds#right} bucket to the next one down.
	 */
	private void moveNodeDown(int p1, int v1) {
		Bounds node = nodes[p1][v1];
		removeFromBucket(node);
		node.right--;
		addToBucket(node);
	}

	/**
	 * Builds the grid row by row, each row greedily covering as many not yet
	 * visited value pairs as possible.
	 */
	@Override
	public void reset() {
		// a new generator for each call, seeded from the advancing seed
		random = new Random(seed++);
		// The generator is created before this check, so every call advances seed, even with fewer
		// than two parameters.
		if (levels.length < 2) {
			grid = new int[0][];
			return;
		}

		coverage.reset();

		// Initialize bounds. Put the nodes in buckets.
		for (Iterator iterator = buckets[0].iterator(); iterator.hasNext();) {
			final Bounds bounds = (Bounds) iterator.next();
			bounds.right = totalLevels - levels[bounds.left];
			addToBucket(bounds);
		}
		buckets[0].clear();

		final ArrayList rows = new ArrayList();
		boolean[] done = new boolean[levels.length];
		int[] doneOrdinals = new int[levels.length];

		// Iterate until only the zero bucket holds nodes.
		for (int level = buckets.length - 1; true;) {
			if (buckets[level].size() == 0) {
				level--;
				if (level <= 0) {
					break;
				}
				continue;
			}
			ArrayList bucket = buckets[level];
			int n = bucket.size();
			// choose a random node bounds
			Bounds bounds = (Bounds) bucket.get(random.nextInt(n));

			int[] row = new int[levels.length];
			// take the value of the chosen node
			row[bounds.left] = bounds.top;
			int oldVisitedCount = coverage.getVisitedCount();
			Arrays.fill(done, false);
			done[bounds.left] = true;
			int count = 1;
			doneOrdinals[0] = bounds.left;
			while (count < levels.length) {
				int bestM = Integer.MIN_VALUE;
				Bounds bestBounds = null;
				int bestCount = 0;
				// A node in bucket level2 can add at most level2 new pairs, so lower buckets
				// cannot beat bestM and are skipped.
				for (int level2 = level; level2 > 0 && level2 >= bestM; level2--) {
					bucket = buckets[level2];
					for (Iterator it = bucket.iterator(); it.hasNext();) {
						Bounds bounds3 = (Bounds) it.next();
						if (done[bounds3.left]) {
							continue;
						}
						int m = 0;
						for (int ii = 0; ii < count; ii++) {
							int left = doneOrdinals[ii];
							if (!coverage.isVisited(
									left, row[left], 
									bounds3.left,
									bounds3.top)) {
								m++;
							}
						}
						if (m > bestM) {
							bestM = m;
							bestBounds = bounds3;
							bestCount = 1;
						} else if (m == bestM) {
							// keep one of the tied candidates at random
							bestCount++;
							// Reservoir choice: each of the bestCount tied nodes ends up chosen
							// with equal chance.
							if (random.nextInt(bestCount) == 0) {
								bestBounds = bounds3;
							}
						}
					}
				}
				// Null means every remaining parameter's nodes are already in bucket 0, so random
				// values cannot lose coverage.
				if (bestBounds != null) {
					for (int ii = 0; ii < count; ii++) {
						int left1 = doneOrdinals[ii];
						int top1 = row[left1];
						if (!coverage.markVisited(left1, top1, bestBounds.left, 
								bestBounds.top)) {
							// A newly covered pair: both nodes move one
							// bucket down.
							moveNodeDown(left1, top1);
							moveNodeDown(bestBounds.left, bestBounds.top);
						}
					}
					doneOrdinals[count++] = bestBounds.left;
					row[bestBounds.left] = bestBounds.top;
					done[bestBounds.left] = true;
				} else {
					// Fill in any remaining values with random values.
					for (int ii = 0; ii < levels.length; ii++) {
						if (done[ii]) {
							continue;
						}
						row[ii] = random.nextInt(levels[ii]);
					}
					break;
				}
			}
			// Every row must cover at least one new pair; a row that adds none is rejected with an
			// exception.
			if (oldVisitedCount == coverage.getVisitedCount()) {
				throw new IllegalStateException("useless line");
			}
			rows.add(row);
		}
		this.grid = (int[][]) rows.toArray(new int[rows.size()][]);
	}

	@Override
	public long getScale() {
		return combinationCount;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
