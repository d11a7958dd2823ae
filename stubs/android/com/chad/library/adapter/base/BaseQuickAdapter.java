// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter): one item layout,
// holders made by reflection from the subclass's K, item clicks, and a plain load-more without a footer view.
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** The list given to the constructor itself, so the callers' changes to it show after notifyDataSetChanged. */
    protected List<T> mData;

    private final int mLayoutResId;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoading;
    private boolean mLoadMoreEnd;
    private boolean mNotFullPage;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        final K holder = createHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        // Only binding the last data item asks for more here; the library asks from its own
        // load-more footer row.
        if (position == getItemCount() - 1 && mRecyclerView != null) {
            // Never call back inside a bind: the request is posted.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    requestLoadMore();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        Class<?> holderClass = BaseViewHolder.class;
        Class<?> c = getClass();
        while (c != null && c != BaseQuickAdapter.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseQuickAdapter.class) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        holderClass = (Class<?>) arg;
                    }
                }
                break;
            }
            c = c.getSuperclass();
        }
        // A holder class without a (View) constructor, such as a non-static inner class, throws
        // here, where the library falls back to a plain BaseViewHolder.
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + holderClass.getName() + "(View)", e);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mLoading = false;
        mLoadMoreEnd = false;
        if (mRecyclerView != recyclerView) {
            mRecyclerView = recyclerView;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && lastItemShown()) {
                        requestLoadMore();
                    }
                }
            });
        }
    }

    /** No further load-more requests while every item fits on screen, until the next loadMoreComplete. */
    public void disableLoadMoreIfNotFullPage(final RecyclerView recyclerView) {
        mNotFullPage = true;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) manager;
                    boolean allShown = llm.findFirstCompletelyVisibleItemPosition() <= 0
                            && llm.findLastCompletelyVisibleItemPosition() + 1 >= getItemCount();
                    if (!allShown) {
                        mNotFullPage = false;
                    }
                }
            }
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** This stand-in draws no load animation, so there is nothing to close. */
    public void closeLoadAnimation() {
    }

    public void loadMoreComplete() {
        mLoading = false;
        mLoadMoreEnd = false;
        mNotFullPage = false;
        // Stands for the footer coming into view: if the list ends on screen, ask for the next page.
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (lastItemShown()) {
                        requestLoadMore();
                    }
                }
            });
        }
    }

    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnd = true;
    }

    /**
     * No fail view is shown and nothing retries on a tap, as the library's footer does; the next
     * request comes from scrolling down or a later bind of the last item.
     */
    public void loadMoreFail() {
        mLoading = false;
    }

    private boolean lastItemShown() {
        if (mRecyclerView == null || getItemCount() == 0) {
            return false;
        }
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition() == getItemCount() - 1;
        }
        return !mRecyclerView.canScrollVertically(1);
    }

    private void requestLoadMore() {
        if (mLoadMoreListener == null || mLoading || mLoadMoreEnd || mNotFullPage || getItemCount() == 0) {
            return;
        }
        mLoading = true;
        mLoadMoreListener.onLoadMoreRequested();
    }
}
