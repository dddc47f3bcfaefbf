/*
 * A WebView that swaps the keyboard type when a page field asks for number input, so the input
 * method offers decimal number entry instead. The constructors only pass their arguments to
 * WebView; onCreateInputConnection does the work and calls isContain to test input type bits.
 */
package cert.hk.cmbi.com.cmbihkcert.web;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class CustomWebView extends WebView {

	
	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * WebView's constructor with a style resource argument exists only from API 21, hence the
	 * annotation.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}
	

	/**
	 * Super fills outAttrs first, and the input method reads it after this returns, so changing it
	 * here changes the keyboard; the connection itself is returned unchanged. Example: a signed
	 * number field, 0x1002, has class bits 0x2, so it becomes 0x2002, losing the signed flag and
	 * gaining decimal.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection input = super.onCreateInputConnection(outAttrs);
        if(outAttrs.inputType!=InputType.TYPE_NULL && isContain(outAttrs.inputType, InputType.TYPE_CLASS_NUMBER)
                && (outAttrs.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER){
            outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
		return input;
	}


	/**
	 * True when the set bits of one value all lie within the other: 0x1002 with 0x2 ORs to 0x1002,
	 * equal to source.
	 */
	private boolean isContain(int source, int target){
	    int result = source | target;
	    return (result==source||result==target);
    }
}
