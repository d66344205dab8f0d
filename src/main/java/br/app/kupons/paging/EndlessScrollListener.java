/*
 * Calls loadMore once a RecyclerView driven by a linear layout manager scrolls to its last item,
 * leaving the paging state and the minimum list size to subclasses.
 */
package br.app.kupons.paging;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener
{
    private LinearLayoutManager layoutManager;
    protected EndlessScrollListener(LinearLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }
    protected abstract void loadMore();
    public abstract boolean isLastPage();
    public abstract boolean isLoading();
    public abstract int getThreshold();
    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy)
    {
        super.onScrolled(rv, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
        // Fires when the last visible position reaches the item count: 5 visible items starting at
        // position 15 in a list of 20 give 20 >= 20. A first position of -1 means nothing is laid
        // out, and lists shorter than the threshold never page.
        if (!isLastPage() && !isLoading() && (visibleItemCount + pastVisibleItems >= totalItemCount)&& (pastVisibleItems >= 0)&& (totalItemCount >= getThreshold()))
        {
            loadMore();
        }
    }
}
