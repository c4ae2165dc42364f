// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): a RecyclerView
// adapter over one item layout, with header views above the items, item clicks, a load-more
// request near the end of the list and an entry animation for items.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int ALPHAIN = 1;
    private static final int HEADER_VIEW = 0x111;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout;
    private OnItemClickListener itemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loading;
    private boolean loadEnded;
    private int preLoadNumber = 1;
    private int animationType;
    private int notDoAnimationCount;
    private int lastAnimated = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    private int headerCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        // Only headers and data items are counted. The library's adapter also counts a load-more
        // footer row while a load-more listener is set, and shows its loading, failed and ended
        // states there. This stub adds no such row, so nothing is shown while more items load.
        return headerCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? HEADER_VIEW : 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            if (headerLayout.getParent() != null) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            return createBaseViewHolder(headerLayout);
        }
        final K holder = createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition() - headerCount();
                if (itemClickListener != null && position >= 0) {
                    itemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    /** Holders are plain BaseViewHolders; K stays BaseViewHolder for the callers. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == HEADER_VIEW) {
            return;
        }
        int index = position - headerCount();
        convert(holder, data.get(index));
        animate(holder.itemView, index);
        if (loadMoreListener != null && !loading && !loadEnded && position >= getItemCount() - preLoadNumber) {
            loading = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    private void animate(View v, int index) {
        if (animationType == 0 || index < notDoAnimationCount || index <= lastAnimated) {
            return;
        }
        lastAnimated = index;
        Animator a = animationType == ALPHAIN ? ObjectAnimator.ofFloat(v, "alpha", 0, 1)
                : ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1),
                PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1));
        a.setDuration(300).start();
    }

    /** 1 fades items in; the other types (2 and up) scale them in. */
    public void openLoadAnimation(int animationType) {
        // The library also defines slide-in types (3 to 5), which move items in from the bottom,
        // left or right. This stub scales every type but 1, so those types show a scale-in here.
        this.animationType = animationType;
    }

    /** The first count items show without animation. */
    public void setNotDoAnimationCount(int count) {
        notDoAnimationCount = count;
    }

    public void addHeaderView(View header) {
        boolean first = headerCount() == 0;
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        }
        headerLayout.addView(header);
        if (first) {
            notifyItemInserted(0);
        }
    }

    /** More is asked for when an item this near the end binds. */
    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = Math.max(1, preLoadNumber);
    }

    /** Fetching older items at the top is not stood in; only turning it off is called. */
    public void setUpFetchEnable(boolean enable) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The request failed: the next item bound near the end asks again. */
    public void loadMoreFail() {
        // In the library a failed load shows a footer that the user taps to retry. This stub only
        // clears the flag, so a retry is asked for on its own as soon as an item near the end
        // binds again.
        loading = false;
    }

    /** No more pages: nothing more is asked for until new data is set. */
    public void loadMoreEnd() {
        loading = false;
        loadEnded = true;
    }

    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        loading = false;
        loadEnded = false;
        lastAnimated = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = getItemCount();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }
}
