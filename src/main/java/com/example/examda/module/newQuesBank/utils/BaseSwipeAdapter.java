/*
 * Wraps BaseAdapter so each row's swipe state survives view recycling. getView reuses or creates
 * the row, finds its SwipeLayout by the subclass's id, and binds it to the shared manager, which
 * reapplies the recorded open or closed state. Only then does the subclass fill in data. Every
 * interface method forwards to that one manager.
 */
package com.example.examda.module.newQuesBank.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表项可左滑的适配器：子类给出 SwipeLayout 的 id、新建项视图、填充数据
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemMangerInterface {

    /**
     * Created during field initialization with this adapter, before any subclass constructor body
     * runs. The manager only keeps the reference and later calls notifyDataSetChanged on it.
     */
    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    /** 项布局中 SwipeLayout 的 id */
    public abstract int getSwipeLayoutResourceId(int position);

    /** 新建第 position 项的视图 */
    public abstract View generateView(int position, ViewGroup parent);

    /** 把第 position 项的数据填入视图 */
    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        View swipe = v.findViewById(getSwipeLayoutResourceId(position));
        // A row whose id finds no view, or a view that is not a SwipeLayout, is shown without
        // swipe tracking.
        if (swipe instanceof SwipeLayout) {
            // Binding before fillValues means the subclass sees the layout already opened or
            // closed for this position, even when convertView last showed another row.
            mItemManger.bind((SwipeLayout) swipe, position);
        }
        fillValues(position, v);
        return v;
    }

    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        mItemManger.setMode(mode);
    }
}
