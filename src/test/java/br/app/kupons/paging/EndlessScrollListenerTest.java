/*
 * Drives EndlessScrollListener through a LinearLayoutManager whose counts come from test fields,
 * with a threshold of 10, and counts how often loadMore runs for each scroll.
 */
package br.app.kupons.paging;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {
    private int visible, total, first, loads;
    private boolean lastPage, loading;

    private final LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
        @Override public int getChildCount() { return visible; }
        @Override public int getItemCount() { return total; }
        @Override public int findFirstVisibleItemPosition() { return first; }
    };

    private final EndlessScrollListener listener = new EndlessScrollListener(layout) {
        @Override protected void loadMore() { loads++; }
        @Override public boolean isLastPage() { return lastPage; }
        @Override public boolean isLoading() { return loading; }
        @Override public int getThreshold() { return 10; }
    };

    /**
     * Each call resets the counter and passes a null RecyclerView, so the listener is expected to
     * read positions only from the layout manager.
     */
    private int scroll(int visible, int first, int total, boolean lastPage, boolean loading) {
        this.visible = visible; this.first = first; this.total = total;
        this.lastPage = lastPage; this.loading = loading;
        loads = 0;
        listener.onScrolled(null, 0, 10);
        return loads;
    }

    @Test
    public void loadsMoreOnlyAtTheEndOfALongEnoughListWhileIdleAndPagesRemain() {
        // With threshold 10, 4 visible items from position 7 reach item 11 of 11 and load, while
        // from 6 they stop at 10 and don't. A last page or a running load blocks loading, and 9
        // items fall under the threshold. A first position of -1 blocks even though 12 plus -1
        // passes the total of 10.
        assertEquals(1, scroll(4, 7, 11, false, false));
        assertEquals(0, scroll(4, 6, 11, false, false));
        assertEquals(0, scroll(4, 7, 11, true, false));
        assertEquals(0, scroll(4, 7, 11, false, true));
        assertEquals(0, scroll(4, 5, 9, false, false));
        assertEquals(0, scroll(12, -1, 10, false, false));
    }
}
