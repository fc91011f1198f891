/*
 * Routes messages to picture listeners. Each constructor stores one listener. handleMessage calls
 * the selection-success listener for code 1 and the delete listener for code 2. The pickers in
 * this package send code 1 once pictures are chosen.
 */
package z.com.help3utils;

import android.os.Handler;
import android.os.Message;

public class ZHandler extends  Handler{
    SelectMulPicsListener selectMulPicsListener;
    LookMulPicsdeleteListener lookMulPicsdeleteListener;
    public ZHandler(SelectMulPicsListener selectMulPicsListener) {
        this.selectMulPicsListener = selectMulPicsListener;
    }

    public ZHandler(LookMulPicsdeleteListener lookMulPicsdeleteListener) {
        this.lookMulPicsdeleteListener = lookMulPicsdeleteListener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what==1) {
            selectMulPicsListener.selectMulpicsuccess();
        }
        if(msg.what==2){
            lookMulPicsdeleteListener.lookdeleteMulpicsuccess();
        }

    }
}
