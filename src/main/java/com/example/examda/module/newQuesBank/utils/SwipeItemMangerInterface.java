package com.example.examda.module.newQuesBank.utils;

import java.util.List;

/**
 * Defines the methods needed to handle item view opening/closing.
 */
public interface SwipeItemMangerInterface {
    /**
     * Open an item.
     * */
    void openItem(int position);

    /**
     * Close an item.
     * */
    void closeItem(int position);

    /**
     * Close all opened items except the given layout.
     * */
    void closeAllExcept(SwipeLayout layout);

    /**
     * Get all opened items.
     * */
    List<Integer> getOpenItems();

    /**
     * Get all opened swipeLayout.
     *
     * @return Returns all opened swipeLayout.
     */
    List<SwipeLayout> getOpenLayouts();
    
    /**
     * Open state is tracked by adapter position, the same key openItem and closeItem use.
     */
    boolean isOpen(int position);
    
    void removeShownLayouts(SwipeLayout layout);

    /**
     * Mode is declared in SwipeItemMangerImpl, so changes there affect this interface.
     */
    SwipeItemMangerImpl.Mode getMode();

    void setMode(SwipeItemMangerImpl.Mode mode);
}
