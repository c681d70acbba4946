/*
 * Provides a password field that swaps the system soft keyboard for its own keyboard, shown in a
 * PopupWindow at the bottom of the window. The keyboard view is inflated once when the field is
 * built. One click listener routes every key: character keys edit the field's text at the cursor,
 * and tagged keys delete, add a space, toggle case or switch between the digit, letter and symbol
 * pads inside one root layout. Touching or focusing the field hides the system input and shows the
 * popup, scrolling a shared content panel up so the field clears the keyboard; closing scrolls it
 * back by the stored amount. Digit keys are always reordered by shuffle; letters and symbols are
 * reordered only when an ActivityStore flag is set.
 */
package com.wellebex.mobile.passkeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.view.EditTextWithClear;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.tool.ActivityStore;

import java.security.SecureRandom;
import java.util.Random;

/**
 * The constructors allocate abc before calling init, because createKeyBoardView stores the letter
 * buttons into it while building the popup content.
 */
public class PasswordEdit extends EditTextWithClear {

    /**
     * Compared by identity in the click listener; a tap only closes the popup and leaves the typed
     * text as it is.
     */
    private Button finish;

    /**
     * Compared by identity in the click listener; a tap clears all text in the field and then
     * closes the popup.
     */
    private Button cancel;

    /**
     * Hands input over to the system soft keyboard. It is set to INVISIBLE, so it still keeps its
     * space in the layout, when ActivityStore.keyboardSwitch is the string "false".
     */
    private Button sysinput;

    /**
     * Container used as the popup's content; it holds the shared buttons plus the pad currently on
     * show, starting with the digit pad.
     */
    private LinearLayout rootview;
    /**
     * The three pads are inflated but not attached. A pad whose getParent() is null is not
     * currently shown, which is how the switch keys decide whether to act.
     */
    private LinearLayout abckeyboard;

    private LinearLayout numkeyboard;

    private LinearLayout symbolkeyboard;

    /**
     * Created once in init and reused for every show and dismiss; key taps edit the field's
     * Editable directly.
     */
    private PopupWindow popupWindow;

    /**
     * The 26 letter buttons, filled by createKeyBoardView in key order. The shift key rewrites
     * their labels, so the case of a typed letter is whatever the label says at tap time.
     */
    private Button[] abc;

    private Context    context;

    /**
     * Pixels the shared content panel was scrolled up when the popup opened. closeKeyBoardPanel
     * scrolls back by this amount and resets it to 0, so a second close does not scroll again.
     */
    private int        scrolldis = 0;

    /**
     * Also turns off long clicks on the field.
     */
    public PasswordEdit(Context context) {
        super(context);
        this.context = context;
        // Must exist before init runs, since createKeyBoardView writes the letter buttons into it;
        // keydownOnClickListener is already set at this point because field initializers run right
        // after super().
        abc = new Button[26];
        setLongClickable(false);
        init(context);
    }

    public PasswordEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same order as the first constructor: abc first, then init, which also stores the
        // context.
        abc = new Button[26];
        init(context);
    }

    public PasswordEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        abc = new Button[26];
        init(context);
    }

    /**
     * Builds the popup only when none exists, so a repeated call keeps the existing keyboard and
     * its key order; the masking and cursor placement still run on every call.
     */
    public void init(Context context) {
        this.context = context;
        if (popupWindow == null) {
            View mView = createKeyBoardView(context);
            mView.setVisibility(View.VISIBLE);
            // As wide as the window allows and as tall as the inflated keyboard content.
            popupWindow = new PopupWindow(mView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        // Shows characters masked; moving the selection to the text length puts the cursor after
        // any existing text, so the next key appends.
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setSelection(getText().length());
    }

    /**
     * Handles every key. The three shared buttons are matched by identity first, then any view
     * with a tag is treated as a command key, and only untagged Buttons type their label. Because
     * the tag check comes before the Button check, a tagged Button never types its text.
     */
    private OnClickListener keydownOnClickListener = new OnClickListener() {
        @SuppressLint("ServiceCast")
        public void onClick(View v) {
            Object tag = v.getTag();
            // Closes the custom popup first, restoring any scroll, then asks the system input
            // method to show itself for this field.
            if (v == sysinput) {// 使用系统输入法
                onCloseKeyBoardPanel();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(PasswordEdit.this, 0);
            } else if (v == cancel) {// 清除按钮
                Editable edit = PasswordEdit.this.getEditableText();// 获取EditText的文字
                edit.clear();// 删除文字
                onCloseKeyBoardPanel();
            } else if (v == finish) { // 完成
                onCloseKeyBoardPanel();
            } else if (tag != null) {
                if ("delete".equals(tag)) { // 回退
                    Editable edit = PasswordEdit.this.getEditableText();// 获取EditText的文字
                    // Deletes the one character just before the selection start and ignores the
                    // selection end; with the cursor at 0 nothing happens. For "abc" with the
                    // cursor at 2, replace(1, 2, "") leaves "ac".
                    int index = PasswordEdit.this.getSelectionStart();
                    if (index > 0) {
                        edit.replace(index - 1, index, "");
                    }
                } else if ("space".equals(tag)) {// 空格
                    // Same three cases as a character key: a selected range is replaced, a cursor
                    // inside the text inserts there, and a cursor at the end (index equal to
                    // length) or a negative index appends.
                    int index = PasswordEdit.this.getSelectionStart();
                    int end = PasswordEdit.this.getSelectionEnd();
                    Editable edit = PasswordEdit.this.getEditableText();
                    // For "ab" with "b" selected (start 1, end 2), the range is replaced and the
                    // text becomes "a ".
                    if (end > index) {
                        edit.replace(index, end, " ");
                    } else if ((index >= 0) && (index < edit.length())) {
                        edit.insert(index, " ");
                    } else {
                        edit.append(" ");
                    }
                } else if ("shiftoff".equals(tag)) {// 转为大写
                    // Relabels every letter key in place, so letters keep their positions,
                    // shuffled or not; every abc slot must be filled or this loop fails.
                    for (int i = 0; i < abc.length; i++) {
                        abc[i].setText(abc[i].getText().toString().toUpperCase());
                    }
                    ((LinearLayout) v).getChildAt(0).setBackgroundResource(R.drawable.keyboard_shifton);
                    // The tag itself holds the shift state, so the next tap on this key takes the
                    // lower-case branch below.
                    v.setTag("shifton");
                    return;
                } else if ("shifton".equals(tag)) {// 转为小写
                    for (int i = 0; i < abc.length; i++) {
                        abc[i].setText(abc[i].getText().toString().toLowerCase());
                    }
                    ((LinearLayout) v).getChildAt(0).setBackgroundResource(R.drawable.keyboard_shiftoff);
                    v.setTag("shiftoff");
                    return;
                } else if ("abc".equals(tag)) { // 切换字母键盘
                    // Acts only when the letter pad is not attached already. The other two pads
                    // are detached first so that the root holds a single pad, and then the letter
                    // pad is appended after the root's other children.
                    if ((abckeyboard != null) && (abckeyboard.getParent() == null)) {
                        if ((numkeyboard != null) && (numkeyboard.getParent() != null)) {
                            rootview.removeView(numkeyboard);
                        }
                        if ((symbolkeyboard != null) && (symbolkeyboard.getParent() != null)) {
                            rootview.removeView(symbolkeyboard);
                        }
                        rootview.addView(abckeyboard);
                    }
                } else if ("123".equals(tag)) { // 切换数字键盘
                    // Same swap as for letters, with the digit pad as the target.
                    if ((numkeyboard != null) && (numkeyboard.getParent() == null)) {
                        if ((abckeyboard != null) && (abckeyboard.getParent() != null)) {
                            rootview.removeView(abckeyboard);
                        }
                        if ((symbolkeyboard != null) && (symbolkeyboard.getParent() != null)) {
                            rootview.removeView(symbolkeyboard);
                        }
                        rootview.addView(numkeyboard);
                    }
                } else if ("#+=".equals(tag)) {// 切换符号键盘
                    // Same swap again, with the symbol pad as the target.
                    if ((symbolkeyboard != null) && (symbolkeyboard.getParent() == null)) {
                        if ((numkeyboard != null) && (numkeyboard.getParent() != null)) {
                            rootview.removeView(numkeyboard);
                        }
                        if ((abckeyboard != null) && (abckeyboard.getParent() != null)) {
                            rootview.removeView(abckeyboard);
                        }

                        rootview.addView(symbolkeyboard);
                    }
                }
            } else if (v instanceof Button) {
                // Untagged key: its current label is exactly what gets typed, so a letter types in
                // upper case while shift is on.
                String text = ((Button) v).getText().toString();
                int index = PasswordEdit.this.getSelectionStart();
                int end = PasswordEdit.this.getSelectionEnd();
                Editable edit = PasswordEdit.this.getEditableText();
                // For "abc" with the cursor at 1 and key "x", insert gives "axbc"; with the cursor
                // at 3, equal to the length, the append branch gives "abcx".
                if (end > index) {
                    edit.replace(index, end, text);
                } else if ((index >= 0) && (index < edit.length())) {
                    edit.insert(index, text);
                } else {
                    edit.append(text);
                }
            }
        }
    };


    /**
     * Reports false when there is no popup, so callers treat that like a closed keyboard.
     */
    private final boolean isKeyBoardShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /** 出现自定义键盘 **/
    private void showKeyBoardPanel() {

        // Nothing happens if the popup is already showing, the field has no parent, or the
        // parent's window does not have focus yet.
        if (popupWindow != null && !isKeyBoardShowing()) {
            View popparentView = (View) this.getParent();
            if (popparentView != null && popparentView.hasWindowFocus()) {
                if (popupWindow != null) {
                    // Anchored to the bottom of the parent's window with no offset; update() then
                    // applies the current popup settings.
                    popupWindow.showAtLocation(popparentView, Gravity.BOTTOM, 0, 0);
                    popupWindow.update();
                    int[] pos = new int[2];
                    // Screen position of the field, read after the popup has been shown.
                    this.getLocationOnScreen(pos);
                    // Keyboard height for the scroll check is a fixed 240 dp, converted to pixels
                    // by ActivityStore.dip2px, not the measured popup height.
                    float height = ActivityStore.dip2px(240);
                    // The scroll step runs only when the renderer context and its open panel
                    // exist; otherwise the popup is shown without scrolling anything.
                    if (Base.rendererContext != null && Base.rendererContext.openPanel != null) {
                        int[] hsmlpos = new int[2];
                        Base.rendererContext.rootPanel.getLocationOnScreen(hsmlpos);
                        // Screen height comes from ActivityStore, or from the root panel's
                        // measured height when ActivityStore.isPad is set.
                        int screen = (int) ActivityStore.REAL_SCREEN_H;
                        if (ActivityStore.isPad) {
                            screen = Base.rendererContext.rootPanel.getMeasuredHeight();
                        }
                        // How far the field's bottom edge, measured from the root panel's top,
                        // reaches past the top of the keyboard area. Example: field top 1500,
                        // height 100, panel top 0, screen 1920 and keyboard 720 give 1600 - 0 -
                        // 1200 = 400, so the content scrolls up 400 pixels.
                        scrolldis = (int) ((pos[1] + this.getMeasuredHeight()) - hsmlpos[1] - (screen - height));
                        // Zero or a negative value means the field already sits above the
                        // keyboard; scrolldis keeps that value, and closeKeyBoardPanel ignores it
                        // because it only undoes positive scrolls.
                        if (scrolldis > 0) {
                            Base.rendererContext.openPanel.contentView.scrollBy(0, scrolldis);
                        }
                    }
                }
            }
        }
    }

    /**
     * 隐藏自定义键盘
     */
    private boolean onCloseKeyBoardPanel() {
        // Returns whether the popup was showing before the call, which onKeyDown uses to decide
        // whether Back was handled.
        boolean b = isKeyBoardShowing();
        if (b == true) {
            closeKeyBoardPanel();
        }
        return b;
    }

    /**
     * 隐藏自定义键盘
     */
    private final void closeKeyBoardPanel() {
        if (popupWindow != null) {
            if (scrolldis > 0) {
                // Reset before scrolling back, so a repeated close, such as focus loss followed by
                // detach, cannot scroll the panel twice.
                int temp = scrolldis;
                scrolldis = 0;
                if (Base.rendererContext != null && Base.rendererContext.openPanel != null && Base.rendererContext.openPanel.contentView != null) {
                    // Scrolls by the negative of the stored distance, returning the content to
                    // where it was before the popup opened; if the panel is gone, the distance is
                    // simply dropped.
                    Base.rendererContext.openPanel.contentView.scrollBy(0, -1 * temp);
                }
            }
            // Dismissed whether or not a scroll was recorded.
            popupWindow.dismiss();
        }
    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Losing focus always closes the popup. Gaining focus hides the system keyboard and opens
        // the popup, but only when the popup is not already showing.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            closeKeyBoardPanel();
        } else {
            if (popupWindow == null || popupWindow.isShowing() == false) {
                hideInput();
                showKeyBoardPanel();
            }
        }
    }


    /**
     * Takes every touch and never calls super.onTouchEvent, so the base class's own touch handling
     * does not run for this view. A touch on an enabled field while the popup is closed hides the
     * system input, shows the popup and requests focus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && (popupWindow == null || popupWindow.isShowing() == false)) {
            hideInput();
            showKeyBoardPanel();
            // Called after showing, so if focus moves here, onFocusChanged finds the popup already
            // showing and skips a second show.
            requestFocus();
        }
        return true;
    }

    // 隐藏系统输入法
    private void hideInput() {
        // Hides whatever input method is open for this window; HIDE_NOT_ALWAYS leaves it up if it
        // had been shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes before super runs, so the popup is dismissed and the shared panel scrolled back
        // while this view is still attached.
        closeKeyBoardPanel();
        super.onDetachedFromWindow();
    }

    /**
     * Inflates the root and the three pads and wires the shared buttons. It then fills each pad by
     * walking its rows: only direct children that are LinearLayouts count as rows, and each key's
     * id picks its label, tag or plain listener. The same id means different keys on different
     * pads, since each pad is walked on its own. As side effects it sets rootview, the pad fields
     * and abc, and it returns the root for the popup.
     */
    public View createKeyBoardView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ActivityStore.feedback picks one of two layout sets; both must use the same key ids,
        // since the code below finds keys by id.
        if (ActivityStore.feedback) {
            rootview = (LinearLayout) inflater.inflate(R.layout.keyboardspan, null);
            // Inflated with the root as layout parent but not attached (false), so each pad gets
            // the root's layout params and can be added or removed later by the switch keys.
            numkeyboard = (LinearLayout) inflater.inflate(R.layout.keyboardnum, rootview, false);
            abckeyboard = (LinearLayout) inflater.inflate(R.layout.keyboardabc, rootview, false);
            symbolkeyboard = (LinearLayout) inflater.inflate(R.layout.keyboardsymbol, rootview, false);
        } else {
            rootview = (LinearLayout) inflater.inflate(R.layout.keyboardspannokeyback, null);
            numkeyboard = (LinearLayout) inflater.inflate(R.layout.keyboardnumnokeyback, rootview, false);
            abckeyboard = (LinearLayout) inflater.inflate(R.layout.keyboardabcnokeyback, rootview, false);
            symbolkeyboard = (LinearLayout) inflater.inflate(R.layout.keyboardsymbolnokeyback, rootview, false);
        }

        // The shared buttons are looked up in the root layout, so they stay on screen whichever
        // pad is shown.
        sysinput = (Button) rootview.findViewById(R.id.keyboardsysinput);
        sysinput.setOnClickListener(keydownOnClickListener);
        if ("false".equals(ActivityStore.keyboardSwitch)) {
            sysinput.setVisibility(View.INVISIBLE);
        }

        finish = (Button) rootview.findViewById(R.id.finish);
        finish.setOnClickListener(keydownOnClickListener);

        cancel = (Button) rootview.findViewById(R.id.cancel);
        cancel.setOnClickListener(keydownOnClickListener);

        // Digit labels are reordered with SecureRandom on every build, whether or not
        // keyboardrandom is set.
        String[] num = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
        shuffle(num);
        // Digit pad ids 12, 13, 14, 22, 23, 24, 32, 33, 34 and 43 take num[0] to num[9] in that
        // order; 15 becomes delete, 41 the letter switch and 45 the symbol switch.
        for (int i = 0; i < numkeyboard.getChildCount(); i++) {
            final View view = numkeyboard.getChildAt(i);
            if ((view != null) && (view instanceof LinearLayout)) {
                LinearLayout ll = (LinearLayout) view;
                for (int j = 0; j < ll.getChildCount(); j++) {
                    View btView = ll.getChildAt(j);
                    if (btView != null) {
                        int id = btView.getId();
                        switch (id) {
                            case R.id.keyboard12:
                                ((Button) btView).setText(num[0]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard13:
                                ((Button) btView).setText(num[1]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard14:
                                ((Button) btView).setText(num[2]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard22:
                                ((Button) btView).setText(num[3]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard23:
                                ((Button) btView).setText(num[4]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard24:
                                ((Button) btView).setText(num[5]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard32:
                                ((Button) btView).setText(num[6]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard33:
                                ((Button) btView).setText(num[7]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard34:
                                ((Button) btView).setText(num[8]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard43:
                                ((Button) btView).setText(num[9]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard15:
                                btView.setTag("delete");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard41:
                                btView.setTag("abc");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard45:
                                btView.setTag("#+=");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            // Views with no id (View.NO_ID, -1) get no listener, so they neither
                            // type nor act.
                            case -1:
                                break;
                            // Any other id still gets the listener; there an untagged Button types
                            // its label, and a view that is neither tagged nor a Button does
                            // nothing.
                            default:
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                        }
                    }
                }
            }
        }

        // The digit pad is attached first, so a newly built keyboard opens on digits; a later
        // switch carries over to the next opening because the same root is reused.
        rootview.addView(numkeyboard);
        String[] abcStrings = { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j",
                "k", "l", "z", "x", "c", "v", "b", "n", "m" };
        // When enabled, makes 13 random swaps of two positions; a draw where both indexes match is
        // skipped, so fewer than 13 swaps may happen. Without the flag, the letters keep the fixed
        // order above.
        if (ActivityStore.keyboardrandom) {
            for (int i = 0; i < 13; i++) {
                Random random = new Random();
                int from = random.nextInt(26);
                int to = random.nextInt(26);
                if (from != to) {
                    String temp = abcStrings[from];
                    abcStrings[from] = abcStrings[to];
                    abcStrings[to] = temp;
                }
            }
        }
        // Letter pad ids 11 to 19 and 10, then 21 to 29, then 32 to 38 take the 26 letters in
        // order and are also stored in abc; 31 is shift, 39 delete, 41 the digit switch, 42 space
        // and 43 the symbol switch.
        for (int i = 0; i < abckeyboard.getChildCount(); i++) {
            final View view = abckeyboard.getChildAt(i);
            if ((view != null) && (view instanceof LinearLayout)) {
                LinearLayout ll = (LinearLayout) view;
                for (int j = 0; j < ll.getChildCount(); j++) {
                    View btView = ll.getChildAt(j);
                    if (btView != null) {
                        int id = btView.getId();
                        switch (id) {
                            case R.id.keyboard11:
                                ((Button) btView).setText(abcStrings[0]);
                                // The abc index matches the abcStrings index, so slot n always
                                // holds the button that got the n-th letter.
                                abc[0] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard12:
                                ((Button) btView).setText(abcStrings[1]);
                                abc[1] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard13:
                                ((Button) btView).setText(abcStrings[2]);
                                abc[2] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard14:
                                ((Button) btView).setText(abcStrings[3]);
                                abc[3] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard15:
                                ((Button) btView).setText(abcStrings[4]);
                                abc[4] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard16:
                                ((Button) btView).setText(abcStrings[5]);
                                abc[5] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard17:
                                ((Button) btView).setText(abcStrings[6]);
                                abc[6] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard18:
                                ((Button) btView).setText(abcStrings[7]);
                                abc[7] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard19:
                                ((Button) btView).setText(abcStrings[8]);
                                abc[8] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard10:
                                ((Button) btView).setText(abcStrings[9]);
                                abc[9] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard21:
                                ((Button) btView).setText(abcStrings[10]);
                                abc[10] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard22:
                                ((Button) btView).setText(abcStrings[11]);
                                abc[11] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard23:
                                ((Button) btView).setText(abcStrings[12]);
                                abc[12] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard24:
                                ((Button) btView).setText(abcStrings[13]);
                                abc[13] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard25:
                                ((Button) btView).setText(abcStrings[14]);
                                abc[14] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard26:
                                ((Button) btView).setText(abcStrings[15]);
                                abc[15] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard27:
                                ((Button) btView).setText(abcStrings[16]);
                                abc[16] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard28:
                                ((Button) btView).setText(abcStrings[17]);
                                abc[17] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard29:
                                ((Button) btView).setText(abcStrings[18]);
                                abc[18] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard32:
                                ((Button) btView).setText(abcStrings[19]);
                                abc[19] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard33:
                                ((Button) btView).setText(abcStrings[20]);
                                abc[20] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard34:
                                ((Button) btView).setText(abcStrings[21]);
                                abc[21] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard35:
                                ((Button) btView).setText(abcStrings[22]);
                                abc[22] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard36:
                                ((Button) btView).setText(abcStrings[23]);
                                abc[23] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard37:
                                ((Button) btView).setText(abcStrings[24]);
                                abc[24] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard38:
                                ((Button) btView).setText(abcStrings[25]);
                                abc[25] = (Button) btView;
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard31:
                                // Shift starts in the lower-case state, matching the lower-case
                                // labels set above.
                                btView.setTag("shiftoff");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard39:
                                btView.setTag("delete");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard41:
                                btView.setTag("123");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard42:
                                btView.setTag("space");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard43:
                                btView.setTag("#+=");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case -1:
                                break;
                            default:
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                        }
                    }
                }
            }
        }
        // 28 symbols; the two escaped entries are the double quote and the backslash characters.
        String[] symbol = { "~", "`", "!", "@", "#", "$", "%", "^", "&", "?", "(", ")", "_", "-", "+", "=", "{", "[",
                "}", "]", ";", "\"", "'", "|", "\\", "<", ">", "." };
        // Same swap scheme as the letters, over the 28 symbol positions.
        if (ActivityStore.keyboardrandom) {
            for (int i = 0; i < 13; i++) {
                Random random = new Random();
                int from = random.nextInt(28);
                int to = random.nextInt(28);
                if (from != to) {
                    String temp = symbol[from];
                    symbol[from] = symbol[to];
                    symbol[to] = temp;
                }
            }
        }
        // Symbol pad ids 11 to 19 and 10, then 21 to 29 and 20, then 31 to 38 take symbol[0] to
        // symbol[27]; 39 is delete, 41 the digit switch, 42 space and 43 the letter switch.
        for (int i = 0; i < symbolkeyboard.getChildCount(); i++) {
            final View view = symbolkeyboard.getChildAt(i);
            if ((view != null) && (view instanceof LinearLayout)) {
                LinearLayout ll = (LinearLayout) view;
                for (int j = 0; j < ll.getChildCount(); j++) {
                    View btView = ll.getChildAt(j);
                    if (btView != null) {
                        int id = btView.getId();
                        switch (id) {
                            case R.id.keyboard11:
                                ((Button) btView).setText(symbol[0]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard12:
                                ((Button) btView).setText(symbol[1]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard13:
                                ((Button) btView).setText(symbol[2]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard14:
                                ((Button) btView).setText(symbol[3]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard15:
                                ((Button) btView).setText(symbol[4]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard16:
                                ((Button) btView).setText(symbol[5]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard17:
                                ((Button) btView).setText(symbol[6]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard18:
                                ((Button) btView).setText(symbol[7]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard19:
                                ((Button) btView).setText(symbol[8]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard10:
                                ((Button) btView).setText(symbol[9]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard21:
                                ((Button) btView).setText(symbol[10]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard22:
                                ((Button) btView).setText(symbol[11]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard23:
                                ((Button) btView).setText(symbol[12]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard24:
                                ((Button) btView).setText(symbol[13]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard25:
                                ((Button) btView).setText(symbol[14]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard26:
                                ((Button) btView).setText(symbol[15]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard27:
                                ((Button) btView).setText(symbol[16]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard28:
                                ((Button) btView).setText(symbol[17]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard29:
                                ((Button) btView).setText(symbol[18]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard20:
                                ((Button) btView).setText(symbol[19]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard31:
                                ((Button) btView).setText(symbol[20]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard32:
                                ((Button) btView).setText(symbol[21]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard33:
                                ((Button) btView).setText(symbol[22]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard34:
                                ((Button) btView).setText(symbol[23]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard35:
                                ((Button) btView).setText(symbol[24]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard36:
                                ((Button) btView).setText(symbol[25]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard37:
                                ((Button) btView).setText(symbol[26]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard38:
                                ((Button) btView).setText(symbol[27]);
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard39:
                                btView.setTag("delete");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard41:
                                btView.setTag("123");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard42:
                                btView.setTag("space");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case R.id.keyboard43:
                                btView.setTag("abc");
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                            case -1:
                                break;
                            default:
                                btView.setOnClickListener(keydownOnClickListener);
                                break;
                        }
                    }
                }
            }
        }
        // At this point the root holds its own buttons plus the digit pad only.
        return rootview;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
        // Back is consumed only when it actually closed the popup; if the popup was already
        // hidden, the key is reported as unhandled without calling super.
        if (keycode == KeyEvent.KEYCODE_BACK) return onCloseKeyBoardPanel();
        return super.onKeyDown(keycode, keyEvent);
    }

    /**
     * Closes the popup, restoring any scroll, then empties and drops all four containers.
     * Afterwards the switch keys find null pads and do nothing. The keyboard is not rebuilt by a
     * later init, because init only builds when popupWindow is null and the popup object is kept.
     */
    public void unbindElement() {
        onCloseKeyBoardPanel();
        if (numkeyboard != null) {
            numkeyboard.removeAllViews();
            numkeyboard = null;
        }
        if (abckeyboard != null) {
            abckeyboard.removeAllViews();
            abckeyboard = null;
        }
        if (symbolkeyboard != null) {
            symbolkeyboard.removeAllViews();
            symbolkeyboard = null;
        }
        if (rootview != null) {
            rootview.removeAllViews();
            rootview = null;
        }
    }

    /** Puts the keys of a secure keypad in an unpredictable order (Fisher-Yates with SecureRandom). */
    public static void shuffle(String[] keys) {
        // Uses a new generator on each call.
        SecureRandom random = new SecureRandom();
        // Each step swaps position i with a random position from 0 to i inclusive. An array of
        // length 0 or 1 is left as it is because the loop needs i > 0; for the 10 digits, i runs
        // from 9 down to 1, giving 9 swaps.
        for (int i = keys.length - 1; i > 0; i--) {
            int to = random.nextInt(i + 1);
            String temp = keys[i];
            keys[i] = keys[to];
            keys[to] = temp;
        }
    }
}
