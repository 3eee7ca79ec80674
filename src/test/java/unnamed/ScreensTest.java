/*
 * Checks start-up and the menu screens through handleKey with the loop held. States and fields are
 * read by reflection; help and about are judged by rendering off-screen and counting
 * non-background pixels, and settings by a proxy volume control that records each level set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

/**
 * The start, the menu and the screens it opens.
 */
public class ScreensTest extends HostedGame {

	@Test
	public void startShowsTheMenuPlaysItsMusicAndRunsTheLoop() throws InterruptedException {
		// These were recorded in startInHost before the loop was held.
		assertEquals( 0, stateAtStart );
		assertEquals( Player.STARTED, menuMusicStateAtStart );
		assertTrue( ticksRunByLoop > 0 );
		Sprite kitchen = sprite( "kitchenSprite" );
		// A second start resumes the same game, keeping its sprites; pausing and joining holds the
		// loop again.
		bbc.startApp();
		Thread loop = (Thread) get( "loop" );
		bbc.pauseApp();
		loop.join();
		assertSame( kitchen, sprite( "kitchenSprite" ) );
		// The menu music is two seconds long and loops.
		Thread.sleep( 3000 );
		assertEquals( Player.STARTED, player( "menuMusicPlayer" ).getState() );
	}

	@Test
	public void menuMovesAndOpensEachEntry() {
		// '8' and DOWN each move one entry down, 0 to 2; '2' and UP move up.
		press( '8', DOWN );
		assertEquals( 2, game.getMenuIndex() );
		press( '2', UP, '8' );
		assertEquals( 1, game.getMenuIndex() );
		// Entries 0 to 4 open name entry, high scores, help, settings and about; Exit ends the
		// MIDlet, so ExitTest covers it.
		int[] states = { 9, 2, 3, 4, 5 };
		for ( int i = 0; i < states.length; ++i ) {
			game.setState( 0 );
			game.setMenuIndex( i );
			// Alternating keys shows that '5' and FIRE both select.
			press( i % 2 == 0 ? '5' : FIRE );
			assertEquals( states[i], game.getState() );
		}
	}

	@Test
	public void menuClampsAtBothEnds() {
		press( '2', UP );
		assertEquals( 0, game.getMenuIndex() );
		game.setMenuIndex( 5 );
		press( '8', DOWN );
		assertEquals( 5, game.getMenuIndex() );
	}

	@Test
	public void nameEntryWritesTheNameAndStartsPlay() {
		press( '5' );
		assertEquals( 9, game.getState() );
		set( "nameCursor", 0 );
		set( "characterIndex", 0 );
		char[] characters = (char[]) get( "nameCharacters" );
		// The character index carries over cursor moves: '8', '8' writes character 2, '6' moves
		// right, DOWN writes character 3.
		press( '8', '8', '6', DOWN );
		char[] name = (char[]) get( "playerName" );
		assertEquals( characters[2], name[0] );
		assertEquals( characters[3], name[1] );
		press( '2' );
		assertEquals( characters[2], name[1] );
		press( '5' );
		assertEquals( 1, game.getState() );
		assertNotEquals( Player.STARTED, player( "menuMusicPlayer" ).getState() );
	}

	@Test
	public void nameCursorAndCharactersWrap() {
		press( '5' );
		set( "nameCursor", 0 );
		// Ten places: left from 0 wraps to 9 and right wraps back.
		press( '4' );
		assertEquals( 9, get( "nameCursor" ) );
		press( '6' );
		assertEquals( 0, get( "nameCursor" ) );
		press( LEFT, RIGHT );
		assertEquals( 0, get( "nameCursor" ) );
		set( "characterIndex", 0 );
		int last = (Integer) get( "characterCount" ) - 1;
		// Up from character 0 wraps to the last one and writes it at the cursor; down wraps back
		// to 0.
		press( '2' );
		assertEquals( last, get( "characterIndex" ) );
		assertEquals( ( (char[]) get( "nameCharacters" ) )[last], ( (char[]) get( "playerName" ) )[0] );
		press( '8' );
		assertEquals( 0, get( "characterIndex" ) );
		press( UP, DOWN );
		assertEquals( 0, get( "characterIndex" ) );
	}

	@Test
	public void highScoresShowTheStoredTable() {
		set( "score", 9000 );
		setName( "STORED" );
		// Saved to the record store and then forgotten, so opening the screen must reload it.
		game.addHighScore();
		game.saveHighScores();
		forgetTable();
		game.setMenuIndex( 1 );
		press( '5' );
		assertEquals( 2, game.getState() );
		assertTrue( tableHolds( "STORED", 9000 ) );
		press( FIRE );
		assertEquals( 0, game.getState() );
	}

	@Test
	public void helpAndAboutShowTheirLines() {
		game.setMenuIndex( 2 );
		press( '5' );
		assertEquals( 3, game.getState() );
		// Lower bounds showing that the screen's lines were drawn below the title.
		assertTrue( textPixels() > 1500 );
		press( '5' );
		assertEquals( 0, game.getState() );
		game.setMenuIndex( 4 );
		press( '5' );
		assertEquals( 5, game.getState() );
		assertTrue( textPixels() > 500 );
		press( FIRE );
		assertEquals( 0, game.getState() );
	}

	@Test
	public void settingsStepTheVolumeWithinItsRangeAndApplyIt() {
		assertNotNull( get( "menuMusicVolume" ) );
		final int[] level = { -1 };
		set( "menuMusicVolume", Proxy.newProxyInstance( VolumeControl.class.getClassLoader(), new Class[] { VolumeControl.class }, ( proxy, method, args ) -> {
			level[0] = (Integer) args[0];
			return 0;
		} ) );
		game.setMenuIndex( 3 );
		// At 100, '6' changes nothing; each '4' takes 20 off and applies it, 100 to 80.
		press( '5', '6' );
		assertEquals( 100, game.getVolume() );
		press( '4' );
		assertEquals( 80, level[0] );
		// LEFT and RIGHT cancel; five '4' go 60, 40, 20, 0, 0, stopping at 0, and RIGHT then
		// applies 20.
		press( LEFT, RIGHT, '4', '4', '4', '4', '4' );
		assertEquals( 0, game.getVolume() );
		assertEquals( 0, level[0] );
		press( RIGHT );
		assertEquals( 20, level[0] );
		press( '5' );
		assertEquals( 0, game.getState() );
	}

	/**
	 * Renders the current screen and counts the pixels, below the title, that differ from the
	 * background.
	 */
	private static int textPixels() {
		// This matches the 240 by 320 device the host is started with.
		Image image = Image.createImage( 240, 320 );
		game.renderScene( image.getGraphics() );
		int[] pixels = new int[240 * 270];
		// Rows 50 onward, past the title.
		image.getRGB( pixels, 0, 240, 0, 50, 240, 270 );
		int background = (Integer) get( "primaryColor" );
		int count = 0;
		for ( int i = 0; i < pixels.length; ++i ) {
			// The mask drops alpha so only the colour is compared.
			if ( ( pixels[i] & 0xFFFFFF ) != background ) {
				++count;
			}
		}
		return count;
	}
}
