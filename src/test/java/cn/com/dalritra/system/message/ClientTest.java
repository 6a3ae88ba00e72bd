/*
 * Starts the message client through its main method, then scans every open AWT frame for a visible
 * ClientFrame, checks its title and disposes it so no window stays open.
 */
package cn.com.dalritra.system.message;

import static org.junit.Assert.*;

import java.awt.Frame;

import org.junit.Test;

public class ClientTest {
	@Test
	public void mainOpensTheMessageClientWindow() throws Exception {
		Client.main(new String[0]);
		Frame shown = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof ClientFrame && frames[i].isVisible())
				shown = frames[i];
		assertNotNull(shown);
		assertEquals("消息客户端", shown.getTitle());
		shown.dispose();
	}
}
