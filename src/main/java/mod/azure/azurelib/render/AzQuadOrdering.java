package mod.azure.azurelib.render;

/**
 * Orders quad indices by their sort keys.
 */
public final class AzQuadOrdering {

    private AzQuadOrdering() {
    }

    /**
     * Sorts order[0..count) by keys[order[i]], largest first, equal keys keeping their order. A
     * bottom-up merge sort that uses scratch (at least count long) as work space.
     */
    public static void sortDescendingStable(int[] order, float[] keys, int count, int[] scratch) {
        int[] src = order;
        int[] dst = scratch;
        // Each pass merges neighbouring runs of width into runs of 2 × width, then swaps the
        // arrays. With count 5 there are three passes (widths 1, 2 and 4), so the result ends up
        // in scratch. With count 0 or 1 no pass runs.
        for (int width = 1; width < count; width *= 2) {
            for (int lo = 0; lo < count; lo += 2 * width) {
                int mid = Math.min(lo + width, count);
                int hi = Math.min(lo + 2 * width, count);
                int i = lo;
                int j = mid;
                for (int k = lo; k < hi; k++) {
                    // Taking the left run on equal keys keeps the sort stable.
                    dst[k] = j >= hi || i < mid && keys[src[i]] >= keys[src[j]] ? src[i++] : src[j++];
                }
            }
            int[] swap = src;
            src = dst;
            dst = swap;
        }
        // After an even number of passes the result is already in order, so no copy is needed.
        if (src != order) {
            System.arraycopy(src, 0, order, 0, count);
        }
    }
}
