/*
 * Keeps two sets. openPositions holds the adapter positions recorded as open and decides each
 * row's state on bind; shownLayouts holds every SwipeLayout bound so far, until removeShownLayouts
 * drops it. bind attaches a listener that updates openPositions as the user swipes. openItem and
 * closeItem edit the set and call notifyDataSetChanged so getView rebinds the rows.
 */
package com.example.examda.module.newQuesBank.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 记录列表中哪些项已左滑打开；Single 模式下打开一项会关闭其余项
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    public enum Mode {
        Single, Multiple
    }

    private Mode mode = Mode.Single;
    private final Set<Integer> openPositions = new HashSet<Integer>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<SwipeLayout>();
    private final BaseSwipeAdapter adapter;

    public SwipeItemMangerImpl(BaseSwipeAdapter adapter) {
        this.adapter = adapter;
    }

    /** 绑定第 position 项的 SwipeLayout，按记录恢复其打开状态 */
    public void bind(final SwipeLayout layout, final int position) {
        // The old listener is removed first. Otherwise the open or close call below, which fires
        // callbacks on a state change, could alter openPositions or close other rows while a
        // recycled view is restored.
        layout.setSwipeListener(null);
        shownLayouts.add(layout);
        if (isOpen(position)) {
            layout.open();
        } else {
            layout.close();
        }
        layout.setSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout l) {
                // Single mode example: with position 2 open, opening 5 closes the other layouts,
                // and their onClose drops 2. The clear then also drops open positions whose rows
                // are off screen, leaving only 5.
                if (mode == Mode.Single) {
                    closeAllExcept(l);
                    openPositions.clear();
                }
                openPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout l) {
                openPositions.remove(position);
            }
        });
    }

    @Override
    public void openItem(int position) {
        if (mode == Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeItem(int position) {
        if (openPositions.remove(position)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        // Iterates over a snapshot of the set, since close() fires listener callbacks during the
        // loop.
        for (SwipeLayout l : new ArrayList<SwipeLayout>(shownLayouts)) {
            if (l != layout) {
                l.close();
            }
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<Integer>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> list = new ArrayList<SwipeLayout>();
        for (SwipeLayout l : shownLayouts) {
            if (l.isOpen()) {
                list.add(l);
            }
        }
        return list;
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        // Clearing the record does not close layouts already on screen; they change only when next
        // bound.
        openPositions.clear();
    }
}
