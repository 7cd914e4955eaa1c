package com.galrenex.survivor2018;

import java.util.Comparator;
import java.util.List;

/**
 * Utility class providing comparators for the rank table rows.
 *
 */
public final class rankComparators {

    private rankComparators() {

    }

    /**
     * Retrieves a comparator that orders rows by the rank change of the given column.
     *
     * @param column    The column index for the column the comparator belongs to.
     * @return  The comparator for the given column.
     */
    public static Comparator getDisplayComparator(int column) {
        DisplayComparator comparator = new DisplayComparator();
        comparator.setColumn(column);
        return comparator;
    }

    /**
     * Compares two table rows, each a List of rankData cells, by the diffrank of one cell. Lower
     * values sort first.
     */
    private static class DisplayComparator implements Comparator<List> {

        public int column = 1;

        @Override
        public int compare(List rd1, List rd2) {
            rankData gs1 = (rankData) rd1.get(column);
            rankData gs2 = (rankData) rd2.get(column);

            return gs1.getDiffrank() - gs2.getDiffrank();
        }

        public void setColumn(int column) {
            // Stored one higher than the table column because row element 0 is not a rank cell.
            // Column 0 reads element 1, the same offset rankDataAdapter uses.
            this.column = column + 1;
        }

    }

}
