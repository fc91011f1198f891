/*
 * A broadcast receiver that, for intents carrying ZBroadOprate.ACTION, hands the "data" string
 * extra to the callback given to its constructor.
 */
package z.com.basic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收
 * 提供 ZBroadInterface 子类使用步骤
 * 1、引入 ZBroadOprate.initBroad(this,new ZBroad(new ZBroad.ZBroadInterface() {})); 初始化
 * 2、 ZBroadOprate.sendBroadMessage(sendData); 来传递信息
 * 3、 setRefresh(String msg) 中来接收
 */
public class ZBroad extends BroadcastReceiver {

    private ZBroadInterface mBroad;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ZBroadOprate.ACTION)) {
            // 取出广播携带的数据，并刷新数据
            String data = intent.getStringExtra("data");
            // getStringExtra returns null when no "data" extra is present, so setRefresh must
            // accept null.
            mBroad.setRefresh(data);

        }
    }

    public ZBroad(ZBroadInterface i) {
        this.mBroad = i;
    }

    public interface ZBroadInterface {
        void setRefresh(String msg);

    }
}
