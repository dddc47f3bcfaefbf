/*
 * Base activity that sets the subclass's layout in onCreate and offers initData to read the
 * IntentTransformer from the launching Intent. onCreate never calls initData, so transformer stays
 * null until a subclass calls it.
 */
package com.jalvirex.open.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class OpenAcBaseActivity extends Activity {
       protected IntentTransformer transformer;
       @Override
       protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(getLayoutId());
       }
       @Override
       protected void onStart() {
              super.onStart();
       }

       /**
        * Layout resource id passed to setContentView during onCreate.
        */
       protected abstract int getLayoutId();

       /**
        * Leaves transformer null when the Intent has no extra under INTENT_TRANS_PARAMS; another
        * Serializable type there throws ClassCastException.
        */
       protected void initData() {
              //获取intent携带参数
              transformer = (IntentTransformer) getIntent()
                      .getSerializableExtra(MyConstant.INTENT_TRANS_PARAMS);
       }
}
