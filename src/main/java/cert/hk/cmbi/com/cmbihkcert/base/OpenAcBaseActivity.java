/*
 * Base activity that sets the subclass's layout during onCreate, so subclasses can look up views
 * right after super.onCreate.
 */
package cert.hk.cmbi.com.cmbihkcert.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class OpenAcBaseActivity extends Activity {

    protected IntentTransformer transformer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Not called by this class; transformer stays null until a subclass calls it.
     */
    protected void initData() {
        /* 获取之前传进来的参数 */
        transformer = (IntentTransformer) getIntent().getSerializableExtra(AppConstant.INTENT_TRANS_PARAMS);
    }

}
