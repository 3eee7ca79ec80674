package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The menu's exit, in a host of its own since it ends the MIDlet.
 */
public class ExitTest extends HostedGame {

	@Test
	public void exitReleasesTheSoundsAndEndsTheMidlet() throws InterruptedException {
		Player menuMusic = player( "menuMusicPlayer" );
		Player winMusic = player( "winMusicPlayer" );
		game.setMenuIndex( 5 );
		// As in the window, the key comes through the host's event thread while the loop runs.
		bbc.startApp();
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed( '5' );
		for ( int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == bbc; ++i ) {
			Thread.sleep( 100 );
		}
		assertNotSame( bbc, MIDletBridge.getCurrentMIDlet() );
		assertEquals( Player.CLOSED, menuMusic.getState() );
		assertEquals( Player.CLOSED, winMusic.getState() );
	}
}
