/*
 * A TCP client built on NIO. The constructor connects and registers a selector for reads. It then
 * starts a reader thread and a writer thread that share the flags of the same object. The writer
 * polls every 250 ms and sends sendtoServermessage through sendMsg while issendofMessage is set.
 * The reader decodes incoming data and broadcasts it inside the app with action
 * "z.com.systemutils.socketBoard". The raw buffer goes through the tmp map when the
 * "socketgetdata" config is "byte", and a UTF-8 string goes in the intent otherwise. Once mFlag is
 * false, sendMsgtoServer closes everything and builds a new client in
 * InitMainApplication.socketclient.
 */
package z.com.systemutils.Thread;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class SocketClient {
    public static Selector selectormain;
    SocketChannel socketChannel;
    /**
     * mFlag turns false after any send or read error, when the server closes the connection and
     * on stop(). issendofMessage tells the writer loop that sendtoServermessage is waiting.
     */
    boolean mFlag = true, issendofMessage = true, isSecondconn = false;
    /**
     * An empty string means nothing is waiting to be sent.
     */
    String sendtoServermessage = "";
    Context context = null;
    private String hostIp;
    private int hostListenningPort;
    private Selector selector;

    /**
     * initialize catches connection failures itself, so a failed connect does not reach the
     * caller. It leaves mFlag false with no threads started.
     */
    public SocketClient(String hostIp, int hostListenningPort,
                        Context context, String sendmess) throws IOException {
        this.hostIp = hostIp;
        this.hostListenningPort = hostListenningPort;
        if (HelpUtils.isnotNull(sendmess))
            sendtoServermessage = sendmess;
        this.context = context;
        initialize();
    }

    /**
     * Closing the selector makes the reader's select throw ClosedSelectorException, which ends
     * that thread. The writer thread exits at its next check of mFlag.
     */
    public void stop() {
        // 连接关闭后再发送时重新连接
        mFlag = false;
        try {
            if (selector != null) {
                selector.close();
            }
            if (socketChannel != null) {
                socketChannel.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    private void initialize() throws IOException {


        try {
            // This open blocks until the connection is made or fails. Non-blocking mode is set
            // only afterwards.
            socketChannel = SocketChannel.open(new InetSocketAddress(hostIp, hostListenningPort));
            // 设置为非阻塞模式
            socketChannel.configureBlocking(false);
            // 获得一个通道选择器
            selector = Selector.open();
            // Registering must come after configureBlocking(false), or NIO throws
            // IllegalBlockingModeException.
            socketChannel.register(selector, SelectionKey.OP_READ);
            if (selector != null) {
                // The constructor starts the reader thread itself, so no reference needs to be
                // kept.
                new TCPClientReadThread(selector);
            }

            new Thread() {
                @Override
                public void run() {
                    try {
                        while (mFlag) {
                            // issendofMessage starts true, so the constructor's message is sent on
                            // the first pass. An empty message just clears the flag.
                            if (issendofMessage) {
                                if (HelpUtils.isnotNull(sendtoServermessage)) {
                                    sendMsg(sendtoServermessage);
                                } else {
                                    HelpUtils.p("空的数据不发送");
                                    issendofMessage = false;
                                }
                            }
                            try {
                                // Because of this poll, a message set by sendMsgtoServer goes out
                                // within about 250 ms.
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        mFlag = false;
                        e.printStackTrace();
                    } finally {
                        // Whichever way the loop ends, the connection is marked dead, so the next
                        // sendMsgtoServer reconnects.
                        mFlag = false;
                    }
                    super.run();
                }
            }.start();
        } catch (Exception e) {
            mFlag = false;
            e.printStackTrace();
        }

    }

    /**
     * @ 再次发送数据
     */
    public void sendMsgtoServer(String senddata) throws NumberFormatException, IOException {
        // On a live connection, setting these two fields is enough, and the writer thread sends
        // the message.
        issendofMessage = true;
        sendtoServermessage = senddata;
        if (!mFlag) {
            try {
                isSecondconn = true;
                // 先关闭旧的连接和选择器，旧的读取线程随之结束
                stop();

                // The new client connects and sends senddata from its own writer thread. A bad
                // "socketport" value throws NumberFormatException, caught below, and mFlag stays
                // false.
                InitMainApplication.socketclient = new SocketClient(InitMainApplication.getValbyKey("socketip"),
                        Integer.parseInt(InitMainApplication.getValbyKey("socketport")),
                        InitMainApplication.getContext(), senddata);

                // This old instance is marked live again, so later calls on it skip the reconnect
                // branch. The new connection is reached through InitMainApplication.socketclient.
                mFlag = true;
                // Only whether SOCKETDATAS has any rows matters. The row contents are not read,
                // and each row sets the same flag.
                Cursor cursor = InitMainApplication.getDB().rawQuery("select * from SOCKETDATAS", null);
                while (cursor.moveToNext()) {
                    issendofMessage = true;
                }
                cursor.close();
            } catch (Exception e) {
                mFlag = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * @param msg 发送的信息
     * @功能 这里设置, 这是最终发送的口,大多数的发送都通过这里发送
     */
    public void sendMsg(String msg) throws IOException {
        try {
            // The flag is cleared before writing, so the writer thread does not start the same
            // message again. A failed write is not retried and only clears mFlag.
            issendofMessage = false;
            ByteBuffer byteBuffer;
            // A message that trims to "-10000" sends the ByteBuffer stored under
            // "Z_SEND_BUFFER_NOW" instead of the text.
            if (msg.trim().equals("-10000")) {
                byteBuffer = (ByteBuffer) InitMainApplication.getTmpMap("Z_SEND_BUFFER_NOW");

            } else {
                byteBuffer = ByteBuffer.wrap(msg.getBytes("UTF-8"));
            }
            // 非阻塞通道一次可能只写出一部分，写完为止
            while ((HelpUtils.isnotNull(byteBuffer)) && byteBuffer.hasRemaining())
                socketChannel.write(byteBuffer);
            // Clearing the message after a full write leaves the writer thread with nothing to
            // resend.
            sendtoServermessage = "";
        } catch (Exception e) {
            mFlag = false;
            e.printStackTrace();
        }
    }

    /**
     * Writes on the caller's thread, outside the flags, and lets exceptions reach the caller. flip
     * sets position 0 and limit to the byte count, so the loop writes exactly the encoded bytes.
     */
    public void sendMsgpics(String msg) throws IOException {
        byte[] encoded = msg.getBytes("utf-8");
        ByteBuffer bb = ByteBuffer.allocate(encoded.length);
        bb.put(ByteBuffer.wrap(encoded));
        bb.flip();
        while (null != socketChannel && bb.hasRemaining()) {
            socketChannel.write(bb);
        }
        bb.clear();
    }


    /**
     * @Note 接受数据的线程
     */
    public class TCPClientReadThread implements Runnable {
        private Selector selector;
        // 上次读取末尾未凑成完整字符的字节
        private ByteBuffer restbytes;

        public TCPClientReadThread(Selector selector) {
            this.selector = selector;
            new Thread(this).start();
        }

        public void run() {
            try {
                // Each select blocks until the channel is readable or the selector is closed. The
                // counts are only logged.
                HelpUtils.p(selector.select() + "!!!!");
                while (true) {
                    HelpUtils.p(selector.select() + "####");
                    for (SelectionKey key : selector.selectedKeys()) {
                        HelpUtils.p("准备读取服务器数据------------------");
                        if (key.isReadable()) {
                            // When mFlag is false, the key is left in the selected set and the
                            // loop goes back to sleep and select.
                            if (mFlag) {
                                // 使用NIO读取Channel中的数据
                                SocketChannel sc = ((SocketChannel) key.channel());
                                //要安卓更大的数据设置
                                ByteBuffer buffer = ByteBuffer.allocate(10240000);
                                // Leftover bytes are put first, so a split character is rebuilt
                                // ahead of the new data.
                                if (restbytes != null) {
                                    buffer.put(restbytes);
                                }

                                // len is -1 when the server closed its end. That is handled after
                                // the data is passed on.
                                int len = sc.read(buffer);
                                System.out.println("接收数据的长度：" + len);
                                buffer.flip();


                                //把数据传给主线
                                if (HelpUtils.isnotNull(InitMainApplication.getValbyKey("socketgetdata")) && InitMainApplication.getValbyKey("socketgetdata").trim().equals("byte")) {
                                    if (HelpUtils.isnotNull(buffer)) {
                                        InitMainApplication.setTmpMap("Z_S_G_DFSWITH_BYTE", buffer);
                                        Intent intent = new Intent();
                                        intent.setAction("z.com.systemutils.socketBoard");
                                        // setPackage limits the broadcast to receivers in this
                                        // app.
                                        intent.setPackage(context.getPackageName());
                                        intent.putExtra("result", "null");
                                        context.sendBroadcast(intent);
                                    }
                                } else {
                                    Charset cs = Charset.forName("UTF-8");
                                    CharsetDecoder decoder = cs.newDecoder();
                                    // Malformed UTF-8 throws an IOException. That ends this thread
                                    // and clears mFlag. A character split across two reads waits
                                    // in restbytes for the next read.
                                    CharBuffer cb = CharBuffer.allocate(buffer.remaining());
                                    // With endOfInput false, decoding stops before an incomplete
                                    // trailing sequence. If a read ends with the first two bytes
                                    // of a three-byte character, those two bytes stay in the
                                    // buffer.
                                    CoderResult cr = decoder.decode(buffer, cb, false);
                                    if (cr.isError()) {
                                        cr.throwException();
                                    }
                                    // slice keeps just the undecoded bytes between position and
                                    // limit for the next read.
                                    restbytes = buffer.slice();
                                    cb.flip();
                                    String receivedString = cb.toString();

                                    HelpUtils.p("接收到来自服务器" + sc.socket().getRemoteSocketAddress() + "的信息:" + receivedString);
                                    //把数据传给主线
                                    if (HelpUtils.isnotNull(receivedString)) {
                                        Intent intent = new Intent();
                                        intent.setAction("z.com.systemutils.socketBoard");
                                        intent.setPackage(context.getPackageName());
                                        intent.putExtra("result", receivedString);
                                        context.sendBroadcast(intent);
                                    }

                                }


                                // 为下一次读取作准备
                                key.interestOps(SelectionKey.OP_READ);
                                // 这句话作用：如果对方关闭连接，则本地也关闭
                                if (len < 0) {
                                    mFlag = false;
                                    sc.close();
                                }
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                        selector.selectedKeys().remove(key);
                    }

                    try {
                        // Waits 250 ms between select rounds.
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            } catch (IOException ex) {
                // Any read or decode IOException ends this reader for good and marks the
                // connection dead.
                mFlag = false;
                ex.printStackTrace();
            } catch (ClosedSelectorException ex) {
                // stop() 关闭了选择器，读取线程结束
            }
        }
    }


}
