/*
 * Builds a grid of test rows meant to cover every pair of values taken from two different factors,
 * using a seeded greedy search. The constructor saturates the total combination count, picks a
 * prime-power order no smaller than the largest level, fills a finite-field line table of that
 * order, and creates one node per factor value, parked in bucket 0. reset needs that state: it
 * moves each node into the bucket matching its count of uncovered pairs, then builds rows one at a
 * time, starting from a random node in the highest non-empty bucket and adding the value that
 * covers the most new pairs with the row so far. It stops once every bucket above 0 is empty and
 * stores the rows in grid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

public class CoveringArrayGenerator extends GridData {
   /**
    * Product of all factor levels, clamped to Long.MAX_VALUE instead of overflowing; getScale
    * returns it.
    */
   protected long combinationCount = 1;
   private int  order; // the order of the finite field
   private int  prime; // order = prime^power
   private int  power;
   /**
    * Smallest exponent for which (order+1)^degree is at least the factor count; set at the end of
    * the constructor.
    */
   private int  degree;
   private int  lineLength;
   /**
    * order*order rows of order+1 entries each, filled by the constructor from the field
    * arithmetic.
    */
   int[][] table;
   /**
    * Copy of the levels given to the constructor: its length is the factor count and entry f is
    * the number of values of factor f.
    */
   final int[] factorLevels;
   private java.util.Random random;
   /**
    * Stays null when there are fewer than two factors; reset returns before touching it in that
    * case.
    */
   private EdgeVisitTracker edges = null;
   /**
    * Shaped [factor][value][factor][value], with the innermost length being the level count of the
    * second factor.
    */
   private int[][][][] index = null;
   /**
    * reset seeds with this value and then increments it, so repeated resets give different grids
    * that can still be reproduced from the starting seed.
    */
   long seed;
   private static int[] primes = { 2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37}; // small primes tried first

   private int totalParameters;
   /**
    * buckets[k] holds the nodes that still have exactly k uncovered pairs; between runs every node
    * sits in bucket 0.
    */
   private ArrayList[] buckets = null;
   /**
    * nodes[f][v] describes value v of factor f: left is f, top is v, right is its count of
    * uncovered pairs (and so its bucket), bottom is its position in that bucket's list.
    */
   private Bounds[][] nodes = null;

   public CoveringArrayGenerator( int[] values, long randomSeed ) {
      super();
      this.values = values;

      for( int i = 0; i < values.length; i++ ) {
         // The check runs before multiplying, so levels {3, 4, 2} give 24, a product past the long
         // range sticks at Long.MAX_VALUE, and any level 0 makes the count 0 from then on.
         combinationCount = ( values[i] != 0 && combinationCount > Long.MAX_VALUE / values[i] ) ? Long.MAX_VALUE : combinationCount * values[i];
      }

      System.out.println("Total number of combinations: " + combinationCount);
      // Cloning the array keeps later changes to the caller's array from altering the levels used
      // here.
      factorLevels = (int[]) values.clone();

      seed = randomSeed;

      // With zero or one factor there are no pairs to cover, so none of the search structures are
      // built.
      if ( factorLevels.length <= 1 ) {
         return;
      }
      
      edges = new EdgeVisitTracker( this );
      index = new int[factorLevels.length][][][];

      for( int t0_1 = 0; t0_1 < index.length; t0_1++ ) {
         index[t0_1] = new int[factorLevels[t0_1]][][];

         for( int t0_2 = 0; t0_2 < factorLevels[t0_1]; t0_2++ ) {
            index[t0_1][t0_2] = new int[factorLevels.length][];

            for( int t0_3 = 0; t0_3 < factorLevels.length; t0_3++ ) {
               index[t0_1][t0_2][t0_3] = new int[factorLevels[t0_3]];
            }
         }
      }
      
      // The order starts at 2 and is raised to the largest level, so the field has at least as
      // many elements as any factor has values.
      order = 2;

      // start with the largest factor level (at least 2)

      for( int t0_1 = 0; t0_1 < factorLevels.length; t0_1++ ) {
         if( factorLevels[t0_1] > order ) {
            order = factorLevels[t0_1];
         }
      }

      // find the first order for which there is a finite field
   LOOK_FOR_GF:while( true ) {
         
         int[] primeList = primes;

         int primeCount = primeList.length;
         
         for( int t0_1 = 0; t0_1 < primeCount; t0_1++ ) {
            
            int p = primeList[t0_1];
            
            // An order equal to a listed prime is a prime field with power 1.
            if( order == p ) // we have a prime finite field
            {
               prime = p;
               power = 1;

               break LOOK_FOR_GF;
            }

            power = 1;

            int s = order;

            // Divides out p while it can; for order 8 and p 2, s goes 4, 2, 1 while power reaches
            // 3, giving 2^3.
            while( s % p == 0 ) {
               s /= p;

               if( s == 1 ) // so order is a power of p
               {
                  prime = p;

                  break LOOK_FOR_GF;
               }

               power++;
            }

            // p divides order but leaves another factor, so order is moved on: 6 becomes 7 and 15
            // becomes 17, and the search restarts.
            if( power > 1 ) // order is divisible by p but not a power of p 
            {
               if( (order & 1) == 0 )
               {
                  order++;

                  continue LOOK_FOR_GF;
               }

               order += 2;

               continue LOOK_FOR_GF;
            }
         }

         // No prime up to 37 divides order here, so testing odd p from 39 while p*p <= order finds
         // a divisor exactly when order is composite.
         int p = primes[primes.length - 1] + 2; // resume search where left off, divide order by odd numbers
         
         while( p*p <= order ) {

            if( (order % p) == 0 ) // try the next order
            {
               if(( order & 1 ) == 0 ) // keep the next candidate odd
               {
                  order++;
               }
               else {
                  order += 2;
               }

               continue LOOK_FOR_GF;
            }

            p += 2;
         }

         // No divisor found, so order itself is a prime field.
         prime = order;
         power = 1;

         break LOOK_FOR_GF;
      }

      // A line holds one entry for x, one for y and one per non-zero field element.
      lineLength = order + 1;
      table = new int[order*order][];

      // For a prime power, field elements are written as power digits base prime and
      // multiplication uses a polynomial whose root has multiplicative period order-1.
      if( power != 1 ) // create transposition table for Galois field
      {
         int[] x = new int[power];
         int[] y = new int[power];
         // Adding prime^2 keeps each subtraction non-negative before the modulo, since
         // lastEntry*x[k] is at most (prime-1)^2; for prime 3 that bound is 4 and 9 is added.
         int p = prime*prime;

         int candidate = 1;

         // Each candidate's base-prime digits are tried as the lower coefficients of the
         // polynomial.
         OUTER:for( ; candidate < order; candidate++ ) // look for a polynomial of period order-1
         {
            int t0_remainder = candidate;

            for( int t0_2 = 0; t0_2 < power; t0_2++ ) // represent the candidate in base prime
            {
               x[t0_2] = t0_remainder%prime;
               t0_remainder /= prime;
            }

            for( int t0_2 = 0; t0_2 < y.length; t0_2++ ) {
               y[t0_2] = 0;
            }
            // y starts as the constant 1 and is multiplied by the root on each pass.
            y[0] = 1;

   MBLOOP:     for( int t0_2 = 0; ; t0_2++ ) {
               int lastEntry = y[y.length - 1];

               // Shifting digits up multiplies by the root; the digit pushed out the top is folded
               // back in using the polynomial's coefficients.
               for( int t0_3 = y.length - 1; t0_3 > 0; t0_3-- ) {
                  y[t0_3] = y[t0_3 - 1];
               }

               y[0] = 0;

               for( int t0_3 = 0; t0_3 < y.length; t0_3++ ) {
                  y[t0_3] = ( y[t0_3] - lastEntry*x[t0_3] + p )%prime;
               }

               // After order-1 multiplications y must equal exactly 1 for the period to be
               // order-1.
               if( t0_2 == order - 2 ) {
                  for( int t0_3 = 1; t0_3 < y.length; t0_3++ ) {
                     if( y[t0_3] != 0 ) {
                        continue OUTER;
                     }
                  }

                  if( y[0] == 1 ) {
                     break OUTER;  // we got a polynomial with the right period.
                  }

                  continue OUTER;
               }
               else {
                  for( int t0_3 = 1; t0_3 < y.length; t0_3++ ) {
                     if( y[t0_3] != 0 ) {
                        continue MBLOOP;
                     }
                  }

                  // Reaching 0 or 1 before that step means the period is too short, so the next
                  // candidate is tried.
                  if( y[0] == 1 || y[0] == 0 ) {
                     // the sequence came back too early, 
                     // so the period is shorter than order-1
                     continue OUTER;
                  }
               }
            }
         }

         // Only reached when the outer loop ran out of candidates without a break.
         if( candidate == order ) {
            throw new IllegalStateException("Could not find good polynomial");
         }

         table = new int[order*order][];

         for( int t0_1 = 0; t0_1 < table.length; t0_1++ ) {
            table[t0_1] = new int[lineLength];
         }

         int[] rowDigits = new int[power];
         int[] colDigits = new int[power];

         // Row r places r/order in column 0 and r%order in column 1, as field elements x and y.
         for( int t0_1 = 0; t0_1 < table.length; t0_1++ ) {
            int l0_x = t0_1/order;
            table[t0_1][0] = l0_x;
            int l0_y = t0_1%order;
            table[t0_1][1] = l0_y;

            for( int t0_2 = 0; t0_2 < power; t0_2++ ) {
               rowDigits[t0_2] = l0_x%prime;
               l0_x /= prime;
               colDigits[t0_2] = l0_y%prime;
               l0_y /= prime;
            }

            int lastCol = lineLength - 1;

            // Column k from 2 holds x + y*g^(k-2), where g is the root: add first, then multiply
            // y's digits by g for the next column.
            for( int t0_2 = 2; ; t0_2++ ) {
               int result = 0;

               // Digit-wise addition modulo prime is field addition; the digits are packed back
               // into one integer base prime.
               for( int t0_inc = 1, t0_3 = 0; t0_3 < power; t0_3++, t0_inc *= prime ) {
                  result += (( rowDigits[t0_3] + colDigits[t0_3] )%prime)*t0_inc;
               }

               table[t0_1][t0_2] = result;

               if( t0_2 == lastCol ) {
                  break;
               }

               int lastEntry = colDigits[colDigits.length - 1];

               for( int t0_3 = colDigits.length - 1; t0_3 > 0; t0_3-- ) {
                  colDigits[t0_3] = colDigits[t0_3 - 1];
               }

               colDigits[0] = 0;

               for( int t0_3 = 0; t0_3 < colDigits.length; t0_3++ ) {
                  colDigits[t0_3] = ( colDigits[t0_3] - lastEntry*x[t0_3] + p )%prime;
               }
            }
         }
      } // end power != 1
      else {
         for( int t0_1 = 0; t0_1 < table.length; t0_1++ ) {
            int[] t0_2 = new int[lineLength];
            table[t0_1] = t0_2;
            int l0_x = t0_1/order;
            int l0_y = t0_1%order;

            t0_2[0] = l0_x;
            t0_2[1] = l0_y;

            // Prime case: column i+1 holds (x + y*i) mod order; for order 3 and row 5, x is 1 and
            // y is 2, giving 1, 2, 0, 2, and any two columns show each value pair exactly once.
            for( int t0_3 = 2, l0_i = 1; t0_3 < lineLength; t0_3++, l0_i++ ) {
               t0_2[t0_3] = ( l0_x + l0_y*l0_i )%order; // x + y*i modulo order
            }
         }
      }

      // For order 3 and 10 factors, lineLength goes from 4 to 16 and degree ends at 2.
      for( degree = 1; lineLength < factorLevels.length; degree++ )
      {
         lineLength *= ( order + 1 );  // grows (order+1)^degree
      }

      // Sum of all levels, which is the node count and the bucket count.
      totalParameters = 0;

      for( int t0_1 = 0; t0_1 < factorLevels.length; t0_1++ ) {
         totalParameters += factorLevels[t0_1];
      }

      buckets  = new ArrayList[totalParameters];
      
      for( int t0_1 = 0; t0_1 < buckets.length; t0_1++ ) {
         buckets[t0_1] = new ArrayList();
      }

      nodes = new Bounds[factorLevels.length][];

      for( int t0_1 = 0; t0_1 < factorLevels.length; t0_1++ ) {
         Bounds[] t0_2 = new Bounds[factorLevels[t0_1]];
         nodes[t0_1] = t0_2;

         for( int t0_3 = 0; t0_3 < t0_2.length; t0_3++ ) {
            Bounds t0_4 = new Bounds();
            t0_4.left = t0_1;
            t0_4.top = t0_3;
            // A node's initial uncovered-pair count is the number of values of all other factors.
            t0_4.right = totalParameters - factorLevels[t0_1];  // number of values of the other factors
            
            // put it in the bottom bucket for now
            t0_2[t0_3] = t0_4;
            // bottom must be the index the node gets in the list, so it is read before the add.
            t0_4.bottom = buckets[0].size();

            buckets[0].add(t0_4); 
         }
      }
   }

   /**
    * Removes in constant time by moving the bucket's last node into v's slot and updating that
    * node's index; if v is last it simply drops off the end.
    */
   private void removeNode( Bounds v ) {
      ArrayList al = buckets[v.right];
      int lastIndex = al.size() - 1;
      Bounds last = (Bounds) al.get(lastIndex);
      last.bottom = v.bottom;
      al.set(v.bottom, last);
      al.remove(lastIndex);
      // Marks the node as in no bucket until it is added again.
      v.bottom = -1;
   }

   private void addNode( Bounds v ) {
      v.bottom = buckets[v.right].size();

      buckets[v.right].add(v);
   }

   /**
    * Removal must come before the decrement, because removeNode locates the list through v.right.
    */
   private void moveNode( int factor, int value ) {
      Bounds v = nodes[factor][value];
      
      removeNode( v );
      
      v.right--;

      addNode( v );
   }

   @Override
   public void reset() {
      // Reseeded on every call, including when fewer than two factors exist.
      random = new Random( seed++ );

      // With fewer than two factors the grid is empty and the null structures are never used.
      if( factorLevels.length < 2 ) {
         grid = new int[0][];
         return;
      }

      edges.reset();

      // Every node starts in bucket 0, either from the constructor or from the end of the previous
      // run, and is restored to its full count here.
      for( Iterator it = buckets[0].iterator(); it.hasNext(); ) {
         Bounds v = (Bounds) it.next();

         v.right = totalParameters - factorLevels[v.left];
         
         addNode( v );
      }

      // Cleared only after the loop, because the iterator is still walking this list until then.
      buckets[0].clear();

      ArrayList<int[]> list = new ArrayList<int[]>();

      // Counts only ever fall, so the highest non-empty bucket can only move down and scanLimit
      // never needs to rise.
      int scanLimit = buckets.length - 1;

      boolean[] used = new boolean[factorLevels.length];  // which factors are used already
      int[] usedFactors = new int[factorLevels.length];  // ordered list in which factors were used

      for(;;) {
         int step = scanLimit;
         ArrayList al = buckets[step];

         // Once buckets 1 and up are all empty, no node has an uncovered pair left and the run
         // ends.
         if( al.size() == 0 ) {
            scanLimit = step - 1;

            if( scanLimit <= 0 ) {
               break;
            }

            continue;
         }

         int j = al.size();
         // A random node from the highest non-empty bucket starts the row.
         Bounds v = (Bounds) al.get(random.nextInt(j));  // use a random starting point
                              
         // the row being built
         int[] row = new int[factorLevels.length];
         row[v.left] = v.top;
         
         // Snapshot used afterwards to prove the row covered something new.
         int visited = edges.getVisitedCount();

         Arrays.fill( used, false );
         used[v.left] = true;
         int u = 1;
         usedFactors[0] = v.left;

         while( u < factorLevels.length ) {
            // take the neighboring node with the largest 
            // number of uncovered edges
            int ans = Integer.MIN_VALUE;
            int choiceCount = 0;
            Bounds w = null;

            // A node in bucket p has at most p uncovered pairs, so scanning stops once p drops
            // below the best score; equal p is still scanned so ties stay possible.
            int p = step;

            while( p > 0 && p >= ans ) {
               ArrayList al2 = buckets[p];

               for( Iterator it = al2.iterator(); it.hasNext(); ) {
                  Bounds candidate = (Bounds) it.next();

                  // A factor already in the row cannot take a second value.
                  if( used[candidate.left] ) {
                     continue;
                  }

                  int test = 0;

                  // Score is the number of pairs between the candidate and the values already in
                  // the row that are not yet covered.
                  for( int r = 0; r < u; r++ ) {
                     int factor = usedFactors[r];

                     if( !edges.isEdgeVisited( factor, row[factor], candidate.left, candidate.top ) ) {
                        test++;
                     }
                  }
                  
                  if( test > ans ) {
                     ans = test;
                     w = candidate;
                     choiceCount = 1;
                  }
                  else if( test == ans ) {
                     // Reservoir choice among ties: the k-th equal candidate replaces w with
                     // chance 1/k, so every tied candidate is equally likely.
                     if( random.nextInt(++choiceCount) == 0 ) {
                        w = candidate;
                     }
                  }
               }

               p--;
            }

            // Each newly covered pair lowers the counts of both nodes on it, keeping every node in
            // the bucket that matches its remaining pairs.
            if( w != null ) {
               for( int r = 0; r < u; r++ ) {
                  int factor = usedFactors[r];

                  int value = row[factor];

                  // if this edge was not covered before ..
                  if( !edges.markEdge( factor, value, w.left, w.top ) ) {
                     // ...update weight of the node at this factor
                     moveNode( factor, value );
                     
                     // ...as well as for the other factor
                     moveNode( w.left, w.top );
                  }
               }

               row[w.left] = w.top;
               usedFactors[u++] = w.left;
               used[w.left] = true;

               continue;
            }

            // else there is no candidate node left
            // assign random values to the unused factors
            for( int r = 0; r < factorLevels.length; r++ ) {
               // Only reached when every value of the unused factors sits in bucket 0, so their
               // values can be anything.
               if( !used[r] ) {
                  row[r] = random.nextInt(factorLevels[r]);
               }
            }

            break;
         } // end while more factors to assign

         // A row that covers no new pair would leave the buckets unchanged and let the loop repeat
         // forever, so the run fails instead.
         if( visited == edges.getVisitedCount() ) {
            throw new IllegalStateException("useless line");
         }
         
         list.add( row );
         

      }

      grid = (int[][]) list.toArray(new int[list.size()][]);

   }

   @Override
   public long getScale() {
      // The saturated product from the constructor, not the number of rows in grid.
      return combinationCount;
   }
   
   @Override
   public boolean isDirty() {
      return false;
   }
}
