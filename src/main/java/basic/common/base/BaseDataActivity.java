package basic.common.base;

import android.app.Activity;

/**
 * 界面基类
 */
public class BaseDataActivity extends Activity {
}
