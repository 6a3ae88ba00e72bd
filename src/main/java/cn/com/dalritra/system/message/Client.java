/*
 * Starts the program by constructing a ClientFrame from main.
 */
package cn.com.dalritra.system.message;

public class Client {
    public Client() {
    }

    public static void main(String args[]) {
        new ClientFrame();
    }
}
