/*
 * Reads frames from the quote server's socket on a background thread and turns them into events.
 * run keeps calling readSocket while isStart holds, waiting five seconds first whenever the shared
 * TCPClient is not connected. readSocket blocks on TCPClient's selector, drains each readable
 * channel into one byte array and hands it to dispatchMsg. dispatchMsg sorts the frame by its
 * five-byte header: a login acknowledgement marks TCPClient logged in and posts SocketLoginEvent,
 * a quote frame is parsed and posted in a QuoteRequestEvent, and a ping is answered with a
 * heartbeat through SocketThreadManager.
 */
package com.app.socket;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.SymbolQuoteInfo;
import com.app.protocol.AppEnvUtils;
import com.app.protocol.ByteConstants;
import com.app.protocol.SymbolQuoteParser;
import com.app.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SocketInputThread extends Thread {
    /**
     * Volatile so that setStart(false) from another thread is seen by the run loop, which stops
     * only after the current readSocket call returns.
     */
    private volatile boolean isStart = true;
    private static String TAG = "socket";

    public void setStart(boolean start) {
        isStart = start;
    }

    @Override
    public void run() {
        while (isStart) {
            // While no current activity is alive, the loop goes straight to the next pass without
            // sleeping or reading.
            if (!AppEnvUtils.isActivityAlive(BaseRuntimeData.getInstance().getCurrentActivity())) {
                continue;
            }
            // After the five-second wait readSocket is still called; it does nothing when the
            // selector is null.
            if (TCPClient.getInstance() == null || !TCPClient.getInstance().isConnect()) {
                try {
                    SocketInputThread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            readSocket();
        }
    }

    public void readSocket() {
        Selector selector = TCPClient.getInstance().getSelector();
        if (selector != null) {
            try {
                // select blocks until a registered channel is readable; a return of 0, for example
                // after the selector is woken, ends this call and control goes back to run.
                while (selector.select() > 0) {
                    for (SelectionKey selectionKey : selector.selectedKeys()) {
                        if (selectionKey.isReadable()) {
                            SocketChannel socketChannel = (SocketChannel) selectionKey.channel();
                            ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            int length = 0;
                            byte[] bytes = null;
                            // A read of 0 or -1 (end of stream) stops the loop. Each chunk is at
                            // most 1024 bytes; all of them are collected and dispatched together.
                            while ((length = socketChannel.read(byteBuffer)) > 0) {
                                byteBuffer.flip();
                                bytes = new byte[length];
                                byteBuffer.get(bytes);
                                byteArrayOutputStream.write(bytes);
                                byteBuffer.clear();
                            }
                            dispatchMsg(byteArrayOutputStream.toByteArray());
                            // -1: the server closed the connection. Closing the channel cancels its
                            // key, so select no longer reports it, and the heartbeat reconnects.
                            if (length < 0) {
                                socketChannel.close();
                            }
                            // Removing the key from the selected set inside the for-each over that
                            // set can raise ConcurrentModificationException, which the outer catch
                            // turns into a return to run; on a channel closed just above,
                            // interestOps throws CancelledKeyException, caught here.
                            try {
                                selectionKey.interestOps(SelectionKey.OP_READ);
                                selector.selectedKeys().remove(selectionKey);
                            } catch (CancelledKeyException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClosedSelectorException e) {
                e.printStackTrace();
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            } catch (CancelledKeyException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All bytes of one read burst arrive here, and only the first header decides what happens; a
     * header matching none of the three cases is dropped.
     */
    private void dispatchMsg(byte[] bytes) {
        byte[] headerBytes = getHeaderBytes(bytes);
        // The frame type is chosen by whole-header equality with fixed byte patterns; a ping is
        // answered by sending a heartbeat back.
        if (Arrays.equals(headerBytes, ByteConstants.loginAckBytes)) {
            TCPClient.getInstance().setIsLogin(true);
            // The login body is decoded only for the verbose log; the text is not kept.
            getStringData(headerBytes, bytes);
            EventBus.getDefault().post(new SocketLoginEvent());
        } else if (isQuoteResponse(headerBytes)) {
            // Only the first quote frame in the burst is parsed; any bytes after it are ignored.
            String data = getSymbolQuoteData(headerBytes, bytes);
            ArrayList<SymbolQuoteInfo> slist = SymbolQuoteParser.parseSymbolQuotes(data);
            EventBus.getDefault().post(new QuoteRequestEvent(slist));
        } else if (Arrays.equals(headerBytes, ByteConstants.pingBytes)) {
            SocketThreadManager.getInstance().sendMsg(ByteConstants.heartbeatBytes,null);
        }
    }

    private boolean isQuoteResponse(byte[] headerBytes) {
        // Matches on the first four header bytes only; the fifth, the size, may hold any value.
        if (headerBytes != null && headerBytes.length > 4
                && headerBytes[0] == 2 && headerBytes[1] == 3
                && headerBytes[2] == 3 && headerBytes[3] == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取数据包头（type,service,oper,flag,size）
     */
    private byte[] getHeaderBytes(byte[] bytes) {
        // Null or empty input returns five zero bytes; input shorter than five bytes makes
        // arraycopy fail before copying, so the result also stays zero and checkThread is asked to
        // check the reader thread.
        byte[] headbytes = new byte[5];
        if (bytes != null && bytes.length > 0) {
            try {
                System.arraycopy(bytes, 0, headbytes, 0, 5);
            } catch (Exception e) {
                MLog.e("XXXX","getHeaderBytes:" +e.toString());
                SocketThreadManager.getInstance().checkThread();
            }

            StringBuilder stringBuilder = new StringBuilder();
            for (int i : headbytes) {
                stringBuilder.append(i + "-");
            }
        }
        return headbytes;
    }

    /**
     * ISO-8859-1 maps each byte to exactly one char, so the string has one char per body byte; if
     * decoding fails the empty string is returned.
     */
    private String getStringData(byte[] headerBytes, byte[] bytes) {
        byte[] databytes = new byte[bytes.length - headerBytes.length];
        System.arraycopy(bytes, headerBytes.length, databytes, 0, databytes.length);
        String string = "";
        try {
            string = new String(databytes, "ISO-8859-1");
            MLog.v(TAG, "receive: " + string);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return string;
        }
    }

    /**
     * 获取报价数据包
     */
    private String getSymbolQuoteData(byte[] headerBytes, byte[] btsAll) {
        // The size byte is signed: positive values are used as they are, others get 256 added, so
        // -56 becomes 200 and 0 becomes 256.
        int size = 0;
        if (headerBytes[4] > 0) {
            size = headerBytes[4];
        } else {
            size = 256 + headerBytes[4];
        }
        // If fewer bytes arrived than header plus size, the copy fails and btsData stays all zero
        // bytes before it is decoded.
        byte[] btsData = new byte[size + headerBytes.length];
        try {
            System.arraycopy(btsAll, 0, btsData, 0, btsData.length);
        } catch (Exception e) {
            MLog.e("XXXX","getSymbolQuoteData:" + e.toString());
            SocketThreadManager.getInstance().checkThread();
        }
        return getStringData(headerBytes, btsData);
    }

    /**
     * 获取报价数据包,并添加到list中
     */
    private List<String> getQuoteData(byte[] headerBytes, byte[] bytes) {
        // Splits a buffer of back-to-back frames: each pass copies header length plus decoded size
        // bytes starting at j, fewer at the buffer's end, decodes the body with getStringData,
        // advances j past that frame and reads the next header from the following bytes.
        List<String> list = new ArrayList<>();
        int allLength = bytes.length;
        int j = 0;
        byte[] btsHeader = headerBytes;
        while (j < allLength) {
            byte[] btsData = new byte[(btsHeader[4] > 0 ? btsHeader[4] : 256 + btsHeader[4]) + btsHeader.length];
            System.arraycopy(bytes, j, btsData, 0, j + btsData.length > allLength ? allLength - j : btsData.length);
            list.add(getStringData(btsHeader, btsData));
            j += btsData.length;
            // When one frame spans the whole buffer, j has already reached allLength, so continue
            // ends the loop.
            if (btsData.length >= allLength) continue;
            byte[] hasReadbytes = new byte[allLength - btsData.length];
            // Stops once the remaining-bytes array, taken from j, would run to or past the end of
            // the buffer.
            if (hasReadbytes.length + j >= allLength) break;
            System.arraycopy(bytes, j, hasReadbytes, 0, hasReadbytes.length);
            btsHeader = getHeaderBytes(hasReadbytes);
        }
        return list;
    }
}
