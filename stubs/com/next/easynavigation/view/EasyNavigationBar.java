// Stand-in for EasyNavigation (not served): a bottom tab bar under a content area. Each tab has
// an icon and a title (normal/selected) and a message badge; choosing a tab shows its fragment
// (added on first use) and hides the others through the given FragmentManager.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.symevio.wowpay.merchant.zhizacp.R;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    public interface OnTabClickListener {
        /** A tab other than the current one was tapped; true keeps the current tab. */
        boolean onTabSelectEvent(View view, int position);

        /** The current tab was tapped again. */
        boolean onTabReSelectEvent(View view, int position);
    }

    public interface OnTabLoadListener {
        void onTabLoadCompleteEvent();
    }

    private static final String TAG_PREFIX = "easy_navigation_";
    private final FrameLayout content;
    private final View line;
    private final LinearLayout bar;
    private String[] titles = new String[0];
    private int[] normalIcons = new int[0];
    private int[] selectIcons = new int[0];
    private int navigationHeight = 60;
    private int tabTextSize = 12;
    private int textSizeType = TypedValue.COMPLEX_UNIT_SP;
    private int normalTextColor = Color.GRAY;
    private int selectTextColor = Color.BLACK;
    private int lineHeight = 1;
    private int lineColor = Color.LTGRAY;
    private int msgPointColor = Color.RED;
    private int msgPointMoreRadius = 6;
    private float msgPointMoreWidth = 50f;
    private float msgPointMoreHeight = 40f;
    private int msgPointLeft = -10;
    private int msgPointTop = -10;
    private int msgPointTextSize = 10;
    private float msgPointSize = 18f;
    private OnTabClickListener onTabClickListener;
    private OnTabLoadListener onTabLoadListener;
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private int current = -1;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(R.id.stub_navigation_content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        line = new View(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        bar.setClipChildren(false);
        setClipChildren(false);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        normalIcons = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        selectIcons = icons;
        return this;
    }

    /** The content never swipes between tabs here. */
    public EasyNavigationBar canScroll(boolean canScroll) {
        return this;
    }

    /** Height of the bar in dp. */
    public EasyNavigationBar navigationHeight(int height) {
        navigationHeight = height;
        return this;
    }

    public EasyNavigationBar tabTextSize(int size) {
        tabTextSize = size;
        return this;
    }

    /** The unit of the tab text size, a TypedValue COMPLEX_UNIT_* (1 = dp, 2 = sp). */
    public EasyNavigationBar textSizeType(int type) {
        textSizeType = type;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        normalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        selectTextColor = color;
        return this;
    }

    /** Thickness in px of the line above the bar. */
    public EasyNavigationBar lineHeight(int height) {
        lineHeight = height;
        return this;
    }

    public EasyNavigationBar lineColor(int color) {
        lineColor = color;
        return this;
    }

    public EasyNavigationBar setMsgPointColor(int color) {
        msgPointColor = color;
        return this;
    }

    /** Corner radius (dp) of a badge holding more than one digit. */
    public EasyNavigationBar setMsgPointMoreRadius(int radius) {
        msgPointMoreRadius = radius;
        return this;
    }

    /** Width (px) of a badge holding more than one digit. */
    public EasyNavigationBar setMsgPointMoreWidth(float width) {
        msgPointMoreWidth = width;
        return this;
    }

    /** Height (px) of a badge holding more than one digit. */
    public EasyNavigationBar setMsgPointMoreHeight(float height) {
        msgPointMoreHeight = height;
        return this;
    }

    /** Badge offset (dp) from the icon's right edge. */
    public EasyNavigationBar msgPointLeft(int left) {
        msgPointLeft = left;
        return this;
    }

    /** Badge offset (dp) from the icon's top edge. */
    public EasyNavigationBar msgPointTop(int top) {
        msgPointTop = top;
        return this;
    }

    public EasyNavigationBar msgPointTextSize(int size) {
        msgPointTextSize = size;
        return this;
    }

    /** Diameter (dp) of a one-digit badge. */
    public EasyNavigationBar msgPointSize(float size) {
        msgPointSize = size;
        return this;
    }

    /** Hint dots (badges without a number) are not offered here. */
    public EasyNavigationBar hintPointLeft(int left) {
        return this;
    }

    /** Hint dots are not offered here. */
    public EasyNavigationBar hintPointTop(int top) {
        return this;
    }

    /** Hint dots are not offered here. */
    public EasyNavigationBar hintPointSize(float size) {
        return this;
    }

    /** There is no raised centre tab here. */
    public EasyNavigationBar centerAlignBottom(boolean alignBottom) {
        return this;
    }

    /** There is no raised centre tab here. */
    public EasyNavigationBar centerTextTopMargin(int margin) {
        return this;
    }

    /** There is no raised centre tab here. */
    public EasyNavigationBar centerTextSize(int size) {
        return this;
    }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
        return this;
    }

    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener listener) {
        onTabLoadListener = listener;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager manager) {
        fragmentManager = manager;
        return this;
    }

    /** Makes the tabs and shows the first one. */
    public EasyNavigationBar build() {
        line.setBackgroundColor(lineColor);
        line.getLayoutParams().height = lineHeight;
        bar.getLayoutParams().height = dp(navigationHeight);
        bar.removeAllViews();
        icons.clear();
        labels.clear();
        badges.clear();
        for (int i = 0; i < titles.length; i++) addTab(i);
        // Fragments the system restored from an earlier instance would lie under the new ones.
        FragmentTransaction stale = fragmentManager.beginTransaction();
        for (int i = 0; i < titles.length; i++) {
            Fragment old = fragmentManager.findFragmentByTag(TAG_PREFIX + i);
            if (old != null) stale.remove(old);
        }
        stale.commitNowAllowingStateLoss();
        current = -1;
        if (titles.length > 0) select(0);
        if (onTabLoadListener != null) onTabLoadListener.onTabLoadCompleteEvent();
        return this;
    }

    private void addTab(final int position) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setClipChildren(false);
        FrameLayout iconFrame = new FrameLayout(getContext());
        iconFrame.setClipChildren(false);
        ImageView icon = new ImageView(getContext());
        iconFrame.addView(icon, new FrameLayout.LayoutParams(dp(24), dp(24)));
        TextView badge = new TextView(getContext());
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, msgPointTextSize);
        badge.setVisibility(GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(dp(msgPointSize), dp(msgPointSize), Gravity.TOP | Gravity.END);
        badgeParams.rightMargin = dp(msgPointLeft);
        badgeParams.topMargin = dp(msgPointTop);
        iconFrame.addView(badge, badgeParams);
        tab.addView(iconFrame);
        TextView label = new TextView(getContext());
        label.setText(titles[position]);
        label.setTextSize(textSizeType, tabTextSize);
        label.setGravity(Gravity.CENTER);
        tab.addView(label);
        tab.setOnClickListener(v -> {
            if (position == current) {
                if (onTabClickListener != null) onTabClickListener.onTabReSelectEvent(v, position);
            } else if (onTabClickListener == null || !onTabClickListener.onTabSelectEvent(v, position)) {
                select(position);
            }
        });
        bar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        icons.add(icon);
        labels.add(label);
        badges.add(badge);
    }

    /** Shows the tab at [position] as if it had been tapped, without asking the listener. */
    public void selectTab(int position, boolean smoothScroll) {
        if (position >= 0 && position < icons.size() && position != current) select(position);
    }

    /** Shows [count] in a badge on the tab at [position]; 0 or less hides it, above 99 shows "99+". */
    public void setMsgPointCount(int position, int count) {
        if (position < 0 || position >= badges.size()) return;
        TextView badge = badges.get(position);
        if (count <= 0) {
            badge.setVisibility(GONE);
            return;
        }
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        GradientDrawable background = new GradientDrawable();
        background.setColor(msgPointColor);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badge.getLayoutParams();
        if (count > 9) {
            background.setCornerRadius(dp(msgPointMoreRadius));
            params.width = Math.round(msgPointMoreWidth);
            params.height = Math.round(msgPointMoreHeight);
        } else {
            background.setShape(GradientDrawable.OVAL);
            params.width = params.height = dp(msgPointSize);
        }
        badge.setBackground(background);
        badge.setLayoutParams(params);
        badge.setVisibility(VISIBLE);
    }

    private void select(int position) {
        if (position < fragments.size()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (current >= 0 && current < fragments.size()) transaction.hide(fragments.get(current));
            Fragment fragment = fragments.get(position);
            if (fragment.isAdded()) transaction.show(fragment);
            else transaction.add(R.id.stub_navigation_content, fragment, TAG_PREFIX + position);
            transaction.commitAllowingStateLoss();
        }
        current = position;
        for (int i = 0; i < icons.size(); i++) {
            boolean selected = i == position;
            int[] set = selected ? selectIcons : normalIcons;
            if (i < set.length) icons.get(i).setImageResource(set[i]);
            labels.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
