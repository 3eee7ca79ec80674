package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts unnamed.BBC in MicroEmulator's headless runner once per test JVM, as the host does,
 * then holds the game loop so that each test counts its own ticks. Private state is read and set
 * through reflection where nothing public shows it.
 */
public abstract class HostedGame {

	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int FIRE = -5;

	static BBC bbc = null;
	static BananaCakeGame game = null;
	static int stateAtStart;
	static int menuMusicStateAtStart;
	static int ticksRunByLoop;

	@BeforeClass
	public static void startInHost() throws Exception {
		if ( game != null ) {
			return;
		}
		Headless.main( new String[] { "--appclassloader", "system", "--rms", "memory", "--resizableDevice", "240", "320", "unnamed.BBC" } );
		bbc = (BBC) MIDletBridge.getCurrentMIDlet();
		game = (BananaCakeGame) Display.getDisplay( bbc ).getCurrent();
		stateAtStart = game.getState();
		menuMusicStateAtStart = player( "menuMusicPlayer" ).getState();
		// The loop runs on its own until pauseApp holds it.
		game.setState( 1 );
		Thread.sleep( 500 );
		Thread loop = (Thread) get( "loop" );
		bbc.pauseApp();
		loop.join();
		ticksRunByLoop = (Integer) get( "tickCount" );
	}

	/**
	 * Each test starts on the menu of a fresh game, through the quit dialog's own reset.
	 */
	@Before
	public void quitToMenu() {
		game.setState( 6 );
		game.setDialogChoice( 1 );
		press( '5' );
		game.setMenuIndex( 0 );
		game.setVolume( 100 );
	}

	static void press( int... keys ) {
		for ( int key : keys ) {
			game.handleKey( key );
		}
	}

	static void tick( int count ) {
		for ( int i = 0; i < count; ++i ) {
			game.updateScene();
		}
	}

	/**
	 * From the menu, through name entry, into play.
	 */
	static void play() {
		press( '5', '5' );
		assertTrue( game.getState() == 1 );
	}

	/**
	 * Sends Kong to the station of the key and gives him time to get there.
	 */
	static void walk( int key ) {
		press( key );
		tick( 40 );
	}

	/**
	 * Lets the clock run out below the goal and confirms the lost level, which leads to game over.
	 */
	static void loseLevel() {
		set( "timeLeft", 1 );
		set( "tickCount", 59 );
		tick( 1 );
		press( '5' );
	}

	static void setName( String name ) {
		set( "playerName", ( name + "          " ).substring( 0, 10 ).toCharArray() );
	}

	/**
	 * Forgets the high-score table held in memory, so that only the record store can fill it.
	 */
	static void forgetTable() {
		set( "highScoreNames", new String[] { "", "", "", "", "" } );
		set( "highScores", new int[5] );
	}

	static boolean tableHolds( String name, int score ) {
		String[] names = (String[]) get( "highScoreNames" );
		int[] scores = (int[]) get( "highScores" );
		for ( int i = 0; i < names.length; ++i ) {
			if ( names[i].equals( name ) && scores[i] == score ) {
				return true;
			}
		}
		return false;
	}

	static int stage() {
		return (Integer) get( "stage" );
	}

	static Sprite sprite( String name ) {
		return (Sprite) get( name );
	}

	static Player player( String name ) {
		return (Player) get( name );
	}

	/**
	 * Wraps the game's player in the named field so that its starts are counted; every call
	 * still reaches the host's player.
	 */
	static int[] countStarts( String name ) {
		final Player host = player( name );
		final int[] starts = { 0 };
		set( name, Proxy.newProxyInstance( Player.class.getClassLoader(), new Class[] { Player.class }, ( proxy, method, args ) -> {
			if ( method.getName().equals( "start" ) ) {
				++starts[0];
			}
			return method.invoke( host, args );
		} ) );
		return starts;
	}

	static Object get( String name ) {
		try {
			return field( name ).get( game );
		} catch ( IllegalAccessException e ) {
			throw new AssertionError( e );
		}
	}

	static void set( String name, Object value ) {
		try {
			field( name ).set( game, value );
		} catch ( IllegalAccessException e ) {
			throw new AssertionError( e );
		}
	}

	private static Field field( String name ) {
		for ( Class<?> type = game.getClass(); type != null; type = type.getSuperclass() ) {
			try {
				Field field = type.getDeclaredField( name );
				field.setAccessible( true );
				return field;
			} catch ( NoSuchFieldException e ) {
			}
		}
		throw new AssertionError( "no field " + name );
	}
}
