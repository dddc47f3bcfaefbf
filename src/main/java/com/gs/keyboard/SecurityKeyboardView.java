/*
 * Custom keyboard panel that inflates a layout holding a framework KeyboardView, a divider and a
 * completion button, and acts as that KeyboardView's action listener. Three key layouts, chosen
 * once by screen orientation, are kept in a map keyed by the TYPE_ constants. Custom key codes
 * switch among them, and refreshKeyboard puts the chosen one on screen. Character presses, delete
 * and done become calls on one KeyClickListener, which the owner must register to receive any
 * input. Shift edits the letter layout's keys in place, and the number layout can have its digits
 * shuffled.
 */
package com.gs.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.melledex.zytx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SecurityKeyboardView extends RelativeLayout implements KeyboardView.OnKeyboardActionListener {

    private Context appContext;
    private KeyboardView keyboardView;

    /**
     * 键盘类型
     */
    private SparseArray<Keyboard> keyboardsByType;
    private Keyboard numberKeyboard;//数字键盘
    private Keyboard symbolsKeyboard;//符号键盘
    private Keyboard letterKeyboard;//字母键盘
    private View keyboardDivider;

    private final String logTag = "SecurityKeyboardView";
    private final int TYPE_NUMBER = 0;//数字
    private final int TYPE_SYMBOLS = 1;//符号
    private final int TYPE_LETTER = 2;//字母
    /**
     * Key into keyboardsByType; createKeyboards resets it to the letter layout.
     */
    private int currentKeyboardType = TYPE_LETTER;//当前键盘的类型
    private KeyClickListener keyClickListener;
    /**
     * Stored preview preference, false until setPreviewEnabled is called; onPress re-applies it
     * for character keys.
     */
    private boolean previewEnabled;//预览

    /**
     * 是否打乱数字键盘的顺序
     */
    private boolean shuffleNumbers = false;
    /**
     * 数字键的编码与标签
     */
    private ArrayList<String> digitMappings;
    /**
     * Records whether letter keys currently hold upper-case labels and codes; toggleShift flips it
     * together with the keys.
     */
    private boolean upperCase = false;

    public SecurityKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SecurityKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SecurityKeyboardView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Preview is applied before any keyboard exists, and createKeyboards ends by showing the
     * letter layout.
     */
    private void initView(Context context) {
        appContext = context.getApplicationContext();
        //填充布局
        View inflateView = View.inflate(appContext, R.layout.layout_security_keyboard, null);
        keyboardView = inflateView.findViewById(R.id.keyboard_view);
        keyboardDivider = inflateView.findViewById(R.id.view_keyboard_divider);
        keyboardView.setOnKeyboardActionListener(this);
        setPreviewEnabled(previewEnabled);
        //创建键盘
        createKeyboards();
        //添加完成点击
        setCompleteOnClickListener(inflateView.findViewById(R.id.tv_complete_keyboard_view));
        addView(inflateView);
    }

    /**
     * 配置键盘的布局
     * 横屏和竖屏不同
     */
    private void createKeyboards() {
        // Orientation is read only here, during construction, so a view built in portrait keeps
        // its portrait layouts after a rotation.
        if (isPortrait()) {
            letterKeyboard = new Keyboard(getContext(), R.xml.gs_keyboard_letter);
            symbolsKeyboard = new Keyboard(getContext(), R.xml.gs_keyboard_symbols_shift);
            numberKeyboard = new Keyboard(getContext(), R.xml.gs_keyboard_number);
        } else {
            letterKeyboard = new Keyboard(getContext(), R.xml.gs_keyboard_letter_land);
            symbolsKeyboard = new Keyboard(getContext(), R.xml.gs_keyboard_symbols_shift_land);
            numberKeyboard = new Keyboard(getContext(), R.xml.gs_keyboard_number_land);
        }
        if (shuffleNumbers) {
            shuffleDigits();
        }
        keyboardsByType = new SparseArray<>();
        keyboardsByType.put(TYPE_NUMBER, numberKeyboard);
        keyboardsByType.put(TYPE_SYMBOLS, symbolsKeyboard);
        keyboardsByType.put(TYPE_LETTER, letterKeyboard);
        // Every build starts on the letter layout, so the refreshKeyboard call below does not
        // reshuffle digits that were just shuffled above.
        currentKeyboardType = TYPE_LETTER;
        refreshKeyboard();
    }


    /**
     * 判断是否是字母
     */
    private boolean isLetter(String str) {
        // True when the lower-cased label occurs as a substring of the aToz string resource.
        return getContext().getString(R.string.aToz).contains(str.toLowerCase());
    }

    /**
     * 判断是否是数字
     */
    private boolean isDigit(String str) {
        return getContext().getString(R.string.zeroToNine).contains(str.toLowerCase());
    }

    /**
     * 是否竖屏
     */
    private boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void notifyDone() {
        notifyKeyClick(Keyboard.KEYCODE_DONE, "");
    }

    private void notifyKeyClick(int primaryCode, String label) {
        if (keyClickListener != null) {
            keyClickListener.onKeyClick(primaryCode, label);
        }
    }

    private void refreshKeyboard() {
        // Digits are reshuffled every time the number layout is brought up, not only when it is
        // first built.
        if (currentKeyboardType == TYPE_NUMBER && shuffleNumbers) {
            shuffleDigits();
        }
        setViewVisibility(keyboardDivider, currentKeyboardType == TYPE_NUMBER ? View.GONE : View.VISIBLE);
        keyboardView.setKeyboard(keyboardsByType.get(currentKeyboardType));
    }

    private void shuffleDigits() {
        if (numberKeyboard != null) {
            if (digitMappings == null) {//等于空说明是第一次，这里键盘都是固定的，所以在创建一个数组方便复制
                digitMappings = new ArrayList<>();
                digitMappings.add("48#0");
                digitMappings.add("49#1");
                digitMappings.add("50#2");
                digitMappings.add("51#3");
                digitMappings.add("52#4");
                digitMappings.add("53#5");
                digitMappings.add("54#6");
                digitMappings.add("55#7");
                digitMappings.add("56#8");
                digitMappings.add("57#9");
            }
            // Each call draws from a fresh copy of the ten entries, so each digit is used once per
            // shuffle. An eleventh digit key would call nextInt(0), which throws.
            ArrayList<String> mapping = new ArrayList<>(digitMappings);
            List<Keyboard.Key> keys = numberKeyboard.getKeys();
            for (Keyboard.Key key : keys) {
                if (key.label == null || !isDigit(key.label.toString())){
                    continue;
                }
                int random = new Random().nextInt(mapping.size());
                // Each entry has the form "code#label". For example, "57#9" splits into code 57
                // and label "9", and onKey later turns 57 back into "9" by casting it to char.
                String[] codeAndLabel = mapping.get(random).split("#");//分割Code
                key.label = codeAndLabel[1];
                key.codes[0] = Integer.valueOf(codeAndLabel[0], 10);
                mapping.remove(random);
            }
        }

    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
        if (keyboardView != null) {
            keyboardView.setPreviewEnabled(previewEnabled);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {//不为空的时候才去设置
            view.setVisibility(visibility);
        }
    }

    /**
     * The completion button outside the KeyboardView reports the same done event as the done key.
     */
    private void setCompleteOnClickListener(View view) {
        if (view != null) {//不为空的时候才去设置
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDone();
                }
            });
        }
    }

    /**
     * Done and cancel both report done, and delete reports a null label. Any code without its own
     * branch is sent as the single character it encodes, so 97 is sent as "a".
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_DONE) {//保存
            notifyDone();
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {//删除
            // 删除功能
            notifyKeyClick(primaryCode, null);
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            toggleShift();
            // After shift, the letter layout is set again so that its changed labels are shown.
            currentKeyboardType = TYPE_LETTER;
            refreshKeyboard();
        } else if (Keyboard.KEYCODE_CANCEL == primaryCode) {//取消
            notifyDone();
        } else if (primaryCode == 100861) {//切换到数字键盘
            currentKeyboardType = TYPE_NUMBER;
            refreshKeyboard();
        } else if (primaryCode == 100862) {//切换到符号键盘
            currentKeyboardType = TYPE_SYMBOLS;
            refreshKeyboard();
        } else if (primaryCode == 100863) {//切换到字母键盘
            currentKeyboardType = TYPE_LETTER;
            refreshKeyboard();
        } else {
            notifyKeyClick(primaryCode, Character.toString((char) primaryCode));
        }
    }


    /**
     * Keeps each letter key's label and code in step by shifting the code by 32, the gap between
     * lower- and upper-case ASCII letters, so 'a' (97) becomes 'A' (65) and back again. The shift
     * key's icon is swapped to show the state, and the caller refreshes the view.
     */
    private void toggleShift() {
        if (letterKeyboard != null) {
            List<Keyboard.Key> keys = letterKeyboard.getKeys();
            if (upperCase) {
                upperCase = false;
                for (Keyboard.Key key : keys) {
                    if (key.label != null && isLetter(key.label.toString())) {
                        key.label = key.label.toString().toLowerCase();
                        key.codes[0] = key.codes[0] + 32;
                    }

                    if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                        // 大小写键
                        key.icon = ContextCompat.getDrawable(appContext, R.drawable.keyboard_shift);
                    }
                }
            } else {
                upperCase = true;
                for (Keyboard.Key key : keys) {
                    if (key.label != null && isLetter(key.label.toString())) {
                        key.label = key.label.toString().toUpperCase();
                        key.codes[0] = key.codes[0] - 32;
                    }

                    if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                        // 大小写键
                        key.icon = ContextCompat.getDrawable(appContext, R.drawable.keyboard_shift_c);
                    }
                }
            }
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // Previews follow the stored preference only for ordinary character keys outside the
        // number layout. On the number layout, and for function, space and layout-switch keys,
        // previews are turned off for that press.
        if (((currentKeyboardType != TYPE_NUMBER) && (primaryCode != Keyboard.KEYCODE_SHIFT)
                && (primaryCode != Keyboard.KEYCODE_MODE_CHANGE) && (primaryCode != Keyboard.KEYCODE_CANCEL)
                && (primaryCode != Keyboard.KEYCODE_DONE) && (primaryCode != Keyboard.KEYCODE_DELETE)
                && (primaryCode != Keyboard.KEYCODE_ALT) && (primaryCode != -35)
                && (primaryCode != 32/*SPACE*/) && (primaryCode != 100861)
                && (primaryCode != 100862) && (primaryCode != 100863))) {
            setPreviewEnabled(previewEnabled);
        } else {
            if (keyboardView != null) keyboardView.setPreviewEnabled(false);
        }
    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {
        // Multi-character text from keys is only logged and never reaches the listener.
        Log.e(logTag, "触发函数 onText: " + text);
    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Only records the type, so the visible layout changes at the next refreshKeyboard. Expects
     * one of the TYPE_ constants, because other values have no entry in keyboardsByType.
     */
    public void setCurrentKeyboardType(int keyboardType) {
        this.currentKeyboardType = keyboardType;
    }


    /**
     * 设置键盘点击的Listener
     */
    public interface KeyClickListener {
        void onKeyClick(int primaryCode, String label);
    }

    /**
     * Replaces any earlier listener; while none is set, notifyKeyClick drops every press.
     */
    public void setIKeyboardClickListener(KeyClickListener listener) {
        this.keyClickListener = listener;
    }
}
