/*
 * Stand-in for the game framework that BananaCakeGame extends: the framework is not in this
 * repository, so this small replacement gives the game the loop, loading, sound, state, high
 * score and drawing members that it calls, and no more.
 */
package com.jacimot.gjme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A full-screen canvas with a loop thread: each tick runs updateScene, then renderScene on the
 * canvas graphics, then flushes them. Key presses go to handleKey and releases to
 * handleKeyRelease. Every draw method takes a trailing withTitle flag: when it is set, the
 * game's name (aboutLines[0]) is drawn at the top of the screen first.
 */
public abstract class GameScreen extends GameCanvas implements Runnable {

	private static final int TICK_MILLIS = 50;
	private static final String[] MENU_ENTRIES = { "New Game", "High Scores", "Help", "Settings", "About", "Exit" };
	private static final String HIGH_SCORE_STORE = "highscores";
	private static final int HIGH_SCORE_COUNT = 5;
	private static final int ANCHOR = Graphics.TOP | Graphics.LEFT;

	protected boolean initialized = false;
	protected int primaryColor = 0;
	protected int secondaryColor = 0xFFFFFF;
	protected int screenWidth;
	protected int screenHeight;
	protected int score = 0;
	protected String[] aboutLines = { "", "", "", "" };
	protected String[] helpLines = new String[12];
	protected char[] playerName = "          ".toCharArray();
	protected int nameCursor = 0;
	protected char[] nameCharacters = " ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
	protected int characterIndex = 0;
	protected int characterCount = this.nameCharacters.length;

	private final MIDlet midlet;
	private volatile Thread loop = null;
	private int state = 0;
	private int menuIndex = 0;
	private int dialogChoice = 0;
	private int scrollPosition = 0;
	private int volume = 100;
	private boolean volumeChanged = false;
	private String[] highScoreNames = { "", "", "", "", "" };
	private int[] highScores = new int[HIGH_SCORE_COUNT];

	public GameScreen( MIDlet midlet ) {
		super( false );
		this.midlet = midlet;
		this.setFullScreenMode( true );
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
	}

	public abstract void initGame();

	/**
	 * States are those of the game: 0 menu, 1 play, 2 high scores, 3 help, 4 settings, 5 about,
	 * 6 quit confirmation, 7 paused, 8 game over, 9 name entry and 10 game complete.
	 */
	public abstract void handleKey( int keyCode );

	public abstract void handleKeyRelease( int keyCode );

	public abstract void updateScene();

	public abstract void renderScene( Graphics graphics );

	/**
	 * Runs initGame the first time, then sets the loop going if it is not running already.
	 */
	public final void start() {
		if ( !this.initialized ) {
			this.initGame();
		}

		if ( this.loop == null ) {
			this.loop = new Thread( this );
			this.loop.start();
		}
	}

	/**
	 * Halts the loop after the tick in progress. It does not wait for that tick, whose flush
	 * needs the host's event thread, from which keys and the MIDlet's life cycle may call this.
	 */
	public final void stop() {
		this.loop = null;
	}

	public final void run() {
		Graphics graphics = this.getGraphics();
		while ( this.loop == Thread.currentThread() ) {
			long tickStart = System.currentTimeMillis();
			this.updateScene();
			this.renderScene( graphics );
			this.flushGraphics();
			long rest = TICK_MILLIS - ( System.currentTimeMillis() - tickStart );
			if ( rest > 0 ) {
				try {
					Thread.sleep( rest );
				} catch ( InterruptedException e ) {
				}
			}
		}
	}

	protected final void keyPressed( int keyCode ) {
		this.handleKey( keyCode );
	}

	protected final void keyReleased( int keyCode ) {
		this.handleKeyRelease( keyCode );
	}

	/**
	 * Ends the MIDlet: the loop stops and the host is told the MIDlet is destroyed.
	 */
	public final void exitGame() {
		this.stop();
		this.midlet.notifyDestroyed();
	}

	public final Image loadImage( String path ) {
		try {
			return Image.createImage( path );
		} catch ( IOException e ) {
			throw new RuntimeException( "Cannot load " + path );
		}
	}

	/**
	 * Loads an image cut into rows x columns frames: a frame is the image width divided by the
	 * columns wide and the image height divided by the rows high.
	 */
	public final Sprite loadSprite( String path, int rows, int columns ) {
		Image image = this.loadImage( path );
		return new Sprite( image, image.getWidth() / columns, image.getHeight() / rows );
	}

	/**
	 * Loads a .wav or .mid resource, named without its leading slash, as a realised and
	 * prefetched player that loops for ever when loop is set.
	 */
	public final Player loadPlayer( String name, boolean loop ) {
		try {
			Player player = Manager.createPlayer( this.getClass().getResourceAsStream( "/" + name ), name.endsWith( ".mid" ) ? "audio/midi" : "audio/x-wav" );
			player.realize();
			player.prefetch();
			if ( loop ) {
				player.setLoopCount( -1 );
			}
			return player;
		} catch ( Exception e ) {
			throw new RuntimeException( "Cannot load " + name + ": " + e );
		}
	}

	/**
	 * Returns the player's volume control, or null where the player has none.
	 */
	public final VolumeControl getVolumeControl( Player player ) {
		return (VolumeControl) player.getControl( "VolumeControl" );
	}

	/**
	 * A player that cannot start, such as one the host has closed, stays silent.
	 */
	public final void startPlayer( Player player ) {
		try {
			player.start();
		} catch ( Exception e ) {
		}
	}

	public final void stopPlayer( Player player ) {
		try {
			player.stop();
		} catch ( Exception e ) {
		}
	}

	public final int getVolume() {
		return this.volume;
	}

	public final void setVolume( int volume ) {
		this.volume = volume;
	}

	public final void setVolumeChanged( boolean volumeChanged ) {
		this.volumeChanged = volumeChanged;
	}

	/**
	 * Sets the control to the current volume; a null control, of a player without one, is left.
	 */
	public final void applyVolume( VolumeControl control ) {
		if ( control != null ) {
			control.setLevel( this.volume );
		}
	}

	public final int getState() {
		return this.state;
	}

	public final void setState( int state ) {
		this.state = state;
	}

	public final int getMenuIndex() {
		return this.menuIndex;
	}

	public final void setMenuIndex( int menuIndex ) {
		this.menuIndex = menuIndex;
	}

	public final int getMenuCount() {
		return MENU_ENTRIES.length;
	}

	/**
	 * In the quit dialog, choice 1 quits and choice 0 resumes.
	 */
	public final int getDialogChoice() {
		return this.dialogChoice;
	}

	public final void setDialogChoice( int dialogChoice ) {
		this.dialogChoice = dialogChoice;
	}

	/**
	 * Sets how far the help, about and high-score screens are scrolled up, in pixels.
	 */
	public final void setScrollPosition( int scrollPosition ) {
		this.scrollPosition = scrollPosition;
	}

	/**
	 * Reads the table from the record store; an empty or unreadable store leaves it as it is.
	 */
	public final void loadHighScores() {
		try {
			RecordStore store = RecordStore.openRecordStore( HIGH_SCORE_STORE, true );
			if ( store.getNumRecords() > 0 ) {
				DataInputStream input = new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) );
				for ( int i = 0; i < HIGH_SCORE_COUNT; ++i ) {
					this.highScoreNames[i] = input.readUTF();
					this.highScores[i] = input.readInt();
				}
			}
			store.closeRecordStore();
		} catch ( RecordStoreException e ) {
		} catch ( IOException e ) {
		}
	}

	public final void saveHighScores() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream( bytes );
			for ( int i = 0; i < HIGH_SCORE_COUNT; ++i ) {
				output.writeUTF( this.highScoreNames[i] );
				output.writeInt( this.highScores[i] );
			}
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore( HIGH_SCORE_STORE, true );
			if ( store.getNumRecords() > 0 ) {
				store.setRecord( 1, record, 0, record.length );
			} else {
				store.addRecord( record, 0, record.length );
			}
			store.closeRecordStore();
		} catch ( RecordStoreException e ) {
		} catch ( IOException e ) {
		}
	}

	/**
	 * Puts the current score, under the name in playerName, into its place in the stored table,
	 * above any equal score; the lowest entry drops out.
	 */
	public final void addHighScore() {
		this.loadHighScores();
		for ( int i = 0; i < HIGH_SCORE_COUNT; ++i ) {
			if ( this.score >= this.highScores[i] ) {
				for ( int j = HIGH_SCORE_COUNT - 1; j > i; --j ) {
					this.highScoreNames[j] = this.highScoreNames[j - 1];
					this.highScores[j] = this.highScores[j - 1];
				}
				this.highScoreNames[i] = new String( this.playerName ).trim();
				this.highScores[i] = this.score;
				return;
			}
		}
	}

	public final void drawBackground( Graphics g ) {
		g.setColor( this.primaryColor );
		g.fillRect( 0, 0, this.screenWidth, this.screenHeight );
	}

	/**
	 * Draws the six entries with the chosen one on a bar of the secondary colour.
	 */
	public final void drawMenu( Graphics g, boolean withTitle ) {
		int top = this.drawTitle( g, withTitle );
		int lineHeight = g.getFont().getHeight() + 4;
		for ( int i = 0; i < MENU_ENTRIES.length; ++i ) {
			int y = top + i * lineHeight;
			g.setColor( this.secondaryColor );
			if ( i == this.menuIndex ) {
				g.fillRect( 10, y - 2, this.screenWidth - 20, lineHeight );
				g.setColor( this.primaryColor );
			}
			this.drawCentered( g, MENU_ENTRIES[i], y );
		}
	}

	/**
	 * Draws n at x, y in the current colour.
	 */
	public final void drawNumber( Graphics g, int n, int x, int y ) {
		g.drawString( Integer.toString( n ), x, y, ANCHOR );
	}

	public final void drawHighScores( Graphics g, boolean withTitle ) {
		int top = this.drawTitle( g, withTitle ) - this.scrollPosition;
		this.drawCentered( g, "HIGH SCORES", top );
		int lineHeight = g.getFont().getHeight() + 2;
		for ( int i = 0; i < HIGH_SCORE_COUNT; ++i ) {
			int y = top + ( i + 2 ) * lineHeight;
			g.drawString( ( i + 1 ) + ". " + this.highScoreNames[i], 20, y, ANCHOR );
			g.drawString( Integer.toString( this.highScores[i] ), this.screenWidth - 20, y, Graphics.TOP | Graphics.RIGHT );
		}
	}

	/**
	 * Draws helpLines as pairs: each key on the left and what it does on the right.
	 */
	public final void drawHelp( Graphics g, boolean withTitle ) {
		int top = this.drawTitle( g, withTitle ) - this.scrollPosition;
		this.drawCentered( g, "HELP", top );
		int lineHeight = g.getFont().getHeight() + 2;
		for ( int i = 0; i < this.helpLines.length / 2; ++i ) {
			int y = top + ( i + 2 ) * lineHeight;
			g.drawString( this.helpLines[i * 2], 10, y, ANCHOR );
			g.drawString( this.helpLines[i * 2 + 1], 70, y, ANCHOR );
		}
	}

	/**
	 * Shows the volume between arrows; a level changed on this visit is drawn on a bar.
	 */
	public final void drawSettings( Graphics g, boolean withTitle ) {
		int top = this.drawTitle( g, withTitle );
		int lineHeight = g.getFont().getHeight() + 4;
		this.drawCentered( g, "SETTINGS", top );
		this.drawCentered( g, "Volume", top + lineHeight * 2 );
		if ( this.volumeChanged ) {
			g.fillRect( this.screenWidth / 2 - 40, top + lineHeight * 3 - 2, 80, lineHeight );
			g.setColor( this.primaryColor );
		}
		this.drawCentered( g, "< " + this.volume + " >", top + lineHeight * 3 );
	}

	public final void drawAbout( Graphics g, boolean withTitle ) {
		int top = this.drawTitle( g, withTitle ) - this.scrollPosition;
		int lineHeight = g.getFont().getHeight() + 4;
		for ( int i = 0; i < this.aboutLines.length; ++i ) {
			this.drawCentered( g, this.aboutLines[i], top + i * lineHeight );
		}
	}

	/**
	 * Asks whether to quit: "Yes" on the left is choice 1 and "No" on the right is choice 0; the
	 * chosen one is drawn on a bar.
	 */
	public final void drawConfirmDialog( Graphics g, boolean withTitle ) {
		int top = this.drawTitle( g, withTitle );
		int lineHeight = g.getFont().getHeight() + 4;
		this.drawCentered( g, "Quit game?", top );
		int y = top + lineHeight * 2;
		int x = this.dialogChoice == 1 ? this.screenWidth / 4 : this.screenWidth * 3 / 4;
		g.fillRect( x - 25, y - 2, 50, lineHeight );
		g.setColor( this.dialogChoice == 1 ? this.primaryColor : this.secondaryColor );
		g.drawString( "Yes", this.screenWidth / 4, y, Graphics.TOP | Graphics.HCENTER );
		g.setColor( this.dialogChoice == 0 ? this.primaryColor : this.secondaryColor );
		g.drawString( "No", this.screenWidth * 3 / 4, y, Graphics.TOP | Graphics.HCENTER );
	}

	public final void drawMessage( Graphics g, String text, boolean withTitle ) {
		this.drawTitle( g, withTitle );
		this.drawCentered( g, text, this.screenHeight / 2 );
	}

	/**
	 * Draws the ten name places with the one at the cursor underlined.
	 */
	public final void drawNameEntry( Graphics g, boolean withTitle ) {
		int top = this.drawTitle( g, withTitle );
		Font font = g.getFont();
		this.drawCentered( g, "ENTER NAME", top );
		int y = top + font.getHeight() * 2;
		int left = ( this.screenWidth - this.playerName.length * 16 ) / 2;
		for ( int i = 0; i < this.playerName.length; ++i ) {
			g.drawChar( this.playerName[i], left + i * 16 + 8, y, Graphics.TOP | Graphics.HCENTER );
			if ( i == this.nameCursor ) {
				g.fillRect( left + i * 16 + 2, y + font.getHeight(), 12, 2 );
			}
		}
	}

	public final void drawGameComplete( Graphics g, boolean withTitle ) {
		int top = this.drawTitle( g, withTitle );
		int lineHeight = g.getFont().getHeight() + 4;
		this.drawCentered( g, "CONGRATULATIONS", top );
		this.drawCentered( g, "Score: " + this.score, top + lineHeight * 2 );
	}

	public final void centerSprite( Sprite sprite ) {
		sprite.setPosition( ( this.screenWidth - sprite.getWidth() ) / 2, ( this.screenHeight - sprite.getHeight() ) / 2 );
	}

	/**
	 * Puts a sprite whose frame is outside first..last back on first.
	 */
	public final void keepFrameInRange( Sprite sprite, int first, int last ) {
		if ( sprite.getFrame() < first || sprite.getFrame() > last ) {
			sprite.setFrame( first );
		}
	}

	/**
	 * Sets the secondary colour, draws the title when asked and returns where the content
	 * starts.
	 */
	private int drawTitle( Graphics g, boolean withTitle ) {
		g.setColor( this.secondaryColor );
		int lineHeight = g.getFont().getHeight();
		if ( withTitle ) {
			this.drawCentered( g, this.aboutLines[0], 10 );
		}
		return 10 + lineHeight * 3;
	}

	private void drawCentered( Graphics g, String text, int y ) {
		g.drawString( text, this.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER );
	}
}
