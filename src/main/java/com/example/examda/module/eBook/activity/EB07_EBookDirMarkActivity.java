/*
 * Shows either a book's table of contents or its saved bookmarks on one screen, chosen by the
 * "type" extra. Type 0 fetches the catalog through EBookClientService into an ExpandableListView;
 * otherwise labels are read from EBookAllocation into a ListView. Both loads run the same onMutual
 * callback through asyncTask.startThread: inPut does the work, and operationWin fills catelogList
 * or ebooklabelList, which the adapters read. Tapping a free entry or a bookmark starts
 * NEB03_EbookReadActivity and finishes this screen, while a non-free entry opens a buy/share
 * popup. In bookmark mode, an edit button owned by EB06_DirMarGroupActivity flips isSelected,
 * which shows check boxes and the delete bar, and setRButton keeps the bar's two buttons in step
 * with the checked labels.
 */
package com.example.examda.module.eBook.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.eBook.dataCache.EBookAllocation;
import com.example.examda.module.eBook.entitys.BookCatalog;
import com.example.examda.module.eBook.entitys.EBookLabel;
import com.example.examda.module.eBook.networking.EBookClientService;
import com.example.examda.module.eBook.networking.EBookNetworkingResource;
import com.example.examda.module.eBook.newActivity.NEB03_EbookReadActivity;
import com.example.examda.module.eBook.view.PoupwindowBook02;
import com.example.examda.module.newQuesBank.utils.TikuImageGetter;
import com.example.examda.module.newQuesBank.utils.TikuTagHandler;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍的目录和书签
 *
 */
@SuppressLint("InflateParams")
public class EB07_EBookDirMarkActivity extends BaseActivity {

    private BookMarkAdapter bkAdapter;
    /**
     * Filled in initView from theme attributes; each one's data field holds the color int used for
     * current, free and non-free rows.
     */
    private TypedValue blackFontValue, grayFontValue, selFontValue;
    /**
     * 0 selects catalog mode and any other value selects bookmark mode. It is read once from the
     * intent and checked again by inPut, operationWin, onResume and setShowView.
     */
    private int typeId;
    private ExpandableListView expandListView;
    /**
     * Id of the chapter passed in by the caller; a free entry with this id is drawn in the
     * selected color.
     */
    private String curCatelogId;
    private DirAdapter dirAdapter;
    private ListView listview;
    /**
     * Starts empty so DirAdapter reports zero groups before the first load; operationWin replaces
     * it with the fetched list.
     */
    private List<BookCatalog> catelogList = new ArrayList<BookCatalog>();
    /**
     * Null until the first bookmark load finishes. The select-all helpers in BookMarkAdapter
     * iterate it directly, so they rely on a completed load.
     */
    private List<EBookLabel> ebooklabelList;
    private String eBookId;
    /**
     * Replaced on every setSpecialContent call, so it only refers to the most recent row's
     * handler.
     */
    private Handler netHandler;
    /**
     * 2 picks the night theme, 1 the eye-shield theme and any other value the default theme.
     */
    protected int themeOption = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the layout and the later resolveAttribute
        // calls in initView pick up the chosen theme's attributes.
        themeOption = controller.getEbookThemeOption(activity);
        if (themeOption == 2) {
            setTheme(R.style.doquesmode_nighttheme);
        } else if (themeOption == 1) {
            setTheme(R.style.doquesmode_eyeshieldtheme);
        } else {
            setTheme(R.style.doquesmode_defaulttheme);
        }
        setContentView(R.layout.eb07_dirbookmark_layout);
        initView();
    }

    /**
     * Reads the intent extras, resolves the three colors, attaches the adapter that matches
     * typeId, and starts the first load.
     */
    private void initView() {
        eBookId = getIntent().getStringExtra("eBookId");
        blackFontValue = new TypedValue();
        // With resolveRefs set to true, a reference attribute is followed through to its final
        // value, so blackFontValue.data can be used directly as a color.
        getTheme().resolveAttribute(R.attr.normaltypefacecolor, blackFontValue,
                true);
        grayFontValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.desctypefacecolor, grayFontValue,
                true);
        selFontValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.redtypefacecolor, selFontValue,
                true);
        typeId = getIntent().getIntExtra("type", 0);
        expandListView = (ExpandableListView) findViewById(R.id.expandlistview);
        // Passing null removes the default expand arrow from every group row.
        expandListView.setGroupIndicator(null);
        curCatelogId = getIntent().getStringExtra("curCatelogId");
        listview = (ListView) findViewById(R.id.mylistview);
        if (typeId == 0) {
            dirAdapter = new DirAdapter();
            expandListView.setAdapter(dirAdapter);
            // Start type 1 makes onMutual's error handlers show a full-screen fail view with a
            // retry button instead of passing the error down the chain.
            asyncTask.startThread(1, onMutual);
        } else {
            bkAdapter = new BookMarkAdapter();
            listview.setAdapter(bkAdapter);
            asyncTask.startThread(1, onMutual);
        }
        // Only the list for the current mode is visible; the other one stays GONE.
        expandListView.setVisibility(typeId == 1 ? View.GONE : View.VISIBLE);
        listview.setVisibility(typeId == 0 ? View.GONE : View.VISIBLE);

        // Select-all button in the delete bar, which setShowView shows only in edit mode.
        findViewById(R.id.eb07_but01).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // hasUnselected returns true while any label is still unchecked, so
                        // this toggles. For example, with two of three labels checked a click
                        // checks all three, and the next click clears them all.
                        bkAdapter.setDataSelectedAll(
                                bkAdapter.hasUnselected());
                    }
                });

        findViewById(R.id.eb07_but02).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Nothing happens unless at least one label is checked. The whole label
                        // list, with its selection flags, is then handed to EBookAllocation, the
                        // bookmarks are reloaded through onMutual, and the bar buttons are
                        // refreshed.
                        if (bkAdapter.isDataSelected()) {
                            EBookAllocation.getAllocation(activity)
                                    .delEBookLabels(eBookId, ebooklabelList);
                            asyncTask.startThread(1, onMutual);
                            setRButton();
                        }
                    }
                });

    }

    /**
     * Callback set for asyncTask: showView runs before the work, inPut produces the result
     * Message, operationWin handles success, and the four error methods handle failures.
     */
    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
        @Override
        public void showView() {
            showUploadView();
        }

        @Override
        public void hideView() {
        }

        @Override
        public Message inPut() {
            // Catalog mode asks the network client for the book's catalog, using the "isFree"
            // extra with a default of 1. Bookmark mode reads the local label store and wraps the
            // list in a Message itself.
            if (typeId == 0) {
                return new EBookClientService().getBookCatalog(activity,
                        eBookId, getIntent().getIntExtra("isFree", 1));
            } else {
                List<EBookLabel> booklabelList = EBookAllocation.getAllocation(
                        activity).getEBookLabels(eBookId);
                Message message = new Message();
                message.what = 151585172;
                message.obj = booklabelList;
                return message;
            }
        }

        // When the start type is 1, each error shows a retry fail view with its own image and
        // text. Otherwise each handler passes the message to the next one. For example, a wifi
        // error with another start type goes to failureInLinkError, then localAnomaliesError, then
        // serviceExceptionError, which toasts message.obj as a String.
        @Override
        public void wifiNotOpenError(Message message) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback,
                        getString(R.string.failview_str1), onMutual, true);
            } else {
                failureInLinkError(message);
            }
        }

        @Override
        public void failureInLinkError(Message message) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_network_datafeedback,
                        getString(R.string.failview_str1), onMutual, true);
            } else {
                localAnomaliesError(message);
            }
        }

        @Override
        public void localAnomaliesError(Message message) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_logo_datafeedback,
                        getString(R.string.failview_str), onMutual, true);
            } else {
                serviceExceptionError(message);
            }
        }

        @Override
        public void serviceExceptionError(Message message) {
            if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_404_datafeedback,
                        getString(R.string.failview_str2), onMutual, true);
            } else {
                ToastUtil.show(activity, (String) message.obj);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void operationWin(Message message) {
            switch (typeId) {
                case 0:
                    // For a non-empty catalog, every group is expanded so that chapters appear
                    // open. A null or empty result shows a fail view that has no retry callback.
                    catelogList = (List<BookCatalog>) message.obj;
                    if (catelogList != null && catelogList.size() != 0) {
                        showSucceedView();
                        dirAdapter.notifyDataSetChanged();
                        for (int i = 0; i < dirAdapter.getGroupCount(); i++) {
                            expandListView.expandGroup(i);
                        }
                    } else {
                        showFailView(R.drawable.bg_data_datafeedback,
                                getString(R.string.failview_str9));
                    }
                    break;
                case 1:
                    // The adapter is notified before the null check because getCount already
                    // treats null as zero rows.
                    ebooklabelList = (List<EBookLabel>) message.obj;
                    bkAdapter.notifyDataSetChanged();
                    if (ebooklabelList != null && ebooklabelList.size() != 0) {
                        // The parent's edit button is shown only when labels exist. Any exception
                        // from reaching it is ignored so the list still displays.
                        try {
                            EB06_DirMarGroupActivity.getEditButton()
                                    .setVisibility(View.VISIBLE);
                        } catch (Exception e) {

                        }
                        showSucceedView();
                    } else {
                        showFailView(R.drawable.bg_data_datafeedback,
                                getString(R.string.failview_str9));
                        try {
                            EB06_DirMarGroupActivity.getEditButton()
                                    .setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                    break;
            }
        }
    };

    /**
     * Renders a bookmark's stored HTML into the given TextView, using TikuImageGetter for images
     * and TikuTagHandler for tags. A null string leaves the view untouched.
     */
    private void setSpecialContent(final TextView tv, final String string) {
        if (string != null) {
            // 去掉一些在阅读中才用到的东西
            String str = string;
            // The else-if chain removes only one kind of marker per call. For example, content
            // holding both "{Page}" and "<br />" loses only "{Page}".
            if (str != null && str.contains("{Page}")) {
                str = StringUtil.replace(str, "{Page}", "");
            } else if (str != null && str.contains("<br />")) {
                str = StringUtil.replace(str, "<br />", "");
            } else if (str != null && str.contains("<br>\n")) {
                str = StringUtil.replace(str, "<br>\n", "");
            }
            final String html = str;

            // new Handler() binds to the calling thread's looper, which is the UI thread inside
            // getView. sendEmptyMessage then defers the HTML parsing to a later pass of that
            // looper instead of running it during the bind.
            netHandler = new Handler() {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(android.os.Message msg) {
                    if (msg.what == 1) {
                        Spanned fromHtml = Html.fromHtml(html,
                                new TikuImageGetter(activity, tv),
                                new TikuTagHandler(activity, "/.233/233/eBook"));
                        tv.setText(fromHtml);
                    }
                };
            };
            netHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Groups are the top-level catalog entries and children are each group's subset. Any deeper
     * levels are built by setSubView as inflated rows inside a child's container, not by the
     * adapter.
     */
    private class DirAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when the list, the group or the group's subset is missing.
            return catelogList != null
                    && catelogList.get(groupPosition) != null
                    && catelogList.get(groupPosition).getSubset() != null ? catelogList
                    .get(groupPosition).getSubset().get(childPosition)
                    : null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are simply positions, which matches hasStableIds returning false.
            return childPosition;
        }

        /**
         * Children use the same item01 layout as groups, but they hide the group part and show the
         * sub part.
         */
        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.eb07_dirbookmark_item01, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // No null checks are needed here because getChildrenCount returns 0 when the subset is
            // null, so no child rows are requested in that case.
            final BookCatalog bookCatalog = catelogList.get(groupPosition)
                    .getSubset().get(childPosition);
            if (bookCatalog != null) {
                holder.ib_sublayout.setVisibility(View.VISIBLE);
                holder.ib_grouplayout.setVisibility(View.GONE);
                holder.ib_partname.setText(bookCatalog.getName());
                // A free entry whose id equals curCatelogId gets the selected color, and any other
                // free entry gets the normal color. A non-free entry stays gray even when its id
                // matches, because both earlier checks require isFree == 1.
                int colorValue = blackFontValue.data;
                if (bookCatalog.getIsFree() == 1
                        && bookCatalog.getId().equals(curCatelogId)) {//已读
                    colorValue = selFontValue.data;
                } else if (bookCatalog.getIsFree() == 1
                        && !bookCatalog.getId().equals(curCatelogId)) {//免费
                    colorValue = blackFontValue.data;
                } else {//不免费
                    colorValue = grayFontValue.data;
                }
                holder.ib_partname.setTextColor(colorValue);
                // The image is shown only for entries whose isFree is not 1.
                holder.ib_img
                        .setVisibility(bookCatalog.getIsFree() == 1 ? View.GONE
                                : View.VISIBLE);
                final String logId = bookCatalog.getId();
                final List<BookCatalog> sublist = bookCatalog.getSubset();
                // setSubView compares this tag with itemId + position before attaching rows. For
                // example, id "12" at child position 3 gives the tag "123".
                holder.eb07_addviewlayout.setTag(logId + childPosition);
                // If the entry has nested entries, a tap shows or hides them. Otherwise the tap
                // opens the buy popup when isFree is 0, or the reader at index 0.
                holder.ib_sublayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sublist != null && sublist.size() > 0) {
                            setSubView(holder.eb07_addviewlayout, sublist,
                                    logId, childPosition);
                        } else {
                            if (bookCatalog.getIsFree() == 0) {
                                showBuyDialog();
                            } else {
                                openRead(bookCatalog, 0);
                            }
                        }
                    }
                });
                // setSubView toggles, so the container is emptied first and every bind refills it.
                if (sublist != null && sublist.size() > 0) {
                    holder.eb07_addviewlayout.removeAllViews();
                    setSubView(holder.eb07_addviewlayout, sublist, logId,
                            childPosition);
                } else {
                    holder.eb07_addviewlayout.removeAllViews();
                }
            }
            return convertView;
        }

        /**
         * Works as a toggle. A container that already has rows is cleared. An empty one gets one
         * inflated row per entry, and each row's own subset is built recursively into that row's
         * nested container, so every level below starts out expanded.
         */
        @SuppressLint("ClickableViewAccessibility")
        private void setSubView(LinearLayout eb07_addviewlayout,
                                final List<BookCatalog> subset, final String itemId,
                                final int position) {
            if (eb07_addviewlayout.getChildCount() > 0) {
                eb07_addviewlayout.removeAllViews();
            } else {
                for (int i = 0; i < subset.size(); i++) {
                    final BookCatalog susBookCatalog = subset.get(i);
                    View view = View.inflate(activity,
                            R.layout.eb07_dirbookmark_item03, null);
                    final LinearLayout ebsub_addviewlayout = (LinearLayout) view
                            .findViewById(R.id.ebsub_addviewlayout);
                    final BookCatalog sublog = susBookCatalog;
                    final TextView sub_partname = ((TextView) view
                            .findViewById(R.id.sub_partname));
                    sub_partname.setText(susBookCatalog.getName());
                    int colorValue = blackFontValue.data;
                    if (sublog.getIsFree() == 1
                            && sublog.getId().equals(curCatelogId)) {//已读
                        colorValue = selFontValue.data;
                    } else if (sublog.getIsFree() == 1
                            && !sublog.getId().equals(curCatelogId)) {//免费
                        colorValue = blackFontValue.data;
                    } else {//不免费
                        colorValue = grayFontValue.data;
                    }
                    sub_partname.setTextColor(colorValue);
                    View sub_partneed = view.findViewById(R.id.sub_img);
                    sub_partneed
                            .setVisibility(sublog.getIsFree() == 1 ? View.GONE
                                    : View.VISIBLE);
                    final int index = i;
                    final String subLogId = sublog.getId();

                    // Tags the nested container with subLogId + i, the same value the recursive
                    // call builds from its itemId and position, so those rows pass the tag check.
                    ebsub_addviewlayout.setTag(subLogId + i);
                    // Same tap rule as a child row: toggle nested entries if there are any,
                    // otherwise show the buy popup or open the reader.
                    view.findViewById(R.id.sublayout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sublog.getSubset() != null
                                    && sublog.getSubset().size() > 0) {
                                setSubView(ebsub_addviewlayout,
                                        sublog.getSubset(), subLogId, index);
                            } else {
                                if (sublog.getIsFree() == 0) {
                                    showBuyDialog();
                                } else {
                                    openRead(sublog, 0);
                                }
                            }
                        }
                    });
                    // Rows are attached only when the container's tag still names this item. A
                    // container that has been rebound to another entry does not receive them.
                    String tag = itemId + position;
                    if (eb07_addviewlayout.getTag() != null
                            && tag.equals(eb07_addviewlayout.getTag()
                            .toString())) {
                        eb07_addviewlayout.addView(view);
                    }
                    // The new row's nested container starts empty, so this recursive call fills it
                    // instead of clearing it. A leaf entry gets its container cleared instead.
                    if (sublog.getSubset() != null
                            && sublog.getSubset().size() > 0) {
                        setSubView(ebsub_addviewlayout, sublog.getSubset(),
                                subLogId, index);
                    } else {
                        ebsub_addviewlayout.removeAllViews();
                    }
                }
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 when the list, the group or its subset is missing, so that group shows no
            // children.
            return catelogList != null
                    && catelogList.get(groupPosition) != null
                    && catelogList.get(groupPosition).getSubset() != null ? catelogList
                    .get(groupPosition).getSubset().size()
                    : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return catelogList != null ? catelogList.get(groupPosition) : null;
        }

        @Override
        public int getGroupCount() {
            return catelogList != null ? catelogList.size() : 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Binds a top-level entry. Its click either expands or collapses the group, or opens the
         * reader when the group has no children.
         */
        @Override
        public View getGroupView(final int groupPosition,
                                 final boolean isExpanded, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.eb07_dirbookmark_item01, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BookCatalog bookCatalog = null;
            // Guards against a position past the end of the list; in that case the row is returned
            // without being filled in.
            if (groupPosition < catelogList.size()) {
                bookCatalog = catelogList.get(groupPosition);
            }

            if (bookCatalog != null) {
                holder.ib_grouplayout.setVisibility(View.VISIBLE);
                // The top line is hidden only when this group is collapsed and it is either the
                // first group or the group above is collapsed. For example, with groups 0 and 1
                // both collapsed, group 1 has no line, but if group 0 is expanded, group 1 shows
                // it.
                holder.grouptopline
                        .setVisibility(!isExpanded
                                && (groupPosition == 0 || !expandListView
                                .isGroupExpanded(groupPosition - 1)) ? View.GONE
                                : View.VISIBLE);
                int colorValue = blackFontValue.data;
                if (bookCatalog.getIsFree() == 1
                        && bookCatalog.getId().equals(curCatelogId)) {//已读
                    colorValue = selFontValue.data;
                } else if (bookCatalog.getIsFree() == 1
                        && !bookCatalog.getId().equals(curCatelogId)) {//免费
                    colorValue = blackFontValue.data;
                } else {//不免费
                    colorValue = grayFontValue.data;
                }
                holder.ib_chaptername.setTextColor(colorValue);
                holder.ib_chaptername.setText(bookCatalog.getName());
                holder.ib_chaptername
                        .setTextColor(bookCatalog.getIsFree() == 1 ? blackFontValue.data
                                : grayFontValue.data);
                final BookCatalog catalog = bookCatalog;
                // Groups with children expand or collapse; a group without children opens the
                // reader at the "index" extra, defaulting to 0.
                holder.eb07_itemlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (catelogList.get(groupPosition).getSubset() != null
                                && catelogList.get(groupPosition).getSubset()
                                .size() != 0) {
                            expandOrCollapse(isExpanded, groupPosition);
                        } else {
                            openRead(catalog,
                                    getIntent().getIntExtra("index", 0));
                        }
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            LinearLayout ib_grouplayout;
            TextView ib_chaptername;
            LinearLayout ib_sublayout;
            View grouptopline;
            TextView ib_partname;
            ImageView ib_img;
            View eb07_itemlayout;
            LinearLayout eb07_addviewlayout;

            public ViewHolder(View view) {
                ib_grouplayout = (LinearLayout) view
                        .findViewById(R.id.ib_grouplayout);
                ib_chaptername = (TextView) view
                        .findViewById(R.id.ib_chaptername);
                ib_sublayout = (LinearLayout) view
                        .findViewById(R.id.ib_sublayout);
                grouptopline = view.findViewById(R.id.grouptopline);
                ib_partname = (TextView) view.findViewById(R.id.ib_partname);
                ib_img = (ImageView) view.findViewById(R.id.ib_img);
                eb07_itemlayout = view.findViewById(R.id.eb07_itemlayout);
                eb07_addviewlayout = (LinearLayout) view.findViewById(R.id.eb07_addviewlayout);
            }
        }

        /**
         * isExpanded is the value captured when the row was bound. Calling notifyDataSetChanged
         * rebinds the rows, so the captured state and the top lines are recomputed from the new
         * expansion.
         */
        private void expandOrCollapse(boolean isExpanded, int groupPosition) {
            if (isExpanded) {
                expandListView.collapseGroup(groupPosition);
            } else {
                expandListView.expandGroup(groupPosition);
            }
            dirAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Rows over ebooklabelList. Each label's checked state lives on the EBookLabel itself, and
     * check boxes appear only while the activity's isSelected edit flag is on.
     */
    @SuppressLint("ClickableViewAccessibility")
    private class BookMarkAdapter extends BaseAdapter {

        /**
         * True as soon as one label is unchecked; an empty list gives false.
         */
        public boolean hasUnselected() {
            for (EBookLabel d : ebooklabelList) {
                if (!d.isSelected()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True as soon as one label is checked; an empty list gives false, so a delete with
         * nothing checked does nothing.
         */
        public boolean isDataSelected() {
            for (EBookLabel d : ebooklabelList) {
                if (d.isSelected()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Sets every label's flag. The bar buttons are refreshed only in edit mode, and the list
         * is then redrawn so the check boxes follow.
         */
        public void setDataSelectedAll(boolean flag) {
            for (EBookLabel d : ebooklabelList) {
                d.setSelected(flag);
            }
            if (isSelected) {
                setRButton();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ebooklabelList != null ? ebooklabelList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return ebooklabelList != null ? ebooklabelList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.eb07_dirbookmark_item02, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final EBookLabel eBookLabel = ebooklabelList.get(position);
            if (eBookLabel != null) {
                holder.eb07_bookmarklayout.setVisibility(View.VISIBLE);
                // LinkMovementMethod makes links inside the rendered HTML respond to taps.
                holder.ib_bookmark_content
                        .setMovementMethod(LinkMovementMethod.getInstance());
                setSpecialContent(holder.ib_bookmark_content,
                        eBookLabel.getContent());
                // Check boxes are shown only in edit mode and take their state from the label, so
                // a recycled row never keeps another label's state.
                if (isSelected) {
                    holder.checkBox.setChecked(eBookLabel.isSelected());
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }

                // The check is toggled on ACTION_DOWN, and returning true consumes the event so
                // the CheckBox's own click handling does not toggle it a second time. The new
                // state is saved to the label, and the buttons and list are refreshed.
                holder.checkBox.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                holder.checkBox.setChecked(!holder.checkBox.isChecked());
                                ebooklabelList.get(position).setSelected(holder.checkBox.isChecked());
                                setRButton();
                                notifyDataSetChanged();
                                break;
                        }
                        return true;
                    }

                });

                // In edit mode, tapping the text toggles the check like the box does. Otherwise a
                // BookCatalog is built from the label's book id and id plus the "isFree" extra,
                // and the reader opens at the label's saved index.
                holder.ib_bookmark_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isSelected) {
                            holder.checkBox.setChecked(!holder.checkBox.isChecked());
                            ebooklabelList.get(position).setSelected(holder.checkBox.isChecked());
                            setRButton();
                            notifyDataSetChanged();
                        } else {
                            BookCatalog bookCatalog = new BookCatalog();
                            bookCatalog.setBookId(eBookLabel.getBookId());
                            bookCatalog.setId(eBookLabel.getId());
                            bookCatalog.setIsFree(getIntent().getIntExtra("isFree", 1));
                            openRead(bookCatalog, eBookLabel.getIndex());
                        }
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            LinearLayout eb07_bookmarklayout;
            TextView ib_bookmark_content;
            CheckBox checkBox;

            public ViewHolder(View view) {
                eb07_bookmarklayout = ((LinearLayout) view
                        .findViewById(R.id.eb07_bookmarklayout));
                ib_bookmark_content = ((TextView) view
                        .findViewById(R.id.ib_bookmark_content));
                checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            }
        }

    }

    /**
     * Sends eBookId both as the book id and as "fenxangID". The transition is applied through
     * getParent(), the activity that hosts this screen, and this screen then finishes.
     */
    private void openRead(BookCatalog sublog, int index) {
        Intent intent = new Intent(activity, NEB03_EbookReadActivity.class);
        intent.putExtra("eBookId", eBookId);
        intent.putExtra("isFree", sublog.getIsFree());
        intent.putExtra("title", sublog.getName());
        intent.putExtra("fenxangID", eBookId);
        intent.putExtra("catelogId", sublog.getId());
        intent.putExtra("index", index);
        startActivity(intent);
        getParent().overridePendingTransition(R.anim.zoomin,
                R.anim.zoomout);
        finish();
    }

    /**
     * Shows the popup at the bottom of the root layout. Buying finishes the controller and this
     * screen, sharing opens shareDialog, and going back does nothing.
     */
    private void showBuyDialog() {
        PoupwindowBook02 poupwindowBook02 = new PoupwindowBook02(activity) {

            @Override
            public void onGouMaiButton() {
                controller.finish();
                finish();
            }

            @Override
            public void onFenXiangButton() {
                shareDialog();
            }

            @Override
            public void onBackButton() {

            }

        };
        poupwindowBook02.showAtLocation((View) findViewById(R.id.dirbmlayout),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Resets the controller's integralId and context before sharing. The link is BOOK_INFO
     * followed by the "fenxangID" extra, and the title, description and image come from the
     * intent.
     */
    private void shareDialog() {
        controller.integralId = "0";
        controller.context = "";
        new ThirdParties()
                .showDialog(
                        activity,
                        getIntent().getStringExtra("title"),
                        getIntent().getStringExtra("description"),
                        new EBookNetworkingResource().BOOK_INFO
                                + getIntent().getStringExtra("fenxangID"),
                        getIntent().getStringExtra("imageUrl"));
    }

    /**
     * The edit button belongs to the hosting EB06_DirMarGroupActivity. Catalog mode hides it.
     * Bookmark mode shows it only when labels exist and attaches a listener that toggles edit mode
     * and its label. Any exception during this setup is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (typeId == 0) {
                EB06_DirMarGroupActivity.getEditButton().setVisibility(
                        View.GONE);
            } else {
                if (ebooklabelList == null || ebooklabelList.size() == 0) {
                    EB06_DirMarGroupActivity.getEditButton().setVisibility(
                            View.GONE);
                } else {
                    EB06_DirMarGroupActivity.getEditButton().setVisibility(
                            View.VISIBLE);
                }
                EB06_DirMarGroupActivity.getEditButton().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                isSelected = !isSelected;
                                EB06_DirMarGroupActivity.getEditButton().setText(
                                        isSelected ? getString(R.string.e09_string_08)
                                                : getString(R.string.e09_string_02));
                                setShowView();
                            }

                        });
                // Every resume leaves edit mode and restores the default button text, and the
                // following setShowView then clears all checks.
                isSelected = false;
                EB06_DirMarGroupActivity.getEditButton().setText(
                        getString(R.string.e09_string_02));
            }
            setShowView();
        } catch (Exception e) {

        }

    }

    /**
     * Edit-mode flag for the bookmark list, separate from each label's own selection flag.
     */
    private boolean isSelected = false;

    /**
     * The delete bar is visible only in bookmark mode while editing. Leaving edit mode hides it
     * and unchecks every label.
     */
    private void setShowView() {
        LinearLayout eb07_dellayout = (LinearLayout) findViewById(R.id.eb07_dellayout);
        if (isSelected && typeId == 1) {
            eb07_dellayout.setVisibility(View.VISIBLE);
        } else if (typeId == 1 && !isSelected) {
            eb07_dellayout.setVisibility(View.GONE);
            bkAdapter.setDataSelectedAll(false);
        }
        bkAdapter.notifyDataSetChanged();
    }

    /**
     * The delete button is clickable and red only while at least one label is checked; otherwise
     * it is unclickable and gets a fixed dimmer color. The select-all button's text switches once
     * every label is checked.
     */
    private void setRButton() {
        Button eb07_but02 = (Button) findViewById(R.id.eb07_but02);
        if (bkAdapter.isDataSelected()) {
            eb07_but02.setClickable(true);
            eb07_but02.setBackgroundColor(getResources().getColor(
                    R.color.red_button));
        } else {
            eb07_but02.setClickable(false);
            eb07_but02.setBackgroundColor(Color.parseColor("#b0e13b29"));
        }
        Button eb07_but01 = (Button) findViewById(R.id.eb07_but01);
        if (!bkAdapter.hasUnselected()) {
            eb07_but01.setText(R.string.r18_string_05);
        } else {
            eb07_but01.setText(R.string.r18_string_03);
        }
    }


}
