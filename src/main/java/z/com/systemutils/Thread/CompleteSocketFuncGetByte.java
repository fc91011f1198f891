/*
 * Single callback receiving the received bytes wrapped in a ByteBuffer.
 */
package z.com.systemutils.Thread;

import java.nio.ByteBuffer;

/** socketgetdata=byte 时页面自行处理接收到的字节（BroadSocketReceiver.setSocketListenergetByte） */
public interface CompleteSocketFuncGetByte {
	void note(ByteBuffer buffer);
}
