/*
 * Opens a 400 by 300 window, centred on the screen, as soon as it is built; closing it exits the
 * JVM.
 */
package cn.com.dalritra.system.message;

import javax.swing.JFrame;

/**
 * 消息客户端窗口:构造时即显示,关闭窗口时结束程序
 */
public class ClientFrame extends JFrame {
    public ClientFrame() {
        super("消息客户端");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(400, 300);
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
