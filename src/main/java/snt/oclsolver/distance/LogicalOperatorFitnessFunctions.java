/*
 * Computes pairs of distance values for chains of logical operators: xor, implies, and, the
 * "or"-style min/sum fold, and negated forms. The plain methods combine ready numbers or one list.
 * Each WithBrackets method is called repeatedly: a first call combines PredicateLoc entries 0 and
 * 1, and later calls fold one more entry into the running pair that the caller passes back in. An
 * entry whose text contains a dot is a Double that indexes storePositiveDist and storeNegDist; any
 * other entry is an Integer that indexes P1 and Pneg. Results travel through the shared DistArray
 * list, and the shared arrayIndex field keeps the fold position between calls, so calls on one
 * instance must run in sequence.
 */
package snt.oclsolver.distance;

import java.util.ArrayList;

public class LogicalOperatorFitnessFunctions {

    /**
     * Each WithBrackets method inserts its positive result at index 0 and its negative result at
     * index 1, which pushes older entries back. Only andWithBrackets clears the list, and only on
     * its first call, so elsewhere the list grows by two per call while indices 0 and 1 always
     * hold the newest pair. The same list object is returned every time, so a list kept from an
     * earlier call changes with later ones.
     */
    ArrayList<Double> DistArray = new ArrayList<>();

    /**
     * Pairs each operand's P value with the other operand's Pneg value and keeps the cheaper
     * pairing. Example: P10=1, Pneg1=4, Pneg0=0, P11=2 gives min(1+4, 0+2) = 2.
     */
    public double xor(double P10, double Pneg1, double Pneg0, double P11) {
        double distance;
        distance = Math.min(P10 + Pneg1, Pneg0 + P11);
        return distance;

    }

    /**
     * Returns DistArray with the xor positive value at index 0 and the negative value at index 1.
     * P1 and storePositiveDist fill the same role in every formula, as do Pneg and storeNegDist,
     * so a bracketed operand and a plain one mix freely. PredicateLoc needs at least two entries
     * for the first call and an entry at arrayIndex for each later call; ArrayList.get throws
     * IndexOutOfBoundsException otherwise.
     */
    public ArrayList<Double> xorWithBrackets(double distanceNestedOpPositive, double distanceNestedOpNegative,
            ArrayList<Double> Pneg, ArrayList<Double> P1, ArrayList<Object> PredicateLoc,
            ArrayList<Double> storeNegDist, ArrayList<Double> storePositiveDist, int predicateCount) {

        double distance = 0;
        double distance_neg = 0;
        int z = 0;

        // The first-call branch runs only when the running positive value and predicateCount are
        // both 0. A fold whose positive value has reached exactly 0 with predicateCount 0
        // therefore starts again from entries 0 and 1.
        if (distanceNestedOpPositive == 0 && predicateCount == 0) {

            /* Positive Case Starts*/ if (PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains(".")) {

                // Dotted entries are Doubles, and Double.toString always contains a dot, so
                // intValue turns 1.0 into index 1 of the store lists.
                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                Double iio1 = (Double) PredicateLoc.get(z + 1);
                int ii1 = iio1.intValue();

                // Both operands are bracketed. Example: storePositiveDist = [2, 5] and
                // storeNegDist = [0, 3] with locations 0.0 and 1.0 give min(2+3, 0+5) = 5.
                distance = Math.min(storePositiveDist.get(ii) + storeNegDist.get(ii1), storeNegDist.get(ii) + storePositiveDist.get(ii1));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z + 1);
                int ii = iio.intValue();

                // The (int) cast unboxes an Integer entry. Any undotted entry of another type
                // throws ClassCastException here.
                distance = Math.min(P1.get((int) PredicateLoc.get(z)) + storeNegDist.get(ii), Pneg.get((int) PredicateLoc.get(z)) + storePositiveDist.get(ii));

            } else if ((PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();

                distance = Math.min(storePositiveDist.get(ii) + Pneg.get((int) PredicateLoc.get(z + 1)), storeNegDist.get(ii) + P1.get((int) PredicateLoc.get(z + 1)));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {
                // The four tests cover every dotted/undotted combination of the two entries, so
                // exactly one branch sets distance. Example: P1 = [1, 4] and Pneg = [0, 2] with
                // locations 0 and 1 give min(1+2, 0+4) = 3.
                distance = Math.min(P1.get((int) PredicateLoc.get(z)) + Pneg.get((int) PredicateLoc.get(z + 1)), Pneg.get((int) PredicateLoc.get(z)) + P1.get((int) PredicateLoc.get(z + 1)));
            }

            distanceNestedOpPositive = distance;

            /* Positive Case Ends */
 /*Negative Case*/
            if (PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                Double iio1 = (Double) PredicateLoc.get(z + 1);
                int ii1 = iio1.intValue();

                // The negative value adds two minimums instead of taking the minimum of two sums.
                // Example: storeNegDist[ii]=1, storePositiveDist[ii1]=4, storePositiveDist[ii]=0
                // and storeNegDist[ii1]=2 give min(1,4)+min(0,2) = 1.
                distance_neg = Math.min(storeNegDist.get(ii), storePositiveDist.get(ii1)) + Math.min(storePositiveDist.get(ii), storeNegDist.get(ii1));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z + 1);
                int ii = iio.intValue();

                distance_neg = Math.min(Pneg.get((int) PredicateLoc.get(z)), storePositiveDist.get(ii)) + Math.min(P1.get((int) PredicateLoc.get(z)), storeNegDist.get(ii));

            } else if ((PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                distance_neg = Math.min(storeNegDist.get(ii), P1.get((int) PredicateLoc.get(z + 1))) + Math.min(storePositiveDist.get(ii), Pneg.get((int) PredicateLoc.get(z + 1)));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {
                distance_neg = Math.min(Pneg.get((int) PredicateLoc.get(z)), P1.get((int) PredicateLoc.get(z + 1))) + Math.min(P1.get((int) PredicateLoc.get(z)), Pneg.get((int) PredicateLoc.get(z + 1)));
            }
            /* Negative Case Ends */

            distanceNestedOpNegative = distance_neg;

            // Entries 0 and 1 are now used, so the next call starts reading at entry 2.
            arrayIndex = z + 2;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        } else {
            // Every later call takes the running result as the left operand and the entry at
            // arrayIndex as the right one.
            /* Positive Case Starts */ if (PredicateLoc.get(arrayIndex).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();

                // The running pair acts as the left operand. Example: a running pair of (3, 1)
                // with an entry pair of positive 2 and negative 5 gives min(3+5, 1+2) = 3.
                distance = Math.min(distanceNestedOpPositive + storeNegDist.get(ii), distanceNestedOpNegative + storePositiveDist.get(ii));

            } else {
                distance = Math.min(distanceNestedOpPositive + Pneg.get((int) PredicateLoc.get(arrayIndex)), distanceNestedOpNegative + P1.get((int) PredicateLoc.get(arrayIndex)));
            }
            /* Positive Case Ends */
 /* Negative Case Starts */
            if (PredicateLoc.get(arrayIndex).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();

                // With the same example, the negative value is min(1, 2) + min(3, 5) = 4.
                distance_neg = Math.min(distanceNestedOpNegative, storePositiveDist.get(ii)) + Math.min(distanceNestedOpPositive, storeNegDist.get(ii));

            } else {
                distance_neg = Math.min(distanceNestedOpNegative, P1.get((int) PredicateLoc.get(arrayIndex))) + Math.min(distanceNestedOpPositive, Pneg.get((int) PredicateLoc.get(arrayIndex)));
            }
            /* Negative Case Ends */

            distanceNestedOpPositive = distance;
            distanceNestedOpNegative = distance_neg;

            // Advances past the entry just folded, so the next call reads the following
            // PredicateLoc entry.
            arrayIndex = arrayIndex + 1;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;

        }
    }

    /**
     * Uses the same two-minimum sum as the negative xor case. Example: Pneg0=2, P11=1, P10=0,
     * Pneg1=3 gives min(2,1) + min(0,3) = 1.
     */
    public double NOTxor(double Pneg0, double P11, double P10, double Pneg1) {
        double distance_neg;
        distance_neg = Math.min(Pneg0, P11) + Math.min(P10, Pneg1);
        return distance_neg;
    }

    /**
     * Uses the same formulas as xorWithBrackets but stores them swapped. Index 0 gets the
     * two-minimum sum and index 1 gets the minimum of the paired sums, on the first call and on
     * later calls alike. Later calls still read the incoming pair in the xor roles:
     * distanceNestedOpPositive is the left operand's positive value.
     */
    public ArrayList<Double> NotxorWithBrackets(double distanceNestedOpPositive, double distanceNestedOpNegative,
            ArrayList<Double> Pneg, ArrayList<Double> P1, ArrayList<Object> PredicateLoc,
            ArrayList<Double> storeNegDist, ArrayList<Double> storePositiveDist, int predicateCount) {

        double distance, distance_neg = 0;
        distance = 0;
        int z = 0;

        if (distanceNestedOpPositive == 0 && predicateCount == 0) {
            /* Negative Case Begins */ if (PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                Double iio1 = (Double) PredicateLoc.get(z + 1);
                int ii1 = iio1.intValue();

                distance_neg = Math.min(storeNegDist.get(ii), storePositiveDist.get(ii1)) + Math.min(storePositiveDist.get(ii), storeNegDist.get(ii1));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z + 1);
                int ii = iio.intValue();

                distance_neg = Math.min(Pneg.get((int) PredicateLoc.get(z)), storePositiveDist.get(ii)) + Math.min(P1.get((int) PredicateLoc.get(z)), storeNegDist.get(ii));

            } else if ((PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                distance_neg = Math.min(storeNegDist.get(ii), P1.get((int) PredicateLoc.get(z + 1))) + Math.min(storePositiveDist.get(ii), Pneg.get((int) PredicateLoc.get(z + 1)));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {
                distance_neg = Math.min(Pneg.get((int) PredicateLoc.get(z)), P1.get((int) PredicateLoc.get(z + 1))) + Math.min(P1.get((int) PredicateLoc.get(z)), Pneg.get((int) PredicateLoc.get(z + 1)));
            }
            // The two-minimum sum goes into the positive slot, so the value returned at index 0 is
            // the one xorWithBrackets returns at index 1.
            distanceNestedOpPositive = distance_neg;
            /* Negative Case Ends */
 /*Positive Case Begins */

            if (PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                Double iio1 = (Double) PredicateLoc.get(z + 1);
                int ii1 = iio1.intValue();

                distance = Math.min(storePositiveDist.get(ii) + storeNegDist.get(ii1), storeNegDist.get(ii) + storePositiveDist.get(ii1));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z + 1);
                int ii = iio.intValue();

                distance = Math.min(P1.get((int) PredicateLoc.get(z)) + storeNegDist.get(ii), Pneg.get((int) PredicateLoc.get(z)) + storePositiveDist.get(ii));

            } else if ((PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();

                distance = Math.min(storePositiveDist.get(ii) + Pneg.get((int) PredicateLoc.get(z + 1)), storeNegDist.get(ii) + P1.get((int) PredicateLoc.get(z + 1)));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {
                distance = Math.min(P1.get((int) PredicateLoc.get(z)) + Pneg.get((int) PredicateLoc.get(z + 1)), Pneg.get((int) PredicateLoc.get(z)) + P1.get((int) PredicateLoc.get(z + 1)));
            }
            // The paired-sum minimum fills the negative slot, which completes the swap.
            distanceNestedOpNegative = distance;
            /* Positive Case Ends */

            arrayIndex = z + 2;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        } else {
            // Every later call takes the running result as the left operand and the entry at
            // arrayIndex as the right one.
            /* Positive Case Starts */ if (PredicateLoc.get(arrayIndex).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();

                // Example: an incoming pair (2, 0) and an entry pair of positive 4 and negative 1
                // give min(0,4) + min(2,1) = 1, which becomes the new index-0 value.
                distance_neg = Math.min(distanceNestedOpNegative, storePositiveDist.get(ii)) + Math.min(distanceNestedOpPositive, storeNegDist.get(ii));

            } else {
                distance_neg = Math.min(distanceNestedOpNegative, P1.get((int) PredicateLoc.get(arrayIndex))) + Math.min(distanceNestedOpPositive, Pneg.get((int) PredicateLoc.get(arrayIndex)));
            }
            /* Positive Case Ends */
 /* Negative Case Starts */
            if (PredicateLoc.get(arrayIndex).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();

                // With the same example, this gives min(2+1, 0+4) = 3, which becomes the new
                // index-1 value.
                distance = Math.min(distanceNestedOpPositive + storeNegDist.get(ii), distanceNestedOpNegative + storePositiveDist.get(ii));

            } else {
                distance = Math.min(distanceNestedOpPositive + Pneg.get((int) PredicateLoc.get(arrayIndex)), distanceNestedOpNegative + P1.get((int) PredicateLoc.get(arrayIndex)));
            }
            /* Negative Case Ends */

            distanceNestedOpPositive = distance_neg;
            distanceNestedOpNegative = distance;

            // Advances the shared position only after both values have read the current entry.
            arrayIndex = arrayIndex + 1;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        }
    }

    /**
     * Takes whichever is smaller: the left operand's Pneg value or the right operand's P value.
     * Example: Pneg0=3 and P11=1 give 1.
     */
    public double implies(double Pneg0, double P11) {
        double distance;
        distance = 0;

        distance = Math.min(Pneg0, P11);

        return distance;

    }

    /**
     * Positive is the minimum of the left operand's negative-side value and the right operand's
     * positive-side value. Negative is the sum of the left operand's positive-side value and the
     * right operand's negative-side value. Later calls apply the same rule with the running pair
     * as the left operand.
     */
    public ArrayList<Double> impliesWithBrackets(double distanceNestedOpPositive, double distanceNestedOpNegative,
            ArrayList<Double> Pneg, ArrayList<Double> P1, ArrayList<Object> PredicateLoc,
            ArrayList<Double> storeNegDist, ArrayList<Double> storePositiveDist, int predicateCount) {
        double distance = 0, distanceNeg = 0;
        int z = 0;

        if (distanceNestedOpPositive == 0 && predicateCount == 0) {
            /* Positive Case Starts */ if (PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                Double iio1 = (Double) PredicateLoc.get(z + 1);
                int ii1 = iio1.intValue();

                distance = Math.min(storeNegDist.get(ii), storePositiveDist.get(ii1));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z + 1);
                int ii = iio.intValue();

                distance = Math.min(Pneg.get((int) PredicateLoc.get(z)), storePositiveDist.get(ii));

            } else if ((PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                // When the integer location is not below P1.size(), distance keeps its initial 0.
                if ((int) PredicateLoc.get(z + 1) < P1.size()) // only when the location is within P1
                {
                    distance = Math.min(storeNegDist.get(ii), P1.get((int) PredicateLoc.get(z + 1)));
                }

            } else if ((!PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {
                distance = Math.min(Pneg.get((int) PredicateLoc.get(z)), P1.get((int) PredicateLoc.get(z + 1)));
            }
            distanceNestedOpPositive = distance;
            /* Positive Case Ends */
 /* Negative Case Starts */
            if (PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                Double iio1 = (Double) PredicateLoc.get(z + 1);
                int ii1 = iio1.intValue();

                // Example: storePositiveDist[ii]=2 and storeNegDist[ii1]=3 give a negative value
                // of 5.
                distanceNeg = storePositiveDist.get(ii) + storeNegDist.get(ii1);

            } else if ((!PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z + 1);
                int ii = iio.intValue();

                distanceNeg = P1.get((int) PredicateLoc.get(z)) + storeNegDist.get(ii);

            } else if ((PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                // The same bound applies to Pneg; an out-of-range location leaves distanceNeg at
                // 0.
                if ((int) PredicateLoc.get(z + 1) < Pneg.size()) {
                    distanceNeg = storePositiveDist.get(ii) + Pneg.get((int) PredicateLoc.get(z + 1));
                }

            } else if ((!PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {
                distanceNeg = P1.get((int) PredicateLoc.get(z)) + Pneg.get((int) PredicateLoc.get(z + 1));
            }
            /* Negative Case Ends */
            distanceNestedOpNegative = distanceNeg;
            arrayIndex = z + 2;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        } else {
            // Every later call takes the running result as the left operand and the entry at
            // arrayIndex as the right one.
            /* Positive Case Starts */ if (PredicateLoc.get(arrayIndex).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();

                // Example: a running pair (4, 1) and an entry whose positive value is 3 give
                // min(1, 3) = 1.
                distance = Math.min(distanceNestedOpNegative, storePositiveDist.get(ii));

            } else {
                distance = Math.min(distanceNestedOpNegative, P1.get((int) PredicateLoc.get(arrayIndex)));
            }
            /* Positive Case Ends */
 /* Negative Case Starts */
            if (PredicateLoc.get(arrayIndex).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();

                // With the same running pair and an entry negative value of 2, this gives 4 + 2 =
                // 6.
                distanceNeg = distanceNestedOpPositive + storeNegDist.get(ii);

            } else {
                distanceNeg = distanceNestedOpPositive + Pneg.get((int) PredicateLoc.get(arrayIndex));
            }
            /* Negative Case Ends */

            distanceNestedOpPositive = distance;
            distanceNestedOpNegative = distanceNeg;

            arrayIndex = arrayIndex + 1;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        }

    }

    /**
     * Adds the left operand's P value to the right operand's Pneg value. Example: P10=2 and
     * Pneg1=1 give 3.
     */
    public double NOTimplies(double P10, double Pneg1) {
        double distance;

        distance = P10 + Pneg1;
        return distance;

    }

    /**
     * Mirrors impliesWithBrackets with the roles exchanged. Positive is the left operand's
     * positive-side value plus the right operand's negative-side value. Negative is the minimum of
     * the left operand's negative-side value and the right operand's positive-side value. Unlike
     * impliesWithBrackets, there is no size guard before reading P1 or Pneg.
     */
    public ArrayList<Double> NotimpliesWithBrackets(double distanceNestedOpPositive, double distanceNestedOpNegative,
            ArrayList<Double> Pneg, ArrayList<Double> P1, ArrayList<Object> PredicateLoc,
            ArrayList<Double> storeNegDist, ArrayList<Double> storePositiveDist, int predicateCount) {

        double distance = 0, distanceNeg = 0;
        int z = 0;

        if (distanceNestedOpPositive == 0 && predicateCount == 0) {
            /* Positive Case Starts */ if (PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                Double iio1 = (Double) PredicateLoc.get(z + 1);
                int ii1 = iio1.intValue();

                // Example: storePositiveDist[ii]=1 and storeNegDist[ii1]=4 give 5.
                distance = storePositiveDist.get(ii) + storeNegDist.get(ii1);

            } else if ((!PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z + 1);
                int ii = iio.intValue();

                distance = P1.get((int) PredicateLoc.get(z)) + storeNegDist.get(ii);

            } else if ((PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                distance = storePositiveDist.get(ii) + Pneg.get((int) PredicateLoc.get(z + 1));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {
                distance = P1.get((int) PredicateLoc.get(z)) + Pneg.get((int) PredicateLoc.get(z + 1));
            }
            distanceNestedOpPositive = distance;
            /* Positive Case Ends */
 /* Negative Case Starts */
            if (PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                Double iio1 = (Double) PredicateLoc.get(z + 1);
                int ii1 = iio1.intValue();

                // Example: storeNegDist[ii]=2 and storePositiveDist[ii1]=0 give 0.
                distanceNeg = Math.min(storeNegDist.get(ii), storePositiveDist.get(ii1));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z + 1);
                int ii = iio.intValue();

                distanceNeg = Math.min(Pneg.get((int) PredicateLoc.get(z)), storePositiveDist.get(ii));

            } else if ((PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {

                Double iio = (Double) PredicateLoc.get(z);
                int ii = iio.intValue();
                distanceNeg = Math.min(storeNegDist.get(ii), P1.get((int) PredicateLoc.get(z + 1)));

            } else if ((!PredicateLoc.get(z).toString().contains(".") && !PredicateLoc.get(z + 1).toString().contains("."))) {
                distanceNeg = Math.min(Pneg.get((int) PredicateLoc.get(z)), P1.get((int) PredicateLoc.get(z + 1)));
            }
            /* Negative Case Ends */
            distanceNestedOpNegative = distanceNeg;

            arrayIndex = z + 2;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        } else {
            // Every later call takes the running result as the left operand and the entry at
            // arrayIndex as the right one.
            /* Positive Case Starts */ if (PredicateLoc.get(arrayIndex).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();

                // Later calls keep adding the new entry's negative-side value to the running
                // positive sum.
                distance = distanceNestedOpPositive + storeNegDist.get(ii);

            } else {
                distance = distanceNestedOpPositive + Pneg.get((int) PredicateLoc.get(arrayIndex));
            }
            /* Positive Case Ends */
 /* Negative Case Starts */
            if (PredicateLoc.get(arrayIndex).toString().contains(".")) {

                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();

                // The negative value only falls or stays the same across later calls, because it
                // is a running minimum.
                distanceNeg = Math.min(distanceNestedOpNegative, storePositiveDist.get(ii));

            } else {
                distanceNeg = Math.min(distanceNestedOpNegative, P1.get((int) PredicateLoc.get(arrayIndex)));
            }
            /* Negative Case Ends */

            distanceNestedOpPositive = distance;
            distanceNestedOpNegative = distanceNeg;

            arrayIndex = arrayIndex + 1;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        }

    }

    // AND: No nesting (Arraylist)
    public int arrayIndex = 0;

    /**
     * Sums P1 values. The first call adds P1[0] and P1[1]; each later call adds P1[arrayIndex].
     * Example: P1 = [1, 2, 4] gives 3 and then 7 on the next call. A running value of exactly 0
     * counts as a first call and restarts the sum.
     */
    public double and(double distanceNestedOpPositive, ArrayList<Double> P1) {

        double distance = 0;
        int z = 0;

        if (distanceNestedOpPositive == 0) {
            for (z = 0; z < 2; z++) {
                distance = distance + P1.get(z);
            }
            distanceNestedOpPositive = distance;
            // The loop leaves z at 2, so the next call reads P1[2].
            arrayIndex = z;
            return distanceNestedOpPositive;
        } else {
            distance = distanceNestedOpPositive + P1.get(arrayIndex);
            distanceNestedOpPositive = distance;
            arrayIndex = arrayIndex + 1;
            return distanceNestedOpPositive;
        }

    }

    /**
     * Adds every element of P1, so an empty list gives 0. Example: [1, 2, 4] gives 7.
     */
    public double andNew(int P1size, ArrayList<Double> P1) {
        double distance = 0;
        int z = 0;

        for (z = 0; z < P1.size(); z++) {
            distance = distance + P1.get(z);
        }

        return distance;
    }

    /**
     * Positive values add across entries, and the negative value is the smallest negative-side
     * value seen. Example: entries with positive values 1 and 2 and negative values 3 and 0 give
     * the pair (3, 0). Later calls add to the positive sum and lower the negative minimum.
     */
    public ArrayList<Double> andWithBrackets(double distanceNestedOpPositive, double distanceNestedOpNegative,
            ArrayList<Double> Pneg, ArrayList<Double> P1, ArrayList<Object> PredicateLoc,
            ArrayList<Double> storeNegDist, ArrayList<Double> storePositiveDist, int predicateCount) {

        // min holds a running minimum. It starts at Integer.MAX_VALUE so that
        // the first real distance replaces it.
        double distance = 0, distanceNeg = 0, min = Integer.MAX_VALUE;
        int z = 0;

        if (distanceNestedOpPositive == 0 && predicateCount == 0) {
            // Only this method empties DistArray, and only on its first call, so that the returned
            // pair sits alone at indices 0 and 1.
            DistArray.clear();
            for (z = 0; z < 2; z++) {
                if (PredicateLoc.get(z).toString().contains(".")) {
                    Double iio = (Double) PredicateLoc.get(z);
                    int ii = iio.intValue();
                    distance = distance + storePositiveDist.get(ii);
                } else {
                    // An integer location not below P1.size() adds nothing to the sum.
                    if (z < PredicateLoc.size() && (int) PredicateLoc.get(z) < P1.size()) // skip locations outside P1
                    {
                        distance = distance + P1.get((int) PredicateLoc.get(z));
                    }
                }
            }
            distanceNestedOpPositive = distance;

            min = Integer.MAX_VALUE;
            // Integer locations outside Pneg are skipped. If both entries are skipped, the
            // negative value stays at Integer.MAX_VALUE, 2147483647.0.
            for (z = 0; z < 2; z++) {
                if (PredicateLoc.get(z).toString().contains(".")) {
                    Double iio = (Double) PredicateLoc.get(z);
                    int ii = iio.intValue();
                    if (storeNegDist.get(ii) < min) {
                        min = storeNegDist.get(ii);

                    }
                } else if ((int) PredicateLoc.get(z) < Pneg.size()) {
                    if (Pneg.get((int) PredicateLoc.get(z)) < min) {
                        min = Pneg.get((int) PredicateLoc.get(z));
                    }
                }
            }
            distanceNeg = min;
            distanceNestedOpNegative = distanceNeg;

            // The loop ends with z at 2, so arrayIndex moves past the two entries just combined.
            arrayIndex = z;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        } else {
            arrayIndex = z;
            if (PredicateLoc.get(arrayIndex).toString().contains(".")) {
                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();
                // The positive value grows by the chosen entry's positive-side value, so the
                // running sum never falls.
                distance = distanceNestedOpPositive + storePositiveDist.get(ii);
            } else {
                distance = distanceNestedOpPositive + P1.get((int) PredicateLoc.get(arrayIndex));
            }
            distanceNestedOpPositive = distance;

            if (PredicateLoc.get(arrayIndex).toString().contains(".")) {
                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();
                // The negative value changes only when the entry's negative-side value is strictly
                // lower; a tie keeps the old value.
                if (storeNegDist.get(ii) < distanceNestedOpNegative) {
                    distanceNestedOpNegative = storeNegDist.get(ii);
                }
            } else if (Pneg.get((int) PredicateLoc.get(arrayIndex)) < distanceNestedOpNegative) {
                distanceNestedOpNegative = Pneg.get((int) PredicateLoc.get(arrayIndex));
            }

            arrayIndex = arrayIndex + 1;
            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        }

    }

    /**
     * Returns the smallest of the first P1size elements of P1. Example: [3, 1, 4] with P1size 3
     * gives 1. A P1size of 0 returns Integer.MAX_VALUE, and a P1size larger than the list throws
     * IndexOutOfBoundsException.
     */
    public double orNOTand(int P1size, ArrayList<Double> P1) {

        double min = Integer.MAX_VALUE, distance = 0;
        int z = 0;
        for (z = 0; z < P1size; z++) {
            if (P1.get(z) < min) {
                min = P1.get(z);
            }
        }
        distance = min;
        return distance;
    }

    /**
     * The dual of andWithBrackets. The positive value is a running minimum of positive-side
     * values, and the negative value is a running sum of negative-side values. Example: entries
     * with positive values 3 and 1 and negative values 0 and 2 give (1, 2). Unlike
     * andWithBrackets, the first call does not clear DistArray and has no size guards.
     */
    public ArrayList<Double> orNOTandWithBrackets(double distanceNestedOpPositive, double distanceNestedOpNegative,
            ArrayList<Double> Pneg, ArrayList<Double> P1, ArrayList<Object> PredicateLoc,
            ArrayList<Double> storeNegDist, ArrayList<Double> storePositiveDist, int predicateCount) {

        double min = Integer.MAX_VALUE, distance = 0, distanceNeg = 0;
        int z = 0;

        if (distanceNestedOpPositive == 0 && predicateCount == 0) {
            // The min variable starts at Integer.MAX_VALUE, so the first entry's value always
            // replaces it.
            for (z = 0; z < 2; z++) {
                if (PredicateLoc.get(z).toString().contains(".")) {
                    Double iio = (Double) PredicateLoc.get(z);
                    int ii = iio.intValue();
                    if (storePositiveDist.get(ii) < min) {
                        min = storePositiveDist.get(ii);
                    }

                } else {
                    if (P1.get((int) PredicateLoc.get(z)) < min) {
                        min = P1.get((int) PredicateLoc.get(z));
                    }
                }
            }
            distance = min;
            distanceNestedOpPositive = distance;
            // Adds the negative-side values of entries 0 and 1; each later call adds one more.
            for (z = 0; z < 2; z++) {
                if (PredicateLoc.get(z).toString().contains(".")) {
                    Double iio = (Double) PredicateLoc.get(z);
                    int ii = iio.intValue();
                    distanceNeg = distanceNeg + storeNegDist.get(ii);
                } else {
                    distanceNeg = distanceNeg + Pneg.get((int) PredicateLoc.get(z));
                }
            }
            distanceNestedOpNegative = distanceNeg;

            arrayIndex = z;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        } else {

            if (PredicateLoc.get(arrayIndex).toString().contains(".")) {
                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();
                // Keeps the lower value; a running positive of 0 can never be lowered, because a
                // value must be strictly smaller to replace it.
                if (storePositiveDist.get(ii) < distanceNestedOpPositive) {
                    distanceNestedOpPositive = storePositiveDist.get(ii);
                }
            } else {
                if (P1.get((int) PredicateLoc.get(arrayIndex)) < distanceNestedOpPositive) {
                    distanceNestedOpPositive = P1.get((int) PredicateLoc.get(arrayIndex));
                }

            }

            if (PredicateLoc.get(arrayIndex).toString().contains(".")) {
                Double iio = (Double) PredicateLoc.get(arrayIndex);
                int ii = iio.intValue();
                // Example: a running negative value of 2 and an entry value of 3 give 5.
                distanceNeg = distanceNestedOpNegative + storeNegDist.get(ii);
            } else {
                distanceNeg = distanceNestedOpNegative + Pneg.get((int) PredicateLoc.get(arrayIndex));
            }

            // Moves to the next PredicateLoc entry for the following call; the shared field also
            // affects any other method called on this instance.
            arrayIndex = arrayIndex + 1;
            distanceNestedOpNegative = distanceNeg;

            DistArray.add(0, distanceNestedOpPositive);
            DistArray.add(1, distanceNestedOpNegative);
            return DistArray;
        }

    }
}
