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
	public void exitReleasesTheSoundsAndEndsTheMidlet() {
		Player menuMusic = player( "menuMusicPlayer" );
		Player winMusic = player( "winMusicPlayer" );
		game.setMenuIndex( 5 );
		press( '5' );
		assertEquals( Player.CLOSED, menuMusic.getState() );
		assertEquals( Player.CLOSED, winMusic.getState() );
		assertNotSame( bbc, MIDletBridge.getCurrentMIDlet() );
	}
}
