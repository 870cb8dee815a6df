/*
 * Holds the single socket connection to the quote server and everything written to it. getInstance
 * builds the client from the app.quote system property, and init opens a channel, makes it
 * non-blocking, registers it for reads on a new Selector and sends the login frame.
 * SocketInputThread reads through getSelector, while login, heart and sendMsg write on the same
 * channel. reConnect closes both and repeats init, replacing channel and selector; isInitialized
 * and isLogin record connection and login state for callers.
 */
package com.app.socket;

import com.app.protocol.AppEnvUtils;
import com.app.protocol.DateUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class TCPClient {
    private static final String TAG = TCPClient.class.getSimpleName();
    private SocketChannel mSocketChannel;
    private InetAddress mRemoteAddress;
    private String mRemoteIp;
    private int mPort;
    private Selector mSelector;

    /**
     * Set only after init succeeds; isConnect checks it before touching the channel.
     */
    public boolean isInitialized = false;

    /**
     * Set to true by SocketInputThread when the login acknowledgement arrives.
     */
    private boolean isLogin = false;

    private static TCPClient mTcp = null;

    /**
     * 获取TCPClient实例
     */
    public static TCPClient getInstance() {
        if (mTcp == null) {
            synchronized (TCPClient.class) {
                if (mTcp == null) {
                    // host:port of the quote server, e.g. -Dapp.quote=127.0.0.1:7777
                    String[] quote = System.getProperty("app.quote", "quote.example:7777").split(":");
                    // A value without a port after the colon makes this throw, and no client is
                    // created.
                    mTcp = new TCPClient(quote[0], Integer.parseInt(quote[1]));
                }
            }
        }
        return mTcp;
    }

    private TCPClient(String addr, int port) {
        try {
            mRemoteAddress = InetAddress.getByName(addr);
            mRemoteIp = mRemoteAddress.getHostAddress();
            mPort = port;
            init();
            isInitialized = true;
        } catch (Exception ex) {
            isInitialized = false;
            ex.printStackTrace();
        }
    }

    private void init() throws IOException {

        boolean success = false;
        try {
            // open connects in blocking mode, so the connection is complete before the channel is
            // switched to non-blocking for the selector.
            mSocketChannel = SocketChannel.open(new InetSocketAddress(mRemoteAddress, mPort));
            if (mSocketChannel != null) {
                mSocketChannel.socket().setTcpNoDelay(false);
                mSocketChannel.socket().setKeepAlive(true);
                mSocketChannel.socket().setSoTimeout(10000);
                // register requires a non-blocking channel, so this must come before the selector
                // registration.
                mSocketChannel.configureBlocking(false);

                //新建选择器
                mSelector = Selector.open();
                if (mSelector != null) {
                    //注册读取操作通道
                    mSocketChannel.register(mSelector, SelectionKey.OP_READ);

                    // login catches its own errors, so a failed login still leaves success true.
                    login();

                    success = true;
                }
            }
        } finally {
            // On any exception above, this block closes what was opened and the exception
            // propagates to the constructor or reConnect.
            if (!success && mSelector != null) {
                mSelector.close();
            }
            if (!success) {
                mSocketChannel.close();
            }
        }
    }

    static void blockUntil(SelectionKey key, long timeoutMs) throws IOException {
        int selectedKeyCount;
        // Positive timeouts wait up to that many milliseconds, zero only polls, and a negative
        // value never selects; zero ready keys always throws SocketTimeoutException, so
        // blockUntil(key, -1) always throws.
        if (timeoutMs > 0) {
            selectedKeyCount = key.selector().select(timeoutMs);
        } else if (timeoutMs == 0) {
            selectedKeyCount = key.selector().selectNow();
        } else {
            selectedKeyCount = 0;
        }
        if (selectedKeyCount == 0) {
            throw new SocketTimeoutException();
        }
    }

    /**
     * 发送字符串数据
     *
     * @throws IOException
     */
    public void sendMsg(String msg) throws IOException {
        ByteBuffer byteBuffer = ByteBuffer.wrap(msg.getBytes("utf-8"));
        if (mSocketChannel != null) {
            //写到服务通道中
            mSocketChannel.write(byteBuffer);
        } else {
            throw new IOException();
        }
    }

    /**
     * socket登录
     */
    public void login() {
        try {
            //获取登录数据包
            String deviceId = AppEnvUtils.getDeviceId();
            SocketLoginModel loginModel = new SocketLoginModel("quote", DateUtil.formatNow(), deviceId);
            byte[] bodyBytes = loginModel.modelToJsonByte();
            // The last two header bytes carry the body length, high byte first: a 300-byte body
            // gives 1 and 44.
            byte[] headBytes = {1, 2, 3, (byte) (bodyBytes.length / 256), (byte) (bodyBytes.length % 256)};
            //发送登录数据包
            byte[] data = new byte[headBytes.length + bodyBytes.length];
            System.arraycopy(headBytes, 0, data, 0, headBytes.length);
            System.arraycopy(bodyBytes, 0, data, headBytes.length, bodyBytes.length);
            sendMsg(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean heart(){
        try {
            // Same header layout as the login frame, with a body length of zero; sendMsg rethrows
            // IOException unchecked, so the catch of Exception turns a failed write into false.
            byte[] heartBytes = new byte[]{1, 1, 3, 0, 0};
            sendMsg(heartBytes);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 发送字节数据
     *
     * @throws IOException
     */
    public void sendMsg(byte[] bts) {
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(bts);
            if (mSocketChannel != null) {
                //写到服务通道中
                mSocketChannel.write(byteBuffer);
                byteBuffer.clear();
            } else {
                throw new IOException();
            }
        } catch (IOException e) {
            // The IOException leaves unchecked via sneakyThrow, so callers need no throws clause
            // but still receive it in a catch of Exception.
            throw sneakyThrow(e);
        }
    }

    public synchronized Selector getSelector() {
        return mSelector;
    }

    /**
     * 是否已链接
     */
    public boolean isConnect() {
        // Before a successful init this is false without reading mSocketChannel.
        return isInitialized ? mSocketChannel.isConnected() : false;
    }

    /**
     * 是否已登录
     */
    public boolean isLogin() {
        return isLogin;
    }

    public synchronized void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * 重新连接
     */
    public boolean reConnect() {
        // init builds a new channel and selector, so SocketInputThread picks up the new selector
        // on its next getSelector call; isLogin is left as it was.
        closeTCPSocket();
        try {
            init();
            isInitialized = true;
        } catch (IOException e) {
            isInitialized = false;
            e.printStackTrace();
        } catch (Exception e) {
            isInitialized = false;
            e.printStackTrace();
        }
        return isInitialized;
    }

    /**
     * 是否可发送紧急数据
     */
    public boolean canConnectToServer() {
        try {
            // Returns true also when there is no channel, since the send is then skipped.
            if (mSocketChannel != null)
                mSocketChannel.socket().sendUrgentData(0xFF);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭socket
     */
    public void closeTCPSocket() {
        // Close errors are ignored so that the selector is still closed when closing the channel
        // fails; readSocket catches the ClosedSelectorException a later select on the closed
        // selector throws.
        try {
            if (mSocketChannel != null)
                mSocketChannel.close();
        } catch (IOException e1) {
        }

        try {
            if (mSelector != null)
                mSelector.close();
        } catch (IOException e) {
        }
    }

    /**
     * 修复读取断开
     */
    public synchronized void repareRead() {
        // Registers the existing channel with a fresh selector; if the channel is closed,
        // ClosedChannelException is printed and the new selector has no registered channel.
        if (mSocketChannel != null) {
            try {
                //新建选择器
                mSelector = Selector.open();
                //注册读取操作通道
                mSocketChannel.register(mSelector, SelectionKey.OP_READ);
            } catch (ClosedChannelException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Rethrows a checked exception without declaring it on the caller's signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed, while
        // the erased cast does nothing at run time and the original exception is thrown as it is.
        throw (T) thrown;
    }
}
