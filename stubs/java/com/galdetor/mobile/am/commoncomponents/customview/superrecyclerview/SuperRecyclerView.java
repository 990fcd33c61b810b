// Stand-in for the maker's library com.galdetor.mobile.am: a RecyclerView with an empty view and load-more.
package com.galdetor.mobile.am.commoncomponents.customview.superrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galdetor.mobile.worker.app.R;

/**
 * A FrameLayout holding a RecyclerView, an empty view (layout superrecyclerview_empty, with the
 * TextView R.id.empty_text) shown while the adapter has no rows, and a progress bar shown while
 * more rows are being asked for.
 */
public class SuperRecyclerView extends FrameLayout {

    private final RecyclerView recycler;
    private final View emptyView;
    private final ProgressBar moreProgress;
    private RecyclerView.Adapter<?> adapter;
    private OnMoreListener moreListener;
    private int itemsBeforeMore;
    private boolean loadingMore;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = LayoutInflater.from(context).inflate(R.layout.superrecyclerview_empty, this, false);
        addView(emptyView);
        moreProgress = new ProgressBar(context);
        moreProgress.setVisibility(GONE);
        addView(moreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkMore();
            }
        });
        updateEmptyView();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> newAdapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        recycler.setAdapter(adapter);
        updateEmptyView();
    }

    /** The listener is asked for more once the last visible row is within max rows of the end. */
    public void setupMoreListener(OnMoreListener listener, int max) {
        moreListener = listener;
        itemsBeforeMore = max;
    }

    /** Ends a load-more round: hides the progress bar and lets the listener be asked again. */
    public void hideMoreProgress() {
        loadingMore = false;
        moreProgress.setVisibility(GONE);
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** Reports the inner list, so a pull-to-refresh parent sees whether the list is at its top. */
    @Override
    public boolean canScrollVertically(int direction) {
        return recycler.canScrollVertically(direction);
    }

    private void updateEmptyView() {
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }

    private void checkMore() {
        if (moreListener == null || loadingMore || adapter == null
                || !(recycler.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int total = adapter.getItemCount();
        int lastVisible = ((LinearLayoutManager) recycler.getLayoutManager()).findLastVisibleItemPosition();
        if (total > 0 && lastVisible >= total - itemsBeforeMore) {
            loadingMore = true;
            moreProgress.setVisibility(VISIBLE);
            moreListener.onMoreAsked(total, itemsBeforeMore, lastVisible);
        }
    }
}
